/*
 * Declares the one method through which a RingChargingGuideFragment gets its dependencies
 * injected.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

public interface RingChargingGuideFragment_GeneratedInjector
{
  void injectRingChargingGuideFragment(RingChargingGuideFragment ringChargingGuideFragment);
}
