package com.evtavio.pokerstars.casino;

import android.content.Intent;
import android.view.View;

import com.evtavio.pokerstars.room.RoomActivity;

/**
 * The Poker button takes the user back to the open poker tables.
 */
class PokerButtonClickListener implements View.OnClickListener
{
    private final CasinoGameActivity activity;

    PokerButtonClickListener(CasinoGameActivity aActivity)
    {
        activity = aActivity;
    }

    @Override
    public void onClick(View aView)
    {
        activity.startActivity(new Intent(activity, RoomActivity.class));
    }
}
