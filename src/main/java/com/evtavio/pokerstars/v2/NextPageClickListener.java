package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * A tap on the right side card of the quick-seat pager brings that card to the centre.
 */
class NextPageClickListener implements View.OnClickListener {
    final QuickSeatActivity activity;

    NextPageClickListener(QuickSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1, true);
    }
}
