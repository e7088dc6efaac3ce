/*
 * The wizard's last step shows the engine's bonus message. The explore buttons, Finish and submit
 * all lead to the tutorial or to the end. It has no input, no Back and no Next.
 */
package com.evtavio.pokerstars.v2;

import android.view.View;
import android.widget.TextView;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.services.CoreServices;

/**
 * The account is made: the bonus message, and on to the tutorial or the end.
 */
class SignupFinalStep extends SignupStep implements View.OnClickListener {

    SignupFinalStep(SignupWizardActivity activity, TextView.OnEditorActionListener editorListener) {
        // No input field is shown and no text key is given, as the step asks for nothing.
        super(activity, editorListener, false, "");
        input.setVisibility(View.GONE);
        view.findViewById(R.id.explore).setVisibility(View.VISIBLE);
        view.findViewById(R.id.explore).setOnClickListener(this);
        view.findViewById(R.id.explorenet).setOnClickListener(this);
    }

    @Override
    void activate() {
        ((TextView) view.findViewById(R.id.text)).setText(CoreServices.getInstance().bonusMessage());
    }

    /**
     * Both explore buttons share this handler, so they lead to the same place.
     */
    @Override
    public void onClick(View view) {
        activity.goToTutorialOrFinish();
    }

    /**
     * Returns false so the wizard never advances by itself; a submit leaves the wizard through
     * goToTutorialOrFinish.
     */
    @Override
    boolean validate(boolean submit) {
        if (submit)
            activity.goToTutorialOrFinish();
        return false;
    }

    /**
     * No Back, because the account already exists at this point.
     */
    @Override
    boolean canGoBack() {
        return false;
    }

    @Override
    boolean isNextVisible() {
        return false;
    }

    @Override
    boolean isFinishVisible() {
        return true;
    }
}
