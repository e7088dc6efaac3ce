/*
 * Shared base of the sign-up pages. WizardStep inflates the signup_step layout, and this class
 * finds its input, choice and other fields, shows the translated prompt and lets the activity set
 * up the page's extra views. Subclasses read these fields in validate, and join turns the engine's
 * message list into one error text.
 */
package com.evtavio.pokerstars.v2;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

/**
 * A page of the sign-up wizard: a prompt, one field or choice, the error line and the
 * subscribe/EULA options (shown on the first page only).
 */
abstract class SignupStep extends WizardStep {
    final SignupWizardActivity activity;
    final EditText input;
    final Spinner choice;
    final EditText other;
    final TextView eula;

    SignupStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener, boolean first, String prompt) {
        super(activity, R.layout.signup_step);
        this.activity = activity;
        input = (EditText) view.findViewById(R.id.input);
        input.setOnEditorActionListener(editorListener);
        choice = (Spinner) view.findViewById(R.id.choice);
        other = (EditText) view.findViewById(R.id.other);
        ((TextView) view.findViewById(R.id.text)).setText(PokerStarsApp.getInstance().translateTag0(prompt));
        // The activity sets up the page's options, told whether this is the first page, and
        // returns the view kept as eula.
        eula = activity.setupSignupView(view, first);
    }

    /**
     * For pages that pick from a list, the spinner takes the text field's place.
     */
    void showChoice() {
        input.setVisibility(View.GONE);
        choice.setVisibility(View.VISIBLE);
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Joins with newlines but none at the end: {"a","b"} gives "a\nb", and null or empty gives "".
     */
    static String join(String[] messages) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; messages != null && i < messages.length; i++)
            text.append(i > 0 ? "\n" : "").append(messages[i]);
        return text.toString();
    }
}
