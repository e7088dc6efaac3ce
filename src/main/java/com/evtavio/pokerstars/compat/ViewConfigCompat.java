package com.evtavio.pokerstars.compat;

import android.os.Build;
import android.view.ViewConfiguration;

public abstract class ViewConfigCompat {

	/** API level 10 and below always report a menu key, API levels 11 to 13 never do */
	public static boolean hasPermanentMenuKey(ViewConfiguration configuration) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return true;
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return false;
		} else {
			// Only API 14 and above reach the real query, matching the Impl requirement.
			return new ViewConfigCompatImpl().hasPermanentMenuKey(configuration);
		}
	}
	
}
