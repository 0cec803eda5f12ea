/*
 * Declares the hook a generated component uses to inject a CommonStaticReceiver's members.
 */
package com.samsung.android.app.twatchmanager.receiver;

public interface CommonStaticReceiver_GeneratedInjector {
  void injectCommonStaticReceiver(CommonStaticReceiver commonStaticReceiver);
}
