/*
 * STAND-IN for the phone maker's One UI design library (its floating toolbar container), which
 * only its own builds of the material library have. A plain FrameLayout.
 */
package com.google.android.material.oneui.floatingactioncontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingToolbarLayout extends FrameLayout {
    public FloatingToolbarLayout(Context context) {
        super(context);
    }

    public FloatingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scroll view the toolbar floats over; this plain layout only keeps it. */
    public void setNestedScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    private View scrollView;
}
