/*
 * Runs DownloadProgressFragment against a local store server that offers a package for the watch
 * face plugin. Setup gives the shadow connectivity manager an active Wi-Fi network with internet
 * capability and writes a fixed ANDROID_ID before the store starts. The store is stopped after
 * each test. The fragment first shows an install guide dialog, and accepting it reveals the
 * download layout. The test then polls the percentage text while the download runs off the main
 * thread. Finally it checks the app name and size labels.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestActivity;
import com.samsung.android.app.watchmanager.setupwizard.test.GuiTestConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.store.StoreServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DownloadProgressFragmentTest {
    private static final String WATCH_FACE_MANAGER = "com.samsung.wearable.watchfaceplugin";
    /**
     * A new store server is created for each test instance; it is started in setUp and stopped in
     * tearDown so none outlives its test.
     */
    private final StoreServerStandIn store = new StoreServerStandIn();

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the active network, so a connectivity check reads Wi-Fi
        // with internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        store.start();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void installDownloadsTheWatchFaceManagerFromTheStoreShowingItsProgress() throws Exception {
        // The body is 3 * 1024 * 1024 = 3,145,728 bytes, which the size label later shows as 3
        // through R.string.mb.
        store.offer(WATCH_FACE_MANAGER, 5, new byte[3 * 1024 * 1024]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuiTestActivity.class)
                .putExtra(GuiTestConstants.KEY_TARGET_CLASS_NAME, DownloadProgressFragment.class.getName());
        GuiTestActivity activity = Robolectric.buildActivity(GuiTestActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Not installed: the install guide asks first.
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        // The layout is checked only after the positive button is pressed and the looper is
        // drained, so the guide must be accepted before the download screen appears.
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_install_layout).getVisibility());

        TextView percent = activity.findViewById(R.id.setupPercentage);
        // The download finishes off the main thread. The loop sleeps 50 ms and drains the main
        // looper up to 100 times, about 5 seconds in all, until the text reads 100. The assertion
        // below then reports a timeout as a mismatch.
        for (int i = 0; i < 100 && !"100".contentEquals(percent.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("100", percent.getText().toString());
        assertEquals(activity.getString(R.string.watchface_experience_app_name),
                ((TextView) activity.findViewById(R.id.download_app_name_text)).getText().toString());
        assertEquals(activity.getString(R.string.mb, "3"),
                ((TextView) activity.findViewById(R.id.download_app_size_text)).getText().toString());
    }
}
