/*
 * Wraps a native audio library reached through static native methods, where every native object is
 * a raw handle and 0 means none or failure. The outer object owns one audio context handle:
 * initialize creates it, release frees it, and createPlayer and createRecorder need it to build
 * native players and recorders. Those are wrapped in the nested NativePlayer and NativeRecorder
 * classes, which return null from the factories when creation fails. The recorder turns each
 * native read into a timestamped chunk. The player forwards samples to native code and later hands
 * back the accepted samples as chunks stamped from the native start time.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.LinkedList;

/**
 * Package-private implementation of {@link NativeAudio}.
 */
class NativeAudioImpl implements NativeAudio {
    static {
        System.loadLibrary("dmt_audio");
    }

    /**
     * Audio context handle. It is 0 before initialize succeeds and after release, and while it is
     * 0 both factory methods return null.
     */
    private long handle;

    static native long audioCreate();
    static native void audioDestroy(long handle);

    static native long recorderCreate(long audioHndl, int frequency, int maxLatencyMs);
    static native int recorderStart(long handle);
    static native int recorderStop(long handle);
    static native int recorderRead(long handle, short[] buffer);
    static native void recorderDestroy(long handle);

    static native long playerCreate(long audioHndl, int frequency, int maxLatencyMs);
    static native int playerWrite(long handle, short[] buffer);
    static native boolean playerHasStartTime(long handle);
    static native int getPlayerStartTime(long handle);
    static native boolean playerStart(long handle);
    static native boolean playerStalled(long handle);
    static native boolean playerStop(long handle);
    static native void playerDestroy(long handle);

    static native int getRecorderBufferSize(long handle);
    static native int getRecorderBufferDuration(long handle);

    @Override
    public Player createPlayer(int frequency) {
        // Returns null both when there is no context and when the native create call yields a 0
        // handle.
        if (handle != 0L) {
            long playerHandle = playerCreate(handle, frequency, 400); // TODO: Where does 400 come from?
            if (playerHandle != 0L) {
                return new NativePlayer(playerHandle);
            }
        }
        return null;
    }

    @Override
    public Recorder createRecorder(int frequency) {
        NativeRecorder recorder = null;

        if (handle != 0L) {
            long recorderHandle = recorderCreate(handle, frequency, 400); // TODO: Where does 400 come from?
            if (recorderHandle != 0L) {
                recorder = new NativeRecorder(recorderHandle);
            }
        }

        return recorder;
    }

    @Override
    public boolean initialize() {
        // Frees any earlier context first, so a second initialize keeps only the new one. The
        // result is true only for a non-zero new handle.
        if (handle != 0L) {
            audioDestroy(handle);
        }

        handle = audioCreate();

        return handle != 0L;
    }

    @Override
    public void release() {
        if (handle != 0L) {
            audioDestroy(handle);
            // Zeroing the handle makes a repeated release do nothing and makes later factory calls
            // return null.
            handle = 0L;
        }

    }

    /**
     * Wraps one native recorder handle. The native side sets the reusable buffer's length and its
     * duration in milliseconds once, at construction.
     */
    private static final class NativeRecorder implements NativeAudio.Recorder {
        private final short[] buffer;
        private final int bufferMs;
        private long handle;
        private AudioChunk lastChunk;

        private NativeRecorder(long handle) {
            this.handle = handle;
            this.buffer = new short[getRecorderBufferSize(this.handle)];
            this.bufferMs = getRecorderBufferDuration(this.handle);
        }

        @Override
        public final int getBufferSizeMs() {
            return this.bufferMs;
        }

        @Override
        public final AudioChunk read() {
            long handle = this.handle;

            // The native read fills the shared buffer and returns a timestamp. A timestamp of 0
            // means no audio was available, so read returns null.
            int timestamp = recorderRead(this.handle, buffer);
            AudioChunk chunk = null;

            if (timestamp != 0) {
                // The buffer is reused by every read, so each chunk gets its own copy. Otherwise
                // the next read would overwrite samples inside chunks already handed out.
                short[] buf = new short[buffer.length];
                System.arraycopy(buffer, 0, buf, 0, buf.length);
                chunk = new AudioChunk(AudioType.PCM_16k, buf, timestamp);

                // Consecutive chunks should join end to start. If the last chunk ended at 1020 and
                // this one starts at 1040, the gap is logged but the chunk is still returned.
                if ((lastChunk != null) && (lastChunk.audioEndTimestamp != timestamp)) {
                    Logger.warn(this, "Audio timestamp mismatch: " + lastChunk.audioEndTimestamp + " != "
                            + timestamp);
                }

                lastChunk = chunk;
            }

            return chunk;
        }

        @Override
        public final void release() {
            long handle = this.handle;
            recorderDestroy(this.handle);
            this.handle = 0;
        }

        @Override
        public final boolean start() {
            long handle = this.handle;
            // The native side reports success as status 0.
            return (recorderStart(this.handle) == 0);
        }

        @Override
        public final boolean stop() {
            long handle = this.handle;
            return (recorderStop(this.handle) == 0);
        }

    }

    private static final class NativePlayer implements NativeAudio.Player {
        /**
         * Samples the native side accepted before a start time was known, waiting to be stamped.
         */
        private final LinkedList<short[]> pendingBuffers;
        /**
         * Stamped chunks waiting for getPlayedAudio.
         */
        private final LinkedList<AudioChunk> playedChunks;
        private long handle;
        private boolean hasStartTime;
        private int startTime;
        private int elapsedMs;

        private NativePlayer(long handle) {
            this.handle = handle;
            this.pendingBuffers = new LinkedList<short[]>();
            this.playedChunks = new LinkedList<AudioChunk>();
        }

        @Override
        public final AudioChunk getPlayedAudio() {
            // Removes the oldest stamped chunk, or returns null when none remain. Callers loop
            // until null to collect them all.
            return (!playedChunks.isEmpty()) ? (playedChunks.remove()) : null;
        }

        @Override
        public final boolean isStalled() {
            long handle = this.handle;
            return playerStalled(this.handle);
        }

        @Override
        public final void release() {
            long handle = this.handle;
            playerDestroy(this.handle);
            this.handle = 0;
        }

        @Override
        public final boolean start() {
            long handle = this.handle;
            return playerStart(this.handle);
        }

        @Override
        public final boolean stop() {
            long handle = this.handle;
            return playerStop(this.handle);
        }

        @Override
        public final int write(short[] audio) {
            long handle = this.handle;
            int written = playerWrite(this.handle, audio);

            if (written > 0) {
                // The native side may take only part of the array, so only the accepted prefix is
                // queued. For example, 200 of 320 samples queues a 200-sample copy, and the caller
                // keeps the rest.
                if (written < audio.length) {
                    short[] remaining = new short[written];
                    System.arraycopy(audio, 0, remaining, 0, remaining.length);
                    audio = remaining;
                }

                pendingBuffers.add(audio);
            }

            // The start time is taken the first time the native side reports one and dropped when
            // it stops reporting. A new start time restarts elapsedMs at 0.
            if (!hasStartTime) {
                if (playerHasStartTime(this.handle)) {
                    hasStartTime = true;
                    startTime = getPlayerStartTime(this.handle);
                    elapsedMs = 0;
                }
            } else if (!playerHasStartTime(this.handle)) {
                hasStartTime = false;
            }

            // Each queued buffer is stamped with startTime plus the time played so far. With
            // startTime 1000 and 20 ms buffers the stamps are 1000, 1020 and 1040.
            if (hasStartTime) {
                for (short[] buffer : pendingBuffers) {
                    AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, buffer, startTime + elapsedMs);
                    elapsedMs += chunk.audioDuration;
                    playedChunks.add(chunk);
                }

                pendingBuffers.clear();
            }

            // The native count is returned unchanged. NativePlayerSink treats a negative value as
            // an error and 0 as nothing accepted.
            return written;
        }

    }

}
