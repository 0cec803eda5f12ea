/*
 * Indexed list of Alternative wordings for one time range of a result.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * The alternatives found for a time range of a {@link DictationResult}.
 */
public interface Alternatives {

    int size();

    Alternative getAlternativeAt(int index);
}
