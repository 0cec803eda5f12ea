/*
 * Declares the dialog-flow operations that CoreManager.dialogFlow hands out, on top of the
 * safe-reader alert handling it inherits. Callers set up a flow with a listener, user properties
 * and a widget factory, start user turns from a microphone stream or a text hypothesis, and finish
 * or cancel dialogs and turns. Further methods cover speech output, task regulators grouped by
 * event type, safe-reader flows and properties specific to a widget.
 */
package com.belviren.core.facade.dialogflow;

import android.content.Context;

import com.belviren.core.internal.audio.IAudioPlaybackService;
import com.belviren.core.internal.audio.MicrophoneStream;
import com.belviren.core.internal.dialogmanager.DialogFieldID;
import com.belviren.core.internal.dialogmanager.DialogFlowListener;
import com.belviren.core.internal.dialogmanager.DialogFlowTaskRegulator;
import com.belviren.core.internal.dialogmanager.WidgetFactory;
import com.belviren.core.internal.dialogmanager.tasks.PausableTask;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.messages.SMSMMSAlert;
import com.belviren.core.internal.safereader.ISafeReaderAlertHandler;

import java.util.Map;
import java.util.Set;

public interface IDialogFlow extends ISafeReaderAlertHandler {
  /**
   * initFlow and stealFlow take the same four arguments, while releaseFlow takes only the
   * listener.
   */
  void initFlow(Context context, DialogFlowListener dialogFlowListener, Map<String, String> userProperties, WidgetFactory widgetFactory);

  void releaseFlow(DialogFlowListener dialogFlowListener);

  void stealFlow(Context context, DialogFlowListener dialogFlowListener, Map<String, String> userProperties, WidgetFactory widgetFactory);

  /**
   * User properties can be changed one key at a time here, or replaced as a whole map through
   * setUserProperties.
   */
  void addUserProperties(String property, String value);

  void removeUserProperties(String property);

  void setUserProperties(Map<String, String> userProperties);

  void registerTaskRegulator(DialogFlowTaskRegulator.EventType eventType, DialogFlowTaskRegulator taskRegulator);

  void unregisterTaskFlowRegulator(DialogFlowTaskRegulator.EventType eventType, DialogFlowTaskRegulator taskRegulator);

  /**
   * Regulators are grouped by event type, and the result is the Set held for the given type.
   */
  Set<DialogFlowTaskRegulator> getTaskRegulators(DialogFlowTaskRegulator.EventType eventType);

  boolean startUserFlow(MicrophoneStream microphone);

  /**
   * The text counterpart of the microphone overload. The preserved state is typed Object, the same
   * type that getPreservedState returns.
   */
  boolean startUserFlow(String hypothesis, Object preservedState);

  boolean isAboutToStartUserFlowWithMic();

  void finishDialog();

  void cancelDialog();

  void cancelTurn();

  void cancelTurn(boolean pausTurns);

  void cancelAudio();

  void tts(String text);

  void tts(String text, IAudioPlaybackService.AudioPlaybackListener listener);

  void playMedia(int fileId);

  boolean isIdle();

  void manageClientFlow(DialogFieldID fieldId);

  void endpointReco();

  void queuePauseableTask(PausableTask task);

  boolean isQueuedAudioTask();

  void sendPendingEvents();

  DialogFieldID getFieldID();

  void startReplyFlow(DialogFieldID fieldId, SMSMMSAlert smsAlert);

  void startSafeReaderFlow(DialogFieldID fieldId, SMSMMSAlert smsAlert);

  /**
   * An overload of startSafeReaderFlow that takes no field ID or alert.
   */
  void startSafeReaderFlow();

  void clearPendingSafeReaderTurn();

  Object getPreservedState();

  Map<String, String> getWidgetSpecificProperties(WidgetUtil.WidgetKey widgetKey);

  void addWidgetSpecificProperty(WidgetUtil.WidgetKey widgetKey, String key, String value);

  void removeWidgetSpecificProperty(WidgetUtil.WidgetKey widgetKey);

}
