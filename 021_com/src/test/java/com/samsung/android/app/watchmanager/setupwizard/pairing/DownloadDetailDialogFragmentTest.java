package com.samsung.android.app.watchmanager.setupwizard.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.manager.DeviceManager;
import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;
import com.samsung.android.app.twatchmanager.rules.DeviceType;
import com.samsung.android.app.twatchmanager.update.StubAPIHelper;
import com.samsung.android.app.watchmanager.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DownloadDetailDialogFragmentTest {

    private HttpServer store;

    @After
    public void stopStore() {
        System.clearProperty(StubAPIHelper.SERVER_URL_PROPERTY);
        if (store != null) {
            store.stop(0);
        }
    }

    @Test
    public void dialogShowsThePluginTheStoreOffersAndClosesOnItsButton() throws Exception {
        // The store's answer for the plugin, from a server on this machine.
        store = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] answer = ("<result><appInfo><appId>com.example.fitplugin</appId><resultCode>1</resultCode>"
                + "<downloadURI>http://localhost/none.apk</downloadURI><contentSize>5242880</contentSize>"
                + "<productName>Fit Plugin</productName><description>Connects the band.</description>"
                + "</appInfo></result>").getBytes(StandardCharsets.UTF_8);
        store.createContext("/stub/getDownloadEx.as", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        store.start();
        System.setProperty(StubAPIHelper.SERVER_URL_PROPERTY,
                "http://localhost:" + store.getAddress().getPort() + "/stub");
        RuleRepository.INSTANCE.register("Galaxy Fit DL", new WearableDeviceRule("com.example.fitplugin",
                "Fit", "", DeviceType.RTOS_SAP_BAND, false, true, -1, 1000, 1000, 0, false, false, 0, 0,
                1024, false, -1, true, "", 2014, 0, 0, false, false));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        DownloadDetailDialogFragment fragment = new DownloadDetailDialogFragment(new WearableDevice("Galaxy Fit DL"));
        fragment.show(activity.getSupportFragmentManager(), "detail");
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        TextView name = dialog.findViewById(R.id.app_name);
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Fit Plugin", name.getText().toString());
        assertEquals("5 MB", ((TextView) dialog.findViewById(R.id.app_size_text)).getText().toString());
        assertEquals(activity.getString(R.string.button_text_close),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void openDialogComesBackWithTheCurrentDeviceWhenTheScreenIsRecreated() {
        WearableDevice device = new WearableDevice("Unknown Watch");
        DeviceManager.setCurrentDevice(device);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new DownloadDetailDialogFragment(device).show(controller.get().getSupportFragmentManager(), "detail");
        ShadowLooper.idleMainLooper();

        controller.recreate();
        ShadowLooper.idleMainLooper();

        DownloadDetailDialogFragment restored = (DownloadDetailDialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("detail");
        assertSame(device, restored.getWearableDevice());
    }
}
