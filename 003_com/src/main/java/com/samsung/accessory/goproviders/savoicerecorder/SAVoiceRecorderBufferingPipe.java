/*
 * A pass-through pipe that re-stamps incoming chunks on a running timeline and keeps only the
 * newest ones in a sliding window. chunksAvailable drains everything the upstream source holds for
 * this pipe. It wraps each chunk in a CustomAudioChunk stamped from mTimeStamp, appends it and
 * drops the oldest once there are more than eight. getAudioChunk releases the head only while at
 * least three are held, and it remembers that chunk as mRecentChunk. connectAudioSource empties
 * the window and adopts the source's audio type, which is used for every later wrapper.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SingleSinkPipe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SAVoiceRecorderBufferingPipe<AudioChunkType extends AbstractAudioChunk> extends SingleSinkPipe<AudioChunkType, AudioChunkType> {
    private static final String TAG = SAVoiceRecorderBufferingPipe.class.getSimpleName();

    /**
     * Carries its own start stamp and end stamp, where the end is start plus duration.
     */
    private class CustomAudioChunk extends AudioChunk {
        public long mTimeStamp;
        public long mEndTimeStamp;

        public CustomAudioChunk(AudioType type, byte[] array, int duration) {
            super(type, array, duration);
        }

        public void setTimeStamp(long timeStamp, int duration) {
            mTimeStamp = timeStamp;
            mEndTimeStamp = mTimeStamp + duration;
        }
    }

    /**
     * Fewer than SEND_BUFFER_SIZE held chunks means nothing is released; above BUFFER_SIZE, the
     * oldest is discarded.
     */
    private static final int SEND_BUFFER_SIZE = 3;
    private static final int BUFFER_SIZE = 8;
    
    private CustomAudioChunk mRecentChunk = null;

    private final List<CustomAudioChunk> mBuffer = new LinkedList<CustomAudioChunk>();
    private final ArrayList<AudioChunkType> mTempBuffer = new ArrayList<AudioChunkType>();

    private AudioType mAudioType = AudioType.UNKNOWN;
     
    /**
     * Stamp given to the next incoming chunk.
     */
    private long mTimeStamp;

    public SAVoiceRecorderBufferingPipe(long startTimeStamp) {
        super();
        mTimeStamp = startTimeStamp;
    }

	@SuppressWarnings("unchecked")
    @Override
	protected AudioChunkType getAudioChunk() {
		
        CustomAudioChunk audioChunk = null;
        if (mBuffer.size() >= SEND_BUFFER_SIZE) {
            audioChunk = mBuffer.remove(0);
            mRecentChunk = audioChunk;
        }

		return (AudioChunkType) audioChunk;
	}
	
	@Override
	protected void chunksAvailable(AudioSource<AudioChunkType> fromSource, AudioSink<AudioChunkType> internalSink) {

        mTempBuffer.ensureCapacity(fromSource.getChunksAvailableForSink(internalSink));
		fromSource.getAllAudioChunksForSink(internalSink, mTempBuffer);

        for (AudioChunkType audioChunk : mTempBuffer) {
            CustomAudioChunk newChunk = new CustomAudioChunk(mAudioType, audioChunk.audioBytes, audioChunk.audioDuration);
            newChunk.setTimeStamp(mTimeStamp, audioChunk.audioDuration);
            mTimeStamp += audioChunk.audioDuration;

            mBuffer.add(newChunk);
            
            if (mBuffer.size() > BUFFER_SIZE) {
                mBuffer.remove(0);
            }
        }
        // Cleared so that chunks from this call are not wrapped again on the next one.
        mTempBuffer.clear();

		notifyChunksAvailable();
	}

    /**
     * Sums every held chunk, including the two that getAudioChunk withholds.
     */
    public long getChunksDuration() {
        long lDuration = 0;
        for (CustomAudioChunk chunk : mBuffer)
            lDuration += chunk.audioDuration;
        return lDuration;
    }

    /**
     * When the window is empty, it falls back to the stamp the next chunk would receive.
     */
    public long getFirstChunkTimeStamp() {
        long chunkStartTimeStamp = 0;
        if (mBuffer.size() <= 0) {
            SAVoiceRecorderUtils.log(TAG, "= buffer size is 0 in getFirstChunkTimeStamp, use _timeStamp");
            chunkStartTimeStamp = mTimeStamp;
        } else {
            chunkStartTimeStamp = mBuffer.get(0).mTimeStamp; 
        }
        return chunkStartTimeStamp;
    }

	@Override
	public void connectAudioSource(AudioSource<AudioChunkType> source) {
        // Old chunks are dropped on reconnect, but mTimeStamp is kept, so stamps continue rather
        // than restart.
        mBuffer.clear();
        mAudioType = source.getAudioType();
	    super.connectAudioSource(source);
	}
	
	@Override
	protected void framesDropped(AudioSource<AudioChunkType> fromSource, AudioSink<AudioChunkType> internalSink) {
		notifyFramesDropped();
	}
    
    @Override
    protected void sourceClosed(AudioSource<AudioChunkType> fromSource, AudioSink<AudioChunkType> internalSink) {
        notifySourceClosed();
    }

	@Override
	public AudioType getAudioType() {
		return mAudioType;
	}
	
	@Override
	public boolean isActive() {
	    return isSourceActive();
	}
    
    @Override
    public int getChunksAvailable() {
        // Subtracting two mirrors the release threshold: holding three chunks reports 1, which
        // matches the one getAudioChunk call that can succeed.
        int nCount = mBuffer.size() - 2;
        if (nCount < 0) {
            nCount = 0;
        }
        return nCount;
    }

    public long getRecentTimeStamp() {
        // Returns -1 until a chunk has been released.
        return (mRecentChunk == null) ? -1 : mRecentChunk.mTimeStamp;
    }
  
    @Override
    public String toString() {
        String strString = "========================== BufferingPipe ======================";
        int nSize = mBuffer.size();
        if (nSize >= SEND_BUFFER_SIZE) {
            nSize = SEND_BUFFER_SIZE;
        }
        for (int i = 0 ; i < nSize ; i++) {
            CustomAudioChunk item = mBuffer.get(i);
            strString += "\n" + item.toString();
        }
        strString += "\n========================== BufferingPipe ======================";
        return strString;
    }

}
