/*
 * Pass-through stage that pulls every available chunk from its source and queues it unchanged for
 * its own sink. For each chunk marked SPEECH_BEGIN or SPEECH_END it calls the listener. The
 * listener runs before the downstream sink is notified, so boundaries are reported before the
 * chunks carrying them are read further on. The audio type is whatever the connected source
 * reports, or UNKNOWN with none.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Passes chunks through unchanged and tells the listener where the speech marks of the chunks
 * (set by the encoder's voice activity detection) put the start and the end of speech.
 */
public class EndPointerPipe extends SingleSinkPipe<AudioChunk, AudioChunk> {
    private final SpeechDetectionListener listener;
    /**
     * Output queue for the downstream sink, drained from the front by getAudioChunk.
     */
    private final List<AudioChunk> chunks = new LinkedList<AudioChunk>();
    /**
     * Reused read buffer for the upstream source, emptied after every batch.
     */
    private final ArrayList<AudioChunk> input = new ArrayList<AudioChunk>();

    public EndPointerPipe(SpeechDetectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected AudioChunk getAudioChunk() {
        return chunks.isEmpty() ? null : chunks.remove(0);
    }

    @Override
    public int getChunksAvailable() {
        return chunks.size();
    }

    @Override
    public AudioType getAudioType() {
        AudioSource<AudioChunk> source = getConnectedSource();
        return source == null ? AudioType.UNKNOWN : source.getAudioType();
    }

    @Override
    public boolean isActive() {
        // Stays active after the source closes until the queue is drained, so a downstream reader
        // can still collect the last chunks.
        return isSourceActive() || !chunks.isEmpty();
    }

    @Override
    protected void chunksAvailable(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        source.getAllAudioChunksForSink(sink, input);
        // The batch is copied so the shared input buffer is emptied before any listener call runs,
        // and the loop walks only this batch.
        ArrayList<AudioChunk> received = new ArrayList<AudioChunk>(input);
        input.clear();
        chunks.addAll(received);
        // Events fire in chunk order: two marked chunks in one batch give two calls, and
        // SPEECH_NONE chunks give none.
        for (AudioChunk chunk : received) {
            if (chunk.audioSpeechEvent == AbstractAudioChunk.SPEECH_BEGIN) {
                listener.onStartOfSpeech();
            } else if (chunk.audioSpeechEvent == AbstractAudioChunk.SPEECH_END) {
                listener.onEndOfSpeech();
            }
        }
        notifyChunksAvailable();
    }

    @Override
    protected void framesDropped(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        notifyFramesDropped();
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        notifySourceClosed();
    }
}
