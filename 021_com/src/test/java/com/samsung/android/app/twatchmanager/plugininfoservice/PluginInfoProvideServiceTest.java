/*
 * Drives PluginInfoProvideService through the Messenger its onBind returns, the way a plugin app
 * would. Each request Message carries a replyTo Messenger whose handler runs on the main looper.
 * The looper is idled so the service's handling and the reply both finish before the test reads
 * the answers list. The tests check the supported-API listing, that a removal request from an
 * unknown sender gets no reply, and that a denied permission leaves every request unanswered.
 */
package com.samsung.android.app.twatchmanager.plugininfoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PluginInfoProvideServiceTest {
    /**
     * Replies copied out by the replyTo handlers. Each call takes only the oldest reply, so a
     * second reply to one request would stay queued for the next call.
     */
    private final List<Message> answers = new ArrayList<>();
    private Messenger service;

    @Before
    public void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the service's permission check passes. The denial test revokes one
        // of them afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the IBinder from onBind is kept, wrapped in a Messenger. The Intent names the app's
        // own package.
        service = new Messenger(Robolectric.buildService(PluginInfoProvideService.class).create().get()
                .onBind(new Intent().setPackage(app.getPackageName())));
    }

    private Message ask(int what) throws Exception {
        Message request = Message.obtain(null, what);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the reply, because the looper recycles the original
                // once handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        });
        service.send(request);
        // send only queues the request. Idling the main looper runs everything queued there,
        // including the reply handler.
        shadowOf(Looper.getMainLooper()).idle();
        // null means nothing replied.
        return answers.isEmpty() ? null : answers.remove(0);
    }

    @Test
    public void aPluginAskingForTheSupportedApisGetsEachMessageWithItsIds() throws Exception {
        Message answer = ask(MessageConfig.Type.SUPPORTED_API_LIST.REQUEST_ID);

        assertEquals(MessageConfig.Type.SUPPORTED_API_LIST.RESPONSE_ID, answer.what);
        JSONArray apis = new JSONArray(answer.getData().getString("result"));
        // One entry per MessageConfig.Type value, so adding a type changes the expected length.
        assertEquals(MessageConfig.Type.values().length, apis.length());
        // Entry 2 pins the order of the list as well as the field names apiName and responseId.
        assertEquals("RUNTIME_UPDATE_CHECK", apis.getJSONObject(2).getString("apiName"));
        assertEquals(103, apis.getJSONObject(2).getInt("responseId"));
    }

    @Test
    public void aRemoveRequestFromAPackageNoRuleNamesIsIgnored() throws Exception {
        Message request = Message.obtain(null, MessageConfig.Type.PLUGIN_REMOVE_REQUEST.REQUEST_ID);
        // The sender package is one the service should reject. The only assertion is that no reply
        // of any kind arrives.
        request.getData().putString("from", "com.example.stranger");
        request.getData().putStringArray("remove_package_list", new String[]{"com.samsung.android.gear2plugin"});

        assertNull(askWith(request));
    }

    private Message askWith(Message request) throws Exception {
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        service.send(request);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.isEmpty() ? null : answers.remove(0);
    }

    @Test
    public void noRequestIsAnsweredWhileASetUpPermissionIsDenied() throws Exception {
        // Denying BLUETOOTH_CONNECT after binding is enough to leave even the supported-API
        // request unanswered.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        assertNull(ask(MessageConfig.Type.SUPPORTED_API_LIST.REQUEST_ID));
    }
}
