/*
 * STAND-IN for the phone maker's One UI design library: the manager of a FloatingToolbarLayout's
 * floating background, under the name the code calls it. Holds only the layout it serves.
 */
package com.google.android.material.oneui.floatingactioncontainer;

public class b_2 {
    public final FloatingToolbarLayout layout;

    public b_2(FloatingToolbarLayout layout) {
        this.layout = layout;
    }
}
