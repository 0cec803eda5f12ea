/*
 * Defines the abstract shape of a dictation result and renders it to JSON through JSONCompliant.
 * Callers read hypotheses by index from 0 to size() - 1 and ask for alternatives over a start/end
 * time range. Later results are folded in with append or merge, merge taking a millisecond window.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import java.util.Map;

/**
 * The result of a dictation: its sentences (best first), alternatives by time range and the
 * extra information the server sent with it.
 */
public abstract class DictationResult implements JSONCompliant {

    public abstract int size();

    public abstract Sentence sentenceAt(int i);

    public abstract Alternatives getAlternatives(long start, long end);

    public abstract Map<String, String> getExtraInformation();

    public abstract void append(DictationResult newDR);

    public abstract void merge(DictationResult newDR, long startTimeMs, long endTimeMs);
}
