/*
 * Source that serves exactly one registered sink: requests from any other sink get 0 or null, and
 * events go only to that sink. Subclasses supply their queue through getAudioChunk and
 * getChunksAvailable and announce new data with the notify methods.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;

/**
 * A source that feeds one sink at a time; connecting a second sink replaces the first.
 */
public abstract class SingleSinkSource<AudioChunkType extends AbstractAudioChunk> extends AudioSource<AudioChunkType> {
    private AudioSink<AudioChunkType> sink;

    protected abstract AudioChunkType getAudioChunk();

    public abstract int getChunksAvailable();

    @Override
    public int getChunksAvailableForSink(AudioSink<AudioChunkType> sink) {
        // The check is by identity, so a sink that was replaced sees no chunks even if it still
        // holds a reference to this source.
        return sink == this.sink ? getChunksAvailable() : 0;
    }

    @Override
    public AudioChunkType getAudioChunkForSink(AudioSink<AudioChunkType> sink) {
        return sink == this.sink ? getAudioChunk() : null;
    }

    @Override
    protected void audioSinkConnected(AudioSink<AudioChunkType> sink) {
        // The displaced sink's disconnectAudioSource calls back audioSinkDisconnected, which
        // clears this.sink before the new sink is stored on the next line.
        if (this.sink != null && this.sink != sink) {
            this.sink.disconnectAudioSource();
        }
        this.sink = sink;
    }

    @Override
    protected void audioSinkDisconnected(AudioSink<AudioChunkType> sink) {
        // Only the current sink can clear the field, so a replaced sink that disconnects late
        // leaves the new one in place.
        if (this.sink == sink) {
            this.sink = null;
        }
    }

    protected AudioSink<AudioChunkType> getConnectedSink() {
        return sink;
    }

    protected void notifyChunksAvailable() {
        // With no sink connected the event is dropped. Queued chunks stay, and
        // AudioSink.connectAudioSource announces them to the next sink.
        if (sink != null) {
            sink.chunksAvailable(this);
        }
    }

    protected void notifyFramesDropped() {
        if (sink != null) {
            sink.framesDropped(this);
        }
    }

    protected void notifySourceClosed() {
        if (sink != null) {
            sink.sourceClosed(this);
        }
    }
}
