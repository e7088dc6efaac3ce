/*
 * Swaps one page layout at a time into the view tagged "__page__". It stores the current page name
 * in the title field of the saved dialog state so the page can be rebuilt on restore. When the
 * dialog is shown, its window is sized as a fraction of the display, based on whether the device
 * is a tablet and on the orientation.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.DisplayHelper;
import com.evtavio.pokerstars.dialog.DialogState;

/**
 * Dialog that shows one page at a time inside its "__page__" container.
 * Subclasses map page names to layouts.
 */

public abstract class PagedDialog extends AdvancedDialog {
	private String currentPage;

	protected abstract int getPageLayoutId(String page);

	public void _setCurrentPage(String targetPageName) {
		currentPage = targetPageName;
		ViewGroup pageGroup = (ViewGroup)rootView.findViewWithTag("__page__");
		pageGroup.removeAllViews();
		int pageLayoutId = getPageLayoutId(targetPageName);
		// A layout id of 0 leaves the container empty but still records the page name.
		if (pageLayoutId != 0) {
			// Only this page sets ignoredWidgets, and it does so before setupDialogView runs on
			// the page.
			if (pageLayoutId == R.layout.page_realmoneyaccpage1es) {
				ignoredWidgets = new String[] {"player_title"};
			}
			View newPage = inflater.inflate(pageLayoutId, null);
			if (newPage != null) {
				PokerStarsApp.getInstance().localizeView(newPage);
				// Each new page is localized and set up before it is attached to the container.
				setupDialogView(newPage);
				pageGroup.addView(newPage);
			}
		}
	}

	@Override
	public final void restoreState(DialogState state) {
		// The page is rebuilt before the base restore runs, so its views exist at that point.
		_setCurrentPage(state.title);
		super.restoreState(state);
	}

	@Override
	public final void saveState(DialogState state) {
		state.title = currentPage;
		super.saveState(state);
	}

	@Override
	protected void onShowDialog(DialogInterface dialog) {
		Dialog alertDialog = (Dialog)dialog;
		Point currentSize = new Point();
		DisplayHelper.getDisplaySize(alertDialog.getWindow().getWindowManager().getDefaultDisplay(),
				currentSize);
		// Example: a 1920x1080 phone in landscape gets a 1280x1028 window. A tablet gets half the
		// width and the height divided by 1.1.
		boolean landscape = currentSize.x > currentSize.y;
		if (DeviceInfoAndroid.getInstance()._isTablet()) {
			currentSize.x = currentSize.x / 2;
			currentSize.y = (int)(currentSize.y / 1.1);
		} else {
			if (landscape) {
				currentSize.x = (int)(currentSize.x / 1.5);
				currentSize.y = (int)(currentSize.y / 1.05);
			} else {
				currentSize.x = (int)(currentSize.x / 1.05);
				currentSize.y = (int)(currentSize.y / 1.05);
			}
		}
		alertDialog.getWindow().setLayout(currentSize.x, currentSize.y);
		super.onShowDialog(dialog);
	}
}
