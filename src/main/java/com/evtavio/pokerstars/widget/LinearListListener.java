/*
 * Receives an item click as the LinearListView it happened in.
 */
package com.evtavio.pokerstars.widget;

public interface LinearListListener {
	public void onItemClick(LinearListView view);
}
