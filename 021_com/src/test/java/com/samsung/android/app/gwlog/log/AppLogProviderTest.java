/*
 * Robolectric test of the log content provider. It writes a small zip to where AppLogPaths points
 * and opens it through the plugin path. It then checks that the other path opens nothing and
 * deletes through the plugin delete path twice.
 */
package com.samsung.android.app.gwlog.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import applog.AppLogPaths;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class AppLogProviderTest {

    @Test
    public void pluginFetchesTheLogZipThenDeletesIt() throws Exception {
        // Attaches the provider under its authority, so the resolver below routes these URIs to
        // it.
        AppLogProvider provider = Robolectric.setupContentProvider(AppLogProvider.class, "com.samsung.android.app.watchmanager.log");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The parent folder is created first, so the write below cannot fail on a missing
        // directory.
        File zip = new File(AppLogPaths.INSTANCE.getZipDirectory().getValue(), "GW_LOG.zip");
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }

        Uri plugin = Uri.parse("content://com.samsung.android.app.watchmanager.log/plugin");
        assertNotNull(provider.openFile(plugin, "r"));
        // No dump written yet: nothing to open.
        assertNull(provider.openFile(Uri.parse("content://com.samsung.android.app.watchmanager.log/samsungmembers"), "r"));

        Uri delete = Uri.parse("content://com.samsung.android.app.watchmanager.log/plugin/delete");
        // The first delete removes the zip and reports 1; the second finds no file and reports 0.
        assertEquals(1, resolver.delete(delete, null, null));
        assertEquals(0, resolver.delete(delete, null, null));
    }
}
