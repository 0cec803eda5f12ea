// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
// There is no recognizer and no language understanding here: a spoken turn reports no result, a text
// utterance is handed through as the user's text and then reports no result; a recognition result
// handed to the flow's recognition listener runs the action handler registered for each action.
package com.belviren.core.internal.dialogmanager;

import android.content.Context;

import com.belviren.core.internal.audio.AudioPlayerProxy;
import com.belviren.core.internal.audio.TTSRequest;
import com.belviren.core.internal.dialogmanager.events.DialogEvent;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.VVSDispatcher;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.sdk.recognition.NBestData;
import com.belviren.sdk.recognition.VLAction;
import com.belviren.sdk.recognition.VLRecognitionErrors;
import com.belviren.sdk.recognition.VLRecognitionListener;
import com.belviren.sdk.recognition.VLRecognitionResult;
import com.belviren.sdk.recognition.VLRecognitionStates;
import com.belviren.sdk.recognition.VLRecognitionWarnings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogFlow {
    public enum DialogFlowState {
        IDLE, BUSY
    }

    private static DialogFlow instance;

    private DialogFlowListener flowListener;
    private WidgetFactory widgetFactory;
    private DialogFieldID fieldId = new DialogFieldID("dm_main");
    private final Map<DialogDataType, Object> state = new HashMap<>();
    private DialogFlowState flowState = DialogFlowState.IDLE;

    /** The flow's own recognition listener (callers may wrap it). */
    private VLRecognitionListener vlRecognitionListener = new FlowRecognitionListener();

    public static synchronized DialogFlow getInstance() {
        if (instance == null) {
            instance = new DialogFlow();
        }
        return instance;
    }

    public void initFlow(Context context, DialogFlowListener listener, HashMap<String, String> userProperties,
            WidgetFactory widgetFactory) {
        this.flowListener = listener;
        this.widgetFactory = widgetFactory;
    }

    public void releaseFlow(DialogFlowListener listener) {
        if (listener != null && listener == flowListener) {
            flowListener = null;
            widgetFactory = null;
        }
    }

    public boolean startUserFlow(Object grammarContext) {
        return startUserFlow(null, grammarContext);
    }

    /** A text utterance goes through as the user's text; speech has no recognizer here. */
    public boolean startUserFlow(String text, Object grammarContext) {
        if (flowListener == null) {
            return false;
        }
        setState(DialogFlowState.BUSY);
        if (text != null) {
            flowListener.showUserText(text, (NBestData) null);
        }
        vlRecognitionListener.onRecognitionResults(new VLRecognitionResult(Collections.<VLAction>emptyList()));
        return true;
    }

    public void tts(String text) {
        AudioPlayerProxy.play(new TTSRequest(text));
    }

    public DialogFieldID getFieldID() {
        return fieldId;
    }

    public boolean isIdle() {
        return flowState == DialogFlowState.IDLE;
    }

    public boolean isQueuedTtsTask() {
        return false;
    }

    public void endpointReco() {
    }

    public void interruptTurn() {
    }

    public void cancelAudio() {
    }

    public void deleteQueuedAudioTasks() {
    }

    public void clearPendingSafeReaderTurn() {
    }

    public void cancelTurn() {
        if (flowState != DialogFlowState.IDLE) {
            setState(DialogFlowState.IDLE);
        }
    }

    public void cancelDialog() {
        state.clear();
        cancelTurn();
    }

    private void setState(DialogFlowState newState) {
        flowState = newState;
        if (flowListener != null) {
            flowListener.showDialogFlowStateChange(newState);
        }
    }

    /** Runs the handler registered for each action of a result; a result without actions ends the turn. */
    private class FlowRecognitionListener implements VLRecognitionListener {
        @Override
        public void onRecognitionResults(VLRecognitionResult results) {
            List<VLAction> actions = results == null ? null : results.getActions();
            if (actions == null || actions.isEmpty()) {
                if (flowListener != null) {
                    flowListener.onResultsNoAction();
                }
            } else {
                for (VLAction action : actions) {
                    Class<? extends VVSActionHandler> handlerClass = VVSDispatcher.getHandler(action.getName());
                    if (handlerClass == null) {
                        continue;
                    }
                    try {
                        VVSActionHandler handler = handlerClass.newInstance();
                        handler.executeAction(action, new TurnListener());
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            setState(DialogFlowState.IDLE);
        }

        @Override
        public void onASRRecorderClosed() {
        }

        @Override
        public void onASRRecorderOpened() {
        }

        @Override
        public void onCancelled() {
            if (flowListener != null) {
                flowListener.onRecoCancelled();
            }
        }

        @Override
        public void onError(VLRecognitionErrors error, String message) {
            if (flowListener != null) {
                flowListener.showError(error, message);
            }
        }

        @Override
        public long onRecoToneStarting(boolean suppressToneAndPause) {
            return flowListener == null ? 0 : flowListener.onRecoToneStarting(suppressToneAndPause);
        }

        @Override
        public void onRecoToneStopped(boolean transactionCanceled) {
            if (flowListener != null) {
                flowListener.onRecoToneStopped(transactionCanceled);
            }
        }

        @Override
        public void onRmsChanged(int rms) {
            if (flowListener != null) {
                flowListener.showRMSChange(rms);
            }
        }

        @Override
        public void onStateChanged(VLRecognitionStates state) {
            if (flowListener != null) {
                flowListener.showRecoStateChange(state);
            }
        }

        @Override
        public void onWarning(VLRecognitionWarnings warning, String message) {
            if (flowListener != null) {
                flowListener.showWarning(warning, message);
            }
        }
    }

    /** What a handler of this turn reports to the flow. */
    private class TurnListener implements VVSActionHandlerListener {
        @Override
        public <T> void showWidget(WidgetUtil.WidgetKey key, WidgetDecorator decor, T object,
                WidgetActionListener listener) {
            if (widgetFactory != null) {
                widgetFactory.showWidget(key, decor, object, listener);
            }
        }

        @Override
        public void showBelvirenTextAndTTS(String text, String tts) {
            if (flowListener != null) {
                flowListener.showBelvirenText(text);
            }
            tts(tts);
        }

        @Override
        public void sendEvent(DialogEvent event, Object turn) {
        }

        @Override
        public Object getState(DialogDataType type) {
            return state.get(type);
        }

        @Override
        public void storeState(DialogDataType type, Object value) {
            state.put(type, value);
        }

        @Override
        public void asyncHandlerDone() {
        }

        @Override
        public void setFieldId(DialogFieldID id) {
            fieldId = id;
        }

        @Override
        public void interruptTurn() {
            DialogFlow.this.interruptTurn();
        }
    }
}
