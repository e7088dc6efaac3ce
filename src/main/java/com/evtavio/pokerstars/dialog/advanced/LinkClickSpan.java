package com.evtavio.pokerstars.dialog.advanced;

import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * A link in a dialog text that the dialog handles itself instead of opening a URL.
 */
class LinkClickSpan extends ClickableSpan
{
  final OnClickListener listener;

  LinkClickSpan(OnClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(View widget)
  {
    listener.onClick(widget);
  }
}
