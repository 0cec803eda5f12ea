/*
 * Declares reading and setting whether the user has accepted the voice service's terms of service.
 */
package com.belviren.core.facade.terms;

/**
 * Whether the user accepted the voice service's terms of service.
 */
public interface ITermsManager {
    boolean isTOSAccepted();

    void setTOSAccepted(boolean accepted);
}
