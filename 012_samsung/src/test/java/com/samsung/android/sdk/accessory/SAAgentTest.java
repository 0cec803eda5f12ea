/*
 * Tests SAAgent under Robolectric against a framework installed afresh before each test, with a
 * watch whose services, connections and file offers the tests drive directly. Every agent and
 * socket callback is appended as an Object[] to one queue, and each test pulls those events in
 * order through next(), so every expected event must be consumed before the next assertion.
 * Started-service intents the agent would get from the framework are handed to onStartCommand by
 * hand, after idling the main looper so the watch's request has arrived first.
 */
package com.samsung.android.sdk.accessory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceDescription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/**
 * The SDK's rules between an agent and the framework: finding peers, the answers to connection
 * requests, and a connection the peer ends. The agent takes the dual clock profile of part 010.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "010_clocksettingsprovider/src/main/AndroidManifest.xml")
public class SAAgentTest {

    /**
     * Offering this profile as provider gives FINDPEER_SERVICE_NOT_FOUND below, so only a consumer
     * offer matches the agent.
     */
    private static final String PROFILE = "/system/dualclocksetting";

    private AccessoryFramework framework;

    private TestAgent agent;

    public static class TestAgent extends SAAgent {
        /**
         * Element 0 is a peer, a socket or a tag string such as "lost", and element 1 is usually
         * the result code; failed callbacks put null at index 0.
         */
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        /**
         * Volatile so a value set on the test thread is seen by whichever thread runs
         * onServiceConnectionRequested.
         */
        volatile boolean acceptRequests = true;

        public TestAgent() {
            // Socket.class is the socket type for this agent's connections, whose callbacks feed
            // the same queue.
            super("TestAgent", Socket.class);
        }

        @Override
        protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
            events.add(new Object[] {peerAgent, result});
        }

        @Override
        protected void onServiceConnectionResponse(SASocket socket, int result) {
            events.add(new Object[] {socket, result});
        }

        @Override
        protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
            // The request is answered within the callback, before it returns.
            if (acceptRequests) {
                acceptServiceConnectionRequest();
            } else {
                rejectServiceConnectionRequest();
            }
        }

        /** The next callback; the main looper runs meanwhile, as bind results arrive there. */
        Object[] next() throws Exception {
            return AccessoryStandIn.await(events::poll);
        }

        public class Socket extends SASocket {
            public Socket() {
                super("Socket");
            }

            @Override
            protected void onServiceConnectionLost(int reason) {
                // Index 1 carries the reason, such as CONNECTION_LOST_PEER_DISCONNECTED.
                events.add(new Object[] {"lost", reason});
            }

            @Override
            public void onReceive(int channelId, byte[] data) {
                // Index 1 holds the payload, read back as byte[] by the ping-pong test.
                events.add(new Object[] {channelId, data});
            }

            @Override
            public void onError(int channelId, String errorString, int error) {
            }

            @Override
            protected void onSendComplete(int id, String localPath, int result) {
                // Four elements, compared whole with assertArrayEquals in the file test.
                events.add(new Object[] {"sent", id, localPath, result});
            }

            @Override
            protected void onReceiveComplete(int id, String localPath, int result) {
                events.add(new Object[] {"received", id, localPath, result});
            }
        }
    }

    @Before
    public void startAgent() throws Exception {
        // Installed before the agent is built, so the agent registers with this framework.
        framework = AccessoryStandIn.install("010_clocksettingsprovider/src/main/AndroidManifest.xml");
        SAConfigUtil config = SAConfigUtil.getDefultInstance(RuntimeEnvironment.getApplication());
        SAServiceDescription clockProfile = config.fetchServicesDescription(
                "com.samsung.accessory.clocksettingsprovider.backend.ClockSettingsProvider");
        // Gives TestAgent the clock provider's service description, the profile all tests search
        // for.
        config.mServiceEndpointsMap.put(TestAgent.class.getName(), clockProfile);
        agent = Robolectric.buildService(TestAgent.class).create().get();
        // Tests start only once the framework reports the agent registered.
        AccessoryStandIn.awaitRegistered(framework, TestAgent.class);
    }

    @Test
    public void findPeerAgentsTellsWhyNoPeerWasFound() throws Exception {
        // With the watch detached, the search fails with a null peer.
        framework.watch().setAttached(false);
        agent.findPeerAgents();
        assertFound(null, SAAgent.FINDPEER_DEVICE_NOT_CONNECTED);

        framework.watch().setAttached(true);
        // Neither offer matches: one has another profile, the other the agent's own role.
        framework.watch().offer("/system/other", "consumer", 110);
        framework.watch().offer(PROFILE, "provider", 110);
        agent.findPeerAgents();
        assertFound(null, SAAgent.FINDPEER_SERVICE_NOT_FOUND);

        // Only this consumer offer of PROFILE can match, so a single found event is expected.
        Watch.Service clock = framework.watch().offer(PROFILE, "consumer", 110);
        agent.findPeerAgents();
        Object[] found = agent.next();
        assertEquals(SAAgent.PEER_AGENT_FOUND, found[1]);
        assertEquals(clock.peerId(), ((SAPeerAgent) found[0]).getPeerId());
    }

    @Test
    public void connectionRequestsAreAnsweredOnce() throws Exception {
        Watch.Service clock = framework.watch().offer(PROFILE, "consumer", 110);
        SAPeerAgent peer = findPeer();

        // A refusing watch yields a null socket with CONNECTION_FAILURE_PEERAGENT_REJECTED.
        clock.acceptsConnections = false;
        agent.requestServiceConnection(peer);
        assertConnection(null, SAAgent.CONNECTION_FAILURE_PEERAGENT_REJECTED);

        clock.acceptsConnections = true;
        agent.requestServiceConnection(peer);
        SASocket socket = (SASocket) agent.next()[0];
        assertNotNull(socket);
        // A second request to a connected peer returns the same socket, with
        // CONNECTION_ALREADY_EXIST.
        agent.requestServiceConnection(peer);
        assertConnection(socket, SAAgent.CONNECTION_ALREADY_EXIST);

        // The agent rejects what the watch asks for: the watch gets no connection.
        agent.acceptRequests = false;
        Watch.Request request = framework.watch().offer(PROFILE, "consumer", 110).requestConnection();
        ShadowLooper.idleMainLooper();
        // Start id 1; the rejection is awaited on the watch side, since a rejected request queues
        // no agent event.
        agent.onStartCommand(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND), 0, 1);
        AccessoryStandIn.idleUntil(request::isRejected);

        // With the noted keys gone (app data cleared), the indication reaches the agent as a restore.
        agent.acceptRequests = true;
        // Commit rather than apply, so the cleared keys are gone before the next indication.
        RuntimeEnvironment.getApplication().getSharedPreferences("AccessoryPreferences", 0).edit().clear().commit();
        Watch.Request again = framework.watch().offer(PROFILE, "consumer", 110).requestConnection();
        ShadowLooper.idleMainLooper();
        agent.onStartCommand(AccessoryStandIn.startedService(SAAgent.ACTION_DATA_RESTORE), 0, 2);
        assertNotNull(AccessoryStandIn.await(again::connection));
    }

    @Test
    public void aConnectionThePeerEndsIsLostAndClosed() throws Exception {
        Watch.Service clock = framework.watch().offer(PROFILE, "consumer", 110);
        agent.requestServiceConnection(findPeer());
        SASocket socket = (SASocket) agent.next()[0];
        Watch.Connection watchEnd = clock.connections().get(0);

        // Channel 110 is the one the watch service was offered with; 111 is refused below with
        // IllegalArgumentException.
        socket.send(110, "ping".getBytes());
        assertArrayEquals("ping".getBytes(), AccessoryStandIn.await(() -> watchEnd.receive(0)).data);
        watchEnd.send(110, "pong".getBytes());
        assertArrayEquals("pong".getBytes(), (byte[]) agent.next()[1]);
        assertThrows(IllegalArgumentException.class, () -> socket.send(111, "x".getBytes()));

        watchEnd.close();
        assertEquals(SASocket.CONNECTION_LOST_PEER_DISCONNECTED, agent.next()[1]);
        // After the peer ends the connection, sending fails with IOException instead of being
        // dropped.
        assertThrows(IOException.class, () -> socket.send(110, "late".getBytes()));
    }

    @Test
    public void aPeerMadeFromIdsComesBackFromAParcel() {
        // Built from ids only, with accessory id 7, so equality rests on the parcelled fields.
        SAPeerAgent peer = new SAPeerAgent("peer", "container", 7L);
        Parcel parcel = Parcel.obtain();
        peer.writeToParcel(parcel, 0);
        // Rewinds to the start, otherwise createFromParcel reads past the written data.
        parcel.setDataPosition(0);
        assertEquals(peer, SAPeerAgent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    /**
     * Takes element 0 of the first event unchecked, so it needs a matching consumer offer first.
     */
    private SAPeerAgent findPeer() throws Exception {
        agent.findPeerAgents();
        return (SAPeerAgent) agent.next()[0];
    }

    /**
     * assertSame compares identity, which lets null stand for no peer.
     */
    private void assertFound(SAPeerAgent peer, int result) throws Exception {
        Object[] event = agent.next();
        assertSame(peer, event[0]);
        assertEquals(result, event[1]);
    }

    private void assertConnection(SASocket socket, int result) throws Exception {
        Object[] event = agent.next();
        assertSame(socket, event[0]);
        assertEquals(result, event[1]);
    }

    @Test
    public void filesGoBothWaysOverAConnection() throws Exception {
        Watch.Service clock = framework.watch().offer(PROFILE, "consumer", 110);
        agent.requestServiceConnection(findPeer());
        SASocket socket = (SASocket) agent.next()[0];
        File cache = RuntimeEnvironment.getApplication().getCacheDir();

        File photo = write(new File(cache, "photo.jpg"), "jpeg bytes");
        // The returned transfer id must reappear in the "sent" event.
        int sent = socket.sendFile(photo.getPath());
        assertArrayEquals(new Object[] {"sent", sent, photo.getPath(), SASocket.SENDFILE_SUCCESS}, agent.next());
        // The watch stores the file under its own name in its folder.
        assertEquals("jpeg bytes", read(new File(framework.fileTransfer().watchFolder(), "photo.jpg")));

        // The watch offers a file; the SDK's receiver starts the agent, whose socket takes it.
        framework.fileTransfer().offerFromWatch(clock, write(new File(cache, "log.txt"), "watch log"));
        // The offer is the most recent broadcast, so the last intent is taken.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        new IncomingFTRequestReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcasts.get(broadcasts.size() - 1));
        agent.onStartCommand(AccessoryStandIn.startedService(SAAgent.ACTION_INCOMING_FILE), 0, 1);
        Object[] received = agent.next();
        assertEquals("received", received[0]);
        assertEquals(SASocket.SENDFILE_SUCCESS, received[3]);
        // Index 2 is the local path the received file was written to.
        assertEquals("watch log", read(new File((String) received[2])));
    }

    private static File write(File file, String text) throws IOException {
        // UTF-8 on both write and read, so the text compares exactly.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
