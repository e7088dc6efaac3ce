/*
 * Runs a dialog fragment whose widgets are read and driven by native code through a long handle,
 * with widgets addressed by their view tags. onCreateView inflates the layout named in the
 * arguments, localizes "DIALOG_" texts and wires this object as the listener for every widget, so
 * user actions become sendClick, focusSource or changeTargetSource calls on the handle. The public
 * _target methods look widgets up by tag to read or set text, selection, items, dates and states.
 * They raise suppressEvents around programmatic changes so the listeners stay quiet. Widget state
 * can be gathered into a DialogState on dismiss and written back later by restoreState.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.dialog.DialogScroll;
import com.evtavio.pokerstars.dialog.DialogState;
import com.evtavio.pokerstars.dialog.DialogStateItem;
import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.widget.ComboBox;
import com.evtavio.pokerstars.widget.EditComboBox;
import com.evtavio.pokerstars.widget.ItemAdapter;
import com.evtavio.pokerstars.widget.LinearListListener;
import com.evtavio.pokerstars.widget.LinearListView;
import com.evtavio.pokerstars.widget.ListItem;
import com.evtavio.pokerstars.widget.MinMaxDatePicker;
import com.evtavio.pokerstars.widget.NameValueTable;
import com.evtavio.pokerstars.widget.NewsView;
import com.evtavio.pokerstars.widget.SectionTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is also the single listener for all its widgets; each callback maps the widget to
 * its tag string and forwards that to native code with cppDialogHandle.
 */
public class AdvancedDialog extends GenericDialog
    implements OnClickListener, OnTouchListener, OnItemSelectedListener, OnDateChangedListener, OnCheckedChangeListener, OnEditorActionListener, LinearListListener
{
  /**
   * Maps an EditText's tag to the input type it had at setup, so _enableTarget can restore it
   * after disabling swaps it for TYPE_NULL.
   */
  Map inputTypes = new HashMap();

  /**
   * Layout resource read from the "layoutId" argument; it is also passed to
   * DialogFactory.destroyDialog.
   */
  int layoutId;
  /**
   * Handle passed as the first argument to every native call; 0 means the dialog has no source,
   * which hasSource, close and _dismiss check.
   */
  long cppDialogHandle;
  /**
   * Inflated layout root that every tag lookup searches; it is null before onCreateView and after
   * onDestroyView, so the _target methods need the view to exist.
   */
  ViewGroup rootView;
  /**
   * View with id default_button, or null; while it is non-null, setupView registers editor-action
   * listeners so the keyboard Done action can click it.
   */
  View defaultButton;
  /**
   * Last view given focus by _focusTarget.
   */
  View focusedView;
  LayoutInflater inflater;
  // Set while values are changed programmatically so listeners don't report them
  boolean suppressEvents;
  /**
   * Gates the state save in _dismiss; when false, a non-aborted dismiss stores nothing.
   */
  boolean saveOnDismiss;
  /**
   * Tags from the "ignoredWidgets" argument, compared without case, for which reportMissingTarget
   * stays silent.
   */
  String[] ignoredWidgets;

  /**
   * Uses a frameless dialog window with the app's DialogTheme style.
   */
  public AdvancedDialog()
  {
    setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
  }

  /**
   * Copies each adapter entry, cast to ListItem, into a new list in adapter order, so the saved
   * state does not share the adapter.
   */
  private static List adapterToList(ArrayAdapter adapter)
  {
    List list = new ArrayList();
    for (int i = 0; i < adapter.getCount(); i++)
      list.add(((ListItem)adapter.getItem(i)));
    return list;
  }

  /**
   * Same copy as the ArrayAdapter overload, for the ItemAdapter used by LinearListView.
   */
  private static List adapterToList(ItemAdapter adapter)
  {
    List list = new ArrayList();
    for (int i = 0; i < adapter.getCount(); i++)
      list.add(((ListItem)adapter.getItem(i)));
    return list;
  }

  /**
   * Reveals a hidden view by animating its height from 0 to its natural height; a view that is
   * already VISIBLE is left alone and gets no animation.
   */
  public static void expand(final View v, Animation.AnimationListener listener)
  {
    if (v.getVisibility() != View.VISIBLE)
    {
      // As wide as the parent, as tall as the content wants.
      v.measure(View.MeasureSpec.makeMeasureSpec(((View)v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      final int targetHeight = v.getMeasuredHeight();

      // The height is set to 0 before the view is made visible, so it does not flash at full size
      // before the animation starts.
      v.getLayoutParams().height = 0;
      v.setVisibility(View.VISIBLE);

      Animation a = new ExpandAnimation(v, targetHeight);

      float density = v.getContext().getResources().getDisplayMetrics().density;
      // Duration is three milliseconds per density-independent pixel; for example, 300 px at
      // density 2.0 is 150 dp, which gives 450 ms.
      a.setDuration((int)(targetHeight / density) * 3);

      if (listener != null)
        a.setAnimationListener(listener);

      v.startAnimation(a);
    }
  }

  /**
   * Runs setupView on each direct child; deeper levels are reached because setupView calls back
   * here for plain ViewGroups and RadioGroups.
   */
  private void setupChildren(ViewGroup parent)
  {
    for (int childIt = 0; childIt < parent.getChildCount(); ++childIt)
      setupView(parent.getChildAt(childIt));
  }

  /**
   * Only tagged EditTexts get their input type recorded, a text watcher and the extra filter,
   * because all three are keyed by the tag.
   */
  private void setupEditText(EditText editText, String nametag)
  {
    if (editText.getTag() != null)
    {
      inputTypes.put(nametag, editText.getInputType());
      editText.addTextChangedListener(new InputTextWatcher(this, nametag));

      // Builds a new array one longer than the existing filters, so the InputTypeFilter is
      // appended after them instead of replacing them.
      InputFilter[] filters = new InputFilter[editText.getFilters().length + 1];
      for (int filterIt = 0; filterIt < editText.getFilters().length; ++filterIt)
        filters[filterIt] = editText.getFilters()[filterIt];
      filters[editText.getFilters().length] = new InputTypeFilter(this, nametag);
      editText.setFilters(filters);
    }
    
    // When the input type has every bit of the visible-password variation set, the typeface is
    // reset to Typeface.DEFAULT.
    if ((editText.getInputType() & EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
      editText.setTypeface(Typeface.DEFAULT);

    editText.setOnTouchListener(this);
    // A hint that starts with "DIALOG_" has its text after those seven characters passed to
    // inflateDialogTag, and the result becomes the hint.
    String pretext = (editText.getHint() != null) ? (editText.getHint().toString()) : null;
    if ((pretext != null) && pretext.startsWith("DIALOG_"))
      editText.setHint(inflateDialogTag(cppDialogHandle, pretext.substring(7)));
  }

  /**
   * Walks the tree and records visibility, enabled flag and a type-specific value for each child.
   * Only tagged children are stored, but the item is put in the map before it is filled; the map
   * holds the same object, so the later assignments still show up. Composite widgets are tested
   * before the ViewGroup case, so each one is stored as a single item and its inner views are not
   * walked.
   */
  private void collectState(DialogState state, ViewGroup parent)
  {
    for (int childIt = 0; childIt < parent.getChildCount(); ++childIt)
    {
      View subChild = parent.getChildAt(childIt);
      DialogStateItem item = new DialogStateItem();
      item.visibility = subChild.getVisibility();
      item.enabled = subChild.isEnabled();
      
      if (subChild.getTag() != null)
        state.extras.put(subChild.getTag(), item);
    
      if (subChild instanceof ComboBox)
      {
        item.value = ((ComboBox)subChild).getSelectedItemPosition();
        item.items = adapterToList(((ComboBox)subChild).getArrayAdapter());
      }
      else if (subChild instanceof EditComboBox)
      {
        item.value = ((EditComboBox)subChild).getComboBox().getSelectedItemPosition();
        item.items = adapterToList(((EditComboBox)subChild).getComboBox().getArrayAdapter());
        item.text = ((EditComboBox)subChild).getEditText().getText().toString();
        item.hint = ((EditComboBox)subChild).getEditText().getHint() != null ? ((EditComboBox)subChild).getEditText().getHint().toString() : null;
      }
      else if (subChild instanceof MinMaxDatePicker)
      {
        item.maxDate = ((MinMaxDatePicker)subChild).getMaximumDate();
        item.minDate = ((MinMaxDatePicker)subChild).getMinimumDate();
        item.value = ((MinMaxDatePicker)subChild).getCurrentDate();
      }
      else if (subChild instanceof RadioGroup)
      {
        // The RadioGroup's checked index is read back through its tag, so a RadioGroup reached
        // here must carry one; -1 means nothing is checked.
        item.value = _getTargetState(subChild.getTag().toString());
        RadioGroup radioGroup = (RadioGroup)subChild;
        item.items = new ArrayList();

        // For each radio button
        for (int radioIt = 0; radioIt < radioGroup.getChildCount(); ++radioIt)
        {
          RadioButton radio = (RadioButton)radioGroup.getChildAt(radioIt);
          // Only each button's label is kept; restoreState writes labels[0] back by position.
          item.items.add(new ListItem(radio.getText().toString(), null, null));
        }
      }
      else if (subChild instanceof LinearListView)
      {
        item.value = ((LinearListView)subChild).getSelectedIndex();
        item.items = adapterToList(((LinearListView)subChild).getArrayAdapter());
      }
      else if (subChild instanceof NameValueTable)
        ((NameValueTable)subChild).fillDialog(item);
      else if (subChild instanceof SectionTitle)
      {
        CharSequence newText = ((SectionTitle)subChild).getTextView().getText();

        if (newText instanceof Spanned)
        {
          // Copies the span markup into a new SpannableString and strips SpanWatcher spans, so the
          // saved copy holds no watchers attached by the view the text came from.
          Spannable sp = new SpannableString(newText);
          SpanWatcher[] watchers = sp.getSpans(0, sp.length(), SpanWatcher.class);
          for (SpanWatcher span : watchers)
            sp.removeSpan(span);
          item.spannedText = sp;
        }
        else
          item.text = newText.toString();
      }
      else if (subChild instanceof NewsView)
        item.text = ((NewsView)subChild).getContent();
      else if (subChild instanceof ViewGroup)
      {
        // ExpandableListView is skipped, so its children are neither walked nor stored.
        if (!(subChild instanceof ExpandableListView))
          collectState(state, (ViewGroup)subChild);
      }
      else
      {
        if (subChild instanceof TextView)
        {
          CharSequence newText = ((TextView)subChild).getText();
          if (newText instanceof Spanned)
          {
            Spannable sp = new SpannableString(newText);
            SpanWatcher[] watchers = sp.getSpans(0, sp.length(), SpanWatcher.class);
            for (SpanWatcher span : watchers)
              sp.removeSpan(span);
            item.spannedText = sp;
          }
          else
            item.text = newText.toString();

          // Plain TextViews (and subclasses such as EditText and CheckBox) keep their text, hint
          // and, for CheckBox, 1 for checked and 0 for unchecked.
          item.hint = ((TextView)subChild).getHint() != null ? ((TextView)subChild).getHint().toString() : null;
        }

        if (subChild instanceof CheckBox)
          item.value = ((CheckBox)subChild).isChecked() ? 1 : 0;
        else if (subChild instanceof LinearListView)
        {
          item.value = ((LinearListView)subChild).getSelectedIndex();
          item.items = adapterToList(((LinearListView)subChild).getArrayAdapter());
        }
      }
    }
  }

  /**
   * Replaces the combo box items with the saved ones and selects the saved position silently. The
   * box is enabled only when the saved list is non-empty.
   */
  private void restoreComboBox(DialogStateItem item, ComboBox comboBox)
  {
    ArrayAdapter arrayAdapter = comboBox.getArrayAdapter();
    arrayAdapter.clear();

    for (Object listItem : item.items)
      arrayAdapter.add((ListItem)listItem);

    arrayAdapter.notifyDataSetChanged();
    comboBox.setSelectionSilent(item.value);
    setEnabledSafely(comboBox, !item.items.isEmpty());
  }

  /**
   * Inside target, each URLSpan whose URL contains linkPart is replaced by a LinkClickSpan over
   * the same range, so tapping that text calls listener instead of opening the URL. Text that is
   * not Spannable is left alone.
   */
  protected static void replaceLinkClick(CharSequence target, String linkPart, OnClickListener listener)
  {
    if (target instanceof Spannable)
    {
      Spannable spannable = (Spannable)target;
      Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
      for (Object span : spans)
      {
        if (span instanceof URLSpan)
        {
          URLSpan urlSpan = (URLSpan)span;
          int start = spannable.getSpanStart(urlSpan);
          int end = spannable.getSpanEnd(urlSpan);
          if (!urlSpan.getURL().contains(linkPart))
            continue;

          spannable.setSpan(new LinkClickSpan(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannable.removeSpan(urlSpan);
        }
      }
    }
  }

  /**
   * Only in an internal build, and only for ids not in ignoredWidgets, this writes "<function>
   * can't find: \"<id>\"" into the message view of activity dialog 4. A null id is never treated
   * as ignored.
   */
  private void reportMissingTarget(String id, String function)
  {
    if (PokerStarsApp.getInstance().isInternalBuild())
    {
      boolean ignore = false;
      {
        if (ignoredWidgets != null && ignoredWidgets.length > 0)
        {
          String[] ignores = ignoredWidgets;

          ignore = false;
          if (id != null && ignores != null && ignores.length != 0)
          {
            for (String ignoreId : ignores)
            {
              if (id.equalsIgnoreCase(ignoreId))
              {
                ignore = true;
                break;
              }
            }
          }
        }
        else
          ignore = false;
      }

      if (!ignore)
      {
        PokerStarsActivity act = (PokerStarsActivity)getActivity();
        ErrorMessageDialog dialog = (ErrorMessageDialog)act.getDialog(4);
        dialog.getMessageView().setText(function + " can't find: \"" + id + "\"");
      }
    }
  }

  /**
   * Picks the TextView that holds a widget's text: the inner TextView of a SectionTitle, the
   * EditText of an EditComboBox, otherwise the view itself cast to TextView.
   */
  private static TextView asTextView(View view)
  {
    return view instanceof SectionTitle
      ? (((SectionTitle)view).getTextView()) 
      : view instanceof EditComboBox
        ? ((EditComboBox)view).getEditText() 
        : (TextView)view;
  }

  /**
   * Wires one view and, through setupChildren, its subtree. The first TextView test also catches
   * Buttons, EditTexts and CheckBoxes, so those are localized as well as getting their
   * type-specific setup below. Combo boxes and list views start disabled; restoreComboBox and
   * restoreState enable them later according to whether saved items exist.
   */
  private void setupView(View view)
  {
    if (view instanceof TextView)
    {
      TextView textView = (TextView)view;
      if (textView.getText() != null)
      {
        // Text starting with "DIALOG_" is replaced by inflateDialogTag's result for the rest of
        // the string, applied through setLocalizedText.
        String pretext = textView.getText().toString();
        if ((pretext != null) && pretext.startsWith("DIALOG_"))
          PokerStarsApp.getInstance().setLocalizedText(textView, inflateDialogTag(cppDialogHandle, pretext.substring(7)));
      }
      if (defaultButton != null)
        textView.setOnEditorActionListener(this);
    }

    if (view instanceof SectionTitle)
    {
      TextView textView = ((SectionTitle)view).getTextView();
      if (textView.getText() != null)
      {
        String pretext = textView.getText().toString();
        if ((pretext != null) && pretext.startsWith("DIALOG_"))
          PokerStarsApp.getInstance().setLocalizedText(textView, inflateDialogTag(cppDialogHandle, pretext.substring(7)));
      }
      if (defaultButton != null)
        textView.setOnEditorActionListener(this);
    }
    else if ((view instanceof Button) || (view instanceof ImageButton))
      view.setOnClickListener(this);
    else if (view instanceof MinMaxDatePicker)
      ((MinMaxDatePicker)view).setChangeListener(this);
    else if (view instanceof RadioGroup)
    {
      ((RadioGroup)view).setOnCheckedChangeListener(this);
      setupChildren((ViewGroup)view);
    }
    else if (view instanceof EditComboBox)
    {
      // An EditComboBox and a plain EditText must carry a tag, since it keys the watcher, the
      // filter and inputTypes.
      setupEditText(((EditComboBox)view).getEditText(), view.getTag().toString());
      ComboBox comboBox = ((EditComboBox)view).getComboBox();
      comboBox.setOnItemSelectedListener(this);
      comboBox.setOnTouchListener(this);
      setEnabledSafely(comboBox, false);
    }
    else if (view instanceof EditText)
      setupEditText((EditText)view, ((EditText)view).getTag().toString());
    else if (view instanceof ComboBox)
    {
      ((ComboBox)view).setOnItemSelectedListener(this);
      view.setOnTouchListener(this);
      setEnabledSafely(view, false);
    }
    else if (view instanceof LinearListView)
    {
      ((LinearListView)view).setOnItemClickListener(this);
      view.setOnTouchListener(this);
      setEnabledSafely(view, false);
    }
    else if (view instanceof ViewGroup)
      setupChildren((ViewGroup)view);
  }

  /**
   * Hides a view by animating down from its current measured height; a view that is already GONE
   * gets no animation, and the duration uses the same dp-based rule as expand.
   */
  public static void collapse(final View v, Animation.AnimationListener listener)
  {
    if (v.getVisibility() != View.GONE)
    {
      final int initialHeight = v.getMeasuredHeight();

      Animation a = new CollapseAnimation(v, initialHeight);
      float density = v.getContext().getResources().getDisplayMetrics().density;
      a.setDuration((int)(initialHeight / density) * 3);

      if (listener != null)
        a.setAnimationListener(listener);

      v.startAnimation(a);
    }
  }

  /**
   * Native entry points; each takes the dialog handle first and, where present, the tag of the
   * widget involved.
   */
  private native void changeSource(long sourceHandle, String target);
  final native void closeDialog(long sourceHandle, boolean saveValues);
  private native void focusSource(long sourceHandle, String target);
  final native boolean validateChar(long sourceHandle, String target, char c);

  protected native void openLink(long sourceHandle, String target);
  protected native void clickSource(long sourceHandle, String target);
  protected native void createDialog(long source);

  protected native String inflateDialogTag(long sourceHandle, String tag);
  protected native String getListText(long sourceHandle, String target, int row, int col);
  protected native int getListRowCount(long sourceHandle, String target);

  /**
   * abort drops any stored state for this handle. Otherwise, with a source, a root view and
   * saveOnDismiss, the widget state is collected and stored under the handle.
   * DialogFactory.destroyDialog runs in every case.
   */
  public void _dismiss(boolean abort)
  {
    if (abort)
      DialogFactory.removeState(cppDialogHandle);
    else if (hasSource())
    {
      DialogState state = new DialogState();
      if (rootView != null && saveOnDismiss)
      {
        saveState(state);
        DialogFactory.saveState(cppDialogHandle, state);
      }
    }

    DialogFactory.destroyDialog((PokerStarsActivity)getActivity(), layoutId, cppDialogHandle);
  }

  /* EnableTarget */
  public void _enableTarget(String id, boolean enabled)
  {
    // Enables or disables the widget with this tag; in a RadioGroup each button is toggled as well
    // as the group.
    View view = rootView.findViewWithTag(id);
    if (view != null)
    {
      if (view instanceof RadioGroup)
      {
        RadioGroup radios = (RadioGroup)view;
        for (int radioIt = 0; radioIt < radios.getChildCount(); ++radioIt)
          setEnabledSafely(radios.getChildAt(radioIt), enabled);
      }
      else if (view instanceof EditText)
      {
        ((EditText)view).setInputType(enabled ? ((Integer)inputTypes.get(id)).intValue() : InputType.TYPE_NULL);
        if (!enabled)
        {
          InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null && imm.isActive(view))
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
      }

      setEnabledSafely(view, enabled);
    }
    else
      reportMissingTarget(id, "_enableTarget");
  }

  /**
   * Requests focus for the tagged view and remembers it in focusedView.
   */
  public void _focusTarget(String id)
  {
    View view = rootView.findViewWithTag(id);

    if (view != null)
    {
      view.requestFocus();
      focusedView = view;
    }
    else
      reportMissingTarget(id, "_focusTarget");
  }

  /* GetCurIndex */
  public int _getTargetCurIndex(String id)
  {
    // Returns the selected position of a ComboBox, EditComboBox or LinearListView, and -1 for a
    // missing or other kind of view.
    View view = rootView.findViewWithTag(id);

    if (view != null)
    {
      if (view instanceof ComboBox)
        return ((ComboBox)view).getSelectedItemPosition();
      else if (view instanceof EditComboBox)
        return ((EditComboBox)view).getSelectedItemPosition();
      else if (view instanceof LinearListView)
        return ((LinearListView)view).getSelectedIndex();
    }
    else
      reportMissingTarget(id, "_getTargetCurIndex");

    return -1;
  }

  /* GetCurSel */
  public String _getTargetCurSel(String id)
  {
    // Returns the selected item's value; "" when nothing is selected, the view is missing or it is
    // not a list widget.
    View view = rootView.findViewWithTag(id);

    if (view != null)
    {
      if (view instanceof ComboBox)
      {
        ListItem selection = (ListItem)((ComboBox)view).getSelectedItem();
        if (selection != null)
          return selection.value;
      }
      else if (view instanceof EditComboBox)
        return ((EditComboBox)view).getSelectedItem();
      else if (view instanceof LinearListView)
        return ((LinearListView)view).getSelectedItem();
    }
    else
      reportMissingTarget(id, "_getTargetCurSel");

    return "";
  }

  public int _getTargetDate(String id)
  {
    // The tag must name a MinMaxDatePicker; there is no null or type check here.
    return ((MinMaxDatePicker)rootView.findViewWithTag(id)).getCurrentDate();
  }

  /**
   * CheckBox gives 1 or 0, RadioGroup the index of the checked button or -1, ProgressBar its
   * progress; any other view, or a missing one, gives -1.
   */
  public int _getTargetState(String id)
  {
    View view = rootView.findViewWithTag(id);

    if (view instanceof CheckBox)
      return ((CheckBox)view).isChecked() ? 1 : 0;

    if (view instanceof RadioGroup)
    {
      RadioGroup radios = (RadioGroup)view;
      for (int radioIt = 0; radioIt < radios.getChildCount(); ++radioIt)
        if (((RadioButton)radios.getChildAt(radioIt)).isChecked())
          return radioIt;

      return -1;
    }

    if (view instanceof ProgressBar)
      return ((ProgressBar)view).getProgress();

    if (view == null)
      reportMissingTarget(id, "_getTargetState");

    return -1;
  }

  public String _getTargetText(String id)
  {
    View view = rootView.findViewWithTag(id);
    // Text widgets return their current text, and a ComboBox returns its selected value; every
    // other case returns "".
    if ((view != null) && (view instanceof SectionTitle || view instanceof TextView || view instanceof EditComboBox))
      return asTextView(view).getText().toString();
    else if (view instanceof ComboBox)
    {
      ListItem selection = (ListItem)((ComboBox)view).getSelectedItem();
      if (selection != null)
        return selection.value;
    }
    else if (view == null)
      reportMissingTarget(id, "_getTargetText");

    return "";
  }

  public void _hide()
  {
    if (getDialog() != null)
      getDialog().hide();
  }

  public void _refreshData()
  {
  }

  /**
   * A NewsView takes the content directly; any other non-text view is left unchanged.
   */
  public void _setTargetContent(String id, String content)
  {
    View view = rootView.findViewWithTag(id);

    if (view != null)
    {
      if (view instanceof SectionTitle || view instanceof TextView || view instanceof EditComboBox)
      {
        suppressEvents = true;
        // Content is routed through setLocalizedText, while _setTargetText sets trimmed plain text
        // and keeps selection state.
        PokerStarsApp.getInstance().setLocalizedText(asTextView(view), content);
        suppressEvents = false;
      }
      else if (view instanceof NewsView)
        ((NewsView)view).setContent(content);
    }
    else
      reportMissingTarget(id, "_setTargetContent");
  }

  /**
   * suppressEvents is raised before the lookup and lowered after, so a selection change here never
   * reaches sendClick.
   */
  public void _setTargetCurIndex(String id, int index)
  {
    View view = rootView.findViewWithTag(id);

    suppressEvents = true;
    if (view != null)
    {
      if (view instanceof ComboBox)
        ((ComboBox)view).setSelectionSilent(index);
      else if (view instanceof LinearListView)
        ((LinearListView)view).setSelectedIndex(index);
      else if (view instanceof EditComboBox)
        ((EditComboBox)view).setSelectionSilent(index);
    }
    else
      reportMissingTarget(id, "_setTargetCurIndex");

    suppressEvents = false;
  }

  /**
   * Selects by value rather than by position; listeners are suppressed the same way as in
   * _setTargetCurIndex.
   */
  public void _setTargetCurSel(String id, String value)
  {
    View view = rootView.findViewWithTag(id);

    suppressEvents = true;
    if (view != null)
    {
      if (view instanceof ComboBox)
        ((ComboBox)view).setSelectedItem(value);
      else if (view instanceof LinearListView)
        ((LinearListView)view).setSelectedItem(value);
      else if (view instanceof EditComboBox)
        ((EditComboBox)view).setSelectedItem(value);
    }
    else
      reportMissingTarget(id, "_setTargetCurSel");

    suppressEvents = false;
  }

  public void _setTargetDate(String id, int date)
  {
    ((MinMaxDatePicker)rootView.findViewWithTag(id)).setCurrentDate(date);
  }

  public void _setTargetHint(String id, String hint)
  {
    View view = rootView.findViewWithTag(id);
    if (view != null)
    {
      // Text widgets get a trimmed hint; a ComboBox gets it untrimmed as its prompt.
      if (view instanceof SectionTitle || view instanceof TextView || view instanceof EditComboBox)
        asTextView(view).setHint(hint == null ? null : hint.trim());
      else if (view instanceof ComboBox)
        ((ComboBox)view).setPrompt(hint);
    }
    else
      reportMissingTarget(id, "_setTargetHint");
  }

  /**
   * Replaces a list widget's items; NameValueTable ignores hints, and listeners stay muted
   * throughout.
   */
  public void _setTargetItems(String id, String[] labels, String[] values, String[] hints)
  {
    suppressEvents = true;
    View view = rootView.findViewWithTag(id);
    if (view != null)
    {
      if (view instanceof NameValueTable)
        ((NameValueTable)view).setData(labels, values);
      else if (view instanceof EditComboBox)
        ((EditComboBox)view).setItems(labels, values, hints);
      else if (view instanceof ComboBox)
        ((ComboBox)view).setItems(labels, values, hints);
      else if (view instanceof LinearListView)
      {
        // values is iterated without a null check, so it must be non-null for a LinearListView.
        // With labels {"A","B"} and hints {"x","y"}, the rows are {"A","x"} and {"B","y"}; with
        // null hints they are {"A"} and {"B"}.
        List valueList = new ArrayList();
        List rowList = new ArrayList();

        for (String value : values)
          valueList.add(value);

        // A row has two columns when hints are given and one otherwise. A non-empty hints array
        // must be at least as long as labels.
        for (int itemIt = 0; itemIt < labels.length; ++itemIt)
          rowList.add(hints != null && hints.length > 0 ? new String[] { labels[itemIt], hints[itemIt] } : new String[] { labels[itemIt] });

        ((LinearListView)view).setItems(valueList, rowList);
      }
    }
    else
      reportMissingTarget(id, "_setTargetItems");

    suppressEvents = false;
  }

  public void _setTargetMaxDate(String id, int date)
  {
    ((MinMaxDatePicker)rootView.findViewWithTag(id)).setMaximumDate(date);
  }

  public void _setTargetMinDate(String id, int date)
  {
    ((MinMaxDatePicker)rootView.findViewWithTag(id)).setMinimumDate(date);
  }

  /**
   * The tag must name a TextView. For example, TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD (0x81)
   * with pass false becomes 0x01|0x90 = 0x91.
   */
  public void _setTargetPassword(String id, boolean pass)
  {
    suppressEvents = true;
    TextView edit = (TextView)rootView.findViewWithTag(id);
    if (edit != null)
    {
      // The new variation replaces the current one; class and flags are kept.
      if (pass)
        edit.setInputType((edit.getInputType() & ~EditorInfo.TYPE_MASK_VARIATION) | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
      else
        edit.setInputType((edit.getInputType() & ~EditorInfo.TYPE_MASK_VARIATION) | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
    else
      reportMissingTarget(id, "_setTargetPassword");

    suppressEvents = false;
  }

  /* SetState */
  public void _setTargetState(String id, int state)
  {
    // For a RadioGroup, clearCheck runs first and only the button at index state is then checked,
    // so -1 or an out-of-range index leaves none checked. A CheckBox is checked only for exactly
    // 1.
    suppressEvents = true;
    View view = rootView.findViewWithTag(id);

    if (view instanceof CheckBox)
      ((CheckBox)view).setChecked(state == 1);
    else if (view instanceof RadioGroup)
    {
      RadioGroup radios = (RadioGroup)view;

      radios.clearCheck();

      for (int radioIt = 0; radioIt < radios.getChildCount(); ++radioIt)
      {
        RadioButton radio = (RadioButton)radios.getChildAt(radioIt);
        if (radioIt == state)
          radio.setChecked(true);
      }
    }
    else if (view instanceof ProgressBar)
      ((ProgressBar)view).setProgress(state);
    else if (view == null)
      reportMissingTarget(id, "_setTargetState");

    suppressEvents = false;
  }

  /**
   * Trims the content, so "  abc " becomes "abc"; null stays null. setTextKeepState keeps the
   * cursor and selection where possible, and listeners are muted during the change.
   */
  public void _setTargetText(String id, String content)
  {
    View view = rootView.findViewWithTag(id);

    if (view != null)
    {
      if (view instanceof SectionTitle || view instanceof TextView || view instanceof EditComboBox)
      {
        suppressEvents = true;

        (asTextView(view)).setTextKeepState(content == null ? null : content.trim());
        suppressEvents = false;
      }
      else if (view instanceof NewsView)
        ((NewsView)view).setContent(content);
    }
    else
      reportMissingTarget(id, "_setTargetText");
  }

  public void _show()
  {
    if (getDialog() != null)
      getDialog().show();
  }

  public void _showTarget(String id, boolean show)
  {
    View view = rootView.findViewWithTag(id);
    if (view != null)
    {
      // Use GONE or VISIBLE only
      view.setVisibility(show ? View.VISIBLE : View.GONE);
      view.requestLayout();
    }
    else
      reportMissingTarget(id, "_showTarget");
  }

  protected void onPrepare()
  {
  }

  /**
   * Every user action sent to native code first marks the app as active.
   */
  protected void sendClick(long sourceHandle, String itemId)
  {
    PokerStarsApp.getInstance().recordActivity();
    clickSource(sourceHandle, itemId);
  }

  /**
   * setCancelable(false) stops the framework from dismissing the dialog on its own. The key and
   * show listeners are attached only if the Dialog object already exists.
   */
  protected void setupDialogView(View view)
  {
    setupView(view);
    setCancelable(false);

    if (getDialog() != null)
    {
      getDialog().setOnKeyListener(new BackKeyListener(this));
      getDialog().setOnShowListener(new ShowDialogListener(this));
    }
  }

  /**
   * Called once the dialog window is shown; subclasses size the window here.
   */
  protected void onShowDialog(DialogInterface dialog)
  {
  }

  /**
   * If setEnabled throws, the change is retried by posting a runnable built from this view and
   * flag to the view's queue.
   */
  protected final void setEnabledSafely(View view, boolean enabled)
  {
    try
    {
      view.setEnabled(enabled);
    }
    catch (Exception e)
    {
      view.post(new EnableRetryRunnable(this, view, enabled));
    }
  }

  /**
   * Writes each saved item back to the widget that still has its tag; tags no longer in the layout
   * are skipped. Visibility comes first and _enableTarget last, so the saved enabled flag
   * overrides the item-count rule applied by restoreComboBox and the list branch.
   */
  protected void restoreState(DialogState state)
  {
    if (rootView != null)
    {
      // For every widget
      for (Object tag : state.extras.keySet())
      {
        View subChild = rootView.findViewWithTag(tag);
        if (subChild != null)
        {
          DialogStateItem item = (DialogStateItem)state.extras.get(tag);
          subChild.setVisibility(item.visibility);
  
          if (subChild instanceof TextView)
          {
            TextView textView = (TextView)subChild;

            // Spanned text is set directly with listeners muted; only an exact TextView, not a
            // subclass, gets link handling, so its spans respond to taps.
            if (item.spannedText != null)
            {
              suppressEvents = true;
              textView.setText(item.spannedText);
              suppressEvents = false;
              if (subChild.getClass() == TextView.class)
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
              _setTargetText(tag.toString(), item.text);

            _setTargetHint(tag.toString(), item.hint);
          }

          if (subChild instanceof SectionTitle)
          {
            TextView textView = ((SectionTitle)subChild).getTextView();
            if (item.spannedText != null)
            {
              suppressEvents = true;
              textView.setText(item.spannedText);
              suppressEvents = false;
              if (subChild.getClass() == TextView.class)
                ((TextView)subChild).setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
              _setTargetText(tag.toString(), item.text);
          }
          else if (subChild instanceof CheckBox)
            ((CheckBox)subChild).setChecked(item.value == 1);
          else if (subChild instanceof LinearListView)
          {
            LinearListView listView = (LinearListView)subChild;

            ItemAdapter arrayAdapter = listView.getArrayAdapter();
            arrayAdapter.clearItems();

            // item.items is assumed non-null for list widgets, because collectState always fills
            // it for them.
            for (Object listItem : item.items)
              arrayAdapter.addItem((ListItem)listItem);

            arrayAdapter.notifyDataSetChanged();
            listView.setSelectedIndex(item.value);
            setEnabledSafely(listView, !item.items.isEmpty());
          }
          else if (subChild instanceof NameValueTable)
            ((NameValueTable)subChild).loadFromDialog(item);
          else if (subChild instanceof MinMaxDatePicker)
          {
            ((MinMaxDatePicker)subChild).setMaximumDate(item.maxDate);
            ((MinMaxDatePicker)subChild).setMinimumDate(item.minDate);
            ((MinMaxDatePicker)subChild).setCurrentDate(item.value);
          }
          else if (subChild instanceof ComboBox)
            restoreComboBox(item, (ComboBox)subChild);
          else if (subChild instanceof EditComboBox)
          {
            // Items and selection are restored before the edit text and hint; updateVisibility
            // then runs on the EditComboBox.
            restoreComboBox(item, ((EditComboBox)subChild).getComboBox());
            ((EditComboBox)subChild).getEditText().setText(item.text);
            ((EditComboBox)subChild).getEditText().setHint(item.hint);
            ((EditComboBox)subChild).updateVisibility();
          }
          else if (subChild instanceof RadioGroup)
          {
            RadioGroup radioGroup = (RadioGroup)subChild;

            // Each button takes labels[0] of the saved item at its position, so the saved list
            // must have at least as many entries as the group has buttons.
            for (int radioIt = 0; radioIt < radioGroup.getChildCount(); ++radioIt)
            {
              RadioButton radio = (RadioButton)radioGroup.getChildAt(radioIt);
              radio.setText(((ListItem)item.items.get(radioIt)).labels[0]);
              setEnabledSafely(radio, item.enabled);
            }

            _setTargetState(tag.toString(), item.value);
          }
          else if (subChild instanceof NewsView)
            ((NewsView)subChild).setContent(item.text);

          _enableTarget(tag.toString(), item.enabled);
        }
      }
    }
  }

  /**
   * Forwards a list click with the list's tag unless the change was made programmatically.
   */
  @Override
  public void onItemClick(LinearListView view)
  {
    if (!suppressEvents)
      sendClick(cppDialogHandle, view.getTag().toString());
  }

  /**
   * With a handle, native code is asked to close the dialog with the save flag; without one, the
   * fragment simply dismisses.
   */
  public final void close(boolean save)
  {
    if (cppDialogHandle != 0)
      closeDialog(cppDialogHandle, save);
    else
      dismiss();
  }

  protected final void openTargetLink(long sourceHandle, String target)
  {
    PokerStarsApp.getInstance().recordActivity();
    openLink(sourceHandle, target);
  }

  protected void saveState(DialogState state)
  {
    collectState(state, rootView);
  }

  protected boolean hasSource()
  {
    return cppDialogHandle != 0;
  }

  public final void dismissDialog()
  {
    close(false);
  }

  protected final void changeTargetSource(long sourceHandle, String target)
  {
    PokerStarsApp.getInstance().recordActivity();
    changeSource(sourceHandle, target);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    if (!suppressEvents)
      sendClick(cppDialogHandle, group.getTag().toString());
  }

  /**
   * A RadioButton without a tag reports its group's tag; views with no usable tag send nothing.
   */
  @Override
  public void onClick(View view)
  {
    if (view != null)
    {
      Object tag = view.getTag();
      if (tag == null && view instanceof RadioButton)
        tag = ((View)view.getParent()).getTag();

      if (tag != null)
        sendClick(cppDialogHandle, tag.toString());
    }
  }

  /**
   * Argument reads must come first, since the layout, handle and ignore list are needed below.
   * default_button is looked up before setupDialogView, because setupView attaches editor-action
   * listeners only when defaultButton is already set. InitRunnable runs synchronously on this
   * thread before the view is returned.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.inflater = inflater;
    layoutId = getArguments().getInt("layoutId");
    cppDialogHandle = getArguments().getLong("cppDialog", 0);
    ignoredWidgets = getArguments().getStringArray("ignoredWidgets");

    rootView = (ViewGroup)inflater.inflate(layoutId, container, false);
    PokerStarsApp.getInstance().localizeView(rootView);

    if (rootView instanceof DialogScroll)
      ((DialogScroll)rootView).applyStyle();

    defaultButton = rootView.findViewById(R.id.default_button);

    setupDialogView(rootView);

    new InitRunnable(this).run();

    return rootView;
  }

  /**
   * Forwards each date change with the picker's tag through changeTargetSource.
   */
  @Override
  public void onDateChanged(DatePicker view, int year, int month, int day)
  {
    changeTargetSource(cppDialogHandle, view.getTag().toString());
  }

  /**
   * Drops view references so the destroyed hierarchy is not held; the _target methods then cannot
   * be used until onCreateView runs again.
   */
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    inflater = null;
    rootView = null;
    defaultButton = null;
    focusedView = null;
  }

  /**
   * Only the Done action with an enabled default button clicks it and consumes the event; all
   * other actions fall through to the default handling.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    if ((defaultButton == null) || !defaultButton.isEnabled())
      return false;

    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      defaultButton.performClick();
      return true;
    }

    return false;
  }

  /**
   * Combo boxes without their own tag, such as the inner box of an EditComboBox, report the
   * parent's tag, which must then exist.
   */
  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (!suppressEvents)
    {
      String source_name = parent.getTag() != null
        ? parent.getTag().toString()
        : ((View)parent.getParent()).getTag().toString();

      sendClick(cppDialogHandle, source_name);
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent)
  {
    if (!suppressEvents)
    {
      // As in onItemSelected, an untagged combo box reports its parent's tag.
      String source_name = parent.getTag() != null
        ? parent.getTag().toString()
        : ((View)parent.getParent()).getTag().toString();

      sendClick(cppDialogHandle, source_name);
    }
  }

  /**
   * Touching anything but an EditText hides the soft keyboard while the fragment is visible.
   * EditText and ComboBox touches report focus with their tag, or their parent's when untagged.
   * Returning false lets normal touch handling continue.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (isVisible() && !(v instanceof EditText))
    {
      InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    if (((v instanceof EditText) || (v instanceof ComboBox)))
    {
      String source_name = v.getTag() != null
        ? v.getTag().toString()
        : ((View)v.getParent()).getTag().toString();

      focusSource(cppDialogHandle, source_name);
    }

    return false;
  }
}
