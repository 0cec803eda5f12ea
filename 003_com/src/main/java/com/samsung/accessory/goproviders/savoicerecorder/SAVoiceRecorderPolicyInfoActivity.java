/*
 * Shows the page behind a policy link tapped in SAVoiceRecorderPolicyActivity. onCreate sets the
 * theme, action bar and WebView. onResume picks the content from the intent data each time the
 * activity resumes. A data string containing "voicememo_nuanceinfo" renders a string resource as
 * HTML. Any other data loads the bundled Korean policy text asset.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderPolicyInfoActivity extends Activity {
    private static final String TAG = SAVoiceRecorderPolicyInfoActivity.class.getSimpleName();
    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle bundle) {
        Log.v(TAG, "onCreate() " + bundle);
        GoProviderApplication.addActivity(this);
        if (!SAVoiceRecorderVRUtils.isWearableGear1(this)) {
            setTheme(R.style.Theme_VoiceMemo_Default_NoIndicator);
        }
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_voice_note_policy_info);
        mWebView = (WebView) findViewById(R.id.webview);
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume()");
        String value;
        // Any data string without the marker, including the link2 custom-scheme URI, falls to the
        // else branch.
        if (getIntent() != null && getIntent().getDataString().contains("voicememo_nuanceinfo")) {
            setTitle(getString(R.string.voicememo_link1_title));
            int fontSize = getResources().getDimensionPixelSize(R.dimen.policy_font_size);
            value = "<font size=\"" + fontSize + "\">" + getString(R.string.voicememo_link1_mgs) + "</font>";
            // Newlines become break tags because HTML collapses raw line breaks. The null base URL
            // means relative references in the text do not resolve.
            mWebView.loadDataWithBaseURL(null, value.replaceAll("\n", "</br>"), "text/html", "UTF-8", null);

        } else {
            setTitle(R.string.voicememo_link2);
            mWebView.loadUrl("file:///android_asset/text/policy_korea.txt");
            // Sets UTF-8 as the WebView's default encoding for the plain-text asset.
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        GoProviderApplication.removeActivity(this);
        super.onDestroy();
    }
}
