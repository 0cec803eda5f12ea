/*
 * Defines one shared constant, the preference key string "first_launched".
 */
package com.samsung.android.gear2plugin.util;

public class HostManagerConstants {
    public static final String PREF_KEY_PLUGIN_FIRST_LAUNCHED = "first_launched";
}
