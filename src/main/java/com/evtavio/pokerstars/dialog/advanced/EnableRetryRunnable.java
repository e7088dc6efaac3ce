package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

/**
 * Retries an enable or disable that failed, unless the dialog's views are gone by then.
 */
class EnableRetryRunnable implements Runnable
{
  final AdvancedDialog dialog;
  final View view;
  final boolean enabled;

  EnableRetryRunnable(AdvancedDialog dialog, View view, boolean enabled)
  {
    this.dialog = dialog;
    this.view = view;
    this.enabled = enabled;
  }

  @Override
  public void run()
  {
    if (dialog.rootView != null)
      view.setEnabled(enabled);
  }
}
