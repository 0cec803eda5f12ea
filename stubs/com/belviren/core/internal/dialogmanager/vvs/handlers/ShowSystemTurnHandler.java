// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.vvs.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.sdk.recognition.VLAction;

/** Shows the system's text of the turn and speaks its spoken form (the text when it has none). */
public class ShowSystemTurnHandler extends VVSActionHandler {
    @Override
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        String text = action.getParamValue("Text");
        String spoken = action.getParamValue("SpokenForm");
        if (text != null) {
            listener.showBelvirenTextAndTTS(text, spoken != null ? spoken : text);
        }
        return false;
    }
}
