package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.android.hostmanager.HMTestSupport;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.jsonmodel.HMJSONDataModel;
import com.samsung.android.hostmanager.st.StatusParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class HMSAPProviderServiceTest {
    private AccessoryFramework framework;
    private HMSAPProviderService provider;
    /**
     * Filled in arrival order, so each assertion also checks the order and the count of events.
     */
    private final List<String> told = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // The flag is static and survives earlier tests, so it is reset to make each wait below
        // see only this test's connection.
        HMSAPProviderService.isConnected = false;
        provider = HMTestSupport.startProvider();
        framework = HMTestSupport.framework();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        // HostManager is created from its bind intent before registerListener is called on
        // IUHostManager.
        Robolectric.buildService(HostManager.class, bind).create();
        IUHostManager.getInstance().registerListener("test", new IHostManagerListener.Default() {
            @Override
            public void sendWearableRequestToAppWithIntData(String deviceID, int messageID, int data) {
                // Recorded as "messageID:data", e.g. "4001:1".
                told.add(messageID + ":" + data);
            }

            @Override
            public void onClockUninstallResultReceived(String bPackageName, int reason) {
                told.add("clock:" + bPackageName + ":" + reason);
            }

            @Override
            public void onWappUninstallResultReceived(String bPackageName, int reason) {
                told.add("wapp:" + bPackageName + ":" + reason);
            }
        });
    }

    @Test
    public void watchGetsTheSmartRelaySettingAndItsAnswerReachesTheApp() throws Exception {
        // The simulated watch offers the host manager service on channel 104, which the provider
        // must connect to.
        Watch.Service watchHostManager = framework.watch().offer("/system/hostmanager", "provider", 104);
        provider.findPeers("00:11:22:33:44:55");
        Watch.Connection connection = AccessoryStandIn.await(
                () -> watchHostManager.connections().isEmpty() ? null : watchHostManager.connections().get(0));
        // The connected flag and the settled file transfer are awaited before any message is sent.
        AccessoryStandIn.idleUntil(() -> HMSAPProviderService.isConnected);
        HMTestSupport.settleFileTransfer();

        provider.updateSmartRelay("1");
        Watch.Connection.Message sent = AccessoryStandIn.await(() -> connection.receive(0));
        assertEquals(104, sent.channelId);
        // The first two bytes of each message are a header, so the JSON starts at offset 2 and is
        // data.length - 2 bytes long.
        JSONObject request = new JSONObject(new String(sent.data, 2, sent.data.length - 2, StandardCharsets.UTF_8));
        assertEquals("mgr-smartrelay-req", request.getString("msgId"));

        byte[] answer = "{\"msgId\":\"mgr-smartrelay-res\",\"result\":1}".getBytes(StandardCharsets.UTF_8);
        // The answer is framed the same way: two leading bytes, zero in a new array, then the
        // JSON.
        byte[] framed = new byte[answer.length + 2];
        System.arraycopy(answer, 0, framed, 2, answer.length);
        connection.send(104, framed);
        AccessoryStandIn.idleUntil(() -> !told.isEmpty());
        // A smart-relay result of 1 reaches the app as message 4001 with data 1, and nothing else
        // is reported.
        assertEquals("[4001:1]", told.toString());
    }

    @Test
    public void uninstallResultsGoToClockOrWatchAppAndJunkIsDropped() {
        // With isclock true the result goes to the clock callback; without it, to the watch-app
        // callback.
        provider.onDataReceived("{\"msgId\":\"mgr_wapps_uninstall_res\",\"packagename\":\"c.clock\",\"isclock\":true,\"reason\":0}");
        provider.onDataReceived("{\"msgId\":\"mgr_wapps_uninstall_res\",\"packagename\":\"w.app\",\"reason\":2}");
        // Text that is not JSON and an unknown msgId must add nothing, so told holds exactly two
        // entries.
        provider.onDataReceived("not a message");
        provider.onDataReceived("{\"msgId\":\"mgr_unknown\"}");
        // The listener calls are posted to the main looper, so they run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[clock:c.clock:0, wapp:w.app:2]", told.toString());
    }

    @Test
    public void installResultsFromTheWatchAreRecordedAndPassedOn() throws Exception {
        // Each receiver records the installed flag and the package name.
        provider.registerWappsInstallResultReceiver((installed, wapp) -> told.add("wapp " + installed + " " + wapp.getPackageName()));
        provider.registerClockInstallResultReceiver((installed, clock) -> told.add("clock " + installed + " " + clock.getPackageName()));
        // Result 0 is reported as installed and the package is added to NonPreloadApp_onGear;
        // result -1 below is reported as not installed and is not added.
        provider.onDataReceived(new HMJSONDataModel.WappsInstallResMessage(0, "w.app", false, "App", "w.app.Main", "widget",
                "img", 1, "w.app_settings.xml", "<settings/>").toJSON().toString());
        provider.onDataReceived(new HMJSONDataModel.WappsInstallResMessage(-1, "c.clock", true, "Clock", "c.clock.Main",
                "clock", "img", 1, "null", "").toJSON().toString());
        assertEquals("[wapp true w.app, clock false c.clock]", told.toString());
        assertTrue(HMSAPProviderService.NonPreloadApp_onGear.contains("w.app"));
        assertFalse(HMSAPProviderService.NonPreloadApp_onGear.contains("c.clock"));
    }

    @Test
    public void homeBackgroundAnswerReachesTheAppAsAnAnswer() throws Exception {
        IUHostManager.getInstance().registerListener("bg", new IHostManagerListener.Default() {
            @Override
            public void sendWearableRequestToAppWithStringData(String deviceID, int messageID, String data) {
                told.add("bg:" + messageID);
            }
        });
        // A home-background answer reaches the app as a string-data request with message id 4011.
        provider.onDataReceived(new HMJSONDataModel.HomeBGResMessage(1, "0").toJSON().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[bg:4011]", told.toString());
    }

    @Test
    public void watchOpensTheConnectionAndTheHostManagerTakesIt() throws Exception {
        Watch.Service watchHostManager = framework.watch().offer("/system/hostmanager", "provider", 104);
        // The connection is started from the watch side, so the provider learns of it only through
        // the connection-indication intent below.
        Watch.Request request = watchHostManager.requestConnection();
        shadowOf(Looper.getMainLooper()).idle();
        provider.onStartCommand(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND), 0, 1);
        AccessoryStandIn.await(request::connection);
        AccessoryStandIn.idleUntil(() -> HMSAPProviderService.isConnected);
        HMTestSupport.settleFileTransfer();
        // The provider accepted the watch's request rather than rejecting it.
        assertFalse(request.isRejected());
    }

    @Test
    public void watchStatusBecomesWhatAppsReadOfTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo watch = new DeviceInfo();
        watch.setDeviceID("00:11:22:33:44:55");
        watch.setDeviceName("Gear 2");
        watch.setModelNumber("SM-R380");
        // StatusParser writes the status XML, which is sent back as the watch's status response
        // and then read by device ID.
        new StatusParser().SaveDeviceStatusToXML(app, watch, "watch-sent.xml");
        String xml = new String(Files.readAllBytes(app.getFileStreamPath("watch-sent.xml").toPath()), StandardCharsets.UTF_8);

        provider.onDataReceived(new HMJSONDataModel.WearableStatusResponse(xml, "sync").toJSON().toString());
        DeviceInfo read = IUHostManager.getInstance().getWearableStatus("00:11:22:33:44:55");
        assertEquals("Gear 2", read.getDeviceName());
        assertEquals("SM-R380", read.getModelNumber());
    }

    @Test
    public void eachWatchAppKeepsItsOwnFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo watch = new DeviceInfo();
        watch.setDeviceID("00:11:22:33:44:55");
        AppInfo first = new AppInfo();
        first.setPackageName("a.first");
        AppInfo second = new AppInfo();
        second.setPackageName("b.second");
        second.setVersion("2.0");
        watch.getAppInfoList().add(first);
        watch.getAppInfoList().add(second);
        new StatusParser().SaveDeviceStatusToXML(app, watch, "watch-sent.xml");
        String xml = new String(Files.readAllBytes(app.getFileStreamPath("watch-sent.xml").toPath()), StandardCharsets.UTF_8);

        provider.onDataReceived(new HMJSONDataModel.WearableStatusResponse(xml, "sync").toJSON().toString());
        List<AppInfo> read = IUHostManager.getInstance().getWearableStatus("00:11:22:33:44:55").getAppInfoList();
        assertNull(read.get(0).getVersion());
        assertEquals("b.second", read.get(1).getPackageName());
        assertEquals("2.0", read.get(1).getVersion());
    }

    @Test
    public void fileTheWatchSendsIsKeptAndTheAppsAreTold() throws Exception {
        Watch.Service watchHostManager = framework.watch().offer("/system/hostmanager", "provider", 104);
        provider.findPeers("00:11:22:33:44:55");
        AccessoryStandIn.idleUntil(() -> HMSAPProviderService.isConnected);
        HMTestSupport.settleFileTransfer();
        // Registered only after the connection is up and settled, so the one expected entry comes
        // from this transfer.
        IUHostManager.getInstance().registerListener("files", new IHostManagerListener.Default() {
            @Override
            public void handleFileTransferComplete(int fileTransferId) {
                told.add("file " + fileTransferId);
            }
        });

        File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alarm_backup.xml");
        Files.write(backup.toPath(), "<alarms/>".getBytes(StandardCharsets.UTF_8));
        // The returned transfer id must match the id the app is told, and the file is stored under
        // the same name in the backup folder.
        int id = framework.fileTransfer().offerFromWatch(watchHostManager, backup);
        AccessoryStandIn.idleUntil(() -> !told.isEmpty());
        assertEquals("[file " + id + "]", told.toString());
        File kept = new File(BackupRestoreUtils.getInternalPathForDeviceType(RuntimeEnvironment.getApplication()), "alarm_backup.xml");
        assertEquals("<alarms/>", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }
}
