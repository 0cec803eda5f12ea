/*
 * STAND-IN for the phone maker's One UI design library: the manager of a FloatingToolbarLayout's
 * floating background. Holds only the layout it serves.
 */
package com.google.android.material.oneui.floatingactioncontainer;

public class FloatingBackgroundManager {
    public final FloatingToolbarLayout layout;

    public FloatingBackgroundManager(FloatingToolbarLayout layout) {
        this.layout = layout;
    }
}
