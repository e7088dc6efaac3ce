/*
 * Themed dialog with a determinate progress bar that callers update through setProgress. The view
 * is localized and styled when it is created, and it keeps the screen on while it is shown.
 */
package com.evtavio.pokerstars.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogScroll;

public class ProgressDialog extends ThemedDialog
{
	ProgressBar progressBar;

	/**
	 * Only works after onCreateView has assigned progressBar, because before that the field is
	 * null.
	 */
	public void setProgress(int progress)
	{
		this.progressBar.setProgress(progress);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		DialogScroll view = (DialogScroll)inflater.inflate(R.layout.dialog__progress, viewGroup, false);
		PokerStarsApp.getInstance().localizeView(view);
		view.applyStyle();
		this.progressBar = (ProgressBar)view.findViewById(R.id.progress);
		view.setKeepScreenOn(true);
		return view;
	}
}
