/*
 * Password page: the engine checks the typed password, and any message it returns blocks the step;
 * on submit the messages are also shown as the error line.
 */
package com.evtavio.pokerstars.v2;

import android.text.InputType;
import android.widget.TextView;

import com.evtavio.pokerstars.services.CoreServices;

/**
 * Password, with the engine's password rules.
 */
class SignupThirdStep extends SignupStep {

    SignupThirdStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener) {
        super(activity, editorListener, false, "TXTCLI_Password");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    boolean validate(boolean submit) {
        String[] messages = CoreServices.getInstance().checkPassword(input.getText().toString());
        if (submit)
            setError(join(messages));
        if (messages != null && messages.length > 0)
            return false;
        // The password reaches the activity only once no rule message is left.
        activity.password = input.getText().toString();
        return true;
    }
}
