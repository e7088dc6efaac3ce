package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * A tap on the left side card of the quick-seat pager brings that card to the centre.
 */
class PreviousPageClickListener implements View.OnClickListener {
    final QuickSeatActivity activity;

    PreviousPageClickListener(QuickSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1, true);
    }
}
