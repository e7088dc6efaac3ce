/*
 * Turns gestures on the table view into native touch calls: a single tap sends ACTION_UP and a
 * long press sends ACTION_CANCEL, at coordinates rounded to whole pixels.
 */
package com.evtavio.pokerstars.room;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TableGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final TableDisplay table;
	
	TableGestureListener(TableDisplay _table)
	{
		table = _table;
	}
	
    @Override
    public boolean onDown(MotionEvent evt) 
    {
        // Claiming the down event lets the detector go on to report taps and long presses.
        return true;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent evt) 
    {
    	table.processTouchEvent(table.cppFacade, MotionEvent.ACTION_UP, Math.round(evt.getX()), Math.round(evt.getY()));
    	return true;
    }
    
    @Override
    public void onLongPress(MotionEvent evt)
    {
    	table.processTouchEvent(table.cppFacade, MotionEvent.ACTION_CANCEL, Math.round(evt.getX()), Math.round(evt.getY()));
    }
}
