package com.evtavio.pokerstars.dialog.advanced;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CloseOnBackKeyListener implements DialogInterface.OnKeyListener
{
  final BackendDialog dialog;

  CloseOnBackKeyListener(BackendDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    // Back asks the backend to close and consumes the key; the close is sent once, when the key
    // is released. With a zero handle, the key passes on to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (dialog.cppDialog != 0)
      {
        if (event.getAction() == KeyEvent.ACTION_UP)
          dialog.closeDialog(dialog.cppDialog);
        return true;
      }
    }
    return false;
  }
}
