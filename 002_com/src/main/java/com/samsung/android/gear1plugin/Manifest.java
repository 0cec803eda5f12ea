/*
 * Exposes custom permission names as compile-time String constants in the nested permission class,
 * so code can refer to a permission by field instead of repeating its full dotted name.
 */
package com.samsung.android.gear1plugin;

public final class Manifest {
    public static final class permission {
        public static final String ACCESSORY_FRAMEWORK = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";
        public static final String APP = "com.samsung.wmanager.APP";
        public static final String READ_FINDMYWATCHWIDGET = "com.samsung.android.permission.READ_FINDMYWATCHWIDGET";
        public static final String installApp = "com.samsung.android.permission.installApp";
        public static final String READ_BT_ADDRESS = "com.samsung.android.permission.READ_BT_ADDRESS";
    }
}
