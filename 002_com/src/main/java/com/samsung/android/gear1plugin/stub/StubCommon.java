/*
 * Builds every request URL by concatenating the server base, the model name, the MCC and the SDK
 * level; the version check also adds this package's name and version code joined by "@". Without
 * an MCC, getMCC returns null and the URL would carry "mcc=null". The base is read again on every
 * call.
 */
package com.samsung.android.gear1plugin.stub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Builds the app store requests of the plugin: the list of watch apps offered for this phone
 * (stublist.xml, read by StubList and WatchApps) and the version check of the plugin itself.
 * Both carry the phone model and the mobile country code, so no request is made while the MCC
 * cannot be read. The store is a host these machines lack: by default the requests go to this
 * machine (localhost:8631), where a stand-in may answer; the system property
 * "stub.server.url" points both requests elsewhere.
 */
public class StubCommon {
    private static final String TAG = "StubCommon";
    private static final String SERVER_URL = "http://localhost:8631/product";

    private final Context mContext;

    public StubCommon(Context context) {
        mContext = context;
    }

    /** The model name as the store knows it: Build.MODEL without a "SAMSUNG-" prefix. */
    public static String getModelName() {
        // A model that starts with the prefix loses only that prefix; any other model, or null, is
        // returned as it is.
        String model = Build.MODEL;
        if (model != null && model.startsWith("SAMSUNG-")) {
            model = model.substring("SAMSUNG-".length());
        }
        return model;
    }

    /** The mobile country code: the first three digits of the SIM operator, or null without one. */
    public String getMCC() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // A missing telephony service, or an operator shorter than three characters, counts as no
        // MCC; for a six-digit operator the first three digits are returned.
        if (operator == null || operator.length() < 3) {
            return null;
        }
        return operator.substring(0, 3);
    }

    public boolean isPossibleGetMCC(StubCommon comm) {
        // Checks the MCC of the instance passed in, which need not be this one.
        boolean possible = comm.getMCC() != null;
        Log.d(TAG, "isPossibleGetMCC = " + possible);
        return possible;
    }

    private static String server() {
        // The property is read on each call, so a change to it applies to the next URL built.
        return System.getProperty("stub.server.url", SERVER_URL);
    }

    /** The request for the list of watch apps offered for this phone. */
    public String StubSendURL(StubCommon comm) {
        // The MCC comes from comm, while the model and SDK level come from this device's Build.
        return server() + "/stubList.as?deviceId=" + getModelName() + "&mcc=" + comm.getMCC()
                + "&sdkVer=" + Build.VERSION.SDK_INT;
    }

    /** The version check of this plugin's own package. */
    public String StubVersionCheckSendURL(StubCommon comm) {
        // Stays "0" if the package manager cannot find this package, so the URL is still built.
        String versionCode = "0";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "own package not found");
        }
        return server() + "/appCheck.as?appInfo=" + mContext.getPackageName() + "@" + versionCode
                + "&deviceId=" + getModelName() + "&mcc=" + comm.getMCC() + "&sdkVer=" + Build.VERSION.SDK_INT;
    }
}
