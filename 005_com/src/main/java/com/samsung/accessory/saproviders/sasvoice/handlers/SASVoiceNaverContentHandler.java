/*
 * Handles a recognized search action by sending its request through an adaptor when the action
 * type is a local-search definition, and otherwise shows and speaks a web-search prompt and
 * returns false. The handler registers itself as the adaptor's widget listener and learns the
 * outcome through the response callbacks below. Non-blank content leads to a system turn plus a
 * widget bound to the adaptor, while blank content or a failed request leads to an error prompt.
 * Every dialog update is posted to the main looper, and each finishing callback calls
 * asyncHandlerDone.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.userlogging.UserLoggingEngine;
import com.belviren.core.internal.util.StringUtils;
import com.belviren.core.internal.util.WebSearchUtils;
import com.belviren.core.internal.vcs.WidgetResponseReceivedListener;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceNaverContentHandler extends VVSActionHandler implements WidgetActionListener,WidgetResponseReceivedListener {
    private Logger log = Logger.getLogger(SASVoiceNaverContentHandler.class,"VLG_NaverContentHandler");
    private SASVoiceNaverAdaptor adaptor = null;
    Handler handler = null;
    public SASVoiceNaverContentHandler() {
        adaptor = new SASVoiceNaverAdaptor();
        adaptor.setWidgetListener(this);
        // Bound to the main looper, so runnables posted from showSuccess and showFailure run on
        // the UI thread whatever thread delivers the callback.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        UserLoggingEngine.getInstance().landingPageViewed("search");
        boolean retVal = true;

        String request = VLActionUtil.getParamString(action, "Request", false);
        String type = VLActionUtil.getParamString(action, "Type", false);
        String parseType = (String) getListener().getState(DialogDataType.PARSE_TYPE);
        WebSearchUtils.getEngineFromParseType(parseType);
        // The null check comes first because equalsIgnoreCase is called on type itself; matching
        // ignores case, so "LocalSearch:DEF" also takes this branch.
        if (type != null && !type.isEmpty() && type.equalsIgnoreCase("localsearch:def")) {
            // Type and listener are handed to the adaptor before the request is sent, so they are
            // already set when the request goes out.
            adaptor.setType(type);
            adaptor.setVVSActionHandlerListener(listener);
            adaptor.sendNaverRequest(request,true);
        }else {
            String toTts = SASVoiceGlobal.getSvLangContext().getString(R.string.web_search_button_string);
            getListener().showBelvirenTextAndTTS(toTts,toTts);
            retVal = false;
        }
        // True is returned only when a request was sent; that path finishes later, when a callback
        // calls asyncHandlerDone.
        return retVal;
    }
    /**
     * True only when both values are non-null, parseType starts with "wsearch:" and engine is not
     * the named engine in any case; for example ("wsearch:x", "other") gives true and
     * ("wsearch:x", "NAVER") gives false.
     */
    protected boolean shouldForwardToUsualSearch(String parseType, String engine) {
        return parseType != null
                && engine != null
                && parseType.startsWith("wsearch:")
                && !"Naver".equalsIgnoreCase(engine);
    }
    @Override
    public void handleIntent(Intent intent, Object extraData) throws IllegalArgumentException {
    }

    @Override
    public void onResponseReceived() {
        // The finally block still reports completion if reading or logging the content throws.
        try {
            log.debug("Naver: response received");
            String content = adaptor.getContent();
            // Null, empty and whitespace-only content such as "   " all count as no result.
            if (StringUtils.isNullOrWhiteSpace(content)) {
                log.debug("Naver: response received, no contents");
                showFailure();
            } else {
                log.debug("Naver: response received, " + content);
                showSuccess();
            }
        } finally {
            // Always have to call this
            getListener().asyncHandlerDone();
        }
    }

    @Override
    public void onRequestScheduled() {
        log.debug("Naver: request scheduled");
    }

    @Override
    public void onRequestFailed() {
        try {
            log.debug("Naver: request failed");
            showFailure();
        } finally {
            // Always have to call this
            getListener().asyncHandlerDone();
        }
    }

    private void showSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = null;
                String spokenMsg = null;
                if (null == msg) {
                    unified().showSystemTurn(msg);
                } else {
                    getListener().showBelvirenTextAndTTS(msg, spokenMsg);
                }
                // The widget receives the adaptor as its data and this handler as its action
                // listener.
                getListener().showWidget(WidgetUtil.WidgetKey.ShowNaverWidget, null, adaptor,SASVoiceNaverContentHandler.this);
            }
        });
    }

    private void showFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The prompt is read from the language context when the runnable runs, not when it
                // is posted.
                String prompt = SASVoiceGlobal.getSvLangContext().getString(R.string.reco_error_0);
                unified().showSystemTurn(prompt);
            }
        });
    }
    @Override
    public void onRequestFailed(ResourceIdProvider.string prompt) {

    }
}
