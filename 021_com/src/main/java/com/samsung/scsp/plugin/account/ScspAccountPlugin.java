/*
 * Holds the process-wide plugin settings in a lazily created singleton. initialize copies the
 * values in, and the other classes read them through the getters. Before initialize is called, the
 * values are false, 0 and null, and the extras Bundle is empty.
 */
package com.samsung.scsp.plugin.account;

import android.os.Bundle;
import android.util.Pair;

public class ScspAccountPlugin {

  private boolean enableEncryption;
  private int timeout;
  private int coolDownPeriod;
  private String[] coolDownErrors;
  private String[] additional;
  /**
   * Final and never reset, so each initialize call adds its pairs to those already present; a
   * repeated key keeps the later value.
   */
  private final Bundle other = new Bundle();

  private ScspAccountPlugin() { }

  public static ScspAccountPlugin get() {
    return LazyHolder.INSTANCE;
  }

  public static class LazyHolder {
    private static final ScspAccountPlugin INSTANCE = new ScspAccountPlugin();

    private LazyHolder() { }
  }

  @SafeVarargs
  public static void initialize(
      boolean enableEncryption,
      int timeout,
      int coolDownPeriod,
      String[] coolDownErrors,
      String[] additional,
      Pair<String, String>... other) {
    get().setUp(enableEncryption, timeout, coolDownPeriod, coolDownErrors, additional, other);
  }

  private void setUp(
      boolean enableEncryption,
      int timeout,
      int coolDownPeriod,
      String[] coolDownErrors,
      String[] additional,
      Pair<String, String>... other) {

    this.enableEncryption = enableEncryption;
    this.timeout = timeout;
    this.coolDownPeriod = coolDownPeriod;
    this.coolDownErrors = coolDownErrors;
    this.additional = additional;

    // other is null only when a caller passes null explicitly; with no pairs it is an empty array.
    if (other != null) {
      for (Pair<String, String> pair : other) {
        this.other.putString(pair.first, pair.second);
      }
    }
  }

  /**
   * The arrays are returned as stored, without copying.
   */
  public String[] getAdditional() {
    return additional;
  }

  public String[] getCoolDownErrors() {
    return coolDownErrors;
  }

  public int getCoolDownPeriod() {
    return coolDownPeriod;
  }

  public boolean getEnableEncryption() {
    return enableEncryption;
  }

  public Bundle getOther() {
    return other;
  }

  public int getTimeout() {
    return timeout;
  }

}
