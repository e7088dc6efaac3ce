package com.evtavio.pokerstars.v2;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.evtavio.pokerstars.dialog.advanced.LoginDialog;

/**
 * Opens the login form embedded in the login screen: the dialog takes the screen's content root
 * as its view, so the root leaves the screen and comes back as the dialog's view in the screen's
 * content.
 */
class LoginDialogOpener implements Runnable
{
    final LoginActivity activity;

    LoginDialogOpener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        LoginDialog dialog = new LoginDialog();
        dialog.setArguments(new Bundle());
        dialog.setShowsDialog(false);
        ViewGroup root = activity.getContentRoot();
        ((ViewGroup) root.getParent()).removeView(root);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().add(android.R.id.content, dialog, "login").commit();
        fragmentManager.executePendingTransactions();
    }
}
