/*
 * Shows a web-based tutorial whose URL comes from native code. If no URL is available, the screen
 * closes at once and email validation starts. The skip button reports a "skip" action, and each
 * resume posts a TutorialAdvanceTask to run 4000 ms later.
 */
package com.evtavio.pokerstars.v2;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.home.WebActivity;

public class TutorialActivity extends WebActivity implements View.OnClickListener
{
	View skipButton; 
	private native String getTutorialURL();
	native void advance();
	
	@Override
	protected final int getLayoutId()
	{
		return R.layout.tutorialactivity;
	}
	
	@Override
	protected final void onPageLoaded() 
	{
		
	}

	@Override
	public final void onCreateActivity(final Bundle savedInstanceState)
	{
		super.onCreateActivity(savedInstanceState);
		skipButton = findViewById(R.id.skip);
		skipButton.setOnClickListener(this);
		
		final String url = getTutorialURL();
		// A null or empty URL finishes the activity instead of loading anything.
		if(url != null && url.length() > 0)
		{
			webFragment.setURL(url);
		}
		else
		{
			finish();
			PokerStarsApp.getInstance().validateEmail();
		}
	}
	
	@Override
	public final void configureWebSettings(final WebSettings settings)
	{
		// The tutorial page gets DOM storage. No other setting is changed here.
		settings.setDomStorageEnabled(true);
	}

	@Override
	protected final void onBackAction()
	{
		handleBack();
	}
	
	@Override
	public void onClick(View view)
	{
		if(view == skipButton)
		{
			PokerStarsApp.getInstance().onTutorialAction("skip");
		}
	}	
	
	@Override	
	protected void onResume()
	{
		super.onResume();
		
		// A new task is posted on every resume, so several pause/resume cycles can queue several
		// advance tasks.
		skipButton.postDelayed(new TutorialAdvanceTask(this), 4000L);
	}
}
