package com.evtavio.pokerstars.home;

import android.view.View;
import android.widget.VideoView;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.com.R;

//##################################################################################################

public class CashierActivity extends WebActivity {

//==============================================================================================
    @Override
    protected final int getLayoutId() {
        // Uses the drawer layout, matching isDrawerEnabled, which always returns true.
        return R.layout.webactivity_drawer;
    }
//==============================================================================================
    @Override
    protected final ActivityAction getActionType() {
        // This reports the same action as FreemiumActivity.
        return ActivityAction.ACTION_CASHIER;
     }
//==============================================================================================
    @Override
    protected final void updateVideoVisibility() {
        // findViewById returns null when the layout has no video_view, so both branches check v.
        // INVISIBLE keeps the view's space in the layout.
        VideoView v = (VideoView) findViewById(R.id.video_view);
        if (v != null && videoHidden)
            v.setVisibility(View.INVISIBLE);
        else if (v != null && !videoHidden) v.setVisibility(View.VISIBLE);

    }

//==============================================================================================
    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }

}
//##################################################################################################
