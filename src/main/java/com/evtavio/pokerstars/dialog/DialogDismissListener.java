/*
 * Clears a GenericDialog's alertDialog reference once that inner dialog is dismissed, so
 * GenericDialog.onDismiss does not dismiss it a second time.
 */
package com.evtavio.pokerstars.dialog;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final GenericDialog	dialog;

	DialogDismissListener(GenericDialog dialog)
	{
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface dialog)
	{
		this.dialog.alertDialog = null;
	}
}
