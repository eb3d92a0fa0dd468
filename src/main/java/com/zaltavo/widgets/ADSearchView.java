/*
 * Builds a search bar in code: a horizontal row holding a single-line text field and an image
 * button, with a thin divider image beneath it. The row and the divider sit in this vertically
 * oriented layout. The public setters restyle the field or the button after construction. Callers
 * read the typed text with getSearchContent and react to the button through setOnSearchListener.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zaltavo.activities.R;

public class ADSearchView extends LinearLayout {

	private Context mContext;
	private EditText mEditSearch;
	private ImageButton mBtnSearch;

	private LinearLayout.LayoutParams mEditLayoutParams;
	private LinearLayout.LayoutParams mBtnLayouotParams;

	public ADSearchView(Context context) {
		super(context);
		init(context);
	}

	public ADSearchView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// Vertical orientation places the divider, which is added last, below the content row.
		this.setOrientation(LinearLayout.VERTICAL);

		// 内容容器
		LinearLayout mContentPanel = new LinearLayout(mContext);
		mContentPanel.setBackgroundColor(Color.BLUE);
		// The null drawable replaces the blue colour set on the line before, so the row ends up
		// with no background of its own.
		mContentPanel.setBackgroundDrawable(null);

		LinearLayout.LayoutParams contentPanelLayouotParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// With weight 1 the row takes the height left after the divider, whose weight of 0 keeps
		// its fixed 5 px.
		contentPanelLayouotParams.weight = 1;
		mContentPanel.setLayoutParams(contentPanelLayouotParams);

		// 底部添加分隔线
		ImageView mImgLine = new ImageView(mContext);
		mImgLine.setBackgroundResource(R.drawable.ad_searchline);
		LinearLayout.LayoutParams lineLayouotParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 5);
		lineLayouotParams.weight = 0;
		mImgLine.setLayoutParams(lineLayouotParams);

		// 编辑框
		mEditLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the field take the width of the row that is left after the wrap-content
		// button.
		mEditLayoutParams.weight = 1;
		mEditSearch = new EditText(mContext);
		// Removing the default background leaves the field unframed until one of the
		// setEditBackground methods supplies one.
		mEditSearch.setBackgroundDrawable(null);
		mEditSearch.setSingleLine();
		mEditSearch.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditSearch.setLayoutParams(mEditLayoutParams);

		// 搜索按钮
		mBtnLayouotParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mBtnLayouotParams.weight = 0;
		mBtnSearch = new ImageButton(mContext);
		mBtnSearch.setBackgroundDrawable(null);
		mBtnSearch.setImageResource(R.drawable.ad_ic_btn_search);
		mBtnSearch.setScaleType(ScaleType.CENTER);
		mBtnSearch.setLayoutParams(mBtnLayouotParams);

		// 添加控件
		mContentPanel.addView(mEditSearch);
		mContentPanel.addView(mBtnSearch);

		addView(mContentPanel);
		addView(mImgLine);
	}

	/**
	 * 设置按钮距编辑框之间间距
	 * 
	 * @param number
	 */
	public void setDrawableMargin(int number) {

		LinearLayout.LayoutParams drawableLayoutParams = (LinearLayout.LayoutParams) mBtnSearch
				.getLayoutParams();
		// Edits the button's existing params object in place, and requestLayout is needed for the
		// new margin, in pixels, to be applied.
		drawableLayoutParams.leftMargin = number;
		requestLayout();
	}

	/**
	 * 设置编辑框的背景
	 * 
	 * @param drawable
	 */
	public void setEditBackgroundDrawable(Drawable drawable) {
		mEditSearch.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置编辑框的背景资源
	 * 
	 * @param resid
	 */
	public void setEditBackgroundResource(int resid) {
		mEditSearch.setBackgroundResource(resid);
	}

	/**
	 * 设置编辑框的背景颜色
	 * 
	 * @param color
	 */
	public void setEditBackgroundColor(int color) {
		mEditSearch.setBackgroundColor(color);
	}

	/**
	 * 设置搜索按钮的图片
	 * 
	 * @param drawable
	 */
	public void setSearchImageDrawable(Drawable drawable) {
		mBtnSearch.setImageDrawable(drawable);
	}

	/**
	 * 设置搜索按钮的图片
	 * 
	 * @param bitmap
	 */
	public void setSearchImageBitmap(Bitmap bitmap) {
		mBtnSearch.setImageBitmap(bitmap);
	}

	/**
	 * 获取搜索内容
	 */
	public String getSearchContent() {
		// Returns the field's current text as a new String.
		return mEditSearch.getText().toString();
	}

	/*
	 * 搜索点击
	 */
	public void setOnSearchListener(View.OnClickListener listener) {
		// The listener is attached to the button alone, so typing in the field does not trigger
		// it.
		mBtnSearch.setOnClickListener(listener);
	}
}
