/*
 * Shows a settings area that can display web pages, an about page and videos. When the layout
 * holds web and video fragments it switches between them in place, and otherwise it hands the URL
 * to a separate activity. Page tags are turned into URLs by native code, and fragments request
 * pages or videos through onFragmentSignal. A native facade is created on create, paused and
 * resumed with the activity, and destroyed on destroy.
 */
package com.evtavio.pokerstars.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class SettingsActivity extends PokerStarsActivity {

	ViewGroup rootView;
	WebFragment webFragment;
	VideoFragment videoFragment;
	/**
	 * Tag of the last page requested through openPage.
	 */
	String currentPage;

	private native long createCPPFacade();
	private native void pauseCPPFacade(long facadeHandle);
	private native void resumeCPPFacade(long facadeHandle);
	private native void destroyCPPFacade(long facadeHandle);
	
	long facadeHandle;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		facadeHandle = createCPPFacade();

		initViews();
		
		// The about page opens at start only when the layout has an in-place web pane. Otherwise
		// nothing opens until a page is asked for.
		if (webFragment != null)
			openPage("mc_about");
	}
	
	@Override
	protected int getMenuResource() {
		return R.menu.settings;
	}

	private void initViews() {
		rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.settingsactivity, null, false);
		PokerStarsApp.getInstance().localizeView(rootView);
		
		setContentView(rootView);
		
		webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.webfragment);
		videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.videofragment);
	}

	private void showAbout() {
		String packageName = getPackageName();
		try {
			// The installed version name is given to native getAbout, which returns the URL to
			// show. If the package lookup fails, the failure is logged at level 3 and no page is
			// shown.
			String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
			showWeb(getAbout(versionName));
		} catch (PackageManager.NameNotFoundException e) {
			PokerStarsApp.getInstance().log(3, "Failed to get package info for " + packageName + ": " + e.getMessage());
		}
	}

	private void showWeb(String url) {
		if (webFragment != null) {
			webFragment.setURL(url);
			// The other pane's playback is stopped before switching, so only one fragment is
			// active at a time.
			videoFragment.stop();
			switchFragments(R.id.webfragment, R.id.videofragment, false, false);
		} else {
			// No web fragment in this layout: open the URL in a separate activity
			PokerStarsApp.getInstance()._startWebActivity(url, false, false);
		}
	}

	private void showVideo(String url, boolean overlay) {
		if (videoFragment != null) {
			videoFragment.setParameters(url);
			webFragment.stop();
			switchFragments(R.id.videofragment, R.id.webfragment, overlay, false);
		} else {
			// No video fragment in this layout: play the video in a separate activity
			PokerStarsApp.getInstance().showVideo(url);
		}
	}
	
	public void openPage(String tag) {
		currentPage = tag;
	
		// "mc_about" is built from the app version. Every other tag is resolved by native getURL.
		if (tag.equals("mc_about")) {
			showAbout();
		} else {
			showWeb(getURL(tag));
		}
	}

	private native String getAbout(String versionName);
	private native String getURL(String tag);

	@Override
	protected void onDestroy() {
		if (facadeHandle != 0)
			destroyCPPFacade(facadeHandle);
		// The activity is removed from the app's activity list once its facade is gone.
		PokerStarsApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Dialog 5 is closed before the facade pauses.
		closeDialog(5);
		pauseCPPFacade(facadeHandle);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeCPPFacade(facadeHandle);
		
		// The title is translated again on each resume, so it follows the current language.
		setTitle(PokerStarsApp.getInstance().translateTag0("TXTCLI_More"));
	}

	@Override
	public void onFragmentSignal(BaseDialogFragment fragment, int event, Object... args) {
		// A video tag is resolved through getURL, a video file URL is shown as overlay, and a web
		// tag opens as a page. Anything else goes to the base class.
		switch (event) {
		case BaseDialogFragment.SIGNAL_SHOW_VIDEO_TAG:
			showVideo(getURL((String) args[0]), /* overlay: */ false);
			break;
		case BaseDialogFragment.SIGNAL_SHOW_VIDEO_FILE:
			showVideo((String) args[0], /* overlay: */ true);
			break;
		case BaseDialogFragment.SIGNAL_SHOW_WEB_TAG:
			openPage((String) args[0]);
			break;
		default:
			super.onFragmentSignal(fragment, event, args);
			break;
		}
	}

}
