/*
 * UI-thread Runnable that stores a progress value on the start activity and switches its loading
 * views. A negative value shows only the spinner; any other value hides the spinner and shows the
 * message and the bar set to that value.
 */
package com.evtavio.pokerstars.home;

import android.view.View;
import android.widget.ProgressBar;

import com.evtavio.pokerstars.com.R;

class ProgressUpdateTask implements Runnable
{
	final StartActivity activity;
	final int progress;
	
	ProgressUpdateTask(StartActivity activity, int progress)
	{
		this.activity = activity;
		this.progress = progress;
	}
		
	@Override
	public void run()
	{
		activity.progress = progress;

		// For example, -1 hides the bar and the message and shows the spinner, while 40 shows the
		// bar filled to 40.
		if (progress < 0)
		{
			activity.findViewById(R.id.progress).setVisibility(View.GONE);
			activity.findViewById(R.id.message).setVisibility(View.GONE);
			activity.findViewById(R.id.spinner).setVisibility(View.VISIBLE);
		}
		else
		{
			activity.findViewById(R.id.spinner).setVisibility(View.GONE);
			activity.findViewById(R.id.message).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			((ProgressBar) activity.findViewById(R.id.progress)).setProgress(progress);
		}
	}
}
