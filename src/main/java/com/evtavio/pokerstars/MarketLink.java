package com.evtavio.pokerstars;

/**
 * A store the update dialog can send the user to: the button that opens it, the name used on '@'
 * lines of the definitions file, the link, and the store app's package. version is the store's
 * version from the definitions file (0 when none is listed), label the store app's name (null when
 * the store app is not installed).
 */
class MarketLink
{
	final int viewId;
	final String store;
	final String url;
	final String storePackage;
	int version;
	CharSequence label;
	
	MarketLink(int viewId, String store, String url, String storePackage)
	{
		this.viewId = viewId;
		this.store = store;
		this.url = url;
		this.storePackage = storePackage;
	}
}
