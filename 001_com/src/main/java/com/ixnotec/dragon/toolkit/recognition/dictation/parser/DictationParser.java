/*
 * Contract for turning one result buffer into a MultiSentenceResult; an implementation may throw
 * on malformed input.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.edit.MultiSentenceResult;

/**
 * Turns one dictation result buffer into sentences.
 */
public interface DictationParser {

    MultiSentenceResult parse() throws Exception;
}
