package com.samsung.android.app.watchmanager.setupwizard.activity;

import checks.Preconditions;

import factories.ViewModelFactory;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.CipherTask;
import androidx.appcompat.app.GeneratorTask;
import androidx.appcompat.app.ViewModelStoreProvider;
import androidx.lifecycle.ViewModelProvider;

import contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ComponentManagerRefs;
import dagger.hilt.android.internal.managers.IdentityFunction;
import dagger.hilt.android.internal.managers.ServiceConnectTask;

import entrypoints.PermissionChecker;

import hiltlifecycle.FactoryHolder;
import hiltlifecycle.HiltEntryPoint;
import hiltlifecycle.HiltViewModelFactory;

import java.util.Collections;
import java.util.Map;

import builders.HiltFactoryMap;

import components.ComponentHolder;

import viewmodelextras.CreationExtras;

/**
 * Base activity that builds its component lazily and injects BasePluginStartActivity once its
 * context becomes available.
 */
public abstract class Hilt_BasePluginStartActivity extends AppCompatActivity implements ComponentHolder {
  /**
   * Volatile so the double-checked read in getComponentManager sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private IdentityFunction savedStateHandleHolder;

  /**
   * Guards inject so fields are assigned at most once per activity instance, even if the context
   * listener fires again.
   */
  private boolean injected = false;

  public Hilt_BasePluginStartActivity() {
    // Both constructors register the injection listener. It runs while ComponentActivity.onCreate
    // dispatches context availability, before the subclass's onCreate body.
    _initHiltInternal();
  }

  public Hilt_BasePluginStartActivity(int contentLayoutId) {
    super(contentLayoutId);
    getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", new CipherTask(this));
    addOnContextAvailableListener(new GeneratorTask(this));
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection is deferred to this callback because the component cannot be built before a
    // context exists.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context aContext) {
        Hilt_BasePluginStartActivity.this.inject();
      }
    });
  }

  // Fetches the retained holder and hands it the default creation extras if it has none yet.
  private void initSavedStateHandleHolder() {
    ComponentManagerRefs refs = this.getComponentManager().componentManagerRefs;
    Hilt_BasePluginStartActivity activity = refs.owner;
    Hilt_BasePluginStartActivity factory = refs.context;
    IdentityFunction holder = ((ServiceConnectTask) (new ViewModelStoreProvider(activity, new ViewModelFactory(12, factory))).get(ServiceConnectTask.class)).savedStateHandleHolder;
    this.savedStateHandleHolder = holder;
    // Extras are set only when the holder has none. onDestroy clears them so the next creation
    // supplies fresh ones.
    if (holder.extras == null) {
      CreationExtras creationExtras = this.getDefaultViewModelCreationExtras();
      // Throws IllegalStateException when the holder does not belong to a ComponentActivity.
      Preconditions.checkState(holder.componentActivity, "setExtras should only be called for an Activity that extends ComponentActivity");
      holder.extras = creationExtras;
    }
  }

  public ComponentHolder componentManager() {
    return this.getComponentManager();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
    FactoryHolder holder = ((HiltEntryPoint) PermissionChecker.getEntryPoint(this, HiltEntryPoint.class)).getHiltInternalFactoryFactory();
    // getClass here only forces a NullPointerException if holder or factory is null, failing early
    // instead of inside HiltViewModelFactory.
    holder.getClass();
    Map map = Collections.EMPTY_MAP;
    factory.getClass();
    HiltFactoryMap factoryMap = holder.factoryMap;
    // Wraps the default factory so Hilt-known view models come from factoryMap and the rest fall
    // back to the default.
    return new HiltViewModelFactory(factory, factoryMap);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((BasePluginStartActivity_GeneratedInjector) generatedComponent()).injectBasePluginStartActivity((BasePluginStartActivity) this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate so injection and context setup have already happened.
    this.initSavedStateHandleHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The holder is null if onCreate never reached initSavedStateHandleHolder.
    if (this.savedStateHandleHolder != null) {
      this.savedStateHandleHolder.extras = null;
    }
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the lock is taken only on first access, and the second check stops
    // two threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
