/*
 * Calls invalidateOptionsMenu, reached only through MenuCompat's API level 11 check.
 */
package com.evtavio.pokerstars.compat;

import android.app.Activity;

class MenuCompatImpl {
	
	/** Requires HoneyComb upwards */
	public void invalidate(Activity activity) {
		activity.invalidateOptionsMenu();
	}
}
