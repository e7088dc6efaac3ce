/*
 * A WebActivity that uses the drawer layout, enables the drawer and reports ACTION_CASHIER as its
 * action type, the same value as CashierActivity, but without the loading movie or video handling.
 */
package com.evtavio.pokerstars.home;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.com.R;

//##################################################################################################

public class FreemiumActivity extends WebActivity {

//==============================================================================================
    @Override
    protected final ActivityAction getActionType() {
        // Because the value is shared, any code that switches on getActionType cannot tell this
        // screen from CashierActivity.
        return ActivityAction.ACTION_CASHIER;
    }
//==============================================================================================
    @Override
    protected final int getLayoutId() {
        return R.layout.webactivity_drawer;
    }

//==============================================================================================
    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }

}
//##################################################################################################
