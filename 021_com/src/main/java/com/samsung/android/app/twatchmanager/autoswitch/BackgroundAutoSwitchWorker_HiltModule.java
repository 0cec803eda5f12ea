/*
 * Declares a binding that exposes the worker's assisted factory as a plain WorkerAssistedFactory.
 */
package com.samsung.android.app.twatchmanager.autoswitch;

import androidx.hilt.work.WorkerAssistedFactory;

public interface BackgroundAutoSwitchWorker_HiltModule {
   WorkerAssistedFactory bind(BackgroundAutoSwitchWorker_AssistedFactory factory);
}
