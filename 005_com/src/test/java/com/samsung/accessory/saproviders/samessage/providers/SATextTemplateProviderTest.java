/*
 * Calls SATextTemplateProvider directly, without a content resolver. After onCreate and one
 * createTemplate call, a query sorted by KEY_ID returns the stock templates and then the added
 * one.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SATextTemplateProviderTest {

    @Test
    public void answersTheStockTemplatesAndOneAdded() {
        SATextTemplateProvider provider = new SATextTemplateProvider(RuntimeEnvironment.getApplication());
        provider.onCreate();
        provider.createTemplate("Running late");
        try (Cursor c = provider.query(null, SATextTemplateProvider.PROJECTION, null, null, SATextTemplateProvider.KEY_ID)) {
            // Six rows: five present after onCreate, plus the added one, which sorts last by id.
            // The first row's body is checked through KEY_BODY_INDEX.
            assertEquals(6, c.getCount());
            c.moveToFirst();
            assertEquals("I'll call you later.", c.getString(SATextTemplateProvider.KEY_BODY_INDEX));
            c.moveToLast();
            assertEquals("Running late", c.getString(SATextTemplateProvider.KEY_BODY_INDEX));
            // The added template's checked column reads -1.
            assertEquals(-1, c.getInt(SATextTemplateProvider.KEY_CHECKED_INDEX));
        }
    }
}
