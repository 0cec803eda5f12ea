/*
 * Network passes the request's hashCode as the id, so both calls for one request carry the same
 * number.
 */
package com.samsung.scsp.framework.core.listeners;

/**
 * Told when a request (by its id) starts and when it is closed, however it ends.
 */
public interface NetworkStatusListener {
    void onStarted(int id);

    void onClosed(int id);
}
