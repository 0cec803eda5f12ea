/*
 * Finishes the given worker with finish(true), then reports a VoconError with code 3 for it
 * through the static reportError.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class ErrorReportRunnable implements Runnable {
    final VoconImpl.VoconWorker worker;

    ErrorReportRunnable(VoconImpl.VoconWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.finish(true);
        VoconImpl.VoconWorker.reportError(this.worker, new VoconError(3));
    }
}
