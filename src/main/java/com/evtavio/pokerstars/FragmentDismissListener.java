/*
 * Clears the fragment's dialog field when the dialog closes, so onDestroy does not dismiss it a
 * second time.
 */
package com.evtavio.pokerstars;

import android.content.DialogInterface;

class FragmentDismissListener implements DialogInterface.OnDismissListener
{
    final BaseDialogFragment fragment;

    FragmentDismissListener(BaseDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        fragment.alertDialog = null;
    }
}
