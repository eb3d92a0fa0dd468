/*
 * Builds a labeled input row: a title TextView on the left, with an EditText filling the space to
 * its right. The XML constructor reads the title and content color, pixel text size, background
 * and text from attributes; the plain constructor leaves the platform defaults. Tapping the title
 * clears the content field, and getEditContent returns what was typed.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.activities.R;

public class ADTitleText extends RelativeLayout {

	private TextView mTxtTitle;

	private EditText mEditContent;

	private int titleColor;
	private int titletextSize;
	private Drawable titleBackgroundDrawable;
	private String titleText;
	private int contentColor;
	private int contenttextSize;
	private Drawable contentBackgroundDrawable;
	private String contentText;

	public ADTitleText(Context context) {
		super(context);

		mTxtTitle = new TextView(context);
		mEditContent = new EditText(context);
		init();

	}

	public ADTitleText(Context context, AttributeSet attrs) {

		super(context, attrs);

		mTxtTitle = new TextView(context);
		mEditContent = new EditText(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ADtitletext);
		titleColor = a.getColor(R.styleable.ADtitletext_ADtitle_color, Color.BLACK);
		// Text sizes are read as pixels, defaulting to 10 px, and are applied with COMPLEX_UNIT_PX
		// so no further scaling occurs.
		titletextSize = a.getDimensionPixelSize(R.styleable.ADtitletext_ADtitle_textsize, 10);
		titleBackgroundDrawable = a.getDrawable(R.styleable.ADtitletext_ADtitle_drawable);

		titleText = a.getString(R.styleable.ADtitletext_ADtitle_text);

		contentColor = a.getColor(R.styleable.ADtitletext_ADcontent_color, Color.BLACK);
		contenttextSize = a.getDimensionPixelSize(R.styleable.ADtitletext_ADcontent_textsize, 10);
		contentBackgroundDrawable = a.getDrawable(R.styleable.ADtitletext_ADcontent_drawable);

		contentText = a.getString(R.styleable.ADtitletext_ADcontent_text);

		a.recycle();

		mTxtTitle.setText(titleText);
		// A background replaces the default only when the attribute is given.
		if (titleBackgroundDrawable != null) {
			mTxtTitle.setBackgroundDrawable(titleBackgroundDrawable);
		}
		mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titletextSize);
		mTxtTitle.setTextColor(titleColor);

		mEditContent.setText(contentText);
		if (contentBackgroundDrawable != null) {
			mEditContent.setBackgroundDrawable(contentBackgroundDrawable);
		}
		mEditContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contenttextSize);
		mEditContent.setTextColor(contentColor);

		init();
	}

	/**
	 * Both constructors call this after creating the two views, so the views exist before they are
	 * positioned and added.
	 */
	private void init() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = 5;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The id 1 is what the RIGHT_OF rule below refers to when it places the content field next
		// to the title.
		mTxtTitle.setId(1);
		mTxtTitle.setGravity(Gravity.CENTER_VERTICAL);
		addView(mTxtTitle, params);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.RIGHT_OF, 1);
		addView(mEditContent, params2);
		// Tapping the title clears the content field.
		mTxtTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mEditContent.setText("");

			}
		});
	}

	public TextView getTitle() {
		return mTxtTitle;
	}

	public EditText getContent() {
		return mEditContent;
	}
	
	public void setTitleValue(String value) {
		mTxtTitle.setText(value);
	}
	public void setContentValue(String value) {
		mEditContent.setText(value);
	}
	
	public String getEditContent(){
		return mEditContent.getText().toString();
	}

}
