package com.evtavio.pokerstars.util;

import android.webkit.WebSettings;

/**
 * Web settings shared by the app's web lobbies.
 */
public final class LobbyFlags
{
	private LobbyFlags()
	{}

	/**
	 * Lobby pages keep their state in DOM storage.
	 */
	public static void configureWebSettings(WebSettings settings)
	{
		settings.setDomStorageEnabled(true);
	}
}
