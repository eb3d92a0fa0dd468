package com.zaltavo.adplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * A page's photo: "takePhoto" opens the camera (request 1), "pickPhoto" the gallery (request 4).
 * The hybrid screen hands the result back, and the page's callback gets a small JPEG in base64.
 */
public class ADPhotoPlugin extends ADPlugin {
	/** The longest side of the thumbnail a page gets. */
	private static final int THUMBNAIL_SIZE = 240;
	/** Where the camera writes the photo being taken. */
	public static String mGoodsImagePath;
	/** The page's function that gets the photo. */
	public static String photoUploadCallback;

	public interface afterPickPic {
		void doAfterPickByUri(Uri uri);
	}

	@Override
	public void execute(String action, String jsonArgs, ADPluginResult result) {
		photoUploadCallback = result == null ? null : result.getPluginResult().optString("adcallback", null);
		if ("takePhoto".equals(action)) {
			File photo = new File(ctx.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			mGoodsImagePath = photo.getAbsolutePath();
			Uri output = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", photo);
			ctx.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
					.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
		} else if ("pickPhoto".equals(action)) {
			ctx.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
		}
	}

	/** The bitmap as base64 JPEG text; "" for none. */
	public static String convertBitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** A thumbnail of the image file, or null when it can't be read. */
	public static Bitmap makeSmallPic(String path, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A thumbnail of the image behind the uri, or null when it can't be read. */
	public static Bitmap makeSmallPic(Uri uri, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inSampleSize = sampleSize(options);
			options.inJustDecodeBounds = false;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Hands the gallery's chosen image to cb. */
	public static void getPickPic(Intent data, Activity activity, afterPickPic cb) {
		if (data != null && data.getData() != null) {
			cb.doAfterPickByUri(data.getData());
		}
	}

	private static int sampleSize(BitmapFactory.Options options) {
		int size = 1;
		while (Math.max(options.outWidth, options.outHeight) / (size * 2) >= THUMBNAIL_SIZE) {
			size *= 2;
		}
		return size;
	}
}
