package org.w3c.dom.smil;

/**
 * A media element (text, img, video, audio, ref) of a slide.
 */
public interface SMILMediaElement extends SMILElement {
    /**
     * The media's source: the Content-Location or Content-ID of its message part.
     */
    String getSrc();
}
