/*
 * Runs on the Timer thread and only hands the timer's switchTask to its Handler.
 */
package com.evtavio.pokerstars.home;

import java.util.TimerTask;

class BannerTimerTask extends TimerTask
{
	final BannerTimer timer;
	final HomeActivity activity;
	
	BannerTimerTask(BannerTimer timer, HomeActivity activity)
	{
		this.timer = timer;
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		timer.handler.post(timer.switchTask);
	}
}
