/*
 * Forwards a click on this dialog's list or buttons to the backend as a "delete" element click,
 * only when index zero is chosen.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener
{
  final PhotoDialog dialog;

  DeleteClickListener(PhotoDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int index)
  {
    if (index == 0)
    {
      dialog.clickElement(dialog.cppDialog, "delete");
    }
  }
}
