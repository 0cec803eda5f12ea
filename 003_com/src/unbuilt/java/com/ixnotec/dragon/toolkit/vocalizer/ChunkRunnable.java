/*
 * Delivers one generated audio chunk, and possibly the end-of-output mark, to a TTS job reached
 * through the ChunkCallback's GenerateRunnable and its vocalizer. Each run is ignored unless that
 * job is still the vocalizer's currentSource, so output for a job that has been cancelled or
 * replaced is dropped.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.util.Logger;

final class ChunkRunnable implements Runnable {
    final ChunkCallback chunkCallback;
    final AudioChunk chunk;
    final boolean isLast;

    ChunkRunnable(ChunkCallback chunkCallback, AudioChunk chunk, boolean isLast) {
        this.chunkCallback = chunkCallback;
        this.chunk = chunk;
        this.isLast = isLast;
    }

    @Override
    public final void run() {
        // Only deliver chunks for the job that is still the active one
        if (this.chunkCallback.generateRunnable.source == this.chunkCallback.generateRunnable.vocalizer.currentSource) {
            // A completed job that is still current is logged as an error. Clearing currentSource
            // stops further chunks for it, but no next job is started from here.
            if (this.chunkCallback.generateRunnable.source.isCompleted()) {
                Logger.error(this.chunkCallback.generateRunnable.vocalizer, "TTS job was completed, but still in queue!");
                this.chunkCallback.generateRunnable.vocalizer.currentSource = null;
                return;
            }
            if (this.chunk != null) {
                this.chunkCallback.generateRunnable.source.addChunk(this.chunk);
            }
            // The last delivery may carry a null chunk, in which case only finish(true) runs.
            if (this.isLast) {
                new StringBuilder("Finished generating TTS for '").append(this.chunkCallback.generateRunnable.source.text).append("'");
                this.chunkCallback.generateRunnable.source.finish(true);
            }
        }
    }
}
