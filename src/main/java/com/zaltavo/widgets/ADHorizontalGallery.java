/*
 * Scrolls a single horizontal row of views: the one child a HorizontalScrollView allows is a
 * LinearLayout, whose default orientation is horizontal, and every add and remove call goes to
 * that row.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ADHorizontalGallery extends HorizontalScrollView {

	private Context mContext;
	private LinearLayout parentView;

	public ADHorizontalGallery(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ADHorizontalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * Both constructors call this, so the row exists before any child is added.
	 */
	private void init() {
		parentView = new LinearLayout(mContext);
		this.addView(parentView);
	}
	
	public LinearLayout getParentView() {
		return parentView;
	}
	
	public void addChildView(View v) {
		parentView.addView(v);
	}
	
	public void addChildView(View v, FrameLayout.LayoutParams params) {
		parentView.addView(v, params);
	}
	
	public void removeChildViews() {
		parentView.removeAllViews();
	}

}
