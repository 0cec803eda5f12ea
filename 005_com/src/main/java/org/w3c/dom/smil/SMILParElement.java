package org.w3c.dom.smil;

/**
 * A par element: media shown together, one slide.
 */
public interface SMILParElement extends SMILElement {
}
