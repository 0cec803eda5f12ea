/*
 * Lazily created singleton that carries receiver commands to one registered listener and to the
 * UttsProvider queue, and keeps the settings from the most recent enable. getSettings returns null
 * until enableAutomation has run, and disabling leaves the last settings in place.
 */
package com.belviren.core.internal.debug;

import com.belviren.core.internal.util.StringUtils;

public final class AutomationTestsProxy {
    private static AutomationTestsProxy instance;
    private IAutomationTestsListener externalListener;
    private AutomationTestsSettings settings;

    private AutomationTestsProxy() {
    }

    public static AutomationTestsProxy getInstance() {
        if (instance == null) {
            instance = new AutomationTestsProxy();
        }
        return instance;
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null stops all
     * callbacks.
     */
    public void setListener(IAutomationTestsListener listener) {
        this.externalListener = listener;
    }

    void enableAutomation(boolean kpiActive, boolean fileUttsEnabled, String language) {
        // The settings and the TestWrapper flag are updated even when no listener is set, and
        // onEnabled always comes before any language callback.
        this.settings = new AutomationTestsSettings(kpiActive, fileUttsEnabled);
        TestWrapper.setExecuteFromAutomationTests();
        if (this.externalListener != null) {
            this.externalListener.onEnabled();
            if (!StringUtils.isNullOrWhiteSpace(language)) {
                this.externalListener.onLanguageChanged(language);
            }
        }
    }

    void disableAutomation() {
        TestWrapper.unsetExecuteFromAutomationTests();
        if (this.externalListener != null) {
            this.externalListener.onDisabled();
        }
    }

    void changeLanguage(String language) {
        // Null or whitespace-only languages are dropped, so a listener never receives an empty
        // language.
        if (this.externalListener != null && !StringUtils.isNullOrWhiteSpace(language)) {
            this.externalListener.onLanguageChanged(language);
        }
    }

    public void resetClient() {
        if (this.externalListener != null) {
            this.externalListener.onResetClient();
        }
    }

    void addTextUtt(String utt) {
        UttsProvider.getInstance().addTextUtt(utt);
    }

    void clearTextUtts() {
        UttsProvider.getInstance().clearTextUtts();
    }

    public AutomationTestsSettings getSettings() {
        return this.settings;
    }
}
