package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.vcs.WidgetResponseReceivedListener;

/**
 * Sends a local search request to the search server and keeps its answer. The server is not
 * configured on this phone (no host in the voice app's configuration), so a request is reported
 * failed.
 */
public class SASVoiceNaverAdaptor {
    private WidgetResponseReceivedListener mWidgetListener;
    private VVSActionHandlerListener mActionListener;
    private String mType;
    private String mContent;
    private SASVoiceNaverXMLParser mNaverXML;

    public void setWidgetListener(WidgetResponseReceivedListener listener) {
        mWidgetListener = listener;
    }

    public void setVVSActionHandlerListener(VVSActionHandlerListener listener) {
        mActionListener = listener;
    }

    public void setType(String type) {
        mType = type;
    }

    public void sendNaverRequest(String request, boolean async) {
        mContent = null;
        mNaverXML = null;
        if (mWidgetListener != null) {
            mWidgetListener.onRequestFailed();
        }
    }

    public String getContent() {
        return mContent;
    }

    public SASVoiceNaverXMLParser getNaverXML() {
        return mNaverXML;
    }
}
