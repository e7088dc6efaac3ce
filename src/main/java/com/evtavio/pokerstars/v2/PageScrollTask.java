package com.evtavio.pokerstars.v2;

/**
 * One step of the quick-seat pager towards the selected page: from item one item in direction
 * dir.
 */
class PageScrollTask implements Runnable {
    final QuickSeatActivity activity;
    final int dir;
    final int item;

    PageScrollTask(QuickSeatActivity activity, int dir, int item) {
        this.activity = activity;
        this.dir = dir;
        this.item = item;
    }

    @Override
    public void run() {
        activity.viewPager.setCurrentItem(dir > 0 ? item + 1 : item - 1, false);
    }
}
