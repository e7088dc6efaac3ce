/*
 * Runs on the UI thread to put the current logo transition on the banner image, restart its
 * one-second fade and then advance the frame index that BannerTimer and this task share.
 */
package com.evtavio.pokerstars.home;

class BannerSwitchTask implements Runnable
{
	final BannerTimer timer;
	final HomeActivity activity;
	
	BannerSwitchTask(BannerTimer timer, HomeActivity activity)
	{
		this.timer = timer;
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		timer.activity.logoTransitions[timer.activity.frameIndex].resetTransition();
		timer.activity.proImage.setImageDrawable(timer.activity.logoTransitions[timer.activity.frameIndex]);
		timer.activity.logoTransitions[timer.activity.frameIndex].startTransition(1000);
		// The index wraps around, so with 3 transitions index 2 becomes 0 and the banner cycles
		// through the frames.
		timer.activity.frameIndex = (timer.activity.frameIndex+1)%timer.activity.logoTransitions.length;
	}
}
