package com.samsung.accessory.saproviders;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
