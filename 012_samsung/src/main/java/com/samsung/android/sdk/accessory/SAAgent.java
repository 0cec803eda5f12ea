/*
 * Runs one accessory service end point as an Android service, driven by start intents and by its
 * subclass. onCreate starts a worker thread and posts register. Every start intent and every
 * subclass request is posted behind it, so tasks run one at a time in posting order. register
 * binds and registers lazily, and again after the framework dies. A connection indication stores a
 * pending peer that the accept or reject methods consume; each accepted or initiated connection
 * becomes a new socket, kept in mSockets and noted in the shared preferences under its peer id.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceDescription;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of every service end point (provider or consumer) of an accessory application.
 * <p>
 * The agent registers its service profile, read from the application's accessory services XML
 * (the manifest meta-data AccessoryServicesLocation, one serviceProfile whose serviceImpl is the
 * agent's class), with the accessory framework through {@link SAAdapter}. It then finds peer
 * agents ({@link #findPeerAgents()}), requests service connections to them
 * ({@link #requestServiceConnection(SAPeerAgent)}) and answers the connections that peers request
 * ({@link #onServiceConnectionRequested(SAPeerAgent)}). Each connection is an instance of the
 * agent's {@link SASocket} subclass, given to the constructor.
 * </p>
 * <p>
 * Calls to the framework block until it answers, so they run on the agent's own worker thread, and
 * the callbacks are called there.
 * </p>
 */
public abstract class SAAgent extends Service {

    /** Result of {@link #onFindPeerAgentResponse(SAPeerAgent, int)}: a peer agent was found. */
    public static final int PEER_AGENT_FOUND = 0;

    /** No attached device offers the service. */
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = SAAdapter.FINDPEER_DEVICE_NOT_CONNECTED;

    /** Devices are attached, but none offers the service. */
    public static final int FINDPEER_SERVICE_NOT_FOUND = SAAdapter.FINDPEER_SERVICE_NOT_FOUND;

    /** The framework can not be reached, or the agent has no valid service profile. */
    public static final int ERROR_FATAL = SAAdapter.ERROR_FATAL;

    /** Results of {@link #onServiceConnectionResponse(SASocket, int)}. */
    public static final int CONNECTION_SUCCESS = 0;

    /**
     * Failure codes run from 1025 to 1030; connectionFailure passes the adapter's last error
     * through and falls back to CONNECTION_FAILURE_NETWORK only when that error is 0.
     */
    public static final int CONNECTION_ALREADY_EXIST = 1025;

    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1026;

    public static final int CONNECTION_FAILURE_INVALID_PEERAGENT = 1027;

    public static final int CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE = 1028;

    public static final int CONNECTION_FAILURE_PEERAGENT_REJECTED = 1029;

    public static final int CONNECTION_FAILURE_NETWORK = 1030;

    /**
     * Preferences that map a registered key, and the peer id of each connection, to the agent
     * class; read by the indication receivers.
     */
    static final String PREFERENCES_NAME = "AccessoryPreferences";

    /**
     * What the SDK's indication receiver starts the first end point with when it has no class noted
     * for the registered key of a connection indication (the indication's extras kept).
     */
    static final String ACTION_DATA_RESTORE = "com.samsung.accessory.action.DATA_RESTORE";

    /** What the framework starts the agent with when a connected peer offers a file. */
    static final String ACTION_INCOMING_FILE = "com.samsung.accessory.ftconnection";

    /**
     * Log tag, also used in the worker thread's name.
     */
    private final String mName;

    /**
     * newSocket instantiates this class once per connection, through reflection.
     */
    private final Class<? extends SASocket> mSocketClass;

    private HandlerThread mWorkerThread;

    /**
     * Set in onCreate; post drops tasks while it is null.
     */
    private Handler mWorker;

    /**
     * Null until register succeeds, and again after ACTION_FRAMEWORK_DIED, so the next task binds
     * anew.
     */
    private SAAdapter mAdapter;

    /**
     * Looked up once; it survives framework death, so registering again reuses it.
     */
    private SAServiceDescription mServiceDescription;

    /**
     * register treats the agent as registered only when this key and mAdapter are both set.
     */
    private String mRegisteredKey;

    /** The peer of the last connection request that is not answered yet. */
    private SAPeerAgent mPendingPeer;

    /**
     * Local registered key of the last indication; unlike mPendingPeer, accept and reject leave it
     * set.
     */
    private String mPendingLocalKey;

    /**
     * Open connections; every access synchronizes on the list itself.
     */
    private final List<SASocket> mSockets = new ArrayList<SASocket>();

    /**
     * newSocket needs socketClass to have a no-argument constructor or, for an inner class of the
     * agent, a constructor taking the agent.
     */
    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        mName = name;
        mSocketClass = socketClass;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(mName, "SAAgent onCreate");
        mWorkerThread = new HandlerThread("SAAgent-" + mName);
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
        // Posted first, so registration runs before any task posted later; the handler runs tasks
        // in order.
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                register();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; the agent is driven only through start intents.
        return null;
    }

    /**
     * Handles what the framework and the SDK receivers start the agent with: a connection
     * indication from a peer, the death of the framework, or an attach, detach or
     * register-after-install notice (registration runs when the agent starts).
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, one without an action, or an action not listed below is ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Log.i(mName, "onStartCommand: " + action);
            if (SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND.equals(action)) {
                // Handled on the worker thread, so the indication is processed after the
                // registration queued in onCreate.
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleConnectionIndication(intent);
                    }
                });
            } else if (ACTION_DATA_RESTORE.equals(action)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Registering notes the key again; an indication for this agent's key is
                        // then handled as it would have been.
                        if (register() && mRegisteredKey.equals(
                                intent.getStringExtra(SAAdapter.EXTRA_SERVICE_LOCAL_REGISTERED_KEY))) {
                            handleConnectionIndication(intent);
                        } else {
                            // Reached both when registration fails and when the key belongs to
                            // another agent.
                            Log.e(mName, "Connection indication for another agent's key is lost");
                        }
                    }
                });
            } else if (ACTION_INCOMING_FILE.equals(action)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleIncomingFile(intent);
                    }
                });
            } else if (SAAdapter.ACTION_FRAMEWORK_DIED.equals(action)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The next call binds and registers again.
                        mAdapter = null;
                        // mServiceDescription is kept, so only binding and registration are
                        // repeated.
                        mRegisteredKey = null;
                    }
                });
            }
        }
        // With START_NOT_STICKY, the system does not recreate a killed agent until another start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mWorkerThread != null) {
            // quitSafely lets tasks already due finish before the looper stops.
            mWorkerThread.quitSafely();
            mWorkerThread = null;
        }
        super.onDestroy();
    }

    /**
     * Looks for peer agents of the agent's service profile on the attached accessories. Each one
     * found is passed to {@link #onFindPeerAgentResponse(SAPeerAgent, int)} with
     * {@link #PEER_AGENT_FOUND}; when none is found, it is called once with a null peer and
     * {@link #FINDPEER_DEVICE_NOT_CONNECTED} or {@link #FINDPEER_SERVICE_NOT_FOUND}.
     */
    protected void findPeerAgents() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!register()) {
                    return;
                }
                // Blocks on the worker thread until the framework answers.
                SAAdapter.PeerAgentList peers = SAAdapterAccessor.getDefault().getListOfPeerAgents(mAdapter,
                        mServiceDescription, -1L);
                // A nonzero error code is passed on as the result, with a null peer.
                if (peers.getErrorCode() != 0) {
                    onFindPeerAgentResponse(null, peers.getErrorCode());
                    return;
                }
                for (SAPeerAgent peer : peers.getListOfPeerAgents()) {
                    onFindPeerAgentResponse(peer, PEER_AGENT_FOUND);
                }
            }
        });
    }

    /**
     * Asks the peer agent for a service connection. The result comes to
     * {@link #onServiceConnectionResponse(SASocket, int)} with the new socket, or with the socket
     * already connected to that peer and {@link #CONNECTION_ALREADY_EXIST}.
     */
    protected void requestServiceConnection(final SAPeerAgent peerAgent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!register()) {
                    return;
                }
                // A second request to an already connected peer gets back the existing socket
                // rather than a new connection.
                SASocket existing = findSocket(peerAgent);
                if (existing != null) {
                    onServiceConnectionResponse(existing, CONNECTION_ALREADY_EXIST);
                    return;
                }
                SASocket socket = newSocket();
                // newSocket has already reported the failure through onError.
                if (socket == null) {
                    return;
                }
                // On success, connected records the socket and reports CONNECTION_SUCCESS; on
                // failure, a null socket is reported with the adapter's error.
                if (socket.setupInitiator(SAAgent.this, mRegisteredKey, peerAgent, mServiceDescription, mAdapter)) {
                    connected(socket);
                } else {
                    onServiceConnectionResponse(null, connectionFailure());
                }
            }
        });
    }

    /**
     * Accepts the connection that the peer of the last
     * {@link #onServiceConnectionRequested(SAPeerAgent)} asked for.
     */
    protected void acceptServiceConnectionRequest() {
        // The pending peer is read and cleared on the calling thread, so a second accept without a
        // new indication finds null and only logs.
        final SAPeerAgent peerAgent = mPendingPeer;
        final String localKey = mPendingLocalKey;
        mPendingPeer = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (peerAgent == null || !register()) {
                    Log.e(mName, "acceptServiceConnectionRequest: no connection request");
                    return;
                }
                SASocket socket = newSocket();
                if (socket == null) {
                    return;
                }
                // true accepts the request; the reject path passes false with the same arguments.
                if (socket.setupAcceptor(SAAgent.this, peerAgent, localKey, peerAgent.getPeerId(), true,
                        mServiceDescription, mAdapter)) {
                    connected(socket);
                } else {
                    onServiceConnectionResponse(null, connectionFailure());
                }
            }
        });
    }

    /**
     * Rejects the connection that the peer of the last
     * {@link #onServiceConnectionRequested(SAPeerAgent)} asked for.
     */
    protected void rejectServiceConnectionRequest() {
        rejectServiceConnectionRequest(mPendingPeer);
    }

    protected void rejectServiceConnectionRequest(final SAPeerAgent peerAgent) {
        // The local key is the pending one, even when a different peer is passed in.
        final String localKey = mPendingLocalKey;
        mPendingPeer = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (peerAgent == null || !register()) {
                    Log.e(mName, "rejectServiceConnectionRequest: no connection request");
                    return;
                }
                SASocket socket = newSocket();
                if (socket != null) {
                    // Rejecting uses a throwaway socket: its result is ignored and it is never
                    // added to mSockets.
                    socket.setupAcceptor(SAAgent.this, peerAgent, localKey, peerAgent.getPeerId(), false,
                            mServiceDescription, mAdapter);
                }
            }
        });
    }

    /**
     * A peer agent asks for a service connection. The default accepts it.
     */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // An override that calls neither accept nor reject leaves the peer pending until the next
        // indication replaces it.
        acceptServiceConnectionRequest();
    }

    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.i(mName, "onFindPeerAgentResponse: " + result);
    }

    protected void onServiceConnectionResponse(SASocket socket, int result) {
        Log.i(mName, "onServiceConnectionResponse: " + result);
    }

    protected void onError(String errorMessage, int errorCode) {
        Log.e(mName, "onError: " + errorCode + " " + errorMessage);
    }

    /**
     * Called by a socket whose connection is gone.
     */
    void clearClosedSocket(SASocket socket) {
        synchronized (mSockets) {
            mSockets.remove(socket);
        }
    }

    private void post(Runnable task) {
        // Before onCreate there is no worker, so the task is dropped with a log.
        if (mWorker == null) {
            Log.e(mName, "SAAgent is not created");
            return;
        }
        mWorker.post(task);
    }

    /**
     * Binds to the framework and registers the service profile, once; on the worker thread.
     * Failures go to {@link #onError(String, int)}.
     */
    private boolean register() {
        // Already bound and registered, so every task can call this first at no cost.
        if (mAdapter != null && mRegisteredKey != null) {
            return true;
        }
        Context context = getApplicationContext();
        if (mServiceDescription == null) {
            try {
                // The profile is looked up by the runtime class name, so the subclass, not
                // SAAgent, must be the serviceImpl; a RuntimeException while reading it counts as
                // no profile.
                mServiceDescription = SAConfigUtil.getDefultInstance(context).fetchServicesDescription(getClass().getName());
            } catch (RuntimeException e) {
                Log.e(mName, "Accessory services configuration", e);
            }
            if (mServiceDescription == null) {
                onError("No service profile for " + getClass().getName(), ERROR_FATAL);
                return false;
            }
        }
        try {
            // The SAException's own error code goes to onError.
            mAdapter = SAAdapterAccessor.getDefault().getDefaultAdapter(context);
        } catch (SAException e) {
            onError(e.getMessage(), e.getErrorCode());
            return false;
        }
        String key = SAAdapterAccessor.getDefault().register(mAdapter, mServiceDescription);
        // A null or empty key drops the adapter, so the next call binds again.
        if (key == null || key.length() == 0) {
            mAdapter = null;
            onError("Service profile registration failed", ERROR_FATAL);
            return false;
        }
        mRegisteredKey = key;
        // commit writes before returning, so the key-to-class mapping the indication receivers
        // read is stored by the time register returns true.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, getClass().getName()).commit();
        Log.i(mName, "Registered with key " + key);
        return true;
    }

    private void handleConnectionIndication(Intent intent) {
        String peerKey = intent.getStringExtra(SAAdapter.EXTRA_SERVICE_PEER_KEY);
        SAAccessory accessory = intent.getParcelableExtra(SAAccessory.EXTRA_DEVICE);
        // Both the peer key and the accessory must be present; otherwise nothing becomes pending.
        if (peerKey == null || accessory == null) {
            Log.e(mName, "Connection indication without peer");
            return;
        }
        mPendingLocalKey = intent.getStringExtra(SAAdapter.EXTRA_SERVICE_LOCAL_REGISTERED_KEY);
        // A newer indication overwrites a pending one that was never answered.
        mPendingPeer = new SAPeerAgent(peerKey, accessory);
        onServiceConnectionRequested(mPendingPeer);
    }

    /** A file the peer of one of the agent's connections offers goes to that socket. */
    private void handleIncomingFile(Intent intent) {
        // The first socket whose connected peer has this id gets the offer; a missing id extra
        // becomes -1.
        String peerId = intent.getStringExtra("peerId");
        synchronized (mSockets) {
            for (SASocket socket : mSockets) {
                SAPeerAgent peer = socket.getConnectedPeerAgent();
                if (peer != null && peer.getPeerId().equals(peerId)) {
                    socket.handleIncomingFTRequest(intent.getIntExtra("id", -1), intent.getStringExtra("filePath"));
                    return;
                }
            }
        }
        Log.e(mName, "No connection to the peer offering a file: " + peerId);
    }

    private void connected(SASocket socket) {
        synchronized (mSockets) {
            mSockets.add(socket);
        }
        // Maps the peer id to this agent class, for the indication receivers.
        getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(socket.getConnectedPeerAgent().getPeerId(), getClass().getName()).commit();
        onServiceConnectionResponse(socket, CONNECTION_SUCCESS);
        // The subclass gets the socket in onServiceConnectionResponse before setReadyToReceive is
        // called on it.
        socket.setReadyToReceive();
    }

    private int connectionFailure() {
        int error = SAAdapterAccessor.getDefault().getLastErrorCode(mAdapter);
        // For example, a last error of 1029 is returned as is, while 0 becomes 1030.
        return error != 0 ? error : CONNECTION_FAILURE_NETWORK;
    }

    private SASocket findSocket(SAPeerAgent peerAgent) {
        synchronized (mSockets) {
            for (SASocket socket : mSockets) {
                SAPeerAgent connected = socket.getConnectedPeerAgent();
                // A match needs both the same accessory id and the same peer id; the same peer id
                // on another accessory counts as a different peer.
                if (connected != null && connected.getAccessoryId() == peerAgent.getAccessoryId()
                        && connected.getPeerId().equals(peerAgent.getPeerId())) {
                    return socket;
                }
            }
        }
        return null;
    }

    /**
     * Makes an instance of the agent's socket class; an inner class of the agent gets the agent as
     * its outer instance.
     */
    private SASocket newSocket() {
        try {
            Constructor<? extends SASocket> constructor;
            // A non-static nested class takes its outer instance as a hidden first constructor
            // parameter; for a socket declared inside the agent, that is this agent.
            if (mSocketClass.getEnclosingClass() != null && !Modifier.isStatic(mSocketClass.getModifiers())) {
                constructor = mSocketClass.getDeclaredConstructor(mSocketClass.getEnclosingClass());
                constructor.setAccessible(true);
                return constructor.newInstance(this);
            }
            constructor = mSocketClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Log.e(mName, "Cannot create " + mSocketClass.getName(), e);
            onError("Cannot create " + mSocketClass.getName(), ERROR_FATAL);
            return null;
        }
    }
}
