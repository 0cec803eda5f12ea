/*
 * Holds the two flags read from the enable broadcast, set once in the constructor with no setters;
 * each is false when its extra was missing.
 */
package com.belviren.core.internal.debug;

public final class AutomationTestsSettings {
    private boolean fileUttsEnabled;
    private boolean kpiActive;

    public AutomationTestsSettings(boolean kpiActive, boolean fileUttsEnabled) {
        this.kpiActive = kpiActive;
        this.fileUttsEnabled = fileUttsEnabled;
    }

    public boolean isKpiActive() {
        return this.kpiActive;
    }

    public boolean isFileUttsEnabled() {
        return this.fileUttsEnabled;
    }
}
