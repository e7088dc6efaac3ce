/*
 * Saved title and extra values for one dialog, stored by DialogFactory.
 */
package com.evtavio.pokerstars.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogState
{
	public Map extras = new HashMap();
	public String title;
}
