package com.evtavio.pokerstars.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the room screen. Each new size is handed to the activity, which sizes the caption, the
 * minis, the menu and the tables for it.
 */
public class RoomLayout extends FrameLayout
{
	public RoomLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		RoomActivity activity = (RoomActivity)getContext();
		activity.applyLayout(w, h);
		// Inside the layout pass: measure again so the views get the new sizes before onLayout.
		measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		activity.refreshTables();
	}
}
