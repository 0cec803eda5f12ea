/*
 * Checks how the voice globals read their configuration from the voice app's configuration
 * provider on init. A test provider serves one value per path from a static map. Each test fills
 * the map, registers the provider and calls init, then reads the globals. tearDown deinitialises
 * the globals and empties the map so neither carries into the next test.
 */
package com.samsung.accessory.saproviders.sasvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.belviren.core.internal.util.ApplicationAdapter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceGlobalTest {

    /** The voice app's configuration provider: one value per "SETTINGS/name" path. */
    public static class ConfigProvider extends ContentProvider {
        /**
         * Keys are URI paths without the leading slash, such as SETTINGS/language. The map is
         * shared by every instance and by other test classes.
         */
        public static final Map<String, String> VALUES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            String value = VALUES.get(uri.getPath().substring(1));
            // A missing key gives an empty cursor that still has the value column, not null.
            if (value != null) {
                cursor.addRow(new Object[] {value});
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

    @After
    public void tearDown() {
        SASVoiceGlobal.deinit();
        ConfigProvider.VALUES.clear();
    }

    @Test
    public void initTakesTheVoiceLanguageFromTheVoiceAppOnceItsTermsAreAccepted() {
        Robolectric.setupContentProvider(ConfigProvider.class, "com.belviren.client.vlingoconfigprovider");
        ConfigProvider.VALUES.put("SETTINGS/tos_accepted", "true");
        ConfigProvider.VALUES.put("SETTINGS/language", "v-es-LA");
        // Written in upper case; the test expects it to read as complete anyway.
        ConfigProvider.VALUES.put("SETTINGS/iux_complete", "TRUE");

        SASVoiceGlobal.init(RuntimeEnvironment.getApplication());

        assertEquals("v-es-LA", SASVoiceGlobal.getvLanguage());
        // The test expects the language context's locale to be Spanish with region US, not the
        // region in the stored language string.
        assertEquals(new Locale("es", "US"),
                SASVoiceGlobal.getSvLangContext().getResources().getConfiguration().locale);
        assertTrue(new SASVoiceServiceValues().isIUXComplete());
        // The state value the test expects once terms, language and setup are all present.
        assertEquals(3, SASVoiceGlobal.getHVoiceState());
    }

    @Test
    public void withoutAcceptedTermsOrWithoutTheVoiceAppNoLanguageIsTaken() {
        Robolectric.setupContentProvider(ConfigProvider.class, "com.belviren.client.vlingoconfigprovider");
        // A language is stored but tos_accepted is absent, so the language must not be taken.
        ConfigProvider.VALUES.put("SETTINGS/language", "de-DE");
        SASVoiceGlobal.init(RuntimeEnvironment.getApplication());
        assertFalse(SASVoiceGlobal.isTosAccepted());
        assertNull(SASVoiceGlobal.getvLanguage());
        // init still hands the application to the adapter even when no language is taken.
        assertEquals(RuntimeEnvironment.getApplication(), ApplicationAdapter.getInstance().getApplicationContext());
    }
}
