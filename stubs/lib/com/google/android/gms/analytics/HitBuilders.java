package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play-services analytics HitBuilders: the ScreenViewBuilder and EventBuilder
 * the app builds hits with, each with set(key, value) and build().
 */
public class HitBuilders
{
	public static class HitBuilder<T extends HitBuilder<T>>
	{
		private final Map<String, String> values = new HashMap<String, String>();

		HitBuilder(String hitType)
		{
			values.put("&t", hitType);
		}

		@SuppressWarnings("unchecked")
		public final T set(String key, String value)
		{
			values.put(key, value);
			return (T) this;
		}

		/** A copy, so later set calls do not change a built hit */
		public Map<String, String> build()
		{
			return new HashMap<String, String>(values);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
	{
		public ScreenViewBuilder()
		{
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder>
	{
		public EventBuilder()
		{
			super("event");
		}
	}
}
