/*
 * Runs on the UI thread to build the update dialog for an UpdateChecker, stores it in the
 * checker's dialog field so its button handlers can dismiss it, and adds it through the activity's
 * fragment manager.
 */
package com.evtavio.pokerstars;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class ShowUpdateDialogRunnable implements Runnable {
    final UpdateChecker owner;

    ShowUpdateDialogRunnable(UpdateChecker checker) {
        super();
        owner = checker;
    }

    public void run() {
        // Released while this waited on the UI thread: the screen has been left.
        if (owner.listener == null)
            return;
        owner.dialog = new UpdateDialog(this);
        owner.dialog.setOnDialogCancelListener(new UpdateDialogCancelHandler(this));
        FragmentManager fragmentManager = owner.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(owner.dialog, null);
        transaction.commit();
        // Runs the commit now instead of later, so the dialog is attached before run returns.
        fragmentManager.executePendingTransactions();
        PokerStarsApp.getInstance().recordActivity();
    }
}
