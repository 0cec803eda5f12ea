/*
 * Buffers 16-bit PCM audio pushed in by a caller as timestamped chunks and serves them to one
 * downstream sink through the toolkit's source interface. addAudioBuffer optionally runs noise
 * suppression and DRC on the samples, wraps them in a chunk stamped with a running timestamp,
 * queues it in mBuffer and notifies the sink. getAudioChunk pops the head and keeps the last 100
 * served chunks in mBufferHistory, so adjustBuffer can move them back for replay. startRecording
 * creates a worker thread, and stopRecording posts the shutdown onto it. The close notice and the
 * listener callbacks are posted to the handler created at construction.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.samsung.voiceshell.VoiceEngine;
import com.samsung.voiceshell.VoiceEngineWrapper;

import java.util.LinkedList;
import java.util.List;

public class SAVoiceRecorderAudioSource extends SingleSinkSource<AudioChunk> {
    private static final String TAG = SAVoiceRecorderAudioSource.class.getSimpleName();

    private Handler mWorkerThreadHandler;
    private WorkerThread mWorkerThread;
    /**
     * Set by cleanup and checked by stopRecordingInternal, so the flush-and-close sequence runs at
     * most once per startRecording.
     */
    private boolean mDone;
    private final AudioType mAudioType;

    /**
     * Set by startRecording or by the first addAudioBuffer, and cleared when the close runnable
     * runs; stopRecording does nothing while it is false.
     */
    private boolean mStarted;

    /**
     * Lets only the first stopRecording after a startRecording post a shutdown.
     */
    private boolean mStopped;

    public interface Listener {
        void onStarted(SAVoiceRecorderAudioSource source);
        void onStopped(SAVoiceRecorderAudioSource source);
        void onError(SAVoiceRecorderAudioSource source);
    }
    
    private Listener mListener;
    /**
     * Chunks waiting for the sink, oldest at index 0.
     */
    private final List<AudioChunk> mBuffer;

    private final List<AudioChunk> mBufferToRead;
    /**
     * Chunks already handed to the sink, oldest first, capped at RECENT_BUFFER_SIZE.
     */
    private final List<AudioChunk> mBufferHistory;
  
    private boolean mClosed;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the object must be
     * built on a Looper thread, and every posted callback runs there.
     */
    private final Handler mMainThreadHandler;
    /**
     * Start stamp of the next chunk; it advances by each chunk's duration.
     */
    private long mChunkTimeStamp;

    private VoiceEngine mVoiceEngine = null;

    /**
     * Set to false in the constructor and never changed, so noise suppression is never initialized
     * or applied.
     */
    private boolean mEnableNS;
    private boolean mEnableDRC;

    static final int RECENT_BUFFER_SIZE = 100;

    /**
     * recordingStartTime becomes the stamp of the first chunk, and bEnableDRC decides whether DRC
     * is initialized and applied to every short[] buffer.
     */
    public SAVoiceRecorderAudioSource(AudioType audioType, long recordingStartTime, boolean bEnableDRC) {

        mBuffer = new LinkedList<AudioChunk>();
        mBufferToRead = new LinkedList<AudioChunk>();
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
     * Gets the engine from VoiceEngineWrapper, then initializes NS and DRC when their flags are
     * set; it returns false at the first nonzero status and true otherwise.
     */
    private boolean initializeVoiceEngine() {
        mVoiceEngine = VoiceEngineWrapper.getInstance();

        if (mEnableNS) {
            int ret = mVoiceEngine.initializeNS();
            if (ret != 0) {
                SAVoiceRecorderUtils.log(TAG, "SamsungAudioSource voiceEngine.initializeNS returned " + ret);
                return false;
            }
        }

        if (mEnableDRC) {
            int ret = mVoiceEngine.initializeDRC();
            if (ret != 0) {
                SAVoiceRecorderUtils.log(TAG, "SamsungAudioSource voiceEngine.initializeDRC returned " + ret);
                return false;
            }
        }
        return true;
    }

    private void processNSFrame(short[] pcmBuffer, int bufferLen) {
        mVoiceEngine.processNSFrame(pcmBuffer, bufferLen);
    }

    /**
     * A nonzero status is only logged; the same array is still wrapped and queued by
     * addAudioBuffer.
     */
    private void processDRC(short[] pcmBuffer, int bufferLen) {
        int ret = mVoiceEngine.processDRC(pcmBuffer, bufferLen);
        if (ret != 0) {
            SAVoiceRecorderUtils.log(TAG, "processDRC returned " + ret);
        }
    }

    /**
     * Finds the history chunk whose timestamp equals startTimeStamp exactly, then moves that
     * chunk, the one before it and every later one back to the front of mBuffer. Example: history
     * stamps 0,100,200,300 and startTimeStamp 200 give nIndex 1, so mBuffer then begins
     * 100,200,300. A match at index 0, or no match, leaves nIndex at -1 and moves nothing.
     */
    public void adjustBuffer(long startTimeStamp) {
        long prevSegTimeStamp = startTimeStamp;
        int nSize = mBufferHistory.size();
        AudioChunk audioChunk;
        int nIndex = -1;

        int i;
        for (i = 0 ; i < nSize ; i++) {
            audioChunk = mBufferHistory.get(i);
            if (prevSegTimeStamp == audioChunk.audioTimestamp) {
                // we need one chunk before previous segment start time stamp
                nIndex = i - 1;
                break;
            }
        }
        SAVoiceRecorderUtils.log(TAG, "nIndex in adjustBuffer: " + nIndex);

        if (nIndex >= 0) {
            // Walking backwards keeps the remaining indices valid while removing, and each add at
            // 0 restores ascending order.
            for (i = nSize - 1 ; i >= nIndex ; i--) {
                audioChunk = mBufferHistory.remove(i);
                mBuffer.add(0, audioChunk);
            } 
        }
    }

	@Override
	protected AudioChunk getAudioChunk() {
        AudioChunk audioChunk = null;
		if(!mBuffer.isEmpty()){
			audioChunk = mBuffer.remove(0);
            // maintain recent 100 chunks in buffer history
            mBufferHistory.add(audioChunk);
            // Dropping the oldest entry keeps the history at 100 chunks.
            if (mBufferHistory.size() > RECENT_BUFFER_SIZE) {
                mBufferHistory.remove(0);
            }
        }

        return audioChunk;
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

    /**
     * Posts onStarted to the main thread. It is only reached from addAudioBuffer while mStarted is
     * false, so it does not fire when startRecording ran first.
     */
    protected void handleStarted() {
        mMainThreadHandler.post(
            new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStarted(SAVoiceRecorderAudioSource.this);
                    }
                }
        
            });
    }

	/**
	 * Queues the chunk on the main thread, whereas addAudioBuffer queues on the calling thread.
	 */
	protected void handleNewAudio(final AudioChunk audio) {
	    mMainThreadHandler.post(
	        new Runnable() {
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
	 * Resets mDone, mStopped and mClosed so that a later stopRecording can shut this recording
	 * down and close the source again.
	 */
	public void startRecording(Listener listener) {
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

    /**
     * Runs on the worker thread: it forwards at most one chunk from mBufferToRead, tears down the
     * worker, then posts the close.
     */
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
     * Returns the current running stamp, which is the end of the last chunk added, or the start
     * time if none was added. The shutdown itself happens later on the worker thread created by
     * startRecording.
     */
    public long stopRecording() {

        Logger.debug(this, "Stopping recording");
        if (mStarted && !mStopped) {
            mStopped = true;
            mWorkerThreadHandler.post(
                new Runnable() {
    
                    @Override
                    public void run() {
                        stopRecordingInternal();
                    }
                });
        }
        return mChunkTimeStamp;
    }

	
	/**
	 * Called from a runnable on the worker thread itself; it stops that thread and drops its
	 * pending posts.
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
     * On the main thread, the first call marks the source closed, which makes isActive false, and
     * notifies the sink. The listener receives onStopped when success is true and onError
     * otherwise, and is then cleared, so it is told at most once.
     */
    protected void handleSourceClosed(final boolean success) {
	    mMainThreadHandler.post(
	        new Runnable() {
                @SuppressWarnings("deprecation")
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
                        
                        Logger.debug(this, "stop recording");
                        if (mWorkerThreadHandler != null) {
                            mWorkerThreadHandler.removeCallbacksAndMessages(null);
                            mWorkerThreadHandler = null;
                        }
                    }
                    
                    if (mListener != null) {
                        if (success) {
                            mListener.onStopped(SAVoiceRecorderAudioSource.this);
                        } else {
                            mListener.onError(SAVoiceRecorderAudioSource.this);
                        }
                        mListener = null;
                    }
                }
        
            });

    }

    /**
     * The first chunk that arrives while not started triggers onStarted.
     */
    public void addAudioBuffer(final AudioChunk buf) {
        if (!mStarted) {
            mStarted = true;
            handleStarted();
        }
        
        mBuffer.add(buf);

	    notifyChunksAvailable();	        
    }

    /**
     * Filters the samples in place before wrapping. The chunk type is always PCM_16k whatever
     * mAudioType says.
     */
    public void addAudioBuffer(short[] buf) {
 
        if (mEnableNS) processNSFrame(buf, buf.length);
        if (mEnableDRC) processDRC(buf, buf.length);

        AudioChunk audioBuf = new AudioChunk(AudioType.PCM_16k, buf, mChunkTimeStamp);
        addAudioBuffer(audioBuf);

        // The stamp advances after wrapping, so each chunk carries its own start: from 1000 with a
        // 20-unit chunk, that chunk is stamped 1000 and the next one 1020.
        mChunkTimeStamp += audioBuf.audioDuration;
    }

    /**
     * Returns null when mBufferToRead is empty.
     */
    private AudioChunk readBuffer() {
        return !mBufferToRead.isEmpty() ? mBufferToRead.remove(0) : null;
    }
}
