package com.samsung.accessory.sacalendarprovider;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
