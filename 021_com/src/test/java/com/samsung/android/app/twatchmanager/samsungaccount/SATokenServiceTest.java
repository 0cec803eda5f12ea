/*
 * Exercises SATokenService against an in-process account service that setUp registers for binding.
 * request() builds the service with a callback that records each answer's data bundle and with
 * "cc" as its one requested field. It then asks for a token and idles the main looper, so binding
 * and callbacks finish before the assertions. The tests check that the token arrives, that the
 * binding and callback are released, and what happens when the account service fails.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.app.global.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.account.AccountServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SATokenServiceTest {
    private final AccountServiceStandIn accountService = new AccountServiceStandIn();
    private final List<Bundle> answers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalData.INSTANCE.appContext = app;
        ComponentName requestService = new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        // Binding to the request-service action with this component returns accountService, so
        // requests never leave the test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setComponent(requestService),
                requestService, accountService);
    }

    private SATokenService request() {
        // The callback ignores the success flag and keeps only the bundle. Answers are kept in
        // arrival order, so get(0) is the first one.
        SATokenService service = new SATokenService((isSuccess, data) -> answers.add(data), new String[]{"cc"});
        service.requestAccessToken(false);
        // Idling the main looper runs the posted bind and reply work before request() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void tokenIsHandedOnAndTheServiceReleased() {
        accountService.signIn("token-1", "uid-1", "user@example.com");

        request();

        assertEquals("token-1", answers.get(0).getString("access_token"));
        // No bound connections remain, so the service was unbound after it answered.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void releaseUnregistersTheCallback() {
        accountService.signIn("token-1", "uid-1", "user@example.com");

        request();

        // Unregistering the app's callback id again returns false, which shows the request already
        // removed it.
        assertFalse(accountService.unregisterCallback("com.samsung.android.app.watchmanager:0"));
    }

    @Test
    public void signInInProgressIsNotReportedAndKeepsTheBinding() {
        accountService.fail("SAC_0501");

        request();

        assertTrue(answers.isEmpty());
        // After that failure code nothing reaches the callback, and exactly one connection stays
        // bound.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
