package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * A tap on the left side page of the home screen's pager brings that page to the centre.
 */
class LeftPageClickListener implements View.OnClickListener {
    final HomeActivityV2 activity;

    LeftPageClickListener(HomeActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1, true);
    }
}
