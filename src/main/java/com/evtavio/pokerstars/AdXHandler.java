/*
 * Wraps four AdXConnect calls behind a platform check and an exception guard, each passing the
 * application context from the PokerStarsApp singleton. The two methods that return strings give
 * null both below Gingerbread and when the library call throws, so callers must treat null as "no
 * value". The void methods do nothing in those cases. No state is kept between calls.
 */
package com.evtavio.pokerstars;

import android.os.Build;

import com.AdX.tag.AdXConnect;

/**
 * Static methods called from native code to give access to the AdX SDK.
 */
public class AdXHandler
{
    public static void _initAdX()
    {
        try
        {
            // Below Gingerbread the library is never touched, so the call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                AdXConnect.a(PokerStarsApp.getInstance().getApplicationContext());
            }
        }

        // Failures are ignored
        catch (Exception e)
        {
        }
    }

    public static String _getAdXDeviceID()
    {
        try
        {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                ? AdXConnect.b(PokerStarsApp.getInstance().getApplicationContext())
                : null;
        }
        catch (Exception e)
        {
            // Any exception, including an unchecked one, gives the same null as an old platform.
            return null;
        }
    }

    public static String _getAdXReferral()
    {
        try
        {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                ? AdXConnect.d(PokerStarsApp.getInstance().getApplicationContext())
                : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static void _AdXSendEvent(String name, String osName, String osValue)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // The three strings are passed through in order with no null checks.
                AdXConnect.a(
                    PokerStarsApp.getInstance().getApplicationContext(),
                    name,
                    osName,
                    osValue);
            }
        }

        // Failures are ignored
        catch (Exception e)
        {
        }
    }
}
