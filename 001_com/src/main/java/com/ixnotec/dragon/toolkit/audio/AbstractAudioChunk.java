/*
 * Holds one immutable piece of audio as it moves between sources, pipes and sinks: PCM samples or
 * encoded bytes, a start time, a duration and the end time derived from them, plus a speech mark
 * that later stages read. The shown AudioChunk constructors fill exactly one of the two arrays and
 * leave the other null.
 */
package com.ixnotec.dragon.toolkit.audio;

/**
 * A piece of audio: PCM samples (audioShorts) or encoded bytes (audioBytes), its duration and
 * start time in ms, and the speech event an end-pointer found in it.
 */
public abstract class AbstractAudioChunk {

    /** No speech boundary in this chunk. */
    public static final int SPEECH_NONE = 0;
    /** Speech starts in this chunk. */
    public static final int SPEECH_BEGIN = 1;
    /** Speech ends in this chunk. */
    public static final int SPEECH_END = 2;

    public final AudioType audioType;
    /**
     * The arrays are stored as given, not copied, so a caller that reuses its buffer after
     * building a chunk changes the chunk's contents too.
     */
    public final short[] audioShorts;
    public final byte[] audioBytes;
    public final int audioDuration;
    public final long audioTimestamp;
    public final long audioEndTimestamp;
    public final int audioSpeechEvent;

    protected AbstractAudioChunk(AudioType audioType, short[] audioShorts, byte[] audioBytes, int audioDuration,
            long audioTimestamp, int audioSpeechEvent) {
        this.audioType = audioType;
        this.audioShorts = audioShorts;
        this.audioBytes = audioBytes;
        this.audioDuration = audioDuration;
        this.audioTimestamp = audioTimestamp;
        // Derived once from the start and the duration, both in ms. For example, a chunk at 1000
        // ms lasting 20 ms ends at 1020 ms.
        this.audioEndTimestamp = audioTimestamp + audioDuration;
        // Holds one of SPEECH_NONE, SPEECH_BEGIN or SPEECH_END; EndPointerPipe turns BEGIN and END
        // into listener calls.
        this.audioSpeechEvent = audioSpeechEvent;
    }

    @Override
    public String toString() {
        return audioType + " " + audioTimestamp + "-" + audioEndTimestamp;
    }
}
