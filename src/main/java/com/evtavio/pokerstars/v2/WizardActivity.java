/*
 * Abstract base for multi-step forms. A subclass supplies its WizardStep array, and each step is
 * shown as a page in a pager with swiping turned off, so only code moves between pages.
 * currentStep must match the pager position; goToNextStep and onBackPressed move both together,
 * activate the new step and rebuild the options menu, whose Next and Finish buttons take their
 * visibility from that step. Those buttons and the keyboard's Done action both run
 * submitCurrentStep, which validates before submitting.
 */
package com.evtavio.pokerstars.v2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.lobby.ControllableViewPager;

public abstract class WizardActivity extends PokerStarsActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	WizardPagerAdapter adapter;
	ControllableViewPager pager;
	InputMethodManager inputMethodManager;
	WizardStep currentStep;
	LayoutInflater inflater;
	WizardStep[] steps;
	View nextButton;
	View finishButton;
	ViewGroup rootView;
	/**
	 * Native handle; it stays 0 if creation never ran, and onDestroy checks for that.
	 */
	long cppFacade = 0;
	
	private native long createCPPFacade();
	private native void destroyCPPFacade(long cppFacade);
	private native void resumeCPPFacade(long cppFacade);
	private native void pauseCPPFacade(long cppFacade);

	protected final void goToNextStep() 
	{
		// Moves only while below the adapter's last position. For example, at 1 with a max of 2 it
		// pages to 2 and activates steps[2], while at 2 it does nothing. The menu is invalidated
		// so Next and Finish are re-read from the new step.
		if (pager.getCurrentItem() < adapter.getMaxPosition()) 
		{
			int nextPosition = pager.getCurrentItem() + 1;
			pager.setCurrentItem(nextPosition, true);
			currentStep = steps[nextPosition];
			currentStep.activate();
			android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
		}
	}

	protected abstract WizardStep[] getSteps();

	protected boolean isCancelable() {
		return false;
	}

	protected void onCancel() {
	}

	public void onWizardComplete() {
	}

	/**
	 * Runs after the wizard has finished.
	 */
	protected void afterFinish() {
	}

	protected final void setEditorActionListener(TextView field) {
		field.setOnEditorActionListener(this);
	}

	protected final void submitCurrentStep() {
		// The keyboard is hidden first so it does not stay over the next page. Nothing is
		// submitted when validate(true) fails, and runOnUiThread runs the task at once when
		// already on the UI thread.
		inputMethodManager.hideSoftInputFromWindow(pager.getWindowToken(), 0);
		if (currentStep.validate(true))
			runOnUiThread(new SubmitStepTask(this));
	}
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) 
	{
		cppFacade = createCPPFacade();
		// Steps must be fetched before currentStep is set to steps[0]; an empty array would throw
		// there.
		steps = getSteps();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		rootView = (ViewGroup)inflater.inflate(R.layout.wizardactivity, null);
		PokerStarsApp.getInstance().localizeView(rootView);
		setContentView(rootView);
		currentStep = steps[0];
		adapter = new WizardPagerAdapter(this);
		pager = (ControllableViewPager) findViewById(R.id.contentviewpager);
		// Swiping is off so pages change only through goToNextStep and onBackPressed, which keep
		// currentStep in line with the pager.
		pager.setSwipe(false);
		pager.setAdapter(adapter);
		// Keeps up to 127 pages on each side attached, so step pages are not torn down and rebuilt
		// while moving through the wizard.
		pager.setOffscreenPageLimit(127);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public final void setButtonsEnabled(final boolean enabled) 
	{
		// Posting to the root view queues the task on the UI thread, so this may be called from
		// any thread.
		rootView.post(new StepBusyTask(this, enabled));
	}

	@Override
	public void onBackPressed() {
		int currentPos = pager.getCurrentItem();
		// Both checks must pass to step back. For example, at position 2 it goes to 1 and
		// reactivates steps[1], while at 0, or when the step refuses, the whole activity finishes.
		if (currentStep.canGoBack() && (currentPos > 0)) {

			currentPos--;
			pager.setCurrentItem(currentPos, true);
			currentStep = steps[currentPos];
			currentStep.activate();
			
			android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);

		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.next || view.getId() == R.id.finish) {
			submitCurrentStep();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no menu before currentStep is set.
		if (currentStep == null) {
			return false;
		}
		boolean showNext = currentStep.isNextVisible();
		boolean showFinish = currentStep.isFinishVisible();

		getMenuInflater().inflate(R.menu.wizard_menu, menu);

		MenuItem item = menu.findItem(R.id.action_next);
		item.setVisible(showNext);
		View nextView = item.getActionView();
		// The button fields are replaced on each rebuild, so they point at the views of the latest
		// menu.
		nextButton = nextView.findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		PokerStarsApp.getInstance().localizeView(nextView);

		item = menu.findItem(R.id.action_finish);
		item.setVisible(showFinish);
		View finishView = item.getActionView();
		finishButton = finishView.findViewById(R.id.finish);
		finishButton.setOnClickListener(this);
		PokerStarsApp.getInstance().localizeView(finishView);

		return true;
	}

	@Override
	protected void onDestroy() 
	{
		if(cppFacade != 0)
		{
			destroyCPPFacade(cppFacade);
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) 
	{
		// Only Done submits; other actions return false and keep their default handling.
		if (id == EditorInfo.IME_ACTION_DONE) 
		{
			submitCurrentStep();
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button finishes the whole wizard at once, unlike Back, which steps backward.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() 
	{
		pauseCPPFacade(cppFacade);

		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		resumeCPPFacade(cppFacade);
		
		// The current step is activated again on every resume, after the native facade resumes.
		currentStep.activate();
	}
}
