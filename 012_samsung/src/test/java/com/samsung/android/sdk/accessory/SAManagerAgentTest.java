/*
 * Checks that an SAManagerAgent subclass, once registered with the framework that AccessoryStandIn
 * installs, lists exactly one accessory attached over Bluetooth with the address the framework
 * reports. The agent borrows the alarm provider's service description so that it can register. Its
 * callbacks are empty because no peer search or connection takes place.
 */
package com.samsung.android.sdk.accessory;

import static org.junit.Assert.assertEquals;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAServiceDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "012_samsung/src/main/AndroidManifest.xml")
public class SAManagerAgentTest {

    public static class ManagerAgent extends SAManagerAgent {
        public ManagerAgent() {
            // Socket.class gives the socket type; its callbacks do nothing because this test never
            // opens a connection.
            super("ManagerAgent", Socket.class);
        }

        @Override
        protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        }

        @Override
        protected void onServiceConnectionResponse(SASocket socket, int result) {
        }

        public class Socket extends SASocket {
            public Socket() {
                super("Socket");
            }

            @Override
            protected void onServiceConnectionLost(int reason) {
            }

            @Override
            public void onReceive(int channelId, byte[] data) {
            }

            @Override
            public void onError(int channelId, String errorString, int error) {
            }
        }
    }

    @Test
    public void listsTheWatchAttachedOverBluetooth() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("012_samsung/src/main/AndroidManifest.xml");
        SAConfigUtil config = SAConfigUtil.getDefultInstance(RuntimeEnvironment.getApplication());
        SAServiceDescription alarmProfile = config.fetchServicesDescription(
                "com.samsung.accessory.saalarmprovider.backend.SAAlarmProviderImpl");
        // Descriptions are keyed by class name, so the test agent's name is mapped to the alarm
        // provider's profile.
        config.mServiceEndpointsMap.put(ManagerAgent.class.getName(), alarmProfile);
        ManagerAgent agent = Robolectric.buildService(ManagerAgent.class).create().get();
        AccessoryStandIn.awaitRegistered(framework, ManagerAgent.class);
        // Registration alone is not waited on: the looper also runs until mSaAdapter is set,
        // before the device list is asked for.
        AccessoryStandIn.idleUntil(() -> agent.mSaAdapter != null);

        List<SAAccessory> attached = agent.getAttachedDeviceList(SAManagerAgent.TRANSPORT_BT);
        // Only one accessory is attached over Bluetooth, and its address must be the one the
        // framework reports.
        assertEquals(1, attached.size());
        assertEquals("00:00:00:00:00:01", attached.get(0).getAddress());
    }
}
