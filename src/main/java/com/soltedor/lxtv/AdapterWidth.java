/*
 * Resizes bitmaps to sizes derived from the screen size stored in SplashScreen, which must be set
 * before any call.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scales pictures to a share of the screen.
 */
public class AdapterWidth {

	/** Scales to a part of the screen's width, keeping the picture's proportions. */
	public static Bitmap formatbitmap(Bitmap bitmap, int parts) {
		// Integer division: a screen 720 px wide and parts 3 give 240, and a 400×300 picture then
		// gets height 240*300/400 = 180. The floor of 1 keeps createScaledBitmap from receiving a
		// zero size.
		int width = Math.max(1, SplashScreen.screenwidth_px / parts);
		int height = Math.max(1, width * bitmap.getHeight() / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Scales to a part of the screen's width and a part of its height. */
	public static Bitmap formatHW(Bitmap bitmap, int widthParts, int heightParts) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, SplashScreen.screenwidth_px / widthParts),
				Math.max(1, SplashScreen.screenheight_px / heightParts), true);
	}

	public static Bitmap formatHWById(int resId, int widthParts, int heightParts, Context context) {
		return formatHW(BitmapFactory.decodeResource(context.getResources(), resId), widthParts, heightParts);
	}
}
