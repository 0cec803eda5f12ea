/*
 * Represents one link identified by a uid, with a converter, an outbound ITransit and a list of
 * StateMachine objects. Incoming TransferableData is decoded, and a RootModel result is routed to
 * the machine whose uid matches its sender; a new machine is created and registered if none
 * matches. Outgoing TreeObjects are encoded and passed to the transit set through
 * setLocalDestination. A state change notifies every registered machine first and then the
 * ConnectionManager singleton, which forwards it to its listeners.
 */
package com.samsung.svoicedatas;

import android.os.Message;
import android.util.Log;

import com.samsung.svoicedatas.model.RootModel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
    private final static String TAG = Connection.class.getSimpleName();
    private ConnectionManager.ConnectionType mType = ConnectionManager.ConnectionType.INIT;
    private ITransit mTransferMethod;
    private ConnectionManager.ConnectionState mState = ConnectionManager.ConnectionState.INIT;
    private List<StateMachine> mMachines = new CopyOnWriteArrayList<>();
    private StateMachine mLastMachine = null;
    private int mUid = 0;
    private IConverter mConverter;



    public Connection(ConnectionManager.ConnectionType method, int uid){
        mType = method;
        mUid = uid;
        // isConnectionUsingJson returns true for every type, so every Connection gets a
        // JsonConverter.
        if(isConnectionUsingJson(method))
            mConverter = new JsonConverter();
    }

    @Override
    public boolean equals(Object o) {
        // True for any Connection with the same uid, so two separate objects with uid 5 compare
        // equal; anything else falls back to Object identity.
        return o instanceof Connection && this.mUid == ((Connection)o).mUid?true: super.equals(o);
    }

    public void setLocalDestination(ITransit method){
        mTransferMethod = method;
    }


    private boolean isConnectionUsingJson(ConnectionManager.ConnectionType connectionType){
        return true;
    }

    public void setConnectionState(ConnectionManager.ConnectionState state){
        // Setting the current state again does nothing, and no notifications are sent.
        if(this.mState != state) {
            Log.d(TAG, mUid + "'s change State " + mState + " to " + state.name());
            this.mState = state;
            if(this.mMachines != null){
                Iterator<StateMachine> iter = this.mMachines.iterator();
                StateMachine temp;
                while (iter.hasNext() == true){
                    temp = iter.next();
                    temp.notiConnChanged();
                }
            }
            // The manager is told only after every machine has been notified.
            ConnectionManager.getInstance().notifyState(this);
        }
    }

    public ConnectionManager.ConnectionState getState(){
        return this.mState;
    }

    public int getUid(){
        return this.mUid;
    }

    public ConnectionManager.ConnectionType getType() {
        return mType;
    }



    /**
     * mLastMachine is updated even when m is already present, in which case nothing is added and
     * false is returned.
     */
    public boolean addStateMachine(StateMachine m){
        mLastMachine = m;
        return !this.mMachines.contains(m)?this.mMachines.add(m):false;
    }
    public boolean removeStateMachine(StateMachine m){

        return this.mMachines.contains(m)?this.mMachines.remove(m):false;
    }


    /**
     * Returns true once decoding succeeds, even when the result is not a RootModel. Returns false
     * for null input or for any exception, including one thrown while the machine handles the
     * message.
     */
    public boolean onReceive(TransferableData receivedData) {
        boolean result = false;
        if(receivedData != null) {
            try {
                TreeObject parsedData = mConverter.decoder(receivedData);
                if (parsedData instanceof RootModel) {
                    Log.d(TAG, "got data");

                    RootModel parsedRM = (RootModel) parsedData;

                    // Picks the target by sender uid, so replies from different senders reach
                    // separate machines on the same connection.
                    StateMachine targetStateMachine = findStateMachine(parsedRM.getSender(), true);
                    Message receivedMsg = new Message();
                    receivedMsg.obj = parsedData;
                    targetStateMachine.onReceiveMessage(receivedMsg);
                }

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * mLastMachine acts as a one-entry cache: a sender equal to its uid skips the list search.
     * Example: the cache holds uid 3 and uid 7 arrives unregistered. A probe with uid 7 is built,
     * indexOf gives -1, get throws, and the probe is added and cached.
     */
    private StateMachine findStateMachine(int sender, boolean bForceAdded) {
        if(mLastMachine == null ||
                mLastMachine.getUid() != sender) {

            StateMachine findMachine = new StateMachine(Connection.this, sender, null);


            try{
                // an unknown sender gives index -1, which throws and registers a new machine
                int idx = mMachines.indexOf(findMachine);
                mLastMachine = mMachines.get(idx);
            }catch (IndexOutOfBoundsException e)
            {
                this.addStateMachine(findMachine);
                findMachine.setConnection(this);
                mLastMachine = findMachine;
            }

        }
        return mLastMachine;
    }

    /**
     * Returns the transit's result; it returns false when data is null or no transit has been set.
     */
    public boolean send(TreeObject data){
        boolean result = false;
        Log.d(TAG, "try to send " + data + " by Conn " + this.getUid());
        if(data != null){
            TransferableData sendData = null;
            if(data instanceof TreeObject){
                try {
                    sendData = mConverter.encoder(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(this.mTransferMethod != null)
                result = this.mTransferMethod.send(sendData);
            else
                Log.e(TAG, "does not has sending method");

        }
        return result;

    }

    /**
     * Returns the machine most recently added or resolved by findStateMachine, or null before
     * either has happened.
     */
    public StateMachine getLastMachine(){
        return mLastMachine;
    }


}
