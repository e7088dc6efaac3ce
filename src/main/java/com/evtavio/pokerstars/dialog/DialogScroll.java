/*
 * ScrollView whose fading edges are drawn in a theme color. applyStyle sets the border background
 * and loads that color. Until applyStyle is called, fadingColor is 0 and getSolidColor returns 0,
 * which leaves the platform's default fading.
 */
package com.evtavio.pokerstars.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evtavio.pokerstars.com.R;

public class DialogScroll extends ScrollView
{
	private int	fadingColor;

	public DialogScroll(Context context)
	{
		super(context);
	}

	public DialogScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DialogScroll(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void applyStyle()
	{
		setBackgroundResource(R.drawable.dialog_border);
		this.fadingColor = getContext().getResources().getColor(R.color.DialogFadingColor);
	}

	@Override
	public int getSolidColor()
	{
		return fadingColor;
	}
}
