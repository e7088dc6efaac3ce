/*
 * Timer check: once an authenticated user has been idle longer than timeoutMillis, each run posts
 * a TimeoutRunnable to the engine handler, which calls the app's timeout.
 */
package com.evtavio.pokerstars;

import java.util.TimerTask;

/**
 * Timer task that triggers the app's inactivity timeout.
 */
class TimeoutTask extends TimerTask
{
    final PokerStarsApp app;

    TimeoutTask(PokerStarsApp app)
    {
        this.app = app;
    }

    @Override
    public void run()
    {
        // A timeoutMillis of 0 or less turns the check off.
        if (app.authenticated && app.timeoutMillis > 0 && System.currentTimeMillis() > (app.lastActivityTime + app.timeoutMillis))
        {
            EngineHandler.getInstance().post(new TimeoutRunnable(this));
        }
    }
}
