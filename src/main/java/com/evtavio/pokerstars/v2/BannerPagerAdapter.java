/*
 * Pages the startup screen's banner images without end by reporting a huge item count. It maps
 * each position onto the activity's banner array, and each item's view is its own key.
 */
package com.evtavio.pokerstars.v2;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Endless banner pager of StartupFlowActivity: item i shows banner i % pages.length.
 */
class BannerPagerAdapter extends PagerAdapter
{
	final StartupFlowActivity activity;
	final BitmapDrawable[] pages;

	BannerPagerAdapter(StartupFlowActivity activity)
	{
		this.activity = activity;
		// Takes the array once, at construction, so the banners must be loaded before the adapter
		// is made.
		pages = activity.backgroundDrawables;
	}

	@Override
	public int getCount()
	{
		// The huge count lets the pager move forward, for all practical purposes, without ever
		// reaching the last item.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Example: with 3 banners, position 7 shows banner 7 % 3 = 1; an empty array would divide
		// by zero.
		image.setImageDrawable(pages[position % pages.length]);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// This works because instantiateItem returns the ImageView itself as the item's key.
		return view == object;
	}
}
