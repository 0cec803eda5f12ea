/*
 * Tests how InstallUiRequestHandler, attached to a started AppCompatActivity, turns requests
 * posted on the singleton InstallUiRequestChannel into launches for result, then answers them
 * through the channel's response listeners. A store request opens the store's details page and is
 * answered once after the user returns. A package install request opens the installer on a
 * FileProvider Uri, while a path outside the download folder opens nothing and is answered
 * straight away. Each test registers its listener inside try and removes it in finally, because
 * the channel is shared across tests.
 */
package com.samsung.android.app.twatchmanager.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.global.utils.UpdateUtil;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class InstallUiRequestHandlerTest {

    /** A started screen with its install UI handler, as the set-up wizard's screen holds one. */
    private static ActivityController<AppCompatActivity> screenWithHandler() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme must be set before create, or AppCompatActivity refuses to be
        // created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        controller.create();
        // Built after create and before start. The test never keeps the instance and reaches it
        // only through the channel.
        new InstallUiRequestHandler(controller.get());
        return controller.start().resume();
    }

    @Test
    public void postedStoreRequestOpensTheStoreAndIsAnsweredOnceBack() {
        ActivityController<AppCompatActivity> controller = screenWithHandler();
        List<InstallUiRequest> answered = new ArrayList<>();
        // Kept in a variable so the very same listener instance can be unregistered in finally.
        InstallUiRequestChannel.ResponseListener listener = answered::add;
        InstallUiRequestChannel.INSTANCE.registerResponseListener(listener);
        try {
            InstallUiRequest request = new InstallUiRequest.LaunchStoreApp("com.samsung.android.heartplugin", "", "");
            InstallUiRequestChannel.INSTANCE.post(request);
            // The handler picks up the post on the main looper and starts the store activity for
            // result.
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals("market://details?id=com.samsung.android.heartplugin", started.intent.getDataString());
            // Setting the package pins the launch to the store app.
            assertEquals("com.android.vending", started.intent.getPackage());

            // back from the store: the answer follows a second later, and only once
            shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
            // Cycling through pause, stop, start and resume brings the screen back to the
            // foreground, as after leaving the store.
            controller.pause().stop().start().resume();
            // idleFor also runs delayed messages due within that second; a plain idle would not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Exactly one answer, and it is the same request object that was posted.
            assertEquals(List.of(request), answered);
            // Returning from the store does not open it a second time.
            assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        } finally {
            InstallUiRequestChannel.INSTANCE.unregisterResponseListener(listener);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void installerGetsTheDownloadedPackageAndAnUnsharableOneIsAnsweredAtOnce() throws Exception {
        ActivityController<AppCompatActivity> controller = screenWithHandler();
        List<InstallUiRequest> answered = new ArrayList<>();
        InstallUiRequestChannel.ResponseListener listener = answered::add;
        InstallUiRequestChannel.INSTANCE.registerResponseListener(listener);
        try {
            // Created in the folder from UpdateUtil.getPathToDownload, which the FileProvider Uri
            // below is built from.
            File apk = new File(UpdateUtil.getPathToDownload(controller.get()), "plugin.apk");
            apk.createNewFile();
            InstallUiRequestChannel.INSTANCE.post(new InstallUiRequest.LaunchPackageInstaller(apk.getPath()));
            shadowOf(Looper.getMainLooper()).idle();
            Intent installer = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            // The file path is mapped to a content Uri under the fileprovider authority and its
            // update path, not to a file Uri.
            assertEquals("content://com.samsung.android.app.watchmanager.fileprovider/update/plugin.apk",
                    installer.getDataString());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The read grant is the only flag set on the installer Intent.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags());
            // No answer yet, because an installer launch is answered only after it returns, which
            // this test never does.
            assertTrue(answered.isEmpty());

            // outside the shared folder: nothing to open, the request is answered
            InstallUiRequest outside = new InstallUiRequest.LaunchPackageInstaller("/proc/version");
            InstallUiRequestChannel.INSTANCE.post(outside);
            // Advanced by a second so a delayed answer would also have arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
            // Answered without any launch.
            assertEquals(List.of(outside), answered);
        } finally {
            InstallUiRequestChannel.INSTANCE.unregisterResponseListener(listener);
            controller.pause().stop().destroy();
        }
    }
}
