/*
 * Shows the video named by the intent's url extra in the VideoFragment declared by its layout. It
 * keeps a native facade, created in onCreateActivity, paused, resumed and destroyed in step with
 * the activity, and sets the app name as the title on each resume.
 */
package com.evtavio.pokerstars.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class VideoActivity extends PokerStarsActivity {

  long cppFacade;

  private native long createCPPFacade();

  private native void destroyCPPFacade(long appFacade);

  private native void pauseCPPFacade(long appFacade);

  private native void resumeCPPFacade(long appFacade);

  @Override
  protected int getMenuResource() {
    return R.menu.video;
  }

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    cppFacade = createCPPFacade();

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.videoactivity, null);
    PokerStarsApp.getInstance().localizeView(view);
    setContentView(view);

    ((VideoFragment) getSupportFragmentManager().findFragmentById(R.id.videofragment)).setParameters(getIntent().getStringExtra("url"));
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
  protected void onResume() {
    super.onResume();
    resumeCPPFacade(cppFacade);

    setTitle(PokerStarsApp.getInstance()._getAppName());
  }
}
