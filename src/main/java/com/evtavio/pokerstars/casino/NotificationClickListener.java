package com.evtavio.pokerstars.casino;

import android.content.Intent;
import android.view.View;

import com.evtavio.pokerstars.room.RoomActivity;

/**
 * A tap on the "action required" banner takes the user to the poker tables.
 */
class NotificationClickListener implements View.OnClickListener
{
    private final CasinoGameActivity activity;

    NotificationClickListener(CasinoGameActivity aActivity)
    {
        activity = aActivity;
    }

    @Override
    public void onClick(View aView)
    {
        activity.startActivity(new Intent(activity, RoomActivity.class));
    }
}
