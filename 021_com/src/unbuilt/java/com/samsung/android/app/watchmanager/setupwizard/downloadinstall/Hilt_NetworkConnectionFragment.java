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

public abstract class Hilt_NetworkConnectionFragment extends OrientationBaseFragment
    implements b_2 {

  /**
   * Created lazily on first attach or getContext and reused afterwards.
   */
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.j_2 componentManager;

  /**
   * Evaluated once when the wrapper is created. It decides whether getContext still returns the
   * wrapper with no base context.
   */
  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents a second injection when onAttach runs more than once.
   */
  private boolean injected = false;

  /**
   * A wrapper left from an earlier attach must map to this same activity, otherwise the check
   * fails with the message below.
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
   * Skips the activity check. Both overloads rely on inject() ignoring repeat calls.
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
    // Without a base context this returns null unless the flag was set when the wrapper was built.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone get a context built from the inflater and this fragment.
    return inflater.cloneInContext(new dagger.hilt.android.internal.managers.n_2(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked lock on a volatile field, so only one manager is ever stored.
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
   * Not synchronized. Because the flag is set first, an exception here leaves the fields
   * uninjected and never retried.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((NetworkConnectionFragment_GeneratedInjector) generatedComponent()).injectNetworkConnectionFragment((NetworkConnectionFragment) this);
    }
  }
}
