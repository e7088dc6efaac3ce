package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

/**
 * A tap on an in-app store cell: the cell's tag, the product id, goes to the native dialog.
 */
class ItemClickListener implements View.OnClickListener {
	final InAppStoreDialog dialog;

	ItemClickListener(InAppStoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.sendClick(dialog.cppDialogHandle, view.getTag().toString());
	}
}
