/*
 * Runnable that, when run, calls _kill with 0 on the application singleton, so whoever posts it
 * decides when this happens.
 */
package com.evtavio.pokerstars.home;

import com.evtavio.pokerstars.PokerStarsApp;

class KillAppTask implements Runnable
{
	final SettingsFragment fragment;
	
	KillAppTask(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		PokerStarsApp.getInstance()._kill(0);
	}
}
