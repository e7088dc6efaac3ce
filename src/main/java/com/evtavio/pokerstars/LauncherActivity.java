/*
 * Short-lived activity that starts one activity or intent sender for a result and hands that
 * result to PokerStarsApp. onCreate uses the "intent" extra, or the "pendingIntent" extra when
 * that is absent, with the "request" extra as request code (default 0). onActivityResult forwards
 * the result and finishes.
 */
package com.evtavio.pokerstars;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public class LauncherActivity extends Activity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        PokerStarsApp.getInstance().onLauncherActivityResult(this, requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; getExtras is dereferenced without a null check.
        Intent i = getIntent().getExtras().getParcelable("intent");
        int ir = getIntent().getIntExtra("request", 0);
        if (i != null)
        {
            startActivityForResult(i, ir);
        }
        else
        {
            PendingIntent pi = getIntent().getExtras().getParcelable("pendingIntent");
            try
            {
                // An empty fill-in intent and zero flag mask, values and extra flags send the
                // pending intent as built.
                startIntentSenderForResult(pi.getIntentSender(), ir, new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            }
            catch (IntentSender.SendIntentException ex)
            {
                PokerStarsApp.getInstance().log(3,
                    "Exception while starting intent for result with code " + ir + " : " +
                    ex.getMessage());
                // Result code 1000 reports the send failure to the app in place of a real result,
                // then the activity finishes because no result will arrive.
                PokerStarsApp.getInstance().onLauncherActivityResult(this, ir, 1000, null);
                finish();
            }

        }
    }
}
