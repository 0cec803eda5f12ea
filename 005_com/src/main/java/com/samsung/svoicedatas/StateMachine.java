/*
 * Keeps the run state and core state of one peer, identified by a uid, and mirrors them between a
 * Connection and the listeners registered with StateMachineManager. Each instance owns a
 * HandlerThread whose looper runs the inner handler, so incoming messages, connection changes and
 * outgoing state sends are handled in order on that thread. A local change made through
 * setRunState or setCoreState is queued and sent over the connection, while a change arriving from
 * the connection goes to the listeners. Both paths act only when the value differs, so a state
 * that comes back unchanged is not sent again.
 */
package com.samsung.svoicedatas;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.svoicedatas.model.MicClickRootModel;
import com.samsung.svoicedatas.model.RootModel;
import com.samsung.svoicedatas.model.StateChangeRootModel;
import com.samsung.svoicedatas.model.items.AppState;
import com.samsung.svoicedatas.model.items.CoreState;

/**
 * This class is the machine for running basic state(start,background,foreground,destroy,listening,thinking,...).
 */
public class StateMachine implements MsgParam {
    private static final String TAG = StateMachine.class.getSimpleName();

    /**
     * Worker thread named with the uid; it is started in the constructor and stopped only by
     * destroy.
     */
    private HandlerThread aThread;
    private Connection mConn;
    private StateMachineInnerHandler mInnerHandler;

    /**
     * Both states start at INIT, and the setters compare against the current value, so setting
     * INIT before anything else does nothing.
     */
    private StateMachineManager.RunState mState = StateMachineManager.RunState.INIT;
    private StateMachineManager.RunType mType = StateMachineManager.RunType.INIT;
    // identifier for this machine
    private int mUid = 0;
    // core state
    private StateMachineManager.CoreStateType mCoreState = StateMachineManager.CoreStateType.INIT;


    public StateMachine(Connection conn, int uid, StateMachineManager.RunType type){
        mConn = conn;
        mUid = uid;
        mType = type;
        aThread = new HandlerThread("AppMachineThread-"+mUid);
        // The thread must be started before getLooper, which waits until the looper exists; after
        // that, every inner message runs on this thread.
        aThread.start();
        mInnerHandler = new StateMachineInnerHandler(aThread.getLooper());
    }



    /**
     * sending current state
     */
    private void syncCurrentState(){
        // Run state and core state go out as two separate StateChangeRootModel messages, which
        // brings the other side up to date after a connection change.
        sendCurrentState();
        sendCurrentCoreState();
    }

    private void sendCurrentState(){
        StateChangeRootModel rm = new StateChangeRootModel();
        rm.addChildObject(new AppState(getCurrentState()));
        // The boolean from sendObj is ignored, so a send while disconnected is silently dropped
        // and never retried.
        this.sendObj(rm);
    }

    private void sendCurrentCoreState(){
        StateChangeRootModel rm = new StateChangeRootModel();
        rm.addChildObject(new CoreState(getCurrentCoreState()));
        this.sendObj(rm);
    }

    private void sendMicClick(){
        MicClickRootModel rm = new MicClickRootModel();
        // The click carries the current core state as its child, so the receiver sees the state at
        // the moment of the click.
        rm.addChildObject(new CoreState(getCurrentCoreState()));

        this.sendObj(rm);
    }

    /** \brief destroy current StateMachine
     */
    public void destroy(){
        // Quitting the looper discards pending messages, so later sends to the inner handler are
        // not delivered, and nothing here restarts the thread.
        if(aThread != null)
            aThread.quit();
    }

    /** \brief If a message is not from Inner-Handler, this method will be executed.
     * @param msg
     */
    private void onReceive(Message msg){
        // Only messages marked 0 by onReceiveMessage arrive here, and only a RootModel payload is
        // examined.
        if(msg != null && msg.what == 0){
            if(msg.obj instanceof RootModel){
                RootModel tRmodel = (RootModel) msg.obj;
                switch (tRmodel.getRootType()) {
                    case ACTION:
                        // A mic click is relabelled 7 and a command 8 before forwarding. Any other
                        // action keeps what 0, which StateMachineListenHandler ignores. The
                        // relabelling does not re-enter the branch chain in handleMessage, because
                        // that branch was already chosen.
                        if(tRmodel.getDetailedType() == RootModel.TYPE_ACTION_DETAIL_VALUES.MIC_CLICK_EVENT){
                            msg.what = 7;
                        }else if(tRmodel.getDetailedType() == RootModel.TYPE_ACTION_DETAIL_VALUES.SEND_COMMAND){
                            msg.what = 8;
                        }
                        StateMachineManager.getInstance().notifyToListener(this,msg);
                        break;
                    case INFO:
                        if(tRmodel.getDetailedType() == RootModel.TYPE_INFO_DETAIL_VALUES.STATE_CHANGE){
                            try {
                                // Only the first child is read. getChildAt may throw, which is
                                // caught and printed so that a malformed model does not end the
                                // handler thread.
                                TreeObject childOne = tRmodel.getChildAt(0);
                                if(childOne instanceof AppState){
                                    // Passing true sends the change to the local listeners rather
                                    // than back over the connection.
                                    setRunState(((AppState)childOne).getState(), true);
                                }else if(childOne instanceof CoreState){
                                    setCoreState(((CoreState)childOne).getState(),true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else if(tRmodel.getDetailedType() == RootModel.TYPE_INFO_DETAIL_VALUES.GENERAL_INFO){

                        }
                        else if(tRmodel.getDetailedType() == RootModel.TYPE_INFO_DETAIL_VALUES.GENERAL_CORE_INFO){

                        }
                        break;
                }
            }

        }
    }

    @Override
    public boolean equals (Object o) {
        // Machines compare equal when their uids match, whatever their connection or state.
        return o instanceof StateMachine && ((StateMachine) o).mUid == mUid;
    }

    private boolean connectionEstablished(){
        if(mConn != null && mConn.getState() == ConnectionManager.ConnectionState.CONNECTED){
            return true;
        }
        return false;
    }

    public void setRunState(StateMachineManager.RunState newState){
        setRunState(newState, false);
    }
    void setRunState(StateMachineManager.RunState newState, boolean bFromExternal){
        // With bFromExternal, listeners get what 5 with the new ordinal in arg1. Otherwise an
        // empty what 5 is queued, and the thread sends the state it reads when it runs. Example:
        // FOREGROUND while at START is logged, stored, and queued as 5; the thread then sends
        // AppState(FOREGROUND).
        if(mState != newState) {
            Log.d(TAG,"setAppState "+mState+" to " + newState.name());
            mState = newState;
            if(bFromExternal) {
                this.notifyToInternal(5,mState.ordinal(), null);
            }
            else
                this.notifyToOpposit(5);
        }
    }


    public void setCoreState(StateMachineManager.CoreStateType newState){
        setCoreState(newState, false);
    }
    /*package*/void setCoreState(StateMachineManager.CoreStateType newState, boolean bFromExternal){
        // Same scheme as the run state, using what 6 and the CoreStateType ordinal.
        if(mCoreState != newState){
            Log.d(TAG,"setCoreState "+mCoreState+" to " + newState.name());
            mCoreState = newState;
            if(bFromExternal){
                this.notifyToInternal(6,mCoreState.ordinal(),null);
            }else{
                this.notifyToOpposit(6);
            }
        }
    }


    void onReceiveMessage(Message received){
        Message receivedMsg = new Message();
        // copyFrom takes what, the args, obj and the data bundle but not the target, so the copy
        // can be queued to the inner handler while the original stays with its sender.
        receivedMsg.copyFrom(received);
        receivedMsg.what = 0; // marks the message as received from outside
        if(mInnerHandler != null) {
            this.mInnerHandler.sendMessage(receivedMsg);
        }else{
            Log.e(TAG,"does not has the handler for "+receivedMsg);
        }
    }
    private void notifyToInternal(int msgType, int subMsg, Object object){
        Message receivedMsg = new Message();
        receivedMsg.what = msgType;
        receivedMsg.arg1 = subMsg;
        // arg2 carries the uid so listeners can tell machines apart; a null object leaves obj
        // unset.
        receivedMsg.arg2 = getUid();

        if(object != null){
            receivedMsg.obj = object;
        }

        StateMachineManager.getInstance().notifyToListener(this, receivedMsg);
    }


    private void notifyToOpposit(int msgToSend){
        // Queued rather than sent directly, so the connection write happens on the machine's
        // thread after the field has been updated.
        this.mInnerHandler.sendEmptyMessage(msgToSend);
    }


    public StateMachineManager.RunState getCurrentState(){
        return mState;
    }

    public StateMachineManager.CoreStateType getCurrentCoreState(){
        return mCoreState;
    }

    public int getUid(){
        return mUid;
    }

    public StateMachineManager.RunType getType(){
        return mType;
    }

    void setConnection(Connection conn){
        mConn = conn;
    }

    public Connection getConnection(){
        return mConn;
    }


    public boolean performClick(){
        boolean bRt = false;
        // Unlike state changes, this sends on the calling thread; it returns false and sends
        // nothing when the connection is not CONNECTED.
        if(connectionEstablished()){
            sendMicClick();
            bRt = true;
        }
        // mic event will be packaging as "RootModel"
        return bRt;
    }

    void notiConnChanged(){
        // The thread re-sends both states only if the connection is CONNECTED when the message is
        // handled.
        this.mInnerHandler.sendEmptyMessage(1);
    }


    public boolean sendObj(TreeObject obj){
        boolean bRt = false;
        if(connectionEstablished()){
            mConn.send(obj);
            // True means the object was handed to the connection, not that it was delivered.
            bRt = true;
        }
        return bRt;
    }

    /**
     * Handler
     */
    private class StateMachineInnerHandler extends Handler {
        public StateMachineInnerHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 0 is external input, 1 is a connection change, 5 and 6 are state sends, and 7 is a
            // mic click; other values only reach the base Handler.
            if(msg.what == 0){
                onReceive(msg);
            }else if(msg.what == 1){
                if(connectionEstablished()){
                    syncCurrentState();
                }
            }else if(msg.what == 5){
                sendCurrentState();
            }else if(msg.what == 7){
                sendMicClick();
            }else if(msg.what == 6){
                sendCurrentCoreState();
            }
            super.handleMessage(msg);
        }
    }


}
