package com.samsung.svoiceprovider;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
