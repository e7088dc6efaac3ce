/*
 * Stops the video fragment when the Back key goes down, but returns false so the event still
 * reaches the normal Back handling.
 */
package com.evtavio.pokerstars.home;

import android.view.KeyEvent;
import android.view.View;

class VideoBackKeyListener implements View.OnKeyListener
{
	final VideoFragment fragment;
	
	VideoBackKeyListener(VideoFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean result = false;

		// Only ACTION_DOWN is checked, so the key-up of the same press does not call stop again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			fragment.stop();
		}

		return result;
	}
}
