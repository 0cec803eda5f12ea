/*
 * Extends EditorItem with a recognized word's timing and confidence, plus one boolean spacing
 * directive for each side of the token.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 * A recognized word of a {@link Sentence}, with its times (ms into the sent audio) and confidence.
 */
public interface Token extends EditorItem {

    double getConfidenceScore();

    long getStartTime();

    long getEndTime();

    boolean hasNoSpaceBeforeDirective();

    boolean hasNoSpaceAfterDirective();
}
