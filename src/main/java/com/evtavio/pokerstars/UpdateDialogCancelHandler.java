/*
 * Handles the update dialog's cancel callback by clearing the checker's dialog and asking the
 * listener to exit only when the installed version is not allowed.
 */
package com.evtavio.pokerstars;

import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.dialog.OnDialogCancelListener;

class UpdateDialogCancelHandler implements OnDialogCancelListener {
    final ShowUpdateDialogRunnable owner;

    UpdateDialogCancelHandler(ShowUpdateDialogRunnable runnable) {
        super();
        owner = runnable;
    }

    public void onDialogCancel(GenericDialog dialog) {
        owner.owner.dialog = null;
        owner.owner.notifyListener(!owner.owner.isVersionAllowed(owner.owner.versionCode));
    }
}
