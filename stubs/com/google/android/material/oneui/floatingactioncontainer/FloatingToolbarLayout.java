/*
 * STAND-IN for the phone maker's One UI design library (its floating toolbar container), which
 * only its own builds of the material library have. A plain FrameLayout. Its floating background
 * (q, the name the code reads it under) never shows here: it stays transparent, and the
 * listener set with setFloatingAware is kept but never told.
 */
package com.google.android.material.oneui.floatingactioncontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingToolbarLayout extends FrameLayout {
    /** The floating background. */
    public final View q;

    private FloatingAware floatingAware;

    public FloatingToolbarLayout(Context context) {
        this(context, null);
    }

    public FloatingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        q = new View(context);
        q.setAlpha(0f);
    }

    public void setFloatingAware(FloatingAware floatingAware) {
        this.floatingAware = floatingAware;
    }

    /** The scroll view the toolbar floats over; this plain layout only keeps it. */
    public void setNestedScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    private View scrollView;
}
