package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * A tap on the right side page of the home screen's pager brings that page to the centre.
 */
class RightPageClickListener implements View.OnClickListener {
    final HomeActivityV2 activity;

    RightPageClickListener(HomeActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);
    }
}
