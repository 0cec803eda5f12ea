/*
 * A single no-argument callback, run after its own preference changes.
 */
package com.belviren.core.internal.debug;

/**
 * Reports the update of the preference it holds.
 */
public interface PreferenceUpdateAction {
    void onPreferenceUpdated();
}
