/*
 * Three abstract lookups that a subclass implements to read the peer id, accessory id and
 * container id from an SAPeerAgent.
 */
package com.samsung.accessory.safiletransfer.core;

import com.samsung.android.sdk.accessory.SAPeerAgent;

/**
 * Gives the file transfer core the peer agent details it sends with a transfer.
 */
public abstract class SAFTPeerAgentAccessor {

    protected abstract String getPeerId(SAPeerAgent peerAgent);

    protected abstract long getAccessoryId(SAPeerAgent peerAgent);

    protected abstract String getContainerId(SAPeerAgent peerAgent);
}
