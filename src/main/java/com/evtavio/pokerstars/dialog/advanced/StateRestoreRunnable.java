/*
 * Initializes a backend dialog once it is visible, retrying every 100 ms while it is added but not
 * yet visible, and stopping once it is neither.
 */
package com.evtavio.pokerstars.dialog.advanced;

import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.DialogState;

class StateRestoreRunnable implements Runnable
{
  final BackendDialog dialog;

  StateRestoreRunnable(BackendDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    if (dialog.isVisible())
    {
      DialogState dialogState = DialogFactory.getState(dialog.cppDialog);
      // Saved state is used only if the dialog allows serialization; otherwise the dialog is built
      // fresh from its handle, or not built at all when the handle is 0.
      if (dialog.isSerializationEnabled() && dialogState != null)
      {
        dialog.restoreState(dialogState);
      }
      else if (dialog.cppDialog != 0)
      {
        dialog.createDialog(dialog.cppDialog);
      }
      dialog.onDialogInitialized();
      // The default button takes focus only when no other target was focused.
      if (dialog.focusedTarget == null && dialog.defaultButton != null)
      {
        dialog.defaultButton.requestFocus();
      }
    }
    else if (dialog.isAdded())
    {
      // try again after 100ms
      dialog.handler.postDelayed(this, 100);
    }
  }
}
