/*
 * Draws a vertical bar chart from a list of ADBarChartItem values, scaled so that max fills the
 * height between the top and bottom padding. setUpViews must come before layout: it stores the
 * list and layout numbers and sums the wanted width, which onMeasure requests along with a 500 px
 * height. onSizeChanged then computes the scale and each bar's drawn and touch rectangles, which
 * onDraw and onTouchEvent read. A press calls doAction for each bar under the finger.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaltavo.activities.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ADBarChartView extends View {

	/**
	 * 变量
	 */
	private Context mContext;

	private Paint mPaint;// 画笔
	private Matrix mMatrix;
	
	private int mViewWidth;
	private int mViewHeight;

	private int mRectWidth = 50; // 柱体宽度
	private int mRectHeight = 200; // 柱体高度
	private int mStockGap = 30; // 柱体之间的距离

	private int mColCount = 0;

	private int paddingleft = 0;
	private int paddingright = 0;
	private int paddingtop = 0;
	private int paddingbottom = 0;
	private String vTitle;
	private String hTitle;
	
	private double max = 1;
	private int lineUnit;
	
	private ArrayList<ADBarChartItem> mChartModelList = new ArrayList<ADBarChartItem>();

	private ArrayList<Rect> mRectList = new ArrayList<Rect>();

	// temp
	private int crtX;
	/**
	 * Pixels per data unit, set in onSizeChanged.
	 */
	private double Proportion; // 比例
	private int initX;

	private boolean isDrawLines;
	
	/**
	 * These getters return the values given to setUpViews, not the view's own padding.
	 */
	public int getPaddingLeft(){
		return paddingleft;
	}
	
	public int getPaddingRight(){
		return paddingright;
	}
	
	public int getPaddingTop(){	
		return paddingtop;
	}
	
	public int getPaddingBottom(){	
		return paddingbottom;
	}
	
	private int type = 0;
	
	/**
	 * 保留到小数点后两位
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
	
	/**
	 * Throws if the list is empty, after the other values are already stored. The wanted width is
	 * one bar width plus one gap per bar, plus both paddings: 4 bars of 50 px with 30 px gaps and
	 * paddings of 40 and 20 give 4 * 80 + 60 = 380. When isDrawLines is set, lineUnit must be
	 * positive, since the grid loop steps by it.
	 */
	public void setUpViews(int paddingleft,int paddingtop,int paddingright,int paddingbottom,int mStockGap,double max,int lineUnit,int mRectWidth,ArrayList<ADBarChartItem> mChartModelList,int type,boolean isDrawLines) throws Exception{
		this.isDrawLines = isDrawLines;
		this.paddingleft = paddingleft;
		this.paddingtop = paddingtop;
		this.paddingright = paddingright;
		this.paddingbottom = paddingbottom;
		this.mStockGap = mStockGap;
		this.max = max;
		this.mRectWidth = mRectWidth;
		this.mChartModelList = mChartModelList;
		this.lineUnit = lineUnit;
		this.type = type;
		this.crtX = this.paddingleft+mStockGap/2;
		mPaint.setColor(Color.GREEN);
		if (mChartModelList.isEmpty()) {
			throw new Exception("chartmodel list can not be empty!!");
		}
		for (int i = 0; i < mChartModelList.size(); i++) {
			mViewWidth += mRectWidth + mStockGap;
		}
		mViewWidth += this.paddingleft+ this.paddingright;
	}
	
	public void setTitle(String vTitle,String hTitle){
		this.vTitle = vTitle;
		this.hTitle = hTitle;
	}
	
	private int[] mColorPool = new int[] { -14080991, -9728477, -8355585, -23296, -5952982,
			-10510688, -2987746, -14513374, -9868951, -989556, -18751, -5192482, -16777011,
			-8689426, -3407872, -2252579, -14774017, -8355648, -2180985, -256 };

	public ADBarChartView(Context context) {
		super(context);
		mContext = context;

		mMatrix = new Matrix();
		mPaint = new Paint();

	}

	public ADBarChartView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;

		mMatrix = new Matrix();
		mPaint = new Paint();

	}

	/**
	 * 测量视图大小的回调方法
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		debug("onMeasure");
		// Asks for a 500 px height and the width summed in setUpViews; resolveSize limits either
		// one to what the parent allows.
		int measuredHeight = resolveSize(500, heightMeasureSpec);
		int measuredWidth = resolveSize(mViewWidth, widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	/**
	 * 当宽高发生变化的时候所执行的回调方法
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

		debug("onSizeChanged");

		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// 初始化变量
		mViewWidth = width;
		mViewHeight = height;
		// Example: a height of 500, top padding 20, bottom padding 30 and max 900 give 450 / 900 =
		// 0.5 px per unit. A value of 300 then yields a 150 px bar running from y 320 to 470.
		Proportion = (mViewHeight - (paddingtop+paddingbottom)) / max;
		// Bars are laid out again from the left on every size change.
		crtX = paddingleft + mStockGap / 2;
		for (int i = 0; i < mChartModelList.size(); i++) {
			//负数处理
			ADBarChartItem chartModel = mChartModelList.get(i);
			double data = 0;
			// A negative value is drawn upward at its absolute size, and the item's colour is
			// overwritten with red.
			if(chartModel.getData() < 0){
				data = -chartModel.getData();
				chartModel.setColColor(Color.RED);
			}else{
				data = chartModel.getData();
			}
			Rect rect = new Rect(crtX, mViewHeight - (int) (data * Proportion) - paddingbottom,
					crtX + mRectWidth, mViewHeight-paddingbottom);

			// A bar is never shorter than 10 px, so a zero value still shows.
			if ((rect.bottom - rect.top) < 10)
				rect.top = rect.bottom - 10;

			crtX += mRectWidth + mStockGap;

			chartModel.setChartRect(rect);
			Rect tempRect = new Rect(rect);
			// The touch area is grown upward to at least 50 px, while the drawn bar keeps its own
			// height.
			if ((tempRect.bottom - tempRect.top) < 50)
				tempRect.top = tempRect.bottom - 50;
			chartModel.setTouchRect(tempRect);
		}

	}

	/**
	 * 绘图
	 */
	private void doPaint(Canvas canvas) {
		
		if(isDrawLines){
			
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			// Draws grid lines at each multiple of lineUnit below max. With lineUnit 300 and max
			// 900, lines appear at 300 and 600 only, with labels right-aligned 5 px left of the
			// vertical axis.
			for(int i=lineUnit;i< max;i+=lineUnit){
				
				canvas.drawLine(paddingleft, mViewHeight - paddingbottom - caculateLines(i), mViewWidth - paddingright,  mViewHeight - paddingbottom - caculateLines(i) , paint);
		        mPaint.setTextAlign(Paint.Align.RIGHT);
		        mPaint.setColor(Color.GREEN);
		        canvas.drawText(""+i, paddingleft-5, mViewHeight - paddingbottom - caculateLines(i), mPaint);

				
			}
			
		}

		for (int i = 0; i <mChartModelList.size() ; i++) {
			
			ADBarChartItem model = mChartModelList.get(i);
			// The fill colour is the item's own; an item without one takes it by index from the
			// 20-entry pool, which repeats after 20 bars. A 1 px black outline follows, and the
			// style goes back to FILL for the next bar.
			mPaint.setColor(model.getColColor() != 0 ? model.getColColor() : mColorPool[i%mColorPool.length]);
			mPaint.setAntiAlias(true);
			canvas.drawRect(model.getChartRect(), mPaint);
			mPaint.setStyle(Paint.Style.STROKE);//空心
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(1f);
			canvas.drawRect(model.getChartRect(), mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextScaleX(1f);
			paint.setColor(getResources().getColor(R.color.ad_color_gray));
			// Type 0 writes the full name along a slanted path from 10 px below the bar's left
			// edge down to the view's bottom at the bar's right edge. Any other type writes the
			// name flat, 15 px below the bar, without its last three characters, so names must
			// then have at least three.
			if(type == 0){
				Path path = new Path();
				path.moveTo(model.getChartRect().left, model.getChartRect().bottom+10);
				path.lineTo(model.getChartRect().right, mViewHeight);
				paint.setTextSize(getResources().getDimension(R.dimen.ad_text_size_mini));
				canvas.drawTextOnPath(model.getName().substring(0, model.getName().length()), path, 0, 0, paint);
				
			}else{
				Path path = new Path();
				paint.setTextSize(getResources().getDimension(R.dimen.ad_text_size_mini));
				canvas.drawText(model.getName().substring(0, model.getName().length()-3), model.getChartRect().left, model.getChartRect().bottom+15, paint);
			}
			
			double value = model.getData();
			String displayvalue = "";
			// Magnitudes above 10000 are shown in units of 10000 with the 万 suffix: 25000 becomes
			// 2.50万, while 1234.5 stays 1234.50. The text goes 5 px above the bar's top.
			if(Math.abs(value) > 10000){
				value = value/10000.0;
				displayvalue = mDecimalFormat.format(value)+"万";
			}else{
				displayvalue = mDecimalFormat.format(value);
			}
			canvas.drawText(displayvalue, model.getChartRect().left, model.getChartRect().top-5, paint);
			
		}
		mPaint.setColor(getResources().getColor(R.color.ad_color_gray));
		// Draws the horizontal axis along the bottom padding line, and the vertical axis from
		// there up to the top padding.
		canvas.drawLine(paddingleft, mViewHeight - paddingbottom, mViewWidth - paddingright, mViewHeight - paddingbottom, mPaint);
		canvas.drawLine(paddingleft, mViewHeight - paddingbottom, paddingleft, paddingtop, mPaint);
		mPaint.setColor(getResources().getColor(R.color.ad_color_gray));
		if(vTitle!=null){
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setTextSize(getResources().getDimension(R.dimen.ad_text_size_mini));
			canvas.drawText(vTitle,paddingleft, paddingtop, mPaint);
		}
		if(hTitle!=null){
			mPaint.setTextAlign(Paint.Align.RIGHT);
			// Right-aligned so the horizontal title ends at the vertical axis, one small text size
			// below the horizontal axis.
			canvas.drawText(hTitle,paddingleft,mViewHeight-paddingbottom+getResources().getDimension(R.dimen.ad_text_size_small), mPaint);
		}
	
	}
	
	/**
	 * 按比例计算刻度线的高度
	 */
	private int caculateLines(int position){
		// Truncates to whole pixels: at 0.5 px per unit, position 301 gives 150.
		int row_height   =   ( int )(position   *  Proportion  );
		return row_height;
	}

	/**
	 * 触碰事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			float x = event.getX(); // 当前坐标
			float y = event.getY(); // 当前坐标
			// Only presses are checked. Every bar whose touch area holds the point gets doAction,
			// so overlapping areas can fire more than once.
			for (ADBarChartItem model : mChartModelList) {

				if(model.getTouchRect().contains((int)x, (int) y)){
					doAction(model);
				}
				
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Empty here, so a press has an effect only where a subclass overrides this method.
	 */
	public void doAction(ADBarChartItem model){
		
	}

	/**
	 * 绘制视图的回调方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		debug("onDraw");
		doPaint(canvas);
		super.onDraw(canvas);

	}

	// LogCat的日志方法
	private void debug(String msg) {
		Log.d("DEMO", msg);
	}

}
