/*
 * Supplies the lobby's ViewPager with one criteria page per category, repeated over a large
 * virtual range so swiping wraps around the categories. A virtual position maps to a category by
 * taking it modulo the category count. Each category's list view and preference screen are built
 * once, cached, and moved to the new position when reused. rebuildPreferences refills every cached
 * screen from the fragment's criteria data, and the fragment also calls it when it refreshes.
 */
package com.evtavio.pokerstars.lobby;

import android.preference.PreferenceScreen;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtavio.pokerstars.com.R;

class CriteriaPagerAdapter extends PagerAdapter {

	final LobbyFragment lobbyFragment;
	/**
	 * One cached page per category, indexed like categoryValues; an entry stays null until that
	 * category is first shown.
	 */
	CriteriaPage[] holders;
	
	// --------------------------------------------------------------------------------------------------
	CriteriaPagerAdapter(LobbyFragment lobbyFragment) {
		holders = new CriteriaPage[lobbyFragment.categoryValues.length];
		this.lobbyFragment = lobbyFragment;
	}
	
	// --------------------------------------------------------------------------------------------------
	// large virtual page count so the categories can be paged through endlessly
	@Override
	public int getCount() {
		return (1 << 16);
	}

	// --------------------------------------------------------------------------------------------------
	@Override
	public Object instantiateItem(ViewGroup collection, int currentPosition) {
		// Example: with 3 categories, virtual position 32767 gives index 1.
		int index = currentPosition % holders.length;
		if (holders[index] == null) {
			ListView list = (ListView) lobbyFragment.inflater.inflate(R.layout.lobbyfragment_criterialist, collection, false);
			PreferenceScreen screen = lobbyFragment.createPreferenceScreen();
			screen.bind(list);
			screen.setPersistent(false);
			holders[index] = new CriteriaPage(this, list, screen, lobbyFragment.categoryValues[index % holders.length]);
			// Rebuilds every cached screen, which fills in the one just created.
			rebuildPreferences();
		}
		// A positive stored position means the list was already added for an earlier position, and
		// a view can have only one parent, so it is detached first.
		if (holders[index].position > 0) {
			collection.removeView(holders[index].list);
		}
		// The list is appended when paging forward past its last position, otherwise inserted as
		// the first child.
		if (currentPosition > holders[index].position) {
			collection.addView(holders[index].list);
		}
		else {
			collection.addView(holders[index].list, 0);
		}
		holders[index].position = currentPosition;
		return holders[index];
	}

	// --------------------------------------------------------------------------------------------------
	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {
	};

	// --------------------------------------------------------------------------------------------------
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((CriteriaPage) object).list == view;
	}

	// --------------------------------------------------------------------------------------------------
	public void rebuildPreferences() {
		for (CriteriaPage holder : holders) {
			if (holder != null) {
				int criteriaCount = lobbyFragment.getCriteriaCount(holder.categoryValue);
				holder.screen.removeAll();
				// Criterion indices start at 1, and each index becomes the preference's order,
				// which LobbyFragment.onPreferenceChange uses as the criterion to write. Other
				// types produce no preference.
				for (int i = 1; i < criteriaCount; i++) {
					switch (lobbyFragment.getCriteriaType(holder.categoryValue, i)) {
					case LobbyFragment.PREFTYPE_BOOL:
						lobbyFragment.buildBoolPreference(holder.screen, holder.categoryValue, i);
						break;
					case LobbyFragment.PREFTYPE_LIST:
						lobbyFragment.buildListPreference(holder.screen, holder.categoryValue, i);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	// --------------------------------------------------------------------------------------------------
	// middle of the virtual range, aligned to the first category
	public int getStartPosition() {
		// Example: with 3 categories, 32768 / 3 = 10922, and times 3 gives 32766, which is 0
		// modulo 3.
		return (32768 / holders.length) * holders.length;
	}
}
