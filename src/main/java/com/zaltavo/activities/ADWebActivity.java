/*
 * Hosts one ADWebView page built from the "pageparams" extra, a URL whose query string configures
 * the navigation bar, an optional right button and location updates; the page is then loaded with
 * STATIC_PAGE_PARAMS appended. Results from other activities, photo capture and location
 * broadcasts become ADPluginResult objects that sendLocalScript passes to page scripts. A title
 * stack is popped as the web view goes back. The back key defers to exitBy2Click when the page
 * sits inside ADTabbarActivity; otherwise it walks back through web history before finishing. The
 * location receiver is registered in onCreate only when "needlocation" is "1", and onDestroy
 * unregisters it.
 */
package com.zaltavo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zaltavo.adplugins.ADPhotoPlugin;
import com.zaltavo.hyb_core.ADBaseWebActivity;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.model.ADLocationofBaidu;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页容器类
 * 
 */
public class ADWebActivity extends ADBaseWebActivity {
	private ADWebView adWebView = null;
	/** 静态页面参数设置 */
	public static Map<String, String> STATIC_PAGE_PARAMS = new HashMap<>();

	private String adPageUrl = ""; // 解析动态参数后真实路径
	private String adTitleName = ""; // 标题名称
	private String adRightButtonName = ""; // 右侧按钮名称，可不设置
	private String adRightPageData = ""; // 右侧链接页数据
	private String adRightButtonUrl = ""; // 右侧按钮链接地址
	private String adRightPageTitle = ""; // 右侧链接页标题

	/** 页面标题栈 */
	private LinkedList<String> adTitleList = new LinkedList<>();
	/**
	 * Raw "shownvg" value; only "1" shows the navigation bar.
	 */
	private String adShowNvg = "";

	private Intent adIntent = null;

	private boolean isInit = false;  // 是否初始化成功
	/** 是否需要获取位置 0-不需要 1-需要 */
	private String needLocation = "0";
	private String idLatitude = "0.0000";
	private String idLongitude = "0.0000";
	private String idAddress = "";
	private String idAddrDesc = "";
	/**
	 * Set in onStop and cleared in onResume, so onPageResume reaches the page only when the
	 * activity comes back after being stopped, not on its first resume.
	 */
	private boolean isResume;
	
	/** 百度位置信息 */
	private ADLocationofBaidu adBaiduLocInfo;

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			/** 调整图层上阴影 */
			getSupportActionBar().setElevation(0.0f);
		}

		adWebView = new ADWebView(this);
		// 选择缓存否
		adWebView.enableWVCache(16);
		mADViewManager.add(adWebView);
		mADViewManager.getElementsString();
		mRootView.addView(mADViewManager.getCurrent());

		adIntent = getIntent();
		if (adIntent != null) {
			String tmpLink = adIntent.getStringExtra("pageparams"); // 页面路径，含参数
			if (tmpLink != null) {
				// 截取页面URL的动态参数
				// A link without a query, or with an empty one, still loads, with empty params.
				String[] tmpArray = (tmpLink + "?").split("\\?", -1);
				// Appending "?" before splitting with limit -1 always yields at least two
				// elements: "a.html?x=1" gives ["a.html","x=1",""], and "a.html" gives
				// ["a.html",""], which means empty params.
				if (tmpArray.length > 1) {
					adPageUrl = tmpArray[0];
					String tmpParams = tmpArray[1];

					if (!tmpParams.isEmpty()) {
						HashMap<String, String> tmpPageParams = processUrlParams(tmpParams);
						// Only "1" shows the navigation bar, and its title is pushed as the bottom
						// entry of the title stack.
						adShowNvg = tmpPageParams.get("shownvg"); // 是否显示导航条
						if ("1".equals(adShowNvg)) {
							adTitleName = tmpPageParams.get("titlename"); // 解析标题名
							if (adTitleName != null)
								adTitleList.add(adTitleName);
							// 解析右侧按钮名称，右侧链接
							adRightButtonName = tmpPageParams.get("rightname");
							// The right button's URL, title and data are read only when
							// "rightname" is present; a missing right name is passed to
							// setADTitleContent as "".
							if (adRightButtonName != null) {
								adRightButtonUrl = tmpPageParams
										.get("righturl");
								adRightPageTitle = tmpPageParams
										.get("rightpagetitle");
								adRightPageData = tmpPageParams
										.get("rightpagedata");
							}
							setADTitleContent("", adTitleName,
									adRightButtonName == null ? ""
											: adRightButtonName);
						} else {
							// 不显示导航条
							setADTitleContent(null, null, null);
						}

						// Defaults to "0" when absent; "1" registers mReceiver for the
						// "getlocationinfo" broadcast.
						needLocation = tmpPageParams.get("needlocation") == null ? "0" : tmpPageParams.get("needlocation");
						// 动态获取位置信息
						if (needLocation.equals("1")){
							adIntentFilter = new IntentFilter();
							adIntentFilter.addAction("getlocationinfo");
							registerReceiver(mReceiver, adIntentFilter);
						}
					}

					// 加载URL
					String tmp = "";
					// Each static entry becomes "&key=value", in the map's iteration order.
					for (String key : STATIC_PAGE_PARAMS.keySet()) {
						tmp += "&" + key + "=" + STATIC_PAGE_PARAMS.get(key);
					}

					// Example with static {uid=7}: "page.html?x=1" loads "page.html?x=1&uid=7",
					// and "page.html" loads "page.html?uid=7" once the leading "&" is cut; with no
					// static entries and no params the bare URL loads.
					if (tmpParams != null && !tmpParams.equals("")) {
						// 将参数拼接上，再loadurl
						tmpLink = adPageUrl + "?" + tmpParams + tmp;
					} else {
						// 如果参数为空， 就去除第一个&
						if (tmp.isEmpty()) {
							tmpLink = adPageUrl;
						} else {
							tmpLink = adPageUrl + "?"
									+ tmp.subSequence(1, tmp.length());
						}
					}
					// 加载完整的地址
					ADDebugger.LogDeb("load url-->" + tmpLink);
					loadUrl(tmpLink);
				}
			}
		}
	}

	private IntentFilter adIntentFilter;
	/**
	 * Reads location JSON from "locationinfo" and binds it into ADLocationofBaidu. It then sends
	 * latitude, longitude, address (blank becomes "") and description as JSON to the page's
	 * Zaltavo.onReceiveLocation. An empty string is ignored, and JSON errors are only logged.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("getlocationinfo")) {
				String baiduMapInfo = intent.getStringExtra("locationinfo");
				// 取得位置信息，并返回到html层
				if (!baiduMapInfo.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(baiduMapInfo);
						adBaiduLocInfo = ADUtils.bindData(jsonObject,
								ADLocationofBaidu.class);
						idLongitude = adBaiduLocInfo.getLongitude();
						idLatitude = adBaiduLocInfo.getLatitude();
						idAddress = adBaiduLocInfo.getAddress();
						idAddrDesc = adBaiduLocInfo.getAddrDesc();

						if (idAddress == null || idAddress.trim().isEmpty()) {
							idAddress = "";
						}
						
						HashMap<String, String> dataMap = new HashMap<>();
						dataMap.put("latitude", idLatitude);
						dataMap.put("longitude", idLongitude);
						dataMap.put("address", idAddress);
						dataMap.put("addrdesc", idAddrDesc);
						String data = ADUtils.toJson(dataMap);
								
						ADPluginResult tmpPluginResult = new ADPluginResult( 
								"1", "success", data);
						sendLocalScript("Zaltavo.onReceiveLocation", tmpPluginResult);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	protected void onResume() {
		super.onResume();
		
		if (isResume) {
			String pageParam = adIntent.getStringExtra("pageparams");
			ADPluginResult tmpPluginResult = new ADPluginResult(
					"1", "success", pageParam); 
			sendLocalScript("onPageResume", tmpPluginResult);
			isResume = false;
		}
	}
	
	protected void onStop() {
		super.onStop();
		isResume = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adWebView != null) {
			adWebView.destroy();
			adWebView = null;
		}

		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which is the case whenever needlocation was not "1".
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver); // 直接页面上退出会在此处崩溃
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ADDebugger.LogWar("监听器没有注册");
			}
		}

	}

	@Override
	public void onADTitleLeftClick() {
		// 回退一级, 如果不能回退，就退出
		if (adWebView != null && adWebView.canGoBack()) {
			adWebView.goBack();
		} else {
			finish(); // 结束
			return;
		}

		// The stack never drops below one entry, so the bottom title is kept and shown once
		// history runs out.
		if (adTitleList.size() > 1) {
			// 向后回退一级，就移除最后一个
			adTitleList.removeLast();
		}

		if (!adTitleList.isEmpty())
			setADTitle(adTitleList.get(adTitleList.size() - 1));
	}

	@Override
	public void onADTitleRightClick() {
		if (adRightButtonName != null && adRightButtonUrl != null) {
			// Builds a URL in the format onCreate parses, e.g. righturl "b.html", data "abc" and
			// title "T" give "b.html?data=abc&shownvg=1&titlename=T&needlocation=0". Missing data
			// is sent as the text "null", and a missing title as empty.
			String tmpUrl = adRightButtonUrl + "?data="
					+ (adRightPageData == null ? "null" : adRightPageData) 
					+ "&shownvg=1&titlename="
					+ (adRightPageTitle == null ? "" : adRightPageTitle) 
					+ "&needlocation=0";

			// 打开新页面加载右侧链接
			Intent tmpIntent = new Intent(ADWebActivity.this,
					ADWebActivity.class);
			// The new activity parses this as its own "pageparams", so the right page always shows
			// the navigation bar and never asks for location.
			tmpIntent.putExtra("pageparams", tmpUrl);
			this.startActivity(tmpIntent);
		}
	}

	@Override
	public HashMap<String, String> processUrlParams(String url) {
		return super.processUrlParams(url);
	}

	@Override
	public void onPageLoaded(String url) {
		super.onPageLoaded(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回选中的图片
		if (resultCode == 5) {
			// Result code 5 carries image file paths under "images". Each file is decoded and
			// converted to a string by ADPhotoPlugin, and the strings are collected into a JSON
			// array under "images" and sent to the script named by the "callback" extra.
			String callback = data.getStringExtra("callback");
			List<String> imageList = new ArrayList<String>();
			ArrayList<String> list = data.getStringArrayListExtra("images");
			for (int i = 0; i < list.size(); i++) {
				imageList.add(ADPhotoPlugin.convertBitmapToString(BitmapFactory
						.decodeFile(list.get(i))));
			}
			String imagesstring = ADUtils.toJsonArray(imageList, "images");
			ADPluginResult tmpPluginResult = new ADPluginResult(
					"1", "success", imagesstring);
			sendLocalScript(callback, tmpPluginResult);

		} else if (resultCode == 6) {
			
			try {
				// Result code 6 carries a JSON string under "pageresult", whose "callback" names
				// the script and whose "data" is passed as its value; any failure is only logged.
				String pageresult = data.getStringExtra("pageresult");
				org.json.JSONObject obj = new org.json.JSONObject(pageresult);
				String callback = obj.getString("callback");
				String value = obj.getString("data");
				ADPluginResult tmpPluginResult = new ADPluginResult(
						"1", "success", value);
				sendLocalScript(callback, tmpPluginResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ---------------------------- 拍照部分 ---------------------------

	public void onCaptureCompleted(Intent data, int requestCode) {
		// Request 1 shrinks the photo saved at ADPhotoPlugin.mGoodsImagePath, and request 4
		// shrinks a picked image once its Uri arrives; both results go through updateIcon.
		if (requestCode == 1) {
			Bitmap resultPic = ADPhotoPlugin.makeSmallPic(
					ADPhotoPlugin.mGoodsImagePath, this);
			updateIcon(resultPic);
		} else if (requestCode == 4) {
			ADPhotoPlugin.getPickPic(data, this,
					new ADPhotoPlugin.afterPickPic() {

						@Override
						public void doAfterPickByUri(Uri uri) {
							// 拾取图片
							Bitmap resultPic = ADPhotoPlugin.makeSmallPic(uri,
									ADWebActivity.this); // 生成缩略图
							updateIcon(resultPic);
						}
					});
		}
	}

	private void updateIcon(Bitmap bitmap) {
		ADPluginResult tmpPluginResult;
		// The page always receives status "1"/"success" at ADPhotoPlugin.photoUploadCallback, with
		// either the encoded image or the text "null" when no bitmap was made.
		if (bitmap != null) {
			String string = ADPhotoPlugin.convertBitmapToString(bitmap);
			tmpPluginResult = new ADPluginResult("1",
					"success", string);
		} else {
			tmpPluginResult = new ADPluginResult("1",
					"success", "null");
		}

		sendLocalScript(ADPhotoPlugin.photoUploadCallback, tmpPluginResult);
	}

	// -------------------------END 拍照部分---------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Inside ADTabbarActivity, back is handled through exitBy2Click. A standalone page
			// walks back through web history, popping the title stack as onADTitleLeftClick does,
			// and finishes when no history is left.
			if (getParent() != null && getParent() instanceof ADTabbarActivity) {
				exitBy2Click();
			} else {
				// 切记：强制系统不返回，这样会销毁Activity
				if (adWebView.canGoBack()) {
					adWebView.goBack(); // goBack()表示返回WebView的上一页面
					if (adTitleList.size() > 1) {
						// 向后回退一级，就移除最后一个
						adTitleList.removeLast();
					}

					if (!adTitleList.isEmpty())
						setADTitle(adTitleList.get(adTitleList.size() - 1));
				} else {
					finish(); // 结束
				}
			}
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
		// Returning true consumes the back key, so the system does not finish the activity on its
		// own.
		return true;
	}
}
