package com.evtavio.pokerstars.dialog.advanced;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
  final AdvancedDialog dialog;

  BackKeyListener(AdvancedDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    // Back asks the backend to close without saving and consumes the key; the close is sent once,
    // when the key is released. With a zero handle, the key passes on to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && dialog.hasSource())
    {
      if (event.getAction() == KeyEvent.ACTION_UP)
        dialog.close(false);
      return true;
    }
    return false;
  }
}
