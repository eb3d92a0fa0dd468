package com.zaltavo.widgets;

import android.graphics.RectF;

/**
 * One pie slice. Angles are in degrees as Canvas.drawArc takes them: 0 points along +x, and values
 * grow clockwise on screen.
 */
public class ADPieChartItem {
	/**
	 * The start angle of the item.
	 */
	private float mStartAngle;
	/**
	 * The sweep angle of the item.
	 */
	private float mSweepAngle;
	/**
	 * The inner rect to draw circle.
	 */
	private RectF mInnerRect;
	/**
	 * The outer part rect to draw circle.
	 */
	private RectF mOuterRect;
	/**
	 * The value of the item. 
	 */
	private double mValue;
	/**
	 * The content name of the item.
	 */
	private String mContentName;
	/**
	 * Whether the item is clicked.
	 */
	private boolean isClicked;
	
	public ADPieChartItem(){}
	public ADPieChartItem(float startAngle, float sweepAngle, RectF mInnerRect, 
			RectF mOuterRect, int x, int y, double mValue, String content){
		this.mStartAngle = startAngle;
		this.mSweepAngle = sweepAngle;
		this.mInnerRect = mInnerRect;
		this.mOuterRect = mOuterRect;
		this.mValue = mValue;
		this.mContentName = content;
	}
	
	/**
	 * Toggle the clicked state when the point lies inside this item's sector,
	 * otherwise clear it.
	 * @param x
	 * @param y
	 */
	public void updateClickStatus(float x, float y){
		// The hit test uses only the inner rect. Its center is the pie center, and half its width
		// is the radius.
		float oval_center_x = mInnerRect.right - mInnerRect.width()/2;
		float oval_center_y = mInnerRect.bottom - mInnerRect.height()/2;
		float point_dis_x = x - oval_center_x;
		float point_dis_y = y - oval_center_y;
		double center_point_dis = Math.sqrt(point_dis_x * point_dis_x + point_dis_y * point_dis_y);
		// A point with a zero x or y offset from the center leaves the clicked state unchanged.
		if(point_dis_x != 0 && point_dis_y != 0 
				&& center_point_dis <= (mInnerRect.right - mInnerRect.left) / 2){
			// atan2 returns -180..180. Adding 360 to negative results maps them to drawArc's
			// 0..360, e.g. dx=1, dy=-1 gives -45, then 315.
			float c_degree = (float) (180/Math.PI * Math.atan2(point_dis_y, point_dis_x));
			if(point_dis_y < 0){
				c_degree = 360 + c_degree;
			}
			// Measured from the slice's start, so a slice across the 0 degree line matches on both
			// sides. The bounds are strict, so a point exactly on a slice border selects neither
			// neighbour.
			float from_start = ((c_degree - mStartAngle) % 360 + 360) % 360;
			if(from_start > 0 && from_start < mSweepAngle){
				if(!isClicked){
					isClicked = true;
				}else{
					isClicked = false;
				}
			}else{
				isClicked = false;
			}
		}
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	public void setStartAngle(float mStartAngle) {
		this.mStartAngle = mStartAngle;
	}
	public float getSweepAngle() {
		return mSweepAngle;
	}
	public void setSweepAngle(float mSweepAngle) {
		this.mSweepAngle = mSweepAngle;
	}
	public RectF getInnerRect() {
		return mInnerRect;
	}
	public void setInnerRect(RectF mInnerRect) {
		this.mInnerRect = mInnerRect;
	}
	public RectF getOuterRect() {
		return mOuterRect;
	}
	public void setOuterRect(RectF mOuterRect) {
		this.mOuterRect = mOuterRect;
	}
	public double getValue() {
		return mValue;
	}
	public void setValue(double mValue) {
		this.mValue = mValue;
	}
	public String getContentName() {
		return mContentName;
	}
	public void setContentName(String mContentName) {
		this.mContentName = mContentName;
	}
	public boolean isClicked() {
		return isClicked;
	}
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
}
