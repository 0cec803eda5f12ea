package com.samsung.android.gear2plugin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
