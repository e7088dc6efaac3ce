/*
 * Forwards to Bitmap.setHasAlpha and is reached only after BitmapCompat's API level 12 check.
 */
package com.evtavio.pokerstars.compat;

import android.graphics.Bitmap;

class BitmapCompatImpl {
	
	/** Requires API level 12 upwards */
	public void setHasAlpha(Bitmap bitmap, boolean hasAlpha) {
		bitmap.setHasAlpha(hasAlpha);
	}
}
