package com.samsung.android.gear2plugin.activity.homelayout;

import com.samsung.android.gear2plugin.widget.PageHorizontalScrollView;

/**
 * Position is zero-based. Returning false from onPageChanged lets the listener refuse the page
 * change; indicator updates come through their own callback.
 */
public interface IPageListener {
    /**
     * Called when the current viewing page changed.
     * 
     * @param pageView The instance of viewing page view.
     * @param position The position number of current page. (Start from 0)
     * @return True if changing page is allowed.<br/> False if changing page is not allowed.
     */
    public boolean onPageChanged(PageHorizontalScrollView pageView, int position);

    /**
     * Called when the page indicator should change.
     * 
     * @param pageView The instance of viewing page view.
     */
    public void onPageIndicatorChange(PageHorizontalScrollView pageView);
}
