/*
 * Keeps a LinearListView's children in step with its adapter: a change rebuilds every row and
 * clears the selection, and an invalidation empties the view. Row clicks go to the list view
 * itself.
 */
package com.evtavio.pokerstars.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.com.R;

class AdapterObserver extends DataSetObserver {
	private final LinearListView listView;

	AdapterObserver(LinearListView listView) {
		this.listView = listView;
	}

	/**
	 * Rebuilds every row from the adapter, with a one-pixel divider before each row except the
	 * first.
	 */
	@Override
	public void onChanged() {
		listView.removeAllViews();
		for (int i = 0; i < listView.adapter.getCount(); ++i) {
			if (i > 0) {
				View divider = new View(listView.getContext());
				divider.setBackgroundResource(R.color.DividerColor);
				listView.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			View row = listView.adapter.getView(i, null, listView);
			row.setId(i);
			listView.addView(row);
			row.setOnClickListener(listView);
		}
		// The old row views are gone, so the selection resets to none: no view, an empty item and
		// index -1.
		listView.selectedView = null;
		listView.selectedItem = "";
		listView.selectedIndex = -1;
		super.onChanged();
	}

	@Override
	public void onInvalidated() {
		listView.removeAllViews();
		super.onInvalidated();
	}
}
