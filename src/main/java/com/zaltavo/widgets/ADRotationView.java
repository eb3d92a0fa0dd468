/*
 * Switches between two stacked full-size panels, one shown and one hidden, to slide a new view in
 * horizontally. The front and behind panels are found on each call by scanning the children for
 * VISIBLE and GONE. The visibility swap at the end of each show method is therefore what keeps the
 * two roles in place. setUpViews fills the current front panel, while showR2L and showL2R load a
 * view into the hidden panel, animate both panels, then flip their visibility.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zaltavo.activities.R;

public class ADRotationView extends FrameLayout {

	private Context mContext;
	private FrameLayout mViewPanel1; // 显示view的容器1
	private FrameLayout mViewPanel2; // 显示view的容器2
	private FrameLayout.LayoutParams param;
	private Animation mAniL2RIn;
	private Animation mAniL2ROut;
	private Animation mAniR2LIn;
	private Animation mAniR2LOut;

	public ADRotationView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ADRotationView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		init();
	}

	private void init() {
		param = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// panel1
		mViewPanel1 = new FrameLayout(mContext);
		mViewPanel1.setLayoutParams(param);
		addView(mViewPanel1);
		// panel2
		mViewPanel2 = new FrameLayout(mContext);
		mViewPanel2.setLayoutParams(param);
		// Starting the second panel as GONE sets up the pair of one VISIBLE and one GONE panel
		// that getFrontView and getBehindView depend on.
		mViewPanel2.setVisibility(View.GONE);
		addView(mViewPanel2);
		setLongClickable(true);
	}

	public void setUpViews(View v) {
		// Adds to the front panel without clearing it, so repeated calls stack views on top of
		// each other.
		getFrontView().addView(v);
	}

	public FrameLayout getFrontView() {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds for the two FrameLayout panels that init adds.
			FrameLayout item = (FrameLayout) getChildAt(i);
			if (item.getVisibility() == View.VISIBLE)
				return item;
		}
		return null;
	}

	public FrameLayout getBehindView() {
		for (int i = 0; i < getChildCount(); i++) {
			FrameLayout item = (FrameLayout) getChildAt(i);
			if (item.getVisibility() == View.GONE)
				return item;
		}
		return null;
	}

	public void showR2L(View v) {
		FrameLayout behindPanel = getBehindView();
		// The hidden panel is cleared first, which drops the view it kept from the previous
		// transition.
		behindPanel.removeAllViews();
		behindPanel.addView(v);

		FrameLayout frontPanel = getFrontView();
		// front panel out
		mAniL2ROut = AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out);
		frontPanel.startAnimation(mAniL2ROut);

		// behind panel in
		mAniL2RIn = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
		behindPanel.startAnimation(mAniL2RIn);

		// Visibility is flipped right after the animations start, so on the next call the panel
		// just shown counts as the front.
		behindPanel.setVisibility(View.VISIBLE);
		frontPanel.setVisibility(View.GONE);
	}

	public void showL2R(View v) {
		FrameLayout behindPanel = getBehindView();
		behindPanel.removeAllViews();
		behindPanel.addView(v);

		FrameLayout frontPanel = getFrontView();
		// front panel out
		mAniR2LOut = AnimationUtils
				.loadAnimation(mContext, R.anim.push_left_out);
		frontPanel.startAnimation(mAniR2LOut);

		// behind panel in
		mAniR2LIn = AnimationUtils
				.loadAnimation(mContext, R.anim.push_right_in);
		behindPanel.startAnimation(mAniR2LIn);

		behindPanel.setVisibility(View.VISIBLE);
		frontPanel.setVisibility(View.GONE);
	}
}
