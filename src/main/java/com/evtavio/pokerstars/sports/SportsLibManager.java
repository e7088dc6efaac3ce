package com.evtavio.pokerstars.sports;

import android.annotation.SuppressLint;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtavio.casino.WebViewSetup;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.util.LobbyFlags;

/**
 * Singleton that keeps one WebView alive across activities. It detaches and re-attaches the view
 * instead of recreating and reloading it.
 */
public class SportsLibManager {

	// View for displaying the Sports URL related contents
	private WebView webView = null;

	private static SportsLibManager instance = null;
	boolean authenticated;

	private boolean wantsFocus;
	private boolean hasFocus;
	private String hashtag;

	private SportsLibManager() {
		createCPPFacade();
	}

	static public SportsLibManager getInstance() {
		if (instance == null) {
			instance = new SportsLibManager();
		}
		return instance;
	}

	// Creates corresponding facade cpp manager for the android sports
	private native long createCPPFacade();

	// If view is not null then detach corresponding webview from the parent's
	// view and keep it for future re-attaching
	public final void detachView(ViewGroup parent) 
	{
		// Removes the view only if it is still attached to this parent, so a late detach cannot
		// pull it out of another activity's layout.
		if(webView != null && parent != null && webView.getParent() == parent) 
			((ViewGroup)(webView.getParent())).removeView(webView);
	}

	// If no webview exists yet, create a new one and request the sports url,
	// then attach the webview to the parent's container view
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	public final void attachView(ViewGroup parent, String hashtag) {
		this.hashtag = hashtag;

		boolean shouldRequestURL = true;
		if (webView == null) {
			// The MutableContextWrapper lets a later attachView switch the base context to the new
			// parent's context.
			webView = new WebView(new MutableContextWrapper(parent.getContext()));

			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			WebSettings webSettings = webView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			LobbyFlags.configureWebSettings(webSettings);
			webSettings.setDatabaseEnabled(false);
			webSettings.setUserAgentString(webSettings.getUserAgentString() + " (PSWebCashierEmbedded)");

			WebViewSetup.configure(webView);

			// Alpha 1 of 255 makes the background almost fully transparent.
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

			webView.setWebViewClient(new SportsWebViewClient(this));
			webView.setWebChromeClient(new SportsWebChromeClient(this));
		} else {
			if(webView.getParent() != null)
				((ViewGroup)(webView.getParent())).removeView(webView);
			// A reused view keeps its loaded page, so the URL is not requested again.
			shouldRequestURL = false;
			if(parent != null)
				((MutableContextWrapper)webView.getContext()).setBaseContext(parent.getContext());
		}

		if(shouldRequestURL) {
			requestURL();
		}

		// With a null parent, a new view is still created and its URL requested, but it is not
		// shown.
		if(parent != null)
		{
			parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.requestFocus();
		}
	}

	/**
	 * The wanted state is always stored, but it is pushed to native code only once authenticated.
	 */
	public final void setWantsFocus(boolean focus) {
		wantsFocus = focus;
		if(authenticated)
			updateFocus();
	}

	final void updateFocus() {
		// A request is sent only on a change, so repeated calls with the same value do nothing.
		if(wantsFocus != hasFocus) {
			requestFocus(wantsFocus);
			hasFocus = wantsFocus;
		}
	}

	final native void requestAuthToken(boolean contentChange);

	private native void requestFocus(boolean focus);

	private native void requestURL();

	protected native boolean processURL(String url, String caller, String status);

	/********************* Callbacks *********************/
	/*
	 * Callbacks from the C++ manager to assign the url to the webview if it
	 * exists.
	 */
	private void _onURLResolved(String url) {
		// Resolved URLs arriving before any view exists are ignored.
		if (webView != null) {
			if (PokerStarsApp.getInstance().isInternalBuild()) 
				Log.d("SportsLibManager", "Resolved: " + url);

			// A null or empty hashtag loads the URL unchanged. For example, hashtag "live" loads
			// url + "/#live".
			if(hashtag == null || hashtag.length() == 0) 
			{
				webView.loadUrl(url);
			} 
			else
			{
				webView.loadUrl(url + "/#" + hashtag);
			}
		}
	}

	// Calback from the C++ manager to implement a JS API call with the java script parameter
	private void _callJSMethod(String js) {
		if (webView != null) {
			// Loading a javascript: URL runs the script in the page currently shown.
			String fullJS = "javascript:" + js;
			if (PokerStarsApp.getInstance().isInternalBuild())
				Log.d("SportsLibManager", "Call: " + fullJS);
			webView.loadUrl(fullJS);
		}
	}

}
