package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.d;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract source used to capture audio from a recording device, and stream it to a sink.
 * 
 */
public abstract class RecorderSource extends SingleSinkSource<AudioChunk> {

    /**
     * Listener to respond to life cycle events of the {@code RecorderSource}.
     */
    public interface Listener {

        /**
         * Recording with the {@code RecorderSource} has started.
         */
        void onStarted(RecorderSource recorder);

        /**
         * Recording with the {@code RecorderSource} has stopped.
         */
        void onStopped(RecorderSource recorder);

        /**
         * Recording with the {@code RecorderSource} was unable to start.
         */
        void onError(RecorderSource recorder);
    }

    private final AudioType audioType;
    private Listener listener;
    private Handler targetHandler;
    private final Handler mainHandler;
    private WorkerThread workerThread;
    private boolean usesWorkerThread;
    private boolean started;
    private boolean stopRequested;
    private boolean closed;
    /**
     * Chunks waiting for the sink, oldest first. Chunks are added only by runnables posted to
     * mainHandler.
     */
    private final List<AudioChunk> pendingChunks;

    /**
     * Creates a recording source.
     * 
     * @param audioType type of the audio
     * @param callbacksHandler handler on which recording is started and stopped; if null, a worker thread is
     *        created for this when recording starts
     */
    public RecorderSource(AudioType audioType, Handler callbacksHandler) {
        d.a("audioType", audioType);
        d.a("audioType", "a type supported by this player", isCodecSupported(audioType));
        this.audioType = audioType;
        this.pendingChunks = new LinkedList<AudioChunk>();
        // With no handler, a worker thread is created on each startRecording and stopped when the
        // source closes, not here.
        if (callbacksHandler == null) {
            this.usesWorkerThread = true;
            this.workerThread = null;
        } else {
            this.workerThread = null;
            this.targetHandler = callbacksHandler;
        }
        // Bound to the looper of the constructing thread, which must have one. All listener and
        // sink notifications are delivered there.
        this.mainHandler = new Handler();
        this.closed = false;
    }

    @Override
    protected AudioChunk getAudioChunk() {
        AudioChunk audio = null;
        // Returns null when nothing is pending, rather than throwing.
        if (!this.pendingChunks.isEmpty()) {
            audio = this.pendingChunks.remove(0);
        }
        return audio;
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    @Override
    public int getChunksAvailable() {
        return this.pendingChunks.size();
    }

    /**
     * The {@code RecorderSource} did not receive requested data from the device/service on a timely basis,
     * and cannot provide the client with new AudioChunks as a result.
     */
    protected void handleFramesDropped() {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                notifyFramesDropped();
            }
        });
    }

    /**
     * New audio has been received from the device/service, and should be consumed by the client.
     */
    protected void handleNewAudio(final AudioChunk audio) {
        StringBuilder sb = new StringBuilder();
        sb.append("[LATCHK] handleNewAudio() audio:").append(audio);
        // The chunk is queued on the main thread so pendingChunks and notifyChunksAvailable stay
        // on one thread and keep arrival order.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                RecorderSource.this.pendingChunks.add(audio);
                notifyChunksAvailable();
            }
        });
    }

    /**
     * Recording has stopped and the source is now closed.
     */
    protected void handleSourceClosed() {
        handleSourceClosed(true);
    }

    /**
     * Recording has stopped (or failed to start) and the source is now closed.
     * 
     * @param didStart whether recording was able to start successfully
     */
    protected void handleSourceClosed(final boolean didStart) {
        // Posted behind any earlier handleNewAudio runnables, so the sink gets every queued chunk
        // before it is told the source closed.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (started) {
                    started = false;
                }
                // closed makes notifySourceClosed and the worker shutdown happen once per start,
                // even if handleSourceClosed is posted twice.
                if (!closed) {
                    closed = true;
                    notifySourceClosed();
                    if (workerThread != null) {
                        workerThread.stop();
                        workerThread = null;
                    }
                }
                // The listener gets a single onStopped or onError (didStart false) and is then
                // cleared, so later close calls report nothing.
                if (listener != null) {
                    if (didStart)
                        listener.onStopped(RecorderSource.this);
                    else
                        listener.onError(RecorderSource.this);
                    listener = null;
                }
            }
        });
    }

    protected void handleStarted() {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onStarted(RecorderSource.this);
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // True from construction until a close has run on the main thread, and true again once
        // recording restarts.
        return !this.closed;
    }

    /**
     * Indicates whether a specific codec is supported by the underlying device/service.
     */
    protected abstract boolean isCodecSupported(AudioType audioType);

    /**
     * Signals to the {@code RecorderSource} that it should begin recording.
     */
    public void startRecording() {
        startRecording(null);
    }

    /**
     * Begins recording, and notifies the provided Listener when recording start or stops.
     */
    public void startRecording(Listener listener) {
        // started stays true until the posted close runs, so a restart must wait for that close,
        // not just for stopRecording.
        d.a(this, !this.started, "Already started");
        if (this.usesWorkerThread) { // no handler was given - instantiating local worker thread
            this.workerThread = new WorkerThread(RecorderSource.class.getName());
            this.workerThread.start();
            this.targetHandler = this.workerThread.getHandler();
        }
        this.listener = listener;
        this.started = true;
        this.stopRequested = false;
        this.closed = false;
        // startRecordingInternal runs on the target handler's thread. A false result closes the
        // source and reports onError.
        this.targetHandler.post(new Runnable() {
            @Override
            public final void run() {
                boolean didStart = startRecordingInternal(audioType);
                if (!didStart) {
                    handleSourceClosed(didStart);
                }
            }
        });
    }

    /**
     * Subclasses should implement to start recording from the underlying feed.
     * Return false if recording could not be started.
     */
    protected abstract boolean startRecordingInternal(AudioType audioType);

    /**
     * Signals to the {@code RecorderSource} that recording should stop.
     * After the request is handled and recording has stopped, the sink is notified that the source closed.
     */
    public void stopRecording() {
        // No-op if not started. Repeat calls are ignored until the next startRecording resets
        // stopRequested.
        if (this.started && !this.stopRequested) {
            this.stopRequested = true;
            this.targetHandler.post(new Runnable() {
                @Override
                public final void run() {
                    stopRecordingInternal();
                }
            });
        }
    }

    /**
     * Subclasses should implement to stop recording from the feed, and to call
     * {@link #handleSourceClosed()}.
     */
    protected abstract void stopRecordingInternal();

}
