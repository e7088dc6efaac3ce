package com.evtavio.pokerstars.dialog.advanced;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Lets the native dialog accept or refuse each typed character of a tagged field.
 */
class InputTypeFilter implements InputFilter
{
  final AdvancedDialog dialog;
  final String tag;

  InputTypeFilter(AdvancedDialog dialog, String tag)
  {
    this.dialog = dialog;
    this.tag = tag;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    // Text set through the _setTarget* call-backs is not filtered.
    if (dialog.suppressEvents)
      return null;

    SpannableStringBuilder filtered = null;
    // Deletes from the end so earlier indexes stay valid.
    for (int i = end - 1; i >= start; --i)
    {
      if (!dialog.validateChar(dialog.cppDialogHandle, tag, source.charAt(i)))
      {
        if (filtered == null)
          filtered = new SpannableStringBuilder(source, start, end);
        filtered.delete(i - start, i - start + 1);
      }
    }
    // null keeps the input unchanged.
    return filtered;
  }
}
