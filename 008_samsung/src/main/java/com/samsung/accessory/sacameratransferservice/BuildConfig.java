package com.samsung.accessory.sacameratransferservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
