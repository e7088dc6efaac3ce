/*
 * Adds a row for each question supplied by the native side, holding the question's label and a
 * radio group tagged with the question's tag, with a divider above the first row and after each
 * row.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class DepositLimitQuestionaireDialog extends BackendDialog {
	
	protected native Object[][] getQuestions(long cppDialog);
	
	@Override
	protected void setupDialog(View view) {
		ViewGroup items = (ViewGroup)contentView.findViewById(R.id.items);
		Object[][] questions = getQuestions(cppDialog);
		items.addView(inflater.inflate(R.layout.dialog_depositlimit_questionaire_div, null));
		// each question is { label text, radio group tag }
		for (Object[] question: questions) {
			View row = inflater.inflate(R.layout.dialog_depositlimit_questionaire_row, null);
			((TextView)row.findViewById(R.id.label)).setText((String)question[0]);
			row.findViewById(R.id.radio).setTag(question[1]);
			PokerStarsApp.getInstance().localizeView(row);
			items.addView(row);
			items.addView(inflater.inflate(R.layout.dialog_depositlimit_questionaire_div, null));
		}
		// super runs last so that processView also wires the radio groups added here.
		super.setupDialog(view);
	}
}
