/*
 * Backs a view pager with a list of TableDisplay pages and passes pause, resume, layout, refresh
 * and destroy on to every table. Each page object is the view itself: instantiateItem adds the
 * stored view, and isViewFromObject compares identity. The current table is found by matching the
 * activity's current frame against each table's frame.
 */
package com.evtavio.pokerstars.room;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TablePagerAdapter extends PagerAdapter
{
	final RoomActivity activity;
	
	TablePagerAdapter(RoomActivity _activity)
	{
		activity = _activity;
	}
	
	/**
	 * Raw list of TableDisplay objects, kept in page order.
	 */
	List tables = new ArrayList();

	@Override
	public int getCount()
	{
		return tables.size();
	}
	
	public int indexOfFrame(long tableFrame)
	{
		// Returns 0 when no table has the frame, so the first table is used.
		int result = 0;
		for (int i = 0; i < tables.size(); i++)
		if (((TableDisplay)tables.get(i)).getTableFrame() == tableFrame)
		{
			result = i;
			break;
		}
		return result;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView((View)tables.get(position), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return tables.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}
	
	public void addTable(TableDisplay table, int index)
	{
		tables.add(index, table);
		// notifyDataSetChanged makes the pager ask getItemPosition again, so pages after the
		// insertion point move up by one.
		notifyDataSetChanged();
	}
	
	/**
	 * Pages of tables no longer in the list are dropped; the others follow their table's index.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		int index = tables.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return (view == obj);
	}
	
	public TableDisplay getTable(int index)
	{
		return (TableDisplay)tables.get(index);
	}
	
	public void refreshTables()
	{
		for (Iterator iterator = tables.iterator(); iterator.hasNext();)
		{
			TableDisplay table = (TableDisplay)iterator.next();
			table.minimizeChat();
			table.resetSliderInput();
		}
	}
	
	public void pauseTables()
	{
		for (Iterator iterator = tables.iterator(); iterator.hasNext();)
		{
			TableDisplay table = (TableDisplay)iterator.next();
			table.pause();
		}
	}
	
	public void clearTables()
	{
		for (Iterator iterator = tables.iterator(); iterator.hasNext();)
		{
			TableDisplay table = (TableDisplay)iterator.next();
			table.destroy();
		}
		// Each table's native state is torn down before the list is emptied; the pager then drops
		// every page through POSITION_NONE.
		tables.clear();
		notifyDataSetChanged();
	}
	
	public void recycleInactiveBitmaps()
	{
		for (Iterator iterator = tables.iterator(); iterator.hasNext();)
		{
			TableDisplay table = (TableDisplay)iterator.next();
			// Only the table on the current frame keeps its bitmap; the others are rebuilt on
			// their next draw.
			if (table.getTableFrame() != activity.getCurrentFrame())
				table.recycleBitmap();			
		}
	}
	
	public void updateLayouts()
	{
		for (Iterator iterator = tables.iterator(); iterator.hasNext();)
		{
			TableDisplay table = (TableDisplay)iterator.next();
			table.updateLayout();
		}
	}
	
	public void resumeTables()
	{
		for (Iterator iterator = tables.iterator(); iterator.hasNext();)
		{
			TableDisplay table = (TableDisplay)iterator.next();
			table.resume();
		}
	}
	
	public TableDisplay currentTable()
	{
		// Returns null for an empty list; otherwise returns the current frame's table, or the
		// first one if the frame is unmatched.
		return tables.size() == 0 ? null : (TableDisplay)tables.get(indexOfFrame(activity.getCurrentFrame()));
	}
}
