package com.belviren.core.internal.safereader;

/**
 * Handles the alerts the safe reader queues; asks the client for the foreground focus.
 */
public interface ISafeReaderAlertHandler {
}
