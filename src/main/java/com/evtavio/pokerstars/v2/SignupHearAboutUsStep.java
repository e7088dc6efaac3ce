/*
 * The "how did you hear about us" step. On activation it requests the engine's questionnaire, and
 * setItems receives it through SignupReplyListener. Picking an answer shows the text field when
 * that answer asks for a promo code or other text. Validation stores the text as the promo code
 * and submits through the activity.
 */
package com.evtavio.pokerstars.v2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavio.pokerstars.services.CoreServices;
import com.evtavio.pokerstars.services.SignupQuestionnaireItem;

/**
 * How the player heard of us, with a promo code or "other" text where the answer asks for one;
 * this last input step creates the account.
 */
class SignupHearAboutUsStep extends SignupStep implements AdapterView.OnItemSelectedListener {

    SignupHearAboutUsStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener) {
        super(activity, editorListener, false, "TXTMOB_How_did_you_hear_about_us");
        showChoice();
        choice.setOnItemSelectedListener(this);
    }

    @Override
    void activate() {
        // Requests only until items are cached on the activity, so coming back to the step does
        // not ask again.
        if (activity.questionnaireItems == null)
            CoreServices.getInstance().requestSignupQuestionnaire();
    }

    /** The engine's questionnaire arrived */
    void setItems(SignupQuestionnaireItem[] items) {
        activity.questionnaireItems = items;
        // Names keep the items' order, so a spinner position indexes questionnaireItems directly
        // in onItemSelected.
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++)
            names[i] = items[i].sourceName;
        choice.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A reused cached list is not set on the spinner here; positions only match while the
        // adapter came from setItems.
        activity.selectedQuestionnaireItem = activity.questionnaireItems[position];
        // Promo-code answers show the field too, but validate only requires text for needOther
        // answers.
        boolean specify = activity.selectedQuestionnaireItem.needOther || activity.selectedQuestionnaireItem.isPromoCode;
        other.setVisibility(specify ? View.VISIBLE : View.GONE);
        // The hint is set even when the field is hidden.
        other.setHint(activity.selectedQuestionnaireItem.pleaseSpecify);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    boolean validate(boolean submit) {
        SignupQuestionnaireItem item = activity.selectedQuestionnaireItem;
        // Invalid with no answer, or when the answer needs other text that is not optional and the
        // field is empty.
        if (item == null || (item.needOther && !item.isOptional && isEmpty(other.getText().toString())))
            return false;
        // Stores whatever the field holds, even for an answer whose field is hidden.
        activity.promoCode = other.getText().toString();
        return activity.checkEulaAndSubmit(eula, submit);
    }
}
