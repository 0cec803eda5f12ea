/*
 * Base service that injects AutoSwitchIntentService's dependencies when the service is created. A
 * ServiceComponentManager is built on first request and kept for the service's lifetime. Its
 * component is cast to AutoSwitchIntentService_GeneratedInjector to perform the injection.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import androidx.core.app.JobIntentService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import components.ComponentHolder;

abstract class Hilt_AutoSwitchIntentService extends JobIntentService implements ComponentHolder {
   /**
    * Volatile, so a manager written under the lock is seen fully built by threads that read it
    * without taking the lock.
    */
   private volatile ServiceComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   /**
    * Set before injecting, so later calls to inject skip the injection.
    */
   private boolean injected = false;

   public Hilt_AutoSwitchIntentService() {}

   public ComponentHolder componentManager() {
      return this.getComponentManager();
   }

   public ServiceComponentManager createComponentManager() {
      return new ServiceComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   public void inject() {
      if (!this.injected) {
         this.injected = true;
         ((AutoSwitchIntentService_GeneratedInjector)this.generatedComponent()).injectAutoSwitchIntentService((AutoSwitchIntentService)this);
      }

   }

   @Override
   public void onCreate() {
      // Injection runs before super.onCreate, so the fields are already set when the superclass's
      // creation code runs.
      this.inject();
      super.onCreate();
   }

   // Creates the component manager once, using double-checked locking.
   public final ServiceComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }
}
