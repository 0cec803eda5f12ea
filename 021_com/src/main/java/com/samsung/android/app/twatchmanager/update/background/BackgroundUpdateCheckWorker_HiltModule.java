/*
 * Binds BackgroundUpdateCheckWorker_AssistedFactory to the general WorkerAssistedFactory type, so
 * the worker can be created through that type.
 */
package com.samsung.android.app.twatchmanager.update.background;

import androidx.hilt.work.WorkerAssistedFactory;

public interface BackgroundUpdateCheckWorker_HiltModule {
    WorkerAssistedFactory bind(BackgroundUpdateCheckWorker_AssistedFactory backgroundUpdateCheckWorker_AssistedFactory);
}
