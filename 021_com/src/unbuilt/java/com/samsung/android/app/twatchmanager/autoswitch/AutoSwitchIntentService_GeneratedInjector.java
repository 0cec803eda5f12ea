/*
 * Declares the component call that injects dependencies into an AutoSwitchIntentService.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

public interface AutoSwitchIntentService_GeneratedInjector {
   void injectAutoSwitchIntentService(AutoSwitchIntentService service);
}
