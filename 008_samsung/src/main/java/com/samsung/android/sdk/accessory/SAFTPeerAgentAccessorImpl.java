/*
 * Implements the core's peer agent accessor by passing each lookup straight to the matching
 * SAPeerAgent getter, giving the file-transfer core the peer, accessory and container IDs.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.safiletransfer.core.SAFTPeerAgentAccessor;

/**
 * Exposes peer agent details to the file transfer core.
 */
class SAFTPeerAgentAccessorImpl extends SAFTPeerAgentAccessor {
    @Override
    protected String getPeerId(SAPeerAgent object) {
        return object.getPeerId();
    }
    @Override
    protected long getAccessoryId(SAPeerAgent object) {
        return object.getAccessoryId();
    }
    @Override
    protected String getContainerId(SAPeerAgent object) {
        return object.getContainerId();
    }
}
