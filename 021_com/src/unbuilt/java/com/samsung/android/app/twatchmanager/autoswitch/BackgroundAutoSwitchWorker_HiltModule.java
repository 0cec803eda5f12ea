package com.samsung.android.app.twatchmanager.autoswitch;

import factories.DisconnectTask;

/**
 * Exposes the assisted factory under the DisconnectTask type for injection.
 */
public interface BackgroundAutoSwitchWorker_HiltModule {
   DisconnectTask bind(BackgroundAutoSwitchWorker_AssistedFactory factory);
}
