/*
 * A static helper turns a byte range into a String with a named charset. It converts the checked
 * UnsupportedEncodingException into an unchecked IllegalArgumentException, so parsers calling it
 * need not declare it.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the text fields of dictation result buffers.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /**
     * Decodes length bytes from offset with the named charset. An unknown charset throws
     * IllegalArgumentException.
     */
    public static String decode(byte[] buffer, int offset, int length, String charsetName) {
        try {
            // An offset and length running past the array raise IndexOutOfBoundsException from
            // this constructor, which passes through unwrapped.
            return new String(buffer, offset, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported charset " + charsetName, e);
        }
    }
}
