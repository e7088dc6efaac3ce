/*
 * Pairs a layout resource id with the dialog class to instantiate; the one-argument constructor
 * defaults that class to BackendDialog.
 */
package com.evtavio.pokerstars.dialog;

import com.evtavio.pokerstars.dialog.advanced.BackendDialog;

class DialogSpec
{
	public Class dialogClass;
	public int layoutId;

	public DialogSpec(int layoutId)
	{
		this(layoutId, BackendDialog.class);
	}

	public DialogSpec(int layoutId, Class dialogClass)
	{
		this.dialogClass = dialogClass;
		this.layoutId = layoutId;
	}
}
