package com.samsung.accessory.savmprovider;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
