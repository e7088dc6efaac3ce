/*
 * Sets up a WebView with a transparent, software-drawn background, no caching, and JavaScript,
 * plugins, zoom and file access on. It lets a WebActivity host adjust those settings, and installs
 * its URL client, back-key listener and progress client. The static current field points at the
 * fragment between its onResume and onPause, and reportGeoLocation reloads that fragment's page.
 * Hosts load pages with setURL or setContent and pass state through saveState and restoreState,
 * all of which need onCreateView to have run.
 */
package com.evtavio.pokerstars.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.ViewCompat;
import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.dialog.OnDialogCancelListener;

public class WebFragment extends BaseDialogFragment implements OnDialogCancelListener {

  /**
   * The web page in front, told by reportGeoLocation.
   */
  static WebFragment current;

  /**
   * True between onResume and onPause.
   */
  boolean isActive;
  String url;
  WebView webView;

  public String getUrl() {
    return url;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.webfragment, container, false);
    PokerStarsApp.getInstance().localizeView(view);

    webView = (WebView) view.findViewById(R.id.web);
    webView.setBackgroundColor(Color.TRANSPARENT);
    ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE, null);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    WebSettings webViewSettings = webView.getSettings();
    // Each load goes to the network instead of the cache, with the app cache off as well.
    webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webViewSettings.setAppCacheEnabled(false);
    webViewSettings.setJavaScriptEnabled(true);
    webViewSettings.setPluginState(WebSettings.PluginState.ON);
    webViewSettings.setLoadsImagesAutomatically(true);
    webViewSettings.setBuiltInZoomControls(true);
    webViewSettings.setSupportZoom(true);
    webViewSettings.setAllowFileAccess(true);

    PokerStarsActivity activity = (PokerStarsActivity) getActivity();
    // Only a WebActivity host can change the settings, and it does so before any page is loaded.
    if(activity instanceof WebActivity) {
      ((WebActivity) activity).configureWebSettings(webViewSettings);
    }

    webView.setWebViewClient(new WebViewUrlClient(this));
    webView.setOnKeyListener(new WebBackKeyListener(this));

    // The activity is passed so the progress client can act on the host's dialogs.
    webView.setWebChromeClient(new WebProgressClient(this, activity));

    return view;
  }

  @Override
  public void onDialogCancel(GenericDialog dialog) {
    // Cancelling the loading dialog stops the page load.
    webView.stopLoading();
  }

  @Override
  public void onPause() {
    isActive = false;
    current = null;
    super.onPause();
  }

  public void restoreState(Bundle savedInstanceState) {
    webView.restoreState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    isActive = true;
    current = this;
  }

  /**
   * Called by GeoLocationChecker once the location has gone to the server: the page in front is
   * loaded again so it gets the server's answer for the new location.
   */
  public static void reportGeoLocation() {
    // Reading current once into a final local keeps the runnable on that fragment even if current
    // changes before it runs; post puts the reload on the view's UI thread.
    final WebFragment fragment = current;
    if (fragment != null) {
      fragment.webView.post(new Runnable() {
        @Override
        public void run() {
          fragment.webView.reload();
        }
      });
    }
  }

  public void saveState(Bundle outState) {
    webView.saveState(outState);
  }

  public void setContent(String content) {
    // The view was made transparent in onCreateView, so HTML content gets a white background to
    // draw on.
    webView.setBackgroundResource(android.R.color.white);
    webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
  }

  public void setURL(String url) {
    // A repeat of the loaded URL is ignored, so two calls with the same address load it once; url
    // must not be null, and setContent does not change this field.
    if(!url.equals(this.url)) {
      this.url = url;
      webView.loadUrl(url);
    }
  }

  public void stop() {
    webView.stopLoading();
  }
}
