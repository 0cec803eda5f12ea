package com.samsung.android.gear1plugin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
