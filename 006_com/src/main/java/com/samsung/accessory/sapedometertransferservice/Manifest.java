/*
 * Holds the app's custom permission name as a string constant.
 */
package com.samsung.accessory.sapedometertransferservice;

public final class Manifest
{
    public static final class permission {  
        public static final java.lang.String COMMON_PERMISSION = "com.sec.android.app.pedometer.COMMON_PERMISSION";
    }   
}
