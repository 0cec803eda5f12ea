/*
 * Follows QAStoreTokenGenerator through both of its paths in one test. With no stored token,
 * requestSATokenData opens SAWebViewActivity and waits for the login-success broadcast, then
 * passes that broadcast's result Bundle to the callback. Once tokenBundleToPref has stored the
 * Bundle, a second request answers from SharedPreferences without opening any page.
 */
package com.samsung.android.app.twatchmanager.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.watchmanager.setupwizard.contactus.connection.SAWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The store token of a phone of another maker: from the sign-in page once, then from what was kept. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class QAStoreTokenGeneratorTest {

    /**
     * Each callback appends either "isSuccess token" or "kept token", so the list order records
     * which path answered.
     */
    private final List<String> tokens = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        // A fully set-up activity, because the generator starts the sign-in page from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signInPageGivesTheTokenAndTheKeptTokenServesLater() {
        QAStoreTokenGenerator generator = QAStoreTokenGenerator.getInstance();
        generator.requestSATokenData(activity, false, (isSuccess, data) -> tokens.add(isSuccess + " " + data.getString("access_token")));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), opened.getComponent().getClassName());

        Bundle result = new Bundle();
        result.putString("access_token", "token-1");
        // Sent the way the sign-in page reports success, scoped to the app's package. The token
        // travels in the Bundle stored under SA_WEBVIEW_LOGIN_RESULT.
        activity.sendBroadcast(new Intent("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS")
                .setPackage(activity.getPackageName()).putExtra("SA_WEBVIEW_LOGIN_RESULT", result));
        // The generator's receiver only gets the broadcast when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true token-1"), tokens);

        // A token kept from before serves without the page.
        QAStoreTokenGenerator.tokenBundleToPref(result);
        assertTrue(SALoginHelper.isSignedIn(activity));
        // The kept-token path calls back before requestSATokenData returns, since the next line
        // reads the result without idling.
        generator.requestSATokenData(activity, false, (isSuccess, data) -> tokens.add("kept " + data.getString("access_token")));
        assertEquals("kept token-1", tokens.get(1));
        // No sign-in page was opened on the second request.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Removes the kept token from SA_PREF_DATA.
        activity.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
