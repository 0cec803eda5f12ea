/*
 * Robolectric tests of the agent that talks to the watch's manager service over accessory channel
 * 101. Each test installs the accessory framework, has the watch offer "/system/wmanager", creates
 * the agent, and waits for it to register before calling findPeers. It then waits for the first
 * watch-side connection. Messages in both directions are JSON after a two-byte header: send builds
 * that framing, and awaitMessage strips it while polling for one msgId. The tests cover the
 * feature-list exchange, a package-exists question, and a full sync built from stored settings.
 */
package com.samsung.android.managerprovider.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.android.gear1plugin.util.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class ManagerProviderServiceTest {

    @Test
    public void connectsToTheWatchSendsItsFeaturesAndAnswersItsPackageRequest() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        // The channel 101 given here must match the channel that send writes to and that the agent
        // answers on.
        Watch.Service watchManager = framework.watch().offer("/system/wmanager", "provider", 101);
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        // Both tests wait for registration before findPeers, and they keep that order.
        AccessoryStandIn.awaitRegistered(framework, ManagerProviderService.class);

        agent.findPeers("");
        // The lambda returns null while the watch has no connection, so await keeps polling until
        // the first connection appears.
        Watch.Connection connection = AccessoryStandIn.await(
                () -> watchManager.connections().isEmpty() ? null : watchManager.connections().get(0));

        // On connecting, the agent sends the watch the features this side supports (the bundled
        // featuredlistforGM.xml) and keeps its copy; with the watch's list the features count.
        JSONObject featured = awaitMessage(connection, "mgr_featuredlist_supported_req");
        assertEquals("featuredlistforGM.xml", featured.getString("featuredlist_filename"));
        assertTrue(featured.getString("data").contains("<feature_support_appreorder>true</feature_support_appreorder>"));
        send(connection, new JSONObject().put("msgId", "mgr_featuredlist_supported_req")
                .put("featuredlist_filename", "featuredlistforWMS.xml")
                .put("data", "<featuredlist><feature_support_appreorder>true</feature_support_appreorder></featuredlist>").toString());
        // The feature check reads the agent's own state, which changes only after the agent
        // handles the watch's list, so it is polled; the ternary turns false into null so that
        // await keeps waiting.
        assertTrue(AccessoryStandIn.await(() -> Utilities.isSupportedFeatured(agent, "feature_support_appreorder") ? true : null));

        // The watch asks whether a phone package of its app is installed; the agent answers on channel 101.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.example.companion";
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        // Installing the package through the agent's package manager shadow is what makes the
        // agent's lookup find it.
        shadowOf(agent.getPackageManager()).installPackage(companion);
        send(connection, "{\"msgId\":\"mgr_packageexist_req\",\"data\":\"com.example.companion\"}");

        JSONObject answer = awaitMessage(connection, "mgr_packageexist_res");
        // The answer joins the package name and the result with a colon, for example
        // "com.example.companion:true".
        assertEquals("com.example.companion:true", answer.getString("data"));
    }

    @Test
    public void theSyncSendsTheStoredAlwaysOnClock() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        Watch.Service watchManager = framework.watch().offer("/system/wmanager", "provider", 101);
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        AccessoryStandIn.awaitRegistered(framework, ManagerProviderService.class);
        // Mode 0 is MODE_PRIVATE. The file is written before the connection, so the stored
        // always-on clock is already there when syncAll runs.
        try (java.io.FileOutputStream out = agent.openFileOutput("settings_result.xml", 0)) {
            out.write("<settings><alwaysonclock>true</alwaysonclock><clockcolor>2</clockcolor></settings>".getBytes());
        }
        agent.findPeers("");
        Watch.Connection connection = AccessoryStandIn.await(
                () -> watchManager.connections().isEmpty() ? null : watchManager.connections().get(0));
        // The reply is thrown away; it only shows that the connection is up.
        awaitMessage(connection, "mgr_featuredlist_supported_req"); // connected

        agent.syncAll(true);
        // The stored <alwaysonclock>true</alwaysonclock> is expected in the sync as "1" under
        // "alpm".
        assertEquals("1", awaitMessage(connection, "mgr_sync_all_req").getString("alpm"));
    }

    /**
     * Frames JSON the way the agent reads it: two header bytes, left at zero by the new array,
     * followed by the UTF-8 text. For example, 50 bytes of JSON become a 52-byte packet on channel
     * 101.
     */
    private static void send(Watch.Connection connection, String json) throws Exception {
        byte[] request = json.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[request.length + 2];
        System.arraycopy(request, 0, packet, 2, request.length);
        connection.send(101, packet);
    }

    /** Waits for the agent's next message of this id to the watch (2-byte header, then JSON). */
    public static JSONObject awaitMessage(Watch.Connection connection, String msgId) throws Exception {
        return AccessoryStandIn.await(() -> {
            // A null message means nothing has arrived yet, and returning null makes await try
            // again.
            Watch.Connection.Message message = connection.receive(0);
            if (message == null) {
                return null;
            }
            // Bytes 0 and 1 are the header and are skipped; the rest is decoded as UTF-8 JSON.
            JSONObject json = new JSONObject(new String(Arrays.copyOfRange(message.data, 2, message.data.length), StandardCharsets.UTF_8));
            // A message with a different id is consumed and dropped, so messages that arrive
            // before the awaited one are lost to later awaitMessage calls.
            return msgId.equals(json.getString("msgId")) ? json : null;
        });
    }
}
