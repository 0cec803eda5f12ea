/*
 * Contract for an editable text buffer built from dictation results. Results arrive as bytes
 * through append or merge, and positions and lengths are long values. The text is edited by
 * insert, delete, replace or update. getChoices returns the alternatives for a range, and
 * AlterChoices.choose applies one of them.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * Editable text made from dictation results, keeping the recognized tokens and their alternatives.
 */
public interface DictationEditBuffer {

    void append(byte[] newDR) throws IllegalArgumentException;

    void delete(long position) throws IndexOutOfBoundsException;

    void delete(long start, long length) throws IndexOutOfBoundsException, IllegalArgumentException;

    AlterChoices getChoices(long start, long length) throws IndexOutOfBoundsException, IllegalArgumentException;

    EditorItem[] getItems();

    void insert(long position, char c) throws IndexOutOfBoundsException;

    void insert(long position, String s) throws IndexOutOfBoundsException;

    long length();

    /**
     * Like append it declares only IllegalArgumentException, although it also takes a start and
     * length.
     */
    void merge(byte[] result, long start, long length) throws IllegalArgumentException;

    void replace(long start, long length, String s) throws IndexOutOfBoundsException;

    void update(String text) throws IllegalArgumentException;
}
