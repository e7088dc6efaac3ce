package com.evtavio.pokerstars.compat;

import android.graphics.Paint;
import android.view.View;

/**
 * Only reached from ViewCompat after its API checks (11 for the layer type, 9 for the flag).
 */
class ViewCompatImpl {
	
	/** Requires HoneyComb upwards */
	public void setLayerType(View view, int type, Paint paint) {
		view.setLayerType(type, paint);
	}
	
	/** Requires GingerBread upwards: touches reach the view only while no other window covers it */
	public void setFilterTouchesWhenObscured(View view, boolean filter) {
		view.setFilterTouchesWhenObscured(filter);
	}
}
