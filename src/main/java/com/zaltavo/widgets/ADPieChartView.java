package com.zaltavo.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zaltavo.utils.ADDebugger;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws items as sectors. mOvalInner is the pie itself; a clicked sector is shifted out by
 * mClickRat, staying inside mOval.
 */
public class ADPieChartView extends View {
	/**
	 * Sent once for each item left clicked after a touch.
	 */
	public static final String CLICK_ACTION = "spirite_click";
	/**
	 * The click distance when the item is clicked.
	 */
	private int mClickRat = 15;
	/**
	 * The data source of chart items.
	 */
	private ArrayList<ADPieChartItem> mDataSource = new ArrayList<ADPieChartItem>();
	/**
	 * The rect of the circle.
	 */
	private RectF mOval;
	/**
	 * The inner rect of the circle.
	 */
	private RectF mOvalInner;
	/**
	 * Whether the view is initialized.
	 */
	private boolean isReady = false;
	/**
	 * Whether to show under line content.
	 */
	private boolean isShowContent = true;
	/**
	 * The size of the chart rect.
	 */
	private int mRectSize;
	/**
	 * The view width of the chart view.
	 */
	private int mViewWidth;
	/**
	 * The view height of the chart view.
	 */
	private int mViewHeight;
	/**
	 * The line length to draw the line to display content.
	 */
	private int mLineLength = 15;
	/**
	 * The context.
	 */
	private Context mContext;
	/**
	 * The center x position of the circle.
	 */
	private int centerx;
	/**
	 * The center y position of the circle.
	 */
	private int centery;
	/**
	 * The background color of the chart view.
	 */
	private int mBackgroundColor = Color.WHITE;
	/**
	 * The border color of the item.
	 */
	private int mStrokeColor = Color.GRAY;
	/**
	 * The stroke line width of the item.
	 */
	private int mStrokeWidth = 2;
	/**
	 * The line color that may draw to display the content.
	 */
	private int mColorContentLine;
	/**
	 * The color pool for the fill color of the items.
	 */
	private int[] mColorPool = { 0xFF292421, 0xFF6B8E23, 0xFF8080FF, 0xFFFFA500,
			0xFFA52A2A, 0xFF5F9EA0, 0xFFD2691E, 0xFF228B22, 0xFF696969,
			0xFFF0E68C, 0xFFFFB6C1, 0xFFB0C4DE, 0xFF0000CD, 0xFF7B68EE,
			0xFFCC0000, 0xFFDDA0DD, 0xFF1E90FF, 0xFF8080C0, 0xFFDEB887,
			0xFFFFFF00, };

	/**
	 * Initial a pie chart view with context and view size.
	 * 
	 * @param context
	 * @param size
	 */
	public ADPieChartView(Context context, int size) {
		super(context);
		this.mContext = context;
		this.mRectSize = size;
	}

	/**
	 * Initial a pie chart view with context , rect size and click ratio.
	 * 
	 * @param context
	 * @param arcSize
	 * @param clickRatio
	 */
	public ADPieChartView(Context context, int arcSize, int clickRatio) {
		super(context);
		this.mContext = context;
		this.mRectSize = arcSize;
		this.mClickRat = clickRatio;
	}

	/**
	 * Set the stroke line width of chart items.
	 * 
	 * @param width
	 */
	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
		this.postInvalidate();
	}

	/**
	 * Get the stroke line width of chart items.
	 * 
	 * @return
	 */
	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	/**
	 * Set the stroke line color of chart items.
	 * 
	 * @param strokeColor
	 */
	public void setStrokeColor(int strokeColor) {
		this.mStrokeColor = strokeColor;
		this.postInvalidate();
	}

	/**
	 * Get the stroke line color of chart items.
	 * 
	 * @return one int color value.
	 */
	public int getStrokeColor() {
		return mStrokeColor;
	}

	/**
	 * Set the background color to this chart view.
	 * 
	 * @param color
	 */
	public void setChartBgColor(int color) {
		mBackgroundColor = color;
		this.postInvalidate();
	}

	/**
	 * Get the background color of this chart view.
	 * 
	 * @return one int color value.
	 */
	public int getChartBgColor() {
		return mBackgroundColor;
	}

	/**
	 * Whether to show under line content.
	 * 
	 * @param needShow
	 */
	public void setShowContent(boolean needShow) {
		isShowContent = needShow;
	}

	/**
	 * Go for whether to show under line content.
	 * 
	 * @return
	 */
	public boolean isShowContent() {
		return isShowContent;
	}

	/**
	 * Set line color for displaying chart item content.
	 * 
	 * @param color
	 */
	public void setLineColor(int color) {
		mColorContentLine = color;
	}

	/**
	 * Get the current line color for displaying chart item content.
	 * 
	 * @return
	 */
	public int getLineColor() {
		return mColorContentLine;
	}

	/**
	 * Set the size of the chart rect.
	 * 
	 * @param rectSize
	 */
	public void setRectSize(int rectSize) {
		this.mRectSize = rectSize;
	}

	/**
	 * Get the whole rect size of the chart view.
	 * 
	 * @return
	 */
	public int getRectSize() {
		return this.mRectSize;
	}

	/**
	 * Set the chart item's data source for the chart view.
	 * 
	 * @param data
	 */
	public void setDataSource(ArrayList<ADPieChartItem> data) {
		this.mDataSource = data;
	}

	/**
	 * Lay out the chart rects and compute each item's start and sweep angle.
	 */
	public void initSpirites() {
		// getWidth/getHeight return 0 before layout. The rects are built only once both are
		// positive.
		mViewWidth = this.getWidth();
		mViewHeight = this.getHeight();
		if(mViewWidth > 0 && mViewHeight > 0){
			centerx = mViewWidth / 2;
			centery = mViewHeight / 2;
			// The clamp is stored back, so mRectSize stays at the smaller view side afterwards.
			if(this.mRectSize > mViewWidth || this.mRectSize > mViewHeight){
				this.mRectSize = (mViewHeight >= mViewWidth) ? mViewWidth : mViewHeight;
			}
			// Example: a 400x300 view with size 500 gets mRectSize 300 and center (200,150). mOval
			// is (50,0,350,300); with mClickRat 15, mOvalInner is (65,15,335,285).
			mOval = new RectF(centerx - mRectSize / 2, centery - mRectSize / 2, 
					centerx + mRectSize / 2, centery + mRectSize / 2);
			mOvalInner = new RectF(mOval.left + mClickRat, mOval.top + mClickRat,
					mOval.right - mClickRat, mOval.bottom - mClickRat);
		}
		// With an empty list nothing is laid out. If every value is 0, every slice gets a zero
		// sweep.
		double itemTotal = 0;
		// 统计总数
		for (ADPieChartItem spirite : mDataSource) {
			itemTotal += spirite.getValue();
		}
		// 初始化item
		float mStartAng = 0.0f;
		float mSweepAng = 0.0f;
		for (ADPieChartItem spirite : mDataSource) {
			// Sweeps are proportional to value. Values 1 and 3 give sweeps 90 and 270, starting at
			// 0 and 90, so the last one ends at 360.
			mSweepAng = itemTotal == 0 ? 0 : (float) (360 * spirite.getValue() / itemTotal);
			spirite.setStartAngle(mStartAng);
			spirite.setSweepAngle(mSweepAng);
			// Every item shares these two RectF instances. A clicked item's outer rect is later
			// replaced with its own.
			spirite.setInnerRect(mOvalInner);
			spirite.setOuterRect(mOval);
			mStartAng += mSweepAng;
		}
		// After this, onDraw no longer calls initSpirites, so a size or data change needs an
		// explicit call.
		isReady = true;
		this.postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN changes selection, but every event posts a redraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float clickedX = event.getX();
			float clickedY = event.getY();
			// A touch outside the inner rect leaves all selections as they are.
			if (this.isClickInside(clickedX, clickedY)
					&& mDataSource.size() > 0) {
				// 某一区域被点击
				for (ADPieChartItem spirite : mDataSource) {
					// Every item is updated, so a hit on one slice clears the others, and a second
					// hit on the same slice deselects it.
					spirite.updateClickStatus(clickedX, clickedY);
					if (spirite.isClicked()) {
						Intent intent = new Intent();
						intent.setAction(ADPieChartView.CLICK_ACTION);
						mContext.sendBroadcast(intent);
					}
				}
			}
		}
		this.postInvalidate();
		// Unless the view is clickable, View's default returns false here, so later events of the
		// gesture are not delivered.
		return super.onTouchEvent(event);
	}

	private boolean isClickInside(float x, float y) {
		return mOvalInner.contains(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The first draw only lays out and posts another invalidate; nothing is painted in that
		// frame.
		if (!isReady) {
			initSpirites();
			ADDebugger.LogDeb("init");
		}else{
			ADDebugger.LogDeb("not init");
			if (!mDataSource.isEmpty()) {
				for (int ii = 0; ii < mDataSource.size(); ii++) {
					// Labels, when shown, are drawn before their slice, so the slice covers the
					// inner end of its leader line.
					if (isShowContent) drawContent(canvas, mDataSource.get(ii));
					// The color index starts at 1, so the first item takes mColorPool[1]. Colors
					// repeat every mColorPool.length items.
					drawSpirite(canvas, mDataSource.get(ii), ii + 1);
				}
			}
		}
	}

	/**
	 * Draw single spirite with certain canvas and single item.
	 * 
	 * @param canvas
	 * @param spirite
	 */
	private void drawSpirite(Canvas canvas, ADPieChartItem spirite) {
		// Picks a new random color on every call, so the fill changes with each redraw.
		int fileColor = this.getRandomColor();
		Paint fillPaint = this.getFillPaint(fileColor);
		Paint strokePaint = this.getStrokePaint(mStrokeColor);
		drawSpirite(canvas, spirite, fillPaint, strokePaint);
	}

	/**
	 * Draw single spirite with certain canvas and single item using specific
	 * color index.
	 * 
	 * @param canvas
	 * @param spirite
	 * @param index
	 */
	private void drawSpirite(Canvas canvas, ADPieChartItem spirite, int index) {
		Paint fillPaint = this.getFillPaint(mColorPool[index
				% mColorPool.length]);
		Paint strokePaint = this.getStrokePaint(mStrokeColor);
		drawSpirite(canvas, spirite, fillPaint, strokePaint);
	}

	/**
	 * Draw single spirite with certain canvas, item, Paint and Pen
	 * 
	 * @param canvas
	 * @param spirite
	 * @param fillPaint
	 * @param strokePaint
	 */
	private void drawSpirite(Canvas canvas, ADPieChartItem spirite,
			Paint fillPaint, Paint strokePaint) {
		if (!spirite.isClicked()) {
			this.drawStrokeArc(canvas, spirite.getInnerRect(),
					spirite.getStartAngle(), spirite.getSweepAngle(), true,
					fillPaint, strokePaint);
		} else {
			// 绘制偏移后的匀速圆
			int clickWidth = (int) ((mOval.width() - mOvalInner.width()) / 2);
			int[] deltaDis = getDeltaDis(spirite, clickWidth);
			float left = mOvalInner.left + deltaDis[0];
			float top = mOvalInner.top + deltaDis[1];
			float right = mOvalInner.right + deltaDis[0];
			float bottom = mOvalInner.bottom + deltaDis[1];
			spirite.setOuterRect(new RectF(left, top, right, bottom));
			drawClickedArc(canvas, spirite.getOuterRect(),
					spirite.getStartAngle(), spirite.getSweepAngle(), true,
					fillPaint, strokePaint);
		}
	}

	/**
	 * Draw contents related to chart items.
	 * 
	 * @param canvas
	 * @param spirite
	 */
	private void drawContent(Canvas canvas, ADPieChartItem spirite) {
		// The label anchor sits mLineLength beyond the pie edge along the mid-angle, e.g. 300/2 +
		// 15 = 165 px from the center.
		int clickWidth = mRectSize / 2 + mLineLength;
		int[] deltaDis = getDeltaDis(spirite, clickWidth);
		// The leader line starts mClickRat from the center.
		int arcClickWidth = (int) ((mOval.width() - mOvalInner.width()) / 2);
		int[] arcDeltaDis = getDeltaDis(spirite, arcClickWidth);
		int start_x = deltaDis[0] + centerx;
		int start_y = deltaDis[1] + centery;

		// 绘制文字
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextScaleX(1.0f);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(15);
		// Labels right of the center are left-aligned and labels left of it right-aligned, so text
		// grows away from the pie.
		if (start_x >= centerx) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			if (spirite.getContentName() != null) {
				canvas.drawText(spirite.getContentName(), start_x, start_y,
						textPaint);
				canvas.drawLine(centerx + arcDeltaDis[0], centery + arcDeltaDis[1],
						centerx + deltaDis[0], centery + deltaDis[1],
						getStrokePaint(mColorContentLine));
			} else {
				// A null name draws no text and no leader line.
				canvas.drawText("", start_x, start_y, textPaint);
			}
		} else {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			if (spirite.getContentName() != null) {
				canvas.drawText(spirite.getContentName(), start_x, start_y,
						textPaint);
				canvas.drawLine(centerx + arcDeltaDis[0], centery + arcDeltaDis[1],
						centerx + deltaDis[0], centery + deltaDis[1],
						getStrokePaint(mColorContentLine));
			} else {
				canvas.drawText("", start_x, start_y, textPaint);
			}
		}
	}

	/**
	 * Get the x and y offset of the given length along the middle angle of
	 * the item.
	 * 
	 * @param spirite
	 * @param distance
	 * @return
	 */
	private int[] getDeltaDis(ADPieChartItem spirite, int distance) {
		int angX;
		int angY;
		// 计算偏移坐标
		int cx;
		int cy;
		// Mid-angle of the slice, in drawArc degrees, where y grows downward. Offsets truncate
		// toward zero: distance 165 at 45 degrees gives (116,116).
		float center_degree = spirite.getStartAngle() + spirite.getSweepAngle() / 2;
		if (center_degree == 0.0f) {
			cx = distance;
			cy = 0;
		} else if (center_degree == 180.0f) {
			cx = -distance;
			cy = 0;
		} else if (center_degree == 90.0f) {
			cx = 0;
			cy = distance;
		} else if (center_degree == 270.0f) {
			cx = 0;
			cy = -distance;
		} else {
			angX = (int) (distance * Math.cos(Math.PI * center_degree / 180));
			angY = (int) (distance * Math.sin(Math.PI * center_degree / 180));
			cx = angX;
			cy = angY;
		}
		return new int[] { cx, cy };
	}

	/**
	 * Draw a stroke arc with certain circle, angle, and the sector style.
	 * 
	 * @param canvas
	 * @param oval
	 * @param startAngle
	 * @param sweepAngel
	 * @param isSector
	 * @param fillPaint
	 * @param strokePaint
	 */
	private void drawStrokeArc(Canvas canvas, RectF oval, float startAngle,
			float sweepAngel, boolean isSector, Paint fillPaint,
			Paint strokePaint) {
		// Fill first, so the outline stays on top.
		canvas.drawArc(oval, startAngle, sweepAngel, isSector, fillPaint);
		canvas.drawArc(oval, startAngle, sweepAngel, isSector, strokePaint);
	}

	/**
	 * Draw a stroke arc with certain circle, angle, and the sector style with
	 * center hint.
	 * 
	 * @param canvas
	 * @param oval
	 * @param startAngle
	 * @param sweepAngel
	 * @param isSector
	 * @param fillPaint
	 * @param strokePaint
	 */
	private void drawClickedArc(Canvas canvas, RectF oval, float startAngle,
			float sweepAngel, boolean isSector, Paint fillPaint,
			Paint strokePaint) {
		canvas.drawArc(oval, startAngle, sweepAngel, isSector, fillPaint);
		canvas.drawArc(oval, startAngle, sweepAngel, isSector, strokePaint);
	}

	/**
	 * Get fill paint with given color int value.
	 * 
	 * @param color
	 * @return
	 */
	private Paint getFillPaint(int color) {
		Paint fillPaint = new Paint();
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
		return fillPaint;
	}

	/**
	 * Get stroke paint with certain given color int value.
	 * 
	 * @param color
	 * @return
	 */
	private Paint getStrokePaint(int color) {
		Paint strokePaint = new Paint();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(color);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(mStrokeWidth);
		return strokePaint;
	}

	/**
	 * Get current clicked spirite.
	 * 
	 * @return
	 */
	public ADPieChartItem getClickedSpirite() {
		// Returns the first clicked item in list order, or null if none is clicked.
		for (ADPieChartItem spirite : mDataSource) {
			if (spirite.isClicked()) {
				return spirite;
			}
		}
		return null;
	}
	
	public int getRandomColor(){
		int color = 0;
		color |= 0xFF << 24;
		// nextInt(0xFF) yields 0..254, so no channel reaches 255. Alpha is always opaque.
		color |= new Random().nextInt(0xFF) << 16;
		color |= new Random().nextInt(0xFF) << 8;
		color |= new Random().nextInt(0xFF);
		return color;
	}
}
