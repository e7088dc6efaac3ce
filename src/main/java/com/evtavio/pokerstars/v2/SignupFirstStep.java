/*
 * The wizard's first step. It stores the typed e-mail address on the activity, checks it through
 * CoreServices, and requires the EULA to be accepted when that option is shown.
 */
package com.evtavio.pokerstars.v2;

import android.widget.TextView;

import com.evtavio.pokerstars.services.CoreServices;

/**
 * E-mail address and the acceptance of the EULA.
 */
class SignupFirstStep extends SignupStep {

    SignupFirstStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener) {
        super(activity, editorListener, true, "TXTCLI_Email");
    }

    @Override
    boolean validate(boolean submit) {
        activity.email = input.getText().toString();
        String error = CoreServices.getInstance().checkEmail(activity.email);
        boolean eulaMissing = CoreServices.getInstance().isEulaOptionShown() && !activity.eulaAccepted;
        // Without submit, this only reports whether the step is valid and shows no error.
        if (!submit)
            return isEmpty(error) && !eulaMissing;
        // An e-mail error is reported before a missing EULA, so only one problem shows at a time.
        if (!isEmpty(error)) {
            setError(error);
            return false;
        }
        if (eulaMissing)
            return activity.checkEulaAndSubmit(eula, true); // marks the EULA and says why
        // Clears any error left from an earlier attempt.
        setError("");
        return true;
    }

    @Override
    boolean canGoBack() {
        return false;
    }
}
