/*
 * Builds a horizontal numeric stepper: a minus button, an editable number label and a plus button,
 * laid out in that order. The plus and minus buttons and setValue only write the number into the
 * label; the label's TextWatcher then parses the text back into mCrtValue and reports it to the
 * listener, so every value change goes through that watcher. beforeTextChanged keeps the previous
 * number so that rollBack can restore it, and the isRollBack flag stops that restore from reaching
 * the listener. Styling comes from constructor defaults or XML attributes and is applied once in
 * setupViews; the setters restyle the live views later.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavo.activities.R;
import com.zaltavo.utils.ADUtils;

public class ADStepper extends LinearLayout {
	/**
	 * The listener is called with the stepper's tag and the new value after each accepted text
	 * change. That includes changes made by the buttons and by setValue, but not the one made by
	 * rollBack.
	 */
	public interface onStatusChangeListener {
		public void onValueChange(Object obj, int value);
	}

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private onStatusChangeListener mCallback;
	private TextView mBtnLeft;
	private TextView mBtnRight;
	private LayoutParams mParamsLabel;
	private LayoutParams mParamsLeftButton;
	private LayoutParams mParamsRightButton;
	private EditText mTxtLabel;
	/**
	 * This is false by default, so minus stops at 0 unless negatives are enabled.
	 */
	private boolean canBeNegative;
	/**
	 * Only the plus button checks this bound. Values that are typed in or passed to setValue are
	 * not clamped to it.
	 */
	private int maxNumber = 99999;

	/**
	 * 显示stepper的TextView样式属性
	 */
	// 字体颜色
	private int mStepperTextColor = Color.BLACK;
	// 字体大小
	private int mStepperTextSize = 1;
	// 背景图片
	private Drawable mStepperBackgroundColor;
	// Textview的宽度
	private int mStepperLabelWidth = 1;
	// Leftbutton的宽度
	private int mStepperLeftWidth = 1;
	// Rightbutton的宽度
	private int mStepperRightWidth = 1;
	// 整体stepper高度
	private int mStepperHeight;
	// Leftbutton显示的内容
	private String mLeftContent = "-";
	// Rightbutton显示的内容
	private String mRightContent = "+";
	// stepper button的字体大小
	private int mStepperBtnTextSize;
	// Leftbutton的背景图片
	private Drawable mLeftBackgroundColor;
	// Rightbutton的背景图片
	private Drawable mRightBackgroundColor;

	/**
	 * This field is written directly by setValue(int) and doMinus/doPlus, then written again from
	 * the parsed label text in afterTextChanged.
	 */
	private int mCrtValue = 0;
	// 文本变化之前的值
	private int mBeforeValue = 0;

	/**
	 * rollBack sets this flag so that the next afterTextChanged skips parsing and the callback.
	 * That branch then clears the flag again.
	 */
	private boolean isRollBack = false;

	/**
	 * Constructors.
	 */
	public ADStepper(Context context) {
		super(context);

		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 初始化属性值
		mStepperTextColor = Color.BLACK;
		// In this constructor widths and the height are raw pixels, and text sizes are in sp, as
		// setTextSize(float) uses them.
		mStepperTextSize = 10;
		mStepperLabelWidth = 36;
		mStepperLeftWidth = 24;
		mStepperRightWidth = 24;
		mLeftContent = "-";
		mRightContent = "+";
		mStepperBackgroundColor = context.getResources().getDrawable(R.drawable.shape_adstepper_label_bg);
		mLeftBackgroundColor = context.getResources().getDrawable(R.drawable.shape_adstepper_left_btn_bg);
		mRightBackgroundColor = context.getResources().getDrawable(R.drawable.shape_adstepper_right_btn_bg);
		mStepperHeight = 36;
		mStepperBtnTextSize = 12;

		setupViews(context);
	}

	public ADStepper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Any drawable attribute that is absent comes back null, which leaves that view without a
		// background. Widths and the height fall back to 36 and 24 pixels.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ADStepper);
		mStepperTextColor = a.getColor(R.styleable.ADStepper_ADsteppertext_color, Color.BLACK);
		mStepperBackgroundColor = a.getDrawable(R.styleable.ADStepper_ADsteppertext_background);
		// Text sizes come in pixels and are kept in sp, as the setters and setupViews take them.
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		// For example, 14sp at a scaledDensity of 2 gives 28 px, and 28 / 2 rounds to 14, which is
		// the sp value stored here.
		mStepperTextSize = Math.round(a.getDimension(R.styleable.ADStepper_ADsteppertext_size, 10 * scaled) / scaled);
		mStepperLabelWidth = a.getDimensionPixelSize(R.styleable.ADStepper_ADstepperlabel_width, 36);
		mStepperLeftWidth = a.getDimensionPixelSize(R.styleable.ADStepper_ADstepperleft_width, 24);
		mStepperRightWidth = a.getDimensionPixelSize(R.styleable.ADStepper_ADstepperright_width, 24);
		// The button titles are replaced only when the attribute is present, so the "-" and "+"
		// defaults survive otherwise.
		if (a.hasValue(R.styleable.ADStepper_ADstepper_left_content)) mLeftContent = a.getString(R.styleable.ADStepper_ADstepper_left_content);
		if (a.hasValue(R.styleable.ADStepper_ADstepper_right_content)) mRightContent = a.getString(R.styleable.ADStepper_ADstepper_right_content);
		mLeftBackgroundColor = a.getDrawable(R.styleable.ADStepper_ADstepper_left_background);
		mRightBackgroundColor = a.getDrawable(R.styleable.ADStepper_ADstepper_right_background);
		mStepperHeight = a.getDimensionPixelSize(R.styleable.ADStepper_ADstepper_height, 36);
		mStepperBtnTextSize = Math.round(a.getDimension(R.styleable.ADStepper_ADstepper_button_text_size, 10 * scaled) / scaled);
		// All attribute reads must happen before recycle, because the TypedArray can't be used
		// after it.
		a.recycle();


		setupViews(context);
	}

	/**
	 * This must run after every style field is set, because it reads them to build the three
	 * children and their layout params.
	 */
	private void setupViews(Context context) {
		setOrientation(HORIZONTAL);
		mBtnLeft = new TextView(context);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doMinus();
			}
		});
		mBtnRight = new TextView(context);
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPlus();

			}
		});
		// The inflated root of ad_stepper_lable must be an EditText, or this cast fails.
		mTxtLabel = (EditText) mLayoutInflater.inflate(R.layout.ad_stepper_lable, null);
		mTxtLabel.setEnabled(true);
		resetLabelSelection();

		// EditText 输入内容进行监听，当发生变化时，提示当前是多少
		mTxtLabel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				// 记录文本变化之前的数字
				String value = s.toString();
				// When ADUtils.isNumber rejects the old text, mBeforeValue keeps its earlier
				// value.
				if (!ADUtils.isNumber(value)) {
					return;
				}
				// Empty text is recorded as 0.
				if (value == null || value.equals("")) {
					mBeforeValue = 0;
					return;
				}
				int valueDec = Integer.parseInt(value);
				mBeforeValue = valueDec;
			}

			@Override
			public void afterTextChanged(Editable s) {

				// rollBack 引起的文本变化不更新数值也不回调
				if (!isRollBack) {
					// The edited text is parsed again here, so a typed value also reaches
					// mCrtValue.
					String value = s.toString();
					// Text that ADUtils.isNumber rejects leaves mCrtValue unchanged and fires no
					// callback.
					if (!ADUtils.isNumber(value)) {
						return;
					}
					if (value == null || value.equals("")) {
						mCrtValue = 0;
					} else {
						int valueDec = Integer.parseInt(value);
						mCrtValue = valueDec;
					}
					// This keeps the caret after the last digit once the text has changed.
					resetLabelSelection();

					// 照常调用
					if (mCallback != null)
						mCallback.onValueChange(getTag(), mCrtValue);
				} else {
					// The flag is cleared here, so exactly one text change, the rollback's own, is
					// kept from the listener.
					resetLabelSelection();
					isRollBack = !isRollBack;
				}
			}
		});

		// Configure layout parameters
		mParamsLabel = new LayoutParams(mStepperLabelWidth, mStepperHeight);
		mParamsLeftButton = new LayoutParams(mStepperLeftWidth, mStepperHeight);
		mParamsRightButton = new LayoutParams(mStepperRightWidth, mStepperHeight);

		// This setText already passes through the watcher added above, but mCallback is still
		// null, so no callback fires during construction.
		mTxtLabel.setText(String.valueOf(mCrtValue));
		mTxtLabel.setTextSize(mStepperTextSize);
		mTxtLabel.setTextColor(mStepperTextColor);
		mTxtLabel.setBackgroundDrawable(mStepperBackgroundColor);
		mTxtLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTxtLabel.setPadding(0, 0, 0, 0);

		mBtnLeft.setText(mLeftContent);
		mBtnLeft.setTextColor(Color.BLACK);
		mBtnLeft.setBackgroundDrawable(mLeftBackgroundColor);
		mBtnLeft.setTextSize(mStepperBtnTextSize);
		mBtnLeft.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		mBtnRight.setText(mRightContent);
		mBtnRight.setTextColor(Color.BLACK);
		mBtnRight.setBackgroundDrawable(mRightBackgroundColor);
		mBtnRight.setTextSize(mStepperBtnTextSize);
		mBtnRight.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Children are added left to right in the order minus, label, plus.
		addView(mBtnLeft, mParamsLeftButton);
		addView(mTxtLabel, mParamsLabel);
		addView(mBtnRight, mParamsRightButton);
	}

	public void setValueChangeListener(onStatusChangeListener listener) {
		mCallback = listener;
	}

	public void setEditable(boolean editable) {
		// TYPE_NULL takes away keyboard input from the label. TYPE_CLASS_NUMBER limits it to
		// digits.
		mTxtLabel.setInputType(editable ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_NULL);
	}

	public void setStepperEnable(boolean flag) {
		if (flag) {
			mBtnLeft.setEnabled(true);
			mBtnLeft.setVisibility(View.VISIBLE);
			mBtnRight.setEnabled(true);
			mBtnRight.setVisibility(View.VISIBLE);
			mTxtLabel.setEnabled(true);

			// 设置分割线显示在子视图之间
			setShowDividers(SHOW_DIVIDER_MIDDLE);
		} else {
			mBtnLeft.setEnabled(false);
			// INVISIBLE still keeps each button's space, so the label does not shift when the
			// buttons are hidden.
			mBtnLeft.setVisibility(View.INVISIBLE);
			mBtnRight.setEnabled(false);
			mBtnRight.setVisibility(View.INVISIBLE);
			mTxtLabel.setEnabled(false);

			// 设置分割线不显示
			setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}
	}

	public void setCanBeNegative(boolean canBeNegative) {
		this.canBeNegative = canBeNegative;
	}
	public boolean canBeNegative() {
		return canBeNegative;
	}

	public TextView getLeftButton() {
		return mBtnLeft;
	}

	public TextView getRightButton() {
		return mBtnRight;
	}

	public EditText getLabel() {
		return mTxtLabel;
	}

	public int getValue() {
		return mCrtValue;
	}

	/**
	 * The label text is written from mCrtValue. The watcher then reparses it and calls the
	 * listener with the same number.
	 */
	private void setValue() {
		mTxtLabel.setText(String.valueOf(mCrtValue));
	}

	/**
	 * For example, setValue(7) sets mCrtValue to 7, and setText("7") makes the watcher reparse 7
	 * and call the listener with 7.
	 */
	public void setValue(int value) {
		mCrtValue = value;
		mTxtLabel.setText(String.valueOf(mCrtValue));
	}

	private void resetLabelSelection() {
		int lable = mTxtLabel.getText().toString().length();
		mTxtLabel.setSelection(lable);
	}
	public void setLabelTextColor(int mStepperTextColor) {
		this.mStepperTextColor = mStepperTextColor;
		mTxtLabel.setTextColor(this.mStepperTextColor);
	}
	public void setLabelBackgroundDrawable(Drawable mStepperBackgroundColor) {
		this.mStepperBackgroundColor = mStepperBackgroundColor;
		mTxtLabel.setBackgroundDrawable(this.mStepperBackgroundColor);
	}
	/**
	 * The size is taken in sp, the same unit as the constructor-derived value.
	 */
	public void setLabelTextSize(int mStepperTextSize) {
		this.mStepperTextSize = mStepperTextSize;
		mTxtLabel.setTextSize(this.mStepperTextSize);
	}
	public void setLeftButtonBackgroundDrawable(Drawable mLeftBackgroundColor) {
		this.mLeftBackgroundColor = mLeftBackgroundColor;
		mBtnLeft.setBackgroundDrawable(this.mLeftBackgroundColor);
	}
	public void setButtonTextSize(int mStepperBtnTextSize) {
		this.mStepperBtnTextSize = mStepperBtnTextSize;
		mBtnLeft.setTextSize(this.mStepperBtnTextSize);
		mBtnRight.setTextSize(this.mStepperBtnTextSize);
	}
	public void setLeftButtonTitle(String mLeftContent) {
		this.mLeftContent = mLeftContent;
		mBtnLeft.setText(this.mLeftContent);
	}
	public void setRightButtonTitle(String mRightContent) {
		this.mRightContent = mRightContent;
		mBtnRight.setText(this.mRightContent);
	}

	/**
	 * With negatives off and a value of 0, nothing changes, and 0 stays. With negatives on, 0
	 * becomes -1 and the listener hears -1.
	 */
	private void doMinus() {
		if (!canBeNegative) {
			if (mCrtValue > 0) {
				mCrtValue--;
				setValue();
			}
		} else {
			mCrtValue--;
			setValue();
		}
		resetLabelSelection();
	}

	/**
	 * With maxNumber 99999, a value of 99998 becomes 99999, and a further press leaves it there.
	 */
	private void doPlus() {
		if (mCrtValue < maxNumber) {
			mCrtValue++;
			setValue();
		}
		resetLabelSelection();
	}

	public void setLabelSelected(boolean flag) {
		mTxtLabel.setSelected(flag);
	}

	/**
	 * Suppose the text goes from "5" to "57". rollBack then sets mCrtValue to 5 and the text to
	 * "5" with no callback. beforeTextChanged stores 57 as the new mBeforeValue.
	 */
	public void rollBack() {
		isRollBack = true;
		setValue(mBeforeValue);
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	/**
	 * A new maximum affects only later plus presses. A current value above it is kept.
	 */
	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}
}
