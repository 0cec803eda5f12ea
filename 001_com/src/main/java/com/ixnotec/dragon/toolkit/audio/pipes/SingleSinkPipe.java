/*
 * Base for stages that are both sink and source. An inner AudioSink reads the upstream source and
 * forwards its three callbacks to the pipe's abstract methods. The pipe itself, as a
 * SingleSinkSource, serves one downstream sink. A subclass reads its input in chunksAvailable,
 * queues its output, and calls the notify methods to pass events on.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;

/**
 * Reads chunks from one source, turns them into chunks of its own and feeds one sink.
 */
public abstract class SingleSinkPipe<InputChunkType extends AbstractAudioChunk, OutputChunkType extends AbstractAudioChunk>
        extends SingleSinkSource<OutputChunkType> {

    /**
     * The callbacks receive this inner sink object. Subclasses must pass it to
     * getAllAudioChunksForSink, because the upstream source only serves the sink registered with
     * it, not the pipe.
     */
    private final AudioSink<InputChunkType> input = new AudioSink<InputChunkType>() {
        @Override
        public void chunksAvailable(AudioSource<InputChunkType> source) {
            SingleSinkPipe.this.chunksAvailable(source, this);
        }

        @Override
        public void framesDropped(AudioSource<InputChunkType> source) {
            SingleSinkPipe.this.framesDropped(source, this);
        }

        @Override
        public void sourceClosed(AudioSource<InputChunkType> source) {
            SingleSinkPipe.this.sourceClosed(source, this);
        }
    };

    public void connectAudioSource(AudioSource<InputChunkType> source) {
        // Connecting may call chunksAvailable at once if the source already holds chunks, so
        // subclass state must be ready before this call.
        input.connectAudioSource(source);
    }

    public AudioSource<InputChunkType> disconnectAudioSource() {
        return input.disconnectAudioSource();
    }

    public AudioSource<InputChunkType> getConnectedSource() {
        return input.getConnectedSource();
    }

    protected boolean isSourceActive() {
        return input.isSourceActive();
    }

    protected abstract void chunksAvailable(AudioSource<InputChunkType> source, AudioSink<InputChunkType> sink);

    protected abstract void framesDropped(AudioSource<InputChunkType> source, AudioSink<InputChunkType> sink);

    protected abstract void sourceClosed(AudioSource<InputChunkType> source, AudioSink<InputChunkType> sink);
}
