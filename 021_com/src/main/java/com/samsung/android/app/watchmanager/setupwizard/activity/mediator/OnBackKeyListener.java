/*
 * Listener called on back presses, answering with a boolean result.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity.mediator;

public interface OnBackKeyListener {
    boolean onBackPressed();
}
