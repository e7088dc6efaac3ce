/*
 * Makes Back move through the web fragment's page history. On key-down it goes back and consumes
 * the event if there is an earlier page.
 */
package com.evtavio.pokerstars.home;

import android.view.KeyEvent;
import android.view.View;

class WebBackKeyListener implements View.OnKeyListener
{
	final WebFragment fragment;
	
	WebBackKeyListener(WebFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// With no earlier page, result stays false and the default Back handling runs.
			if (fragment.webView.canGoBack())
			{
				fragment.webView.goBack();
				result = true;
			}
		}

		return result;
	}
}
