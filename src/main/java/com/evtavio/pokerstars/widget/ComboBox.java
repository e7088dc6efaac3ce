/*
 * A Spinner that replaces the platform dropdown with an AlertDialog single-choice list sized to
 * its labels, and that can keep the prompt as a placeholder row at adapter position 0. setItems
 * fills the lazily created adapter and decides whether the placeholder goes first. performClick
 * shows the dialog without that row, and onClick or setSelectedItem remove it before selecting a
 * real item, posting the selection to run later. hasPlaceholder, placeholderAdded and
 * selectedValue are shared by these paths, while setSelectionSilent and onItemSelected hold back
 * the caller's listener for one programmatic change.
 */
package com.evtavio.pokerstars.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ComboBox extends Spinner implements AdapterView.OnItemSelectedListener {
	/**
	 * True while adapter item 0 is the placeholder; every mapping between dialog rows and adapter
	 * positions shifts by one while it is set.
	 */
	boolean hasPlaceholder;
	/**
	 * Stays true after removal, so setSelectedItem can put the placeholder back when no value
	 * matches.
	 */
	boolean placeholderAdded;
	/**
	 * Caller listeners parked by setSelectionSilent; new ones go to the front, and onItemSelected
	 * reinstalls from the front.
	 */
	List pendingListeners = new ArrayList();
	int itemLayout = R.layout.simple_spinner_dropdown_item;
	int valueLayout = R.layout.simple_spinner_item;
	boolean displayPopupTitle = true;
	
	/**
	 * Dialog opened by performClick, kept so a detach can dismiss it; cleared on a row click or on
	 * detach.
	 */
	AlertDialog popup;
	/**
	 * Item chosen by setSelectedItem; when non-null it wins over the Spinner's own selection in
	 * getSelectedItem, and setSelectionSilent clears it.
	 */
	Object selectedValue;

	public ComboBox(Context context) {
		super(context);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ComboBox(Context context, int mode) {
		super(context, mode);
	}

	public ComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ComboBox(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
		applyAttributes(context, attrs);
	}

	/**
	 * Only the prompt attribute is read, passed through translateTag0 before it becomes the
	 * prompt, and the TypedArray is recycled afterwards. Constructors without an AttributeSet
	 * never call this, so those boxes start with no prompt.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pokerstars);

			int count = a.getIndexCount();
			for (int i = 0; i < count; ++i) {
				int index = a.getIndex(i);
				switch (index) {
					case R.styleable.Pokerstars_prompt:
						setPrompt(PokerStarsApp.getInstance().translateTag0(a.getString(index)));
						break;
				}
			}
			a.recycle();
		}
	}

	private void addPlaceholder() {
		// The row's label is the prompt as it is at this moment, or empty text when there is none;
		// its value is empty and it has no hint.
		getArrayAdapter().insert(new ListItem(getPrompt() != null ? getPrompt().toString() : "", "", null), 0);
		placeholderAdded = true;
		hasPlaceholder = true;
	}

	private void removePlaceholder() {
		// Does nothing without a placeholder; placeholderAdded stays set so the row can be
		// restored later.
		if (hasPlaceholder) {
			ArrayAdapter arrayAdapter = getArrayAdapter();
			getArrayAdapter().remove(arrayAdapter.getItem(0));
			arrayAdapter.notifyDataSetChanged();
			hasPlaceholder = false;
		}
	}

	public final void setItems(String[] labels, String[] values, String[] hints) {
		ArrayAdapter arrayAdapter = getArrayAdapter();
		arrayAdapter.clear();
		// labels, values and hints must be the same length, or hints may be empty. The placeholder
		// is only added when the first value and first label are both non-blank.
		if (values.length > 0 && values[0] != null && !values[0].trim().equals("") && labels[0] != null && !labels[0].trim().equals("")) {
			addPlaceholder();
		} else {
			hasPlaceholder = false;
		}
		for (int i = 0; i < labels.length; i++) {
			arrayAdapter.add(new ListItem(labels[i], values[i], (hints.length > 0 ? hints[i] : null)));
		}
		arrayAdapter.notifyDataSetChanged();

		// An empty label list leaves the box disabled.
		setEnabled(labels.length > 0 ? true : false);
		// Position 0 is the placeholder when one was added, otherwise the first label, and the
		// caller's listener is not told.
		setSelectionSilent(0);
	}

	public ArrayAdapter getArrayAdapter() {
		ArrayAdapter adapter = (ArrayAdapter) super.getAdapter();
		if (adapter == null) {
			// Created on first use from valueLayout, so setValueLayout only has an effect if it is
			// called before this first call.
			adapter = new ComboAdapter(this, getContext(), valueLayout);
			setAdapter(adapter);
		}
		return adapter;
	}

	public Object getSelectedItem() {
		return (selectedValue != null) ? selectedValue : super.getSelectedItem();
	}

	public void onClick(DialogInterface dialog, int which) {
		// which counts only the dialog rows, which leave out the placeholder; removing the
		// placeholder first makes which equal to the adapter position handed to the posted task.
		removePlaceholder();
		post(new PopupSelectionTask(this, which));
		dialog.dismiss();
		popup = null;
	}

	protected void onDetachedFromWindow() {
		// An open dialog is dismissed when the view leaves its window, and the reference is
		// dropped.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			/* on these platform versions detaching may throw; the error is ignored */
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
			}
		} else {
			super.onDetachedFromWindow();
		}
	}

	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// After a silent selection, the callback arrives here instead of at the caller's listener,
		// which is then put back; nothing is forwarded, so that change goes unreported.
		if (pendingListeners.size() > 0)
			setOnItemSelectedListener((OnItemSelectedListener) pendingListeners.remove(0));
	}

	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Shows the dialog in place of the Spinner dropdown and returns true without calling super.
	 */
	public boolean performClick() {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		List itemList = new ArrayList();
		for (int i = hasPlaceholder ? 1 : 0; i < getArrayAdapter().getCount(); i++)
			itemList.add(((ListItem) getArrayAdapter().getItem(i)).labels[0]);

		// The checked row is the adapter position minus one while the placeholder is present; with
		// the placeholder selected at 0 this gives -1, so no row is checked.
		popup = builder
				.setSingleChoiceItems(
						new ChoiceAdapter(this, getContext(), itemLayout, itemList),
						(hasPlaceholder ? getSelectedItemPosition() - 1 : getSelectedItemPosition()),
						this)
				.setTitle((displayPopupTitle ? getPrompt() : null))
				.show();
		WindowManager.LayoutParams params = popup.getWindow().getAttributes();
		params.x = 0;
		params.y = 0;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Resources resources = context.getResources();

		/* min width: widest label plus 60dp */
		TextView checkedTextView = (TextView) inflate(getContext(), itemLayout, null);
		Paint paint = new Paint();
		paint.setTextSize(checkedTextView.getTextSize());

		int maxLabelWidth = 0, maxItemLabelWidth;
		for (String item : (List<String>) itemList) {
			maxItemLabelWidth = (item != null) ? (int) paint.measureText(item) : 0;
			if (maxItemLabelWidth > maxLabelWidth) {
				maxLabelWidth = maxItemLabelWidth;
			}
		}

		// E.g. at density 2, a widest label of 200 px becomes 320 px; a 300 px box needs at least
		// 360 px, so 360 is used.
		maxLabelWidth += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics());

		/* min width: box width plus 30dp */
		int boxWidth = getWidth() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());

		if (maxLabelWidth < boxWidth)
			maxLabelWidth = boxWidth;

		/* clamp to the visible display frame */
		Rect popupMaxWidth = new Rect();
		getWindowVisibleDisplayFrame(popupMaxWidth);
		// The visible frame width caps the result: on a 720 px frame, 360 stays 360 and 800
		// becomes 720.
		params.width = ((maxLabelWidth < popupMaxWidth.width()) ? maxLabelWidth : popupMaxWidth.width());
		params.horizontalMargin = 0f;
		params.verticalMargin = 0f;
		popup.getWindow().setAttributes(params);
		return true;
	}

	/**
	 * When false, the dialog opens without the prompt as its title.
	 */
	public void setDisplayPopupTitle(boolean displayPopupTitle) {
		this.displayPopupTitle = displayPopupTitle;
	}

	/**
	 * Read on each performClick, so a new value applies to the next popup.
	 */
	public void setItemLayout(int resource) {
		itemLayout = resource;
	}

	public void setSelectedItem(String value) {
		int idx = 0, shift;
		// The search skips the placeholder. shift is the offset applied once the placeholder is
		// removed; e.g. a match at 3 becomes position 2.
		idx = (hasPlaceholder) ? 1 : 0;
		shift = (hasPlaceholder) ? 1 : 0;
		// Matching is by ListItem value; the placeholder's empty value is never compared.
		for (int i = idx; i < getCount(); i++) {
			if (((ListItem) getItemAtPosition(i)).value.equals(value)) {
				removePlaceholder();
				idx = i - shift;
				// idx is read after the placeholder is gone, so it points at the matched item.
				selectedValue = getItemAtPosition(idx);
				post(new SelectPositionTask(this, idx));
				return;
			}
		}
		if (placeholderAdded && !hasPlaceholder) {
			/* re-add the placeholder that was removed */
			addPlaceholder();
			getArrayAdapter().notifyDataSetChanged();
		}
		/* no matching value: clear the selection */
		post(new ClearSelectionTask(this));
	}

	public void setSelectionSilent(int position) {
		selectedValue = null;
		// A selection callback only comes when the position actually changes, so the swap is
		// skipped for an unchanged position; otherwise the caller's listener would stay parked.
		if (position != getSelectedItemPosition() && getArrayAdapter().getCount() > 0) {
			OnItemSelectedListener listener = getOnItemSelectedListener();
			if (listener != null) {
				pendingListeners.add(0, listener);
				setOnItemSelectedListener(this);
			}
		}
		setSelection(position);
	}

	/**
	 * Read only when getArrayAdapter first creates the adapter.
	 */
	public void setValueLayout(int resource) {
		valueLayout = resource;
	}
}
