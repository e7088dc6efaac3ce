/*
 * Finishes the start activity when the server-choice dialog built by SetupResultTask is cancelled,
 * for example by the Back key.
 */
package com.evtavio.pokerstars.home;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener
{
	final SetupResultTask parent;
	
	CancelFinishListener(SetupResultTask parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		parent.activity.finish();
	}
}
