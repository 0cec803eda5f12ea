/*
 * A hypothesis read by index from 0 to size() - 1, carrying its own score and time span.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * One hypothesis of a {@link DictationResult}: an ordered list of tokens.
 */
public interface Sentence {

    double getConfidenceScore();

    long getStartTime();

    long getEndTime();

    int size();

    Token tokenAt(int i);

    String toString();
}
