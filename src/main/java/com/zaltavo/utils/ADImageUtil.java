package com.zaltavo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icon bitmaps: drawing a drawable into one, tinting one, and wrapping one for a button.
 */
public class ADImageUtil {

	/** The drawable drawn at its bounds' size (its own size when it has no bounds). */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		int width = drawable.getBounds().width() > 0 ? drawable.getBounds().width() : Math.max(1, drawable.getIntrinsicWidth());
		int height = drawable.getBounds().height() > 0 ? drawable.getBounds().height() : Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A new bitmap in which every pixel that shows takes the colour, keeping its transparency. */
	public static Bitmap replaceBitmapColor(Bitmap bitmap, int color) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int alpha = Color.alpha(pixels[i]);
			if (alpha != 0) {
				pixels[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
			}
		}
		Bitmap tinted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		tinted.setPixels(pixels, 0, width, 0, 0, width, height);
		return tinted;
	}

	/** The bitmap as a drawable whose bounds are its size, ready for a compound drawable. */
	public static Drawable bitmap2Drawable(Context context, Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}
}
