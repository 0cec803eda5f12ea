/*
 * Receives a transfer's progress as two longs, now and total.
 */
package com.samsung.scsp.framework.core.listeners;

public interface ProgressListener {
    void onProgress(long now, long total);
}
