/*
 * STAND-IN for the phone maker's exercise location library (com.samsung.location.monitor): what
 * the library tells its user.
 */
package com.samsung.location.monitor;

public interface LocationMonitorCallback {
    void onStartMonitoring();

    void onDataChanged(LocationMonitorResult result);

    void onStopMonitoring();

    void onResumeMonitoring();
}
