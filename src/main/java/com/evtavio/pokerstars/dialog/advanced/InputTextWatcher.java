package com.evtavio.pokerstars.dialog.advanced;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports every change the user makes to a tagged text field to the native dialog.
 */
class InputTextWatcher implements TextWatcher
{
  final AdvancedDialog dialog;
  final String tag;

  InputTextWatcher(AdvancedDialog dialog, String tag)
  {
    this.dialog = dialog;
    this.tag = tag;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {}

  @Override
  public void afterTextChanged(Editable s)
  {
    // Text set through the _setTarget* call-backs is not reported back.
    if (!dialog.suppressEvents)
      dialog.changeTargetSource(dialog.cppDialogHandle, tag);
  }
}
