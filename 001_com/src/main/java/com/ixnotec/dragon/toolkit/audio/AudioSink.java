/*
 * Base for consumers in a notify-then-pull audio chain. A sink holds at most one source and
 * registers itself with it. The source then calls chunksAvailable, framesDropped or sourceClosed,
 * and the sink pulls the queued chunks through the source's getters.
 */
package com.ixnotec.dragon.toolkit.audio;

/**
 * Consumes the chunks of one connected source.
 */
public abstract class AudioSink<AudioChunkType extends AbstractAudioChunk> {
    private AudioSource<AudioChunkType> source;

    /**
     * Connects to source, leaving any source connected before. If the source already holds
     * chunks, chunksAvailable follows.
     */
    public void connectAudioSource(AudioSource<AudioChunkType> source) {
        // Disconnecting first keeps the sink registered with at most one source and lets the old
        // source forget it.
        disconnectAudioSource();
        this.source = source;
        source.audioSinkConnected(this);
        // Chunks queued before the connection would otherwise wait for the source's next
        // notification, so they are announced at once.
        if (source.getChunksAvailableForSink(this) > 0) {
            chunksAvailable(source);
        }
    }

    /**
     * Returns the source that was connected, or null.
     */
    public AudioSource<AudioChunkType> disconnectAudioSource() {
        AudioSource<AudioChunkType> old = source;
        // The field is cleared before the source is told, so anything the source does in
        // audioSinkDisconnected sees this sink as already detached.
        source = null;
        if (old != null) {
            old.audioSinkDisconnected(this);
        }
        return old;
    }

    public AudioSource<AudioChunkType> getConnectedSource() {
        return source;
    }

    public boolean isSourceActive() {
        return source != null && source.isActive();
    }

    public abstract void chunksAvailable(AudioSource<AudioChunkType> source);

    public abstract void framesDropped(AudioSource<AudioChunkType> source);

    public abstract void sourceClosed(AudioSource<AudioChunkType> source);
}
