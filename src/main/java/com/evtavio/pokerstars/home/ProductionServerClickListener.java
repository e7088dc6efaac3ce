/*
 * Handles the production button of the server-choice dialog. It dismisses the dialog, initialises
 * the engine with false, then creates the start activity's native facade and resumes it.
 */
package com.evtavio.pokerstars.home;

import android.content.DialogInterface;

import com.evtavio.pokerstars.PokerStarsApp;

class ProductionServerClickListener implements DialogInterface.OnClickListener
{
	final SetupResultTask parent;
	
	ProductionServerClickListener(SetupResultTask parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		PokerStarsApp.getInstance().initEngine(false);
		// The facade is created only after initEngine, in the same order that SetupResultTask uses
		// for non-internal builds.
		parent.activity.cppFacade = parent.activity.createCPPFacade();
		parent.activity.resumeCPPFacade(parent.activity.cppFacade);
	}
}
