/*
 * When any table is open, refreshes the room's controls and moves input focus to the current
 * table.
 */
package com.evtavio.pokerstars.room;

class FocusChatTask implements Runnable
{
	final RoomActivity activity;
	
	FocusChatTask(RoomActivity _activity)
	{
		activity = _activity;
	}	
	
	@Override
	public void run()
	{
		if (activity.tableAdapter.getCount() > 0)
		{
			activity.updateControls();
			activity.tableAdapter.currentTable().requestFocus();
		}
	}
}
