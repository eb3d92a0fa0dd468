package com.zaltavo.hyb_core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_plugin.ADPluginResult;

/**
 * The hybrid screen that pages and plugins talk to: it declares the page hooks its web activity
 * implements and keeps the file-upload callbacks a page's file input is waiting on. The camera
 * (request 1) and picker (request 4) results go to onCaptureCompleted.
 */
public abstract class ZaltavoHyb extends ADBaseActivity {
	/** A page's file input before Lollipop, waiting for one file. */
	public ValueCallback<Uri> mUploadMessage;
	/** A page's file input from Lollipop on, waiting for the chosen files. */
	public ValueCallback<Uri[]> mFilePathCallback;

	public abstract void startViewForResult();

	/** A page of the web view has finished loading. */
	public abstract void onPageLoaded(String url);

	/** Calls the page's function with the result as its one (JSON text) argument. */
	public abstract void sendLocalScript(String functional, ADPluginResult result);

	public abstract void startView(String url);

	public abstract void backView();

	/** A photo taken (request 1) or picked (request 4) for a plugin. */
	public void onCaptureCompleted(Intent data, int requestCode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 4)) {
			onCaptureCompleted(data, requestCode);
		}
	}
}
