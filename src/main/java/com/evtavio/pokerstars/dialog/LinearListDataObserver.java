/*
 * Rebuilds a LinearListView's child views from its adapter whenever the adapter reports a change,
 * and removes them all when the adapter is invalidated.
 */
package com.evtavio.pokerstars.dialog;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.com.R;

class LinearListDataObserver extends DataSetObserver
{
	private final LinearListView listView;

	LinearListDataObserver(LinearListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void onChanged()
	{
		this.listView.removeAllViews();
		View child;
		for (int i = 0; i < this.listView.adapter.getCount(); ++i)
		{
			// A one-pixel divider goes between rows, not before the first one, so 3 items give
			// row, divider, row, divider, row.
			if (i > 0)
			{
				child = new View(this.listView.getContext());
				child.setBackgroundResource(R.color.DividerColor);
				this.listView.addView(child, ViewGroup.LayoutParams.FILL_PARENT, 1);
			}
			child = this.listView.adapter.getView(i, null, this.listView);
			child.setId(i);
			child.setBackgroundResource(android.R.drawable.list_selector_background);
			this.listView.addView(child);
			child.setOnClickListener(this.listView);
		}
		// The old selection points at rows that were just discarded, so it is reset to none.
		this.listView.selectedItem = "";
		this.listView.selectedIndex = -1;
		super.onChanged();
	}

	@Override
	public void onInvalidated()
	{
		this.listView.removeAllViews();
		super.onInvalidated();
	}
}
