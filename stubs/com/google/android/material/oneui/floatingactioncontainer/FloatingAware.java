/*
 * STAND-IN for the phone maker's One UI design library: the listener ("floating aware") that a
 * FloatingToolbarLayout tells when its floating background starts to show or hide. The stand-in
 * layout never floats, so these are never called by it.
 */
package com.google.android.material.oneui.floatingactioncontainer;

import android.view.View;

import java.util.List;

public class FloatingAware {
    protected final FloatingToolbarLayout layout;

    public FloatingAware(FloatingToolbarLayout layout) {
        this.layout = layout;
    }

    public int getFloatingAwareOptions() {
        return 0;
    }

    public void onStartShowFloatingBackground() {
    }

    public void onStartHideFloatingBackground() {
    }

    /** The views the background is laid out against: none of its own here. */
    public List<View> getReferenceViews(FloatingBackgroundManager backgroundManager) {
        return null;
    }
}
