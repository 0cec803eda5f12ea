/*
 * Static helpers shared by the converter, holding no instance state. Logging happens only on eng
 * builds, under one tag. String transforms map a recording path to its text and PCM files in a
 * sibling output folder, and back to the original m4a. checkNetwork feeds the active network and
 * the user's speech-to-text option through hasUserAcceptedConnection and stores the outcome, which
 * readNetworkState returns later. The StateReceiver component is switched on and off through the
 * package manager.
 */
package com.samsung.accessory.savmprovider.converter.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.savmprovider.converter.receiver.StateReceiver;
import com.samsung.accessory.savmprovider.util.VRSettings;

import java.io.File;

/**
 * Helpers of the converter: logging, the paths of a recording's output files, and the options
 * kept in the app's preferences (VRSettings.KEY_PREFERENCES): the language, the network option
 * and the saved network state.
 */
public class Utils {
    private static final String TAG = "VRConverter";

    /**
     * Read once at class load; every log method checks it, so other builds write nothing.
     */
    private static final boolean IS_ENG_MODE = "eng".equals(Build.TYPE);

    /**
     * Logging is on only when Build.TYPE is "eng".
     */
    private static boolean printLog() { return IS_ENG_MODE; }

    public static void log(String log) {
        if (printLog()) {
            Log.d(TAG, log);
        }
    }

    /**
     * e.g. log("Conv", "start") writes "Conv - start" under the VRConverter tag.
     */
    public static void log(String innerTag, String log) {
        if (printLog()) {
            Log.d(TAG, innerTag + " - " + log);
        }
    }

    public static void loge(String log) {
        if (printLog()) {
            Log.e(TAG, log);
        }
    }

    public static void loge(String innerTag, String log) {
        if (printLog()) {
            Log.e(TAG, innerTag + " - " + log);
        }
    }

    /**
     * Every preference read and write here goes to this one private file, the same one
     * VRStorageManager backs up and restores.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(VRSettings.KEY_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Strips the scheme prefix once; null and unprefixed paths come back unchanged, so it pairs
     * with addFileScheme without doubling or losing the prefix.
     */
    public static String removeFileScheme(String path) {
        if (path != null && path.startsWith(Const.FILE_SCHEME)) {
            path = path.substring(Const.FILE_SCHEME.length());
        }
        return path;
    }

    public static String addFileScheme(String path) {
        if (path != null && !path.startsWith(Const.FILE_SCHEME)) {
            path = Const.FILE_SCHEME + path;
        }
        return path;
    }

    /**
     * "/a/b.txt" gives "/a/.output/b.txt"; a path already in an output folder is kept. Null, or
     * no '/' past index 0, gives null.
     */
    private static String addOutputPath(String path) {
        if (path == null) {
            return null;
        }
        // Checked before the slash search, so a second call does not nest output folders.
        if (path.contains(Const.OUTPUT_PATH)) {
            return path;
        }
        int index = path.lastIndexOf('/');
        // Index 0 means the only slash is the leading one, e.g. "/b.txt"; such a path, or one with
        // no slash, gets no output folder.
        if (index <= 0) {
            return null;
        }
        return path.substring(0, index) + Const.OUTPUT_PATH + path.substring(index + 1);
    }

    /**
     * Reverses addOutputPath: "/a/.output/b.pcm" gives "/a/b.pcm".
     */
    private static String removeOutputPath(String path) {
        if (path != null) {
            int index = path.indexOf(Const.OUTPUT_PATH);
            // Requiring index > 0 leaves a path that begins with the marker untouched. The kept
            // prefix runs through the marker's first character, then the text after the marker is
            // appended, as in the example above.
            if (index > 0) {
                path = path.substring(0, index + 1) + path.substring(index + Const.OUTPUT_PATH.length());
            }
        }
        return path;
    }

    /**
     * Swaps the extension; a path without one gives null.
     */
    private static String changeExtension(String path, String extension) {
        // Callers guarantee a non-null path. The dot and everything after it are replaced, so the
        // extension argument must carry its own dot; a leading-dot name such as ".m4a" gives null.
        int index = path.lastIndexOf('.');
        if (index <= 0) {
            return null;
        }
        return path.substring(0, index) + extension;
    }

    /**
     * Makes the ".output" folder beside the file (one level). True when it exists afterwards.
     */
    public static boolean createOutputFolder(String path) {
        if (path == null) {
            return false;
        }
        path = removeFileScheme(path);
        int index = path.lastIndexOf('/');
        if (index <= 0) {
            return false;
        }
        // mkdir makes a single level, so this fails when the recording's folder itself is missing;
        // checking isDirectory first lets repeat calls return true.
        File folder = new File(path.substring(0, index) + Const.OUTPUT_PATH);
        return folder.isDirectory() || folder.mkdir();
    }

    /**
     * "/a/.output/b.pcm" gives "/a/b.m4a".
     */
    public static String getOriginalM4APath(String path) {
        if (path == null) {
            return null;
        }
        // The scheme is stripped first, then the output folder is removed, then the extension is
        // swapped, so a scheme-prefixed output path maps like the plain one.
        return changeExtension(removeOutputPath(removeFileScheme(path)), Const.M4A_EXTENSION);
    }

    /**
     * "/a/b.m4a" gives "/a/.output/b.txt".
     */
    public static String getOutputTextFilePath(String path) {
        if (path == null) {
            return null;
        }
        // The extension is changed before the folder is added; a null from changeExtension flows
        // through addOutputPath and comes back as null.
        return addOutputPath(changeExtension(removeFileScheme(path), Const.TEXT_EXTENSION));
    }

    /**
     * "/a/b.m4a" gives "/a/.output/b.pcm".
     */
    public static String getOutputPCMFilePath(String path) {
        if (path == null) {
            return null;
        }
        return addOutputPath(changeExtension(removeFileScheme(path), Const.PCM_EXTENSION));
    }

    public static void deletePCMFile(String path) {
        String pcmPath = getOutputPCMFilePath(path);
        if (pcmPath != null) {
            // The boolean from delete is dropped, so a missing file is not treated as an error.
            new File(pcmPath).delete();
        }
    }

    public static void deleteTxtFile(String path) {
        String txtPath = getOutputTextFilePath(path);
        if (txtPath != null) {
            new File(txtPath).delete();
        }
    }

    /**
     * A null path gives false, since removeFileScheme passes null through and the check
     * short-circuits; the lock is the Utils class.
     */
    synchronized public static boolean isFileExist(String path) {
        path = removeFileScheme(path);
        return path != null && new File(path).exists();
    }

    public static String readLanguageSetting(Context context) {
        // An unset language reads as Const.LANGUAGE_US.
        return prefs(context).getString(Const.KEY_LANGUAGE, Const.LANGUAGE_US);
    }

    public static void saveNetworkState(Context context, boolean state) {
        // commit writes to disk synchronously; its success flag is ignored.
        prefs(context).edit().putBoolean(Const.KEY_DATA_STATE, state).commit();
    }

    /**
     * Defaults to true, so converting is tried before any network check.
     */
    public static boolean readNetworkState(Context context) {
        return prefs(context).getBoolean(Const.KEY_DATA_STATE, true);
    }

    /**
     * Checks the active network against the user's option and saves the outcome.
     */
    public static boolean checkNetwork(Context context) {
        // Starts false, so with no active network false is both saved and returned. isConnected is
        // negated because the callee expects a lost flag.
        boolean returnValue = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null) {
            returnValue = hasUserAcceptedConnection(context, activeNetwork.getType(), !activeNetwork.isConnected());
        }
        saveNetworkState(context, returnValue);
        return returnValue;
    }

    /**
     * Option "1" (STT_NET_TYPE_WIFI) accepts Wi-Fi only, "0" (STT_NET_TYPE_DATA) Wi-Fi or mobile,
     * anything else nothing. A lost network is never accepted.
     */
    public static boolean hasUserAcceptedConnection(Context context, int networkType, boolean isLost) {
        // Worked case: an active TYPE_MOBILE network under option "1" gives false, and under
        // option "0" gives true; any other network type, such as Ethernet, is never accepted.
        boolean isWifiConnected = !isLost && networkType == ConnectivityManager.TYPE_WIFI;
        boolean isMobileConnected = !isLost && networkType == ConnectivityManager.TYPE_MOBILE;
        String sttNetworkType = getSttOption(context);
        if (VRSettings.STT_NET_TYPE_WIFI.equals(sttNetworkType)) {
            return isWifiConnected;
        } else if (VRSettings.STT_NET_TYPE_DATA.equals(sttNetworkType)) {
            return isWifiConnected || isMobileConnected;
        }
        return false;
    }

    /**
     * Only option "2" (STT_NET_TYPE_OFF) disables speech to text.
     */
    public static boolean isSttEnabled(Context context) {
        // An unset option counts as enabled, because getSttOption defaults to STT_NET_TYPE_DATA.
        boolean isEnabled = !VRSettings.STT_NET_TYPE_OFF.equals(getSttOption(context));
        log("isSttEnabled :" + isEnabled);
        return isEnabled;
    }

    private static String getSttOption(Context context) {
        return prefs(context).getString(VRSettings.KEY_STT_NETWORK_TYPE, VRSettings.STT_NET_TYPE_DATA);
    }

    public static void enableStateReceiver(Context context) {
        setStateReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableStateReceiver(Context context) {
        setStateReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setStateReceiverState(Context context, int state) {
        // DONT_KILL_APP keeps the app process alive while the receiver's state changes; the
        // platform keeps the new state across restarts.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, StateReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }
}
