/*
 * A frame that stacks a ComboBox and an EditText in the same space and shows one at a time: the
 * combo when it has items, the text field otherwise. setItems and updateVisibility make that
 * choice, while getSelectedItem and setSelectedItem read or write whichever view is visible.
 * Enabled state and hint are passed to both views.
 */
package com.evtavio.pokerstars.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evtavio.pokerstars.com.R;

public class EditComboBox extends FrameLayout {
	ComboBox comboBox;
	EditText editText;
	CharSequence hint;

	public EditComboBox(Context context) {
		super(context);
		initViews(context);
	}

	public EditComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public EditComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Both children are inflated without a parent and added at full size, so they overlap; the
		// combo starts hidden, and a new box acts as a text field until items arrive.
		comboBox = (ComboBox) inflate(context, R.layout.editcombobox_combo, null);
		addView(comboBox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		editText = (EditText) inflate(context, R.layout.editcombobox_edit, null);
		addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// initial state:
		comboBox.setVisibility(View.GONE);
	}

	public final void updateVisibility() {
		// The count includes the placeholder row when one is present.
		if (comboBox.getArrayAdapter().getCount() > 0) {
			comboBox.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		} else {
			comboBox.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
		}
	}

	public final void setItems(String[] labels, String[] values, String[] hints) {
		// With no labels the view switches to free text, and the combo's earlier items are
		// cleared.
		if (labels.length > 0) {
			comboBox.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			comboBox.setItems(labels, values, hints);
		} else {
			comboBox.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			comboBox.setItems(labels, values, hints);
		}
	}

	public ComboBox getComboBox() {
		return comboBox;
	}

	public EditText getEditText() {
		return editText;
	}

	public CharSequence getHint() {
		return hint;
	}

	public String getSelectedItem() {
		// With the combo visible, the result is the selected item's toString(), so a selected item
		// must exist.
		return (comboBox.getVisibility() == VISIBLE) ?
			comboBox.getSelectedItem().toString() :
			editText.getText().toString();
	}

	public int getSelectedItemPosition() {
		// Reports the combo position even while the text field is showing.
		return comboBox.getSelectedItemPosition();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		comboBox.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	public void setHint(CharSequence hint) {
		// The hint also becomes the combo's prompt, which a later setItems uses as the placeholder
		// label.
		this.hint = hint;
		editText.setHint(hint);
		comboBox.setPrompt(hint);
	}

	public void setSelectedItem(String value) {
		// A value lookup in the combo, or plain text in the field, whichever is visible.
		if (comboBox.getVisibility() == VISIBLE)
			comboBox.setSelectedItem(value);
		else
			editText.setText(value);
	}

	public void setSelectionSilent(int position) {
		comboBox.setSelectionSilent(position);
	}
}
