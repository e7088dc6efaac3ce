/*
 * Themed dialog whose entire content is an indeterminate ProgressBar built in code, with no layout
 * inflation or localization.
 */
package com.evtavio.pokerstars.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SpinnerDialog extends ThemedDialog
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		ProgressBar view = new ProgressBar(getActivity());
		view.setIndeterminate(true);
		return view;
	}
}
