/*
 * Carries three ints, in the manner of an android.os.Message's what, arg1 and arg2, as an
 * immutable event object.
 */
package com.samsung.android.app.twatchmanager.packagecontroller.event;

/**
 * A message a plugin's switch service sent back (PluginMessage's *_RESP codes), posted on the
 * event bus for the screens that wait for it.
 */
public class PluginEvent {
    /**
     * Set once in the constructor; with no setters, an event cannot change after it is posted.
     */
    private final int what;
    private final int arg1;
    private final int arg2;

    public PluginEvent(int what, int arg1, int arg2) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public int getWhat() {
        return what;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }
}
