/*
 * Plain data holder passing list items, text and layout settings between dialogs and views.
 */
package com.evtavio.pokerstars.dialog;

import android.text.Spannable;

import java.util.List;

public class DialogContent
{
	public List			items;
	public int			kind;
	public int			gravity;
	public int			index;
	public String		title;
	public Spannable	styledText;
	public boolean		selectable;
	public int			padding;
}
