/*
 * Records 16 kHz PCM_16 audio through a NativeAudio recorder. startRecordingInternal creates and
 * starts the recorder, then posts a task on a Handler bound to the calling thread's looper. The
 * task drains every chunk the recorder has ready, firing handleStarted before the first chunk of a
 * recording. It then reposts itself after half the recorder's buffer duration, for example every
 * 50 ms for a 100 ms buffer. stopRecordingInternal delivers what is still buffered, frees the
 * recorder and closes the source.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Package-private {@link RecorderSource} interface for recordings via the
 * provided {@link NativeAudio} implementation.
 */
final class NativeRecorderSource extends RecorderSource {
    private final NativeAudio audio;
    private NativeAudio.Recorder recorder;
    private boolean recording;
    private boolean started;

    NativeRecorderSource(AudioType supportedType, NativeAudio audio, Handler handler) {
        super(supportedType, handler);

        this.audio = audio;
    }

    @Override
    protected final boolean isCodecSupported(AudioType type) {
        return ((type.encoding == AudioType.Encoding.PCM_16) && (type.frequency == 16000));
    }

    @Override
    protected final boolean startRecordingInternal(AudioType audioType) {
        boolean success = true;

        if (recorder != null) {
            Logger.error(this, "Recorder already active");
            success = false;
        } else {
            // The task keeps its own reference and compares it with the field on each pass. Once
            // stop nulls the field or a later recording replaces it, the task stops reading.
            final NativeAudio.Recorder activeRecorder = this.recorder = audio.createRecorder(audioType.frequency);
            final int bufferMs = recorder.getBufferSizeMs();
            final Handler handler = new Handler();

            recorder.start();

            // Reads all available audio, then polls again while this recorder is still active
            Runnable task = new Runnable() {
                @Override
                public final void run() {
                    boolean running = true;
                    traverseChunks: {
                        while (running && (activeRecorder == NativeRecorderSource.this.recorder)) {
                            AudioChunk chunk = recorder.read();

                            if (chunk != null) {
                                if (!started) {
                                    // handleStarted fires only once per recording, before the
                                    // first chunk is delivered.
                                    started = true;
                                    handleStarted();
                                }

                                handleNewAudio(chunk);
                            }

                            // A null read means the recorder has nothing more for now, which ends
                            // this drain pass.
                            running = (chunk != null);
                        }

                        if (!running) {
                            // The task reposts only while recording. After stopRecordingInternal
                            // clears the flag, the chain ends.
                            if (NativeRecorderSource.this.recording) {
                                handler.postDelayed(this, bufferMs / 2);
                            }
                            break traverseChunks;
                        }

                    }
                }
            };

            handler.postDelayed(task, bufferMs / 2);
            this.recording = true;
        }

        return success;
    }

    @Override
    protected final void stopRecordingInternal() {
        // Audio already captured is read out and delivered before the recorder is stopped and
        // released, so the tail of the recording is kept.
        if (recording) {
            AudioChunk chunk;
            do {
                chunk = recorder.read();

                if (chunk != null) {
                    handleNewAudio(chunk);
                }
            } while (chunk != null);

            recorder.stop();
            recorder.release();
            recorder = null;
            recording = false;
            // Resetting started lets the next recording fire handleStarted again.
            started = false;

            handleSourceClosed();
        }
    }
}
