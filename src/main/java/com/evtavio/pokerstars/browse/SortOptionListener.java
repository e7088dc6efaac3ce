/*
 * Stores the sort value at the chosen row's index on BrowseFragment, dismisses the dialog, then
 * refreshes items; values needs one entry for each dialog row.
 */
package com.evtavio.pokerstars.browse;

import android.content.DialogInterface;

class SortOptionListener implements DialogInterface.OnClickListener {
	final BrowseFragment	fragment;
	final byte[]		sortValues;
	
	SortOptionListener(BrowseFragment fragment, byte[] values) {
		this.fragment = fragment;
		this.sortValues = values;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.setSortValue(sortValues[which]);
		dialog.dismiss();
		fragment.refreshItems();
	}
	
}
