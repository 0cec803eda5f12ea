/*
 * Stage that pulls PCM chunks from its source and encodes each one through a SpeexEncoder. For
 * each input it queues a new chunk with the encoded bytes, the input's duration and timestamp, and
 * the speech event the encoder reports right after that encode. It always reports SPEEX_WB as its
 * type whatever the input is. Upstream drop and close events pass on unchanged. After release,
 * input is still drained but discarded.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.util.SpeexEncoder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Encodes 16 kHz PCM chunks into wide-band Speex chunks with the native encoder. Built with VAD
 * parameters, it also marks the chunks where the encoder's voice activity detection finds speech
 * starting or ending (see {@link EndPointerPipe}).
 */
public class SpeexEncoderPipe extends SingleSinkPipe<AudioChunk, AudioChunk> {
    /**
     * Not final because release sets it to null, and null is what stops encoding in
     * chunksAvailable.
     */
    private SpeexEncoder encoder;
    private final List<AudioChunk> encoded = new LinkedList<AudioChunk>();
    private final ArrayList<AudioChunk> input = new ArrayList<AudioChunk>();

    /**
     * Encoding only, without voice activity detection.
     */
    public SpeexEncoderPipe() {
        // Passes zero for the complexity, the quality and every detection setting.
        this(0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public SpeexEncoderPipe(int complexity, int quality, int vadHistoryLength, int vadBeginLength,
            int vadBeginThreshold, int vadBeginDelay, int vadEndLength, int vadEndThreshold,
            int vadInterSpeechLength) {
        encoder = new SpeexEncoder(complexity, quality, vadHistoryLength, vadBeginLength, vadBeginThreshold,
                vadBeginDelay, vadEndLength, vadEndThreshold, vadInterSpeechLength);
    }

    @Override
    protected AudioChunk getAudioChunk() {
        return encoded.isEmpty() ? null : encoded.remove(0);
    }

    @Override
    public int getChunksAvailable() {
        return encoded.size();
    }

    @Override
    public AudioType getAudioType() {
        return AudioType.SPEEX_WB;
    }

    @Override
    public boolean isActive() {
        return isSourceActive() || !encoded.isEmpty();
    }

    @Override
    protected void chunksAvailable(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink) {
        source.getAllAudioChunksForSink(sink, input);
        // After release the chunks are still pulled from the source, but no output is made for
        // them.
        if (encoder != null) {
            for (AudioChunk chunk : input) {
                byte[] bytes = encoder.encode(chunk.audioShorts);
                // The speech event is read right after each encode, so it belongs to the chunk
                // just encoded.
                encoded.add(new AudioChunk(AudioType.SPEEX_WB, bytes, chunk.audioDuration, chunk.audioTimestamp,
                        encoder.getSpeechEvent()));
            }
        }
        // Cleared in every case, including after release, so the reused buffer does not grow.
        input.clear();
        // Notifies even when nothing new was queued; the sink then finds no chunk to read.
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

    /**
     * Frees the native encoder; chunks arriving afterwards are dropped.
     */
    public void release() {
        // The null check makes a second call do nothing.
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }
}
