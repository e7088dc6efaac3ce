package com.evtavio.pokerstars.compat;

import android.view.ViewConfiguration;

/**
 * Only reached from ViewConfigCompat when the SDK level is 14 or above.
 */
class ViewConfigCompatImpl {
	
	/** Requires Ice Cream Sandwich upwards */
	public boolean hasPermanentMenuKey(ViewConfiguration configuration) {
		return configuration.hasPermanentMenuKey();
	}
}
