/*
 * Checks the ordering of DialpadSearchKor.query with two fake providers: contacts under the
 * contacts authority and unnamed calls under logs. The expected string fixes the order: named
 * numbers grouped by name, then the unnamed call numbers, each listed once.
 */
package com.samsung.accessory.sacontactprovider.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.sacontactprovider.backend.SAContactProviderImplTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "014_sacontactprovider/src/main/AndroidManifest.xml")
public class DialpadSearchKorTest {

    /** Contacts whose numbers match the typed digits; no name matches them by action code. */
    public static class Contacts extends SAContactProviderImplTest.CallLogWithOneCall {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/data/phones")) {
                // Names repeat and arrive out of order, and every number starts with the typed
                // 0101, so the expected order must come from DialpadSearchKor, not from this
                // cursor.
                String[][] rows = {{"Kim", "0"}, {"Kim", "2"}, {"Lee", "0"}, {"Kim", "8"}, {"Park", "4"}, {"Lee", "8"}};
                for (String[] row : rows) {
                    cursor.addRow(new Object[] {row[0], "0101234" + row[1], 1, 0,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, 2, null});
                }
            }
            return cursor;
        }
    }

    /** Calls from numbers with no cached name, one of them twice. */
    public static class CallLog extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Answers every URI with the same four calls; 01012341 appears twice and must come out
            // once.
            for (String last : new String[] {"5", "1", "7", "1"}) {
                cursor.addRow(new Object[] {null, "0101234" + last});
            }
            return cursor;
        }
    }

    @Test
    public void unnamedCallsComeOnceAfterNamedNumbers() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLog.class, "logs");
        StringBuilder found = new StringBuilder();
        for (DialpadSearchKor.ContactItem item : new DialpadSearchKor(RuntimeEnvironment.getApplication()).query("0101")) {
            found.append(item.getFullName()).append('/').append(item.getNumber()).append(';');
        }
        // Trace: Kim's rows 0, 2, 8 come before Lee's 0, 8 and Park's 4. The calls 5, 1, 7, 1
        // follow as 1, 5, 7 with a null name.
        assertEquals("Kim/01012340;Kim/01012342;Kim/01012348;Lee/01012340;Lee/01012348;Park/01012344;"
                + "null/01012341;null/01012345;null/01012347;", found.toString());
    }
}
