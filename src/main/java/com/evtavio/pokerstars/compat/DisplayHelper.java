package com.evtavio.pokerstars.compat;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;

/**
 * Display size, on every OS version.
 */
public abstract class DisplayHelper {

	/** Fills size with the display's width and height in pixels */
	@SuppressWarnings("deprecation")
	public static void getDisplaySize(Display display, Point size) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.set(display.getWidth(), display.getHeight());
		}
	}
}
