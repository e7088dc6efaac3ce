/*
 * When any table is open, re-lays out every table and then refreshes the room's controls.
 */
package com.evtavio.pokerstars.room;

class HideChatTask implements Runnable
{
	final RoomActivity activity;
	
	HideChatTask(RoomActivity _activity)
	{
		activity = _activity;
	}	
	
	@Override
	public void run()
	{
		if (activity.tableAdapter.getCount() > 0)
		{
			activity.tableAdapter.updateLayouts();
			activity.updateControls();
		}
	}
}
