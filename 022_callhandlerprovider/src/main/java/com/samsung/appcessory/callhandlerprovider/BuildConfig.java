package com.samsung.appcessory.callhandlerprovider;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
