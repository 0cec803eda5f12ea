/*
 * Checks ScspResource against a local ContentServerStandIn. setUp publishes one resource under
 * KEY, with a quoted etag and a four-byte body, and then starts the server. The test lists KEY and
 * downloads the single listed entry into a temporary folder. tearDown stops the server, so each
 * test works against a fresh one.
 */
package com.samsung.scsp.framework.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.cloud.ContentServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ScspResourceTest {
    private static final String KEY = "watch-faces";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ContentServerStandIn server = new ContentServerStandIn();

    @Before
    public void setUp() throws Exception {
        // The etag keeps its double quotes. The test expects info.etag to come back with them
        // unchanged.
        server.put(KEY, "\"r-1\"", "face".getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listThenDownloadEachResource() throws Exception {
        ScspResource resource = new ScspResource();

        ResourceInfo info = resource.list(KEY, null);
        File file = new File(folder.getRoot(), "face.bin");

        assertEquals(200, info.status);
        assertEquals("\"r-1\"", info.etag);
        assertEquals(1, info.resources.size());
        // The download goes to the downloadApi taken from the listing, not to a path the test
        // builds itself. So this step passes only if list returns a link that download can fetch,
        // and the next line then compares the saved bytes with the published body.
        assertTrue(resource.download(info.resources.get(0).downloadApi, file.getPath()));
        assertEquals("face", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
