/*
 * BManagerConnectionService is driven through Bluetooth headset state broadcasts. In the first
 * test, AccessoryStandIn installs an AccessoryFramework whose watch offers a service at
 * "/system/wmanager", and ManagerProviderService is bound as the agent. A headset connect for the
 * last connected watch makes the service open a channel. The test then trades JSON messages over
 * it: the phone sends a first-connection request, the watch answers, the page handler receives the
 * watch's name, and the phone asks for the app info list. In the second test, the agent cannot be
 * bound, and a headset disconnect must still update the static headset state. Cleanup in @After
 * resets the shared statics both tests touch.
 */
package com.samsung.android.app.watchmanager.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.managerprovider.backend.ManagerProviderService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class BManagerConnectionServiceTest {
    /**
     * The address is used both as a bonded device and as the stored last connected address; the
     * two must match.
     */
    private static final String WATCH = "00:00:00:00:00:01";

    private ServiceController<ManagerProviderService> agent;
    private ServiceController<BManagerConnectionService> service;

    /**
     * The services end as Android ends them with their process: the agent's worker thread and the
     * date and time sync timer stop, and the statics the pages read are cleared.
     */
    @After
    public void stopServices() {
        if (service != null) {
            // The timer is null until the service has started date and time sync, so it is checked
            // before cancel.
            if (service.get().mDateAndTimeTimer != null) {
                service.get().mDateAndTimeTimer.cancel();
            }
            // The handler is cleared before destroy so nothing posted during teardown reaches the
            // page.
            service.get().setMsgHandler(null);
            service.destroy();
        }
        if (agent != null) {
            agent.destroy();
        }
        // These statics outlive the service object, so resetting them keeps one test's connection
        // state out of the next.
        BManagerConnectionService.mBackendService = null;
        BManagerConnectionService.isSAChannelConnected = false;
        BManagerConnectionService.mDevice = null;
        BManagerConnectionService.mBluetoothHeadsetState = BluetoothHeadset.STATE_DISCONNECTED;
    }

    @Test
    public void theWatchsHeadsetLinkConnectsTheManagerAndThePageHearsOfTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(WATCH);
        shadowOf(device).setName("Watch");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        // The watch this phone connected before.
        app.getSharedPreferences("LastConnectedDeviceInfo", 0).edit().putString("BT_MAC_ADDRESS", WATCH).commit();

        AccessoryFramework framework = AccessoryStandIn.install("021_com/src/main/AndroidManifest.xml");
        // The 101 given here is the same channel number the watch's reply is sent on below.
        Watch.Service watchManager = framework.watch().offer("/system/wmanager", "provider", 101);
        agent = Robolectric.buildService(ManagerProviderService.class).create();
        // The test waits until the agent has registered with the framework; only then is its
        // binder made available to bindService.
        AccessoryStandIn.awaitRegistered(framework, ManagerProviderService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerProviderService.class),
                agent.get().onBind(new Intent(app, ManagerProviderService.class)));
        service = Robolectric.buildService(BManagerConnectionService.class).create();
        LinkedBlockingQueue<Message> page = new LinkedBlockingQueue<>();
        // The handler stands in for a page, collecting what the service reports.
        service.get().setMsgHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied with Message.obtain because the looper recycles the
                // original after handleMessage returns.
                page.add(Message.obtain(msg));
            }
        });

        // The watch's headset link comes up; the service connects the manager's channel to it.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // await retries the lambda until it returns non-null; the first connection appears once
        // the service reacts to the headset broadcast.
        Watch.Connection connection = AccessoryStandIn.await(() -> watchManager.connections().isEmpty() ? null : watchManager.connections().get(0));
        // next() drains received messages, so messages with other ids sent before the request are
        // passed over.
        AccessoryStandIn.await(() -> next(connection, "mgr_first_connection_req"));

        // The watch answers that it is new; the page is told the connected watch's name.
        // (the manager's messages start with its two-byte fragment header, 0 0 for a whole one)
        connection.send(101, ("\0\0{\"msgId\":\"mgr_first_connection_res\",\"data\":false}").getBytes(StandardCharsets.UTF_8));
        // page messages are scanned for the one whose what is 3; its obj carries the name given to
        // the device, "Watch".
        Message connected = AccessoryStandIn.await(() -> {
            for (Message m : page) {
                if (m.what == 3) {
                    return m;
                }
            }
            return null;
        });
        assertEquals("Watch", connected.obj);
        // and the new watch is asked for its data (apps, clocks, ...)
        AccessoryStandIn.await(() -> next(connection, "mgr_appinfo_list_req"));
    }

    @Test
    public void theWatchsHeadsetDroppingBeforeTheManagerIsBoundLeavesTheServiceRunning() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(WATCH);
        app.getSharedPreferences("LastConnectedDeviceInfo", 0).edit().putString("BT_MAC_ADDRESS", WATCH).commit();
        // The static is preset to connected so the drop below is a real change of state.
        BManagerConnectionService.mBluetoothHeadsetState = BluetoothHeadset.STATE_CONNECTED;
        // The manager's agent is not bound yet.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ManagerProviderService.class));
        service = Robolectric.buildService(BManagerConnectionService.class).create();

        // The watch's headset link drops.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The receiver runs on the main looper; idling delivers the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The static state follows the broadcast even without a bound manager.
        assertEquals(BluetoothHeadset.STATE_DISCONNECTED, BManagerConnectionService.mBluetoothHeadsetState);
    }

    /** The next message of this id (after the manager's two-byte fragment header) the phone sent to the watch, passing over the others. */
    private static JSONObject next(Watch.Connection connection, String msgId) throws Exception {
        Watch.Connection.Message m;
        // Messages are taken until receive returns null. A null result tells await to try again
        // later, while a match is returned at once.
        while ((m = connection.receive(0)) != null) {
            // The first two bytes are the fragment header and are skipped; the rest is decoded as
            // UTF-8 JSON.
            JSONObject json = new JSONObject(new String(m.data, 2, m.data.length - 2, StandardCharsets.UTF_8));
            // optString gives an empty string when msgId is absent, so such messages are passed
            // over instead of throwing.
            if (msgId.equals(json.optString("msgId"))) {
                return json;
            }
        }
        return null;
    }
}
