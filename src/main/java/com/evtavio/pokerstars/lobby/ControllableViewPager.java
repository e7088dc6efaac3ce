/*
 * Extends the support ViewPager so that swiping can be switched off, the page-scroll duration can
 * be changed, and each page's offset is passed to a transformer held in a PageTransformerParams.
 * When swipeEnabled is false, both touch handlers return false without calling the superclass, so
 * the pager neither intercepts nor handles touches. setScrollDuration uses reflection to replace
 * ViewPager's internal scroller with a DurationScroller built from this pager. onPageScrolled
 * calls the transformer only after the superclass has handled the scroll. Exceptions from the
 * superclass touch handlers and from the reflection are caught and dropped.
 */
package com.evtavio.pokerstars.lobby;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

//##################################################################################################
public class ControllableViewPager extends ViewPager {
	//===========================================================================================
    private boolean swipeEnabled = true;
	/**
	 * Zero keeps the pager's own scroller; it is changed only through setScrollDuration.
	 */
	int scrollDuration = 0;
	PageTransformerParams pageTransformerParams;
	//===========================================================================================
    public ControllableViewPager(Context context) {
        super(context);
    }
	//===========================================================================================
    public ControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //===========================================================================================
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
    	// Defaults to false, so if the superclass throws, the touch is not intercepted and child
    	// views keep receiving it.
    	boolean result=false;
    	try
    	{    		
	        if (this.swipeEnabled) {
	            result=super.onInterceptTouchEvent(e);
	        }
    	}
    	catch (Exception e2)
    	{
    	}    
    	return result;
    }

	//===========================================================================================
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	// If super.onTouchEvent throws, this initial true is returned, so the event still counts
    	// as handled.
    	boolean result=true;
    	try {
	        if (this.swipeEnabled) {
	            result = super.onTouchEvent(e);
	        }
	    	else
	    	{
	    		// Returning false reports the touch as unhandled, which passes it back to the
	    		// parent.
	    		result=false;
	    	}
    	}
    	catch (Exception e2)
    	{
    	}
    	return result;
    }

	//===========================================================================================
    public void setScrollDuration(int duration)
    {
    	scrollDuration=duration;
		// For example, setScrollDuration(0) stores 0 and keeps the current scroller. Each nonzero
		// call on Honeycomb or later installs a fresh DurationScroller.
		if ((scrollDuration != 0)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
	    	// replace the pager's scroller so that the custom duration is used
	    	try	
	    	{
				// If field "mScroller" is missing or cannot be set, the exception is swallowed and the
				// pager keeps its scroller.
				Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
				// Reflection needs this call before it can write a field that is not public.
				scrollerField.setAccessible(true);
				scrollerField.set(this, new DurationScroller(this, getContext(), new DecelerateInterpolator()));
	    	}
	    	catch (Exception e2) {
	    	}
		  }
    }
	//===========================================================================================

    public void setSwipe(boolean val) {
       	swipeEnabled = val;
    }
	//===========================================================================================

    public void setPageTransformer(PageTransformerParams params) {
        // Only stores the params, which take effect on the next onPageScrolled call; passing null
        // turns the transforms off.
        pageTransformerParams = params;
    }
	//===========================================================================================

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // Each page gets its left edge relative to the scroll, in page widths: with one page
        // width of padding on the left, the centred page is at 1.
        if (pageTransformerParams != null) {
            // The clientWidth > 0 test in the loop avoids a division by zero before the pager has
            // been laid out.
            int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            for (int i = 0; clientWidth > 0 && i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Example: with clientWidth 1000, a child whose left edge is at 2000 and scrollX
                // 1000, the value passed is (2000 - 1000) / 1000 = 1.0.
                pageTransformerParams.transformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / clientWidth, pageTransformerParams);
            }
        }
    }
	//===========================================================================================
}
//##################################################################################################
