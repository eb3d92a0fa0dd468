/*
 * Holds one bar of the bar chart: its label, value, colours and optional extra strings, plus the
 * drawn and touchable rectangles that ADBarChartView fills in on layout.
 */
package com.zaltavo.widgets;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ADBarChartItem {

	private String Name;
	/**
	 * Stored as a double, though the four-argument constructor takes an int. ADBarChartView draws
	 * a negative value at its absolute height and sets ColColor to red.
	 */
	private double Data;
	/**
	 * A value of 0 means the item has no colour of its own.
	 */
	private int ColColor;
	private int TxtColor;
	/**
	 * Null until the chart's onSizeChanged sets it. Its height is never below 50 px, even for
	 * short bars.
	 */
	private Rect TouchRect;
	private Drawable ColDrawable;
	private String[] extraInfo;

	private Rect ChartRect;

	public ADBarChartItem() {

	}

	/**
	 * 
	 * @param Name 柱体名称
	 * @param Data 数据
	 * @param ColColor 颜色，色值 
	 * @param TxtColor  备用
	 */
	public ADBarChartItem(String Name, int Data, int ColColor, int TxtColor) {
		this.Name = Name;
		this.Data = Data;
		this.ColColor = ColColor;
		this.TxtColor = TxtColor;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public double getData() {
		return Data;
	}

	public void setData(double data) {
		this.Data = data;
	}

	public int getColColor() {
		return ColColor;
	}

	public void setColColor(int colColor) {
		this.ColColor = colColor;
	}

	public int getTxtColor() {
		return TxtColor;
	}

	public void setTxtColor(int txtColor) {
		this.TxtColor = txtColor;
	}

	public Rect getTouchRect() {
		return TouchRect;
	}

	public void setTouchRect(Rect touchRect) {
		this.TouchRect = touchRect;
	}

	public Drawable getColDrawable() {
		return ColDrawable;
	}

	public void setColDrawable(Drawable colDrawable) {
		this.ColDrawable = colDrawable;
	}

	public Rect getChartRect() {
		return ChartRect;
	}

	public void setChartRect(Rect chartRect) {
		this.ChartRect = chartRect;
	}

	public String[] getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String[] extraInfo) {
		this.extraInfo = extraInfo;
	}

}
