/*
 * Holds a buffer and, after parse, the interpretation set that ResultReader extracted from it.
 * getResult simply returns the last stored value.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationSet;

/**
 * Parses an XML interpretation result; {@link #getResult()} is null before {@link #parse()} and
 * when the result holds no interpretation.
 */
public final class InterpretationParser {
    private final byte[] buffer;
    private InterpretationSet result;

    public InterpretationParser(byte[] buffer) {
        this.buffer = buffer;
    }

    public final void parse() throws Exception {
        // Each call reparses the whole buffer and replaces the stored result; if read throws, the
        // assignment never happens and the earlier result stays.
        result = ResultReader.read(buffer).getInterpretationSet();
    }

    public final InterpretationSet getResult() {
        return result;
    }
}
