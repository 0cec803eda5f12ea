/*
 * Runs Robolectric tests on the application object once the provider has started. The app must
 * have started the host manager service. It must also pass a screen-off broadcast on under the
 * accessory providers' action, and rebroadcast a contacts change with the changed URI as an extra.
 */
package com.samsung.android.hostmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "007_com/src/main/AndroidManifest.xml")
public class HMApplicationTest {

    @Test
    public void startsTheHostManagerAndPassesScreenOffToTheProviders() throws Exception {
        HMTestSupport.startProvider();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HMApplication);
        // getNextStartedService takes the earliest recorded service start, so this checks that the
        // host manager was started first.
        assertEquals("com.samsung.android.hostmanager.service.IUHostManager",
                shadowOf(app).getNextStartedService().getAction());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Receivers run on the main looper, so it is idled before the sent broadcasts are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        boolean forwarded = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Other broadcasts may be recorded as well, so a match anywhere in the list counts,
            // not at a fixed position.
            forwarded |= "com.samsung.accessory.saproviders.SCREEN_OFF".equals(sent.getAction());
        }
        assertTrue(forwarded);
    }

    @Test
    public void contactChangesAreBroadcastWithTheirSource() throws Exception {
        HMTestSupport.startProvider();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that the first broadcast recorded afterwards is the one caused by the contact
        // change.
        shadowOf(app).clearBroadcastIntents();
        app.getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.accessory.saproviders.sacontact.DATA_CHANGED", sent.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, sent.getParcelableExtra("URI"));
    }
}
