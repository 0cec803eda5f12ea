/*
 * Common lifecycle for discovery back ends: initialize, start and stop discovery, terminate.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.scanner;

public interface Scanner {
    void initialize();

    boolean startDiscovery();

    boolean stopDiscovery();

    void terminate();
}
