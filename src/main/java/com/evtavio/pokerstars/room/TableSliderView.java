/*
 * Bet-size control made of a seek bar with minus and plus buttons, a value label, and an edit
 * field that replaces the label when it is tapped. configure maps the integer range min..max onto
 * seek-bar steps. In decimal mode the stored value counts hundredths and is shown divided by 100.
 * Each change from the buttons, dragging or typing rewrites the label and edit field. submitValue
 * then parses the label back and sends it to the owning table's native handle.
 */
package com.evtavio.pokerstars.room;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtavio.pokerstars.SoundHandler;
import com.evtavio.pokerstars.com.R;

public class TableSliderView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextView.OnEditorActionListener
{
	TableDisplay owner;
	int minValue;
	int maxValue;
	int step;
	int scale;
	boolean decimal;
	SeekBar seekBar;
	EditText editField;
	InputMethodManager inputMethods;
	TextView valueText;
	
	public TableSliderView(TableDisplay _owner)
	{
		super(_owner.getContext());
		owner = _owner;
		LayoutInflater inflater = (LayoutInflater)owner.getContext().getSystemService(RoomActivity.LAYOUT_INFLATER_SERVICE);
		View sliderView = inflater.inflate(R.layout.tableslider_layout, null);
		sliderView.findViewById(R.id.plus).setOnClickListener(this);
		sliderView.findViewById(R.id.minus).setOnClickListener(this);		
		seekBar = (SeekBar)sliderView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		editField = (EditText)sliderView.findViewById(R.id.edit);
		editField.setOnEditorActionListener(this);
		editField.setOnFocusChangeListener(new SoftInputFocusListener(this));
		valueText = (TextView)sliderView.findViewById(R.id.text);
		valueText.setOnClickListener(this);
		inputMethods = (InputMethodManager)owner.getContext().getSystemService(RoomActivity.INPUT_METHOD_SERVICE);
		addView(sliderView);
	}
	
	private void refreshValue()
	{
		// Progress maps back to a value as min + step*progress, clamped to max for a last partial
		// step; for example, min 10, step 20, max 45 and progress 2 give 50, shown as 45.
		int value = minValue + step*seekBar.getProgress();
		if (value > maxValue)
			value = maxValue;
		setTextViewValue(value);
	}
	
	private void setTextViewValue(int value)
	{
		// Decimal mode with scale below 100 shows a float of value/100 (250 gives 2.5). Decimal
		// mode otherwise shows whole units by integer division (250 gives 2). Non-decimal mode
		// shows the value as is.
		if (decimal && (scale < 100))
			valueText.setText(Float.valueOf((float)value/100).toString());
		else if (decimal)
			valueText.setText(Integer.valueOf(value/100).toString());
		else
			valueText.setText(Integer.valueOf(value).toString());
		editField.setText(valueText.getText());
	}
	
	public void confirmInput()
	{
		Integer currentValue = null;
		try
		{
			// Typed text is parsed as a float and scaled by 100 in decimal mode, so 2.5 rounds to
			// 250. Any parse failure leaves null, and the slider's own value is shown again.
			currentValue = Math.round(Float.parseFloat(editField.getText().toString())*(decimal ? 100 : 1));
		}
		catch (Exception e)
		{
		}
		if (currentValue == null)
			refreshValue();
		else
			setSliderPos(currentValue);
		showValueText();
		submitValue();
	}
	
	public void configure(int _minValue, int _maxValue, int _step, int _scale, boolean _decimal)
	{
		minValue = _minValue;
		maxValue = _maxValue;
		step = _step;
		scale = _scale;
		decimal = _decimal;
		// The step count rounds up so max stays reachable: min 10, max 45, step 20 give 35/20 = 1,
		// and since 10+20 < 45 the count becomes 2.
		int stepCount = (maxValue - minValue)/step;
		if (minValue + stepCount*step < maxValue)
			stepCount++;
		seekBar.setMax(stepCount);
		seekBar.setProgress(0);
		// The keypad offers a decimal point only when fractions are displayed.
		editField.setInputType((decimal && (scale < 100) ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0) | InputType.TYPE_CLASS_NUMBER);
		refreshValue();
	}
	
	public void submitValue()
	{
		Integer currentValue = null;
		try
		{
			// The label, not the edit field, is parsed here; unparsable text sends nothing.
			currentValue = Math.round(Float.parseFloat(valueText.getText().toString())*(decimal ? 100 : 1));
		}
		catch (Exception e)
		{
			return;
		}
		owner.updateSliderAction(owner.cppFacade, currentValue);
	}
	
	public void detach()
	{
		owner = null;
		inputMethods = null;
	}
	
	public void showValueText()
	{
		inputMethods.hideSoftInputFromWindow(editField.getWindowToken(), 0);
		editField.setVisibility(GONE);
		valueText.setVisibility(VISIBLE);
	}
	
	/**
	 * Back, caught before the IME, confirms the typed value on key-up; both key events are consumed.
	 */
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
				confirmInput();
			result = true;
		}
		else
			result = super.dispatchKeyEventPreIme(event);
		return result;
	}

	public void onClick(View v)
	{
		// Minus and plus move one seek step within 0..max, then refresh, submit and play a sound;
		// at either end the tap does nothing. Tapping the label swaps in an empty, focused edit
		// field.
		if ((v.getId() == R.id.minus) && (seekBar.getProgress() > 0))
		{
			seekBar.setProgress(seekBar.getProgress() - 1);
			refreshValue();
			submitValue();
			SoundHandler.getInstance().playSound();
		}
		else if ((v.getId() == R.id.plus) && (seekBar.getProgress() < seekBar.getMax()))
		{
			seekBar.setProgress(seekBar.getProgress() + 1);
			refreshValue();
			submitValue();
			SoundHandler.getInstance().playSound();
		}
		else if (v.getId() == R.id.text)
		{
			editField.setText("");
			valueText.setVisibility(GONE);
			editField.setVisibility(VISIBLE);
			editField.requestFocus();
		}
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
		{
			confirmInput();
			return true;
		}
		else
			return false;
	}
	
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
	{
	    // Only user drags submit. setProgress calls from configure, the buttons and setSliderPos
	    // arrive with fromUser false.
	    if (fromUser)
	    {
	    	refreshValue();
	    	submitValue();
	    }
	}

	public void onStartTrackingTouch(SeekBar sb)
	{
	}

	public void onStopTrackingTouch(SeekBar sb)
	{
	}
	
	public void setSliderPos(int value)
	{
		int setPos;
		// Clamps to the range, then snaps down to a multiple of scale above min; for example, min
		// 10, scale 20 and value 55 give 10 + (45/20)*20 = 50. The seek position rounds up to the
		// step holding that value, while the label shows the snapped value itself.
		if (value <= minValue)
			setPos = minValue;
		else if (value >= maxValue)
			setPos = maxValue;
		else
			setPos = minValue + ((value - minValue)/scale)*scale;
		int stepCount = (setPos - minValue)/step;
		if (setPos > minValue + stepCount*step)
			stepCount++;
		seekBar.setProgress(stepCount);
		setTextViewValue(setPos);
	}
}
