package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * Stand-in for the support library's WakefulBroadcastReceiver (from a newer support library than
 * the r7 this build uses): completeWakefulIntent, the member the app calls. No wake lock is taken
 * here (nothing in this build starts a wakeful service), so it only reports whether the intent came
 * through a wakeful start.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver
{
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

	public static boolean completeWakefulIntent(Intent intent)
	{
		return intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0) != 0;
	}
}
