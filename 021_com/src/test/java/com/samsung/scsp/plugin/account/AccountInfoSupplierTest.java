/*
 * Drives the account plugin's AccountInfoSupplier against AccountServiceStandIn, which Robolectric
 * returns when the app binds the account request service. setUp initializes the plugin, registers
 * the supplier with Scsp and adds one account of the sign-in type. It then clears ScspAccountUtil,
 * so state kept by an earlier test cannot answer for this one. Every supplier call runs on a
 * worker thread through offMain while the test pumps the main looper, which delivers the binding
 * callbacks the supplier waits for.
 */
package com.samsung.scsp.plugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.scsp.framework.core.Scsp;
import com.samsung.scsp.framework.core.ScspSuppliers;
import com.samsung.scsp.framework.core.identity.AccountInfoSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.account.AccountServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class AccountInfoSupplierTest {
    private final AccountServiceStandIn accountService = new AccountServiceStandIn();
    private AccountInfoSupplier supplier;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The code in this array is the same one aCoolDownErrorStopsFurtherRequests makes the
        // service fail with. That test depends on the array containing it.
        ScspAccountPlugin.initialize(false, 5000, 60 * 1000, new String[]{"SAC_0204"}, null);
        supplier = AccountInfoSupplierFactory.get();
        Scsp.setUp(app, "client-id", new ScspSuppliers.Builder().with(supplier).build());
        // The account type matches the package that the request service intent below is bound to.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setPackage("com.osp.app.signin"),
                new ComponentName("com.osp.app.signin", "com.msc.sa.service.RequestService"), accountService);
        // as on Android, unbinding calls no onServiceDisconnected (whose late error would clear the data just fetched)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Runs after Scsp.setUp, so whatever setup stored is cleared as well.
        ScspAccountUtil.clear();
    }

    /** The supplier blocks until the service answers, so it is asked off the main thread. */
    private <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Runs due main-looper tasks every 5 ms until the worker finishes. Without this loop the
        // connection callbacks posted to the main thread never run, and the blocked worker never
        // returns. task.get rethrows a worker failure wrapped in ExecutionException.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void tokenIsFetchedFromTheAccountService() throws Exception {
        accountService.signIn("token-1", "uid-1", "user@example.com");

        assertEquals("token-1", offMain(supplier::getAccessToken));
        assertEquals("uid-1", offMain(supplier::getUserId));
    }

    @Test
    public void aCoolDownErrorStopsFurtherRequests() throws Exception {
        accountService.fail("SAC_0204");

        // There are two calls but only one token request. After the failure, the supplier answers
        // null without asking the service again.
        assertNull(offMain(supplier::getAccessToken));
        assertNull(offMain(supplier::getAccessToken));
        assertEquals(1, accountService.tokenRequests);
    }
}
