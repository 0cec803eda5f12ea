/*
 * Makes a ListView report the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling on its own. onMeasure replaces the height spec with a very large AT_MOST
 * bound, measures, and then writes the measured height back into the layout params.
 */
package com.samsung.android.app.watchmanager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * {@link ListView} that does not handle scroll.
 * For usage in scroll view
 */
public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting Integer.MAX_VALUE right by 2 keeps the size inside the 30 bits MeasureSpec
        // leaves for size, because the top two bits hold the mode.
        int expandHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandHeightSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
