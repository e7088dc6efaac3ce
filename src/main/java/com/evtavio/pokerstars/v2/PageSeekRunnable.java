package com.evtavio.pokerstars.v2;

/**
 * One step of a page seek on the home screen: moves the pager from item one item towards the
 * target, amount items away.
 */
class PageSeekRunnable implements Runnable {
    final HomeActivityV2 activity;
    final int amount;
    final int item;

    PageSeekRunnable(HomeActivityV2 activity, int amount, int item) {
        this.activity = activity;
        this.amount = amount;
        this.item = item;
    }

    @Override
    public void run() {
        activity.viewPager.setCurrentItem(amount > 0 ? item + 1 : item - 1, false);
    }
}
