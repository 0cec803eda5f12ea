/*
 * Runs HMStubList under Robolectric, using the main activity test's App as the application. One
 * test seeds the saved store list and checks that only apps that are not installed are shown. The
 * other two take the activity through destroy and check that its receiver is gone and that any
 * update thread still running ends without an uncaught exception. Each test sets the stub server
 * property before building the activity.
 */
package com.samsung.android.gear2plugin.activity.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml",
        application = com.samsung.android.gear2plugin.activity.HMMainFragmentActivityTest.App.class)
public class HMStubListTest {
    @Test
    public void listsTheStoresAppsThatAreNotInstalled() throws Exception {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        // The store's app list as the main screen saves it beside the files directory; the second app is installed.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "stublist");
        dir.mkdirs();
        String tags = "";
        // Both entries get the same ten tags, each with value 1, so the two apps differ only in
        // name and appId.
        for (String tag : new String[] {"productID", "screenShotImgURL", "productIconImgURL", "currencyUnit", "price",
                "discountPrice", "discountFlag", "versionName", "versionCode", "realContentSize"}) {
            tags += "<" + tag + ">1</" + tag + ">";
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "stublist.xml"))) {
            out.write(("<list><appInfo><productName>Golf</productName><appId>com.store.golf</appId>" + tags + "</appInfo>"
                    + "<appInfo><productName>Self</productName><appId>" + RuntimeEnvironment.getApplication().getPackageName()
                    + "</appId>" + tags + "</appInfo></list>").getBytes());
        }

        HMStubList activity = Robolectric.buildActivity(HMStubList.class).setup().get();

        ListView list = activity.findViewById(R.id.StubAppsList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Of the two entries only Golf remains, so the adapter holds one item and its first view
        // shows that name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Golf", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.stub_product_name)).getText().toString());
    }

    @Test
    public void closingTheListUnregistersItsReceiver() {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        // Going through pause, stop and destroy runs the activity's teardown before the receiver
        // check.
        Robolectric.buildActivity(HMStubList.class).setup().pause().stop().destroy();

        // Looks only at receivers still registered on the application for that action after
        // destroy.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.intent.action.stubimgcheck")));
    }

    @Test
    public void closingTheListBeforeItsRefreshDoesNotCrashIt() throws Exception {
        System.setProperty("stub.server.url", "http://localhost:9/product");
        Robolectric.buildActivity(HMStubList.class).setup().pause().stop().destroy();

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Only threads still alive appear in getAllStackTraces. Each update thread found gets a
        // handler that records its failure, and join waits for it to end before the assertion.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HMStubList.updateStubThread) {
                thread.setUncaughtExceptionHandler((t, e) -> failure.set(e));
                thread.join();
            }
        }
        assertNull(failure.get());
    }
}
