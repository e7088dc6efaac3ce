package com.evtavio.pokerstars.v2;

import com.evtavio.pokerstars.services.CoreServicesListener;
import com.evtavio.pokerstars.services.SignupQuestionnaireItem;

/**
 * The engine's replies to the sign-up wizard: an accepted user id or account moves on, a refusal
 * shows on the current step.
 */
class SignupReplyListener implements CoreServicesListener {
    final SignupWizardActivity activity;

    SignupReplyListener(SignupWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserIdChecked(String id, String[] messages) {
        reply(SignupStep.join(messages));
    }

    @Override
    public void onAccountReply(String message) {
        reply(message);
    }

    private void reply(String error) {
        activity.currentStep.setError(error);
        if (SignupStep.isEmpty(error))
            activity.goToNextStep();
    }

    @Override
    public void onSignupQuestionnaire(SignupQuestionnaireItem[] items) {
        for (WizardStep step : activity.steps)
            if (step instanceof SignupHearAboutUsStep)
                ((SignupHearAboutUsStep) step).setItems(items);
    }
}
