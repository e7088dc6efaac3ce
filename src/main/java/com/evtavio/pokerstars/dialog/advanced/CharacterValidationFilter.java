/*
 * Input filter that strips characters the backend dialog refuses for a given set of allowed
 * characters, and lets everything through while the dialog is in target-set mode.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

class CharacterValidationFilter implements InputFilter
{
  final BackendDialog dialog;
  String allowedChars;

  public CharacterValidationFilter(BackendDialog dialog, String allowedChars)
  {
    this.dialog = dialog;
    this.allowedChars = allowedChars;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    if (!dialog.isTargetSetMode)
    {
      int i;

      // Scans forward to the first character validateChar refuses; if the scan reaches end, the
      // whole insertion is valid and returning null keeps it unchanged.
      for (i = start; i < end && dialog.validateChar(dialog.cppDialog, allowedChars, source.charAt(i)); ++i);
      if (i != end)
      {
        if (end - start == 1)
        {
          return "";
        }
        else
        {
          SpannableStringBuilder filtered = new SpannableStringBuilder(source, start, end);
          int firstInvalid = i - start;
          // Deletes from the back so earlier indices stay put; e.g. "ab#c" with '#' refused stops
          // the scan at 2, j runs from 3 down to 2, and "abc" is returned.
          for (int j = end - start - 1; j >= firstInvalid; --j)
          {
            if (!dialog.validateChar(dialog.cppDialog, allowedChars, source.charAt(start + j)))
            {
              filtered.delete(j, j + 1);
            }
          }
          return filtered;
        }
      }
    }

    return null; // don't modify
  }
}
