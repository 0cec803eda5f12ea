/*
 * Shows a policy text in a WebView. On every resume it chooses, from the launching intent's data
 * string, either an HTML-wrapped string resource or a bundled text asset. While it exists, it is
 * registered in the application's shared activity list.
 */
package com.samsung.accessory.savmprovider;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

public class VRPolicyInfoActivity extends Activity {
    private static final String TAG = "VNPolicyInfoActivity";

    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate() " + savedInstanceState);
        // Added here and taken out again in onDestroy, so the shared list holds this screen only
        // while it is alive.
        VRProvider4HApplication.addActivity(this);
        setContentView(R.layout.activity_voice_note_policy_info);
        mWebView = (WebView) findViewById(R.id.webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume()");
        // Any intent without a data string, or whose data string lacks the marker, falls through
        // to the bundled policy text.
        if (getIntent() != null && getIntent().getDataString() != null
                && getIntent().getDataString().contains("voicememo_nuanceinfo")) {
            setTitle(getString(R.string.voicememo_link1_title));
            String data = "<font size=\"" + getResources().getDimensionPixelSize(R.dimen.policy_font_size) + "\">" +
                            getString(R.string.voicememo_link1_mgs) + "</font>";
            // The resource is rendered as HTML, where plain newlines collapse into spaces, so each
            // one is turned into a break tag.
            data = data.replaceAll("\n", "</br>");
            mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        } else {
            setTitle(R.string.voicememo_link2);
            mWebView.loadUrl("file:///android_asset/text/policy_korea.txt");
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        VRProvider4HApplication.removeActivity(this);
        super.onDestroy();
    }
}
