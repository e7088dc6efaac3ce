package com.evtavio.pokerstars.dialog;

/**
 * One row of a ComboBox, LinearListView, NameValueTable or radio group: the label shown, the value
 * the native side reads and sets, and an optional hint.
 */
public class DialogListItem
{
	public String	label;
	public String	value;
	public String	hint;

	public DialogListItem(String label, String value, String hint)
	{
		this.label = label;
		this.value = value;
		this.hint = hint;
	}

	/**
	 * The adapters of ComboBox and LinearListView show this.
	 */
	@Override
	public String toString()
	{
		return label;
	}
}
