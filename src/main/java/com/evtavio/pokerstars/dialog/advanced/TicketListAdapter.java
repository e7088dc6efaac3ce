package com.evtavio.pokerstars.dialog.advanced;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

/**
 * The groups are the choices of the native list "radio", shown as radio buttons; the expanded group
 * is the chosen one and holds the rows of the native list "list" (the tickets), one of which can be
 * chosen.
 */
class TicketListAdapter extends BaseExpandableListAdapter {
	final TournTicketListDialog dialog;
	int radioIndex = -1;
	int listIndex = -1;
	/**
	 * While set, expanding a group chooses it.
	 */
	boolean radioEnabled = true;
	/**
	 * While cleared, no ticket counts as chosen.
	 */
	boolean listEnabled = true;

	TicketListAdapter(TournTicketListDialog dialog) {
		this.dialog = dialog;
	}

	final int getListIndex() {
		return listEnabled ? listIndex : -1;
	}

	final int getRadioIndex() {
		return radioIndex;
	}

	final void setListEnabled(boolean enabled) {
		listEnabled = enabled;
	}

	final void setRadioEnabled(boolean enabled) {
		radioEnabled = enabled;
	}

	final void setRadioIndex(int index) {
		radioIndex = index;
	}

	/**
	 * A ticket was chosen.
	 */
	final void setListIndex(int index) {
		listIndex = index;
		listEnabled = true;
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		if (radioEnabled && groupPosition != radioIndex) {
			// Only the chosen group stays open; its ticket choice starts empty.
			for (int i = 0; i < getGroupCount(); i++) {
				if (i != groupPosition) {
					dialog.expandableListView.collapseGroup(i);
				}
			}
			radioIndex = groupPosition;
			listIndex = -1;
			notifyDataSetChanged();
			if (!dialog.suppressEvents) {
				dialog.sendClick(dialog.cppDialogHandle, "radio");
			}
		}
	}

	@Override
	public int getGroupCount() {
		return dialog.getListRowCount(dialog.cppDialogHandle, "radio");
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition == radioIndex ? dialog.getListRowCount(dialog.cppDialogHandle, "list") : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dialog.getListText(dialog.cppDialogHandle, "radio", groupPosition, 0);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dialog.getListText(dialog.cppDialogHandle, "list", childPosition, 0);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RadioButton radio = new RadioButton(parent.getContext());
		radio.setText(PokerStarsApp.toSpanned((String)getGroup(groupPosition)));
		radio.setChecked(groupPosition == radioIndex);
		// The whole row expands the group; the button only shows the choice.
		radio.setClickable(false);
		radio.setFocusable(false);
		return radio;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_tournrematch_row, parent, false);
		((TextView)row.findViewById(R.id.text0)).setText(PokerStarsApp.toSpanned((String)getChild(groupPosition, childPosition)));
		((TextView)row.findViewById(R.id.text1)).setText(PokerStarsApp.toSpanned(
				dialog.getListText(dialog.cppDialogHandle, "list", childPosition, 1)));
		row.setBackgroundColor(childPosition == getListIndex() ? row.getResources().getColor(R.color.LinearListSelection) : Color.TRANSPARENT);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
