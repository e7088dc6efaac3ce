/*
 * Holds one category's filter page: the list view, the preference screen bound to it, the category
 * value it shows, and the last virtual pager position it was placed at.
 */
package com.evtavio.pokerstars.lobby;

import android.preference.PreferenceScreen;
import android.widget.ListView;

public class CriteriaPage {
	PreferenceScreen screen;
	ListView list;
	int position;
	long categoryValue;
	final CriteriaPagerAdapter adapter;
	
	// -------------------------------------------------------------------------------------------
	public CriteriaPage(CriteriaPagerAdapter adapter, ListView list, PreferenceScreen screen, long categoryValue) {
		this.adapter = adapter;
		this.list = list;
		this.screen = screen;
		this.categoryValue = categoryValue;
	}
}
