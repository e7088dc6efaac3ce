/*
 * Connects an Android dialog fragment to a native dialog object whose handle, cppDialog, comes
 * from the fragment arguments together with the layout id. onCreateView inflates the layout.
 * processView then walks the view tree, replacing DIALOG_ placeholder texts with text from the
 * native side and registering this fragment as listener on buttons, edits, radio groups, date
 * pickers and list views. User actions go to the native side as click, change or focus calls keyed
 * by each view's tag, and the underscore methods read and write views by tag. isTargetSetMode is
 * raised around programmatic changes so the listeners do not report them as user actions. On
 * dismissal the views can be captured into a DialogState, which restoreState writes back by tag.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.AdapterProvider;
import com.evtavio.pokerstars.dialog.ComboBox;
import com.evtavio.pokerstars.dialog.DialogContent;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.DialogListItem;
import com.evtavio.pokerstars.dialog.DialogScroll;
import com.evtavio.pokerstars.dialog.DialogState;
import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.dialog.LinearListItemClickListener;
import com.evtavio.pokerstars.dialog.LinearListView;
import com.evtavio.pokerstars.dialog.MinMaxDatePicker;
import com.evtavio.pokerstars.dialog.NameValueTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendDialog extends GenericDialog implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, DatePicker.OnDateChangedListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, LinearListItemClickListener {

	int layoutId;
	ViewGroup contentView;
	LayoutInflater inflater;
	/**
	 * Native handle; zero means there is no native dialog, in which case close() dismisses
	 * directly and isSerializationEnabled() returns false.
	 */
	long cppDialog;
	/**
	 * defaultButton is the view with id default_button, found in onCreateView; focusedTarget is
	 * the last view focused through _focusTarget.
	 */
	View defaultButton, focusedTarget;
	Handler handler = new Handler();
	/**
	 * isTargetSetMode is true while code, not the user, changes a view; the listener callbacks
	 * check it and skip reporting.
	 */
	boolean isTargetSetMode, isSaving;
	/**
	 * Input type of each tagged EditText, recorded in processView, so _enableTarget can restore it
	 * after setting TYPE_NULL to disable the edit.
	 */
	Map editInputTypes = new HashMap();

	public BackendDialog() {
		setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
	}

	/**
	 * With clearState the saved state for this handle is removed; otherwise the current view state
	 * is saved when serialization is on. The native-side dialog is destroyed in both cases.
	 */
	private void _dismiss(boolean clearState) {
		if (clearState) {
			DialogFactory.removeState(cppDialog);
		} else if (isSerializationEnabled()) {
			DialogState state = new DialogState();
			// Saving needs live views: after onDestroyView contentView is null, and a hidden
			// fragment saves nothing.
			if (contentView != null && isVisible()) {
				saveState(state);
				DialogFactory.saveState(cppDialog, state);
			}
		}
		DialogFactory.destroyDialog(getActivity(), layoutId, cppDialog);
	}

	private void _enableTarget(String tag, boolean enable) {
		View target = contentView.findViewWithTag(tag);
		if (target != null) {
			// Disabling a ViewGroup does not disable its children, so each radio button is
			// switched separately.
			if (target instanceof RadioGroup) {
				for (int i = 0; i < ((RadioGroup)target).getChildCount(); i++)
					((RadioGroup)target).getChildAt(i).setEnabled(enable);
			} else if (target instanceof EditText) {
				((EditText)target).setInputType(enable ? (Integer)editInputTypes.get(tag) : InputType.TYPE_NULL);
				// When an edit is disabled while it holds the soft keyboard, the keyboard is
				// closed as well.
				if (!enable) {
					InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (manager != null && manager.isActive(target))
						manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
				}
			}
			// Runs for every type of view, after any type-specific handling above.
			target.setEnabled(enable);
		}
	}

	private void _focusTarget(String tag) {
		View target = contentView.findViewWithTag(tag);
		if (target != null) {
			target.requestFocus();
			focusedTarget = target;
		}
	}

	/**
	 * Returns the value, not the label, of the selected ComboBox item, or the LinearListView's
	 * selected item. Returns "" when the tag is not found, the view is another type, or nothing is
	 * selected.
	 */
	private String _getTargetCurSel(String tag) {
		String result = "";
		View target = contentView.findViewWithTag(tag);
		if (target != null) {
			if (target instanceof ComboBox) {
				DialogListItem selection = (DialogListItem)((ComboBox)target).getSelectedItem();
				if (selection != null)
					result = selection.value;
			} else if (target instanceof LinearListView)
				result = ((LinearListView)target).getSelectedItem();
		}
		return result;
	}

	/**
	 * Returns -1 for a missing or unsupported view, or for a radio group with no button checked. A
	 * CheckBox gives 1 or 0, a ProgressBar its progress, and a RadioGroup the child index of the
	 * checked button, so with the second button checked the result is 1.
	 */
	private int _getTargetState(String tag) {
		int result = -1;
		View target = contentView.findViewWithTag(tag);
		if (target instanceof CheckBox)
			result = ((CheckBox)target).isChecked() ? 1 : 0;
		else if (target instanceof RadioGroup) {
			for (int i = 0; i < ((RadioGroup)target).getChildCount(); i++) {
				if (((RadioButton)((RadioGroup)target).getChildAt(i)).isChecked()) {
					result = i;
					break;
				}
			}
		} else if (target instanceof ProgressBar)
			result = ((ProgressBar)target).getProgress();
		return result;
	}

	/**
	 * Returns the trimmed text, or null when no view has this tag.
	 */
	private String _getTargetText(String tag) {
		String result = null;
		TextView target = (TextView)contentView.findViewWithTag(tag);
		if (target != null)
			result = target.getText().toString().trim();
		return result;
	}

	private void _hide() {
		if (getDialog() != null)
			getDialog().hide();
	}

	/**
	 * Copies the adapter's items into a new list, so the saved state keeps its own list even after
	 * the adapter is cleared.
	 */
	private List getAdapterItems(ArrayAdapter adapter) {
		List items = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i));
		return items;
	}

	/**
	 * The flag stays raised while the localized text is set, so text watchers on the view do not
	 * report the change to the native side.
	 */
	private void _setTargetContent(String tag, String content) {
		TextView target = (TextView)contentView.findViewWithTag(tag);
		if (target != null) {
			isTargetSetMode = true;
			PokerStarsApp.getInstance().setLocalizedText(target, content);
			isTargetSetMode = false;
		}
	}

	/**
	 * Selects the first item whose value equals sel. With no match the current selection is kept.
	 */
	private void _setTargetCurSel(String tag, String sel) {
		View target = contentView.findViewWithTag(tag);
		// The flag is raised even when the tag is missing and is always lowered at the end.
		isTargetSetMode = true;
		if (target != null) {
			if (target instanceof ComboBox) {
				ComboBox comboboxTarget = (ComboBox)target;
				for (int i = 0; i < comboboxTarget.getCount(); i++) {
					String value = ((DialogListItem)comboboxTarget.getItemAtPosition(i)).value;
					if (value.equals(sel)) {
						comboboxTarget.setSelectionSilent(i);
						break;
					}
				}
			} else if (target instanceof LinearListView)
				((LinearListView)target).setSelectedItem(sel);
		}
		isTargetSetMode = false;
	}

	private void _setTargetHint(String tag, String hint) {
		TextView target = (TextView)contentView.findViewWithTag(tag);
		if (target != null)
			target.setHint(hint == null ? null : hint.trim());
	}

	private void _setTargetPassword(String tag, boolean isPasswordField) {
		// Passing false does not bring back the edit's original variation: it sets the
		// visible-password variation.
		isTargetSetMode = true;
		TextView target = (TextView)contentView.findViewWithTag(tag);
		if (target != null) {
			// The new variation replaces the current one; class and flags are kept.
			if (isPasswordField)
				target.setInputType((target.getInputType() & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			else
				target.setInputType((target.getInputType() & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		isTargetSetMode = false;
	}

	/**
	 * A CheckBox is checked only for state 1. A RadioGroup is cleared and then the child at index
	 * state is checked, so 2 checks the third button, while -1 or an index past the last child
	 * leaves none checked.
	 */
	private void _setTargetState(String tag, int state) {
		isTargetSetMode = true;
		View target = contentView.findViewWithTag(tag);
		if (target instanceof CheckBox)
			((CheckBox)target).setChecked(state == 1);
		else if (target instanceof RadioGroup) {
			((RadioGroup)target).clearCheck();
			for (int i = 0; i < ((RadioGroup)target).getChildCount(); i++) {
				RadioButton rb = (RadioButton)((RadioGroup)target).getChildAt(i);
				if (i == state)
					rb.setChecked(true);
			}
		} else if (target instanceof ProgressBar)
			((ProgressBar)target).setProgress(state);
		isTargetSetMode = false;
	}

	private void _setTargetText(String tag, String text) {
		TextView target = (TextView)contentView.findViewWithTag(tag);
		if (target != null) {
			isTargetSetMode = true;
			// setTextKeepState keeps the cursor and selection where possible; the text is trimmed,
			// and null is passed through.
			target.setTextKeepState(text == null ? null : text.trim());
			isTargetSetMode = false;
		}
	}

	private void _show() {
		if (getDialog() != null)
			getDialog().show();
	}

	private void _showTarget(String tag, boolean show) {
		View target = contentView.findViewWithTag(tag);
		if (target != null) {
			// GONE removes the view from layout entirely, not just from sight.
			target.setVisibility(show ? View.VISIBLE : View.GONE);
			target.requestLayout();
		}
	}

	/**
	 * Asks the native dialog for the text of a placeholder name, given without the DIALOG_ prefix.
	 */
	private native String inflateDialogTag(long cppDialog, String tag);

	private native void changeSource(long cppDialog, String tag);

	private native void focusSource(long cppDialog, String tag);
	
	final native void createDialog(long cppDialog);
	
	final native void closeDialog(long cppDialog);
	
	final native boolean validateChar(long cppDialog, String tag, char c);
	
	/**
	 * Unlike the other getters, this expects the tag to exist and to name a MinMaxDatePicker; it
	 * does not check for null.
	 */
	public int _getTargetDate(String tag) {
		return ((MinMaxDatePicker)contentView.findViewWithTag(tag)).getCurrentDate();
	}

	protected native void clickSource(long cppDialog, String tag);
	
	protected native String getListText(long cppDialog, String tag, int row, int col);

	protected native int getListRowCount(long cppDialog, String tag);
	
	public void _setTargetDate(String tag, int value) {
		((MinMaxDatePicker)contentView.findViewWithTag(tag)).setCurrentDate(value);
	}

	/**
	 * hints is either empty or as long as labels; values must be as long as labels. An empty list
	 * leaves the view disabled.
	 */
	protected void _setTargetItems(String tag, String[] labels, String[] values, String[] hints) {
			// The flag is raised so that clearing and refilling the adapter does not cause
			// selection callbacks to be reported as user clicks.
			isTargetSetMode = true;
			View target = contentView.findViewWithTag(tag);
			if (target != null) {
				// A NameValueTable takes only labels and values; hints and the enabled state do
				// not apply to it.
				if (target instanceof NameValueTable) {
					((NameValueTable)target).setEntries(labels, values);
				} else {
					ArrayAdapter adapter = ((AdapterProvider)target).getArrayAdapter();
					adapter.clear();
					for (int i = 0; i < labels.length; i++)
						adapter.add(new DialogListItem(labels[i], values[i], hints.length > 0 ? hints[i] : null));
					adapter.notifyDataSetChanged();
					// A list starts out disabled from processView; filling it with at least one
					// item enables it.
					target.setEnabled(labels.length > 0);
				}
			}
			isTargetSetMode = false;
		}

	public void _setTargetMaxDate(String tag, int value) {
		((MinMaxDatePicker)contentView.findViewWithTag(tag)).setMaximumDate(value);
	}

	public void _setTargetMinDate(String tag, int value) {
		((MinMaxDatePicker)contentView.findViewWithTag(tag)).setMinimumDate(value);
	}

	/**
	 * The user activity is recorded before each change or click is forwarded to the native dialog.
	 */
	protected void changeElement(long cppDialog, String tag) {
		PokerStarsApp.getInstance().recordActivity();
		changeSource(cppDialog, tag);
	}
	
	protected void clickElement(long cppDialog, String tag) {
		PokerStarsApp.getInstance().recordActivity();
		clickSource(cppDialog, tag);
	}

	/**
	 * With a native handle, closing is requested from the native dialog; without one, the fragment
	 * dismisses itself.
	 */
	public void close() {
		if (cppDialog != 0)
			closeDialog(cppDialog);
		else
			dismiss();
	}

	protected boolean isSerializationEnabled() {
		return cppDialog != 0;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked change in a radio group is reported as a click on the group's tag.
		if (!isTargetSetMode) 
			clickElement(cppDialog, group.getTag().toString());
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			Object tag = view.getTag();
			// An untagged RadioButton reports its parent group's tag; views that have no tag at
			// all are not reported.
			if (tag == null && view instanceof RadioButton)
				tag = ((View)view.getParent()).getTag();
			if (tag != null)
				clickElement(cppDialog, tag.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		this.inflater = inflater;
		layoutId = getArguments().getInt("layoutId");
		cppDialog = getArguments().getLong("cppDialog", 0);
		contentView = (ViewGroup)inflater.inflate(layoutId, container, false);
		PokerStarsApp.getInstance().localizeView(contentView);
		if (contentView instanceof DialogScroll)
			((DialogScroll)contentView).applyStyle();
		defaultButton = contentView.findViewById(R.id.default_button);
		setupDialog(contentView);
		new StateRestoreRunnable(this).run();
		return contentView;
	}

	@Override
	public void onDateChanged(DatePicker picker, int year, int month, int day) {
		// Date changes are reported as changes, not clicks.
		changeElement(cppDialog, picker.getTag().toString());
	}

	@Override
	public void onDestroyView() {
		// Drops references to the destroyed view hierarchy. The underscore methods use
		// contentView, so they must not run after this.
		super.onDestroyView();
		inflater = null;
		contentView = null;
		defaultButton = null;
		focusedTarget = null;
	}

	protected void onDialogInitialized() {}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		// Only the IME Done action triggers the enabled default button. Returning true consumes
		// the action; otherwise the editor handles it.
		if (defaultButton != null && defaultButton.isEnabled() && actionId == EditorInfo.IME_ACTION_DONE) {
			defaultButton.performClick();
			result = true;
		}
		return result;
	}

	@Override
	public void onItemClick(LinearListView parent) {
		if (!isTargetSetMode)
			clickElement(cppDialog, parent.getTag().toString());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selections made by code are filtered out through isTargetSetMode; only user selections
		// are reported as clicks.
		if (!isTargetSetMode)
			clickElement(cppDialog, parent.getTag().toString()); 
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (!isTargetSetMode)
			clickElement(cppDialog, parent.getTag().toString());
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touching anything other than an edit closes the soft keyboard.
		if (isVisible() && !(view instanceof EditText)) {
			InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager != null)
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Edits and combo boxes report focus to the native side. Returning false lets the touch
		// continue through normal handling.
		if ((view instanceof EditText || view instanceof ComboBox) && view.getTag() != null)
			focusSource(cppDialog, view.getTag().toString()); 
		return false;
	}

	protected void processView(View view) {
		// Buttons, check boxes and edits are TextViews too, so their placeholder text is resolved
		// here before the type branches below attach listeners. "DIALOG_" is seven characters, so
		// "DIALOG_TITLE" is resolved as "TITLE".
		if (view instanceof TextView) {
			TextView textView = (TextView)view;
			if (textView.getText() != null) {
				String label = textView.getText().toString();
				// texts starting with DIALOG_ are placeholders resolved by the native dialog
				if (label != null && label.startsWith("DIALOG_"))
					PokerStarsApp.getInstance().setLocalizedText(textView, inflateDialogTag(cppDialog, label.substring(7)));
			}
			if (defaultButton != null) 
				textView.setOnEditorActionListener(this);
		}
		// CheckBox and RadioButton extend Button, so they take this branch and report through
		// onClick.
		if (view instanceof Button || view instanceof ImageButton)
			view.setOnClickListener(this);
		else if (view instanceof MinMaxDatePicker)
			((MinMaxDatePicker)view).setChangeListener(this);
		else if (view instanceof RadioGroup) {
			((RadioGroup)view).setOnCheckedChangeListener(this);
			// Children are processed so that the buttons of a RadioGroup also get placeholders
			// resolved and click listeners attached.
			processChildren((ViewGroup)view);
		} else if (view instanceof EditText) {
			EditText editView = (EditText)view;
			if (editView.getTag() != null) {
				String tag = editView.getTag().toString();
				// The input type is recorded before anything can disable the edit with TYPE_NULL.
				editInputTypes.put(tag, editView.getInputType());
				editView.addTextChangedListener(new EditTextWatcher(this, tag));
				// The existing filters are copied and the validation filter is appended, so limits
				// already set on the view still apply.
				InputFilter[] filters = new InputFilter[editView.getFilters().length + 1];
				for (int i = 0; i < editView.getFilters().length; i++) filters[i] = editView.getFilters()[i];
				filters[editView.getFilters().length] = new CharacterValidationFilter(this, tag);
				editView.setFilters(filters);
			}
			// The test is bitwise, so any variation that contains all the visible-password bits
			// passes and gets the default typeface.
			if ((editView.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
				editView.setTypeface(Typeface.DEFAULT);
			editView.setOnTouchListener(this);
			String hint = editView.getHint() != null ? editView.getHint().toString() : null;
			if (hint != null && hint.startsWith("DIALOG_"))
				editView.setHint(inflateDialogTag(cppDialog, hint.substring(7)));
		} else if (view instanceof AdapterProvider) {
			if (view instanceof ComboBox)
				((ComboBox)view).setOnItemSelectedListener(this);
			else if (view instanceof LinearListView)
				((LinearListView)view).setOnItemClickListener(this);
			view.setOnTouchListener(this);
			// Lists start disabled until items arrive through _setTargetItems or a restored state.
			view.setEnabled(false);
		} else if (view instanceof ViewGroup)
			processChildren((ViewGroup)view);
	}

	private void processChildren(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++)
			processView(parent.getChildAt(i));
	}

	protected void restoreState(DialogState state) {
		restoreViewGroupState(state, contentView);
	}

	/**
	 * Looks up each saved tag in the whole content view. value holds the selection, state or date.
	 */
	private void restoreViewGroupState(DialogState state, ViewGroup parent) {
		for (Object key: state.extras.keySet()) {
			// Each tag is looked up in the whole contentView, so the parent argument does not
			// limit the search.
			View view = contentView.findViewWithTag(key);
			if (view != null) {
				DialogContent info = (DialogContent)state.extras.get(key);
				view.setVisibility(info.visibility);
				// Text is restored for every TextView subclass, before the type-specific branches
				// below.
				if (view instanceof TextView) {
					if (info.styledText != null) {
						isTargetSetMode = true;
						((TextView)view).setText(info.styledText);
						isTargetSetMode = false;
						// The exact class check gives clickable links only to plain TextViews, not
						// to buttons or edits.
						if (view.getClass() == TextView.class)
							((TextView)view).setMovementMethod(LinkMovementMethod.getInstance());
					} else
						_setTargetText(key.toString(), info.text);
				}
				if (view instanceof CheckBox)
					((CheckBox)view).setChecked(info.value == 1);
				else if (view instanceof LinearListView) {
					LinearListView lv = (LinearListView)view;
					setAdapterItems(lv.getArrayAdapter(), info.items);
					lv.setEnabled(!info.items.isEmpty());
					lv.setSelectedIndex(info.value);
				} else if (view instanceof NameValueTable)
					((NameValueTable)view).importFrom(info);
				else if (view instanceof MinMaxDatePicker) {
					MinMaxDatePicker dp = (MinMaxDatePicker)view;
					dp.setMaximumDate(info.maxDate);
					dp.setMinimumDate(info.minDate);
					dp.setCurrentDate(info.value);
				} else if (view instanceof ComboBox) {
					ComboBox cb = (ComboBox)view;
					setAdapterItems(cb.getArrayAdapter(), info.items);
					cb.setEnabled(!info.items.isEmpty());
					cb.setOnItemSelectedListener(new ComboBoxSelectionListener(this, cb));
					// setSelectionSilent is used so that restoring the selection is not reported
					// as a user click.
					cb.setSelectionSilent(info.value);
				} else if (view instanceof RadioGroup) {
					RadioGroup group = (RadioGroup)view;
					for (int i = 0; i < group.getChildCount(); i++) {
						RadioButton radio = (RadioButton)group.getChildAt(i);
						// The saved items must include at least as many labels as the group has
						// buttons.
						radio.setText(((DialogListItem)info.items.get(i)).label);
						radio.setEnabled(info.enabled);
					}
					_setTargetState(key.toString(), info.value);
				}
				// The enabled state is applied last so that edits get the right input type and
				// radio buttons follow the saved state.
				_enableTarget(key.toString(), info.enabled);
			}
		}
	}
	
	protected void saveState(DialogState state) {
		saveViewGroupState(state, contentView);
	}

	/**
	 * Content is stored only for tagged views. Untagged containers are walked but their own state
	 * is not saved, and the map entry is added before its fields are filled.
	 */
	private void saveViewGroupState(DialogState state, ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View view = parent.getChildAt(i);
			DialogContent content = new DialogContent();
			content.visibility = view.getVisibility();
			content.enabled = view.isEnabled();
			if (view.getTag() != null)
				state.extras.put(view.getTag(), content);
			// RadioGroup is a ViewGroup, so these specific widgets are tested before the generic
			// ViewGroup branch; their children are not walked.
			if (view instanceof ComboBox) {
				ComboBox cb = (ComboBox)view;
				content.value = cb.getSelectedItemPosition();
				content.items = getAdapterItems(cb.getArrayAdapter());
			} else if (view instanceof MinMaxDatePicker) {
				MinMaxDatePicker dp = (MinMaxDatePicker)view;
				content.maxDate = dp.getMaximumDate();
				content.minDate = dp.getMinimumDate();
				content.value = dp.getCurrentDate();
			} else if (view instanceof RadioGroup) {
				// A RadioGroup needs a tag here, and its buttons' texts are saved as item labels.
				content.value = _getTargetState(view.getTag().toString());
				RadioGroup group = (RadioGroup)view;
				content.items = new ArrayList();
				for (int j = 0; j < group.getChildCount(); j++) {
					RadioButton radio = (RadioButton)group.getChildAt(j);
					content.items.add(new DialogListItem(radio.getText().toString(), null, null));
				}
			} else if (view instanceof LinearListView) {
				LinearListView lv = (LinearListView)view;
				content.value = lv.getSelectedIndex();
				content.items = getAdapterItems(lv.getArrayAdapter());
			} else if (view instanceof NameValueTable)
				((NameValueTable)view).exportTo(content);
			else if (view instanceof ViewGroup)
				saveViewGroupState(state, (ViewGroup)view);
			else {
				if (view instanceof TextView) {
					CharSequence text = ((TextView)view).getText();
					// Styled text is saved as spans; anything else is saved as a plain string.
					if (text instanceof Spanned) {
						// copy the styled text without the view's span watchers
						Spannable styledText = new SpannableString(text);
						SpanWatcher[] watchers = styledText.getSpans(0, styledText.length(), SpanWatcher.class);
						for (SpanWatcher watcher: watchers)
							styledText.removeSpan(watcher);
						content.styledText = styledText;
					} else
						content.text = text.toString();
				}
				// A CheckBox is a TextView, so both its text and its checked state (1 or 0) are
				// saved.
				if (view instanceof CheckBox)
					content.value = ((CheckBox)view).isChecked() ? 1 : 0;
				else if (view instanceof LinearListView) {
					LinearListView lv = (LinearListView)view;
					content.value = lv.getSelectedIndex();
					content.items = getAdapterItems(lv.getArrayAdapter());
				}
			}
		}
	}

	/**
	 * The items must be DialogListItem objects; the unchecked cast fails for anything else.
	 */
	private void setAdapterItems(ArrayAdapter adapter, List items) {
		adapter.clear();
		for (DialogListItem item: (List<DialogListItem>)items)
			adapter.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Subclasses add their views before calling this, so that processView reaches them. The dialog
	 * cannot be cancelled by touch; the back key goes through CloseOnBackKeyListener.
	 */
	protected void setupDialog(View view) {
		processView(view);
		setCancelable(false);
		getDialog().setOnKeyListener(new CloseOnBackKeyListener(this));
	}
}
