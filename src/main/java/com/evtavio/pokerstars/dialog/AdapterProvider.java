/*
 * Lets views hand callers a lazily created ArrayAdapter without knowing the view type.
 */
package com.evtavio.pokerstars.dialog;

import android.widget.ArrayAdapter;

public interface AdapterProvider
{
	public ArrayAdapter getArrayAdapter();
}
