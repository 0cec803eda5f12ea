package com.samsung.android.app.watchmanager.setupwizard.launch.domain;

import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository;

import m9.c_2;

/**
 * Each get() builds a new DisplayFragmentCheckerImpl around the provider's LaunchIntentRepository.
 * A provider of another type fails at the cast.
 */
public final class DisplayFragmentCheckerImpl_Factory implements c_2 {
    private final c_2 repositoryProvider;

    private DisplayFragmentCheckerImpl_Factory(c_2 provider) {
        this.repositoryProvider = provider;
    }

    public static DisplayFragmentCheckerImpl_Factory create(c_2 provider) {
        return new DisplayFragmentCheckerImpl_Factory(provider);
    }

    public static DisplayFragmentCheckerImpl newInstance(LaunchIntentRepository launchIntentRepository) {
        return new DisplayFragmentCheckerImpl(launchIntentRepository);
    }

    @Override
    public DisplayFragmentCheckerImpl get() {
        return newInstance((LaunchIntentRepository) this.repositoryProvider.get());
    }
}
