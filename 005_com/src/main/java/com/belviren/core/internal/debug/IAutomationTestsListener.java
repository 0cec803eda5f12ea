/*
 * Client callbacks for test automation: enabled and disabled bracket a run, and language changes
 * and resets may come between them.
 */
package com.belviren.core.internal.debug;

/**
 * The client's side of the automation tests: told when they start and stop, change the language
 * or reset the client.
 */
public interface IAutomationTestsListener {
    void onEnabled();

    void onDisabled();

    void onLanguageChanged(String language);

    void onResetClient();
}
