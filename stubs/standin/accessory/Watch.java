/*
 * STAND-IN: the watch at the far end of the accessory framework stand-in (see AccessoryFramework).
 * A test plays the watch through it: it offers the watch's service profiles, accepts or rejects the
 * phone's connection requests, asks the phone's agents for connections, reads what the phone
 * sends and sends data back.
 */
package standin.accessory;

import android.os.Parcel;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Watch {

    /** Data of one send on the phone side travels in chunks of at most this much payload. */
    static final int MAX_FRAGMENT_DATA_SIZE = (64 * 1024) - 8;

    private final AccessoryFramework mFramework;

    final long id = 1;

    final String name = "Watch";

    final String address = "00:00:00:00:00:01";

    /** The transports the watch is reached over (Bluetooth). */
    final int transport = 2;

    int askedTransport = 2;

    boolean attached = true;

    final List<Service> mServices = new ArrayList<>();

    Watch(AccessoryFramework framework) {
        mFramework = framework;
    }

    /** Takes the watch off the phone (false) or puts it back (true). */
    public void setAttached(boolean attached) {
        synchronized (mFramework) {
            this.attached = attached;
        }
    }

    /**
     * Offers a service profile on the watch.
     *
     * @param profileId the profile, e.g. "/system/clocksetting"
     * @param role "provider" or "consumer" (the role the watch plays)
     * @param channelIds the channels of the profile
     */
    public Service offer(String profileId, String role, int... channelIds) {
        synchronized (mFramework) {
            Service s = new Service(mFramework, mFramework.nextId(), profileId,
                    "consumer".equals(role) ? SAServiceDescription.SARole.CONSUMER : SAServiceDescription.SARole.PROVIDER,
                    channelIds);
            mServices.add(s);
            return s;
        }
    }

    Service service(String peerId) {
        for (Service s : mServices) {
            if (s.peerId.equals(peerId)) {
                return s;
            }
        }
        return null;
    }

    List<SAServiceDescription> descriptions(int transport) {
        List<SAServiceDescription> list = new ArrayList<>();
        for (Service s : mServices) {
            list.add(s.description(transport).toDescription());
        }
        return list;
    }

    SAAccessory accessory(int transport) {
        Parcel p = Parcel.obtain();
        try {
            p.writeLong(id);
            p.writeString(name);
            p.writeString(address);
            p.writeList(descriptions(transport));
            p.writeInt(SAAccessory.SAAccessoryRole.ACC_CLIENT.ordinal());
            p.writeInt(this.transport);
            p.writeInt(SAAccessory.SAAccessoryState.ACC_STATE_CONNECTED.ordinal());
            p.writeString("Samsung");
            p.writeString("watch-1");
            p.setDataPosition(0);
            return SAAccessory.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** One service profile offered by the watch: a peer agent for the phone. */
    public static final class Service {
        private final AccessoryFramework mFramework;
        final String peerId;
        final String profileId;
        final SAServiceDescription.SARole role;
        final int[] channelIds;
        final String packageName = "watch.app";
        final List<Connection> connections = new ArrayList<>();

        /** Whether the watch accepts the phone's connection requests to this profile. */
        public volatile boolean acceptsConnections = true;

        Service(AccessoryFramework framework, String peerId, String profileId, SAServiceDescription.SARole role,
                int[] channelIds) {
            mFramework = framework;
            this.peerId = peerId;
            this.profileId = profileId;
            this.role = role;
            this.channelIds = channelIds;
        }

        public String peerId() {
            return peerId;
        }

        AccessoryFramework.Description description(int transport) {
            AccessoryFramework.Description d = new AccessoryFramework.Description();
            d.friendlyName = "WatchAgent";
            d.containerId = "";
            d.providerId = peerId;
            d.profileId = profileId;
            d.aspVersion = "1.0";
            d.transport = transport;
            d.role = role;
            for (int c : channelIds) {
                d.channels.add(new SAServiceChannelDescription(c));
            }
            return d;
        }

        /** The connections the phone opened to this profile, or that the watch opened. */
        public List<Connection> connections() {
            synchronized (mFramework) {
                return new ArrayList<>(connections);
            }
        }

        /**
         * Asks the phone's agent registered for this profile (the other role) for a connection.
         * The phone's answer comes later: see {@link Request}.
         */
        public Request requestConnection() {
            String localKey = null;
            synchronized (mFramework) {
                for (Map.Entry<String, AccessoryFramework.Registered> e : mFramework.mRegistered.entrySet()) {
                    AccessoryFramework.Description d = e.getValue().description;
                    if (d.profileId.equalsIgnoreCase(profileId) && d.role != role) {
                        localKey = e.getKey();
                    }
                }
                if (localKey == null) {
                    throw new IllegalStateException("no agent of the phone is registered for " + profileId);
                }
            }
            Request request = new Request(this, localKey);
            synchronized (mFramework) {
                mFramework.mRequests.put(peerId, request);
            }
            mFramework.indicate(localKey, peerId);
            return request;
        }
    }

    /** A connection the watch asked for, until the phone answers it. */
    public static final class Request {
        final Service service;
        final String localKey;
        /** The accepted connection, or FALSE once the phone rejected; null until it answers. */
        private volatile Object mAnswer;

        Request(Service service, String localKey) {
            this.service = service;
            this.localKey = localKey;
        }

        void answer(Connection connection) {
            mAnswer = connection == null ? Boolean.FALSE : connection;
        }

        /** The connection, once the phone has accepted; null before. */
        public Connection connection() {
            return mAnswer instanceof Connection ? (Connection) mAnswer : null;
        }

        /** Whether the phone has rejected the request. */
        public boolean isRejected() {
            return Boolean.FALSE.equals(mAnswer);
        }
    }

    /** The watch's end of one service connection. */
    public static final class Connection {
        private final AccessoryFramework mFramework;
        private final AccessoryFramework.Connection mConnection;
        final Service service;
        private final Map<Integer, ByteArrayOutputStream> mPartial = new HashMap<>();
        private final LinkedBlockingQueue<Message> mReceived = new LinkedBlockingQueue<>();
        private volatile boolean mClosed;

        Connection(AccessoryFramework framework, AccessoryFramework.Connection connection, Service service) {
            mFramework = framework;
            mConnection = connection;
            this.service = service;
        }

        /** One complete message from the phone. */
        public static final class Message {
            public final int channelId;
            public final byte[] data;

            Message(int channelId, byte[] data) {
                this.channelId = channelId;
                this.data = data;
            }
        }

        /** Chunks as the phone's socket writes them: one header byte (0 whole, 1 part, 3 last part). */
        void fromPhone(int channelId, byte[] chunk) {
            int header = chunk[0];
            ByteArrayOutputStream partial = mPartial.get(channelId);
            if (partial == null) {
                partial = new ByteArrayOutputStream();
                mPartial.put(channelId, partial);
            }
            partial.write(chunk, 1, chunk.length - 1);
            if ((header & 1) == 0 || (header & 2) == 2) {
                mPartial.remove(channelId);
                mReceived.add(new Message(channelId, partial.toByteArray()));
            }
        }

        void closedByPhone() {
            mClosed = true;
        }

        /** The next message the phone sent, or null if none comes in time. */
        public Message receive(long timeoutMs) throws InterruptedException {
            return mReceived.poll(timeoutMs, TimeUnit.MILLISECONDS);
        }

        /** Sends data to the phone on a channel, in the chunks the phone's socket reads. */
        public void send(int channelId, byte[] data) {
            if (mClosed) {
                throw new IllegalStateException("connection closed");
            }
            if (data.length < MAX_FRAGMENT_DATA_SIZE) {
                byte[] chunk = new byte[data.length + 1];
                System.arraycopy(data, 0, chunk, 1, data.length);
                mFramework.toPhone(mConnection, channelId, chunk);
                return;
            }
            for (int sent = 0; sent < data.length; ) {
                int n = Math.min(MAX_FRAGMENT_DATA_SIZE, data.length - sent);
                boolean last = sent + n == data.length;
                byte[] chunk = new byte[n + 1];
                chunk[0] = (byte) (last ? 3 : 1);
                System.arraycopy(data, sent, chunk, 1, n);
                mFramework.toPhone(mConnection, channelId, chunk);
                sent += n;
            }
        }

        /** Ends the connection from the watch's side. */
        public void close() {
            mClosed = true;
            mFramework.closedByWatch(mConnection);
        }

        /** Whether either side has ended the connection. */
        public boolean isClosed() {
            return mClosed;
        }
    }
}
