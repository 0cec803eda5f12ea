/*
 * Builds a row of page-indicator dots in a given LinearLayout. Each show call clears the row and
 * adds one ImageView per PageItem, in array order. The drawable depends on whether the item is the
 * clock page and whether it is selected.
 */
package com.samsung.android.gear2plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.gear2plugin.R;

public class PageIndicator {

    private Context context;
    private LinearLayout rootView = null;
    private PageItem[] pages;

    public PageIndicator(Context ctx, LinearLayout pageIndicatorRootView) {
        context = ctx;
        rootView = pageIndicatorRootView;

    }

    /**
     * The array is kept in pages and iterated directly, so a null array throws before any dot is
     * added, though the row has already been cleared.
     */
    public void show(PageItem[] pageitems) {
        rootView.removeAllViews();
        pages = pageitems;
        for (PageItem ai: pages) {
            createPage(ai);
        }
    }

    private void createPage(PageItem pageItem) {
        ImageView img_view = new ImageView(context);
        int resID = -1;

        // Clock items get the centre drawables and normal items the side drawables. Any other type
        // leaves resID at -1.
        if (pageItem.getType() == PageItem.PAGE_CLOCK_TYPE)
            resID = pageItem.selected() ? R.drawable.b_home_screen_page_indicator_center_on : R.drawable.b_home_screen_page_indicator_center_off;
        else if (pageItem.getType() == PageItem.PAGE_NORMAL_TYPE)
            resID = pageItem.selected() ? R.drawable.b_home_screen_page_indicator_side_on : R.drawable.b_home_screen_page_indicator_side_off;

        img_view.setImageResource(resID);
        // SRC_IN keeps each drawable's shape and paints it in one fixed colour.
        img_view.setColorFilter(Color.parseColor("#70583f"), PorterDuff.Mode.SRC_IN);
        rootView.addView(img_view);
    }

}
