/*
 * Reads the buffer as XML through ResultReader and keeps only the sentence result, dropping any
 * interpretations; it is the XML counterpart of BinaryDictationParser.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.edit.MultiSentenceResult;

/**
 * Parses an XML dictation result.
 */
public final class XmlDictationParser implements DictationParser {
    private final byte[] buffer;

    public XmlDictationParser(byte[] buffer) {
        this.buffer = buffer;
    }

    @Override
    public final MultiSentenceResult parse() throws Exception {
        return ResultReader.read(buffer).getSentenceResult();
    }
}
