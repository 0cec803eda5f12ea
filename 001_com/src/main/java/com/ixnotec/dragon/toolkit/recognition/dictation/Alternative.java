/*
 * One alternative wording, read as an indexed sequence of tokens.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * One alternative wording for a time range of a {@link DictationResult}.
 */
public interface Alternative {

    int size();

    Token tokenAt(int i);

    String toString();
}
