package com.evtavio.pokerstars.v2;

/**
 * Moves the tutorial on when it has been shown for a while.
 */
class TutorialAdvanceTask implements Runnable
{
	final TutorialActivity activity;

	TutorialAdvanceTask(TutorialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.advance();
	}
}
