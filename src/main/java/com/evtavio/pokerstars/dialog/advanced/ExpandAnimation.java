package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from height 0 to targetHeight; at the end it wraps its content again.
 */
class ExpandAnimation extends Animation
{
  final View view;
  final int targetHeight;

  ExpandAnimation(View view, int targetHeight)
  {
    this.view = view;
    this.targetHeight = targetHeight;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t)
  {
    view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
    view.requestLayout();
  }

  @Override
  public boolean willChangeBounds()
  {
    return true;
  }
}
