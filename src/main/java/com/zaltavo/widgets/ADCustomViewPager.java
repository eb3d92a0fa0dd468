/*
 * Wraps a ViewPager in a RelativeLayout and can overlay a row of non-clickable radio buttons at
 * the bottom centre as page dots. Callers run setUpViews(), then setPageAdapter(), then
 * refreshView or refreshViews to build one dot per page, since each step uses fields set by the
 * one before. The pager's page-change listener checks the dot whose index matches the selected
 * page, so the dots only mirror the pager. Dots are built only when isShowPoint is true, which the
 * XML constructor sets to false.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltavo.activities.R;

import java.util.ArrayList;

public class ADCustomViewPager extends RelativeLayout {

	private MyPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	/**
	 * Holds the same list passed to setPageAdapter, not a copy, and getViewEntries hands that list
	 * back.
	 */
	private ArrayList<?> mEntries = new ArrayList<View>();
	private Context mContext;
	private boolean isShowPoint;

	public ADCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		isShowPoint = false;
	}

	public ADCustomViewPager(Context context, boolean isShowPoint) {
		super(context);
		this.mContext = context;
		this.isShowPoint = isShowPoint;
	}

	public void setUpViews() {
		mViewPager = new ViewPager(mContext);
		mRadioGroup = new RadioGroup(mContext);
		mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRadioGroup.setLayoutParams(params);
		// The pager is added before the radio group, so the dots are drawn on top of the pages.
		this.addView(mViewPager);
		this.addView(mRadioGroup);
		if (isShowPoint) {
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int p) {
					// getChildAt returns null when there are fewer dots than pages, and the
					// instanceof test then skips checking anything.
					View radioView = mRadioGroup.getChildAt(p);
					if (radioView instanceof RadioButton) {
						((RadioButton) radioView).setChecked(true);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	/** 刷新小圆点，使用指定的图片资源 <br/>
	 * @param resId 小圆点图片资源 */
	public void refreshView(int resId) {
		if (isShowPoint) {
			mRadioGroup.removeAllViews();
			// mAdapter is only set by setPageAdapter, so this must run after it; with zero pages
			// no dots are made and nothing gets checked.
			int count = mAdapter.getCount(); // 从适配器中获取引导页的个数
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					RadioButton rButton = new RadioButton(mContext);
					rButton.setClickable(false);
					// Each dot is 25 pixels wide, since LayoutParams sizes are in pixels.
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25, LayoutParams.WRAP_CONTENT);
					rButton.setButtonDrawable(mContext.getResources().getDrawable(resId));
					mRadioGroup.addView(rButton, params);
				}
			}
			// The first dot is checked whatever page the pager currently shows.
			if (mRadioGroup.getChildCount() > 0) {
				((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
			}
		}
	}

	/** 刷新小圆点，使用默认的图片资源 */
	public void refreshViews() {
		if (isShowPoint) {
			mRadioGroup.removeAllViews();
			int count = mAdapter.getCount(); // 从适配器中获取引导页的个数
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					RadioButton rButton = new RadioButton(mContext);
					rButton.setClickable(false);
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(25, LayoutParams.WRAP_CONTENT);
					// Same as refreshView except for the fixed default drawable.
					rButton.setButtonDrawable(R.drawable.ad_page_control_bg);
					mRadioGroup.addView(rButton, params);
				}
			}
			if (mRadioGroup.getChildCount() > 0) {
				((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
			}
		}
	}

	public ArrayList<Object> getViewEntries() {
		// Unchecked cast over the stored list; the returned list is the one the adapter reads its
		// pages and count from.
		return (ArrayList<Object>) mEntries;
	}

	/** 设置适配器 <br/>
	 * @param object 页卡实例化回调 <br/>
	 * @param entries 页卡视图列表 */
	public void setPageAdapter(ViewPageinstantiateItem object, ArrayList<? extends View> entries) {
		mEntries = entries;
		mAdapter = new MyPagerAdapter(object, entries);
		mViewPager.setAdapter(mAdapter);
	}

	class MyPagerAdapter extends PagerAdapter {
		ArrayList<? extends View> mViewEntries;
		ViewPageinstantiateItem mCallback;

		public MyPagerAdapter(ViewPageinstantiateItem object, ArrayList<? extends View> entries) {
			mCallback = object;
			mViewEntries = entries;
		}

		@Override
		public int getCount() {
			return mViewEntries.size(); // 页面的个数
		}

		/**
		 * Removes the view stored at the same position in the entries list, so the list order must
		 * match the page order.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mViewEntries.get(position)); // 删除页卡
		}

		@Override
		public int getItemPosition(Object object) {
			// The default reports POSITION_UNCHANGED, so notifyDataSetChanged keeps already
			// created pages where they are.
			return super.getItemPosition(object);
		}

		// 这个方法用来实例化页卡
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page creation is left to the callback; since isViewFromObject compares by identity,
			// what it returns has to be the very view shown for that page.
			return mCallback.getInstantiateItem(container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}
	}

	public static interface ViewPageinstantiateItem {
		Object getInstantiateItem(ViewGroup container, int position);
	}

}
