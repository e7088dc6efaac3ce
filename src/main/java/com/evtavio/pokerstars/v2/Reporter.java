package com.evtavio.pokerstars.v2;

import java.util.TimerTask;

/**
 * Refreshes the home screen's pages from the engine while the screen is resumed.
 */
class Reporter extends TimerTask {
    final HomeActivityV2 activity;

    Reporter(HomeActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshPages();
            }
        });
    }
}
