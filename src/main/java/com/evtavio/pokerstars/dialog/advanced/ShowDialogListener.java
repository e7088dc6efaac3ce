/*
 * Passes the dialog's show event on to its AdvancedDialog, whose onShowDialog runs once the window
 * is displayed.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.DialogInterface;

class ShowDialogListener implements DialogInterface.OnShowListener
{
  final AdvancedDialog dialog;

  ShowDialogListener(AdvancedDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface)
  {
    dialog.onShowDialog(dialogInterface);
  }
}
