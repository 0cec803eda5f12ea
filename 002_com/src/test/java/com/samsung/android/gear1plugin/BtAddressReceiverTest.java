/*
 * Stores an address in the LastConnectedDeviceInfo preferences, feeds BtAddressReceiver a
 * paired-device request, and checks that the newest broadcast the app sent answers with that
 * address.
 */
package com.samsung.android.gear1plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "002_com/src/main/AndroidManifest.xml")
public class BtAddressReceiverTest {
    @Test
    public void answersARequestWithTheLastConnectedWatch() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the receiver reads the stored value.
        app.getSharedPreferences("LastConnectedDeviceInfo", 0).edit().putString("BT_MAC_ADDRESS", "00:11:22:33:44:77").commit();

        new BtAddressReceiver().onReceive(app, new Intent("android.intent.action.REQUEST_PAIRED_BT"));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is taken, since other broadcasts may come before it.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.SEND_PAIRED_BT", answer.getAction());
        assertEquals("00:11:22:33:44:77", answer.getStringExtra("address"));
    }
}
