/*
 * Callback reporting the boolean result when an update process finishes.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity.mediator;

public interface IUpdateFinishCallback {
    void onUpdateProcessFinished(boolean result);
}
