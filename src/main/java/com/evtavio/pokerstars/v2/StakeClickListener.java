/*
 * Click handler for a quick-seat card's stake tile that asks the activity to switch to the other
 * stake.
 */
package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * A tap on a card's stake tile switches between its two stakes.
 */
class StakeClickListener implements View.OnClickListener {
    final QuickSeatActivity activity;
    final QuickSeatPageHolder2 holder;
    final QuickSeatCriteria criteria;

    StakeClickListener(QuickSeatActivity activity, QuickSeatPageHolder2 holder, QuickSeatCriteria criteria) {
        this.activity = activity;
        this.holder = holder;
        this.criteria = criteria;
    }

    @Override
    public void onClick(View view) {
        // The tile's tag holds the index of the stake shown: tag 0 gives 1, and any other tag, or
        // none, gives 0.
        activity.updateToggle(holder, criteria, Integer.valueOf(0).equals(holder.stakeButton.getTag()) ? 1 : 0);
    }
}
