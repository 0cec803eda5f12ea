package com.samsung.android.app.twatchmanager.update.background;

import r1.b_2;

public interface BackgroundUpdateCheckWorker_HiltModule {
    /**
     * Binds this worker's assisted factory under the factory supertype it extends.
     */
    b_2 bind(BackgroundUpdateCheckWorker_AssistedFactory backgroundUpdateCheckWorker_AssistedFactory);
}
