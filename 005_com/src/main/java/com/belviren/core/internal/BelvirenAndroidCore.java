package com.belviren.core.internal;

import android.os.SystemProperties;

/**
 * The voice core's device facts.
 */
public class BelvirenAndroidCore {
    static final String[] CHINA_SALES_CODES = {"CHN", "CHM", "CHC", "CHU", "CTC"};

    /**
     * True for phones sold in China (sales code "ro.csc.sales_code" one of the China codes).
     */
    public static boolean isChinesePhone() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        for (String code : CHINA_SALES_CODES) {
            if (code.equals(salesCode)) {
                return true;
            }
        }
        return false;
    }
}
