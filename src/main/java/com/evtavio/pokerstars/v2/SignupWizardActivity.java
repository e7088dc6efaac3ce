/*
 * Drives the account sign-up wizard: getSteps builds the step list, which is four steps, an
 * optional hear-about-us step, then a final step. setupSignupView wires the subscribe and EULA
 * checkboxes, and their changes update eulaAccepted and subscribeByDefault. checkEulaAndSubmit
 * either flags an unaccepted EULA or sends the create-account request with the collected fields. A
 * SignupReplyListener is registered with the core services on create. Tutorial intents can jump to
 * the final step or end sign-up straight away.
 */
package com.evtavio.pokerstars.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.services.CoreServices;
import com.evtavio.pokerstars.services.SignupQuestionnaireItem;

import java.util.ArrayList;
import java.util.List;

public class SignupWizardActivity extends WizardActivity implements CompoundButton.OnCheckedChangeListener {

    SignupQuestionnaireItem[] questionnaireItems;
    SignupQuestionnaireItem selectedQuestionnaireItem;

    String email;
    String firstName;
    String lastName;
    String password;
    String promoCode = null;
    String userId;
    String country;

    boolean eulaAccepted;

    boolean subscribeByDefault;
    boolean showHearAboutUs;
    boolean fromTutorial;

    public SignupWizardActivity() {
        // The subscribe checkbox starts from the service's current subscription state, and the
        // extra questionnaire step depends on an app setting.
        subscribeByDefault = CoreServices.getInstance().isSubscribed();
        showHearAboutUs = PokerStarsApp.getInstance().V2SignupDisplayHearAboutUs();
    }

    /**
     * The subscribe and EULA groups show only when first is true, and the subscribe group also
     * needs the service's option. The EULA label is returned so checkEulaAndSubmit can recolour
     * it.
     */
    public final TextView setupSignupView(View content, boolean first) {
        // The subscribe_text view may be missing, but the layout must provide the other tagged
        // views or the calls below fail.
        TextView subscribeText = (TextView) content.findViewWithTag("subscribe_text");
        if (subscribeText != null) {
            subscribeText.setText(CoreServices.getInstance().subscribeText());
        }

        final View subscribeGroup = content.findViewWithTag("subscribe_group");
        subscribeGroup.setVisibility(first && CoreServices.getInstance().isSubscribeOptionShown() ? View.VISIBLE : View.GONE);
        final View eulaGroup = content.findViewWithTag("eula_group");
        eulaGroup.setVisibility(first ? View.VISIBLE : View.GONE);
        CheckBox accept = (CheckBox)content.findViewWithTag("accept");
        accept.setButtonDrawable(R.drawable.btn_check_holo_light);
        accept.setOnCheckedChangeListener(this);
        accept.setVisibility(first && CoreServices.getInstance().isEulaOptionShown() ? View.VISIBLE : View.GONE);

        CheckBox subscribe = (CheckBox)content.findViewWithTag("subscribe");
        subscribe.setChecked(subscribeByDefault);
        subscribe.setButtonDrawable(R.drawable.btn_check_holo_light);
        subscribe.setOnCheckedChangeListener(this);
        TextView eula = (TextView)content.findViewWithTag("eula");
        eula.setText(PokerStarsApp.toSpanned(CoreServices.getInstance().eulaLabelContentwithError(true)));
        // Lets the user follow links inside the EULA label.
        eula.setMovementMethod(LinkMovementMethod.getInstance());
        return eula;
    }

    // Returns true only when nothing was submitted and the EULA check passed.
    final boolean checkEulaAndSubmit(TextView eula, boolean submit) {
        boolean result = false;
        // This blocks only when the EULA option is shown, a submit is asked for and the box is
        // unchecked; with submit false it always passes. Example: option shown, submit true, box
        // unchecked gives a red label, the error text and false.
        if (CoreServices.getInstance().isEulaOptionShown() && submit && !eulaAccepted) {
            eula.setTextColor(getResources().getColor(R.color.Red));
            currentStep.setError(PokerStarsApp.getInstance().translateTag0("TXTCLI_To_continue_you_must_agree_to__ELL"));
        } else {
            eula.setTextColor(getResources().getColor(R.color.Black));
            currentStep.setError("");
            if (submit) {
                // The questionnaire source falls back to 0 and an empty name when none was picked.
                // The promo code is sent only when the picked source has isPromoCode set.
                CoreServices.getInstance().createAccountRequest(userId, password, email, country, subscribeByDefault,
                        selectedQuestionnaireItem != null ? selectedQuestionnaireItem.sourceId : 0,
                        selectedQuestionnaireItem != null ? selectedQuestionnaireItem.sourceName : "",
                        selectedQuestionnaireItem != null && selectedQuestionnaireItem.isPromoCode ? promoCode : "");
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected final void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        CoreServices.getInstance().setListener(new SignupReplyListener(this));
        checkForTutorial(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkForTutorial(intent);
    }
    
    private void checkForTutorial(Intent intent) {
        // "skip" finishes sign-up at once. Any other action jumps to the last step and sets its
        // button texts, and "finishedA" or "finishedB" also chooses the message.
        String tutorialAction = intent.getStringExtra("tutorialAction");
        if (tutorialAction != null) {
            // Marking the flow as coming from the tutorial makes goToTutorialOrFinish finish
            // instead of opening the tutorial again.
            fromTutorial = true;
            if ("skip".equals(tutorialAction)) {
                finishSignup();
            } else {
                pager.setCurrentItem(steps.length - 1);
                // currentStep is updated here as well as moving the pager, so later code sees the
                // final step.
                currentStep = steps[steps.length - 1];
                TextView explore = (TextView)currentStep.view.findViewById(R.id.explore);
                TextView exploreNet = (TextView)currentStep.view.findViewById(R.id.explorenet);
                // The explore buttons may be missing, but the text view must exist when the action
                // is finishedA or finishedB.
                TextView text = (TextView)currentStep.view.findViewById(R.id.text);
                if (explore != null) {
                    explore.setText(PokerStarsApp.getInstance().translateTag0("TXTCLI_Continue"));
                }
                if (exploreNet != null) {
                    exploreNet.setText(PokerStarsApp.getInstance().translateTag0("TXTCLI_Continue"));
                }
                if ("finishedA".equals(tutorialAction)) {
                    text.setText(PokerStarsApp.getInstance().translateTag0("TXTMOB_Well_doneX_you_successfully_do_ELL"));
                } else if ("finishedB".equals(tutorialAction)) {
                    text.setText(PokerStarsApp.getInstance().translateTag0("TXTMOB_Well_doneX_you_have_finished_y_ELL"));
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        // Each checkbox wired to this listener needs a non-null tag, or this comparison throws.
        if (checkBox.getTag().equals("accept")) {
            eulaAccepted = checked;
            // The step is checked again without submitting, to enable or disable the wizard
            // buttons.
            setButtonsEnabled(currentStep.validate(false));
        } else if (checkBox.getTag().equals("subscribe")) {
            subscribeByDefault = checked;
        }
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected final boolean isCancelable() {
        return true;
    }

    @Override
    protected final void onCancel() {
        super.onCancel();
        finish();
    }

    @Override
    public final void onWizardComplete() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the final step with Back still goes to the tutorial or finishes, the same as
        // completing it.
        if (currentStep instanceof SignupFinalStep) {
            goToTutorialOrFinish();
        }
    }

    final void goToTutorialOrFinish() {
        // The tutorial opens only when the app offers it and the user did not arrive from it.
        if (PokerStarsApp.getInstance().isTutorialAvailable() && !fromTutorial) {
            startActivity(new Intent(this, TutorialActivity.class));
        } else {
            finishSignup();
        }
    }

    private void finishSignup() {
        // The activity is finished first, then the post-finish hook and email validation run.
        finish();
        afterFinish();
        PokerStarsApp.getInstance().validateEmail();
    }

    @Override
    public final WizardStep[] getSteps() {
        List<WizardStep> steps = new ArrayList<WizardStep>();
        steps.add(new SignupFirstStep(this, this));
        steps.add(new SignupSecondStep(this, this));
        steps.add(new SignupThirdStep(this, this));
        // The fourth step receives whether it is the last step before the final one, which is true
        // when the hear-about-us step is absent.
        steps.add(new SignupFourthStep(this, this, !showHearAboutUs));
        if (showHearAboutUs) {
            steps.add(new SignupHearAboutUsStep(this, this));
            // This runs on every call, so after a single call pageCount is 5.
            pageCount++;
        }
        steps.add(new SignupFinalStep(this, this));
        return steps.toArray(new WizardStep[0]);
    }

    /**
     * After one call to getSteps this is one less than the number of steps: 4 without the
     * hear-about-us step and 5 with it.
     */
    int pageCount = 4;
    boolean submitted = false;
}
