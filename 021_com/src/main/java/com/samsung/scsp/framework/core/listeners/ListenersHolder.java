/*
 * Holds one Listeners object made at construction; getListeners returns that same object every
 * time, and its fields stay null until a caller sets them.
 */
package com.samsung.scsp.framework.core.listeners;

/**
 * Listeners for a call whose result the caller reads elsewhere (a downloaded file): none is set.
 */
public class ListenersHolder {
    private final Listeners listeners = new Listeners();

    public static ListenersHolder create() {
        return new ListenersHolder();
    }

    public Listeners getListeners() {
        return listeners;
    }
}
