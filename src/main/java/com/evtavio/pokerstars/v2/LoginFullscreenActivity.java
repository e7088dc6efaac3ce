/*
 * Full-screen variant of the login screen: it uses its own layout and seen-report and exits the
 * app on back. On every resume it starts the login either at once or after the delay given in the
 * intent's "delay" extra.
 */
package com.evtavio.pokerstars.v2;

import com.evtavio.pokerstars.EngineHandler;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class LoginFullscreenActivity extends LoginActivity
{
    @Override
    protected final int getLayoutId()
    {
        return R.layout.login_activity;
    }

    protected final void onSetupSkipped()
    {
    }


    @Override
    protected final void onLoginSeen()
    {
        PokerStarsApp.getInstance().existingLoginSeen();
    }


    @Override
    public void onBackPressed()
    {
        PokerStarsApp.getInstance()._kill(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A missing extra or 0 toggles the login state immediately; any other value posts
        // DelayedLoginRunnable with that delay.
        final int delay = getIntent().getIntExtra("delay", 0);
        if (delay != 0)
        {
            EngineHandler.getInstance().postDelayed(new DelayedLoginRunnable(this), delay);
        }
        else
        {
            toggleLoginState();
        }
    }
}
