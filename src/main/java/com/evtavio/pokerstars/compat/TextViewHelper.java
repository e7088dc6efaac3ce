package com.evtavio.pokerstars.compat;

import android.graphics.Typeface;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;

/**
 * Text view checks.
 */
public abstract class TextViewHelper {

	/** True for monospaced text views, whose text is shown upper-case without accents */
	public static boolean usesCustomTransform(TextView textView) {
		Typeface typeface = textView.getTypeface();
		return typeface == Typeface.MONOSPACE || typeface == PokerStarsApp.getInstance().getMonospaceTypeface();
	}
}
