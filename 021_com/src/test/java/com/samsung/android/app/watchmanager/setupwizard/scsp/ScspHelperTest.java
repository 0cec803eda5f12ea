package com.samsung.android.app.watchmanager.setupwizard.scsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDao;
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceDatabase;
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.ScspResourceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlinx.coroutines.Job;
import standin.cloud.ContentServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class ScspHelperTest {
    private static final String CONFIGURATION = "galaxy-wearable-configuration-f778";
    private static final String MODEL_IMAGES = "gw-welcome-model-image";

    private final ContentServerStandIn server = new ContentServerStandIn();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalData.appContext = app;
        server.put(CONFIGURATION, "\"c-1\"", "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        server.put(MODEL_IMAGES, "\"m-1\"", "image".getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configurationIsDownloadedAndItsTagKept() throws Exception {
        Job job = ScspHelper.downloadConfiguration(app);
        while (job.isActive()) {
            Thread.sleep(10);
        }

        File file = new File(app.getFilesDir(), "scsp/configuration/galaxy_wearable_configuration.json");
        assertEquals("{\"a\":1}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("\"c-1\"", app.getSharedPreferences("scsp_download", 0).getString("SCSP_CONFIGURATION_ETAG", ""));
    }

    @Test
    public void modelImagesAreDownloadedRecordedAndNotFetchedAgainWhileCurrent() {
        ScspHelper.downloadWelcomeModelImage(app);

        File image = new File(app.getFilesDir(), "scsp/model_image/" + MODEL_IMAGES + ".null");
        assertTrue(image.exists());
        assertNotNull(ScspResourceDatabase.getInstance(app).scspResourceDao().get(MODEL_IMAGES));

        // The stored tag is current: the server answers 304 and nothing is fetched again.
        image.delete();
        ScspHelper.downloadWelcomeModelImage(app);
        assertFalse(image.exists());
    }

    @Test
    public void insertingAStoredResourceAgainReplacesItsRow() {
        ScspResourceDao dao = ScspResourceDatabase.getInstance(app).scspResourceDao();
        dao.insert(new ScspResourceInfo(0, "gw-guide-image", 1, 100L, "\"g-1\""));
        int id = dao.get("gw-guide-image").getId();

        dao.insert(new ScspResourceInfo(id, "gw-guide-image", 2, 200L, "\"g-2\""));

        ScspResourceInfo stored = dao.get("gw-guide-image");
        assertEquals(id, stored.getId());
        assertEquals(2, stored.getRevision());
        assertEquals("\"g-2\"", stored.getTag());
    }
}
