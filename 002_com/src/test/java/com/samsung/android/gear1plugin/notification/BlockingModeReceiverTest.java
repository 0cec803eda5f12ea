/*
 * Shows that entering blocking mode makes the plugin send its notification settings to a connected
 * watch again. The test brings up an accessory framework from the app's manifest and has the watch
 * offer a provider service on channel 101. It lets the agent find and connect to that service,
 * then sets the connection service's static fields as they are once the channel is open. Only then
 * does it fire the receiver and wait for the settings request on the watch side.
 */
package com.samsung.android.gear1plugin.notification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.managerprovider.backend.ManagerProviderServiceTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class BlockingModeReceiverTest {
    @After
    public void disconnect() {
        // The connection service's state is static: the next test starts with no watch connected.
        BManagerConnectionService.isContext = false;
        BManagerConnectionService.isSAChannelConnected = false;
        BManagerConnectionService.mBackendService = null;
    }

    @Test
    public void blockingModeTurnedOnResendsTheNotificationSettingsToTheWatch() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        // The watch side offers the service the agent looks for; connections() later shows the
        // link the agent opened.
        Watch.Service watchManager = framework.watch().offer("/system/wmanager", "provider", 101);
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        AccessoryStandIn.awaitRegistered(framework, ManagerProviderService.class);
        agent.findPeers("");
        // Waits until the watch sees its first connection and takes it; await keeps polling while
        // the supplier returns null.
        Watch.Connection connection = AccessoryStandIn.await(
                () -> watchManager.connections().isEmpty() ? null : watchManager.connections().get(0));
        // awaitMessage blocks until a message with this id arrives on the connection, so the agent
        // is fully connected before the static fields are set.
        ManagerProviderServiceTest.awaitMessage(connection, "mgr_watch_info_req"); // the agent's first request once connected
        // The connection service as it stands once the channel to the watch is open.
        BManagerConnectionService.isContext = true;
        BManagerConnectionService.isSAChannelConnected = true;
        BManagerConnectionService.mBackendService = agent;

        // The receiver is called directly with the enter action, not through the broadcast system.
        new BlockingModeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(BlockingModeReceiver.BLOCKINGMODE_ENTER));

        // The request's "first" field holds the string "false" once blocking mode has been
        // entered.
        assertEquals("false", ManagerProviderServiceTest.awaitMessage(connection, "mgr_noti_setting_req").getString("first"));
    }
}
