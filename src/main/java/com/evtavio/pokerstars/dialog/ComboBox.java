/*
 * Spinner that creates its own ArrayAdapter on first request and can change its selection without
 * notifying the caller's item listener. setSelectionSilent parks the current listener in
 * pendingListener and installs this view as the listener. The next selection event then reaches
 * onItemSelected here, which puts the parked listener back without forwarding the event.
 */
package com.evtavio.pokerstars.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evtavio.pokerstars.com.R;

public class ComboBox extends Spinner implements AdapterView.OnItemSelectedListener, AdapterProvider
{
	/**
	 * The caller's listener, held aside during a silent selection; non-null means a swap is in
	 * progress.
	 */
	private OnItemSelectedListener	pendingListener;

	public ComboBox(Context context)
	{
		super(context);
	}

	public ComboBox(Context context, int mode)
	{
		super(context, mode);
	}

	public ComboBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ComboBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ComboBox(Context context, AttributeSet attrs, int defStyle, int mode)
	{
		super(context, attrs, defStyle, mode);
	}

	@SuppressWarnings("rawtypes")
	public ArrayAdapter getArrayAdapter()
	{
		// Throws ClassCastException if an adapter of another type was set; otherwise the first
		// call creates and installs an empty adapter, which later calls reuse.
		ArrayAdapter adapter = (ArrayAdapter) super.getAdapter();
		if (adapter == null)
		{
			adapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(adapter);
		}
		return adapter;
	}

	// Older platform versions may throw IllegalArgumentException on detach; ignore it there
	@Override
	protected void onDetachedFromWindow()
	{
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			try
			{
				super.onDetachedFromWindow();
			}
			catch (IllegalArgumentException iae)
			{}
		else
			super.onDetachedFromWindow();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Restore callback listener after fake silent operation
		if (pendingListener != null)
		{
			setOnItemSelectedListener(pendingListener);
			pendingListener = null;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{}

	public void setSelectionSilent(int position)
	{
		// Disable callback listener about to change index and register hidden listener to re-enable it back
		if (pendingListener == null && position != getSelectedItemPosition() && getAdapter().getCount() > 0)
		{
			pendingListener = getOnItemSelectedListener();
			if (pendingListener != null)
				setOnItemSelectedListener(this);
		}
		setSelection(position);
	}
}
