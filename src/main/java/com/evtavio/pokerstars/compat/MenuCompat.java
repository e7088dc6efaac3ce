package com.evtavio.pokerstars.compat;

import android.app.Activity;
import android.os.Build;

public abstract class MenuCompat {

	/** Force a call to onCreateOptionsMenu next time the menu is displayed */
	public static void invalidateMenu(Activity activity) {
		// Below API 11 this call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new MenuCompatImpl().invalidate(activity);
		}
	}
	
}
