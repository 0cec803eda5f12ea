/*
 * Immutable value pairing an encoding with a sample rate, used to convert between sample counts
 * and milliseconds. It compares by value, so a newly built equal instance matches the constants.
 */
package com.ixnotec.dragon.toolkit.audio;

/**
 * Encoding and sample rate of audio.
 */
public final class AudioType {

    public enum Encoding {
        PCM_16,
        SPEEX,
        UNKNOWN
    }

    public static final AudioType PCM_16k = new AudioType(Encoding.PCM_16, 16000);
    public static final AudioType PCM_22k = new AudioType(Encoding.PCM_16, 22050);
    public static final AudioType SPEEX_WB = new AudioType(Encoding.SPEEX, 16000);
    public static final AudioType UNKNOWN = new AudioType(Encoding.UNKNOWN, 0);

    public final Encoding encoding;
    public final int frequency;

    public AudioType(Encoding encoding, int frequency) {
        this.encoding = encoding;
        this.frequency = frequency;
    }

    /**
     * Milliseconds that sampleCount samples last; 0 for an unknown rate.
     */
    public int getDuration(int sampleCount) {
        // Multiplies in long so large counts do not overflow, then truncates. For example, 320
        // samples at 16000 Hz give 20 ms, 441 at 22050 give 20 ms, and 100 at 16000 give 6 ms.
        return frequency == 0 ? 0 : (int) (sampleCount * 1000L / frequency);
    }

    /**
     * Samples in durationMs milliseconds.
     */
    public int getSampleCount(int durationMs) {
        // Widened to long before multiplying, so 20 ms at 16000 Hz gives 320 samples. A rate of 0
        // gives 0 without any division.
        return (int) ((long) durationMs * frequency / 1000);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioType)) {
            return false;
        }
        AudioType other = (AudioType) o;
        return encoding == other.encoding && frequency == other.frequency;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal types hash alike.
        return encoding.hashCode() * 31 + frequency;
    }

    @Override
    public String toString() {
        return encoding + "@" + frequency;
    }
}
