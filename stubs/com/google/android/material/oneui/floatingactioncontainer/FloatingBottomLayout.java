/*
 * STAND-IN for the phone maker's One UI design library (its floating bottom bar container), which
 * only its own builds of the material library have. A plain FrameLayout.
 */
package com.google.android.material.oneui.floatingactioncontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatingBottomLayout extends FrameLayout {
    public FloatingBottomLayout(Context context) {
        super(context);
    }

    public FloatingBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The elevation of the bar's floating background: the layout's own here. */
    public void setElevationForFloatingBackground(float elevation) {
        setElevation(elevation);
    }
}
