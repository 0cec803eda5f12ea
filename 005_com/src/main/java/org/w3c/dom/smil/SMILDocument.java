package org.w3c.dom.smil;

import org.w3c.dom.Document;

/**
 * A SMIL presentation.
 */
public interface SMILDocument extends Document {
    /**
     * The body element, which holds one par element per slide.
     */
    SMILElement getBody();
}
