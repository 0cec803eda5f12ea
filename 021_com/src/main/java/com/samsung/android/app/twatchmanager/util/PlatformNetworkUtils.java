/*
 * Answers network questions from the active network's capabilities and from the SIM operator code.
 * Both network checks start from activeCapabilities, which gives null, and so false, for a null
 * context, a missing service or no active network. The operator codes split TelephonyManager's
 * operator string and the sales code comes from a system property. Each falls back to "", so
 * callers can put them in a request without null checks.
 */
package com.samsung.android.app.twatchmanager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The phone's network as the update checks need it: whether a data network (any) or Wi-Fi is up,
 * and the operator codes (country, network, sales code) that go with an app store request.
 */
public final class PlatformNetworkUtils {

    private PlatformNetworkUtils() {
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    /**
     * True when the phone has a network that reaches the internet, Wi-Fi or mobile data.
     */
    public static boolean isDataNetworkConnected(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        // INTERNET says the network is meant to reach the internet, not that it was found working;
        // a captive-portal Wi-Fi still counts.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * True when the active network is Wi-Fi.
     */
    public static boolean isWifiNetworkConnected(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static String operator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC, or an empty string when no SIM is
        // ready.
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /**
     * The mobile country code of the SIM's operator, "" when there is none.
     */
    public static String getMCC(Context context) {
        String op = operator(context);
        // Example: "310260" gives "310"; anything shorter than three characters gives "".
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /**
     * The mobile network code of the SIM's operator, "" when there is none.
     */
    public static String getMNC(Context context) {
        String op = operator(context);
        // Takes everything after the third character: "310260" gives "260" and "45005" gives "05".
        // Exactly three characters give "".
        return op.length() > 3 ? op.substring(3) : "";
    }

    /**
     * The phone's sales code, "" when the build has none.
     */
    public static String getCSC() {
        String csc = SystemProperties.get("ro.csc.sales_code");
        return TextUtils.isEmpty(csc) ? "" : csc;
    }
}
