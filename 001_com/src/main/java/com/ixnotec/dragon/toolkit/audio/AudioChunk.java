/*
 * Concrete chunk built in one of two ways: from PCM samples, whose duration comes from the type's
 * sample rate, or from encoded bytes with an explicit duration, timestamp and speech mark.
 */
package com.ixnotec.dragon.toolkit.audio;

/**
 * A chunk of PCM samples or of encoded audio.
 */
public class AudioChunk extends AbstractAudioChunk {

    public AudioChunk(AudioType audioType, short[] audioShorts) {
        this(audioType, audioShorts, 0);
    }

    /**
     * PCM samples starting at timestamp ms; the duration follows from the sample rate.
     */
    public AudioChunk(AudioType audioType, short[] audioShorts, long timestamp) {
        // The duration follows from the sample count, e.g. 320 samples of PCM_16k give 20 ms. The
        // speech mark is always SPEECH_NONE here and audioBytes stays null.
        super(audioType, audioShorts, null, audioType.getDuration(audioShorts.length), timestamp, SPEECH_NONE);
    }

    /**
     * Encoded audio lasting duration ms.
     */
    public AudioChunk(AudioType audioType, byte[] audioBytes, int duration) {
        this(audioType, audioBytes, duration, 0, SPEECH_NONE);
    }

    public AudioChunk(AudioType audioType, byte[] audioBytes, int duration, long timestamp, int speechEvent) {
        // audioShorts stays null. SpeexEncoderPipe builds its output through this constructor,
        // carrying over the input chunk's duration and timestamp.
        super(audioType, null, audioBytes, duration, timestamp, speechEvent);
    }
}
