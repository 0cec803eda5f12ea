/*
 * Common view of edit-buffer items: each reports its kind from Type and its length, and renders as
 * text.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * One item of a {@link DictationEditBuffer}: a recognized token, a typed word or a white space.
 */
public interface EditorItem {

    enum Type {
        TOKEN,
        WORD,
        WHITE_SPACE
    }

    Type getType();

    int length();

    String toString();
}
