package com.samsung.android.app.global.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import com.samsung.android.app.watchmanager.util.HostManagerUtils;

/**
 * Facts about the phone the app runs on. The build type, tablet and maker checks are the ones the
 * app's HostManagerUtils already makes; this class answers them for the newer classes.
 */
public final class PlatformUtils {

    private PlatformUtils() {
    }

    public static boolean isEngBuild() {
        return HostManagerUtils.isEngBuild();
    }

    public static boolean isTablet() {
        return HostManagerUtils.isTablet();
    }

    public static boolean isSamsungDevice() {
        return HostManagerUtils.isSamsungDevice();
    }

    /**
     * A Samsung phone made for the Chinese market: its sales code country is China.
     */
    public static boolean isSamsungChinaModel() {
        return isSamsungDevice() && "China".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code"));
    }

    /**
     * Total memory of the phone in megabytes, as rules compare it with their host minimum
     * (hostMinMemory, 1024 by default). 0 when it can't be read.
     */
    public static long getDeviceMemorySize(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    /**
     * The Galaxy S3 models, which pass the memory rule whatever their memory.
     */
    public static boolean isGS3Model() {
        String model = Build.MODEL;
        return model != null && (model.startsWith("GT-I930") || model.startsWith("SHV-E210")
                || model.startsWith("SGH-I747") || model.startsWith("SGH-T999")
                || model.startsWith("SCH-I535") || model.startsWith("SC-06D"));
    }
}
