/*
 * Landing screen shown before login. It builds its layout by hand, wires the sign-in, sign-up,
 * guest and responsible links, and runs a looping banner pager over three background images. A
 * true login state arrives through _loginStateUpdated, which closes this screen and opens
 * HomeActivityV2. A native facade handle is created in onCreateActivity, paused and resumed with
 * the activity, and destroyed in onDestroy.
 */
package com.evtavio.pokerstars.v2;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.lobby.ControllableViewPager;
import com.evtavio.pokerstars.lobby.ViewPagerOverlay;

public class StartupFlowActivity extends PokerStarsActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	ViewPagerOverlay viewPagerOverlay;
	BannerPagerAdapter adapter;
	ControllableViewPager viewPager;
	LayoutInflater inflater;
	BitmapDrawable[] backgroundDrawables;
	/**
	 * Wall-clock time in milliseconds, reset to now plus 8000 on every page selection.
	 */
	long nextAdvanceTime;
	ImageView logoView;
	/**
	 * Native handle; it stays 0 when none was created, and onDestroy checks for that before
	 * destroying it.
	 */
	long cppFacade = 0;
	private final String cachedText = "";
	
	protected void _loginStateUpdated(final boolean state)
	{
		// Only a true state acts: the activity finishes and then starts the home screen, while
		// false leaves the landing screen up.
		if (state == true)
		{
			finish();
			proceedAfterLogin();
		}
	}

	private native long createCPPFacade();
	private native void destroyCPPFacade(long cppFacade);
	private native void resumeCPPFacade(long cppFacade);
	private native void pauseCPPFacade(long cppFacade);
	
	@Override
	public final void onCreateActivity(Bundle savedInstanceState) 
	{
		cppFacade = createCPPFacade();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.startupflowactivity, null);
		PokerStarsApp.getInstance().localizeView(rootView);
		setContentView(rootView);
		
		logoView = (ImageView)findViewById(R.id.logo);

		TextView responsibleView = (TextView) findViewById(R.id.responsible);
		responsibleView.setOnClickListener(this);
		responsibleView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		String license = PokerStarsApp.getInstance().getLicense();
		// Only the IT, ES and FR licenses show the link. Any other value, null included, hides it
		// with INVISIBLE, which keeps its space in the layout.
		int responsibleVisibility = "IT".equals(license) || "ES".equals(license) ||  "FR".equals(license) ? View.VISIBLE : View.INVISIBLE;
		responsibleView.setVisibility(responsibleVisibility);
		
		findViewById(R.id.login_link).setOnClickListener(this);
		findViewById(R.id.createaccount).setOnClickListener(this);		
		View guestLogin = findViewById(R.id.guest);
		// GONE takes the guest button out of the layout entirely. The listener is still set, but a
		// gone view receives no clicks.
		if (!(PokerStarsApp.getInstance().allowGuestLogin())) {
			guestLogin.setVisibility(View.GONE);
		}
		guestLogin.setOnClickListener(this);
		
		viewPager = (ControllableViewPager)findViewById(R.id.viewpager);
		viewPager.setScrollDuration(400);
		viewPagerOverlay = (ViewPagerOverlay)findViewById(R.id.viewpageroverlay);
		viewPagerOverlay.setItems(
			PokerStarsApp.getInstance().translateTag0("TXTCLI_We_are_pokerX_Any_gameX_Any_ti_ELL"),
			PokerStarsApp.getInstance().translateTag0("TXTMOB_We_are_the_richest_online_tour_ELL"),
			PokerStarsApp.getInstance().translateTag0("TXTMOB_More_tablesX_More_playersX_Mor_ELL")
		);
		// One background per banner, decoded once here and held in a field for the activity's
		// life.
		backgroundDrawables = new BitmapDrawable[3];
		Resources res = getResources();
		backgroundDrawables[0] = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.background_home_1));
		backgroundDrawables[1] = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.background_home_2));
		backgroundDrawables[2] = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.background_home_3));
		adapter = new BannerPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	    // The pager is positioned after the thread starts. With three pages, 1073741823 / 3 * 3
	    // stays 1073741823; for other counts, integer division rounds down to a multiple, so the
	    // position modulo the page count is 0.
	    new AutoAdvanceThread(this).start();
		//Start far into the page range, on a multiple of the page count, so paging backwards works from the first page
		viewPager.setCurrentItem(1073741823 / adapter.pages.length * adapter.pages.length, false);
	}
	
	protected final void onStartupReady() 
	{
	}

	@Override
	public void onBackPressed() 
	{
		// Calls _kill(0) on the application object instead of the default back handling, which
		// would only finish this activity.
		PokerStarsApp.getInstance()._kill(0);
	}

	@Override
	public void onClick(View v) 
	{
		// Create account opens the signup wizard and keeps this screen. The responsible link only
		// requests a URL tagged mc_responsible, and updateUrl opens that tag in a web activity.
		switch(v.getId())
		{
			case R.id.createaccount:
			{
				startActivity(new Intent(this, SignupWizardActivity.class));
				break;
			}
			case R.id.guest:
			{
				PokerStarsApp.getInstance().loginAsGuest(); 
				return;
			}
			case R.id.login_link:
			{
				PokerStarsApp.getInstance().toggleLoginState(false); 
				return;
			}
			case R.id.responsible:
			{
				PokerStarsApp.getInstance().getResolveURL("mc_responsible", "mc_responsible"); 
				return;
			}
		}
	}

	@Override
	protected void onDestroy() 
	{
		// Skips the native call when no handle was created.
		if(cppFacade != 0)
		{
			destroyCPPFacade(cppFacade);
		}
		
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		// Each pager callback is forwarded unchanged to the overlay.
		viewPagerOverlay.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		viewPagerOverlay.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) 
	{
		// A manual swipe also lands here, so user paging pushes back the next automatic advance.
		//Keep the paging ticking around 8 seconds
		nextAdvanceTime = System.currentTimeMillis() + 8000;
		
		viewPagerOverlay.onPageSelected(position);
	}

	@Override
	protected void onPause() 
	{
		// Native pause runs before super.onPause and native resume after super.onResume, so the
		// facade is paused for the whole time the activity is.
		pauseCPPFacade(cppFacade);

		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		resumeCPPFacade(cppFacade);
	}

	@Override
	public boolean onSearchRequested() 
	{
		//Search is not supported here
		return false;
	}
	
	@Override
	public void updateUrl(final String titleKey, final String tag, final String url)
	{
		// Only the mc_responsible tag is opened here, in a web activity with both flags false;
		// other tags fall through to the base handling.
		if ("mc_responsible".equals(tag))
		{
			PokerStarsApp.getInstance()._startWebActivity(url, false, false);
			return;
		}
		super.updateUrl(titleKey, tag, url);
	}

	@Override
	public final void onLoginComplete()
	{
		// Takes the same path as proceedAfterLogin and opens the home screen, but without
		// finishing this one.
		showScreen(1);
	}

	/**
	 * After login the landing screen goes on to screen 1, the home screen.
	 */
	private void proceedAfterLogin()
	{
		showScreen(1);
	}

	private void showScreen(int screen)
	{
		// Screen 1 is the only value handled; any other number does nothing.
		if (screen == 1)
			startActivity(new Intent(this, HomeActivityV2.class));
	}

	private void _updatePromoBranding(final boolean eventsOn)
	{
		
	}

	private void _playerTableInfoUpdated(final String tipText)
	{
		// The stat view may be absent from the layout, so a null lookup just drops the text.
		final TextView statText = (TextView)findViewById(R.id.stat);
		if (statText != null)
		{
			statText.setText(tipText);
		}
	}

	protected final int getContentLayoutId()
	{
		// Returns 0 because onCreateActivity inflates and sets its own layout.
		return 0;
	}
}
