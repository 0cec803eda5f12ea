/*
 * Declares the two no-argument operations an implementer provides to request a new connection and
 * to stop it.
 */
package com.samsung.android.hostmanager.external;

public interface IConnectionManager {
    void requestNewConnection();
    void stopConnetion();
}
