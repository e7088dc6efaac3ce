/*
 * Base DialogFragment that can show a separately built AlertDialog and reports cancel and dismiss
 * to its own listeners. buildAndShow keeps the AlertDialog in alertDialog, and
 * DialogDismissListener clears that field when the AlertDialog closes by itself.
 */
package com.evtavio.pokerstars.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class GenericDialog extends DialogFragment
{
	Dialog						alertDialog;
	OnDialogCancelListener		onDialogCancelListener;
	OnDialogDismissListener		onDialogDismissListener;

	protected void buildAndShow(AlertDialog.Builder builder)
	{
		alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogDismissListener(this));
		alertDialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		if (onDialogCancelListener != null)
			onDialogCancelListener.onDialogCancel(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Dismisses the inner AlertDialog first, then the fragment, then notifies the listener.
		// The field is null if no AlertDialog was built or it already closed.
		if (alertDialog != null)
		{
			alertDialog.dismiss();
			alertDialog = null;
		}

		super.onDismiss(dialog);

		if (onDialogDismissListener != null)
			onDialogDismissListener.onDialogDismiss(this);
	}

	public void setOnDialogCancelListener(OnDialogCancelListener listener)
	{
		onDialogCancelListener = listener;
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener)
	{
		onDialogDismissListener = listener;
	}

}
