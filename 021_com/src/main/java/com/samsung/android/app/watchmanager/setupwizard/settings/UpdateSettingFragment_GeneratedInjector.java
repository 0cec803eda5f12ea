/*
 * Declares the method through which Hilt's component injects an UpdateSettingFragment's
 * dependencies.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

public interface UpdateSettingFragment_GeneratedInjector {
  void injectUpdateSettingFragment(UpdateSettingFragment fragment);
}
