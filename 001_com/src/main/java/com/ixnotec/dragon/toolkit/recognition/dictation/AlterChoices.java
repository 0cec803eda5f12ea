/*
 * Indexed list of choices for one range; choose applies the chosen one to the buffer the list came
 * from.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * The choices for a range of a {@link DictationEditBuffer}; choosing one replaces the range.
 */
public interface AlterChoices {

    void choose(int index);

    AlterChoice getChoiceAt(int index);

    int size();

    String[] toStringArray();
}
