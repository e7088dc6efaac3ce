/*
 * Caches a row's four text views and icon, kept as the row view's tag.
 */
package com.evtavio.pokerstars.browse;

import android.view.View;
import android.widget.TextView;

class RowHolder {
	View		icon;
	TextView	leftTop;
	TextView	leftBottom;
	TextView	rightTop;
	TextView	rightBottom;
}
