/*
 * A WebActivity for the ICE action: it uses the drawer layout, returns ACTION_ICE as its action
 * type and enables the drawer, and all other behaviour comes from WebActivity.
 */
package com.evtavio.pokerstars.home;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.com.R;

//##################################################################################################

public class IceActivity extends WebActivity {

//==============================================================================================
    @Override
    protected final int getLayoutId() {
        return R.layout.webactivity_drawer;
    }
//==============================================================================================
    @Override
    protected final ActivityAction getActionType() {
        // This value is the only difference from IceLeaderBoardsActivity, which has the same
        // layout and drawer settings.
        return ActivityAction.ACTION_ICE;
     }

//==============================================================================================
    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }

}
//##################################################################################################
