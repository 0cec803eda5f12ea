/*
 * Stops an answer-question action early when the answer comes from the WolframAlpha provider but
 * has no "Result" section. In that case it shows and speaks a localized "cannot answer" string and
 * returns false without running the inherited handler. In every other case it hands off to
 * AnswerQuestionHandler.executeAction and returns that result. Other cases include a missing
 * "ProviderSrcResponses" parameter, a different provider, or a WolframAlpha answer that does have
 * a Result section.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.AnswerQuestionHandler;
import com.belviren.core.internal.questions.WolframAlphaAnswer;
import com.belviren.core.internal.questions.parser.AnswerParser;
import com.belviren.core.internal.questions.parser.ProviderResponse;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceBAnswerQuestionHandler extends AnswerQuestionHandler {

    private String TAG =  SASVoiceBAnswerQuestionHandler.class.getSimpleName();

    @Override
    public boolean executeAction(VLAction action, VVSActionHandlerListener actionHandlerListener) {
        String CPresponse = VLActionUtil.getParamString(action, "ProviderSrcResponses", false);
        boolean result = false;

        if (CPresponse != null) {
            ProviderResponse[] responses = AnswerParser.parse(CPresponse);
            // Only the first parsed provider response decides the branch; any later responses are
            // never looked at here.
            ProviderResponse response = responses[0];
            String provider = response.getProvider();

            if ("WolframAlphaContentProvider".equals(provider)) {
                String toTts;

                WolframAlphaAnswer waAnswer = new WolframAlphaAnswer(response);

                if (!waAnswer.hasSection("Result")) {

                    Log.d(TAG, "XML does not have Result Section. Quit handler");
                    // The localized string is read through SASVoiceGlobal's language context, so
                    // it follows that context's locale rather than the default one.
                    toTts = SASVoiceGlobal.getSvLangContext().getString(R.string.question_cannot_answer);
                    getListener().showBelvirenTextAndTTS(toTts, toTts);
                    // Here result is still false and the superclass is skipped, so the inherited
                    // answer flow never runs for this response.
                    return result;
                } else {
                    Log.d(TAG, "XML has Result Section");
                }
            }
        }

        Log.d(TAG, "TEST_BAnswerQuestionHandler executeAction()");
        result = super.executeAction(action, actionHandlerListener);
        return result;
    }

    @Override
    public void actionSuccess() {
        // Only delegates, so success handling is exactly the inherited behaviour.
        super.actionSuccess();
    }
}
