// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.settings;

public enum DynamicFeatureConfig {
    CALL, MESSAGING, EVENT, TASK, TIMER, ALARM, MEMO, WEATHER, CLOCK, CONTACT, ANSWER, LOCALSEARCH;

    /** Every feature of the core is on; the voice app's configuration turns none off here. */
    public boolean isEnabled() {
        return true;
    }
}
