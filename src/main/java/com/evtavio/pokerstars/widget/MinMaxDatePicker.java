package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Extended Android libraries DatePicker which ensure that current date is in min/max period
 */
public class MinMaxDatePicker extends DatePicker implements DatePicker.OnDateChangedListener {
	Calendar currentCalendar;
	Calendar minCalendar;
	Calendar maxCalendar;

	OnDateChangedListener changeListener;
	/**
	 * setCalendarDate calls updateDate, which can call onDateChanged again. This flag stops the
	 * clamp from running twice.
	 */
	boolean updating; // Internal flag used for prevent loop

	/**
	 * Default contructor
	 * @param context
	 */
	public MinMaxDatePicker(Context context) {
		super(context);
		initCurrentDate();
	}

	/**
	 * Default contructor
	 * @param context
	 * @param attrs
	 */
	public MinMaxDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCurrentDate();
	}

	private void initCurrentDate() {
		currentCalendar = Calendar.getInstance();
		init(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH), this);
	}

	/**
	 * Set calendar's date from int with yyyyMMdd format
	 * @param date
	 * @param cal
	 */
	private static void setDateFromInt(int date, Calendar cal) {
		// Splits yyyyMMdd by division. The month part (1–12) becomes Calendar's zero-based month,
		// and the day is the last two digits.
		cal.set(Calendar.YEAR, date / 10000);
		cal.set(Calendar.MONTH, ((date % 10000) / 100) - 1);
		cal.set(Calendar.DAY_OF_MONTH, date % 100);
	}

	/**
	 * Update new date to picker and set value to current calendar
	 * @param cal
	 */
	private void setCalendarDate(Calendar cal) {
		// Copies the time rather than the object, so currentCalendar never aliases the bound
		// calendars.
		currentCalendar.setTimeInMillis(cal.getTimeInMillis());
		updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	private static int toDateInt(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Calls DatePicker's setMaxDate through reflection
	 * @param time
	 */
	private void setSuperMaxDate(long time) {
		try {
			// Reflection failures are ignored. Where the platform method is unavailable, only the
			// clamp in onDateChanged enforces the bound.
			DatePicker.class.getDeclaredMethod("setMaxDate", long.class).invoke(this, time);
		} catch (Exception e) {
		}
	}

	/**
	 * Calls DatePicker's setMinDate through reflection
	 * @param time
	 */
	private void setSuperMinDate(long time) {
		try {
			DatePicker.class.getDeclaredMethod("setMinDate", long.class).invoke(this, time);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns current value
	 * @return
	 */
	public int getCurrentDate() {
		return toDateInt(currentCalendar);
	}

	/**
	 * Gets the maximum date
	 * @return
	 */
	public int getMaximumDate() {
		// 0 means no bound. The same value is accepted by setMaximumDate and setMinimumDate to
		// clear it.
		return (maxCalendar == null) ? 0 : toDateInt(maxCalendar);
	}

	/**
	 * Gets the minimum date
	 * @return
	 */
	public int getMinimumDate() {
		return (minCalendar == null) ? 0 : toDateInt(minCalendar);
	}

	/**
	 * Receive event when date change from internal DatePicker and ensure that current date is in min/max period
	 * @param view
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Prevent loop
		if (!updating) {
			updating = true;

			// Set internal calendar value according change
			currentCalendar.set(Calendar.YEAR, year);
			currentCalendar.set(Calendar.MONTH, monthOfYear);
			currentCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// If have min constraint then check
			if (minCalendar != null && minCalendar.after(currentCalendar)) {
				setCalendarDate(minCalendar);
			}

			// If have max constraint then check
			if (maxCalendar != null && maxCalendar.before(currentCalendar)) {
				setCalendarDate(maxCalendar);
			}

			updating = false;
		}

		// If have external listener then fire event with the date kept, which may be the clamped one
		if (changeListener != null) {
			changeListener.onDateChanged(view, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Set change listener
	 * @param changeListener
	 */
	public void setChangeListener(OnDateChangedListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Set current date with yyyyMMdd format
	 * @param currentDate
	 */
	public void setCurrentDate(int currentDate) {
		if (currentDate != 0) {
			setDateFromInt(currentDate, currentCalendar);
			updateDate(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Sets the maximum date with yyyyMMdd format
	 * @param date
	 */
	public void setMaximumDate(int date) {
		if (date != 0) {
			if (maxCalendar == null) {
				maxCalendar = Calendar.getInstance();
			}
			setDateFromInt(date, maxCalendar);
			// Clamps the currently shown date against the new bound, then passes the bound on to
			// the platform picker.
			onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
			setSuperMaxDate(maxCalendar.getTimeInMillis());
		} else {
			// Clearing also gives the platform picker back its default end, 31 December 2100.
			maxCalendar = null;
			setSuperMaxDate(new GregorianCalendar(2100, Calendar.DECEMBER, 31).getTimeInMillis());
		}
	}

	/**
	 * Sets the minimum date with yyyyMMdd format
	 * @param date
	 */
	public void setMinimumDate(int date) {
		if (date != 0) {
			if (minCalendar == null) {
				minCalendar = Calendar.getInstance();
			}
			setDateFromInt(date, minCalendar);
			onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
			setSuperMinDate(minCalendar.getTimeInMillis());
		} else {
			minCalendar = null;
			setSuperMinDate(new GregorianCalendar(1900, Calendar.JANUARY, 1).getTimeInMillis());
		}
	}
}
