package com.ixnotec.dragon.toolkit.audio.util;

/**
 * STAND-IN for the native Speex encoder and its voice activity detection (a native library this
 * machine lacks). It does not compress: encode() returns the samples as little-endian bytes. Its
 * detection is a plain energy test: a chunk whose mean absolute sample exceeds 1000 is speech;
 * the first speech chunk after silence is marked SPEECH_BEGIN (1), and after speech, the
 * vadEndThreshold-th silent chunk in a row is marked SPEECH_END (2). With vadEndLength 0 no
 * detection is done.
 */
public class SpeexEncoder {
    private final boolean vad;
    private final int endThreshold;
    private boolean inSpeech;
    private int silentChunks;
    private int lastEvent;

    public SpeexEncoder(int complexity, int quality, int vadHistoryLength, int vadBeginLength,
            int vadBeginThreshold, int vadBeginDelay, int vadEndLength, int vadEndThreshold,
            int vadInterSpeechLength) {
        this.vad = vadEndLength > 0;
        this.endThreshold = Math.max(1, vadEndThreshold);
    }

    public byte[] encode(short[] samples) {
        byte[] out = new byte[samples.length * 2];
        long energy = 0;
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
            energy += Math.abs(samples[i]);
        }
        lastEvent = 0;
        if (vad) {
            boolean speech = samples.length > 0 && energy / samples.length > 1000;
            if (speech) {
                silentChunks = 0;
                if (!inSpeech) {
                    inSpeech = true;
                    lastEvent = 1;
                }
            } else if (inSpeech && ++silentChunks >= endThreshold) {
                inSpeech = false;
                lastEvent = 2;
            }
        }
        return out;
    }

    /**
     * The speech event of the chunk last encoded.
     */
    public int getSpeechEvent() {
        return lastEvent;
    }

    public void release() {
    }
}
