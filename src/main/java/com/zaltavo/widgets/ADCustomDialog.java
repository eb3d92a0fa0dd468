/*
 * Builds a dialog with a title, a message, an optional custom view and up to two buttons, all from
 * one inflated layout. The constructor only prepares the window; init() inflates the layout and
 * caches its views, and every setter and getter then works on those cached views, so init() must
 * run before any of them. Setting a button's text stores its callback and attaches one shared
 * click listener, which closes the dialog and then calls the callback for the button that was
 * pressed.
 */
package com.zaltavo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.activities.R;

public class ADCustomDialog extends Dialog {

	private Context mContext;

	private TextView mADDlgTxtTitle;
	private TextView mADDlgTxtMsg;
	private RelativeLayout mADDlgCustomView;
	// 右侧按钮
	private RelativeLayout mADDlgPanelPositive;
	private Button mADDlgBtnPositive;
	// 左侧按钮
	private RelativeLayout mADDlgPanelNegative;
	private Button mADDlgBtnNegative;
	/** 右侧按钮回调接口 */
	private onPositiveAction mPositiveCallback;
	/** 左侧按钮回调接口 */
	private onNegativeAction mNegativeCallback;

	/** 对话框按钮点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before either callback runs, so a callback that shows this
			// dialog again or opens another one starts from a closed dialog.
			dismiss();
			// One listener serves both buttons and the view id picks the callback; a button
			// without a stored callback only closes the dialog.
			if (v.getId() == R.id.ad_dlg_btn_positive) {
				if (mPositiveCallback != null) {
					mPositiveCallback.onADDlgPositiveClick();
				}
			} else if (v.getId() == R.id.ad_dlg_btn_negative) {
				if (mNegativeCallback != null) {
					mNegativeCallback.onADDlgNegativeClick();
				}
			}
		}
	};

	/** 获取contentView组件 */
	public void init() {
		View contentView = getLayoutInflater().inflate(R.layout.ad_custom_dialog_contentview, null);
		mADDlgTxtTitle = (TextView) contentView.findViewById(R.id.ad_custom_dlg_title);
		mADDlgTxtMsg = (TextView) contentView.findViewById(R.id.ad_custom_dlg_msg);
		mADDlgCustomView = (RelativeLayout) contentView.findViewById(R.id.ad_custom_dlg_view);
		mADDlgPanelPositive = (RelativeLayout) contentView.findViewById(R.id.ad_custom_positive_panel);
		mADDlgBtnPositive = (Button) contentView.findViewById(R.id.ad_dlg_btn_positive);
		mADDlgPanelNegative = (RelativeLayout) contentView.findViewById(R.id.ad_custom_negative_panel);
		mADDlgBtnNegative = (Button) contentView.findViewById(R.id.ad_dlg_btn_negative);
		setContentView(contentView);
	}

	public ADCustomDialog(Context context) {
		super(context);
		// FEATURE_NO_TITLE has to be requested before any content is set, which holds because
		// setContentView only happens later in init().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		// The rounded white background goes on the window's decor view so it frames the whole
		// dialog.
		View decorView = getWindow().getDecorView();
		if (decorView != null) {
			decorView.setBackgroundResource(R.drawable.ad_shape_radius_white_bg);
		}
	}

	/** 设置标题 <br/>
	 * @param title 标题 */
	public void setTitle(String title) {
		// The text is set even when blank; null or empty text hides the title with GONE, so it
		// takes no space.
		mADDlgTxtTitle.setText(title);
		if (title != null && !title.equals("")) {
			mADDlgTxtTitle.setVisibility(View.VISIBLE);
		} else {
			mADDlgTxtTitle.setVisibility(View.GONE);
		}
	}

	/** 获取标题组件 */
	public TextView getTitleView() {
		return mADDlgTxtTitle;
	}

	/** 设置内容 <br/>
	 * @param msg 内容 */
	public void setMsg(String msg) {
		mADDlgTxtMsg.setText(msg);
		if (msg != null && !msg.equals("")) {
			mADDlgTxtMsg.setVisibility(View.VISIBLE);
		} else {
			mADDlgTxtMsg.setVisibility(View.GONE);
		}
	}

	/** 获取内容组件 */
	public TextView getMsgView() {
		return mADDlgTxtMsg;
	}

	/** 自定义视图，提供很随意的内容组建接口 <br/>
	 * @param view 要填充的视图 ，默认为隐藏不显示 */
	public void setCustomView(View view) {
		// Any earlier custom view is removed first, so each call replaces the content instead of
		// stacking it, and the container stays shown from then on.
		mADDlgCustomView.setVisibility(View.VISIBLE);
		mADDlgCustomView.removeAllViews();
		mADDlgCustomView.addView(view);
	}

	/** 设置右侧按钮 <br/>
	 * @param str 按钮文字 <br/>
	 * @param callback 点击回调 */
	public void setPositiveButton(String str, onPositiveAction callback) {
		mADDlgBtnPositive.setText(str);
		// With null or empty text the panel's visibility, the stored callback and the listener are
		// left as they were; the panel is shown only once non-empty text is given.
		if (str != null && !str.equals("")) {
			mADDlgPanelPositive.setVisibility(View.VISIBLE);
			mPositiveCallback = callback;
			mADDlgBtnPositive.setOnClickListener(clickListener);
		}
	}

	/** 获取右侧按钮 */
	public Button getPositiveButton() {
		return mADDlgBtnPositive;
	}

	/** 设置左侧按钮 <br/>
	 * @param str 按钮文字 <br/>
	 * @param callback 点击回调 */
	public void setNegativeButton(String str, onNegativeAction callback) {
		// Follows the same rule as setPositiveButton.
		mADDlgBtnNegative.setText(str);
		if (str != null && !str.equals("")) {
			mADDlgPanelNegative.setVisibility(View.VISIBLE);
			mNegativeCallback = callback;
			mADDlgBtnNegative.setOnClickListener(clickListener);
		}
	}

	/** 获取左侧按钮 */
	public Button getNegativeButton() {
		return mADDlgBtnNegative;
	}

	// ============================回调接口======开始===========================
	public static interface onPositiveAction {
		void onADDlgPositiveClick();
	}

	public static interface onNegativeAction {
		void onADDlgNegativeClick();
	}

	// ============================回调接口======结束===========================
}
