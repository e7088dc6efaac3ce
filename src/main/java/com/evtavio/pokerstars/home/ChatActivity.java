/*
 * A WebActivity that only turns on the drawer; its layout and action type are whatever WebActivity
 * supplies.
 */
package com.evtavio.pokerstars.home;

//##################################################################################################

public class ChatActivity extends WebActivity {

//==============================================================================================
    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }

}
//##################################################################################################
