/*
 * Tests the pedometer agents: the provider's answers to the watch's JSON requests, the broadcasts
 * it sends on to the health app, GPS exercise handling, the consumer's settings sync and the
 * provider's connection and stop paths. Most provider tests first install the health app at a
 * chosen version, then use requestProvider to have the watch ask for a connection on channel 999
 * and feed the resulting start intent to the provider. connectProvider waits for that connection
 * and then for a short time to pass. Messages then go in as UTF-8 JSON over the connection, and
 * results are read either from the watch's next message or, through sent, from the broadcasts the
 * app recorded.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.gps.SAPedometerSettingGpsDataManager;
import com.samsung.accessory.goproviders.sapedometersetting.gps.SAPedometerSettingLocationService;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSSleepInfo;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSSleepResultRecord;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSleepResult;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSleepResults;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.health.sensor.SPedometer;
import com.samsung.location.monitor.LocationMonitorCallback;
import com.samsung.location.monitor.LocationMonitorResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/**
 * The pedometer agents: the provider answers the watch on channel 999, the consumer sends the clock
 * settings on channel 4562.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAPedometerSettingAgentsTest {
    private static final String MANIFEST = "003_com/src/main/AndroidManifest.xml";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The health app's version decides how the provider answers: in these tests 25000 gets the
     * watch rejected, 26000 lets it connect, and 3000000 sends results on as RSP_SYNC.
     */
    private void installHealthApp(int versionCode) {
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        health.versionCode = versionCode;
        health.applicationInfo = new ApplicationInfo();
        health.applicationInfo.packageName = health.packageName;
        shadowOf(app.getPackageManager()).installPackage(health);
    }

    /** The watch asks the provider for a connection. */
    private Watch.Request requestProvider() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install(MANIFEST);
        Watch.Service watchPedometer = framework.watch().offer("/system/pedometerprovider", "consumer", 999);
        ServiceController<SAPedometerSettingSAProviderService> provider =
                Robolectric.buildService(SAPedometerSettingSAProviderService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAPedometerSettingSAProviderService.class);
        // The watch's request comes before the looper is idled, and the provider only sees it once
        // the start intent the framework recorded is delivered by hand with startCommand, since
        // Robolectric does not run started services on its own.
        Watch.Request request = watchPedometer.requestConnection();
        ShadowLooper.idleMainLooper();
        provider.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        return request;
    }

    private Watch.Connection connectProvider() throws Exception {
        Watch.Connection connection = AccessoryStandIn.await(requestProvider()::connection);
        // After the connection appears, the main looper keeps idling until
        // System.currentTimeMillis is 300 ms past this point, giving the provider time to finish
        // setting up before the first message.
        long settle = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > settle);
        return connection;
    }

    @Test
    public void watchAsksForTheGpsStatusAndGetsIt() throws Exception {
        installHealthApp(26000);
        // GPS is switched on in the shadow LocationManager, so the status answer must be the ON
        // message.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Watch.Connection connection = connectProvider();

        connection.send(999, "{\"requestMessage\":\"DATA_TYPE_GEAR2_TO_HOST_GPS_CHECK_STATUS\",\"requestCode\":7}"
                .getBytes(StandardCharsets.UTF_8));
        // receive(0) is asked again and again until a message arrives, and the answer must come
        // back on the same channel 999.
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));

        assertEquals(999, answer.channelId);
        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("DATA_TYPE_HOST_TO_GEAR2_GPS_STATUS_ON", json.getString("responseMessage"));
    }

    @Test
    public void watchSyncReachesTheHealthAppWithItsStepsAndResetTime() throws Exception {
        installHealthApp(26000);
        Watch.Connection connection = connectProvider();

        // One pedometer result with time 1000 and 120 steps, 100 walking and 20 running, plus a
        // reset time of 900; the broadcast must carry the time, total and running steps and the
        // reset under the PEDOMETER key.
        connection.send(999, ("{\"responseMessage\":\"Gear2_SHealth_Sync\",\"responseCode\":1,"
                + "\"pedometerResults\":{\"SPedoResult\":[{\"mtimeCreated\":1000,\"mTotalStepCount\":120,"
                + "\"mWalkStepCount\":100,\"mRunStepCount\":20}]},\"pedometerResetTime\":{\"mTimeStamp\":900}}")
                .getBytes(StandardCharsets.UTF_8));
        Intent data = AccessoryStandIn.await(() -> sent("com.samsung.android.shealth.ACTION_GEAR2_DATA_SEND"));

        SPedometer steps = (SPedometer) data.getParcelableArrayExtra("EXTRA_PEDOMETER")[0];
        assertEquals(1000, steps.time);
        assertEquals(120, steps.totalStep);
        assertEquals(20, steps.runStep);
        assertEquals(900, data.getBundleExtra("EXTRA_RESET").getLong("PEDOMETER"));
    }

    @Test
    public void watchStartsAGpsExerciseAndHearsWhenTheGpsIsReady() throws Exception {
        installHealthApp(26000);
        // The GPS service is bound before the watch connects, so the exercise start can reach it
        // and answer that GPS is ready.
        SAPedometerSettingLocationService location = bindLocationService();
        Watch.Connection connection = connectProvider();

        connection.send(999, ("{\"requestMessage\":\"DATA_TYPE_GEAR2_TO_HOST_GPS_EXERCISE_START\",\"id\":5,"
                + "\"exerciseType\":1,\"userHeight\":170,\"userWeight\":60}").getBytes(StandardCharsets.UTF_8));
        Watch.Connection.Message answer = AccessoryStandIn.await(() -> connection.receive(0));

        JSONObject json = new JSONObject(new String(answer.data, StandardCharsets.UTF_8));
        assertEquals("DATA_TYPE_HOST_TO_GEAR2_GPS_READY", json.getString("responseMessage"));
    }

    @Test
    public void gpsFixesAtNewPlacesAreKeptAtTheSameHeightAndSpeed() throws Exception {
        installHealthApp(26000);
        SAPedometerSettingLocationService location = bindLocationService();
        Watch.Connection connection = connectProvider();
        // Old GPS data is cleared first, so the count read back for exercise id 6 only holds fixes
        // from this test.
        SAPedometerSettingGpsDataManager.getInstance(app).clearGPSdata();
        connection.send(999, ("{\"requestMessage\":\"DATA_TYPE_GEAR2_TO_HOST_GPS_EXERCISE_START\",\"id\":6,"
                + "\"exerciseType\":1,\"userHeight\":170,\"userWeight\":60}").getBytes(StandardCharsets.UTF_8));
        AccessoryStandIn.await(() -> connection.receive(0));

        // The first fix and the eleventh are kept; all are on one level road at one speed.
        LocationMonitorCallback gps = ReflectionHelpers.getField(location, "callback");
        // The fixes are i = 0 to 10, one millisecond apart, each 0.001 degree further in latitude
        // and longitude, so fix 10 is at 37.51, 127.01; all at 50 m altitude and speed 3.
        for (int i = 0; i < 11; i++) {
            LocationMonitorResult fix = new LocationMonitorResult();
            fix.location = new Location(LocationManager.GPS_PROVIDER);
            fix.location.setTime(1000 + i);
            fix.location.setLatitude(37.5 + i * 0.001);
            fix.location.setLongitude(127.0 + i * 0.001);
            fix.location.setAltitude(50);
            fix.location.setSpeed(3);
            gps.onDataChanged(fix);
        }
        ShadowLooper.idleMainLooper();

        assertEquals(2, SAPedometerSettingGpsDataManager.getInstance(app).getGPSAllDataById(6).size());
    }

    @Test
    public void firstWatchResultsReachTheNewHealthAppInTimeOrder() throws Exception {
        installHealthApp(3000000);
        Watch.Connection connection = connectProvider();
        // One day in milliseconds is 86,400,000.
        long day = 24L * 3600 * 1000;

        // The results arrive out of order as day 40, day 1, day 2; the RSP_SYNC param must list
        // them as day 1, day 2, day 40.
        connection.send(999, ("{\"responseMessage\":\"shealth-get-req\",\"responseCode\":3,\"results\":["
                + "{\"timeCreated\":" + (40 * day) + "},{\"timeCreated\":" + day + "},{\"timeCreated\":" + (2 * day) + "}]}")
                .getBytes(StandardCharsets.UTF_8));
        Intent sync = AccessoryStandIn.await(() -> sent("com.sec.android.app.shealth.RSP_SYNC"));

        JSONArray results = new JSONObject(sync.getStringExtra("param")).getJSONArray("results");
        assertEquals(day, results.getJSONObject(0).getLong("timeCreated"));
        assertEquals(2 * day, results.getJSONObject(1).getLong("timeCreated"));
        assertEquals(40 * day, results.getJSONObject(2).getLong("timeCreated"));
    }

    @Test
    public void healthAppOlderThanTheSyncVersionGetsTheWatchRejected() throws Exception {
        installHealthApp(25000);
        Watch.Request request = requestProvider();
        // The supplier returns null until the framework marks the request as rejected, so the test
        // waits for that and fails if it never comes.
        AccessoryStandIn.await(() -> request.isRejected() ? Boolean.TRUE : null);
    }

    @Test
    public void requestForDataSendsTheClockSettingsToTheWatch() throws Exception {
        AccessoryFramework framework = AccessoryStandIn.install(MANIFEST);
        // Here the watch offers a provider on channel 4562 and the consumer agent connects to it,
        // the other way round from the tests above.
        Watch.Service watchClock = framework.watch().offer("/system/pedometer", "provider", 4562);
        Robolectric.buildService(SAPedometerSettingSAConsumerService.class).create();
        AccessoryStandIn.awaitRegistered(framework, SAPedometerSettingSAConsumerService.class);
        // The stored text colour is set to 2 before the request broadcast, and the synced JSON
        // must carry that same value in text_color.
        SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetTextColour(2);

        app.sendBroadcast(new Intent("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA"));
        Watch.Connection connection = AccessoryStandIn.await(
                () -> watchClock.connections().isEmpty() ? null : watchClock.connections().get(0));
        Watch.Connection.Message message = AccessoryStandIn.await(() -> connection.receive(0));

        assertEquals(4562, message.channelId);
        JSONObject json = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
        assertEquals("pedometer-remote-setting-sync", json.getString("requestMessage"));
        assertEquals(2, json.getInt("text_color"));
    }

    @Test
    public void alreadyConnectedAnswerAfterACloseTakesTheGivenConnection() {
        SAPedometerSettingSAProviderService provider =
                Robolectric.buildService(SAPedometerSettingSAProviderService.class).create().get();
        // The connection is closed first, so the answer that follows lands on a provider with no
        // open connection.
        provider.closeConnection();

        // With result code 1029 and a new connection object, the provider must broadcast
        // SAP_CONNECT_STATE with result true.
        provider.onServiceConnectionResponse(new SAPedometerSettingSAProviderConnection(), 1029);

        assertTrue(sent("com.sec.android.app.shealth.SAP_CONNECT_STATE").getBooleanExtra("result", false));
        // Closing again releases the connection this test gave the provider.
        provider.closeConnection();
    }

    @Test
    public void connectedAnswerWithoutASocketRetriesWithoutReportingAState() {
        SAPedometerSettingSAProviderService provider =
                Robolectric.buildService(SAPedometerSettingSAProviderService.class).create().get();

        // A success code with a null connection must not broadcast any connection state at all.
        provider.onServiceConnectionResponse(null, SAAgent.CONNECTION_SUCCESS);

        assertNull(sent("com.sec.android.app.shealth.SAP_CONNECT_STATE"));
    }

    @Test
    public void providerWithoutAStartIntentStopsWhenItsTimeIsUp() {
        SAPedometerSettingSAProviderService provider =
                Robolectric.buildService(SAPedometerSettingSAProviderService.class).create().get();

        // With no start intent ever given, stopService must end in a stopSelf call that
        // Robolectric records.
        provider.stopService();

        assertTrue(shadowOf(provider).isStoppedBySelf());
    }

    @Test
    public void sleepResultsFromTheWatchCanBeSerialized() throws Exception {
        SAPedometerSettingSleepResults results = new SAPedometerSettingSleepResults();
        SAPedometerSettingSleepResult result = new SAPedometerSettingSleepResult();
        result.setSleepResultRecord(new SAPedometerSettingSSleepResultRecord(
                new ArrayList<>(Arrays.asList(new SAPedometerSettingSSleepInfo(2, 1000)))));
        results.addsleepResult(result);

        // writeObject throws NotSerializableException if any object reachable from the results,
        // through result, record and sleep info, is not serializable; getting past it without an
        // exception is the whole test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(results);
    }

    /** The broadcast of that action the app sent, if any yet (the agent's thread may still be sending). */
    /** A created GPS service that a bind to it reaches. */
    private SAPedometerSettingLocationService bindLocationService() {
        // The bind is matched on this exact intent, so only a bindService with an equal intent
        // gets the GPS service's binder.
        Intent bind = new Intent(app, SAPedometerSettingLocationService.class);
        SAPedometerSettingLocationService location =
                Robolectric.buildService(SAPedometerSettingLocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SAPedometerSettingLocationService.class), location.onBind(bind));
        return location;
    }

    /**
     * Returns the first recorded broadcast with the given action, or null if there is none yet.
     */
    private Intent sent(String action) {
        try {
            return shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> action.equals(i.getAction())).findFirst().orElse(null);
        } catch (java.util.ConcurrentModificationException e) {
            return null;
        }
    }
}
