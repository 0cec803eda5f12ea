package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.a1_2;
import androidx.room.s0_2;

import com.samsung.android.app.watchmanager.setupwizard.OrientationBaseFragment;

import ia.c0_2;

import k9.b_2;

public abstract class Hilt_LoadingFragment extends OrientationBaseFragment
    implements b_2 {

  /**
   * Created on first attach or getContext and kept for the rest of the fragment's life.
   */
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.j_2 componentManager;

  /**
   * Fixed when componentContext is built. If true, getContext keeps returning the wrapper after
   * the base context is gone.
   */
  private boolean disableGetContextFix = false;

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
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    c0_2.e(wrapper == null || dagger.hilt.android.internal.managers.j_2.b(wrapper) == activity, "onAttach called multiple times with different Context! " +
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

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = new dagger.hilt.android.internal.managers.n_2(super.getContext(), this);
      disableGetContextFix = d8.b_2.u(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless the stored flag says otherwise.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflated views get the context built from it and this fragment.
    return inflater.cloneInContext(new dagger.hilt.android.internal.managers.n_2(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The volatile field plus the second null check inside the lock create the manager once, even
   * with concurrent callers.
   */
  public final dagger.hilt.android.internal.managers.j_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public dagger.hilt.android.internal.managers.j_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.j_2(this);
  }

  @Override
  public a1_2 getDefaultViewModelProviderFactory() {
    return s0_2.x(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The flag is set before the call, so a failed injection is not retried on the next attach.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((LoadingFragment_GeneratedInjector) generatedComponent()).injectLoadingFragment((LoadingFragment) this);
    }
  }
}
