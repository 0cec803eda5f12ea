package com.samsung.accessory.sacontextprovider;

public final class BuildConfig {
   public final static boolean DEBUG = false;
}
