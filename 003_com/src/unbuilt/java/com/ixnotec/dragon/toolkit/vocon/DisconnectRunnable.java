/*
 * Disconnects the worker's audio source, reached through the callback chain, then reports a
 * VoconError with code 0 through VoconWorker.reportError.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class DisconnectRunnable implements Runnable {
    final WorkerStateCallback workerStateCallback;

    DisconnectRunnable(WorkerStateCallback workerStateCallback) {
        this.workerStateCallback = workerStateCallback;
    }

    @Override
    public final void run() {
        this.workerStateCallback.outerCallback.worker.disconnectAudioSource();
        VoconImpl.VoconWorker.reportError(this.workerStateCallback.outerCallback.worker, new VoconError(0));
    }
}
