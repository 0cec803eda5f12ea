package com.samsung.android.app.watchmanager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
