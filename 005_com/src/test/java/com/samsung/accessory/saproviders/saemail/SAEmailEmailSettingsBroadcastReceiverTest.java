/*
 * Tests how an accounts-changed broadcast updates the stored list of mail accounts chosen for the
 * watch. The receiver only starts SAEmailEmailSettingsBroadcastProcessorService. The test then
 * runs that service's handleIntent by hand and reads the result back through a new
 * SAEmailAccountInfoXml. Each test first writes the starting list with createXml and addAccount.
 */
package com.samsung.accessory.saproviders.saemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailEmailSettingsBroadcastProcessorService;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailEmailSettingsBroadcastReceiver;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SAEmailEmailSettingsBroadcastReceiverTest {

    @Test
    public void accountChangesAreFollowedInTheAccountChoices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        // The mail accounts come from SAEmailSettingActivityTest.MailAccounts; the checks below
        // show they are ids 1 and 2.
        Robolectric.setupContentProvider(SAEmailSettingActivityTest.MailAccounts.class, SAEmailSettingActivity.EMAIL_AUTHORITY);
        SAEmailAccountInfoXml before = new SAEmailAccountInfoXml();
        before.createXml(app);
        before.addAccount(2, "me@home.example", "false");
        // Id 3 is not among the reported accounts, so it is removed; id 2 keeps its unchecked
        // choice, and the new id 1 is added checked.
        before.addAccount(3, "old@gone.example", "true");

        new SAEmailEmailSettingsBroadcastReceiver().onReceive(app, new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAEmailEmailSettingsBroadcastProcessorService.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the receiver started, so it gets the same
        // extras and action.
        Robolectric.buildIntentService(SAEmailEmailSettingsBroadcastProcessorService.class, started).create().handleIntent();

        SAEmailAccountInfoXml after = new SAEmailAccountInfoXml();
        assertTrue(after.loadXml(app));
        ArrayList<Integer> ids = after.getAccountIds();
        // The ids go through a TreeSet, so the check ignores the order in which they were stored.
        assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(new java.util.TreeSet<Integer>(ids)));
        assertTrue(after.getCheck(1));
        assertFalse(after.getCheck(2));
    }

    @Test
    public void accountChangesWithoutTheMailAppKeepTheAccountChoices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's bind of the host manager
        // No mail provider is installed in this test, so the list of accounts cannot be read and
        // the stored choice for id 2 must survive unchanged.
        SAEmailAccountInfoXml before = new SAEmailAccountInfoXml();
        before.createXml(app);
        before.addAccount(2, "me@home.example", "false");

        new SAEmailEmailSettingsBroadcastReceiver().onReceive(app, new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Robolectric.buildIntentService(SAEmailEmailSettingsBroadcastProcessorService.class,
                shadowOf(app).getNextStartedService()).create().handleIntent();

        SAEmailAccountInfoXml after = new SAEmailAccountInfoXml();
        assertTrue(after.loadXml(app));
        assertEquals(Arrays.asList(2), after.getAccountIds());
    }
}
