package com.evtavio.pokerstars.v2;

/**
 * Moves the banner pager of StartupFlowActivity on by one page whenever nextAdvanceTime has
 * passed, until the screen is finished or destroyed.
 */
class AutoAdvanceThread extends Thread
{
	final StartupFlowActivity activity;

	AutoAdvanceThread(StartupFlowActivity activity)
	{
		this.activity = activity;
		setDaemon(true);
	}

	@Override
	public void run()
	{
		activity.nextAdvanceTime = System.currentTimeMillis() + 8000;
		while (!activity.isFinishing() && !activity.isDestroyed())
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (System.currentTimeMillis() >= activity.nextAdvanceTime)
			{
				// onPageSelected sets the next time; this one only keeps a second advance from
				// being queued before that runs.
				activity.nextAdvanceTime = System.currentTimeMillis() + 8000;
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);
					}
				});
			}
		}
	}
}
