/*
 * Tests how the setup wizard's connect screen behaves when another app asks it to connect a
 * first-generation watch by Bluetooth address, all under Robolectric with a paused main looper.
 * Time is moved on by idling the main looper, and each result is read back from Robolectric's
 * shadows: started services, started activities, the latest alert dialog and the screen's text.
 * The third test first opens a real accessory channel, using the accessory framework installed
 * from the manifest and the manager agent, then sets the connection service's static fields. The
 * @After method clears those static fields so they do not leak into the next test.
 */
package com.samsung.android.gear1plugin.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class SetupWizardConnectActivityTest {
    @After
    public void disconnect() {
        // The connection service's state is static: the next test starts with no watch connected.
        BManagerConnectionService.isSAChannelConnected = false;
        // The third test puts the agent in this static field; clearing it keeps that agent from
        // being seen by whatever test runs next.
        BManagerConnectionService.mBackendService = null;
    }

    @Test
    public void theMainAppsConnectRequestStartsTheConnectionAndAWatchThatNeverAnswersTimesOut() {
        Application app = RuntimeEnvironment.getApplication();
        // Every test grants BLUETOOTH before building the activity, so the screen gets to its
        // connect path.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        // As the main app's connect screen asks the plugin to connect a first-generation watch.
        Intent connect = new Intent("com.samsung.android.hostmanager.app.action.GEAR1_CONNECT")
                .setPackage("com.samsung.android.gear1plugin").putExtra("device_address", "00:11:22:33:44:55");
        SetupWizardConnectActivity activity = Robolectric.buildActivity(SetupWizardConnectActivity.class, connect).setup().get();

        // The first 1.5 s of looper time is enough for the screen to have started the connection
        // service; getNextStartedService takes the oldest start Robolectric recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(BManagerConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With no watch ever answering, a further 45 s of looper time must bring up the timeout
        // dialog, whose message is compared with the string resource.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(activity.getString(R.string.sw_connection_timeout_message),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void okOnTheTimeOutDialogGoesBackToTheMainAppsConnectScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        Robolectric.buildActivity(SetupWizardConnectActivity.class, new Intent("com.samsung.android.hostmanager.app.action.GEAR1_CONNECT")
                .putExtra("device_address", "00:11:22:33:44:55")).setup();
        // 47 s of looper time covers the 1.5 s and 45 s the first test waits before the timeout
        // dialog, with a little to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(47));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handler finish running before the recorded activity starts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int back = 0;
        // The loop drains every recorded activity start until getNextStartedActivity returns null
        // and counts only those whose classname extra names the main app's connect screen; the
        // assertion of 1 fails if that screen is started twice or not at all.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("com.samsung.android.app.watchmanager.activity.HMConnectActivity".equals(started.getStringExtra("classname"))) {
                back++;
            }
        }
        assertEquals(1, back);
    }

    @Test
    public void onceTheChannelIsOpenItReceivesTheWatchsDataAndGoesOnToTheAgreements() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        // The agent connected to the watch, and the connection service (running) with the channel open.
        AccessoryFramework framework = AccessoryStandIn.install("002_com/src/main/AndroidManifest.xml");
        // The watch offers its manager as a provider on channel 101, the same channel the watch's
        // reply is later sent on.
        Watch.Service watchManager = framework.watch().offer("/system/wmanager", "provider", 101);
        ManagerProviderService agent = Robolectric.buildService(ManagerProviderService.class).create().get();
        AccessoryStandIn.awaitRegistered(framework, ManagerProviderService.class);
        // findPeers starts the agent's search; the supplier given to await returns null until the
        // watch manager has a connection, then returns the first one.
        agent.findPeers("");
        Watch.Connection watch = AccessoryStandIn.await(() -> watchManager.connections().isEmpty() ? null : watchManager.connections().get(0));
        // The agent's watch-info request shows the channel is open before the connection service's
        // static fields are set to say so.
        ManagerProviderServiceTest.awaitMessage(watch, "mgr_watch_info_req");
        BManagerConnectionService.isSAChannelConnected = true;
        BManagerConnectionService.mBackendService = agent;
        // Robolectric now hands the agent's own binder to any bindService call for
        // ManagerProviderService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManagerProviderService.class),
                agent.onBind(new Intent(app, ManagerProviderService.class)));
        BManagerConnectionService service = Robolectric.buildService(BManagerConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BManagerConnectionService.class),
                service.onBind(new Intent(app, BManagerConnectionService.class)));
        // getRunningServices now lists BManagerConnectionService, so a running-service query sees
        // it as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BManagerConnectionService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        SetupWizardConnectActivity activity = Robolectric.buildActivity(SetupWizardConnectActivity.class,
                new Intent("com.samsung.android.hostmanager.app.action.GEAR1_CONNECT").putExtra("device_address", "00:11:22:33:44:55")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the status text must already show that data is coming from the watch, not
        // the connecting text.
        assertEquals(activity.getString(R.string.receiving_data_from_watch),
                ((TextView) activity.findViewById(R.id.textViewConnect)).getText().toString());
        ManagerProviderServiceTest.awaitMessage(watch, "mgr_appinfo_list_req"); // the agent asks the watch for its first data

        // The watch's apps, then its notification settings, the last of its first data.
        try (FileOutputStream out = app.openFileOutput("wapplist.xml", 0)) {
            out.write("<items/>".getBytes());
        }
        byte[] settings = "{\"msgId\":\"mgr_noti_setting_res\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
        // The packet is the JSON moved two bytes in, with the first two bytes left at zero: the
        // 42-byte settings JSON makes a 44-byte packet.
        byte[] packet = new byte[settings.length + 2];
        System.arraycopy(settings, 0, packet, 2, settings.length);
        watch.send(101, packet);

        // Once the notification settings arrive, the next started activity must be the EULA
        // screen, with the same address passed on as dev_addr.
        Intent next = AccessoryStandIn.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SetupWizardEULAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", next.getStringExtra("dev_addr"));
    }
}
