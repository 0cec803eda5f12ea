/*
 * Implementers receive connecting, connected and disconnected calls for a connection, plus an
 * error type through onErrorOccured.
 */
package com.samsung.svoicedatas;

/**
 * Callbacks of a connection's state, each with the connection's uid (see ConnectionListenHandler).
 */
public interface IConnectionNoti {
    void onErrorOccured(int uid, int errorType);

    void onConnected(int uid);

    void onConnecting(int uid);

    void onDisConnected(int uid);
}
