package com.evtavio.pokerstars;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Device and screen facts for the Java side and the native library.
 */
public class DeviceInfoAndroid
{
	static DeviceInfoAndroid instance;

	/**
	 * Built by PokerStarsApp.onCreate; the facts are read when asked, so they follow the current
	 * configuration.
	 */
	public DeviceInfoAndroid()
	{
		instance = this;
	}

	public static DeviceInfoAndroid getInstance()
	{
		return instance;
	}

	/**
	 * The screen size in pixels, longer side first, so a phone held in portrait is measured the
	 * same as in landscape.
	 */
	public int[] _getScreenResolution()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)PokerStarsApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
		return new int[] { Math.max(metrics.widthPixels, metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels) };
	}

	/**
	 * Large and extra large screens.
	 */
	public boolean _isLargeScreen()
	{
		int size = PokerStarsApp.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Tablets are at least 600dp wide on their shorter side.
	 */
	public boolean _isTablet()
	{
		return PokerStarsApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
