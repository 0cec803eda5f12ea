/*
 * A set of preference listeners that is itself a listener, fanning each update out to every member
 * together with the preference stored by setPreference, which returns the holder for chaining.
 */
package com.belviren.core.internal.debug;

import android.preference.Preference;

import java.util.HashSet;
import java.util.Iterator;

public class PreferenceUpdateListenerHolder extends HashSet<PreferenceUpdateListener> implements PreferenceUpdateListener, PreferenceUpdateAction {
    private Preference preference;

    public PreferenceUpdateListenerHolder() {
    }

    /**
     * Copies the listeners but not the stored preference.
     */
    public PreferenceUpdateListenerHolder(PreferenceUpdateListenerHolder holder) {
        super(holder);
    }

    /**
     * The argument is ignored; the stored preference, null if never set, goes to each listener in
     * set iteration order.
     */
    public void onPreferenceUpdated(Preference prefValue) {
        Iterator<PreferenceUpdateListener> it = iterator();
        while (it.hasNext()) {
            it.next().onPreferenceUpdated(getPreference());
        }
    }

    public Preference getPreference() {
        return this.preference;
    }

    public PreferenceUpdateListenerHolder setPreference(Preference prefValue) {
        this.preference = prefValue;
        return this;
    }

    public void onPreferenceUpdated() {
        onPreferenceUpdated(getPreference());
    }
}
