package com.samsung.accessory.goproviders;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
