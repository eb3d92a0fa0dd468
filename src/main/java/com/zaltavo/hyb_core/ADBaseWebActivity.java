/*
 * An activity base class that drives a stack of web views held by ADViewManager, whose top entry
 * is the one every method acts on. It loads URLs after a network check, optionally choosing a
 * WebView cache mode from a per-URL marker in ADCacheManager. It runs forward and back page
 * transitions by copying the current web view into the overlay ImageView and animating the two
 * against each other. It sends plugin results to the page as escaped javascript: URLs and maps the
 * back key onto web history. It also passes file-picker results to upload callbacks held by the
 * superclass. onCreate must run first, because it builds the manager and the animations that the
 * other methods use.
 */
package com.zaltavo.hyb_core;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltavo.activities.R;
import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.utils.MD5;

import java.util.HashMap;

public class ADBaseWebActivity extends ZaltavoHyb {

	/** 根视图*/
	public FrameLayout mRootView = null;  
	/** 缓存视图*/
	public ImageView mImgCache = null;
	/** webview管理*/
	public ADViewManager mADViewManager;
	
	/******************************动画效果********************************/
	private Animation mAniIn,mAniOut,mAniBackIn,mAniBackOut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{	
			mRootView = (FrameLayout)this.findViewById(R.id.root_view);
			mImgCache = (ImageView)this.findViewById(R.id.img_cacheview);
			mAniIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			mAniOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			mAniBackIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			mAniBackOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
			ADDebugger.LogDeb("have not implement default web layout!");
		}

		// The manager is created before init() so a subclass's init can push web views. Until then
		// the stack is empty and getCurrent returns null.
		mADViewManager = new ADViewManager();
		/**
		 * 执行页面初始化
		 */
		init();
	}

	/**
	 * 加载本地or内嵌url
	 * @param url 请求的url地址
	 */
	@SuppressWarnings("deprecation")
	public void loadUrl(String url) {
		// When offline, it only shows the dialog and loads nothing. When online with an empty
		// stack, it shows a toast instead.
		if (!ADUtils.isNetworkAvailable(this))
		{
			/**没有网络*/
			createAlertDialog("当前网络不可用,请设置后重试!",this,true);
		}
		else
		{
			ADWebView webview = mADViewManager.getCurrent();
			if(webview != null){
				webview.loadUrl(url);
			}else{
				ADToastS("无可用的窗口组件!");
			}
		}
	}
	
	/**
	 * 加载指定url，优先从缓存中加载
	 * @param url -- 请求的url地址
	 * @param config -- 指定url的缓存参数
	 */
	@SuppressWarnings("deprecation")
	public void loadUrlWithCache(String url,ADCacheConfig config){
		ADWebView webview = mADViewManager.getCurrent();
		if (webview != null) {
			
			// The cache key is the MD5 of the full URL. If an entry exists, the page loads with
			// LOAD_CACHE_ELSE_NETWORK. If not and the network is up, it loads with LOAD_NO_CACHE
			// and stores the marker "1" under that key, so the next call for the same URL takes
			// the cached path. If offline with no entry, the dialog appears but loading still goes
			// ahead.
			if (ADCacheManager.getCacheValue(MD5.MD5(url)) != null) {
				/**设置缓存机制*/
				ADDebugger.LogInfo("cache exists");
				webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webview.getSettings().setAppCacheEnabled(true);
			} else {
				if (ADUtils.isNetworkAvailable(this)) {
					ADDebugger.LogInfo("cache not exists");
					webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					ADCacheManager.addCache(MD5.MD5(url), "1", config);
				} else {
					/**没有网络*/
					createAlertDialog("当前网络不可用,请设置后重试!",this,true);
				}
			}
			webview.loadUrl(url);
		}else{
			/**无可用的窗口组件*/
			ADToastS("无可用的窗口组件!");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Only the top web view is destroyed here. Any others left in the stack are not touched.
		ADWebView temp = mADViewManager.getCurrent();
		if(temp != null){
			temp.destroy();
		}
	}

	@Override
	public void startViewForResult() {
		
	}

	@Override
	public void onPageLoaded(String type) {
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void sendLocalScript(String functional, ADPluginResult result) {
		String script = "javascript:" + functional + "('"
				+ escapeJsString(String.valueOf(result.getPluginResult())) + "')";
		ADDebugger.LogDeb("js url--" + script);
		if(mADViewManager.getCurrent() != null){
			mADViewManager.getCurrent().loadUrl(script);
		}
	}

	/**
	 * 将文本转义为 JavaScript 字符串字面量内容
	 * @param value 原始文本
	 * @return 转义后的文本
	 */
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				// %04x gives four lowercase hex digits. A Java char is at most 0xffff, so the
				// escape is always exactly six characters.
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Requires a non-null current web view. It marks a forward step, takes a bitmap of the current
	 * page into mImgCache, and slides the snapshot out while the web view slides in. Then it loads
	 * the new URL into the same web view. mPageAniListener hides the snapshot when the out
	 * animation ends.
	 */
	@Override
	public void startView(String url) {
		/**标记非返回操作*/
		mADViewManager.getCurrent().isGoBack(false);
		/**开始转场动画*/
		mAniOut.setAnimationListener(mPageAniListener);
		mImgCache.setAnimation(mAniOut);
		
		mADViewManager.getCurrent().setAnimation(mAniIn);
		mADViewManager.getCurrent().setDrawingCacheEnabled(true);  
		/**将上一个视图保存为位图*/
		Bitmap map = Bitmap.createBitmap(mADViewManager.getCurrent().getDrawingCache());
		mADViewManager.getCurrent().setDrawingCacheEnabled(false);  
		/**将该位图保存到视图中*/
		mImgCache.setImageBitmap(map);
		mImgCache.setVisibility(View.VISIBLE);
		mAniIn.start();
		mAniOut.start();
		// Loading comes after the snapshot, so the overlay still shows the old page during the
		// slide.
		mADViewManager.getCurrent().loadUrl(url);
	}
	
	/**
	 * 动画添加监听
	 */
	private AnimationListener mPageAniListener = new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mImgCache.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Requires a non-null current web view. The snapshot covers the screen while the web view is
	 * hidden and steps back in its history, so the redraw is not seen. The listener sits on
	 * mAniBackIn, the web view's animation, and not on the overlay's.
	 */
	@Override
	public void backView() {
		/**正进行返回操作*/
		mADViewManager.getCurrent().isGoBack(true);
		mADViewManager.getCurrent().setDrawingCacheEnabled(true);  
		/**将上一个视图保存为位图*/
		Bitmap map = Bitmap.createBitmap(mADViewManager.getCurrent().getDrawingCache());
		mADViewManager.getCurrent().setDrawingCacheEnabled(false); 
		/**将该位图保存到视图中*/
		mImgCache.setImageBitmap(map);
		mImgCache.setVisibility(View.VISIBLE);
		/**当前webview不可见，避免其刷新webview，造成视觉遮挡问题*/
		mADViewManager.getCurrent().setVisibility(View.INVISIBLE);
		/**webview执行返回操作*/
		mADViewManager.getCurrent().goBack();
		mADViewManager.getCurrent().setAnimation(mAniBackIn);
		/**添加监听*/
		mAniBackIn.setAnimationListener(mPageAniBack);
		mImgCache.setAnimation(mAniBackOut);
		mAniBackIn.start();
		mAniBackOut.start();
	}
	
	/**
	 * 添加动画监听
	 */
	private AnimationListener mPageAniBack = new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Ends the back transition by showing the web view again and hiding the snapshot.
			mADViewManager.getCurrent().setVisibility(View.VISIBLE);
			mImgCache.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 获取页面管理对象helper
	 * @return　ADViewManager
	 */
	public ADViewManager getViewManager(){
		return mADViewManager ;
	}

	
	/**
	 * For the back key: with no current view, default handling applies. If the web view has
	 * history, backView runs and the key is consumed. Otherwise clearCache(false) is called and
	 * default handling follows.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		/**按返回键操作*/
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (mADViewManager.getCurrent() == null) {
				return super.onKeyDown(keyCode, event);
			}

			if (mADViewManager.getCurrent().canGoBack()) {
				backView();
				return true;
			} else {
				mADViewManager.getCurrent().clearCache(false);
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 初始化函数
	 */
	public void init() {
		
	}

	/**
	 * 将url参数串解析为键值对
	 * @param url 形如 key=value&key2=value2 的参数串
	 */
	public HashMap<String, String> processUrlParams(String url){
		// Pairs split on "&", then on "=". A missing value maps to "", later duplicate keys
		// overwrite earlier ones, and text after a second "=" is dropped. For example,
		// "a=1&b&a=2=3" gives {a:"2", b:""}. A null url throws at contains.
		HashMap<String, String> params = null;
		params = new HashMap<String, String>();
		if(url.contains("&")){
			/**含有多个参数*/
			String[] temp = url.split("&");
			String[] temp2 ;
			for(String item : temp){
				temp2 = item.split("=");
				params.put(temp2[0]==null?"":temp2[0], temp2.length < 2 || temp2[1]==null?"":temp2[1]);
			}
		}else{
			String[] temp = url.split("=");
			params.put(temp[0]==null?"":temp[0], temp.length < 2 || temp[1]==null?"":temp[1]);
		}
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 is routed to the upload callbacks. If mFilePathCallback is pending,
		// it takes precedence. Otherwise mUploadMessage receives the chosen Uri, or
		// ADWebChromeClient.imageUri when there is no data or the result is not OK, and is then
		// cleared so it fires once.
		if (requestCode == 2) {
			if (null == mUploadMessage && null == mFilePathCallback) {
				return;
			}
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if (null != mFilePathCallback) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (null != mUploadMessage) {
				if (result == null) {
					mUploadMessage.onReceiveValue(ADWebChromeClient.imageUri);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
		}
		// A cancel clears mUploadMessage for any request code, even after the branch above.
		if (resultCode == RESULT_CANCELED) {
			mUploadMessage = null;
			return;
		}
	}
	
	@SuppressWarnings("unused")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		// On cancel, null is delivered and imageUri is reset. On OK with no intent, imageUri is
		// delivered. Otherwise ClipData items are collected, any other outcome falls back to
		// imageUri, and the callback is cleared after every delivery.
		if (requestCode != 2 || null == mFilePathCallback)
			return;

		if (resultCode == RESULT_CANCELED) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
			ADWebChromeClient.imageUri = null;
			return;
		}

		Uri[] result = null;
		if (resultCode == RESULT_OK) {
			if (data == null) {
				result = new Uri[]{ADWebChromeClient.imageUri};
			} else {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				result = null;
				if (clipData != null) {
					result = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						result[i] = item.getUri();
					}
				}
				// A non-null data string replaces the ClipData list with a single-element array.
				if (dataString != null)
					result = new Uri[]{Uri.parse(dataString)};
			}
		}

		if (result != null) { 
			mFilePathCallback.onReceiveValue(result);
			mFilePathCallback = null;
		} else {
			result = new Uri[]{ADWebChromeClient.imageUri};
			mFilePathCallback.onReceiveValue(result);
			mFilePathCallback = null;
		}
	}
}
