/*
 * Callbacks through which the update check tells the app to exit or continue.
 */
package com.evtavio.pokerstars;

public interface UpdateCheckerListener
{
	public void onUpdateCheckerExit();
	public void onUpdateCheckerContinue();
}
