/*
 * Injects dependencies into the update-checking receiver once, on its first broadcast, by getting
 * the generated component from the context and passing this receiver to it.
 */
package com.samsung.android.app.twatchmanager.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public abstract class Hilt_UpdateCheckingReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object injectedLock = new Object();
    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }

    public void inject(Context context) {
        // Once the flag is set, this returns at once without taking the lock; the volatile flag
        // makes the write visible across threads.
        if (injected) return;

        synchronized (injectedLock) {
            // The check is repeated under the lock so two broadcasts arriving together cannot both
            // inject.
            if (injected == false) {
                UpdateCheckingReceiver_GeneratedInjector entryPoint = (UpdateCheckingReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context);
                entryPoint.injectUpdateCheckingReceiver((UpdateCheckingReceiver) this);
                injected = true;
            }
        }
    }
}
