/*
 * Base dialog that, when constructed, removes the frame and applies the app's DialogTheme style.
 */
package com.evtavio.pokerstars.dialog.fragment;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.GenericDialog;

public class ThemedDialog extends GenericDialog
{
	public ThemedDialog()
	{
		super();
		setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
	}
}
