package com.evtavio.pokerstars.room;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TablePager extends ViewPager
{
	RoomActivity activity;
	
	public TablePager(Context context)
	{
		super(context);
		setup();
	}
	
	public TablePager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}
	
	private void setup()
	{
		// The large limit keeps every table page attached, so swiping never destroys and rebuilds
		// a table page.
		setOffscreenPageLimit(32768);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean result = false;
		// Only let the pager take touches that fall inside the activity's swipe area
		if ((activity != null) && !(ev.getX() < activity.metrics.touchLeft) && !(ev.getX() > activity.metrics.touchRight) && !(ev.getY() < activity.metrics.touchTop) && !(ev.getY() > activity.metrics.touchBottom))
		try
		{
			// Touches outside the swipe area, touches with no activity set, and touches where the
			// pager throws are all left to the children.
			result = super.onInterceptTouchEvent(ev);
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	public void setRoomActivity(RoomActivity _activity)
	{
		activity = _activity;
	}
	
	public void detachActivity()
	{
		activity = null;
	}
	
	/**
	 * Drops the page views and the activity when the room is destroyed.
	 */
	public void clearPages()
	{
		removeAllViews();
		detachActivity();
	}
}
