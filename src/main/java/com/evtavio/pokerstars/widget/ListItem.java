package com.evtavio.pokerstars.widget;

import com.evtavio.pokerstars.dialog.DialogListItem;

/**
 * A row of a widget list: one label per column (labels[0] is the one shown where a single text
 * fits) and the value the native side reads and sets.
 */
public class ListItem extends DialogListItem {
	public String[] labels;

	public ListItem(String label, String value, String hint) {
		super(label, value, hint);
		labels = new String[] { label };
	}

	public ListItem(String[] labels, String value) {
		super(labels[0], value, null);
		this.labels = labels;
	}
}
