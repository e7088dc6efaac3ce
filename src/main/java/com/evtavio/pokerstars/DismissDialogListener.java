package com.evtavio.pokerstars;

import android.content.DialogInterface;

/**
 * Listener for buttons clicks on engine dialog boxes.
 */
class DismissDialogListener implements DialogInterface.OnClickListener
{
    final EngineHandler engine;

    DismissDialogListener(EngineHandler engine)
    {
        this.engine = engine;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Engine dialogs don't make use of which.
        engine.dialog.dismiss();
        // engine.dialog must be non-null when a button is clicked. Clearing it afterwards shows
        // later code that no engine dialog is open.
        engine.dialog = null;
    }
}
