/*
 * Constant holding a custom permission name, grouped under a nested permission class.
 */
package com.samsung.accessory.goproviders;

public final class Manifest {

    public static final class permission {
        public static final String COMMON_PERMISSION = "com.sec.android.app.pedometer.COMMON_PERMISSION";
    }
}
