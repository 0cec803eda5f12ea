package com.samsung.accessory.sapedometertransferservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
