package com.evtavio.pokerstars.casino;

/**
 * Fades the "action required" banner out when its time is up.
 */
class NotificationTimeout implements Runnable
{
    private final CasinoGameActivity activity;

    NotificationTimeout(CasinoGameActivity aActivity)
    {
        activity = aActivity;
    }

    @Override
    public void run()
    {
        activity.fadeOutNotification();
    }
}
