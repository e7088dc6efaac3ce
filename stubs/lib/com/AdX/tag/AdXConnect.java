package com.AdX.tag;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the AdX ad-attribution SDK's entry class (obfuscated member names): init, device
 * id, install referral and event reporting, the members the app calls. Nothing leaves the device:
 * the device id is made once and kept in the SDK's preferences, the referral is the one kept
 * there (none until an install referral was stored under "referral"), and every event sent is
 * recorded in {@link #events} as {name, name of its data, data}.
 */
public class AdXConnect
{
	/** Every event sent, oldest first. */
	public static final List<String[]> events = new ArrayList<String[]>();

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("AdXPrefs", Context.MODE_PRIVATE);
	}

	/** Init: makes the device id on the first run */
	public static void a(Context context)
	{
		b(context);
	}

	/** Device id */
	public static String b(Context context)
	{
		String id = prefs(context).getString("deviceid", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString("deviceid", id).commit();
		}
		return id;
	}

	/** Install referral, empty when none was stored */
	public static String d(Context context)
	{
		return prefs(context).getString("referral", "");
	}

	/** Send event */
	public static void a(Context context, String name, String dataName, String data)
	{
		events.add(new String[] { name, dataName, data });
	}
}
