/*
 * Builds a bottom tab bar of radio buttons from a serialized list of ADTabBarContent passed in the
 * launching intent under "contents", with the checked tint under "tintcolor". Each tab hosts an
 * ADWebActivity page. onCreate creates one button, one pair of tinted icons and one tab per entry,
 * using the entry's index as the button id, the icon row and the tab index, so a checked button id
 * can be passed straight to setCurrentTab. Icons come from ADImageLoader or fall back to a tinted
 * default, and changeTabStatus swaps each row between its normal and checked bitmaps whenever the
 * checked button changes.
 */
package com.zaltavo.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zaltavo.model.ADTabBarContent;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADImageUtil;

import java.util.ArrayList;

/**
 * 类似微信的底部控制栏
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class ADTabbarActivity extends TabActivity {
	private RadioGroup adRadioGroup;

	private ArrayList<ADTabBarContent> adControllerArray = new ArrayList<>();
	private ArrayList<RadioButton> adRadioButtons = new ArrayList<>();
	/**
	 * 二维数组，用来存放button的图标，
	 * 第一维为控制器numbers，第二维是图标的[0]普通状态，[1]选中状态, 默认2列
	 */
	private Bitmap[][] adTabIconArray;
	private int adTabTintColorNormal;
	// First read from resources, then replaced by the intent's "tintcolor" value when an intent is
	// present.
	public int adTabTintColorChecked;
	
	private int adTabIconBounds;
	private int adScreenWidth, adScreenHeight;
	// Static, so it holds the tab host of the most recently created instance, and getmTabHost
	// hands it to other classes.
	public static TabHost adTabHost;

	public static TabHost getmTabHost() {
		return adTabHost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		adScreenWidth = point.x;
		adScreenHeight = point.y;
		// Window features must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// 初始化颜色对象
		setContentView(R.layout.adtabbar);
		
		adTabTintColorNormal = getResources().getColor(R.color.ad_color_gray);
		adTabTintColorChecked = getResources().getColor(R.color.ad_color_light_blue);

		adTabHost = getTabHost();

		TabWidget tabWidget = adTabHost.getTabWidget();
		tabWidget.setStripEnabled(false);

		adRadioGroup = (RadioGroup) findViewById(R.id.id_tab_radiogroup);

		// 取得定义的图标尺寸
		adTabIconBounds = getResources().getDimensionPixelSize(R.dimen.ad_tab_icon_bounds); 
		
		// 取得控制器列表数据
		if (getIntent() != null) {
			Intent intent = getIntent();
			adControllerArray = (ArrayList<ADTabBarContent>) intent.getSerializableExtra("contents");
			adTabTintColorChecked = Color.parseColor(intent.getStringExtra("tintcolor"));
			
			Drawable drawable = getResources().getDrawable(R.drawable.ad_ic_default_normal);
			drawable.setBounds(0, 0, adTabIconBounds, adTabIconBounds);
			final Bitmap defaultIconNormal =  ADImageUtil.replaceBitmapColor(ADImageUtil.drawable2Bitmap(drawable), adTabTintColorNormal);
			// Tinted from the already tinted normal bitmap, so both default icons share the same
			// shape.
			final Bitmap defaultIconChecked = ADImageUtil.replaceBitmapColor(defaultIconNormal, adTabTintColorChecked);
			// Negated, so the negative compound padding pulls the label closer to the icon above
			// it.
			final int tmpPadding =  -getResources().getDimensionPixelSize(R.dimen.ad_tabbar_icon_drawable_padding);  // 偏移量
			// Each button gets an equal share of the screen width, e.g. 1080 px across 4 entries
			// gives 270 px per button.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adScreenWidth / adControllerArray.size(), LinearLayout.LayoutParams.MATCH_PARENT);
			adRadioGroup.removeAllViews();
			adRadioButtons.clear();
			
			// Row i holds entry i's icons, with column 0 for unchecked and column 1 for checked;
			// the loop fills every row before any button is checked.
			adTabIconArray = new Bitmap[adControllerArray.size()][2];

			// 加载网络图标数据
			for (int i = 0; i < adControllerArray.size(); i++) {
				final ADTabBarContent tmpBarContent = adControllerArray.get(i);

				final RadioButton rButton = (RadioButton) getLayoutInflater()
						.inflate(R.layout.adradiobutton, null);
				rButton.setCompoundDrawablePadding(tmpPadding);
				rButton.setLayoutParams(params);
				rButton.setText(tmpBarContent.getName());
				rButton.setTextColor(adTabTintColorNormal);
				// The id equals the loop index, which is also the tab index and the icon row that
				// the checked-change listener relies on.
				rButton.setId(i);
				adRadioButtons.add(rButton);
				
				final int index = i;
				// 设置图片
				Drawable tmpDrawable = new ADImageLoader(this)
						.getImage(new ADImageLoader.ImageLoaderCallBack() {
							@Override
							public void imageLoaded(Drawable imgDrawable) {
								// Runs whenever the loader delivers the image. A non-null drawable
								// refills row index with tinted bitmaps and gets its bounds inside
								// generateIconDrawable, which setCompoundDrawables needs; the
								// button shows the raw drawable until the next checked change
								// redraws it from the row.
								if (imgDrawable != null) {
									ADTabbarActivity.this.generateIconDrawable(imgDrawable, index);
									rButton.setCompoundDrawables(null, imgDrawable, null, null);
								} else {
									// 使用默认图标
									adTabIconArray[index][0] = defaultIconNormal;
									adTabIconArray[index][1] = defaultIconChecked;
									// A null result falls back to the default icons, showing the
									// checked one if this tab is already current.
									if (adTabHost != null && adTabHost.getCurrentTab() == index) {
										rButton.setCompoundDrawables(null, ADImageUtil.bitmap2Drawable(ADTabbarActivity.this, defaultIconChecked), null, null);
									} else {
										rButton.setCompoundDrawables(null, ADImageUtil.bitmap2Drawable(ADTabbarActivity.this, defaultIconNormal), null, null);
									}
								}
							}
						}, tmpBarContent.getIconImgUrl());
				// 获取到了图片，但是需要调整下尺寸
				if (tmpDrawable != null) {
					// A drawable returned directly is used at once; otherwise the default icons
					// are installed now and the callback above may replace them later.
					generateIconDrawable(tmpDrawable,i);
					rButton.setCompoundDrawables(null, tmpDrawable, null, null);
				} else {
					// 加载默认图标
					adTabIconArray[i][0] = defaultIconNormal;
					adTabIconArray[i][1] = defaultIconChecked;
					if (adTabHost != null && adTabHost.getCurrentTab() == i) {
						rButton.setCompoundDrawables(null, ADImageUtil.bitmap2Drawable(this, defaultIconChecked), null, null);
					} else {
						rButton.setCompoundDrawables(null, ADImageUtil.bitmap2Drawable(this, defaultIconNormal), null, null);
					}
				}

				adRadioGroup.addView(rButton);

				// 添加对应的网页标签页
				Intent tmpIntent = new Intent(this, ADWebActivity.class);
				tmpIntent.putExtra("pageparams", tmpBarContent.getContentUrl()); 
				// The tab tag is the entry name and its indicator text is the index; the tab
				// content is an ADWebActivity given the entry's content URL as "pageparams".
				adTabHost.addTab(adTabHost.newTabSpec(tmpBarContent.getName()).setIndicator(String.valueOf(i)).setContent(tmpIntent));
			}
		}
		
		// 调整TabWidget的高度
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = (View) tabWidget.getChildAt(i);
			// Gives every tab indicator a fixed height and removes its background.
			view.getLayoutParams().height = (int)getResources().getDimension(R.dimen.ad_list_child_height48); 
			view.setBackgroundDrawable(null);
		}

		// Registered before the first button is checked, so that checking it fires this listener
		// and applies the selected icon, tint and tab for index 0.
		adRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every button is restyled: the one whose id matches gets its checked icon
						// and tint, and all others get their normal ones.
						for (int i = 0; i < adRadioButtons.size(); i++) {
							RadioButton tmpButton = adRadioButtons.get(i);
							if (tmpButton.getId() == checkedId) {
								changeTabStatus(tmpButton, i, 1); // 被选中
							} else {
								changeTabStatus(tmpButton, i, 0);
							}
						}

						// Works because each button's id was set to its tab index.
						adTabHost.setCurrentTab(checkedId);
					}
				});

		// 默认选中第一个
		((RadioButton) adRadioGroup.getChildAt(0)).setChecked(true);

	}

	/** 改变选中状态 */
	private void changeTabStatus(RadioButton tmpButton, int i, int isSelected) {
		// An isSelected of 0 picks column 0 (normal), and any other value picks column 1
		// (checked); bounds are set because setCompoundDrawables draws using the drawable's
		// bounds.
		Drawable drawable = ADImageUtil.bitmap2Drawable(this, isSelected == 0 ? adTabIconArray[i][0] : adTabIconArray[i][1]);
		drawable.setBounds(0,0, adTabIconBounds, adTabIconBounds);
		tmpButton.setCompoundDrawables(null,drawable,null,null);
		tmpButton.setTextColor(isSelected == 0 ? adTabTintColorNormal : adTabTintColorChecked);
	}
	
	/** 生成RadioButton上的图标Drawable,并统一处理颜色 */
	private void generateIconDrawable(Drawable drawable, int index){
		// 调整下尺寸
		drawable.setBounds(0,0, adTabIconBounds, adTabIconBounds);
		Bitmap normalBitmap = ADImageUtil.drawable2Bitmap(drawable); 
		normalBitmap = ADImageUtil.replaceBitmapColor(normalBitmap, adTabTintColorNormal);  // 默认颜色
		// 生成选中状态
		Bitmap checkedBitmap = ADImageUtil.replaceBitmapColor(normalBitmap,	adTabTintColorChecked);
		// The checked bitmap is derived from the recolored normal bitmap, and both are stored in
		// row index for changeTabStatus to use.
		adTabIconArray[index][0] = normalBitmap;
		adTabIconArray[index][1] = checkedBitmap;
	}

}
