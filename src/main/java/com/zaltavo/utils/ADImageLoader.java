package com.zaltavo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zaltavo.config.ADConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Images by URL: from memory or the image folder at once, else fetched in the background and
 * handed to the callback on the main thread (null when it can't be had).
 */
public class ADImageLoader {
	private static final Map<String, Drawable> MEMORY = new HashMap<>();
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface ImageLoaderCallBack {
		void imageLoaded(Drawable drawable);
	}

	public ADImageLoader(Context context) {
		this.context = context;
	}

	/** The image if it is at hand; otherwise null, and the callback gets it later. */
	public Drawable getImage(final ImageLoaderCallBack callBack, final String url) {
		synchronized (MEMORY) {
			if (MEMORY.containsKey(url)) {
				return MEMORY.get(url);
			}
		}
		final File file = new File(ADConfig.FILE_IMG, MD5.MD5(url) + ".png");
		if (file.isFile()) {
			return remember(url, file);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					if (ADUtils.download(file, url)) {
						drawable = remember(url, file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable loaded = drawable;
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoaded(loaded);
					}
				});
			}
		}).start();
		return null;
	}

	private Drawable remember(String url, File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		Drawable drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		if (drawable != null) {
			synchronized (MEMORY) {
				MEMORY.put(url, drawable);
			}
		}
		return drawable;
	}
}
