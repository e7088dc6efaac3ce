/*
 * Shows a long toast, using the application context, that tells the user an optional update is
 * available; the text is loaded from the app resources each time it runs.
 */
package com.evtavio.pokerstars;

import android.widget.Toast;

import com.evtavio.pokerstars.com.R;

class OptionalUpdateToast implements Runnable {
    final UpdateCheckRunnable owner;

    OptionalUpdateToast(UpdateCheckRunnable runnable) {
        super();
        owner = runnable;
    }

    public void run() {
        String toast = PokerStarsApp.getInstance().getResources().getString(
                R.string.TXTMOB_An_optional_update_is_availabl_ELL);
        // This runs through runOnUiThread because a toast needs the UI thread.
        Toast.makeText(PokerStarsApp.getInstance(), toast, Toast.LENGTH_LONG).show();
    }
}
