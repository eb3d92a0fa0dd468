/*
 * Makes a single-line text view scroll its text as a marquee without end by reporting itself as
 * always focused, since the marquee only runs while the view is focused or selected.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ADMargueeTextView extends TextView {
	public ADMargueeTextView(Context context) {
		super(context);
		init();
	}

	public ADMargueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ADMargueeTextView(Context context, AttributeSet attrs, int defStyle) {
		// This constructor skips init(), so a view built through it gets none of the marquee
		// settings.
		super(context, attrs, defStyle);
	}

	private void init() {
		setSingleLine(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		getEllipsize();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	// 始终视为已获得焦点，使跑马灯持续滚动
	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Not calling super keeps the framework's focus handling out, so losing focus never stops the
	 * marquee.
	 */
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
