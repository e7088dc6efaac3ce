/*
 * Plain mutable record of public fields with no methods; unset fields keep Java's zero, null and
 * false defaults.
 */
package com.evtavio.pokerstars.dialog;

import android.text.Spannable;

import java.util.List;

public class DialogContent
{
	public List			items;
	public int			value;
	public int			maxDate;
	public int			visibility;
	public String		text;
	public Spannable	styledText;
	public boolean		enabled;
	public int			minDate;
}
