/*
 * Handles the QA button of the server-choice dialog. It dismisses the dialog, initialises the
 * engine with true, then creates the start activity's native facade and resumes it.
 */
package com.evtavio.pokerstars.home;

import android.content.DialogInterface;

import com.evtavio.pokerstars.PokerStarsApp;

class QaServerClickListener implements DialogInterface.OnClickListener
{
	final SetupResultTask parent;
	
	QaServerClickListener(SetupResultTask parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Passing true here is the only difference from the production listener, which passes
		// false.
		PokerStarsApp.getInstance().initEngine(true);
		parent.activity.cppFacade = parent.activity.createCPPFacade();
		parent.activity.resumeCPPFacade(parent.activity.cppFacade);
	}
}
