package com.evtavio.pokerstars.dialog;

import android.text.Spannable;

import java.util.List;

/**
 * Saved state of one tagged control of an AdvancedDialog (the role DialogContent has for
 * BackendDialog); items holds widget.ListItem objects.
 */
public class DialogStateItem
{
	public int			visibility;
	public boolean		enabled;
	public int			value;
	public List			items;
	public String		text;
	public String		hint;
	public int			maxDate;
	public int			minDate;
	public Spannable	spannedText;
}
