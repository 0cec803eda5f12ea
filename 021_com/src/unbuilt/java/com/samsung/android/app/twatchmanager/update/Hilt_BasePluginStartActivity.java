/*
 * Base activity that wires Hilt injection into BasePluginStartActivity. Each constructor registers
 * a context-available listener that calls inject, and inject takes the component from a lazily
 * built ComponentManager, casts it to BasePluginStartActivity_GeneratedInjector and fills this
 * activity's fields. The injected flag limits this to the first call. View models made through the
 * default factory go through Hilt's factory wrapped around the inherited default.
 */
package com.samsung.android.app.twatchmanager.update;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import a.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ComponentManager;
import o6.HiltViewModelFactory;
import q6.ComponentSupplier;
import q6.UnsafeCasts;

public abstract class Hilt_BasePluginStartActivity extends AppCompatActivity implements ComponentSupplier {
  private volatile ComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_BasePluginStartActivity() {
    _initHiltInternal();
  }

  public Hilt_BasePluginStartActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  /**
   * Double-checked locking: the volatile field lets later callers skip the lock, and the second
   * null check stops two threads from each building a manager.
   */
  public final ComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return HiltViewModelFactory.createInternal(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    // Repeat calls, such as from a second context-available event, do nothing, so fields are
    // written only once per instance.
    if (!injected) {
      injected = true;
      ((BasePluginStartActivity_GeneratedInjector) generatedComponent()).injectBasePluginStartActivity(UnsafeCasts.<BasePluginStartActivity>unsafeCast(this));
    }
  }
}
