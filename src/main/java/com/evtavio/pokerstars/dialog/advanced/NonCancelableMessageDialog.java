/*
 * Same as the error message dialog, except that its key listener is cleared once setup has run.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

public class NonCancelableMessageDialog extends ErrorMessageDialog
{
  @Override
  protected void setupDialog(View contentView)
  {
    super.setupDialog(contentView);

    getDialog().setOnKeyListener(null);
  }
}
