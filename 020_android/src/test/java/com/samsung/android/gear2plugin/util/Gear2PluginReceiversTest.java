/*
 * Calls four of the plugin's broadcast receivers directly through onReceive, with the test
 * application as context. It then checks each effect: a cached icon file deleted, or a dialog
 * activity started with the right extras or action. Calling onReceive bypasses the manifest's
 * intent filters, so only each receiver's handling of its intent is tested. Started activities are
 * read from the application's shadow, because the receivers start them on the context they are
 * given.
 */
package com.samsung.android.gear2plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.gear2plugin.activity.notification.NotificationListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml")
public class Gear2PluginReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRemovedAppLosesItsCachedNotificationIcon() throws Exception {
        // The icon's path comes from NotiUtils for the package, so the test and the receiver agree
        // on where the file lives.
        File icon = new File(NotificationListAdapter.NotiUtils.getAppIconNameByPackageName(app, "com.example.chat"));
        icon.getParentFile().mkdirs();
        // createNewFile returns true only when the file did not exist, so the test starts from a
        // freshly made icon.
        assertTrue(icon.createNewFile());

        // The package name travels in a package: data URI, the form the platform's removal
        // broadcast uses.
        new Gear2PluginReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));

        assertFalse(icon.exists());
    }

    @Test
    public void theHostManagersUnknownSourceRequestOpensTheDialogWithItsExtras() {
        new HMUnknownSourceShowAlertReceiver().onReceive(app,
                new Intent("com.samsung.android.gear2plugin.SHOW_UNKNOWN_SOURCE_ALERT").putExtra("packageName", "com.example.watchapp"));

        Intent started = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity pops the oldest unread start, which here is the receiver's only
        // one.
        assertEquals(UnknownSourceInstallDialog.class.getName(), started.getComponent().getClassName());
        // The packageName extra must be copied onto the started intent.
        assertEquals("com.example.watchapp", started.getStringExtra("packageName"));
    }

    @Test
    public void anInstallErrorOfTheHostManagerOpensTheErrorDialog() {
        new PMErrorNotiReceiver().onReceive(app, new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST"));

        assertEquals(PMErrorNotiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMasterAppNoticeOpensItsDialog() {
        new MasterAppNotiReceiver().onReceive(app, new Intent("com.samsung.android.gear2plugin.ACTION_MASTER_APP_UNINSTALLED_NOTI"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MasterAppDialogActivity.class.getName(), started.getComponent().getClassName());
        // The receiver keeps the broadcast's action on the intent it starts.
        assertEquals("com.samsung.android.gear2plugin.ACTION_MASTER_APP_UNINSTALLED_NOTI", started.getAction());
    }
}
