/*
 * Vertical layout that shows the rows of an ArrayAdapter of DialogListItem objects and keeps one
 * row highlighted as the selection. The adapter is created on the first getArrayAdapter call and
 * observed by LinearListDataObserver. onClick handles a row click by looking up the item through
 * the clicked view's id, so row view ids must equal adapter positions.
 */
package com.evtavio.pokerstars.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

/**
 * List-like view that lays out its adapter items in a vertical LinearLayout and tracks a single selected item.
 */
public class LinearListView extends LinearLayout implements View.OnClickListener, AdapterProvider
{
	ArrayAdapter			adapter;
	LinearListItemClickListener	itemClickListener;
	View					selectedView;
	/**
	 * Pressed-state drawable from the platform list selector, reused as the background of the
	 * selected row.
	 */
	Drawable				selectedDrawable;
	LinearListDataObserver	adapterObserver	= new LinearListDataObserver(this);
	String					selectedItem	= "";
	/**
	 * Stays -1, with selectedItem "", until a selection is made.
	 */
	int						selectedIndex	= -1;

	public LinearListView(Context context)
	{
		super(context);
		initView();
	}

	public LinearListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		setOrientation(VERTICAL);

		// Setting the pressed and focused states makes getCurrent() return the pressed highlight
		// instead of the idle background.
		StateListDrawable background = (StateListDrawable) getContext().getResources().getDrawable(android.R.drawable.list_selector_background);
		background.setState(new int[] { android.R.attr.state_window_focused, android.R.attr.state_enabled, android.R.attr.state_focused,
			android.R.attr.state_pressed });
		selectedDrawable = background.getCurrent();
	}

	public ArrayAdapter getArrayAdapter()
	{
		if (adapter == null)
		{
			adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.registerDataSetObserver(adapterObserver);
			// Fires the observer once, so the view syncs with the new, empty adapter.
			adapterObserver.onChanged(); // hack to run initial sync for very first adapter assignment
		}
		return adapter;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public String getSelectedItem()
	{
		return selectedItem;
	}

	@Override
	public void onClick(View view)
	{
		if (selectedView != null)
			selectedView.setBackgroundResource(android.R.drawable.list_selector_background);
		
		selectedView = (view);
		selectedIndex = view.getId();
		// Fails with ClassCastException unless the adapter holds DialogListItem objects.
		selectedItem = ((DialogListItem) adapter.getItem(selectedIndex)).value;

		view.setBackgroundDrawable(selectedDrawable);
		
		if (itemClickListener != null)
			itemClickListener.onItemClick(this);
	}

	public void setOnItemClickListener(LinearListItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		// Requires getArrayAdapter to have run first, or adapter is null. A negative index or an
		// empty adapter is ignored, while an index past the end throws from getItem.
		if (adapter.getCount() > 0 && selectedIndex >= 0)
			setSelectedItem(((DialogListItem) adapter.getItem(selectedIndex)).value);
	}

	public void setSelectedItem(String item)
	{
		// The last matching item wins because the scan does not stop at a match. With no match,
		// selectedIndex keeps its old value and no row stays highlighted, though selectedItem
		// holds the new string.
		selectedItem = item;
		
		if (selectedView != null)
			selectedView.setBackgroundResource(android.R.drawable.list_selector_background);
		
		// search item using linear scan over adapter items
		for (int i=0;i<adapter.getCount();i++)
			if ((((DialogListItem) adapter.getItem(i)).value).equals(item))
			{
				selectedIndex = i;
				selectedView = findViewById(i);
				selectedView.setBackgroundDrawable(selectedDrawable);
			}
	}
}
