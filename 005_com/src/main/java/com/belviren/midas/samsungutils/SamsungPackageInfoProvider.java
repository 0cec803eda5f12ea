/*
 * Answers, as static yes/no checks, whether apps for various features are present on the device.
 * Each lookup-based check walks one of the package-name arrays below in order. For each name it
 * asks the PackageManager of the application context held by the ApplicationAdapter singleton; the
 * first hit returns true, and a NameNotFoundException counts as absent. The radio check also
 * rejects some device models, and a few checks return a fixed answer with no lookup. The
 * constructors keep no state, so callers use the static methods directly.
 */
package com.belviren.midas.samsungutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.CorePackageInfoProvider;

public class SamsungPackageInfoProvider extends CorePackageInfoProvider {
    /**
     * Package names are tried in array order and the first installed one wins, so adding a name to
     * a list can only turn a false answer into true.
     */
    public static final String[] MEMO = {"com.samsung.android.app.memo", "com.sec.android.app.memo", "com.sec.android.widgetapp.diotek.smemo", "com.sec.android.app.snotebook", "com.samsung.android.snote"};
    public static final String[] MAP = {"com.google.android.apps.maps"};
    public static final String[] ALARM = {"com.sec.android.app.clockpackage"};
    /**
     * EVENT and TASK both hold the same calendar package, so on a device that has it both hasEvent
     * and hasTask return true.
     */
    public static final String[] EVENT = {"com.android.calendar", "com.nttdocomo.android.schedulememo"};
    public static final String[] TASK = {"com.android.calendar"};
    public static final String[] MUSIC = {"com.sec.android.app.music", "com.samsung.music"};
    public static final String[] RADIO = {"com.sec.android.app.fm"};
    public static final String[] VOICERECORDER = {"com.sec.android.app.voicerecorder", "com.sec.android.app.voicenote"};
    public static final String[] TIMER = {"com.sec.android.app.clockpackage.timer", "com.sec.android.app.clockpackage"};
    public static final String[] MESSAGING = {"com.android.mms"};
    public static final String[] WORLDCLOCK_TAB = {"com.sec.android.app.worldclock"};
    public static final String[] NAV = {"com.google.android.apps.maps"};

    public SamsungPackageInfoProvider() {
    }

    public SamsungPackageInfoProvider(Context context) {
    }

    public static boolean hasMemo() {
        ApplicationInfo pi = null;
        String[] packages = MEMO;
        for (String p : packages) {
            pi = null;
            try {
                // Flag 128 is PackageManager.GET_META_DATA; only whether the result is non-null
                // matters here. An uninstalled package throws NameNotFoundException, which is
                // swallowed, leaving pi null for this name.
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        // Reached only when no lookup succeeded, so pi is null and this returns false; an empty
        // array also ends here with false.
        return pi != null;
    }

    public static boolean hasMaps() {
        ApplicationInfo pi = null;
        String[] packages = MAP;
        for (String p : packages) {
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        return pi != null;
    }

    public static boolean hasAlarm() {
        ApplicationInfo pi = null;
        String[] packages = ALARM;
        for (String p : packages) {
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        return pi != null;
    }

    public static boolean hasEvent() {
        ApplicationInfo pi = null;
        String[] packages = EVENT;
        for (String p : packages) {
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        return pi != null;
    }

    public static boolean hasTask() {
        ApplicationInfo pi = null;
        String[] packages = TASK;
        for (String p : packages) {
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        return pi != null;
    }

    public static boolean hasMusic() {
        ApplicationInfo pi = null;
        String[] packages = MUSIC;
        for (String p : packages) {
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        return pi != null;
    }

    public static boolean hasRadio() {
        ApplicationInfo pi = null;
        boolean result = false;
        String[] packages = RADIO;
        int length = packages.length;
        for (int i = 0; i < length; i++) {
            String p = packages[i];
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Build.MODEL is checked inside the loop, so on a listed model the loop breaks at the
            // first package and the method returns false whether or not the FM package is
            // installed; a null MODEL also takes the else branch and gives false.
            String build_model = Build.MODEL;
            // these models report no radio even if the FM package is installed
            if (build_model != null && !build_model.contains("GT-I9195") && !build_model.contains("DGT-I9195") && !build_model.contains("GT-I9192")) {
                if (pi != null) {
                    // RADIO has one entry, so the result is true exactly when the model passes the
                    // filter and that package is installed.
                    result = true;
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    public static boolean hasVoiceRecorder() {
        // Fixed true with no package lookup, so InstalledApps never adds the hasRecordVoiceApp
        // override.
        return true;
    }

    public static boolean hasTimer() {
        // Fixed true, so the timer override in InstalledApps is never set.
        return true;
    }

    public static boolean hasMessaging() {
        ApplicationInfo pi = null;
        String[] packages = MESSAGING;
        for (String p : packages) {
            pi = null;
            try {
                pi = ApplicationAdapter.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(p, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (pi != null) {
                return true;
            }
        }
        return pi != null;
    }

    public static boolean hasWorldClock() {
        // Fixed true; no package lookup is made.
        return true;
    }

    public static boolean hasNav() {
        // Fixed false, so on every device that BelvirenAndroidCore does not classify as a Chinese
        // phone, InstalledApps writes hasNavigationApp=false.
        return false;
    }
}
