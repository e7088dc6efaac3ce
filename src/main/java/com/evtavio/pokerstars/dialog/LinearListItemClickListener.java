/*
 * Callback that receives the LinearListView on which an item click happened.
 */
package com.evtavio.pokerstars.dialog;

public interface LinearListItemClickListener
{
	public void onItemClick(LinearListView view);
}
