/*
 * The callbacks a handler uses to act on its dialog turn: showing widgets, showing text with
 * speech, sending events, reading and storing turn state by DialogDataType, setting the field id,
 * interrupting the turn, and reporting when asynchronous work ends.
 */
package com.belviren.core.internal.dialogmanager.vvs;

/**
 * What an action handler reports back to the dialog turn that runs it.
 */
public interface VVSActionHandlerListener {
    <T> void showWidget(com.belviren.core.internal.dialogmanager.util.WidgetUtil.WidgetKey key,
            com.belviren.core.internal.dialogmanager.WidgetDecorator decor, T object, WidgetActionListener listener);

    void showBelvirenTextAndTTS(String text, String tts);

    void sendEvent(com.belviren.core.internal.dialogmanager.events.DialogEvent event, Object turn);

    Object getState(com.belviren.core.internal.dialogmanager.DialogDataType type);

    void storeState(com.belviren.core.internal.dialogmanager.DialogDataType type, Object value);

    void asyncHandlerDone();

    void setFieldId(com.belviren.core.internal.dialogmanager.DialogFieldID id);

    void interruptTurn();
}
