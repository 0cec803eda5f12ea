/*
 * Three-valued UUID lookup outcome: match found, match absent, or check could not run.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils;

public enum ResultUUID {
    TRUE, FALSE, NULL
}
