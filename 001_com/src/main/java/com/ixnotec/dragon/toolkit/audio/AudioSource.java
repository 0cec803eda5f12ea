/*
 * Producer side of the chain. A source queues chunks for a connected sink, tells the sink they
 * exist, and hands them out one at a time through getAudioChunkForSink. The connect and disconnect
 * hooks are driven by AudioSink rather than called directly.
 */
package com.ixnotec.dragon.toolkit.audio;

import java.util.List;

/**
 * Produces audio chunks for the sinks connected to it. A sink is told when chunks are available
 * and then pulls them.
 */
public abstract class AudioSource<AudioChunkType extends AbstractAudioChunk> {

    public abstract AudioType getAudioType();

    /**
     * False once the source is closed and will produce nothing more.
     */
    public abstract boolean isActive();

    public abstract int getChunksAvailableForSink(AudioSink<AudioChunkType> sink);

    /**
     * The next chunk for the sink, or null if none is waiting.
     */
    public abstract AudioChunkType getAudioChunkForSink(AudioSink<AudioChunkType> sink);

    /**
     * Moves every chunk waiting for the sink into out, oldest first.
     */
    public void getAllAudioChunksForSink(AudioSink<AudioChunkType> sink, List<AudioChunkType> out) {
        AudioChunkType chunk;
        // Loops until the source returns null, so it drains everything queued at call time. out is
        // appended to and never cleared here.
        while ((chunk = getAudioChunkForSink(sink)) != null) {
            out.add(chunk);
        }
    }

    protected abstract void audioSinkConnected(AudioSink<AudioChunkType> sink);

    protected abstract void audioSinkDisconnected(AudioSink<AudioChunkType> sink);
}
