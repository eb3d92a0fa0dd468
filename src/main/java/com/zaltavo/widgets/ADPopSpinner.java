/*
 * Shows a popup with a row of two buttons above a list of strings, each row with a checkbox. Check
 * state lives in checkKeyMap, keyed by list position: the adapter reads it when binding rows,
 * checkbox listeners write single entries, and the select-all button rewrites every entry. The
 * confirm button passes the map to the callback and closes the popup. Call setPopListData before
 * showing, because it fills the map, creates the adapter that both button handlers use, and sets
 * the content view.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltavo.activities.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ADPopSpinner extends PopupWindow {
	private final String CONTENT_SELECT_ALL = "全选";
	private final String CONTENT_CANCEL_ALL = "取消";
	private final int STATUS_ALL_CANCEL = 0;
	private final int STATUS_ALL_SELECTED = 1;
	private final String CONTENT_NORMAL = "确定";
	private LinearLayout mParentView;
	private LinearLayout mPanelButton;
	private ListView mListChildren;
	private Button mBtnEdit;
	private Button mBtnAll;
	private PopListAdapter mAdapter;
	private Context mContext;
	private configCallBack mCallBack;
	private LayoutInflater mLayoutInflater;
	/**
	 * Decides what the all button does on its next press. Changing single checkboxes does not
	 * update it.
	 */
	private int crtStatus = STATUS_ALL_CANCEL;
	/**
	 * The callback receives this same map object, not a copy, so later changes in the popup also
	 * show up in the map the callback received.
	 */
	private Map<Integer, Boolean> checkKeyMap = new HashMap<Integer, Boolean>();

	public interface configCallBack {
		public void onActionConfirm(Map<Integer, Boolean> checkedMap);
	}

	public ADPopSpinner(Context context, configCallBack callBack) {
		super(context);
		this.mCallBack = callBack;
		init(context);
	}

	public void setConfirmBackgroundResource(int resId) {
		if (mBtnEdit != null) {
			mBtnEdit.setBackgroundResource(resId);
		}
	}

	public void setChooseBackgroundResource(int resId) {
		if (mBtnAll != null) {
			mBtnAll.setBackgroundResource(resId);
		}
	}
	
	public void setWindowBackgroundResource(int resId){
		Resources res = mContext.getResources();
		Drawable drawable = res.getDrawable(resId);
		this.setBackgroundDrawable(drawable);
	}
	
	public void setWindowBackgroundDrawable(Drawable drawable){
		this.setBackgroundDrawable(drawable);
	}

	private void init(Context context) {
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		mParentView = new LinearLayout(mContext);
		mParentView.setOrientation(LinearLayout.VERTICAL);
		mListChildren = new ListView(mContext);
		mPanelButton = new LinearLayout(mContext);
		mPanelButton.setOrientation(LinearLayout.HORIZONTAL);
		mBtnEdit = new Button(mContext);
		// Both buttons share these params. Width 0 with weight 1 splits the row equally between
		// them.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		mBtnEdit.setLayoutParams(layoutParams);
		mBtnEdit.setText(CONTENT_NORMAL);
		mBtnEdit.setTextColor(Color.WHITE);
		mBtnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback sees the current selection before the list refreshes and the popup
				// closes.
				mCallBack.onActionConfirm(checkKeyMap);
				mAdapter.notifyDataSetChanged();
				ADPopSpinner.this.dismiss();
			}
		});
		mBtnAll = new Button(mContext);
		mBtnAll.setLayoutParams(layoutParams);
		mBtnAll.setText(CONTENT_SELECT_ALL);
		mBtnAll.setTextColor(Color.WHITE);
		mBtnAll.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onClick(View v) {
				Iterator iter = null;
				Map.Entry checkEntity = null;
				// The first press sets every entry to true and relabels the button as cancel-all.
				// The next press clears every entry and restores the select-all label.
				if (crtStatus == STATUS_ALL_CANCEL) {
					crtStatus = STATUS_ALL_SELECTED;
					mBtnAll.setText(CONTENT_CANCEL_ALL);
					iter = checkKeyMap.entrySet().iterator();
					while (iter.hasNext()) {
						checkEntity = (Map.Entry) iter.next();
						// Setting values through the entries changes the map in place without a
						// structural change, so the iteration stays valid.
						checkEntity.setValue(true);
					}
				} else {
					crtStatus = STATUS_ALL_CANCEL;
					mBtnAll.setText(CONTENT_SELECT_ALL);
					iter = checkKeyMap.entrySet().iterator();
					while (iter.hasNext()) {
						checkEntity = (Map.Entry) iter.next();
						checkEntity.setValue(false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mPanelButton.addView(mBtnAll);
		mPanelButton.addView(mBtnEdit);
	}

	public void setPopListData(ArrayList<String> source) {
		for (int ii = 0; ii < source.size(); ii++) {
			// Every position starts unchecked. For example, three strings give {0=false, 1=false,
			// 2=false}. getView unboxes the entry for its position, so each row needs one.
			this.checkKeyMap.put(ii, false);
		}
		mAdapter = new PopListAdapter(source);
		mListChildren.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// The panel is added first, so the buttons sit above the list.
		mParentView.addView(mPanelButton);
		mParentView.addView(mListChildren);
		this.setContentView(mParentView);
	}

	/**
	 * Kept in a row's tag, so a recycled row reuses its child views instead of looking them up
	 * again.
	 */
	class ViewHolder {
		private CheckBox cbxSelector;
		private TextView txtContent;
	}

	private class PopListAdapter extends BaseAdapter {

		private ArrayList<String> sourceData;

		public PopListAdapter() {
			super();
		}

		public PopListAdapter(ArrayList<String> data) {
			super();
			this.sourceData = data;
		}

		public void setAdapterSource(ArrayList<String> source) {
			this.sourceData = source;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.sourceData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.sourceData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View holdView = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				holdView = mLayoutInflater.inflate(
						R.layout.ad_popspinner_child, null);
				viewHolder.cbxSelector = (CheckBox) holdView
						.findViewById(R.id.ad_cbx_pop_spinner);
				viewHolder.txtContent = (TextView) holdView
						.findViewById(R.id.ad_txt_pop_spinner);
				holdView.setTag(viewHolder);
			} else {
				holdView = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String crtItemString = this.sourceData.get(position);
			// The listener is replaced before setChecked. Otherwise a recycled row's old listener,
			// bound to its previous position, would fire and write this row's state under the
			// wrong key.
			viewHolder.cbxSelector
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkKeyMap.put(position, isChecked);
							PopListAdapter.this.notifyDataSetChanged();
						}
					});
			viewHolder.cbxSelector.setChecked(checkKeyMap.get(position));
			// Checked rows show black text and unchecked rows show gray.
			if (viewHolder.cbxSelector.isChecked()) {
				viewHolder.txtContent.setTextColor(Color.BLACK);
			} else {
				viewHolder.txtContent.setTextColor(Color.GRAY);
			}
			viewHolder.txtContent.setText(crtItemString);
			return holdView;
		}
	}
}
