package com.evtavio.pokerstars;

/**
 * One section of the account information table, built by the native retrieveAccountInfo: a
 * header, rows of labels with their values (same length), and a footer ("" for none).
 */
public class AccountInfoItem
{
	public String header;
	public String[] labels;
	public String[] values;
	public String footer;

	public AccountInfoItem(String header, String[] labels, String[] values, String footer)
	{
		this.header = header;
		this.labels = labels;
		this.values = values;
		this.footer = footer;
	}
}
