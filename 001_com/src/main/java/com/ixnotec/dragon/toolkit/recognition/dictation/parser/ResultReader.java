/*
 * Runs a fresh SAX parse of an XML buffer with a ResultParser as the event handler. It hands that
 * handler back as a ResultSource, from which callers pick either the sentences or the
 * interpretations.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.edit.MultiSentenceResult;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationSet;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML result buffer with a {@link ResultParser}.
 */
public final class ResultReader {

    /**
     * What an XML result holds once read: its sentences and its interpretations.
     */
    public interface ResultSource {

        MultiSentenceResult getSentenceResult();

        InterpretationSet getInterpretationSet();
    }

    private ResultReader() {
    }

    /**
     * Parses the buffer (namespace aware, so the handler sees local names). A malformed buffer
     * throws.
     */
    public static ResultSource read(byte[] buffer) throws Exception {
        // A new factory and parser per call, so concurrent or repeated reads share no parser
        // state.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        ResultParser handler = new ResultParser();
        parser.parse(new ByteArrayInputStream(buffer), handler);
        // The handler itself is returned, so the ResultSource getters answer from what it
        // collected during parse; this compiles only because ResultParser implements ResultSource.
        return handler;
    }
}
