package com.velvetec.util;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the context of the client weakly, so the SDK classes can reach the system services
 * without keeping the application alive.
 */
public class WeakContext
{
	private static WeakReference contextRef = new WeakReference(null);

	public static void setContext(Context context)
	{
		contextRef = new WeakReference(context);
	}

	/**
	 * @return the context, or null when none is set or it has been collected
	 */
	public static Context getContext()
	{
		return (Context) contextRef.get();
	}

	/**
	 * @return the system service, or null when no context is available
	 */
	public static Object getSystemService(String name)
	{
		Context context = getContext();
		return context != null ? context.getSystemService(name) : null;
	}
}
