package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play-services analytics HitBuilders.EventBuilder (obfuscated name "d"):
 * set(key, value) and build().
 */
public class d
{
	private final Map<String, String> values = new HashMap<String, String>();

	public d()
	{
		values.put("&t", "event");
	}

	/** HitBuilder.set */
	public d a(String key, String value)
	{
		values.put(key, value);
		return this;
	}

	/** HitBuilder.build: a copy, so later set calls do not change a built hit */
	public Map<String, String> a()
	{
		return new HashMap<String, String>(values);
	}
}
