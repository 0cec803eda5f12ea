/*
 * Base class for RingRePairingGuideFragment that wires it into a fragment-scoped component. When
 * the fragment attaches, it wraps the host context with FragmentComponentManager, records whether
 * the getContext fix is disabled, and injects the fragment once through
 * RingRePairingGuideFragment_GeneratedInjector. The component manager is created lazily under a
 * lock and serves both generatedComponent and the inflater and context wrappers. getContext,
 * onGetLayoutInflater and the view model factory all hand out context or factories tied to this
 * component instead of the plain host ones.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestBaseFragment2;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_RingRePairingGuideFragment extends GuiTestBaseFragment2 implements GeneratedComponentManagerHolder {
    /**
     * Set on the first attach and kept afterwards. It is the context returned by getContext.
     */
    private ContextWrapper componentContext;
    /**
     * volatile, so that a manager published inside the synchronized block is seen fully built by
     * threads that read it without the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Read from the base context on first initialisation. When true, getContext keeps returning
     * the cached wrapper even after the base context is gone.
     */
    private boolean disableGetContextFix = false;
    /**
     * Set before injection runs, so later attaches skip it, even if the first injection attempt
     * threw.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManagerInternal().generatedComponent();
    }

    public GeneratedComponentManager<?> componentManager() {
        return componentManagerInternal();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Does work only the first time. Later attaches reuse the first wrapper, and the state check
     * in onAttach(Activity) makes sure they belong to the same activity.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With the fix enabled, a detached fragment reports no context instead of a stale wrapper,
        // matching what the base fragment returns.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Both onAttach overloads call this; the flag turns every call after the first into a no-op,
     * so fields are injected once per fragment instance.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((RingRePairingGuideFragment_GeneratedInjector) generatedComponent()).injectRingRePairingGuideFragment((RingRePairingGuideFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        boolean isSameActivity = false;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The check passes when no wrapper exists yet or the cached wrapper belongs to this same
        // activity. Re-attaching to a different activity therefore fails the state check below.
        if (contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity) {
            isSameActivity = true;
        }
        Preconditions.checkState(isSameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned with a component-aware wrapper, so views inflated through it see
        // the fragment's component instead of the bare host context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final FragmentComponentManager componentManagerInternal() {
        // Double-checked locking: the unlocked read avoids taking the lock once the manager
        // exists, and the second read inside the lock stops two threads from both creating one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }
}
