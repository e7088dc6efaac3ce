/*
 * Rebuilds a vertical list from the native "list" table on every refresh. Each row shows columns 0
 * and 1 in a row layout, and a 1-px divider goes between rows.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class TournRematchDialog extends AdvancedDialog {
	@Override
	public void _refreshData() {
		LinearLayout list = (LinearLayout)rootView.findViewWithTag("list");
		// Clears earlier rows so a refresh does not duplicate them.
		list.removeAllViews();
		int rowCount = getListRowCount(cppDialogHandle, "list");
		for (int i = 0; i < rowCount; i++) {
			// Dividers go only between rows: n rows get n-1 dividers, each full width and 1 px
			// tall.
			if (i > 0) {
				View dividerView = new View(getActivity());
				dividerView.setBackgroundResource(R.color.DividerColor);
				list.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			View rowView = inflater.inflate(R.layout.dialog_tournrematch_row, null);
			((TextView)rowView.findViewById(R.id.text0)).setText(PokerStarsApp.toSpanned(
					getListText(cppDialogHandle, "list", i, 0)));
			((TextView)rowView.findViewById(R.id.text1)).setText(PokerStarsApp.toSpanned(
					getListText(cppDialogHandle, "list", i, 1)));
			list.addView(rowView);
		}
	}

	@Override
	protected final void setupDialogView(View view) {
		// The rows are built before the base setup runs.
		_refreshData();
		super.setupDialogView(view);
	}
}
