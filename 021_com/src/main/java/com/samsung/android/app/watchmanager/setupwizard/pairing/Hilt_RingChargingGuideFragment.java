/*
 * Lets Hilt inject the fragment subclass: on attach it wraps the host context once, then inject()
 * takes the component from the lazily built manager and passes the fragment to its injector.
 * getContext returns that wrapper and onGetLayoutInflater an inflater cloned onto a new one, so
 * views inflated here can reach this fragment through their context. View models asked for without
 * a factory go through Hilt's factory, built on super's.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt's generated base of RingChargingGuideFragment, like the other generated fragment bases.
 * inject() casts this to that class.
 */
public abstract class Hilt_RingChargingGuideFragment extends Fragment
    implements GeneratedComponentManagerHolder {

  /**
   * Created on first attach or getContext and kept for the rest of the fragment's life.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so a thread that reads it non-null also sees the manager fully built.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Fixed when componentContext is built. If true, getContext keeps returning the wrapper after
   * the base context is gone.
   */
  private boolean disableGetContextFix = false;

  /**
   * Own monitor for componentManager(), so code that locks on the fragment itself cannot stall the
   * manager's creation.
   */
  private final Object componentManagerLock = new Object();

  /**
   * Makes inject() run once even though both onAttach overloads call it.
   */
  private boolean injected = false;

  /**
   * The check only applies once a wrapper exists. Attaching to another activity later fails
   * instead of reusing the old wrapper.
   */
  @Override
  public void onAttach(Activity activity) {
    // super runs first so the fragment has its host before the wrapper is built from
    // super.getContext().
    super.onAttach(activity);
    // Read before initializeComponentContext runs, so the check looks only at a wrapper left from
    // an earlier attach.
    ContextWrapper wrapper = componentContext;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  /**
   * No activity check here. Repeat calls are made harmless by the null check and the injected
   * flag.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * The wrapper and the flag are both taken from the first context seen; later calls change
   * neither.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless the stored flag says otherwise.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    // The flag is only ever set together with the wrapper, so a detached call that gets here finds
    // the wrapper built and returns it.
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflated views get the context built from it and this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The volatile field plus the second null check inside the lock create the manager once, even
   * with concurrent callers.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Called once, under the lock, by componentManager(); being public and not final, it lets a
   * subclass supply its own manager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The flag is set before the call, so a failed injection is not retried on the next attach.
   */
  public void inject() {
    if (!injected) {
      // The cast below needs the component to implement this fragment's injector; a mismatch
      // throws ClassCastException.
      injected = true;
      ((RingChargingGuideFragment_GeneratedInjector) generatedComponent()).injectRingChargingGuideFragment((RingChargingGuideFragment) this);
    }
  }
}
