/*
 * Buffers audio chunks from an upstream source and passes them on two chunks behind.
 * chunksAvailable drains the source and wraps each chunk with a start and end time. Those times
 * come from a running clock that starts at the constructor value and advances by each chunk's
 * duration. Wrapped chunks go into a list capped at eight. getAudioChunk releases the oldest entry
 * only while three or more are held, and remembers it for getRecentTimeStamp. connectAudioSource
 * empties the list and records the source's audio type, which each chunk wrapped afterwards
 * carries.
 */
package com.samsung.accessory.savmprovider.converter.audiorecognizer;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SingleSinkPipe;
import com.samsung.accessory.savmprovider.converter.common.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BufferingPipe<AudioChunkType extends AbstractAudioChunk> extends SingleSinkPipe<AudioChunkType, AudioChunkType> {
    /**
     * Audio chunk that also records the span it covers on the pipe's running clock.
     */
    private class CustomAudioChunk extends AudioChunk {
        public long mEndTimeStamp;
        public long mTimeStamp;

        public CustomAudioChunk(AudioType audiotype, byte[] chunk, int chunkdur) {
            super(audiotype, chunk, chunkdur);
        }

        public void setTimeStamp(long timestamp, int chunkdur) {
            this.mTimeStamp = timestamp;
            // The end is the start plus the duration, so timestamp 1000 with duration 20 covers
            // 1000 to 1020.
            this.mEndTimeStamp = this.mTimeStamp + ((long) chunkdur);
        }
    }

    /**
     * Upper bound on buffered chunks. Past it the oldest is discarded even if it was never handed
     * out.
     */
    private static final int BUFFER_SIZE = 8;
    private static final int SEND_BUFFER_SIZE = 3;
    private static final String TAG = BufferingPipe.class.getSimpleName();
    private AudioType mAudioType = AudioType.UNKNOWN;
    private final List<CustomAudioChunk> mBuffer = new LinkedList();
    private CustomAudioChunk mRecentChunk = null;
    /**
     * Running clock holding the start time for the next wrapped chunk, which equals the end of the
     * newest chunk received so far.
     */
    private long mTimeStamp;
    /**
     * Reused on every drain to collect chunks from the source, and emptied afterwards.
     */
    private final ArrayList<AudioChunkType> mTempBuffer = new ArrayList();

    public BufferingPipe(long timestamp) {
        this.mTimeStamp = timestamp;
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        // Holding back the two newest chunks means this path never shrinks the list below two.
        // With three buffered, the first call returns the oldest and the next returns null.
        CustomAudioChunk audiochunk = SEND_BUFFER_SIZE <= this.mBuffer.size() ? this.mBuffer.remove(0) : null;
        if (audiochunk != null) {
            this.mRecentChunk = audiochunk;
        }
        return (AudioChunkType) audiochunk;
    }

    protected void chunksAvailable(AudioSource<AudioChunkType> src, AudioSink<AudioChunkType> sink) {
        this.mTempBuffer.ensureCapacity(src.getChunksAvailableForSink(sink));
        src.getAllAudioChunksForSink(sink, this.mTempBuffer);
        Iterator iterator = this.mTempBuffer.iterator();
        while (iterator.hasNext()) {
            AudioChunkType chunk = (AudioChunkType) iterator.next();
            CustomAudioChunk customChunk = new CustomAudioChunk(this.mAudioType, chunk.audioBytes, chunk.audioDuration);
            customChunk.setTimeStamp(this.mTimeStamp, chunk.audioDuration);
            // Timestamps stay contiguous: three chunks of 20 starting at 1000 get 1000, 1020 and
            // 1040, and the clock ends at 1060.
            this.mTimeStamp += (long) chunk.audioDuration;
            this.mBuffer.add(customChunk);
            // A ninth chunk pushes out the first. Its audio is lost, but the clock has already
            // moved past it, so later timestamps do not shift.
            if (BUFFER_SIZE < this.mBuffer.size()) {
                this.mBuffer.remove(0);
            }
        }
        this.mTempBuffer.clear();
        // Downstream is notified once, after the whole batch has been buffered.
        notifyChunksAvailable();
    }

    /**
     * Includes the two held-back chunks, so the total can exceed what getAudioChunk will currently
     * release.
     */
    public long getChunksDuration() {
        long duration = 0;
        for (CustomAudioChunk chunk : this.mBuffer) {
            duration += (long) chunk.audioDuration;
        }
        return duration;
    }

    public long getFirstChunkTimeStamp() {
        if (this.mBuffer.size() <= 0) {
            Utils.log(TAG, "= buffer size is 0 in getFirstChunkTimeStamp, use _timeStamp");
            // With nothing buffered, the running clock is returned instead. That is the end of the
            // last chunk received, or the constructor value if none has arrived.
            return this.mTimeStamp;
        }
        return this.mBuffer.get(0).mTimeStamp;
    }

    public void connectAudioSource(AudioSource<AudioChunkType> source) {
        // Clears buffered chunks but leaves the running clock and the last handed-out chunk
        // unchanged.
        this.mBuffer.clear();
        this.mAudioType = source.getAudioType();
        super.connectAudioSource((AudioSource) source);
    }

    protected void framesDropped(AudioSource<AudioChunkType> src, AudioSink<AudioChunkType> sink) {
        notifyFramesDropped();
    }

    protected void sourceClosed(AudioSource<AudioChunkType> src, AudioSink<AudioChunkType> sink) {
        notifySourceClosed();
    }

    public AudioType getAudioType() {
        return this.mAudioType;
    }

    public boolean isActive() {
        return isSourceActive();
    }

    public int getChunksAvailable() {
        // A chunk is only handed out while at least SEND_BUFFER_SIZE chunks are buffered
        int count = this.mBuffer.size() - 2;
        // Counts the chunks above the two held back, clamped at zero: 5 buffered gives 3, and 1
        // buffered gives 0.
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    public long getRecentTimeStamp() {
        // Stays -1 until the first chunk has been handed out.
        return this.mRecentChunk == null ? -1 : this.mRecentChunk.mTimeStamp;
    }

    public String toString() {
        // Prints at most the three oldest buffered chunks between banner lines.
        int size = SEND_BUFFER_SIZE;
        String THIS_LINE = "========================== BufferingPipe ======================";
        if (this.mBuffer.size() < SEND_BUFFER_SIZE) {
            size = this.mBuffer.size();
        }
        for (int i = 0; i < size; i++) {
            THIS_LINE = new StringBuilder(String.valueOf(THIS_LINE)).append("\n").append(this.mBuffer.get(i).toString()).toString();
        }
        return new StringBuilder(String.valueOf(THIS_LINE)).append("\n========================== BufferingPipe ======================").toString();
    }
}
