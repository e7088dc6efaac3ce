/*
 * Extends DatePicker so a date can be set and read as a YYYYMMDD integer and kept inside optional
 * inclusive bounds. The picker registers itself as its own change listener through init. Each
 * change updates currentCalendar and, unless a clamp is already running, moves the date back
 * inside the bounds, then passes the kept date on to the listener set through setChangeListener.
 * Bounds are held as Calendar objects, with null meaning no limit, and are also pushed into the
 * platform picker through reflection.
 */
package com.evtavio.pokerstars.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DatePicker implementation tracking min-max values using additional fields. Max-min values are inclusive. Specified as YYYYMMDD integers (0 = no limit).
 */
public class MinMaxDatePicker extends DatePicker implements DatePicker.OnDateChangedListener
{
	Calendar					currentCalendar;
	Calendar					minCalendar;
	Calendar					maxCalendar;
	OnDateChangedListener		changeListener;
	boolean						updating;

	public MinMaxDatePicker(Context context)
	{
		super(context);
		initCurrentDate();
	}

	public MinMaxDatePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initCurrentDate();
	}

	/**
	 * Passing this to init routes every picker change through onDateChanged; callers must use
	 * setChangeListener, since giving init another listener would replace this one and bypass the
	 * clamping.
	 */
	private void initCurrentDate()
	{
		currentCalendar = Calendar.getInstance();
		init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH), this);
	}

	private void setCalendarFromInt(int date, Calendar calendar)
	{
		// Splits YYYYMMDD arithmetically: the year from the leading digits, the month from the
		// middle two less one because Calendar months start at zero, and the day from the last
		// two. Other fields, such as the time of day, keep their prior values.
		calendar.set(Calendar.YEAR, date / 10000);
		calendar.set(Calendar.MONTH, (date % 10000) / 100 - 1);
		calendar.set(Calendar.DAY_OF_MONTH, date % 100);
	}

	private void applyCalendar(Calendar calendar)
	{
		currentCalendar.setTimeInMillis(calendar.getTimeInMillis());
		updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	private int calendarToInt(Calendar calendar)
	{
		// Inverse of setCalendarFromInt, adding one back to the zero-based month.
		return (calendar.get(Calendar.YEAR)) * 10000 + ((calendar.get(Calendar.MONTH)) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void setSuperMaxDate(long timeStamp)
	{
		try
		{
			// Looked up reflectively; if the method is absent or the call fails, the exception is
			// swallowed and only this class's own clamping limits the date.
			Method m = DatePicker.class.getDeclaredMethod("setMaxDate", long.class);
			m.invoke(this, timeStamp);
		}
		catch (Exception ex)
		{}
	}

	private void setSuperMinDate(long timeStamp)
	{
		try
		{
			Method m = DatePicker.class.getDeclaredMethod("setMinDate", long.class);
			m.invoke(this, timeStamp);
		}
		catch (Exception ex)
		{}
	}

	public int getCurrentDate()
	{
		// Reads currentCalendar, not the fields the picker displays.
		return calendarToInt(currentCalendar);
	}

	public int getMaximumDate()
	{
		return maxCalendar == null ? 0 : calendarToInt(maxCalendar);
	}

	public int getMinimumDate()
	{
		return minCalendar == null ? 0 : calendarToInt(minCalendar);
	}

	/**
	 * The updating flag stops updateDate inside applyCalendar from re-entering the clamping. The
	 * listener receives the date kept, which may be the clamped one.
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		if (!updating)
		{
			updating = true;
			currentCalendar.set(Calendar.YEAR, year);
			currentCalendar.set(Calendar.MONTH, monthOfYear);
			currentCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// apply min-max values
			if (minCalendar != null && minCalendar.after(currentCalendar))
				applyCalendar(minCalendar);
			if (maxCalendar != null && maxCalendar.before(currentCalendar))
				applyCalendar(maxCalendar);

			updating = false;
		}

		// forward event
		if (changeListener != null)
			changeListener.onDateChanged(view, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setChangeListener(OnDateChangedListener changeListener)
	{
		this.changeListener = changeListener;
	}

	public void setCurrentDate(int date)
	{
		// Zero is ignored and leaves the current date unchanged; otherwise currentCalendar is
		// written before updateDate, so getCurrentDate reflects the new value at once.
		if (date != 0)
		{
			setCalendarFromInt(date, currentCalendar);
			updateDate(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	public void setMaximumDate(int date)
	{
		if (date != 0)
		{
			if (maxCalendar == null)
				maxCalendar = Calendar.getInstance();
			setCalendarFromInt(date, maxCalendar);

			// ensure current date is updated if needed
			onDateChanged(this, getYear(), getMonth(), getDayOfMonth());

			// apply limits into default DatePicker implementation
			setSuperMaxDate(maxCalendar.getTimeInMillis());
		}
		else
		{
			maxCalendar = null;
			// the default DatePicker range ends on 31 December 2100
			setSuperMaxDate(new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTimeInMillis());
		}
	}

	public void setMinimumDate(int date)
	{
		if (date != 0)
		{
			if (minCalendar == null)
				minCalendar = Calendar.getInstance();
			setCalendarFromInt(date, minCalendar);

			// ensure current date is updated if needed
			onDateChanged(this, getYear(), getMonth(), getDayOfMonth());

			// apply limits into default DatePicker implementation
			setSuperMinDate(minCalendar.getTimeInMillis());
		}
		else
		{
			minCalendar = null;
			// the default DatePicker range starts on 1 January 1900
			setSuperMinDate(new GregorianCalendar(1900, Calendar.JANUARY, 1).getTimeInMillis());
		}
	}
}
