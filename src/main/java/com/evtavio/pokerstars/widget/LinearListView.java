package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtavio.pokerstars.com.R;

import java.util.List;

/**
 * Vertical list of rows built from an ItemAdapter through AdapterObserver. A row's view id must
 * equal its adapter index, because onClick and setSelectedItem use it as one.
 */
public class LinearListView extends LinearLayout implements View.OnClickListener {
	View selectedView;
	int rowLayoutId = R.layout.simple_list_row_1;
	int selectedColor;

	AdapterObserver adapterObserver = new AdapterObserver(this);
	ItemAdapter adapter;
	LinearListListener onItemClickListener;

	String selectedItem = "";
	int selectedIndex = -1;

	public LinearListView(Context context) {
		super(context);
		initView();
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		selectedColor = getResources().getColor(R.color.LinearListSelection);
	}

	/**
	 * Clears the current adapter and sets the new items list for the list view.
	 * The 2 lists must be the same size. rawValues and labels must be the
	 * concrete raw item values and descriptions, respectively.
	 * @param rawValues
	 * @param labels
	 */
	public final void setItems(List rawValues, List labels) {
		adapter = getArrayAdapter();
		adapter.clearItems();

		// Loops over rawValues, so labels needs at least as many entries, each a String[].
		for (int i = 0; i < rawValues.size(); i++) {
			adapter.addItem(new ListItem((String[]) labels.get(i), (String) rawValues.get(i)));
		}
		adapter.notifyDataSetChanged();

		setEnabled((labels.size() > 0) ? true : false);
	}

	public ItemAdapter getArrayAdapter() {
		if (adapter == null) {
			adapter = new ItemAdapter(this, getContext());
			adapter.registerDataSetObserver(adapterObserver);
			// Builds rows right away, so an empty list is laid out before any items arrive.
			adapterObserver.onChanged();
		}
		return adapter;
	}

	public int getItemCounts() {
		// The adapter must already exist, through setItems or getArrayAdapter.
		return adapter.getCount();
	}

	/**
	 * This method returns the selected index of list. 
	 * Return -1 if no item selected.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public void onClick(View view) {
		if (selectedView != null) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
		}
		selectedView = view;
		selectedIndex = view.getId();
		selectedItem = ((ListItem) adapter.getItem(selectedIndex)).value;
		view.setBackgroundColor(selectedColor);

		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this);
		}
	}

	public void setOnItemClickListener(LinearListListener listener) {
		this.onItemClickListener = listener;
	}

	public void setRowLayoutId(int id) {
		rowLayoutId = id;
	}

	/**
	 * Selects the item at the given index by calling setSelectedItem(String).
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// Only the lower bound is checked. index must be below getItemCounts().
		if (adapter.getCount() > 0 && index >= 0)
			setSelectedItem(((ListItem) adapter.getItem(index)).value);
	}

	public void setSelectedItem(String value) {
		this.selectedItem = value;
		if (selectedView != null) {
			selectedView.setBackgroundResource(0);
		}
		// Find the row holding this value and highlight it
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((ListItem) adapter.getItem(i)).value.equals(value)) {
				selectedIndex = i;
				selectedView = findViewById(i);
				selectedView.setBackgroundColor(selectedColor);
			}
		}
	}

	public void setSelectedItemColor(int color) {
		selectedColor = color;
	}
}
