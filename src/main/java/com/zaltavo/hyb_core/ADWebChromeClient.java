package com.zaltavo.hyb_core;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Answers a page's file input: a chooser (request 2) of the files on the device, with taking a
 * photo offered beside them; the photo's place is kept in imageUri.
 */
public class ADWebChromeClient extends WebChromeClient {
	/** Where the photo offered in the last chooser is written. */
	public static Uri imageUri;
	private final ZaltavoHyb hyb;

	public ADWebChromeClient(ZaltavoHyb hyb) {
		this.hyb = hyb;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		hyb.mFilePathCallback = filePathCallback;
		openChooser();
		return true;
	}

	/** The file input before Lollipop. */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		hyb.mUploadMessage = uploadMsg;
		openChooser();
	}

	private void openChooser() {
		File photo = new File(hyb.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		imageUri = FileProvider.getUriForFile(hyb, hyb.getPackageName() + ".fileprovider", photo);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent files = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
		Intent chooser = Intent.createChooser(files, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		hyb.startActivityForResult(chooser, 2);
	}
}
