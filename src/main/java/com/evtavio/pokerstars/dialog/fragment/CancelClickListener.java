/*
 * Click handler that dismisses the AccountInfoDialog it was built with, used for that dialog's
 * cancel button.
 */
package com.evtavio.pokerstars.dialog.fragment;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	private final AccountInfoDialog dialog;

	CancelClickListener(AccountInfoDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
