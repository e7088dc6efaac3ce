/*
 * FrameLayout that intercepts every touch event once a click listener is set, so the frame acts as
 * one clickable area and its children receive no touches.
 */
package com.evtavio.pokerstars.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ClickableFrameLayout extends FrameLayout 
{
	public ClickableFrameLayout(Context context) {
		super(context);
	}

	public ClickableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public ClickableFrameLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercept touch events while a click listener is set, so that children do not get them
		return (clickListener != null);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		// Keeps the listener for onInterceptTouchEvent, and passing null returns touch delivery to
		// the children.
		clickListener = l;
	}

	/**
	 * Non-null means touches are intercepted.
	 */
	View.OnClickListener clickListener;
}
