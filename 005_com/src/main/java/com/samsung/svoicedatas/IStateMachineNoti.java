/*
 * Defines callbacks for state-machine events. Each receives the uid of the machine it concerns,
 * and two of them also pass an untyped payload.
 */
package com.samsung.svoicedatas;

public interface IStateMachineNoti {
     void onIdle(int uid);
     void onMicClicked(int uid);
     void onWidgetClicked(int uid, Object data);
     void onListening(int uid);
     void onForeground(int uid);
     void onStartVR(int uid, Object data);
     void onBackground(int uid);
     void onStart(int uid);
     void onThingking(int uid);
     void onDestroy(int uid);
     void onOtherData(int uid);
}
