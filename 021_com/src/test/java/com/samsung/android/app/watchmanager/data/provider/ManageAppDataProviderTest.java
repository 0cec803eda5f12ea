/*
 * ManageAppDataProvider answers call() by method name. For "getAppDataInfo" it returns a Bundle
 * with a package list, a need flag and an intent action. For any other method it returns null. The
 * test registers the provider under its authority with Robolectric and calls it directly.
 */
package com.samsung.android.app.watchmanager.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ManageAppDataProviderTest {

    @Test
    public void storageSettingsAskForUnusedPluginsAndGetTheRemoveScreenAction() {
        // The authority string registers the provider under that name with Robolectric before any
        // call.
        ManageAppDataProvider provider = Robolectric.setupContentProvider(ManageAppDataProvider.class,
                "com.samsung.android.app.watchmanager.data.provider.ManageAppDataProvider.provider");
        // Without the app's injected component the provider lists no package, rather than failing.
        Bundle answer = provider.call("x", "getAppDataInfo", null, null);
        // An empty list, not a missing key: getStringArrayList would return null and isEmpty would
        // throw if the key were absent.
        assertTrue(answer.getStringArrayList("MANAGE_APP_PACKAGE_LIST").isEmpty());
        assertFalse(answer.getBoolean("MANAGE_APP_DATA_NEED"));
        // The action is filled in even when no package is listed.
        assertEquals("com.samsung.android.app.watchmanager.ACTION_START_REMOVE_DEVICES",
                answer.getString("MANAGE_APP_DATA_INTENT_ACTION"));
        // An unknown method name yields null rather than an empty Bundle.
        assertNull(provider.call("x", "other", null, null));
    }
}
