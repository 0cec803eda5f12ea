/*
 * Holds the process-wide list of listener handlers and fans each StateMachine notification out to
 * all of them. The single instance is created when the class loads and is reached through
 * getInstance. The ManagerType field is only stored and returned here. The enums define the states
 * that StateMachine keeps and sends as ordinals.
 */
package com.samsung.svoicedatas;

import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This manager dispatches {@link StateMachine} notifications to the registered listeners.
 * This class is singleton.
 */
public class StateMachineManager {
    private static final String TAG = StateMachineManager.class.getSimpleName();
    private static StateMachineManager mInstance = new StateMachineManager();
    public static StateMachineManager getInstance(){
        return mInstance;
    }

    private ManagerType mProvider_mirroredType = ManagerType.CONSUMER;

    /**
     * The copy-on-write list lets notifyToListener iterate a snapshot while other threads add or
     * remove listeners.
     */
    private List<StateMachineListenHandler> eListeners = new CopyOnWriteArrayList<>();

    private StateMachineManager(){
        Log.d(TAG,"made");
    }

    public void setManagerType(ManagerType bProvider){
        mProvider_mirroredType = bProvider;
    }

    public boolean addListener(StateMachineListenHandler handler){
        // Duplicates, judged by equals, are rejected with false, so a handler receives each
        // notification once.
        return eListeners.contains(handler) ? false : eListeners.add(handler);
    }

    public boolean removeListener(StateMachineListenHandler handler){
        return eListeners.remove(handler);
    }

    /*package*/ void notifyToListener(StateMachine appMachine, Message noti){
        // in input Message, there are UID.
        if(eListeners.size() != 0){
            Iterator<StateMachineListenHandler> iter = eListeners.iterator();
            while (iter.hasNext()) {
                StateMachineListenHandler listener = iter.next();
                // Each listener needs its own copy because a Message can sit in only one queue;
                // the caller's message is left untouched.
                Message notiMsg = new Message();
                notiMsg.copyFrom(noti);
                listener.sendMessage(notiMsg);
            }
        }
    }

    public ManagerType getManagerType(){
        return mProvider_mirroredType;
    }

    /**
     * possible basic states
     */
    public enum RunState {
        /**
         * These ordinals travel in arg1, so reordering the values changes what listeners decode.
         */
        START,
        FOREGROUND,
        BACKGROUND,
        DESTROY,
        ERROR,
        UNKNOWN,
        INIT
    }

    public enum RunType{
        INIT,
        FULL_SCREEN,
        DIALOG,
        SERVICE
    }

    public enum CoreStateType{
        IDLE,
        LISTENING,
        THINKING,
        UNKNOWN,
        INIT;

        public CoreStateType getNext(){
            // Wraps around: INIT has ordinal 4, and (4+1) % 5 = 0, so its next value is IDLE.
            return CoreStateType.values()[(ordinal()+1) % CoreStateType.values().length];
        }
    }

    public enum ManagerType{
        CONSUMER,
        PROVIDER
    }
}
