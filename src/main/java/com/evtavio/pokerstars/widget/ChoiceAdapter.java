package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of the ComboBox's choice popup: one label each, without the placeholder.
 */
class ChoiceAdapter extends ArrayAdapter<String> {
	final ComboBox comboBox;

	ChoiceAdapter(ComboBox comboBox, Context context, int itemLayout, List<String> labels) {
		super(context, itemLayout, labels);
		this.comboBox = comboBox;
	}
}
