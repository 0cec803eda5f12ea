/*
 * Turns the messages that StateMachineManager forwards into calls on the IStateMachineNoti
 * callbacks, on the thread of this handler's looper. The what field selects the event, arg1 holds
 * a state ordinal and arg2 the machine uid. Subclasses implement the callbacks and receive decoded
 * states instead of raw messages, and handleMessage is final so that this decoding cannot be
 * bypassed.
 */
package com.samsung.svoicedatas;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * This is the handler for {@link IStateMachineNoti}
 */
public abstract class StateMachineListenHandler extends Handler implements IStateMachineNoti, MsgParam {
    private static final String TAG = StateMachineListenHandler.class.getSimpleName();

    @Override
    public final void handleMessage(Message msg) {
        Log.d(TAG, "got Message "+ msg.what + " arg2 ="+msg.arg2);
        int state = msg.arg1;
        int uid = msg.arg2;
        // Other what values, including 0 for actions that were not relabelled, are only logged.
        switch (msg.what) {
            case 5:
                notiRunState(uid, state);
                break;
            case 6:
                notiCoreState(uid, state);
                break;
            case 7:
                onMicClicked(uid);
                break;
            case 8:
                // obj is the RootModel that arrived as a command, copied by the manager and passed
                // on unchanged.
                onStartVR(uid, msg.obj);
        }
        super.handleMessage(msg);
    }

    private void notiCoreState(int uid, int state){
        try
        {
            // The ordinal is decoded with values(), so StateMachine and this handler depend on the
            // same enum order; an out-of-range value throws and is only logged. Example: arg1 2
            // maps to THINKING and calls onThingking.
            StateMachineManager.CoreStateType localValue = StateMachineManager.CoreStateType.values()[state];
            switch (localValue) {
                case IDLE:
                    onIdle(uid);
                    break;
                case LISTENING:
                    onListening(uid);
                    break;
                case THINKING:
                    onThingking(uid);
                    break;
                case UNKNOWN:
                    break;
                case INIT:
                    break;
            }

        }catch(Exception e)
        {
            Log.d(TAG, e.getMessage());
        }
    }

    private void notiRunState(int uid, int state){
        try
        {
            // Likewise, arg1 2 maps to BACKGROUND; ERROR, UNKNOWN and INIT reach no callback.
            StateMachineManager.RunState localValue =  StateMachineManager.RunState.values()[state];
            switch (localValue) {
                case START:
                    onStart(uid);
                    break;
                case FOREGROUND:
                    onForeground(uid);
                    break;
                case BACKGROUND:
                    onBackground(uid);
                    break;
                case DESTROY:
                    onDestroy(uid);
                    break;
                case ERROR:
                    break;
                case UNKNOWN:
                    break;
                case INIT:
                    break;
            }

        }catch(Exception e)
        {
            Log.d(TAG, e.getMessage());
        }
    }


}
