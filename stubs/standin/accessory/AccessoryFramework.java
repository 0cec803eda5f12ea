/*
 * STAND-IN: the accessory framework service and, behind it, the watch.
 *
 * On a phone these are another installed app (the accessory framework, bound by its action
 * com.samsung.accessory.api.ISAFrameworkManager, and its file transfer service,
 * com.samsung.accessory.ISAFTManager) and a watch paired over Bluetooth. Neither exists on this
 * machine, so this plain stand-in answers the SDK (SAAdapter, SAFTAdapter) in their place, in the
 * same process: it keeps the registered agents, answers a capability exchange with the one watch
 * it knows (see Watch), opens service connections and their channels, hands bytes both ways, and
 * copies files for a file transfer. A test plays the watch through Watch.
 */
package standin.accessory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.samsung.accessory.api.DeathCallback;
import com.samsung.accessory.api.ISAFrameworkManager;
import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;
import com.samsung.android.sdk.accessory.SAAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccessoryFramework extends ISAFrameworkManager.Stub {

    /** The bind action of the framework (SAAdapter binds with the interface's name). */
    public static final String ACTION = ISAFrameworkManager.class.getName();

    /** The framework's package, which the SDK's bind intents name. */
    public static final String PACKAGE = "com.samsung.accessory";

    static final String EXTRA_CONNECTION_ID = "android.accessory.consumer.ServiceConnectionId";

    final Context mContext;

    final Watch mWatch;

    final FileTransferService mFileTransfer;

    /** Results of long operations go out on this thread, as from the framework's process. */
    private final ExecutorService mThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "accessory-framework-stand-in");
        t.setDaemon(true);
        return t;
    });

    /** Bytes from the watch reach the phone's channels on this thread, as on a binder thread. */
    private final ExecutorService mReads = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "accessory-framework-stand-in-reads");
        t.setDaemon(true);
        return t;
    });

    private long mNextId = 1000;

    private final Map<Long, String> mClients = new HashMap<>();

    private final Map<Long, Integer> mLastError = new HashMap<>();

    /** Registered agents of the phone, by the key handed out for them. */
    final Map<String, Registered> mRegistered = new HashMap<>();

    final Map<String, Connection> mConnections = new HashMap<>();

    /** Connections the watch asked for, by peer key, until the phone answers. */
    final Map<String, Watch.Request> mRequests = new HashMap<>();

    public AccessoryFramework(Context context) {
        mContext = context.getApplicationContext();
        mWatch = new Watch(this);
        mFileTransfer = new FileTransferService(this);
    }

    public Watch watch() {
        return mWatch;
    }

    public FileTransferService fileTransfer() {
        return mFileTransfer;
    }

    /** Keys of the agents the phone has registered. */
    public synchronized List<String> registeredKeys() {
        return new ArrayList<>(mRegistered.keySet());
    }

    static final class Registered {
        final long clientId;
        final Description description;

        Registered(long clientId, Description description) {
            this.clientId = clientId;
            this.description = description;
        }
    }

    /** One open service connection: the phone's receivers and the watch's end. */
    static final class Connection {
        final String id;
        final long clientId;
        final Map<Long, ResultReceiver> channels = new HashMap<>();
        ResultReceiver events;
        Watch.Connection watchEnd;

        Connection(String id, long clientId) {
            this.id = id;
            this.clientId = clientId;
        }
    }

    /** The fields of a service description, as it travels in a parcel. */
    static final class Description {
        String friendlyName, containerId, providerId, profileId, aspVersion;
        List<SAServiceChannelDescription> channels = new ArrayList<>();
        int transport;
        SAServiceDescription.SARole role;

        static Description of(SAServiceDescription description) {
            Parcel p = Parcel.obtain();
            try {
                description.writeToParcel(p, 0);
                p.setDataPosition(0);
                Description d = new Description();
                d.friendlyName = p.readString();
                d.containerId = p.readString();
                p.readList(d.channels, SAServiceChannelDescription.class.getClassLoader());
                d.transport = p.readInt();
                d.providerId = p.readString();
                d.profileId = p.readString();
                d.aspVersion = p.readString();
                d.role = SAServiceDescription.SARole.values()[p.readInt()];
                return d;
            } finally {
                p.recycle();
            }
        }

        SAServiceDescription toDescription() {
            Parcel p = Parcel.obtain();
            try {
                p.writeString(friendlyName);
                p.writeString(containerId);
                p.writeList(channels);
                p.writeInt(transport);
                p.writeString(providerId);
                p.writeString(profileId);
                p.writeString(aspVersion);
                p.writeInt(role.ordinal());
                p.setDataPosition(0);
                return SAServiceDescription.CREATOR.createFromParcel(p);
            } finally {
                p.recycle();
            }
        }

        boolean valid() {
            if (friendlyName == null || friendlyName.isEmpty() || profileId == null || profileId.isEmpty()) {
                return false;
            }
            for (SAServiceChannelDescription c : channels) {
                if (!c.validate()) {
                    return false;
                }
            }
            try {
                Float.parseFloat(aspVersion);
            } catch (RuntimeException e) {
                return false;
            }
            return (transport > 0 && transport <= 15) || transport == 255;
        }
    }

    synchronized String nextId() {
        return String.valueOf(++mNextId);
    }

    void later(Runnable task) {
        mThread.execute(task);
    }

    /**
     * Sends a result to a thread of the phone that is about to wait for it: delivered once that
     * thread waits, as a remote answer would come.
     */
    void answerWhenWaiting(final Thread waiter, final ResultReceiver receiver, final int code, final Bundle data) {
        later(() -> {
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end && waiter.getState() != Thread.State.WAITING
                    && waiter.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
            receiver.send(code, data);
        });
    }

    private synchronized boolean known(long clientId) {
        return mClients.containsKey(clientId);
    }

    private synchronized void error(long clientId, int code) {
        mLastError.put(clientId, code);
    }

    // ---- ISAFrameworkManager ----

    @Override
    public synchronized long makeFrameworkConnection(String packageName) {
        long id = ++mNextId;
        mClients.put(id, packageName);
        mLastError.put(id, 0);
        return id;
    }

    @Override
    public void registerDeathCallback(DeathCallback callback) {
    }

    @Override
    public synchronized boolean tearFrameworkConnection(long clientId) {
        mRegistered.values().removeIf(r -> r.clientId == clientId);
        return mClients.remove(clientId) != null;
    }

    @Override
    public synchronized int getLastError(long clientId) {
        Integer e = mLastError.get(clientId);
        return e == null ? 0 : e;
    }

    @Override
    public synchronized String getPackageName(long clientId, String peerId) {
        Watch.Service service = mWatch.service(peerId);
        return service == null ? "" : service.packageName;
    }

    @Override
    public synchronized String registerComponent(long clientId, SAServiceDescription description) {
        Description d = Description.of(description);
        if (!known(clientId) || !d.valid()) {
            return "";
        }
        for (Map.Entry<String, Registered> e : mRegistered.entrySet()) {
            Description r = e.getValue().description;
            if (e.getValue().clientId == clientId && r.profileId.equals(d.profileId) && r.role == d.role) {
                return e.getKey();
            }
        }
        String key = nextId();
        d.providerId = key;
        mRegistered.put(key, new Registered(clientId, d));
        return key;
    }

    @Override
    public synchronized boolean deregisterComponent(long clientId, String key) {
        return mRegistered.remove(key) != null;
    }

    @Override
    public synchronized SAServiceDescription retrieveServiceDescription(long clientId, String key) {
        Registered r = mRegistered.get(key);
        return r == null ? null : r.description.toDescription();
    }

    @Override
    public synchronized List<SAServiceDescription> getServicesRegistered(long clientId, int transportType) {
        List<SAServiceDescription> list = new ArrayList<>();
        for (Registered r : mRegistered.values()) {
            list.add(r.description.toDescription());
        }
        return list;
    }

    @Override
    public List<SAAccessory> getAttachedDevices(long clientId, int transportType) {
        List<SAAccessory> list = new ArrayList<>();
        if (mWatch.attached) {
            list.add(mWatch.accessory(mWatch.transport));
        }
        return list;
    }

    @Override
    public void initiateCapabilityExchange(long clientId, SAServiceDescription desiredService, long accessoryId,
            final ResultReceiver receiver) {
        final int transport = Description.of(desiredService).transport;
        synchronized (this) {
            mWatch.askedTransport = transport;
        }
        final int size = mWatch.attached ? 1 : 0;
        later(() -> {
            Bundle b = new Bundle();
            b.putInt("Size", size);
            receiver.send(102, b);
        });
    }

    @Override
    public synchronized List<SAAccessory> getSupportedDevices(long clientId) {
        List<SAAccessory> list = new ArrayList<>();
        if (mWatch.attached) {
            list.add(mWatch.accessory(mWatch.askedTransport));
        }
        return list;
    }

    @Override
    public synchronized List<SAServiceDescription> getServicesSupported(long clientId, long accessoryId) {
        return mWatch.descriptions(mWatch.askedTransport);
    }

    @Override
    public boolean createServiceConnection(long clientId, long accessoryId, String localKey, String peerId,
            ResultReceiver connectionReceiver, List<String> channelIds, List<ResultReceiver> channelReceivers,
            ResultReceiver connectionEventReceiver) {
        Watch.Service service;
        synchronized (this) {
            service = mWatch.service(peerId);
            if (!mRegistered.containsKey(localKey) || service == null || accessoryId != mWatch.id) {
                mLastError.put(clientId, SAAgent.CONNECTION_FAILURE_INVALID_PEERAGENT);
                return false;
            }
            if (!mWatch.attached) {
                mLastError.put(clientId, SAAgent.CONNECTION_FAILURE_DEVICE_UNREACHABLE);
                return false;
            }
        }
        Thread waiter = Thread.currentThread();
        if (!service.acceptsConnections) {
            error(clientId, SAAgent.CONNECTION_FAILURE_PEERAGENT_REJECTED);
            answerWhenWaiting(waiter, connectionReceiver, 101, new Bundle());
            return true;
        }
        Connection c = open(clientId, service, channelIds, channelReceivers, connectionEventReceiver);
        error(clientId, 0);
        Bundle b = new Bundle();
        b.putString(EXTRA_CONNECTION_ID, c.id);
        answerWhenWaiting(waiter, connectionReceiver, 100, b);
        return true;
    }

    @Override
    public String serviceConnectionResponse(long clientId, long accessoryId, String localKey, String peerKey,
            boolean accept, List<String> channelIds, List<ResultReceiver> channelReceivers,
            ResultReceiver connectionEventReceiver) {
        Watch.Request request;
        synchronized (this) {
            request = mRequests.get(peerKey);
            if (request == null || !request.localKey.equals(localKey)) {
                mLastError.put(clientId, SAAgent.CONNECTION_FAILURE_INVALID_PEERAGENT);
                return "";
            }
            mRequests.remove(peerKey);
        }
        if (!accept) {
            request.answer(null);
            return "";
        }
        Connection c = open(clientId, request.service, channelIds, channelReceivers, connectionEventReceiver);
        request.answer(c.watchEnd);
        return c.id;
    }

    private synchronized Connection open(long clientId, Watch.Service service, List<String> channelIds,
            List<ResultReceiver> channelReceivers, ResultReceiver events) {
        Connection c = new Connection("connection-" + nextId(), clientId);
        for (int i = 0; i < channelIds.size(); i++) {
            c.channels.put(Long.parseLong(channelIds.get(i)), channelReceivers.get(i));
        }
        c.events = events;
        c.watchEnd = new Watch.Connection(this, c, service);
        mConnections.put(c.id, c);
        service.connections.add(c.watchEnd);
        return c;
    }

    @Override
    public synchronized boolean registerConnectionEventListener(long clientId, String connectionId,
            ResultReceiver receiver) {
        Connection c = mConnections.get(connectionId);
        if (c == null) {
            return false;
        }
        c.events = receiver;
        return true;
    }

    @Override
    public synchronized SAServiceDescription getServiceDescription(long clientId, String connectionId) {
        Connection c = mConnections.get(connectionId);
        return c == null ? null : c.watchEnd.service.description(mWatch.transport).toDescription();
    }

    @Override
    public synchronized long retrieveChannel(long clientId, String connectionId,
            SAServiceChannelDescription description) {
        return description.getChannelId();
    }

    @Override
    public boolean write(long clientId, long channelId, String connectionId, byte[] data) {
        Connection c;
        synchronized (this) {
            c = mConnections.get(connectionId);
        }
        if (c == null || !c.channels.containsKey(channelId)) {
            return false;
        }
        c.watchEnd.fromPhone((int) channelId, data);
        return true;
    }

    @Override
    public boolean closeServiceConnection(long clientId, String connectionId) {
        Connection c;
        synchronized (this) {
            c = mConnections.remove(connectionId);
        }
        if (c == null) {
            return false;
        }
        c.watchEnd.closedByPhone();
        return true;
    }

    /** The watch asks a registered agent of the phone for a connection: the indication goes out. */
    void indicate(String localKey, String peerKey) {
        Intent intent = new Intent(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND);
        intent.putExtra(SAAdapter.EXTRA_SERVICE_LOCAL_REGISTERED_KEY, localKey);
        intent.putExtra(SAAdapter.EXTRA_SERVICE_PEER_KEY, peerKey);
        intent.putExtra(SAAccessory.EXTRA_DEVICE, mWatch.accessory(mWatch.transport));
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /** The watch ends a connection: the phone hears of it on the connection's event receiver. */
    void closedByWatch(Connection c) {
        synchronized (this) {
            mConnections.remove(c.id);
        }
        if (c.events != null) {
            c.events.send(300, new Bundle());
        }
    }

    /** Bytes from the watch, as the framework hands them to the phone's channel. */
    void toPhone(Connection c, int channelId, byte[] chunk) {
        ResultReceiver r = c.channels.get((long) channelId);
        if (r == null) {
            throw new IllegalArgumentException("no channel " + channelId);
        }
        Bundle b = new Bundle();
        b.putInt(SAAdapter.EXTRA_READ_LENGHT, chunk.length);
        b.putByteArray(SAAdapter.EXTRA_READ_BYTES, chunk);
        mReads.execute(() -> r.send(201, b));
    }
}
