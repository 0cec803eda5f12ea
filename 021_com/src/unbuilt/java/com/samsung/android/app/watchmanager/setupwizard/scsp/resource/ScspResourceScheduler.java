/*
 * Decides whether the SCSP resource list download may run now. It requires
 * ScspHelper.checkOSVersion() and then the shared time checker, which uses the key
 * SCSP_RESOURCE_TIME and an interval of 24*60*60*1000 = 86,400,000, the number of milliseconds in
 * a day.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.resource;

import android.content.Context;

import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspHelper;
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspRequestTimeChecker;

import n4.a_2;

/*
    Check time condition to works below
    1. Downloading SCSP Resource List
 */
public final class ScspResourceScheduler {

    public static final ScspResourceScheduler INSTANCE = new ScspResourceScheduler();

    private static final String TAG = ScspResourceScheduler.class.getSimpleName();

    private static final ScspRequestTimeChecker timeChecker = new ScspRequestTimeChecker(24 * 60 * 60 * 1000, "SCSP_RESOURCE_TIME");

    private ScspResourceScheduler() {
    }

    public final boolean checkTimeToWork(Context context) {
        a_2.i(TAG, "checkTimeToWork", "starts...");

        // && short-circuits, so when the OS check fails the time checker is never called and no
        // timestamp is written.
        return ScspHelper.checkOSVersion() && timeChecker.checkTimeInterval(context);
    }
}
