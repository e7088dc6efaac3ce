package com.evtavio.pokerstars.v2;

import java.util.TimerTask;

/**
 * Refreshes the quick-seat cards from the engine while the screen is resumed.
 */
class RefreshTask extends TimerTask {
    final QuickSeatActivity activity;

    RefreshTask(QuickSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshAllPages();
            }
        });
    }
}
