/*
 * Sends Google Analytics screen views and events through one static Tracker. The Tracker is
 * created on the first _initTracker call with a non-empty ID. Until then, _sendEvent and
 * _sendScreen do nothing and _setDimension drops values. Dimensions set with _setDimension build
 * up in the shared ScreenViewBuilder and go out with every later screen view. _sendScreen stores
 * the screen name on the tracker under "&cd", so it also stays on hits sent after it.
 */
package com.evtavio.pokerstars;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Static methods called from native code to give access to the Google Analytics SDK.
 */
public class GoogleAnalyticsHandler
{
    private static Tracker tracker = null;
    private static HitBuilders.ScreenViewBuilder screenBuilder = null;

    public static void _initTracker(String trackingID)
    {
        // Create the tracker only once
        if (null == tracker && null != trackingID && trackingID.length() > 0)
        {
            try
            {
                tracker = GoogleAnalytics.getInstance(PokerStarsApp.getInstance().getApplicationContext())
                    .newTracker(trackingID);
                screenBuilder = new HitBuilders.ScreenViewBuilder();
            }

            // Failures are ignored
            catch (Exception e)
            {
            }
        }
    }

    public static void _sendEvent(String category, String action, String label, long value)
    {
        if (tracker != null)
        {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("&ec", category);
            eventBuilder.set("&ea", action);
            eventBuilder.set("&el", label);
            // The value is sent as its decimal string, e.g. 42 becomes "42".
            eventBuilder.set("&ev", Long.toString(value));
            tracker.send(eventBuilder.build());
        }
    }

    public static void _sendScreen(String screenName)
    {
        if (tracker != null)
        {
            tracker.set("&cd", screenName);

            // Build and send the screen view.
            tracker.send(screenBuilder.build());
        }
    }

    public static void _setDimension(int index, String value)
    {
        if (screenBuilder != null)
        {
            String key;
            // Dimension indexes start at 1. For 0 or below, the message goes to
            // com.google.android.gms.b.l.a and the value is stored under the empty key.
            if (index <= 0)
            {
                com.google.android.gms.b.l.a("index out of range for &cd (" + index + ")");
                key = "";
            }
            else
            {
                key = "&cd" + index;
            }
            // Values stay on the shared builder, so the same index set again overwrites the
            // earlier value.
            screenBuilder.set(key, value);
        }
    }
}
