/*
 * Hosts a WebFragment from its layout and chooses what it loads on first creation: the url extra,
 * else the content extra as HTML, else the URL for the activity's action type. After recreation,
 * the page comes back from the WebView state saved and restored through the fragment. Subclasses
 * change the layout, drawer, back handling, web settings and page-loaded reaction by overriding
 * the hook methods here. A native facade follows the activity's lifecycle, and the blockdialogs
 * extra passes its handle to blockDialogs.
 */
package com.evtavio.pokerstars.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class WebActivity extends PokerStarsActivity {

  long cppFacade;
  protected WebFragment webFragment;
  /**
   * Set while the drawer is open: a loading video, drawn above every view, must not show then.
   */
  boolean videoHidden;

  private native void blockDialogs(long appFacade);

  private native long createCPPFacade();

  private native void destroyCPPFacade(long appFacade);

  private native void pauseCPPFacade(long appFacade);

  private native void resumeCPPFacade(long appFacade);

  @Override
  protected int getMenuResource() {
    return R.menu.web;
  }

  protected int getLayoutId() {
    // A subclass returning true from isDrawerEnabled gets webactivity_drawer, which must contain
    // the R.id.drawer view that the home button toggles.
    return isDrawerEnabled() ? R.layout.webactivity_drawer : R.layout.webactivity;
  }

  /**
   * Other-version screens (cashier, ICE, ...) show the page with a drawer, opened and closed by the
   * home button.
   */
  public boolean isDrawerEnabled() {
    return false;
  }

  protected void updateVideoVisibility() {
  }

  protected void onPageLoaded() {
  }

  /**
   * Called with the page's settings when the web view is made.
   */
  public void configureWebSettings(WebSettings settings) {
  }

  @Override
  public void onBackPressed() {
    onBackAction();
  }

  protected void onBackAction() {
    handleBack();
  }

  /**
   * Subclasses can override onBackAction to decide when to go back and still reach the platform's
   * default behaviour through handleBack.
   */
  protected void handleBack() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == android.R.id.home && isDrawerEnabled()) {
      View drawer = findViewById(R.id.drawer);
      // videoHidden becomes true when the drawer was not visible and is now shown; for example,
      // GONE turns VISIBLE with videoHidden true, and a second press hides the drawer and clears
      // the flag.
      videoHidden = drawer.getVisibility() != View.VISIBLE;
      drawer.setVisibility(videoHidden ? View.VISIBLE : View.GONE);
      // bringToFront keeps the drawer above the page before the subclass hook adjusts the video.
      drawer.bringToFront();
      updateVideoVisibility();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Dialog 1 is the page's loading spinner: WebProgressClient closes it once the page has loaded.
   */
  @Override
  public void closeDialog(int id) {
    super.closeDialog(id);
    if(id == 1) {
      onPageLoaded();
    }
  }

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    cppFacade = createCPPFacade();

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(getLayoutId(), null);
    PokerStarsApp.getInstance().localizeView(view);
    setContentView(view);

    webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.webfragment);

    // Runs only on first creation; on recreation, the WebView state restored in
    // onRestoreInstanceState supplies the page instead.
    if(savedInstanceState == null) {
      String url = getIntent().getStringExtra("url");
      String content = getIntent().getStringExtra("content");

      if(url == null && content == null && getActionType() != null) {
        url = PokerStarsApp.getInstance().getActionURL(getActionType());
      }

      // A url wins over content when both extras are given.
      if(url != null) {
        webFragment.setURL(url);
      } else if (content != null) {
        webFragment.setContent(content);
      }
    }

    // Checked on every creation, recreations included.
    if(getIntent().getBooleanExtra("blockdialogs", false)) {
      blockDialogs(cppFacade);
    }
  }

  @Override
  public void onFragmentSignal(BaseDialogFragment baseDialogFragment, int messageId, Object... params) {
    switch(messageId) {
      case BaseDialogFragment.SIGNAL_SHOW_VIDEO_FILE:
        // The first parameter is the video location string handed to PokerStarsApp.showVideo;
        // other signals go to the base class.
        PokerStarsApp.getInstance().showVideo((String) params[0]);
        break;
      default:
        super.onFragmentSignal(baseDialogFragment, messageId, params);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    if(cppFacade != 0L) {
      destroyCPPFacade(cppFacade);
    }

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    pauseCPPFacade(cppFacade);
    super.onPause();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Relies on webFragment having been set in onCreateActivity.
    webFragment.restoreState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumeCPPFacade(cppFacade);

    setTitle(PokerStarsApp.getInstance()._getAppName());
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    webFragment.saveState(outState);
  }
}
