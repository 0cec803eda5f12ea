package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.fragment.FragmentUpdater;

import h6.a_2;

/**
 * Injects fragmentUpdater into a fragment and asks the provider for the value on every
 * injectMembers call.
 */
public final class RingChargingGuideFragment_MembersInjector implements a_2<RingChargingGuideFragment>
{
  private final s6.a_2<FragmentUpdater> fragmentUpdaterProvider;

  public RingChargingGuideFragment_MembersInjector(s6.a_2<FragmentUpdater> fragmentUpdaterProvider)
  {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
  }

  public static a_2<RingChargingGuideFragment> create(s6.a_2<FragmentUpdater> fragmentUpdaterProvider)
  {
    return new RingChargingGuideFragment_MembersInjector(fragmentUpdaterProvider);
  }

  public static void injectFragmentUpdater(RingChargingGuideFragment instance,
      FragmentUpdater fragmentUpdater)
  {
    // Writes the field directly, so fragmentUpdater must stay visible to this package and must not
    // be made private.
    instance.fragmentUpdater = fragmentUpdater;
  }

  @Override
  public void injectMembers(RingChargingGuideFragment instance)
  {
    injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
  }
}
