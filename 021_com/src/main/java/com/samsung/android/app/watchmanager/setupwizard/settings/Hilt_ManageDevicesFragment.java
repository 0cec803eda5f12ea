/*
 * Supplies ManageDevicesFragment with Hilt injection on top of GuiTestBaseFragment. The first
 * onAttach wraps the host context together with this fragment, then asks the lazily built
 * FragmentComponentManager for its component and injects through it. Later attaches find both
 * steps already done. Contexts handed out by getContext and by the cloned layout inflater are such
 * wrappers. inject casts this object to ManageDevicesFragment, so that is the only subclass it
 * works with.
 */
package com.samsung.android.app.watchmanager.setupwizard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestBaseFragment;


import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of ManageDevicesFragment, on GuiTestBaseFragment (the screen test hooks on the plain
 * Fragment). Built like Hilt_UpdateSettingFragment.
 */
public abstract class Hilt_ManageDevicesFragment extends GuiTestBaseFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Built on the first attach or getContext call and kept after that. It is never cleared in this
   * class.
   */
  private ContextWrapper componentContext;

  /**
   * Stays null until the first componentManager call; volatile makes a read outside the lock see a
   * completely built manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Read once when the wrapper is built. When true, getContext returns the wrapper even without a
   * base context.
   */
  private boolean disableGetContextFix = false;

  /**
   * Held only inside componentManager, and private, so outside code cannot synchronize on it.
   */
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
    // The stored wrapper's activity is compared by reference with the new one; a different
    // activity instance, even of the same class, throws IllegalStateException.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initializeComponentContext();
    // By this point the wrapper exists, so injected code that calls getContext receives it.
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
      // The superclass's getContext is read directly, since this class's getContext calls back
      // into this method and would loop while componentContext is null.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While detached this returns null, as the base fragment does, unless the flag read at wrapper
    // creation is true.
    if (super.getContext() == null && !disableGetContextFix) {
      // Example: a call before any attach sees the flag still at its default false, so it returns
      // null instead of building a wrapper from a null base.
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // 이중 검사 잠금으로 컴포넌트 매니저를 한 번만 생성
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Only one thread gets past this second check, so exactly one manager is created; the
          // first check keeps later calls from taking the lock.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    // Within this class this is called only from componentManager, inside the lock, so it runs
    // once per fragment.
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass's default factory goes in as the argument, and the returned factory replaces
    // it.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Not synchronized. The flag is set first, so if injection throws, the fragment stays marked
   * injected with its fields unset.
   */
  public void inject() {
    if (!injected) {
      // The cast that follows requires this object to be a ManageDevicesFragment and the component
      // to implement ManageDevicesFragment_GeneratedInjector; otherwise a ClassCastException is
      // thrown.
      injected = true;
      ((ManageDevicesFragment_GeneratedInjector) generatedComponent()).injectManageDevicesFragment(
          (ManageDevicesFragment) this);
    }
  }
}
