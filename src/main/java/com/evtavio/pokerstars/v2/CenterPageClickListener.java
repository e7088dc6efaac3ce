package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * A tap on the centred page of the home screen's pager opens it like its tile.
 */
class CenterPageClickListener implements View.OnClickListener {
    final HomeActivityV2 activity;

    CenterPageClickListener(HomeActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view.findViewById(com.evtavio.pokerstars.com.R.id.tile));
    }
}
