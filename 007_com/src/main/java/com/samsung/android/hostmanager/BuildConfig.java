package com.samsung.android.hostmanager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
