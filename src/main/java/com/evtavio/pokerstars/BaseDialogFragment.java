/*
 * Shows a subclass-built AlertDialog and ties it to the fragment's life. buildAndShow stores the
 * dialog, FragmentDismissListener clears the field when the dialog closes, and onDestroy dismisses
 * one still open. fireFragmentSignal forwards a signal number and arguments to the host activity.
 */
package com.evtavio.pokerstars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;

public class BaseDialogFragment extends Fragment
{
    // Signal numbers.
    public static final int SIGNAL_SHOW_TOURNAMENT = 1;
    public static final int SIGNAL_UPDATED = 2;
    public static final int SIGNAL_SHOW_WEB_TAG = 3;
    public static final int SIGNAL_SHOW_VIDEO_TAG = 4;
    public static final int SIGNAL_SHOW_VIDEO_FILE = 5;
    public static final String CONTENT = "content";
    public static final String URL = "url";

    Dialog alertDialog;

    protected void buildAndShow(AlertDialog.Builder builder)
    {
        alertDialog = builder.create();
        alertDialog.setOnDismissListener(new FragmentDismissListener(this));
        alertDialog.show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The fragment must be attached to a PokerStarsActivity; otherwise the cast or the call
     * throws.
     */
    public void fireFragmentSignal(int signalNumber, Object... objects)
    {
        ((PokerStarsActivity)getActivity()).onFragmentSignal(this, signalNumber, objects);
    }
}
