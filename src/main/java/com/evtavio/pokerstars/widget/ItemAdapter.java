/*
 * Adapter behind a LinearListView. The owner fills it with clearItems and addItem, and getView
 * inflates each row from the list's row layout and fills it column by column from the item's
 * labels. Item ids are the positions.
 */
package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a LinearListView. A row is the list's row layout with one column per label: the
 * TextViews text0 and text1; a column without a label is hidden.
 */
public class ItemAdapter extends BaseAdapter {
	final LinearListView listView;
	final LayoutInflater inflater;
	/**
	 * Holds ListItem objects, since getView casts each entry to ListItem.
	 */
	final List items = new ArrayList();

	public ItemAdapter(LinearListView listView, Context context) {
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
	}

	public final void clearItems() {
		items.clear();
	}

	public final void addItem(ListItem item) {
		items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every column is reset below, so text from another
		// item cannot show through.
		View row = convertView != null ? convertView : inflater.inflate(listView.rowLayoutId, parent, false);
		String[] labels = ((ListItem) items.get(position)).labels;
		int[] columns = { R.id.text0, R.id.text1 };
		for (int i = 0; i < columns.length; i++) {
			TextView column = (TextView) row.findViewById(columns[i]);
			// Labels past the second are never shown; a single label hides text1, so {"A"} shows
			// only text0.
			column.setVisibility(i < labels.length ? View.VISIBLE : View.GONE);
			column.setText(i < labels.length ? PokerStarsApp.toSpanned(labels[i]) : null);
		}
		return row;
	}
}
