/*
 * Tests SAAccessoryDbHelper against SAMsgAccessoryProvider, registered at "msg-accessory". Events
 * are inserted per message type, read back either unsynced or all, marked synced, deleted one at a
 * time and then wiped. item() builds an SANewMsgItem whose address is derived from its id.
 * events() turns a helper cursor into SAMsgItem objects and closes the cursor.
 */
package com.samsung.accessory.saproviders.samessage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.providers.SAMsgAccessoryProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The accessory database of message events, kept by SAMsgAccessoryProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAAccessoryDbHelperTest {
    private Context mContext;

    @Before
    public void setUp() {
        // Registered before any helper call, so requests to "msg-accessory" reach a real
        // SAMsgAccessoryProvider.
        Robolectric.setupContentProvider(SAMsgAccessoryProvider.class, "msg-accessory");
        mContext = RuntimeEnvironment.getApplication();
    }

    private static SANewMsgItem item(long id, long time) {
        SANewMsgItem item = new SANewMsgItem();
        item.mMsgId = id;
        item.mDateTime = time;
        item.mAddress = "+100" + id;
        return item;
    }

    /**
     * all=false returns only unsynced events, as the counts after updateEvent show. The
     * try-with-resources closes the cursor once the list is built.
     */
    private ArrayList<SAMsgItem> events(int type, boolean all) {
        try (Cursor c = SAAccessoryDbHelper.getEventCursors(mContext, type, all)) {
            return SAAccessoryDbHelper.cursorToMsgItemList(c);
        }
    }

    @Test
    public void providerKeepsEventsAndTheirSyncState() {
        ArrayList<SANewMsgItem> items = new ArrayList<SANewMsgItem>();
        items.add(item(7, 1000));
        items.add(item(8, 2000));
        SAAccessoryDbHelper.insertEvents(mContext, 1, items, false);

        ArrayList<SAMsgItem> unsynced = events(1, false);
        assertEquals(2, unsynced.size());
        // The newer event, id 8 at time 2000, comes first. Its token is "sms" followed by the id.
        assertEquals(8, unsynced.get(0).mMsgId);
        assertEquals("sms8", unsynced.get(0).mTokenId);

        // Marking 8 as synced takes the unsynced count from 2 to 1, while all events still number
        // 2. Type 0 has none, because both events were inserted as type 1.
        SAAccessoryDbHelper.updateEvent(mContext, 1, 8, true);
        assertEquals(1, events(1, false).size());
        assertEquals(2, events(1, true).size());
        assertEquals(0, events(0, true).size());

        // deleteEvent returns the id it removed, 7, and returns -1 once that row is gone.
        assertEquals(7, SAAccessoryDbHelper.deleteEvent(mContext, 1, 7));
        assertEquals(-1, SAAccessoryDbHelper.deleteEvent(mContext, 1, 7));
        SAAccessoryDbHelper.deleteAllEvents(mContext);
        assertEquals(0, events(1, true).size());
    }

    @Test
    public void smsIsStoredBesideAnMmsOfTheSameId() {
        ArrayList<SANewMsgItem> mms = new ArrayList<SANewMsgItem>();
        mms.add(item(5, 1000));
        // An event with id 5 is stored under type 0 first. The same id 5 under type 1 still
        // becomes its own row, so type 1 then holds exactly one event.
        SAAccessoryDbHelper.insertEvents(mContext, 0, mms, false);
        SANewMsgItem sms = item(5, 2000);
        sms.mType = 1;
        sms.mProtocol = 1;
        ArrayList<SANewMsgItem> smsList = new ArrayList<SANewMsgItem>();
        smsList.add(sms);
        SAAccessoryDbHelper.insertEvents(mContext, 1, smsList, false);

        assertEquals(1, events(1, true).size());
    }

    @Test
    public void missingEventAndUnknownDeleteUri() {
        // An id never inserted gives null rather than an exception. A path the provider does not
        // know makes delete throw UnsupportedOperationException.
        assertNull(SAAccessoryDbHelper.getMsgItem(mContext, 1, 99));
        assertThrows(UnsupportedOperationException.class, () -> mContext.getContentResolver()
                .delete(Uri.parse("content://msg-accessory/other"), null, null));
    }
}
