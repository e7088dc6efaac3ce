/*
 * Shows account information in a themed dialog. The inflated layout is localized, styled and given
 * a cancel handler, and then the app binds its account table into it. Dismissing the dialog clears
 * that table.
 */
package com.evtavio.pokerstars.dialog.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogScroll;

public class AccountInfoDialog extends ThemedDialog
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		// Localized and styled before bindAccountTable runs.
		DialogScroll view = (DialogScroll)inflater.inflate(R.layout.dialog__accountinfo, null);
		PokerStarsApp.getInstance().localizeView(view);
		view.applyStyle();
		view.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		PokerStarsApp.getInstance().bindAccountTable(view);
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// This undoes the bindAccountTable call made in onCreateView, and it runs before the
		// superclass's dismiss handling.
		PokerStarsApp.getInstance().clearAccountTable();
		super.onDismiss(dialog);
	}
}
