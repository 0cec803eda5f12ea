/*
 * A caller-fed, single-sink audio source. addAudioBuffer(short[]) optionally runs noise
 * suppression and dynamic range compression through VoiceEngine, then wraps the samples in PCM_16k
 * chunks stamped with a running timestamp and queues them in mBuffer for the downstream pipe.
 * getAudioChunk hands chunks out in order and keeps the most recent ones in mBufferHistory, so
 * adjustBuffer can replay from a given timestamp. stopRecording posts the stop to the worker
 * thread created by startRecording, and closure and listener callbacks are then posted to the
 * Handler created in the constructor, so the constructor needs a thread with a Looper.
 */
package com.samsung.accessory.savmprovider.converter.audiorecognizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.voiceshell.VoiceEngine;
import com.samsung.voiceshell.VoiceEngineWrapper;

import java.util.LinkedList;
import java.util.List;

public class AudioSource extends SingleSinkSource<AudioChunk> {
    private static final String TAG = AudioSource.class.getSimpleName();

    private boolean mClosed;

    private boolean mStarted;

    private Listener mListener;

    private WorkerThread mWorkerThread;

    private Handler mWorkerThreadHandler;

    /**
     * Chunks queued but not yet read by the sink.
     */
    private final List<AudioChunk> mBuffer;

    /**
     * Chunks already handed to the sink, capped at RECENT_BUFFER_SIZE by dropping the oldest.
     */
    private final List<AudioChunk> mBufferHistory;

    private VoiceEngine mVoiceEngine = null;

    private boolean mDone;

    private boolean mEnableDRC;

    private boolean mEnableNS;

    private final Handler mMainThreadHandler;

    private final AudioType mAudioType;

    /**
     * Timestamp for the next chunk. It starts at recordingStartTime and advances by each chunk's
     * duration.
     */
    private long mChunkTimeStamp;

    private final List<AudioChunk> mBufferToRead = new LinkedList<AudioChunk>();

    private boolean mStopped;

    static final int RECENT_BUFFER_SIZE = 100;

    public interface Listener {

        public void onStarted(AudioSource audioSource);

        // fired when the source closes successfully
        public void onStopped(AudioSource audioSource);

        // fired when the source closes with an error
        public void onError(com.samsung.accessory.savmprovider.converter.audiorecognizer.AudioSource audioSource);

    }

    /**
     * mEnableNS is fixed to false here, so only DRC can be initialized and applied.
     */
    public AudioSource(AudioType audioType, long recordingStartTime, boolean bEnableDRC) {
        mBuffer = new LinkedList<AudioChunk>();
        mAudioType = audioType;
        mClosed = false;
        mMainThreadHandler = new Handler();
        mChunkTimeStamp = recordingStartTime;
        mBufferHistory = new LinkedList<AudioChunk>();
        mEnableDRC = bEnableDRC;
        mEnableNS = false;

        initializeVoiceEngine();
    }

    /**
     * Returns false at the first nonzero init code, and the DRC step is not reached if NS fails.
     */
    private boolean initializeVoiceEngine() {

        mVoiceEngine = VoiceEngineWrapper.getInstance();
        if (mEnableNS) {
            int ret = mVoiceEngine.initializeNS();
            if (ret != 0) {
                Utils.log(TAG, "SamsungAudioSource voiceEngine.initializeNS returned " + ret);
                return false;
            }
        }

        if (mEnableDRC) {
            int ret = mVoiceEngine.initializeDRC();
            if (ret != 0) {
                Utils.log(TAG, "SamsungAudioSource voiceEngine.initializeDRC returned " + ret);
                return false;
            }
        }

        return true;
    }

    private void processNSFrame(short[] inshorts, int size) {

        mVoiceEngine.processNSFrame(inshorts, size);
    }

    private void processDRC(short[] inshorts, int size) {

        int ret = mVoiceEngine.processDRC(inshorts, size);
        if (ret != 0) {
            Utils.log(TAG, "processDRC returned " + ret);
        }
    }
    /**
     * Example: with history timestamps 100, 120, 140, 160 and timeStamp 140, the match is at index
     * 2, so nIndex is 1, and the chunks 120 to 160 go back to the front of mBuffer in their
     * original order. No match, or a match at index 0, leaves nIndex at -1 and nothing moves.
     */
    public void adjustBuffer(long timeStamp) {

        int nSize = mBufferHistory.size();
        int nIndex = -1;
        for (int i = 0; i < nSize; i++) {
            AudioChunk chunk = mBufferHistory.get(i);
            if (timeStamp == chunk.audioTimestamp) {
                nIndex = i - 1;
                break;
            }
        }

        Utils.log(TAG, "nIndex in adjustBuffer: " + nIndex);

        if (nIndex >= 0) {
            // re-queue history from nIndex onward, keeping the original order
            for (int i = nSize - 1; i >= nIndex; i--) {
                AudioChunk chunk = mBufferHistory.remove(i);
                mBuffer.add(0, chunk);
            }
        }
    }

    @Override
    protected AudioChunk getAudioChunk() {
        AudioChunk chunk = null;
        if (mBuffer.isEmpty() == false) {
            chunk = mBuffer.remove(0);

            mBufferHistory.add(chunk);
            int nSize = mBufferHistory.size();
            if (nSize > RECENT_BUFFER_SIZE) {
                mBufferHistory.remove(0);
            }
        }
        return chunk;
    }

    @Override
    public AudioType getAudioType() {
        return mAudioType;
    }

    @Override
    public int getChunksAvailable() {
        return mBuffer.size();
    }

    @Override
    public boolean isActive() {
        return !mClosed;
    }

    protected void handleStarted() {
        mMainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStarted(AudioSource.this);
                }
            }

        });
    }

    /**
     * Posting keeps the buffer change and the sink notification on the main-thread Handler.
     */
    protected void handleNewAudio(final AudioChunk audio) {
        mMainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                mBuffer.add(audio);
                notifyChunksAvailable();
            }

        });
    }

    public void startRecording() {
        startRecording(null);
    }

    /**
     * Resets the state flags so a source can be restarted. The listener is kept until
     * handleSourceClosed notifies it and clears it.
     */
    public void startRecording(final Listener listener) {
        mDone = false;
        mListener = listener;
        mWorkerThread = new WorkerThread("com.ixnotec.dragon.toolkit.sample.SamsungAudioSource");
        mWorkerThread.start();

        mWorkerThreadHandler = mWorkerThread.getHandler();

        Logger.debug(this, "Starting recording");
        mStarted = true;
        mStopped = false;
        mClosed = false;
    }

    private void stopRecordingInternal() {
        if (!mDone) {

            AudioChunk buf = readBuffer();
            if (buf != null) {
                handleNewAudio(buf);

            }

            cleanup();

            handleSourceClosed();
        }
    }

    /**
     * Only the first call after a start posts the stop. It returns the timestamp the next chunk
     * would get, which is the end time of the audio added so far.
     */
    public long stopRecording() {
        Logger.debug(this, "Stopping recording");
        if (mStarted && !mStopped) {
            mStopped = true;
            mWorkerThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    stopRecordingInternal();
                }

            });
        }

        return mChunkTimeStamp;
    }

    /**
     * Setting mDone stops a second stopRecordingInternal from running. Removing callbacks drops
     * any work still pending on the worker handler.
     */
    private void cleanup() {
        mDone = true;

        if (mWorkerThread != null) {
            mWorkerThread.stop();
            mWorkerThread = null;
        }
        if (mWorkerThreadHandler != null) {
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
            mWorkerThreadHandler = null;
        }
    }

    public void handleSourceClosed() {
        handleSourceClosed(true);
    }

    /**
     * The mClosed guard makes notifySourceClosed run once. The listener is cleared after it is
     * called, so onStopped or onError fires once per recording.
     */
    protected void handleSourceClosed(final boolean success) {
        mMainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mStarted) {
                    mStarted = false;
                }

                if (!mClosed) {
                    mClosed = true;
                    notifySourceClosed();

                    if (mWorkerThread != null) {
                        mWorkerThread.stop();
                        mWorkerThread = null;
                    }
                }

                if (mListener != null) {
                    if (success) {
                        mListener.onStopped(AudioSource.this);
                    } else {
                        mListener.onError(AudioSource.this);
                    }
                    mListener = null;
                }
            }

        });
    }

    /**
     * The first chunk marks the source as started and posts onStarted.
     */
    public void addAudioBuffer(AudioChunk chunk) {
        if (!mStarted) {
            mStarted = true;
            handleStarted();
        }
        mBuffer.add(chunk);
        notifyChunksAvailable();
    }

    public void addAudioBuffer(short[] aBuffer) {

        if (mEnableNS == true) {
            processNSFrame(aBuffer, aBuffer.length);
        }

        if (mEnableDRC == true) {
            processDRC(aBuffer, aBuffer.length);
        }

        // The chunk is stamped with the current value, and the value is then advanced by its
        // duration, so the next chunk starts where this one ends.
        AudioChunk audioChunk = new AudioChunk(AudioType.PCM_16k, aBuffer, mChunkTimeStamp);
        addAudioBuffer(audioChunk);

        mChunkTimeStamp += audioChunk.audioDuration;

    }

    /**
     * Returns null when empty, in which case stopRecordingInternal posts no final chunk.
     */
    private AudioChunk readBuffer() {
        if (!mBufferToRead.isEmpty()) {
            return mBufferToRead.remove(0);
        }
        return null;
    }

}
