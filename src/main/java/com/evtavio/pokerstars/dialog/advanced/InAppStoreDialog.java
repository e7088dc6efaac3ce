/*
 * Builds a grid of chip offers from the native list "in_app_store_item_list", with one clickable
 * cell per list row. The number of columns comes from the screen width divided by the intrinsic
 * width of one background drawable, capped at 4 and at the item count. Each cell's background,
 * chip-pile image, texts and tag are taken from fixed columns of its list row. setupDialogView
 * creates the listener and measures the cell width before its first refresh, because the grid
 * build needs both.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.DisplayHelper;

public class InAppStoreDialog extends AdvancedDialog {
	/**
	 * One listener instance is shared by all cells.
	 */
	private ItemClickListener clickListener;

	// The width of a single cell item.
	private int cellWidth;

	/**
	 * Indexed by the ribbon number in list column 5. A value that does not parse falls back to
	 * index 0.
	 */
	final static int[] backgroundResIds = {
		R.drawable.in_app_bg_0,
		R.drawable.in_app_bg_1,
		R.drawable.in_app_bg_2
	};

	/**
	 * Indexed by the pile number in list column 3, with 0 as the fallback.
	 */
	final static int[] pileResIds = {
		R.drawable.chips_0,
		R.drawable.chips_1,
		R.drawable.chips_2,
		R.drawable.chips_3,
		R.drawable.chips_4,
		R.drawable.chips_5,
		R.drawable.chips_6
	};

	/**
	 * Reads one list cell by row and column into the given TextView, which is always set to bold.
	 */
	private void setCellText(View cellView, int viewId, int row, int column, boolean stripAccents) {
		String cellText = getListText(cppDialogHandle, "in_app_store_item_list", row, column);
		// When stripAccents is set, the text is upper-cased without accents first. It is formatted
		// either way, and null becomes "".
		if (stripAccents) {
			cellText = PokerStarsApp.stripAccents(cellText);
		}

		TextView textView = (TextView)cellView.findViewById(viewId);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setText(PokerStarsApp.toSpanned(cellText != null ? cellText : ""));
	}

	@Override
	public void _refreshData() {
		ViewGroup dashboardLayout = (ViewGroup)rootView.findViewById(R.id.in_app_dashboard);
		// Cleared so that a refresh replaces the grid instead of appending to it.
		dashboardLayout.removeAllViews();

		int listSize = getListRowCount(cppDialogHandle, "in_app_store_item_list");
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

		// The waiting spinner and title are hidden only once items exist. With an empty list they
		// stay visible, and the title and dashboard are not shown.
		if (listSize > 0) {
			rootView.findViewById(R.id.in_app_spinner).setVisibility(View.GONE);
			rootView.findViewById(R.id.in_app_wait_title).setVisibility(View.GONE);
		}

		WindowManager wm = (WindowManager)PokerStarsApp.getInstance().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point screenSize = new Point();

		DisplayHelper.getDisplaySize(display, screenSize);

		// Subtract extra padding (30px) and divide by cell width.
		// Limit columns to 4 and to the number of items.
		int columns = Math.min(Math.min(
				(screenSize.x - 30) / cellWidth, 4), listSize);
		// Assigned when i is 0, because 0 % columns is 0, so a row exists before the first cell is
		// added. Example: a 1080px screen with 250px cells gives (1080-30)/250 = 4 columns, which
		// drops to 3 if there are only 3 items.
		LinearLayout rowLayout = null;

		// Create a grid.
		for (int i = 0; i < listSize; i++) {

			// A new row starts every columns items; with 3 columns, items 0, 3 and 6 open rows. A
			// weight sum of columns with weight 1 per cell gives each cell an equal share, so a
			// short last row leaves empty space.
			if (i % columns == 0) {
				rowLayout = (LinearLayout)inflater.inflate(
						R.layout.dialog_inappstore_list_row, null);
				rowLayout.setWeightSum(columns);
				dashboardLayout.addView(rowLayout);
			}

			View cellView = inflater.inflate(R.layout.dialog_inappstore_list_cell, null);
			cellView.setOnClickListener(clickListener);

			int ribbonIndex = 0;

			// A missing or non-numeric ribbon value is logged and keeps index 0.
			try {
				ribbonIndex = Integer.parseInt(
						getListText(cppDialogHandle, "in_app_store_item_list", i, 5));
			} catch (Exception ex) {
				PokerStarsApp.getInstance().log(3, "Wrong InAppStoreDialog ribbon index");
			}

			cellView.setBackgroundResource(backgroundResIds[ribbonIndex]);

			setCellText(cellView, R.id.in_app_amount, i, 1, false);
			setCellText(cellView, R.id.in_app_price, i, 2, false);
			setCellText(cellView, R.id.in_app_ad_text, i, 4, true);

			int pileIndex = 0;

			try {
				pileIndex = Integer.parseInt(
						getListText(cppDialogHandle, "in_app_store_item_list", i, 3));
			} catch (Exception ex) {
				PokerStarsApp.getInstance().log(3, "Wrong InAppStoreDialog pile image index");
			}

			((ImageView)cellView.findViewById(R.id.in_app_pile)).setImageResource(pileResIds[pileIndex]);
			// Column 0 of the row is stored as the cell's tag.
			cellView.setTag(getListText(cppDialogHandle, "in_app_store_item_list", i, 0));

			rowLayout.addView(cellView, cellParams);
		}

		if (listSize > 0) {
			rootView.findViewById(R.id.in_app_title).setVisibility(View.VISIBLE);
			dashboardLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void setupDialogView(View view) {
		super.setupDialogView(view);
		clickListener = new ItemClickListener(this);
		// Only in_app_bg_0 is measured, and this width sets the column count in _refreshData.
		cellWidth = PokerStarsApp.getInstance().getApplicationContext().getResources()
				.getDrawable(R.drawable.in_app_bg_0).getIntrinsicWidth();
		// Runs last, after clickListener and cellWidth have been assigned.
		_refreshData();
	}
}
