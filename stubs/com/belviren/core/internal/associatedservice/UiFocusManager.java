// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.associatedservice;

public class UiFocusManager {
    public interface OnUiFocusChangeListener {
        void onUiFocusChange(int focusChange);
    }

    private static final UiFocusManager INSTANCE = new UiFocusManager();
    private OnUiFocusChangeListener holder;

    public static UiFocusManager getInstance() {
        return INSTANCE;
    }

    /** No other voice client runs beside this one: the focus is granted at once. */
    public void requestUiFocus(OnUiFocusChangeListener listener) {
        holder = listener;
        listener.onUiFocusChange(1);
    }

    public void waitForUiFocus(OnUiFocusChangeListener listener) {
        holder = listener;
    }

    public void abandonUiFocus() {
        holder = null;
    }

    public boolean remoteHasUiFocus() {
        return false;
    }
}
