/*
 * Keeps one process-wide flag in a static field that starts as false each time the process starts
 * and is read and written through plain static calls.
 */
package com.samsung.android.app.twatchmanager.update;

/**
 * Holds, for this process, whether an install of a package from outside the maker's store was
 * asked for; the update screen hands it to the package installer when it comes back to the front.
 */
public class UpdateInstallData {
    private static boolean sNonSamsungInstallRequested = false;

    public static boolean isNonSamsungInstallRequested() {
        return sNonSamsungInstallRequested;
    }

    public static void setNonSamsungInstallRequested(boolean requested) {
        sNonSamsungInstallRequested = requested;
    }
}
