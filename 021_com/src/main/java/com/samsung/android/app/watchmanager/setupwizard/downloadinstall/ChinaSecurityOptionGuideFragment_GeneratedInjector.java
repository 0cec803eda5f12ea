/*
 * Declares the method Hilt's generated component implements to inject
 * ChinaSecurityOptionGuideFragment.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

public interface ChinaSecurityOptionGuideFragment_GeneratedInjector {
  void injectChinaSecurityOptionGuideFragment(ChinaSecurityOptionGuideFragment chinaSecurityOptionGuideFragment);
}
