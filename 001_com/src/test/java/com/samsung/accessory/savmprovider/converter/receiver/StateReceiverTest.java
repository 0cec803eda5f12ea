/*
 * Calls StateReceiver.onReceive directly with connectivity-change intents and checks whether it
 * starts ConverterService. setUp marks speech-to-text as available and queues one memo path in DB.
 * That leaves three things to decide the outcome: the network type, the user's network option and
 * the lost flag.
 */
package com.samsung.accessory.savmprovider.converter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.samsung.accessory.savmprovider.converter.common.DB;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.accessory.savmprovider.converter.service.ConverterService;
import com.samsung.accessory.savmprovider.util.VRSettings;
import com.samsung.accessory.savmprovider.util.VRUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "001_com/src/main/AndroidManifest.xml")
public class StateReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        // Forces the static flag on, so the receiver's decision does not depend on whether the
        // device supports speech-to-text.
        ReflectionHelpers.setStaticField(VRUtils.class, "IS_VALID_SPEECH_TO_TEXT", true);
        app = RuntimeEnvironment.getApplication();
        // The queued path gives the receiver a memo waiting for conversion, as the Wi-Fi test's
        // name expects.
        DB.get(app).putConvPath("/sdcard/Voice/memo1.m4a");
    }

    private void connectivityChanged(int networkType, boolean lost) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, networkType);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost);
        // A new receiver is invoked synchronously on each call, so the started service can be read
        // right after it returns.
        new StateReceiver().onReceive(app, intent);
    }

    private void setNetworkOption(String option) {
        // commit writes synchronously, so the option is stored before the receiver reads it.
        app.getSharedPreferences(VRSettings.KEY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(VRSettings.KEY_STT_NETWORK_TYPE, option).commit();
    }

    @Test
    public void wifiWithQueuedMemoStartsTheConverter() {
        // Under the DATA option, a Wi-Fi change is accepted.
        setNetworkOption(VRSettings.STT_NET_TYPE_DATA);
        connectivityChanged(ConnectivityManager.TYPE_WIFI, false);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConverterService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mobileDataIsRefusedWhenTheUserChoseWifiOnly() {
        setNetworkOption(VRSettings.STT_NET_TYPE_WIFI);
        connectivityChanged(ConnectivityManager.TYPE_MOBILE, false);
        assertNull(shadowOf(app).getNextStartedService());
        // The refused network is also recorded as unavailable in the state that Utils reads back.
        assertFalse(Utils.readNetworkState(app));
    }

    @Test
    public void lostNetworkIsNeverAccepted() {
        setNetworkOption(VRSettings.STT_NET_TYPE_DATA);
        // EXTRA_NO_CONNECTIVITY is true, so even Wi-Fi under the DATA option starts nothing.
        connectivityChanged(ConnectivityManager.TYPE_WIFI, true);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
