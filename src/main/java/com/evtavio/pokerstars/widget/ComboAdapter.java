package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The ComboBox's items (ListItems); the box shows the first label of the selected one.
 */
class ComboAdapter extends ArrayAdapter {
	final ComboBox comboBox;

	ComboAdapter(ComboBox comboBox, Context context, int layout) {
		super(context, layout);
		this.comboBox = comboBox;
		setDropDownViewResource(comboBox.itemLayout);
	}
}
