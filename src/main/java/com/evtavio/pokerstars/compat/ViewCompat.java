package com.evtavio.pokerstars.compat;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

/**
 * Each method checks the SDK level first, so on older versions the call is skipped without error.
 */
public abstract class ViewCompat {

	/** For use on HoneyComb upwards, older OS versions do nothing */
	public static void setLayerType(View view, int type, Paint paint) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ViewCompatImpl().setLayerType(view, type, paint);
		}
	}
	
	
	
	/** For use on GingerBread upwards, older OS versions do nothing */
	public static void setFilterTouchesWhenObscured(View view, boolean filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			new ViewCompatImpl().setFilterTouchesWhenObscured(view, filter);
		}
	}
	
}
