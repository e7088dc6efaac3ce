/*
 * Hands every touch on the table view to its gesture detector and reports the detector's result as
 * whether the touch was handled.
 */
package com.evtavio.pokerstars.room;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TableTouchForwarder implements View.OnTouchListener
{
	final TableDisplay table;
	final GestureDetector detector;
	
	TableTouchForwarder(TableDisplay _table, GestureDetector _detector)
	{
		table = _table;
		detector = _detector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}
}
