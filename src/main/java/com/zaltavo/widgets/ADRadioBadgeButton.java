/*
 * Draws a numeric badge over the top-right corner of a radio button. The radius is read from a
 * dimension resource at construction. Each setter stores its value and calls postInvalidate, so
 * the next onDraw uses it. showBadge and hideBadge toggle the flag that onDraw checks together
 * with the count.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zaltavo.activities.R;

public class ADRadioBadgeButton extends RadioButton {

	// 标记半径(默认1)
	private int badgeRadius = 1;

	// 标记上的文字(默认99)
	private int badgeCount = 99;

	// 标记的背景色(默认红色)
	private int backColor = Color.RED;

	// 标记的文字色(默认白色)
	private int foreColor = Color.WHITE;

	// 是否需要显示标记(默认不显示)
	private boolean needShowBadge = false;

	/*
	 * 构造函数,通过res/values/dimens.xml/ad_adradiobadgebutton_radius获取标记半径
	 */
	public ADRadioBadgeButton(Context context) {
		super(context);
		// The pixel size from resources replaces the field default of 1 before any drawing
		// happens.
		badgeRadius = context.getResources().getDimensionPixelSize(
				R.dimen.ad_adradiobadgebutton_radius);
	}

	/*
	 * 构造函数,通过res/values/dimens.xml/ad_adradiobadgebutton_radius获取标记半径
	 */
	public ADRadioBadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgeRadius = context.getResources().getDimensionPixelSize(
				R.dimen.ad_adradiobadgebutton_radius);
	}

	/**
	 * 设置标记的半径
	 * 
	 * @param number
	 */
	public void setBadgeRadius(int number) {
		badgeRadius = number;
		// postInvalidate schedules a redraw and may be called off the UI thread.
		postInvalidate();
	}

	/**
	 * 获取设置标记的半径
	 */
	public int getBadgeRadius() {
		return badgeRadius;
	}

	/**
	 * 设置标记的背景色
	 * 
	 * @param color
	 */
	public void setBadgeBackgroundColor(int color) {
		backColor = color;
		postInvalidate();
	}

	/**
	 * 获取设置标记的背景色
	 */
	public int getBadgeBackgroundColor() {
		return backColor;
	}

	/**
	 * 设置标记的文字色
	 * 
	 * @param color
	 */
	public void setBadgeTextColor(int color) {
		foreColor = color;
		postInvalidate();
	}

	/**
	 * 设置标记的内容
	 * 
	 * @param number
	 */
	public void setBadgeCount(int number) {
		badgeCount = number;
		postInvalidate();
	}

	/**
	 * 获取设置标记的内容
	 */
	public int getBadgeCount() {
		return badgeCount;
	}

	/**
	 * 显示标记并设置标记的内容
	 * 
	 * @param number
	 */
	public void showBadge(int number) {
		needShowBadge = true;
		badgeCount = number;
		postInvalidate();
	}

	/**
	 * 隐藏标记
	 */
	public void hideBadge() {
		needShowBadge = false;
		postInvalidate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 标记的数字大于0时才绘制
		if (badgeCount > 0 && needShowBadge) {
			int w = getWidth();
			// 设置画笔
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(backColor);

			// 标记中心位置
			float x = w - badgeRadius - 10;
			float y = badgeRadius;
			
			// 绘制标记的圆圈背景
			canvas.drawCircle(x, y, badgeRadius, paint);

			// 文字居中对齐
			paint.setTextAlign(Align.CENTER);

			// 文字大小匹配
			float textSize = (badgeRadius * 4) / 3;

			// 设置标记文字的大小、粗体和颜色
			paint.setTextSize(textSize);
			paint.setFakeBoldText(true);
			paint.setColor(foreColor);

			// 文字居中，因此将坐标至于中央
			// 这里让y值加上文字大小的1/3，让文字向下移动
			float detY = textSize / 3;

			// 标签数字不超过两位数
			if (badgeCount <= 99) {
				canvas.drawText(String.valueOf(badgeCount), x, y + detY, paint);
			} else {
				// 标签数字超过两位数
				canvas.drawText("!", x, y + detY, paint);
			}
		}
	}
}
