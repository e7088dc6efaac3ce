/*
 * A WebActivity for the ICE leaderboards: it uses the drawer layout, returns
 * ACTION_ICE_LEADERBOARDS as its action type and enables the drawer, and all other behaviour comes
 * from WebActivity.
 */
package com.evtavio.pokerstars.home;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.com.R;

//##################################################################################################

public class IceLeaderBoardsActivity extends WebActivity {

//==============================================================================================
    @Override
    protected final int getLayoutId() {
        return R.layout.webactivity_drawer;
    }
//==============================================================================================
    @Override
    protected final ActivityAction getActionType() {
        // This value is the only difference from IceActivity, which has the same layout and drawer
        // setting.
        return ActivityAction.ACTION_ICE_LEADERBOARDS;
     }

//==============================================================================================
    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }
}
//##################################################################################################
