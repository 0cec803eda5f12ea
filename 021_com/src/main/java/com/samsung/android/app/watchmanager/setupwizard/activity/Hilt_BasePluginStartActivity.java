/*
 * Base activity that wires dependency injection into BasePluginStartActivity's lifecycle. The
 * constructor registers a listener that calls inject once a context is available, which happens
 * while super.onCreate runs, so the subclass's injected fields are set before the rest of its
 * onCreate. The activity component manager is built lazily on first use and backs
 * generatedComponent, inject and the view model factory. onCreate optionally sets a layout and
 * attaches the retained saved-state holder, and onDestroy clears that holder.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_BasePluginStartActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Created at most once via getComponentManager; volatile so the double-checked lock there
   * publishes a fully built manager to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Guards inject so a second call, from the listener or elsewhere, does not inject the fields
   * again.
   */
  private boolean injected = false;

  // This appcompat has no layout-id constructor, so onCreate sets the layout given here.
  private int contentLayoutId;

  public Hilt_BasePluginStartActivity() {
    _initHiltInternal();
  }

  public Hilt_BasePluginStartActivity(int contentLayoutId) {
    this.contentLayoutId = contentLayoutId;
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context aContext) {
        Hilt_BasePluginStartActivity.this.inject();
      }
    });
  }

  // Fetches the retained holder and hands it the default creation extras if it has none yet.
  private void initSavedStateHandleHolder() {
    // Skipped when the application does not hold a component manager, leaving the holder null;
    // onDestroy checks for that.
    if (getApplication() instanceof GeneratedComponentManager) {
      SavedStateHandleHolder holder = this.componentManager().getSavedStateHandleHolder();
      this.savedStateHandleHolder = holder;
      if (holder.isInvalid()) {
        CreationExtras creationExtras = this.getDefaultViewModelCreationExtras();
        holder.setExtras(creationExtras);
      }
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
    // Wraps the default factory so Hilt-known view models come from the component and the rest
    // fall back to the default.
    return DefaultViewModelFactories.getActivityFactory(this, factory);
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
    // Zero means no layout was given, as with the no-argument constructor.
    if (contentLayoutId != 0) {
      setContentView(contentLayoutId);
    }
    this.initSavedStateHandleHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.savedStateHandleHolder != null) {
      this.savedStateHandleHolder.clear();
    }
  }

  public final ActivityComponentManager getComponentManager() {
    // Checks once without the lock for the common case, then again inside it so two threads racing
    // past the first check still create only one manager.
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
