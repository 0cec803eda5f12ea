package com.samsung.accessory.saproviders.samessage.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAMmsEventTest {

    /** The phone's multimedia message store: message 1, received, with one text part. */
    public static class Mms extends ContentProvider {
        /**
         * These are static so readText can set them without a provider instance. query reads them
         * on each call, so every readText call overrides what the previous test left.
         */
        static int charset;
        static String text;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Map<String, Object> values = new HashMap<>();
            if (uri.getPathSegments().size() == 1) {
                values.put("msg_box", 1);
                values.put("thread_id", 1);
                values.put("m_type", 132);
            } else if ("part".equals(uri.getLastPathSegment())) {
                // The store keeps a text part as a string whatever charset it came in.
                values.put("_id", 1);
                values.put("chset", charset);
                values.put("ct", "text/plain");
                values.put("cl", "text_0.txt");
                values.put("text", text);
            }
            // Columns follow the caller's projection, and a projected name missing from the map is
            // filled with null. For example, the projection {"_id", "x"} against the part row
            // gives {1, null}.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!values.isEmpty()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = values.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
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

    private static String readText(int charset, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mms.charset = charset;
        Mms.text = text;
        Robolectric.setupContentProvider(Mms.class, "mms");
        Uri message = Uri.parse("content://mms/1");
        SAMmsEvent event = new SAMmsEvent(app, 0);
        // createPduData is called before createFromPduBody, with the same message URI for both.
        event.createPduData(app, message);
        return event.createFromPduBody(app, false, message);
    }

    @Test
    public void textPartOfAMultimediaMessageIsRead() throws Exception {
        assertEquals("On my way", readText(106, "On my way"));
    }

    @Test
    public void ucs2TextPartIsReadAsTheStoredText() throws Exception {
        assertEquals("Привет", readText(1000, "Привет"));
    }
}
