/*
 * Checks ScspConfiguration.download against a ContentServerStandIn. The server is seeded with one
 * JSON content and its etag under KEY before each test, then stopped after it. A fresh download
 * returns status 200, the etag and revision 1, and writes the body to the given path. Passing the
 * current etag returns 304 and writes nothing. Bad arguments, unknown keys and empty content each
 * throw ScspException with a fixed rcode, checked through assertRcode.
 */
package com.samsung.scsp.framework.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.samsung.scsp.framework.core.ScspException;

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
public class ScspConfigurationTest {
    private static final String KEY = "galaxy-wearable-configuration-f778";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ContentServerStandIn server = new ContentServerStandIn();

    @Before
    public void setUp() throws Exception {
        // The etag is stored with its surrounding quotes, and the tests compare it in that quoted
        // form.
        server.put(KEY, "\"tag-1\"", "{\"supported\":true}".getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadFetchesTheContentAndItsFile() throws Exception {
        File file = new File(folder.getRoot(), "configuration.json");

        // A null etag stands for no known version, the case in which the full content must come
        // back.
        ContentInfo info = new ScspConfiguration().download(KEY, null, file.getPath());

        assertEquals(200, info.status);
        assertEquals("\"tag-1\"", info.etag);
        assertEquals(1, info.file.revision);
        assertEquals("{\"supported\":true}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aCurrentTagGetsNotModifiedAndNoFile() throws Exception {
        File file = new File(folder.getRoot(), "configuration.json");

        // Passing the etag the server holds yields 304, and the target path must never be created.
        ContentInfo info = new ScspConfiguration().download(KEY, "\"tag-1\"", file.getPath());

        assertEquals(304, info.status);
        assertFalse(file.exists());
    }

    @Test
    public void badArgumentsAndServerErrorsThrowTheirCodes() throws Exception {
        ScspConfiguration configuration = new ScspConfiguration();
        // An empty key gets this rcode.
        assertRcode(80000000, () -> configuration.download("", null, "/tmp/x"));
        // An unknown key gets a different rcode from the empty-key case.
        assertRcode(40400000, () -> configuration.download("unknown", null, folder.getRoot() + "/x"));
        // Content that exists but has zero bytes is reported with its own rcode rather than
        // written out.
        server.put("empty", "\"tag-2\"", new byte[0]);
        assertRcode(90000002, () -> configuration.download("empty", null, folder.getRoot() + "/y"));
        // Adding a ConfigurationTargetRequester built from these values gives the same rcode as
        // the empty key.
        assertRcode(80000000, () -> configuration.download(KEY, null, "/tmp/x",
                new ConfigurationTargetRequester.Builder("app", "1.0").build()));
    }

    /**
     * Lets the lambdas throw the checked ScspException, which Runnable cannot.
     */
    private interface Call {
        void run() throws ScspException;
    }

    /**
     * Passes only if the call throws ScspException with exactly this rcode; returning normally
     * fails the test, and any other exception propagates as an error.
     */
    private static void assertRcode(int rcode, Call call) {
        try {
            call.run();
            fail("no ScspException");
        } catch (ScspException e) {
            assertEquals(rcode, e.rcode);
        }
    }
}
