/*
 * Table of label and value text rows that can be filled from arrays or from DialogContent and
 * exported back to it. setEntries and importFrom store the arrays and call refreshRows.
 * refreshRows removes all rows and inflates one row per name, putting the name in the "left" view
 * and the value in the "right" view, both converted by PokerStarsApp.toSpanned.
 */
package com.evtavio.pokerstars.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import java.util.ArrayList;

public class NameValueTable extends TableLayout
{
	private String[]	names;

	private String[]	values;

	public NameValueTable(Context context)
	{
		super(context);
	}

	public NameValueTable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void refreshRows()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		removeAllViews();

		// Loops over names, so values must be at least as long as names.
		for (int i = 0; i < names.length; ++i)
		{
			TableRow newRow = (TableRow) inflater.inflate(R.layout.namevaluetable_row, null);
			((TextView) newRow.findViewWithTag("left")).setText(PokerStarsApp.toSpanned(names[i]));
			((TextView) newRow.findViewWithTag("right")).setText(PokerStarsApp.toSpanned(values[i]));
			addView(newRow);
		}
	}

	public DialogContent exportTo(DialogContent content)
	{
		if (values != null)
		{
			// Replaces content.items only when values were set; otherwise content comes back
			// unchanged.
			content.items = new ArrayList<DialogListItem>();

			for (int i = 0; i < values.length; ++i)
				content.items.add(new DialogListItem(names[i], values[i], null));
		}

		return content;
	}

	public void setEntries(String[] names, String[] values)
	{
		this.names = names;
		this.values = values;

		refreshRows();
	}

	public void importFrom(DialogContent content)
	{
		// content.items must be non-null and hold DialogListItem objects.
		values = new String[content.items.size()];
		names = new String[content.items.size()];
		for (int i = 0; i < values.length; ++i)
		{
			values[i] = ((DialogListItem) content.items.get(i)).value;
			names[i] = ((DialogListItem) content.items.get(i)).label;
		}

		refreshRows();
	}
}
