/*
 * The country step fills its spinner from CoreServices on first activation and stores the selected
 * country code. When it is the last input step, the check of the EULA and the submit go through
 * the activity.
 */
package com.evtavio.pokerstars.v2;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavio.pokerstars.services.Country;
import com.evtavio.pokerstars.services.CoreServices;

/**
 * Country; without the hear-about-us step this is the last input step, which creates the account.
 */
class SignupFourthStep extends SignupStep {
    final boolean createsAccount;

    SignupFourthStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener, boolean createsAccount) {
        super(activity, editorListener, false, "TXTCLI_Country");
        this.createsAccount = createsAccount;
        // The country is picked from a spinner, not typed.
        showChoice();
    }

    @Override
    void activate() {
        // The list is fetched only once; later activations keep the adapter and the selection.
        if (choice.getAdapter() == null)
            choice.setAdapter(new ArrayAdapter<Country>(activity, android.R.layout.simple_spinner_item, CoreServices.getInstance().fetchCountries()));
    }

    @Override
    boolean validate(boolean submit) {
        Country country = (Country) choice.getSelectedItem();
        // No selection, including a list that is still empty, keeps the step invalid.
        if (country == null)
            return false;
        activity.country = country.code;
        // Only the last input step submits; otherwise any selected country lets the wizard move
        // on.
        if (createsAccount)
            return activity.checkEulaAndSubmit(eula, submit);
        return true;
    }
}
