/*
 * Links dialog 1 of the activity to page loading in the web fragment while the fragment is active.
 * Below 100 percent the fragment becomes the dialog's cancel listener, and at 100 the dialog is
 * closed.
 */
package com.evtavio.pokerstars.home;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtavio.pokerstars.PokerStarsActivity;

class WebProgressClient extends WebChromeClient
{
	final WebFragment fragment;
	final PokerStarsActivity activity;
	
	WebProgressClient(WebFragment fragment, PokerStarsActivity activity)
	{
		super();
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		// Progress events that arrive while the fragment is inactive leave the dialog alone.
		if (fragment.isActive)
		{
			if (newProgress < 100)
			{
				activity.getDialog(1).setOnDialogCancelListener(fragment);
			}
			else if (newProgress == 100)
			{
				activity.closeDialog(1);
			}
		}
	}
}
