package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play-services analytics HitBuilders.ScreenViewBuilder (obfuscated name "c"):
 * set(key, value) and build().
 */
public class c
{
	private final Map<String, String> values = new HashMap<String, String>();

	public c()
	{
		values.put("&t", "screenview");
	}

	/** HitBuilder.set */
	public c a(String key, String value)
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
