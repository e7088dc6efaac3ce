package com.evtavio.pokerstars.compat;

import android.os.Build;
import android.view.View;

/**
 * View transparency. Each method checks the SDK level first, so on older versions the call is
 * skipped without error.
 */
public abstract class ViewAlphaHelper {

	/** For use on HoneyComb upwards, older OS versions do nothing */
	public static void setAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(alpha);
		}
	}

	/** Makes the view's background see-through, so what lies below shows */
	public static void applyTransparency(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setAlpha(0);
		}
	}
}
