/*
 * Compile-time feature switches, all true; as static final constants they are resolved when the
 * code testing them is compiled, and GlobalConst copies two of them.
 */
package com.samsung.android.hostmanager;

public class HMConfig {

    public static final boolean HM_GEAR1TIZNEN_SUPPORT_B1TIZEN = true;
    public static final boolean HM_GEAR1TIZNEN_COMMON = true;

    // Gear2 feature config
    public static final boolean HM_GEAR2_MR_SUPPORT_LAYOUT = true;
    public static final boolean HM_GEAR2_MR_COMMON = true;

    public static final boolean HM_GEAR2SOLO_SUPPORT_SCS = true;
    public static final boolean HM_GEAR2SOLO_COMMON = true;
}
