/*
 * Checks when the state receiver starts the speech-to-text converter service on a connectivity
 * change. setUp sets the static speech-to-text flag to true before each test. Each test then
 * queues or removes a memo path in SAVoiceRecorderDB, stores the network option in the default
 * preferences, and calls onReceive directly with a connectivity intent that carries the network
 * type. The result is read from the application shadow's next started service.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Network changes start the speech-to-text converter only for queued memos and only on a network
 * the user allowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SAVoiceRecorderConversionTest {
    private Application app;

    @Before
    public void setUp() {
        // Set by reflection before any receiver runs, so the queue and the network option are what
        // decide each case.
        ReflectionHelpers.setStaticField(SAVoiceRecorderVRUtils.class, "IS_VALID_SPEECH_TO_TEXT", true);
        app = RuntimeEnvironment.getApplication();
    }

    private void networkOption(String option) {
        // commit writes at once, so the receiver called next in the same test reads the new
        // option.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("voicerecorder_stt_network_type", option).commit();
    }

    private void connectivityChanged(int type) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, type);
        // Calls the receiver directly, with no broadcast, so any service it starts shows up at
        // once in the shadow.
        new SAVoiceRecorderStateReceiver().onReceive(app, intent);
    }

    @Test
    public void allowedNetworkWithQueuedMemoStartsTheConverter() {
        SAVoiceRecorderDB.get(app).putConvPath("/sdcard/Voice/memo1.m4a");
        // Option "1" with a Wi-Fi change and one queued memo is expected to start the converter.
        networkOption("1");
        connectivityChanged(ConnectivityManager.TYPE_WIFI);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAVoiceRecorderConverterService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void wifiOnlyRefusesMobileDataAndAnEmptyQueueStartsNothing() {
        SAVoiceRecorderDB.get(app).putConvPath("/sdcard/Voice/memo1.m4a");
        networkOption("1");
        // Under the same option "1", a mobile-data change must start nothing.
        connectivityChanged(ConnectivityManager.TYPE_MOBILE);
        assertNull(shadowOf(app).getNextStartedService());

        // The queue is emptied before switching to option "0", so the second mobile-data change
        // tests only the empty queue: nothing may start.
        SAVoiceRecorderDB.get(app).removeConvPath("/sdcard/Voice/memo1.m4a");
        networkOption("0");
        connectivityChanged(ConnectivityManager.TYPE_MOBILE);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
