package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogStateItem;

import java.util.ArrayList;

/**
 * Widget used for displaying simple name - value pairs.
 */
public class NameValueTable extends TableLayout {
	private String[] values;
	private String[] names;

	public NameValueTable(Context context) {
		super(context);
	}

	public NameValueTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rows are rebuilt from scratch. values must be at least as long as names, and names must be
	 * set first.
	 */
	private void refreshRows() {
		TableRow row;

		removeAllViews();
		for (int row_idx = 0; row_idx < names.length; row_idx++) {
			row = (TableRow) inflate(getContext(), R.layout.namevaluetable_row, null);
			((TextView) row.findViewWithTag("left")).setText(PokerStarsApp.toSpanned(names[row_idx]));
			((TextView) row.findViewWithTag("right")).setText(PokerStarsApp.toSpanned(values[row_idx]));

			addView(row);
		}
	}

	/**
	 * This method will load current table data to the input dialog. The dialog's items will hold the data from
	 * the table.
	 * 
	 * @param dialog the dialog state to fill
	 * @return the dialog with the table's data within
	 */
	public final DialogStateItem fillDialog(DialogStateItem dialog) {
		// Stores each pair as a ListItem with the name as label and the value as value. Without
		// data, dialog.items is left untouched.
		if (values != null) {
			dialog.items = new ArrayList<ListItem>();
			for (int i = 0; i < values.length; i++)
				dialog.items.add(new ListItem(names[i], values[i], null));
		}

		return dialog;
	}

	/**
	 * Refresh the table with new values.
	 * 
	 * @param names the values to be written in the left column 
	 * @param values the values corresponding to the names written in the right column
	 */
	public final void setData(String[] names, String[] values) {
		this.names = names;
		this.values = values;

		refreshRows();
	}

	/**
	 * Refill table's data with dialog data.
	 * 
	 * @param dialog a dialog state holding table related data
	 */
	public final void loadFromDialog(DialogStateItem dialog) {
		// Inverse of fillDialog: labels[0] becomes the name and value the value.
		this.values = new String[dialog.items.size()];
		this.names = new String[dialog.items.size()];
		for (int i = 0; i < this.values.length; i++) {
			this.values[i] = ((ListItem) dialog.items.get(i)).value;
			this.names[i] = ((ListItem) dialog.items.get(i)).labels[0];
		}
		refreshRows();
	}
}
