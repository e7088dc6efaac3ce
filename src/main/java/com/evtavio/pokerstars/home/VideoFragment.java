/*
 * Plays a video URI in a VideoView with a media controller, while dialog 1 of the host activity
 * stays open until playback is prepared. setParameters needs onCreateView to have run, since it
 * uses videoView and activity; it starts playback and opens the dialog with this fragment as its
 * cancel listener. Cancelling that dialog, or any playback error, finishes the activity.
 */
package com.evtavio.pokerstars.home;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evtavio.pokerstars.BaseDialogFragment;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.dialog.OnDialogCancelListener;

public class VideoFragment extends BaseDialogFragment implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, OnDialogCancelListener {

  /**
   * Set in onCreateView; used to open and close dialog 1 and to finish the screen on cancel or
   * error.
   */
  PokerStarsActivity activity;
  private String url;
  VideoView videoView;

  public String getUrl() {
    return url;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    View view = layoutInflater.inflate(R.layout.videofragment, null);
    PokerStarsApp.getInstance().localizeView(view);

    activity = (PokerStarsActivity) getActivity();
    videoView = (VideoView) view.findViewById(R.id.video);
    videoView.setBackgroundColor(Color.TRANSPARENT);

    MediaController mediaController = new MediaController(activity);
    mediaController.setAnchorView(videoView);
    videoView.setMediaController(mediaController);
    videoView.setOnPreparedListener(this);
    videoView.setOnErrorListener(this);
    videoView.setOnKeyListener(new VideoBackKeyListener(this));

    return view;
  }

  @Override
  public void onDialogCancel(GenericDialog dialog) {
    activity.finish();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    activity.finish();
    // Returning true marks the error as handled, so VideoView shows no error alert of its own.
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Preparation is asynchronous, so this closes the dialog that setParameters opened.
    activity.closeDialog(1);
  }

  public void setParameters(String url) {
    this.url = url;
    videoView.setVideoURI(Uri.parse(url));
    videoView.requestFocus();
    videoView.start();
    activity.openDialog(1).setOnDialogCancelListener(this);
  }

  public void stop() {
    videoView.stopPlayback();
  }
}
