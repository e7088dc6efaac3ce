/*
 * Second sign-up page: stores the typed user id on the activity and, on submit, asks the engine to
 * check it.
 */
package com.evtavio.pokerstars.v2;

import android.widget.TextView;

import com.evtavio.pokerstars.services.CoreServices;

/**
 * User id; the engine checks it and the reply (SignupReplyListener) moves on.
 */
class SignupSecondStep extends SignupStep {

    SignupSecondStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener) {
        super(activity, editorListener, false, "TXTCLI_User_ID");
    }

    @Override
    boolean validate(boolean submit) {
        activity.userId = input.getText().toString();
        if (submit)
            CoreServices.getInstance().validateUserId(activity.userId);
        // On submit this is always false, so the step waits for the engine's reply; without submit
        // any non-empty id passes.
        return !submit && !isEmpty(activity.userId);
    }
}
