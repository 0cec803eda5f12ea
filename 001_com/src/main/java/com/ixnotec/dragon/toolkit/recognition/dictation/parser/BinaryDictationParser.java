/*
 * Reads the buffer front to back through one ByteBuffer, whose position is the only state. parse
 * therefore consumes it, and a second call on the same instance starts where the first ended.
 * Tokens are built into TokenSentence objects one sentence at a time, and the extra-information
 * map is read last. Any read past the end surfaces as BufferUnderflowException.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.edit.MultiSentenceResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.TextCodec;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.TokenSentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.WordToken;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a binary dictation result (big-endian): int32 sentence count; per sentence a float64
 * confidence and an int32 token count; per token int32 start ms, int32 end ms, float64
 * confidence and the UTF-8 text (int16 length, bytes); then an int32 count of extra entries,
 * each a key and a value written as texts. A truncated buffer throws.
 */
public final class BinaryDictationParser implements DictationParser {
    private final ByteBuffer buffer;

    public BinaryDictationParser(byte[] buffer) {
        this.buffer = ByteBuffer.wrap(buffer);
    }

    private String readText() {
        // The mask reads the int16 length as unsigned, 0 to 65535; e.g. bytes 0x80 0x00 give
        // 32768, not -32768.
        int length = buffer.getShort() & 0xFFFF;
        // Checked before decoding, so a short buffer fails as an underflow like every other read,
        // not as an index error from the String constructor.
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        // wrap gives a backing array at offset 0, so the position indexes that array directly.
        // Decoding from the array does not advance the buffer, so the position is moved past the
        // text by hand.
        String text = TextCodec.decode(buffer.array(), buffer.position(), length, "UTF-8");
        buffer.position(buffer.position() + length);
        return text;
    }

    @Override
    public final MultiSentenceResult parse() {
        int sentenceCount = buffer.getInt();
        ArrayList<TokenSentence> sentences = new ArrayList<TokenSentence>();
        for (int i = 0; i < sentenceCount; i++) {
            TokenSentence sentence = new TokenSentence();
            sentence.setConfidence(buffer.getDouble());
            int tokenCount = buffer.getInt();
            for (int j = 0; j < tokenCount; j++) {
                // Times are read as signed int32 and widened to long.
                long start = buffer.getInt();
                long end = buffer.getInt();
                double confidence = buffer.getDouble();
                sentence.addToken(new WordToken(readText(), start, end, confidence));
            }
            sentences.add(sentence);
        }
        Map<String, String> extra = new HashMap<String, String>();
        // The extra section is optional: fewer than 4 bytes left after the sentences give an empty
        // map.
        if (buffer.remaining() >= 4) {
            int extraCount = buffer.getInt();
            for (int i = 0; i < extraCount; i++) {
                // Java evaluates arguments left to right, so the first text read is the key; a
                // repeated key keeps its last value.
                extra.put(readText(), readText());
            }
        }
        return new MultiSentenceResult(sentences, extra);
    }
}
