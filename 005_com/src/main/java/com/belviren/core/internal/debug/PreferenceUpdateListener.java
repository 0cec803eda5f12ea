/*
 * A single callback that receives whichever preference was updated.
 */
package com.belviren.core.internal.debug;

import android.preference.Preference;

/**
 * Told when a preference was updated.
 */
public interface PreferenceUpdateListener {
    void onPreferenceUpdated(Preference preference);
}
