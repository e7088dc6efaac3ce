package com.evtavio.pokerstars.compat;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * Callers need no version check because the SDK test happens here.
 */
public abstract class BitmapCompat {

	/** For use on API level 12 upwards, older OS versions do nothing */
	public static void setBitmapAlpha(Bitmap bitmap, boolean hasAlpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			new BitmapCompatImpl().setHasAlpha(bitmap, hasAlpha);
		}
	}
}
