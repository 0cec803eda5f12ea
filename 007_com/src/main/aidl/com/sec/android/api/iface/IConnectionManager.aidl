package com.sec.android.api.iface;

import com.sec.android.api.iface.CVMessage;

/**
 * Binder interface of the Connection Manager service. Each call names the caller (its package)
 * and carries a CVMessage; replies to requestAsync and subscribed events come back through the
 * message's Messenger.
 */
interface IConnectionManager {
    boolean requestAsync(String callerID, in CVMessage message);
    CVMessage requestSync(String callerID, in CVMessage message);
    boolean subscribeEvent(String callerID, in CVMessage message);
    void unsubscribeEvent(String callerID, in CVMessage message);
}
