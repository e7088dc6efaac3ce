/*
 * Shows tournament tickets in an ExpandableListView fed by a TicketListAdapter. Groups act as the
 * "radio" choice and children as the "list" choice, and the current index of each is read from the
 * adapter. saveState keeps both indexes in state extras under "_radio" and "_list". restoreState
 * re-selects and expands the group, then posts a RestoreSelectionRunnable to restore the child
 * selection. When shown, the window is sized from the display size by device class and
 * orientation.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.widget.ExpandableListView;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.compat.DisplayHelper;
import com.evtavio.pokerstars.dialog.DialogState;
import com.evtavio.pokerstars.dialog.DialogStateItem;

public class TournTicketListDialog extends AdvancedDialog {
	ExpandableListView expandableListView;
	/**
	 * Both are created in setupDialogView, and every other method here uses them.
	 */
	TicketListAdapter adapter;

	@Override
	public int _getTargetCurIndex(String target) {
		// "list" and "radio" come from the adapter; any other target goes to the base class.
		return target.equals("list") ? adapter.getListIndex() :
			target.equals("radio") ? adapter.getRadioIndex() : super._getTargetCurIndex(target);
	}

	@Override
	public void _refreshData() {
		// A refresh turns list selection off before the adapter redraws its rows.
		adapter.setListEnabled(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void _setTargetCurIndex(String target, int index) {
		if (target.equals("radio")) {
			// Setting the radio index also expands that group before the base class handles it.
			expandableListView.expandGroup(index);
		}
		super._setTargetCurIndex(target, index);
	}

	@Override
	protected final void setupDialogView(View view) {
		super.setupDialogView(view);
		expandableListView = (ExpandableListView)view.findViewWithTag("radio");
		adapter = new TicketListAdapter(this);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(new ChildClickListener(this));
	}

	@Override
	protected final void restoreState(DialogState state) {
		super.restoreState(state);
		// Both extras are read without null checks, so they must have been stored by saveState. A
		// radio value of -1 skips the whole restore.
		final int radioIndex = ((DialogStateItem)state.extras.get("_radio")).value;
		final int listIndex = ((DialogStateItem)state.extras.get("_list")).value;
		if (radioIndex != -1) {
			adapter.setRadioIndex(radioIndex);
			// Radio selection is enabled only while the group is selected and expanded, then
			// disabled again. The child selection is left to the posted runnable.
			adapter.setRadioEnabled(true);
			adapter.setListEnabled(false);
			expandableListView.setSelectedGroup(radioIndex);
			expandableListView.expandGroup(radioIndex);
			adapter.setRadioEnabled(false);
			expandableListView.post(new RestoreSelectionRunnable(this, listIndex, radioIndex));
		}
	}

	@Override
	protected final void saveState(DialogState state) {
		super.saveState(state);
		// Each index is saved as a separate DialogStateItem, under the keys restoreState reads.
		DialogStateItem listItem = new DialogStateItem();
		listItem.value = adapter.getListIndex();
		state.extras.put("_list", listItem);
		DialogStateItem radioItem = new DialogStateItem();
		radioItem.value = adapter.getRadioIndex();
		state.extras.put("_radio", radioItem);
	}

	@Override
	protected void onShowDialog(DialogInterface dialog) {
		Dialog alertDialog = (Dialog)dialog;
		Point currentSize = new Point();
		DisplayHelper.getDisplaySize(alertDialog.getWindow().getWindowManager().getDefaultDisplay(), currentSize);
		// Example: a 1080x1920 portrait phone gets 1028x1280 (1080/1.05, 1920/1.5 truncated), and
		// a landscape phone gets width/1.5 and height/1.05. A tablet divides the width by 1.5 and
		// the height by 1.3 in either orientation.
		boolean landscape = currentSize.x > currentSize.y;
		if (DeviceInfoAndroid.getInstance()._isTablet()) {
			currentSize.x = (int)(currentSize.x / 1.5);
			currentSize.y = (int)(currentSize.y / 1.3);
		} else {
			if (landscape) {
				currentSize.x = (int)(currentSize.x / 1.5);
				currentSize.y = (int)(currentSize.y / 1.05);
			} else {
				currentSize.x = (int)(currentSize.x / 1.05);
				currentSize.y = (int)(currentSize.y / 1.5);
			}
		}
		alertDialog.getWindow().setLayout(currentSize.x, currentSize.y);
		super.onShowDialog(dialog);
	}
}
