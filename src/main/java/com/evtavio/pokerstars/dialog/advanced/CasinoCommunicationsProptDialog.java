/*
 * Fills the communications text view once. It converts the markup to spans and replaces any link
 * whose URL contains "comm-prefs" with a click span that runs a CommPrefsAction on this dialog
 * instead of opening the URL.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;

public class CasinoCommunicationsProptDialog extends AdvancedDialog {
	private TextView commView;

	@Override
	public void _setTargetContent(String target, String value) {
		// commView doubles as a first-call flag, so later calls are ignored whatever target or
		// value they carry.
		if (commView == null) {
			commView = (TextView)rootView.findViewWithTag("casino_comm");
			Spanned spannedValue = PokerStarsApp.toSpanned(value);
			new LinkHandler(this);
			if (spannedValue instanceof Spannable) {
				Spannable spannable = (Spannable)spannedValue;
				// Replace the "comm-prefs" links with spans handled by the dialog
				for (Object span : spannable.getSpans(0, spannable.length(), Object.class)) {
					if (span instanceof URLSpan) {
						URLSpan urlSpan = (URLSpan)span;
						int start = spannable.getSpanStart(urlSpan);
						int end = spannable.getSpanEnd(urlSpan);
						String link = urlSpan.getURL();
						if (link.contains("comm-prefs")) {
							// The new span covers the same start/end range, so the visible text is
							// unchanged and only the click behaviour differs.
							spannable.setSpan(new LinkClickSpan(new CommPrefsAction(this, "comm-prefs")),
									start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannable.removeSpan(urlSpan);
						}
					}
				}
			}
			commView.setText(spannedValue);
			// Without LinkMovementMethod, taps on the text would not reach the click spans.
			commView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
