package com.zaltavo.hyb_core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltavo.hyb_plugin.ADPluginManager;

/**
 * The hybrid page's web view: JavaScript on, the hybrid screen told when a page has loaded, file
 * inputs through ADWebChromeClient, and the bridge "ADHyb": a page calls
 * ADHyb.exec(plugin, action, jsonArgs) and the plugin runs on the main thread.
 */
public class ADWebView extends WebView {
	/** The name the bridge has in the page. */
	public static final String BRIDGE = "ADHyb";
	private boolean goBack;

	public ADWebView(final Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		final ZaltavoHyb hyb = (ZaltavoHyb) context;
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hyb.onPageLoaded(url);
			}
		});
		setWebChromeClient(new ADWebChromeClient(hyb));
		addJavascriptInterface(new Bridge(new ADPluginManager(hyb, this)), BRIDGE);
	}

	/** Lets pages be kept in the web view's cache, of up to the given megabytes; 0 turns it off. */
	@SuppressWarnings("deprecation")
	public void enableWVCache(int megabytes) {
		WebSettings settings = getSettings();
		settings.setAppCacheEnabled(megabytes > 0);
		settings.setAppCacheMaxSize(megabytes * 1024L * 1024L);
		settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
		settings.setCacheMode(megabytes > 0 ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
	}

	/** Whether the page now loading is reached by going back. */
	public void isGoBack(boolean goBack) {
		this.goBack = goBack;
	}

	/** What the page reaches as ADHyb. */
	public static class Bridge {
		private final ADPluginManager manager;
		private final Handler main = new Handler(Looper.getMainLooper());

		Bridge(ADPluginManager manager) {
			this.manager = manager;
		}

		@JavascriptInterface
		public void exec(final String plugin, final String action, final String jsonArgs) {
			main.post(new Runnable() {
				@Override
				public void run() {
					manager.exec(plugin, action, jsonArgs);
				}
			});
		}
	}
}
