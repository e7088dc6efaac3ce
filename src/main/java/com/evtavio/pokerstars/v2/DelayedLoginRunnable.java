package com.evtavio.pokerstars.v2;

/**
 * Starts the login of the full-screen login screen after its "delay".
 */
class DelayedLoginRunnable implements Runnable
{
    final LoginFullscreenActivity activity;

    DelayedLoginRunnable(LoginFullscreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.toggleLoginState();
    }
}
