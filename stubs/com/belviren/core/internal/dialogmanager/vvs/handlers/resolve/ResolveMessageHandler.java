// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.vvs.handlers.resolve;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.sdk.recognition.VLAction;

/** Looks up the messages an action asks for; there is no message store here, so it finds none. */
public class ResolveMessageHandler extends VVSActionHandler {
    @Override
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        if (!executeQuery(action)) {
            sendEmptyEvent();
        }
        return false;
    }

    protected boolean executeQuery(VLAction action) {
        return false;
    }

    protected void sendEmptyEvent() {
    }
}
