/*
 * Shows a fixed list of results that native code builds from an items handle, using the browse
 * layout without paging. setParameters converts the handle through prepareItems and installs the
 * result, using a one-entry list holding null when nothing comes back. Taps open a table by
 * position or signal a tournament with its server and id.
 */
package com.evtavio.pokerstars.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class ResultsFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

	ItemsAdapter adapter;
	long cppFacade;
	
	/**
	 * Single null entry used when no results come back, so the list holds one row instead of none.
	 */
	ListItem[] emptyItemList = new ListItem[] { null };
	
	
	
	native private long createCPPFacade();
	native private void destroyCPPFacade(long handle);
	private native ListItem[] prepareItems(long handle, long itemsHandle);
	native private void openTable(long handle, int index);
	
	
	
	/**
	 * Needs onCreateView to have run first, since cppFacade and adapter are set there.
	 */
	public void setParameters(long itemsHandle) {
		ListItem[] items = prepareItems(cppFacade, itemsHandle);
		adapter.setItems(items.length > 0 ? items : emptyItemList);
		adapter.notifyDataSetChanged();
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		cppFacade = createCPPFacade();
		
		adapter = new ItemsAdapter(getActivity(), true);
		
		View contentView = inflater.inflate(R.layout.browsefragment, container, false);
		PokerStarsApp.getInstance().localizeView(contentView);
		
		ListView listView = (ListView)contentView.findViewById(R.id.list);
		listView.setAdapter(adapter);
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
			openTable(cppFacade, position);
		} else if (item instanceof ListItemTournament) {
			ListItemTournament itemTournament = (ListItemTournament)item;
			fireFragmentSignal(SIGNAL_SHOW_TOURNAMENT, itemTournament.server, itemTournament.id);
		}
	}


	
}
