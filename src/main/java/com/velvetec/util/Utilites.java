package com.velvetec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Device facts and small conversions used when building the engine request.
 */
public class Utilites
{
	/** The last engine response, kept for the log. */
	private HashMap transactionInfo = null;

	public static String encodeBase64(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** The current offset of the default time zone from UTC, e.g. "+02:00". */
	public static String getUtcOffset()
	{
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return String.format("%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	public static String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getAndroidVersion()
	{
		return "Android " + Build.VERSION.RELEASE;
	}

	/** The display size in pixels; 0x0 when no context is available. */
	public static Point getScreenResolution()
	{
		Point point = new Point();
		Context context = WeakContext.getContext();
		if (context != null)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			point.x = metrics.widthPixels;
			point.y = metrics.heightPixels;
		}
		return point;
	}

	/** The names of the running processes this app can see; empty when none are reported. */
	public static List getRunningProcesses()
	{
		List names = new ArrayList();
		ActivityManager manager = (ActivityManager) WeakContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo process : processes)
			{
				names.add(process.processName);
			}
		}
		return names;
	}

	/** True when both fixes have the same coordinates. */
	public static boolean isSameLocation(Location first, Location second)
	{
		return first != null && second != null && first.getLatitude() == second.getLatitude()
				&& first.getLongitude() == second.getLongitude();
	}

	public static String streamToString(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = stream.read(chunk)) != -1)
		{
			out.write(chunk, 0, n);
		}
		stream.close();
		return out.toString("UTF-8");
	}

	/** Keeps the response of the last engine exchange; null when it failed. */
	public final void setTransactionInfo(HashMap info)
	{
		transactionInfo = info;
		GCLogger.logInfo("Transaction info: " + info);
	}
}
