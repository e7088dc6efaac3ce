package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play-services analytics Tracker: set(key, value) and send(hit). Nothing leaves
 * the device: every hit sent is recorded in {@link #hits}, merged with the tracker's own values as
 * the real tracker merges them, the hit's values winning.
 */
public class Tracker
{
	/** Every hit sent by any tracker, oldest first. */
	public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(String trackingId)
	{
		values.put("&tid", trackingId);
	}

	public void set(String key, String value)
	{
		values.put(key, value);
	}

	public void send(Map<String, String> hit)
	{
		Map<String, String> sent = new HashMap<String, String>(values);
		sent.putAll(hit);
		hits.add(sent);
	}
}
