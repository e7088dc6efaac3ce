package com.evtavio.pokerstars.casino;

import android.view.View;

/**
 * The drawer icon opens the screen's navigation, its options menu.
 */
class DrawerClickListener implements View.OnClickListener
{
    private final CasinoGameActivity activity;

    DrawerClickListener(CasinoGameActivity aActivity)
    {
        activity = aActivity;
    }

    @Override
    public void onClick(View aView)
    {
        activity.openOptionsMenu();
    }
}
