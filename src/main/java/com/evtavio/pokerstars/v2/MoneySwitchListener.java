package com.evtavio.pokerstars.v2;

/**
 * Money switch of the home screen: item 0 is real money, item 1 play money.
 */
class MoneySwitchListener implements QuickSeatRefreshListener {
    final HomeActivityV2 activity;

    MoneySwitchListener(HomeActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int id, int value) {
        activity.playMoney = value == 1;
        QuickSeatManager.getInstance().setPlayMoney(activity.playMoney);
        activity.updateDepositUi();
        activity.refreshPages();
    }
}
