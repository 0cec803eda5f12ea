/*
 * Read-only view of one replacement choice as an indexed sequence of editor items plus its text.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * One choice that can replace a range of a {@link DictationEditBuffer}.
 */
public interface AlterChoice {

    int size();

    EditorItem editorItemAt(int i);

    String toString();
}
