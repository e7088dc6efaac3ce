/*
 * Pager adapter that shows each wizard step's view, inflated in advance, as one page, so paging
 * only adds and removes existing views.
 */
package com.evtavio.pokerstars.v2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per wizard step, showing the step's view.
 */
class WizardPagerAdapter extends PagerAdapter {
	final WizardActivity activity;

	WizardPagerAdapter(WizardActivity activity) {
		this.activity = activity;
	}

	/**
	 * With three steps this is 2; an empty step array gives -1.
	 */
	final int getMaxPosition() {
		return activity.steps.length - 1;
	}

	@Override
	public int getCount() {
		return activity.steps.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.steps[position].view;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check matches
		// the two.
		return view == object;
	}
}
