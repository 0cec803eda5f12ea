/*
 * Exercises HostManager as bound apps and providers see it, under Robolectric. Each test starts
 * the provider through HMTestSupport, creates the service, and calls it through the IUHostManager
 * or ICHostManager AIDL proxy, chosen by the bind intent's action. Tests that need known watches
 * go through startWith, which routes the connection manager bind to a ConnectionManagerStandIn and
 * then drains the main looper so the queued connection has been delivered. The call-alert test
 * also feeds a watch status document through the provider and installs a phone package with
 * telephony, so that state exists before the query.
 */
package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.samsung.android.hostmanager.HMTestSupport;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.jsonmodel.HMJSONDataModel;
import com.samsung.android.hostmanager.st.StatusParser;
import com.sec.android.service.connectionmanager.ConnectionManagerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class HostManagerTest {

    @Test
    public void appBindsHostManagerAndKeepsItsPreference() throws Exception {
        HMTestSupport.startProvider();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        HostManager hostManager = Robolectric.buildService(HostManager.class, bind).create().get();
        IUHostManagerInterface hm = IUHostManagerInterface.Stub.asInterface(hostManager.onBind(bind));
        // Writes a value and reads it back through the same proxy; the test only expects the
        // written value to come back for the same key.
        hm.updatePreference("backup_restore_mode", "1");
        assertEquals("1", hm.getPreference("backup_restore_mode"));
    }

    @Test
    public void cloudBackupOfAWatchWithoutAppDataIsReportedDone() throws Exception {
        HMTestSupport.startProvider();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        HostManager hostManager = Robolectric.buildService(HostManager.class, bind).create().get();
        // Backs up a watch address for which nothing was stored, with the "SCloud" target. The
        // test only looks for the BACKUP_COMPLETE action among all broadcasts sent, not at its
        // extras or its position in the list.
        IUHostManagerInterface.Stub.asInterface(hostManager.onBind(bind)).backupWearable("00:11:22:33:44:55", "SCloud", 3);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.samsung.android.app.watchmanager_BACKUP_COMPLETE".equals(sent.getAction())));
    }

    @Test
    public void appsAndProvidersLearnTheWatchesTheConnectionManagerKnows() throws Exception {
        HMTestSupport.startProvider();
        ConnectionManagerStandIn cm = new ConnectionManagerStandIn();
        // Two watches, the first connected and the second not. The test expects
        // getConnectedWearableDevices to keep this order and both flags, and the provider
        // interface to report only the connected watch's address.
        cm.addDevice("00:11:22:33:44:55", "Gear 2 (4455)", true);
        cm.addDevice("66:77:88:99:AA:BB", "Gear Fit (AABB)", false);
        HostManager hostManager = startWith(cm);
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        List<ConnectionManagerDeviceInfo> devices = IUHostManagerInterface.Stub.asInterface(hostManager.onBind(bind))
                .getConnectedWearableDevices();
        assertEquals(2, devices.size());
        assertEquals("00:11:22:33:44:55", devices.get(0).getDeviceAddress());
        assertTrue(devices.get(0).getConnectedState());
        assertFalse(devices.get(1).getConnectedState());

        // Same service, other action: onBind returns the ICHostManager binder for this intent.
        Intent providerBind = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        assertEquals("00:11:22:33:44:55", ICHostManagerInterface.Stub.asInterface(hostManager.onBind(providerBind))
                .getConnectedWearableDeviceID());
    }

    @Test
    public void callAlertGoesToTheConnectedWatch() throws Exception {
        HMSAPProviderService provider = HMTestSupport.startProvider();
        ConnectionManagerStandIn cm = new ConnectionManagerStandIn();
        cm.addDevice("00:11:22:33:44:55", "Gear 2 (4455)", true);
        HostManager hostManager = startWith(cm);
        // the watch sends its status, with its notification size
        Application app = RuntimeEnvironment.getApplication();
        // Builds the status the watch would send. SaveDeviceStatusToXML writes it to a private
        // file, and that file's text is read back and wrapped as a WearableStatusResponse JSON
        // message for the provider's onDataReceived.
        DeviceInfo watch = new DeviceInfo();
        watch.setDeviceID("00:11:22:33:44:55");
        watch.setModelNumber("SM-R380");
        HashMap<String, String> notification = new HashMap<String, String>();
        notification.put("DeviceBTNotificationSize", "300");
        watch.setNotification(notification);
        new StatusParser().SaveDeviceStatusToXML(app, watch, "watch-sent.xml");
        String xml = new String(Files.readAllBytes(app.getFileStreamPath("watch-sent.xml").toPath()), StandardCharsets.UTF_8);
        provider.onDataReceived(new HMJSONDataModel.WearableStatusResponse(xml, "sync").toJSON().toString());
        PackageInfo phone = new PackageInfo();
        phone.packageName = "com.android.phone";
        phone.applicationInfo = new ApplicationInfo();
        phone.applicationInfo.packageName = phone.packageName;
        // A phone package and the telephony feature are set up before the query, as part of the
        // state the answer is checked against.
        shadowOf(app.getPackageManager()).installPackage(phone);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);

        // the call handler asks which watches get the call alert: the alert list comes from the
        // bundled notification_alertnotifications_*.xml
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        assertEquals(Arrays.asList("00:11:22:33:44:55"),
                IUHostManagerInterface.Stub.asInterface(hostManager.onBind(bind)).getDevicesToSend("call"));
    }

    /**
     * Registers cm as the service that answers a bind to the connection manager start intent;
     * Robolectric matches that intent on both action and package. Then it creates HostManager and
     * idles the main looper, so the queued service connection is delivered before the caller
     * queries the devices.
     */
    private static HostManager startWith(ConnectionManagerStandIn cm) {
        Intent cmIntent = new Intent("com.sec.android.service.connectionmanager.ConnectionManager.START_SERVICE")
                .setPackage("com.sec.android.service.connectionmanager");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(cmIntent,
                new ComponentName("com.sec.android.service.connectionmanager", "ConnectionManager"), cm);
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        HostManager hostManager = Robolectric.buildService(HostManager.class, bind).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return hostManager;
    }
}
