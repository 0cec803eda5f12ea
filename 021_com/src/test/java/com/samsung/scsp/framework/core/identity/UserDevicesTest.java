/*
 * Checks that UserDevices, built on GetUserDevicesApiImpl with a fixed context holder, returns as
 * many devices as the content server was told to hold. Scsp.setUp with an account supplier runs
 * before each test, and the server is started then and stopped afterwards, so get() runs with both
 * ready.
 */
package com.samsung.scsp.framework.core.identity;

import static org.junit.Assert.assertEquals;

import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspSuppliers;
import com.samsung.scsp.framework.core.identity.api.GetUserDevicesApiImpl;
import com.samsung.scsp.plugin.account.AccountInfoSupplierFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.ContentServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class UserDevicesTest {
    private final ContentServerStandIn server = new ContentServerStandIn();
    private final UserDevices userDevices =
            new UserDevices(new GetUserDevicesApiImpl(new SContextHolder("com.samsung.scsp.framework.core", "1.0")));

    @Before
    public void setUp() throws Exception {
        Scsp.setUp(RuntimeEnvironment.getApplication(), "client-id",
                new ScspSuppliers.Builder().with(AccountInfoSupplierFactory.get()).build());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheUsersDevices() throws Exception {
        // The device count is set before the call, and get() must return an array of exactly that
        // length.
        server.putDevices(2);

        assertEquals(2, userDevices.get().length);
    }
}
