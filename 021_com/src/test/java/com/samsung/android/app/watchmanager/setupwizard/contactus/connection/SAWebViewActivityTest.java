/*
 * Drives the sign-in web view of SAWebViewActivity through its WebViewClient. The activity loads a
 * sign-in URL whose scope parameter comes from the intent_data_scope_key extra. When a navigation
 * reaches REDIRECT_URI with access_token and user_id, it broadcasts ACTION_LOGIN_SUCCESS carrying
 * them in a bundle under EXTRA_LOGIN_RESULT and then finishes. A redirect carrying an error
 * finishes the activity with no broadcast. Other URLs are left for the view to load.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.samsung.android.app.watchmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class SAWebViewActivityTest {

    @Test
    public void opensTheSignInPageAndHandsTheTokenOnWhenThePageComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAWebViewActivity.class)
                .putExtra("intent_data_scope_key", "galaxystore.openapi");
        SAWebViewActivity activity = Robolectric.buildActivity(SAWebViewActivity.class, intent).setup().get();
        // The WebView sits as the first child of the R.id.webv frame, so the test reaches it
        // through getChildAt(0).
        WebView page = (WebView) ((FrameLayout) activity.findViewById(R.id.webv)).getChildAt(0);

        Uri loaded = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("http", loaded.getScheme());
        assertEquals("galaxystore.openapi", loaded.getQueryParameter("scope"));

        // Calling the client directly plays back the site's redirect. The values t-1 and u-1 must
        // come out unchanged as access_token and user_id in the broadcast bundle.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                request(SAWebViewActivity.REDIRECT_URI + "?access_token=t-1&user_id=u-1"));

        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The result is read from the most recent broadcast the application has recorded.
        Intent result = sent.get(sent.size() - 1);
        assertEquals(SAWebViewActivity.ACTION_LOGIN_SUCCESS, result.getAction());
        Bundle token = result.getBundleExtra(SAWebViewActivity.EXTRA_LOGIN_RESULT);
        assertEquals("t-1", token.getString("access_token"));
        assertEquals("u-1", token.getString("user_id"));
    }

    @Test
    public void pageComingBackWithoutATokenEndsTheSignInUnannounced() {
        SAWebViewActivity activity = Robolectric.buildActivity(SAWebViewActivity.class).setup().get();
        WebView page = (WebView) ((FrameLayout) activity.findViewById(R.id.webv)).getChildAt(0);

        // Other pages of the sign-in site load in the view as usual.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("http://localhost/next")));
        // This redirect carries error=access_denied and no token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                request(SAWebViewActivity.REDIRECT_URI + "?error=access_denied"));

        assertTrue(activity.isFinishing());
        // The caller learns of a failed sign-in only because the activity ends, since nothing is
        // broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    /**
     * Builds a main-frame GET redirect request for the WebResourceRequest overload of
     * shouldOverrideUrlLoading. The URL is the only input that varies; every other answer is a
     * fixed value.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
