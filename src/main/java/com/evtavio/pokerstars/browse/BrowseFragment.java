/*
 * Shows a paged list of items fetched through a native handle. refreshItems clears the list and
 * asks for the item count. _itemCountUpdated then requests up to maxItems entries, and
 * _itemsUpdated installs them. Scrolling to the end while more exist raises maxItems by 25 and
 * requests again, and itemsRequested and itemsDisplayed keep one request in flight at a time. Each
 * resume resets the page size and refreshes; taps open a table by position or signal a tournament.
 */
package com.evtavio.pokerstars.browse;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class BrowseFragment extends BaseDialogFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	static final int MAXITEMS_INITIAL = 25;
	static final int MAXITEMS_INCREMENT = 25;
	
	ItemsAdapter adapter;
	int maxItems = MAXITEMS_INITIAL;
	/**
	 * Total last reported to _itemCountUpdated; onScroll stops asking for more once the list's
	 * total count equals it.
	 */
	int availableItems;
	/**
	 * itemsRequested is true while an item request is outstanding; itemsDisplayed is true once a
	 * result has been shown since the last refresh.
	 */
	boolean itemsRequested, itemsDisplayed;
	long cppFacade;
	
	
	
	native private long createCPPFacade();
	native private void requestItemCount(long handle);
	native private void requestItems(long handle, int maxItems);
	native private void pauseCPPFacade(long handle);
	native private void resumeCPPFacade(long handle);
	native private void openTable(long handle, int index);
	native private void destroyCPPFacade(long handle);
	native final void setSortValue(byte sortValue);
	native private String[] getSortLabels();
	native private byte[] getSortValues();
	native private byte getSortCurrent();
	
	
	
	protected void _itemCountUpdated(int availableItems) {
		this.availableItems = availableItems;
		// After items are shown, a count update only stores the new total; items are fetched here
		// just for the first count after a refresh.
		if (!itemsDisplayed) {
			itemsRequested = true;
			requestItems(cppFacade, maxItems);
		}
	}
	
	
	
	public void refreshItems() {
		itemsRequested = false;
		itemsDisplayed = false;
		// Clearing the items and showing the more row gives a placeholder while the count and
		// items are fetched again.
		adapter.setItems(null);
		adapter.setHasMoreRow(true);
		adapter.notifyDataSetChanged();
		requestItemCount(cppFacade);
	}
	
	
	
	protected void _itemsUpdated(ListItem[] items) {
		adapter.setItems(items);
		adapter.setHasMoreRow(false);
		adapter.notifyDataSetChanged();
		itemsDisplayed = true;
		itemsRequested = false;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		cppFacade = createCPPFacade();
		
		adapter = new ItemsAdapter(getActivity(), false);
		
		View contentView = inflater.inflate(R.layout.browsefragment, container, false);
		PokerStarsApp.getInstance().localizeView(contentView);
		
		ListView listView = (ListView)contentView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		return contentView;
		
	}
	
	
	
	@Override
	public void onDestroy() {
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}



	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListItem item = (ListItem)adapter.getItem(position);
		
		if (item instanceof ListItemTable) {
			// openTable receives the list position, not the item's own id.
			openTable(cppFacade, position);
		} else if (item instanceof ListItemTournament) {
			ListItemTournament itemTournament = (ListItemTournament)item;
			fireFragmentSignal(SIGNAL_SHOW_TOURNAMENT, itemTournament.server, itemTournament.id);
		}
	}



	@Override
	public void onPause() {
		pauseCPPFacade(cppFacade);
		super.onPause();
	}



	@Override
	public void onResume() {
		super.onResume();
		resumeCPPFacade(cppFacade);		
		// Resuming starts again from the first page: 25 items and a total of zero until the count
		// arrives.
		maxItems = MAXITEMS_INITIAL;
		availableItems = 0;
		refreshItems();
	}



	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 25 rows shown, 40 available, and the last row visible (first 20 + visible 5 >=
		// 25). maxItems becomes 50 and one request is sent, and later scroll events are ignored
		// until _itemsUpdated clears itemsRequested.
		if (!itemsRequested && itemsDisplayed) {
			if (totalItemCount != availableItems) {
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					adapter.setHasMoreRow(true);
					adapter.notifyDataSetChanged();
					maxItems += MAXITEMS_INCREMENT;
					itemsRequested = true;
					requestItems(cppFacade, maxItems);
				}
			}
		}
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
	
	public void sortItems() {
		String[] availableLabels = getSortLabels();
		byte[] availableValues = getSortValues();
		byte sortCurrent = getSortCurrent();
		
		// Stays -1 when the current value is not among the offered values, so the dialog shows no
		// option as checked.
		int checkedItem = -1;
		for (int i = 0; i < availableValues.length; ++i) {
			if (availableValues[i] == sortCurrent) {
				checkedItem = i;
				break;
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(null);
		// Labels and values are read as matching arrays, so label i pairs with availableValues[i];
		// the listener gets the values array with this fragment.
		builder.setSingleChoiceItems(availableLabels, checkedItem, new SortOptionListener(this, availableValues));
		buildAndShow(builder);
	}
}
