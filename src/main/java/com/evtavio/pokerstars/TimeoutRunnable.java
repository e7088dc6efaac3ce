package com.evtavio.pokerstars;

/**
 * Runs the app's inactivity timeout on the engine handler.
 */
class TimeoutRunnable implements Runnable
{
    final TimeoutTask task;

    TimeoutRunnable(TimeoutTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // The inactivity check is not repeated here, so activity after posting does not cancel the
        // timeout.
        task.app.timeout();
    }
}
