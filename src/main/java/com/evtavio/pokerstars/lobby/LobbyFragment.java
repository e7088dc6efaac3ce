/*
 * Shows a row of category tabs above a ViewPager whose pages list each category's criteria, all
 * read from and written to a native facade. onCreateView creates the facade handle, loads the
 * category labels and values, wires the tabs in one of two layouts and positions the pager on the
 * current category. onResume resumes the facade, then refreshes the tab labels and every page's
 * preferences. Swipes, tab clicks and preference edits each write the new value to the native side
 * and then fire SIGNAL_UPDATED. The refresh relies on the views that onCreateView creates.
 */
package com.evtavio.pokerstars.lobby;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.PokerStarsSettingsFragment;
import com.evtavio.pokerstars.com.R;

public class LobbyFragment extends PokerStarsSettingsFragment implements Preference.OnPreferenceChangeListener, ViewPager.OnPageChangeListener, OnClickListener, OnTouchListener {

	static final int FIRST_REQUEST_CODE = 100;
	/**
	 * Values of getCriteriaType that rebuildPreferences turns into checkbox or list preferences.
	 */
	static final int PREFTYPE_BOOL = 1;
	static final int PREFTYPE_LIST = 2;

	/**
	 * Handle to the native facade, passed to the pause, resume and destroy calls; zero means none
	 * was created.
	 */
	long cppFacade;
	/**
	 * While non-null, onTouch consumes pager touches, and onPause dismisses it.
	 */
	protected Dialog preferenceDialog;
	LayoutInflater inflater;
	/**
	 * Index into categoryValues of the category the native side reports; stays -1 until a match is
	 * found, and onClick ignores clicks until then.
	 */
	int currentCategory = -1;
	long[] categoryValues;
	String[] categoryLabels;
	LinearLayout categoryRow;
	TextView titleView;
	ViewPager viewPager;
	CriteriaPagerAdapter pagerAdapter;
	
	// -------------------------------------------------------------------------------------------
	private native long[] getCategoryPossibleValues();
	private native String[] getCategoryPossibleLabels();
	private native long getCategoryValue();
	private native void setCategoryValue(long value);
	private native long createCPPFacade();
	private native void destroyCPPFacade(long facade);
	private native void pauseCPPFacade(long facade);
	private native void resumeCPPFacade(long facade);
	final native int getCriteriaCount(long categoryValue);
	final native int getCriteriaType(long categoryValue, int criteriaIndex);
	private native String getCriteriaTitle(long categoryValue, int criteriaIndex);
	private native long[] getCriteriaPossibleValues(long categoryValue, int criteriaIndex);
	private native String[] getCriteriaPossibleLabels(long categoryValue, int criteriaIndex);
	private native long getCriteriaValue(long categoryValue, int criteriaIndex);
    private native void setCriteriaValue(int criteriaIndex, long value);

	// -------------------------------------------------------------------------------------------
	final void buildBoolPreference(PreferenceScreen screen, long categoryValue, int criteria) {
		CheckBoxPreference pref = new CheckBoxPreference(getActivity());
		pref.setLayoutResource(R.layout.preference);
		// The order carries the criterion index, so onPreferenceChange knows which criterion to
		// write.
		pref.setOrder(criteria);
		pref.setTitle(PokerStarsApp.toSpanned(getCriteriaTitle(categoryValue, criteria)));
		// Any nonzero native value shows as checked.
		pref.setChecked(getCriteriaValue(categoryValue, criteria) != 0);
		pref.setOnPreferenceChangeListener(this);
		screen.addPreference(pref);
	}
	
	// -------------------------------------------------------------------------------------------
	final void buildListPreference(PreferenceScreen screen, long categoryValue, int criteria) {
		CriteriaListPreference pref = new CriteriaListPreference(this, getActivity());
		pref.setLayoutResource(R.layout.preference);
		pref.setOrder(criteria);
		pref.setTitle(PokerStarsApp.toSpanned(getCriteriaTitle(categoryValue, criteria)));
		pref.setEntries(getCriteriaPossibleLabels(categoryValue, criteria));
		pref.setDialogTitle(null);
		pref.setNegativeButtonText(null);
		long[] crEntryValues = getCriteriaPossibleValues(categoryValue, criteria);
		// ListPreference holds string values, so the native longs are stored as decimal strings
		// and parsed back in onPreferenceChange.
		String[] prEntryValues = new String[crEntryValues.length];
		for (int i = 0; i < crEntryValues.length; i++) {
			prEntryValues[i] = Long.toString(crEntryValues[i]);
		}
		pref.setEntryValues(prEntryValues);		
		pref.setValue(Long.toString(getCriteriaValue(categoryValue, criteria)));
		// The summary shows the label whose value string matches the current value; with no match
		// the summary is left unset.
		for (int i = 0; i < pref.getEntryValues().length; i++) {
			if (pref.getValue().equals(pref.getEntryValues()[i])) {
				pref.setSummary(PokerStarsApp.toSpanned(pref.getEntries()[i].toString()));
				break;
			}
		}
		pref.setOnPreferenceChangeListener(this);
		screen.addPreference(pref);
	}
	
	// -------------------------------------------------------------------------------------------
	private void _updateCriteria() {
		calculateCurrentCategory();
		// The same test as in onCreateView picks the layout; small screens in landscape have one
		// tab per category instead.
		if (DeviceInfoAndroid.getInstance()._isLargeScreen() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// three-tab row: previous, current and next category
			Button firstTabLabel = (Button) ((ViewGroup) categoryRow.getChildAt(0)).getChildAt(0);
			// Adding the length keeps the index non-negative: with 4 categories and
			// currentCategory 0, the tabs show labels 3, 0 and 1. A tab using the monospace
			// typeface gets the label with its accents stripped.
			firstTabLabel.setText(PokerStarsApp.toSpanned(firstTabLabel.getTypeface() == PokerStarsApp.getInstance().getMonospaceTypeface() ? PokerStarsApp.stripAccents(categoryLabels[(categoryLabels.length + currentCategory - 1) % categoryLabels.length]) : categoryLabels[(categoryLabels.length + currentCategory - 1) % categoryLabels.length]));
			Button secondTabLabel = (Button) ((ViewGroup) categoryRow.getChildAt(1)).getChildAt(0);
			secondTabLabel.setText(PokerStarsApp.toSpanned(secondTabLabel.getTypeface() == PokerStarsApp.getInstance().getMonospaceTypeface() ? PokerStarsApp.stripAccents(categoryLabels[(categoryLabels.length + currentCategory) % categoryLabels.length]) : categoryLabels[(categoryLabels.length + currentCategory) % categoryLabels.length]));
			Button thirdTabLabel = (Button) ((ViewGroup) categoryRow.getChildAt(2)).getChildAt(0);
			thirdTabLabel.setText(PokerStarsApp.toSpanned(thirdTabLabel.getTypeface() == PokerStarsApp.getInstance().getMonospaceTypeface() ? PokerStarsApp.stripAccents(categoryLabels[(categoryLabels.length + currentCategory + 1) % categoryLabels.length]) : categoryLabels[(categoryLabels.length + currentCategory + 1) % categoryLabels.length]));
		}
		else {
			for (int j = 0; j < categoryRow.getChildCount(); j++) {
				// Only the tab whose index equals currentCategory is marked selected.
				categoryRow.getChildAt(j).setSelected(j == currentCategory);
			}
		}
		// Rebuilds every cached page so its preferences show the current native criteria values.
		pagerAdapter.rebuildPreferences();
	}

	// -------------------------------------------------------------------------------------------
	private void calculateCurrentCategory() {
		// If several entries match, the last one wins; with no match, currentCategory keeps its
		// previous value.
		long category = getCategoryValue();
		for (int j = 0; j < this.categoryValues.length; j++) {
			if (this.categoryValues[j] == category) {
				currentCategory = j;
			}
		}
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.lobbyfragment, container, false);
		PokerStarsApp.getInstance().localizeView(view);
		cppFacade = createCPPFacade();
		categoryLabels = getCategoryPossibleLabels();
		categoryValues = getCategoryPossibleValues();
		categoryRow = (LinearLayout) view.findViewById(R.id.categories);
		// On small screens in landscape, each category gets its own button, so the layout must
		// hold at least as many buttons as labels, and any extra buttons are removed. Otherwise
		// only the outer two of the three tabs take clicks, and the middle one is shown selected.
		if (!DeviceInfoAndroid.getInstance()._isLargeScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			for (int j = 0; j < categoryLabels.length; j++) {
				Button tabLabel = (Button) categoryRow.getChildAt(j);
				tabLabel.setText(PokerStarsApp.toSpanned(tabLabel.getTypeface() == PokerStarsApp.getInstance().getMonospaceTypeface() ? PokerStarsApp.stripAccents(categoryLabels[j]) : categoryLabels[j]));
				tabLabel.setOnClickListener(this);
			}
			while (categoryRow.getChildCount() > categoryLabels.length) {
				categoryRow.removeViewAt(categoryLabels.length);
			}			
		}
		else {
			((ViewGroup) categoryRow.getChildAt(0)).getChildAt(0).setOnClickListener(this);
			((ViewGroup) categoryRow.getChildAt(1)).getChildAt(0).setSelected(true);
			((ViewGroup) categoryRow.getChildAt(2)).getChildAt(0).setOnClickListener(this);
		}
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		pagerAdapter = new CriteriaPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		calculateCurrentCategory();
		// Example: with 3 categories and currentCategory 2, the pager starts at 32766 + 2 = 32768,
		// which maps back to category 2. The listener is attached only afterward, so this initial
		// move does not reach onPageSelected and write the category back.
		viewPager.setCurrentItem(pagerAdapter.getStartPosition() + currentCategory);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		return view;
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		// Only a facade that was created is destroyed.
		if (cppFacade != 0) {
			destroyCPPFacade(cppFacade);
		}
		super.onDestroy();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onPause() {
		if (preferenceDialog != null) {
			preferenceDialog.dismiss();
		}		
		pauseCPPFacade(cppFacade);
		super.onPause();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			// The summary switches to the chosen label before the preference stores the new value.
			for (int i = 0; i < listPreference.getEntryValues().length; i++) {
				if (listPreference.getEntryValues()[i].equals(newValue)) {
					listPreference.setSummary(PokerStarsApp.toSpanned(listPreference.getEntries()[i].toString()));
					break;
				}
			}
			// getOrder returns the criterion index set when the preference was built; newValue is
			// the chosen entry's string value, parsed back to the native long.
			setCriteriaValue(preference.getOrder(), Long.parseLong((String) newValue));
		}
		else if (preference instanceof CheckBoxPreference) {
			// Checked maps to 1 and unchecked to 0, matching the nonzero test in
			// buildBoolPreference.
			setCriteriaValue(preference.getOrder(), ((Boolean) newValue).booleanValue() ? 1 : 0);
		}
		fireFragmentSignal(SIGNAL_UPDATED);
		// Returning true lets the preference keep the new value.
		return true;
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		resumeCPPFacade(cppFacade);
		// The refresh runs after the facade resumes, so the tabs and pages show its current
		// category and criteria.
		_updateCriteria();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onPageSelected(int selected) {
		// Maps the virtual page back to a category the same way instantiateItem does.
		setCategoryValue(categoryValues[selected % categoryValues.length]);
		fireFragmentSignal(SIGNAL_UPDATED);
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) {
		if (currentCategory >= 0) {
			int prevCategory = currentCategory;
			for (int j = 0; j < categoryRow.getChildCount(); j++) {
				if (DeviceInfoAndroid.getInstance()._isLargeScreen() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					if (((ViewGroup) categoryRow.getChildAt(j)).getChildAt(0) == view) {
						// Tab j of the three shows the category at offset j - 1 from the current
						// one. Example: with 4 categories and currentCategory 0, tapping tab 0
						// selects category 3 and moves the pager from 32768 back to 32767, which
						// is 3 modulo 4.
						setCategoryValue(categoryValues[(categoryLabels.length + currentCategory - 1 + j) % categoryLabels.length]);
						// The listener is detached during the programmatic move, so onPageSelected
						// neither sets the category again nor sends a second update signal.
						viewPager.setOnPageChangeListener(null);
						viewPager.setCurrentItem((j + viewPager.getCurrentItem() - 1), true);
						viewPager.setOnPageChangeListener(this);
						fireFragmentSignal(SIGNAL_UPDATED);
						break;
					}
				}
				else {
					if (categoryRow.getChildAt(j) == view) {
						setCategoryValue(categoryValues[j]);
						viewPager.setOnPageChangeListener(null);
						// The pager jumps by the distance from the previous category without
						// animation: from category 1, tapping tab 3 moves it two pages forward.
						// currentCategory itself is only recomputed by calculateCurrentCategory.
						viewPager.setCurrentItem((j + viewPager.getCurrentItem() - prevCategory), false);
						viewPager.setOnPageChangeListener(this);
						fireFragmentSignal(SIGNAL_UPDATED);
						break;
					}					
				}
			}
		}
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, so the pager cannot be swiped while a preference
		// dialog is referenced.
		return preferenceDialog != null;
	}	
}
