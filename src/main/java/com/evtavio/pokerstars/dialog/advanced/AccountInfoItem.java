package com.evtavio.pokerstars.dialog.advanced;

/**
 * One section of the account table, built by the native retrieveAccountInfo of AccountInfoDialog:
 * the section of the application's account table plus one flag per row ("show_instant_bonus"
 * gives the row an info icon).
 */
public class AccountInfoItem extends com.evtavio.pokerstars.AccountInfoItem {
	public String[] flags;

	public AccountInfoItem(String header, String[] labels, String[] values, String[] flags, String footer) {
		super(header, labels, values, footer);
		this.flags = flags;
	}
}
