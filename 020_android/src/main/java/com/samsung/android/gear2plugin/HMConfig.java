/*
 * Build-time feature switches: each field is a static final boolean, so any branch on one is fixed
 * at compile time, and every flag is on except HM_GEAR2_MR_SUPPORT_LAYOUT.
 */
package com.samsung.android.gear2plugin;

public class HMConfig {
    public static final boolean HM_GEAR2_MR_COMMON = true;
    public static final boolean HM_GEAR2SOLO_COMMON = true;
    public static final boolean HM_GEAR1TIZNEN_COMMON = true;
    public static final boolean HM_GEAR1TIZNEN_SUPPORT_B1TIZEN = true;

    public static final boolean HM_GEAR2SOLO_SUPPORT_SCS = true;
    public static final boolean HM_GEAR2_MR_SUPPORT_LAYOUT = false;
}
