package com.samsung.accessory.salogprovider;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
