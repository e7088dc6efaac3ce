/*
 * Callback receiving the GenericDialog whose onCancel ran.
 */
package com.evtavio.pokerstars.dialog;

public interface OnDialogCancelListener
{
	public void onDialogCancel(GenericDialog dialog);
}
