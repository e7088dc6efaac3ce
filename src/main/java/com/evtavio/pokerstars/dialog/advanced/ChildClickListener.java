package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A tap on a ticket chooses it and tells the native dialog.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final TournTicketListDialog dialog;

	ChildClickListener(TournTicketListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		dialog.adapter.setListIndex(childPosition);
		dialog.sendClick(dialog.cppDialogHandle, "list");
		return true;
	}
}
