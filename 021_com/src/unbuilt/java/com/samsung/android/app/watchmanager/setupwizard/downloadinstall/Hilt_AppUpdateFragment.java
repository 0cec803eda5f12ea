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

/**
 * 이 클래스의 Hilt 는 OrientationBaseFragment 에서 파생됨
 */
public abstract class Hilt_AppUpdateFragment extends OrientationBaseFragment
    implements b_2 {

  /**
   * Built on the first attach or getContext call and kept after that. It is never cleared in this
   * class.
   */
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.j_2 componentManager;

  /**
   * Read once when the wrapper is built. When true, getContext returns the wrapper even without a
   * base context.
   */
  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  /**
   * Set before injection runs, so a second onAttach call, or both overloads running, injects only
   * once.
   */
  private boolean injected = false;

  /**
   * Fails when a wrapper already exists and its base is not this activity. Only the first attach
   * skips the check.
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
   * This overload has no activity check. It relies on initializeComponentContext and the injected
   * flag to do nothing on repeat calls.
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
    // While detached this returns null, as the base fragment does, unless the flag read at wrapper
    // creation is true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned with a context built from it and this fragment, so views inflated
    // here see that context.
    return inflater.cloneInContext(new dagger.hilt.android.internal.managers.n_2(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // 이중 검사 잠금으로 컴포넌트 매니저를 한 번만 생성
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
   * Not synchronized. The flag is set first, so if injection throws, the fragment stays marked
   * injected with its fields unset.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((AppUpdateFragment_GeneratedInjector) generatedComponent()).injectAppUpdateFragment(
          (AppUpdateFragment) this);
    }
  }
}
