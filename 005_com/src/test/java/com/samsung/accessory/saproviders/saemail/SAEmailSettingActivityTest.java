/*
 * Checks the e-mail account settings screen under Robolectric. MailAccounts answers every query
 * with two fixed account rows, and the test registers it at the activity's EMAIL_AUTHORITY before
 * starting the activity, so the activity's account query reaches it. The test then waits until the
 * list adapter holds both rows, reads each row's address from adapter views and clicks the first
 * row. Finally it reloads SAEmailAccountInfoXml to confirm that the click was written to storage,
 * not only shown on screen.
 */
package com.samsung.accessory.saproviders.saemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.accessory.AccessoryStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAEmailSettingActivityTest {

    /** The mail app's accounts. */
    public static class MailAccounts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same two rows whatever the uri, selection or sort. The columns
            // come from the activity's own EMAIL_ACCOUNT_CONTENT_PROJECTION, so the row values
            // follow its order: an id, a name and an address. Ids 1 and 2 are the keys the test
            // later passes to getCheck.
            MatrixCursor c = new MatrixCursor(SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION);
            c.addRow(new Object[] { 1, "Work", "me@work.example" });
            c.addRow(new Object[] { 2, "Home", "me@home.example" });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void screenListsTheMailAccountsAndTogglesOne() throws Exception {
        // Registered before setupActivity, so the activity's account query resolves to
        // MailAccounts instead of finding no provider.
        Robolectric.setupContentProvider(MailAccounts.class, SAEmailSettingActivity.EMAIL_AUTHORITY);
        SAEmailSettingActivity activity = Robolectric.setupActivity(SAEmailSettingActivity.class);
        ListView list = activity.findViewById(R.id.account_settings_list);
        // The adapter is not filled when setupActivity returns, so the test idles until it exists
        // and holds both rows. The null check comes first so getCount is never called on a missing
        // adapter.
        AccessoryStandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Gives the list exact 480 by 800 bounds before its rows are built from the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // A null convertView makes getView build a fresh row. This same first view is kept, so the
        // checkbox read below is the one the click changes.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("me@work.example", ((TextView) first.findViewById(R.id.account_address)).getText().toString());
        assertEquals("me@home.example", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.account_address)).getText().toString());
        // A new account starts checked; a tap on its row unchecks it and keeps that choice.
        CheckBox check = first.findViewById(R.id.check_box);
        assertTrue(check.isChecked());
        first.findViewById(R.id.account_settings_item_layout).performClick();
        assertFalse(check.isChecked());
        // A new SAEmailAccountInfoXml loaded from the activity shows what the click stored. Id 1
        // is now unchecked, id 2 keeps its default of checked, and both ids are recorded.
        SAEmailAccountInfoXml xml = new SAEmailAccountInfoXml();
        assertTrue(xml.loadXml(activity));
        assertFalse(xml.getCheck(1));
        assertTrue(xml.getCheck(2));
        assertEquals(2, xml.getAccountIds().size());
    }
}
