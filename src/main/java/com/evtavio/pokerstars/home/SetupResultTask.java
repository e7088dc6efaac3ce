/*
 * Acts on the outcome of setup. If no update started, it shows the setup-failed text in dialog 4.
 * Otherwise internal builds ask which server to use, and other builds start the engine and resume
 * a new native facade.
 */
package com.evtavio.pokerstars.home;

import android.app.AlertDialog;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.advanced.ErrorMessageDialog;

class SetupResultTask implements Runnable
{
	final StartActivity activity;
	
	SetupResultTask(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// getDialog opens dialog 4 when it is not showing, then its text changes.
		if (!activity.updateStarted)
		{
				((ErrorMessageDialog) activity.getDialog(4)).getMessageView().setText(R.string.TXTMOB_Setup_failedX_please_check_ext_ELL);
		}
		else
		{
			if (activity.isInternalBuild())
			{
				// internal builds ask which server to connect to
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Connection Type");
				builder.setMessage(null);
				
				// Cancelling the chooser goes to its own listener, so back or an outside tap still
				// reaches a handled path.
				builder.setOnCancelListener(new CancelFinishListener(this));
				builder.setPositiveButton("QA server", new QaServerClickListener(this));
				builder.setNegativeButton("PRODUCTION server", new ProductionServerClickListener(this));
				
				builder.show();
			}
			else
			{
				// The engine starts before the facade is created; the handle is stored on the
				// activity and then resumed.
				PokerStarsApp.getInstance().initEngine(false);
				activity.cppFacade = activity.createCPPFacade();
				activity.resumeCPPFacade(activity.cppFacade);
			}
		}
	}
}
