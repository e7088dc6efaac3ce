/*
 * Swaps the home banner every 6000 ms, the first swap after 6000 ms. The Timer thread posts
 * switchTask to a Handler, so each swap runs on the thread that built this timer, and cancel stops
 * both.
 */
package com.evtavio.pokerstars.home;

import android.os.Handler;

import java.util.Timer;

class BannerTimer extends Timer
{
	final HomeActivity activity;
	Runnable switchTask;
	// Posts the switches, so cancel can remove one still queued.
	final Handler handler = new Handler();
	
	public BannerTimer(HomeActivity activity)
	{
		this.activity = activity;
		switchTask = new BannerSwitchTask(this, activity);
		
		activity.logoTransitions[activity.frameIndex].resetTransition();
		activity.proImage.setImageDrawable(activity.logoTransitions[activity.frameIndex]);
		scheduleAtFixedRate(new BannerTimerTask(this, activity), 6000, 6000);
	}
	
	@Override
	public void cancel()
	{
		super.cancel();
		handler.removeCallbacks(switchTask);
	}
}
