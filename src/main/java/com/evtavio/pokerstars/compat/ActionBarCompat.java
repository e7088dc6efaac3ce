/*
 * Runs action bar setup only on Honeycomb or later: getTitleView returns setupActionBar's view for
 * false and null on older versions, while clearActionBar passes true and ignores the result.
 */
package com.evtavio.pokerstars.compat;

import android.app.Activity;
import android.os.Build;
import android.widget.TextView;

public abstract class ActionBarCompat {

	public static TextView getTitleView(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new ActionBarImpl().setupActionBar(activity, false);
		}
		return null;
	}
	
	
	
	public static void clearActionBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ActionBarImpl().setupActionBar(activity, true);
		}
	}
	
}
