/*
 * Dagger members injector that fills the fragmentUpdater field of RingChargingGuideFragment.
 * injectMembers asks the stored provider for a FragmentUpdater on each call and passes it to the
 * static injectFragmentUpdater, which assigns the field directly. The static method can also be
 * called on its own with an updater obtained elsewhere.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RingChargingGuideFragment_MembersInjector implements MembersInjector<RingChargingGuideFragment>
{
  private final Provider<FragmentUpdater> fragmentUpdaterProvider;

  public RingChargingGuideFragment_MembersInjector(Provider<FragmentUpdater> fragmentUpdaterProvider)
  {
    this.fragmentUpdaterProvider = fragmentUpdaterProvider;
  }

  public static MembersInjector<RingChargingGuideFragment> create(Provider<FragmentUpdater> fragmentUpdaterProvider)
  {
    return new RingChargingGuideFragment_MembersInjector(fragmentUpdaterProvider);
  }

  public static void injectFragmentUpdater(RingChargingGuideFragment instance,
      FragmentUpdater fragmentUpdater)
  {
    instance.fragmentUpdater = fragmentUpdater;
  }

  @Override
  public void injectMembers(RingChargingGuideFragment instance)
  {
    injectFragmentUpdater(instance, fragmentUpdaterProvider.get());
  }
}
