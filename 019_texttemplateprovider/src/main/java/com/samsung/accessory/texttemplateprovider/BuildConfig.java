package com.samsung.accessory.texttemplateprovider;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
