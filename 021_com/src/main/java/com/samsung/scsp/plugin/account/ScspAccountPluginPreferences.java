/*
 * Declares the plugin's persisted values in one preferences store, one PreferenceItem per key with
 * its default, and shares them through a lazily created singleton.
 */
package com.samsung.scsp.plugin.account;

import com.samsung.scsp.common.PreferenceItem;
import com.samsung.scsp.common.Preferences;

class ScspAccountPluginPreferences extends Preferences {

  final PreferenceItem<Long> accessTokenExpirationTime;
  final PreferenceItem<Long> renewalCoolDownBeginTime;
  final PreferenceItem<Long> errorCoolDownBeginTime;
  final PreferenceItem<String> iv;
  final PreferenceItem<String> accountData;
  final PreferenceItem<String> loginId;

  public ScspAccountPluginPreferences() {
    super("samsungcloudsdk.account.plugin.preferences");
    // -1 means no known expiry, which loadStoredData treats as not expired.
    accessTokenExpirationTime = new PreferenceItem<>(this, "access_token_expiration_time", -1L);
    // 0 means no cool-down has started; both cool-down checks skip blocking when the begin time is
    // 0.
    renewalCoolDownBeginTime = new PreferenceItem<>(this, "renewal_cool_down_begin_time", 0L);
    errorCoolDownBeginTime = new PreferenceItem<>(this, "error_cool_down_begin_time", 0L);
    iv = new PreferenceItem<>(this, "iv", "");
    // An empty value means nothing is stored, and loadStoredData then returns EMPTY without
    // clearing.
    accountData = new PreferenceItem<>(this, "account_data", "");
    loginId = new PreferenceItem<>(this, "log_in_id", "");
  }

  public static ScspAccountPluginPreferences get() {
    return LazyHolder.preferences;
  }

  public static final class LazyHolder {
    private static final ScspAccountPluginPreferences preferences = new ScspAccountPluginPreferences();

    private LazyHolder() {}
  }

}
