/*
 * Callback receiving the GenericDialog after its onDismiss has run.
 */
package com.evtavio.pokerstars.dialog;

public interface OnDialogDismissListener
{
	public void onDialogDismiss(GenericDialog dialog);
}
