package com.evtavio.pokerstars.dialog.advanced;

import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.DialogState;

/**
 * Fills a newly built dialog: from the state saved for its handle, else from the native dialog.
 */
class InitRunnable implements Runnable
{
  final AdvancedDialog dialog;

  InitRunnable(AdvancedDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    if (dialog.hasSource())
    {
      DialogState state = DialogFactory.getState(dialog.cppDialogHandle);
      if (state != null)
        dialog.restoreState(state);
      else
        dialog.createDialog(dialog.cppDialogHandle);
    }
    dialog.onPrepare();
    // The default button gets focus only if nothing else was focused.
    if (dialog.focusedView == null && dialog.defaultButton != null)
      dialog.defaultButton.requestFocus();
  }
}
