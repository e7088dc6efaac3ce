/*
 * Creates and drives an android.preference PreferenceManager by reflection inside a dialog
 * fragment. createPreferenceScreen builds the manager once through its non-public (Activity, int)
 * constructor, inflateFromResource fills a screen through it, and onStop and onDestroy forward the
 * matching dispatch calls. Each reflective failure is logged at severity 3 and otherwise ignored.
 */
package com.evtavio.pokerstars;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PokerStarsSettingsFragment extends BaseDialogFragment
{
	/**
	 * Request code passed to the PreferenceManager constructor.
	 */
	static final int FIRST_REQUEST_CODE = 100;

	protected PreferenceManager preferenceManager;

	public PreferenceScreen createPreferenceScreen()
	{
		// Built on the first call and reused afterwards.
		if (preferenceManager == null)
		{
			try
			{
				Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, Integer.TYPE);
				constructor.setAccessible(true);
				preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
			}
			catch (Exception e)
			{
				PokerStarsApp.getInstance().log(3, "Failed to create PreferenceManager: " + e.getMessage());
			}
		}

		return preferenceManager.createPreferenceScreen(getActivity());
	}

	/**
	 * Call after createPreferenceScreen, which sets preferenceManager.
	 */
	protected void inflateFromResource(int resId, PreferenceScreen screen)
	{
		try
		{
			Method inflate = PreferenceManager.class.getMethod("inflateFromResource", Context.class, Integer.TYPE, PreferenceScreen.class);
			inflate.setAccessible(true);
			inflate.invoke(preferenceManager, getActivity(), resId, screen);
		}
		catch (Exception e)
		{
			PokerStarsApp.getInstance().log(3, "Failed to invoke inflateFromResource: " + e.getMessage());
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		try
		{
			// getDeclaredMethod also finds non-public methods, which getMethod would not.
			Method dispatch = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
			dispatch.setAccessible(true);
			dispatch.invoke(preferenceManager);
		}
		catch (Exception e)
		{
			PokerStarsApp.getInstance().log(3, "Failed to invoke dispatchActivityDestroy: " + e.getMessage());
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		
		try
		{
			Method dispatch = PreferenceManager.class.getDeclaredMethod("dispatchActivityStop");
			dispatch.setAccessible(true);
			dispatch.invoke(preferenceManager);
		}
		catch (Exception e)
		{
			PokerStarsApp.getInstance().log(3, "Failed to invoke dispatchActivityStop: " + e.getMessage());
		}
	}
}
