/*
 * Event marking the end of device discovery, with whether it succeeded.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.event;

public class DiscoveryFinished {
    public boolean isSuccess;

    public DiscoveryFinished(boolean result) {
        this.isSuccess = result;
    }
}
