/*
 * Shows the speech-to-text information-provision agreement and stores the user's answer in
 * SAVoiceRecorderSettings before finishing. onCreate picks a layout by wearable type and wires the
 * agree and decline buttons. onResume rebuilds the message each time it runs, turning three
 * substrings of it into links. Agree, decline and back each store the policy flag and the network
 * type, then return RESULT_OK with a boolean "RESULT_OK" extra that holds the actual answer. When
 * speech-to-text is not valid, the activity finishes at once with RESULT_OK and no extra.
 * onDestroy always broadcasts KILL_PROCCESS_ACTION, which
 * SAVoiceRecorderSAPServiceDataBroadcastReceiver forwards to the provider service.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

import java.util.Locale;

public class SAVoiceRecorderPolicyActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SAVoiceRecorderPolicyActivity.class.getSimpleName();
    private TextView mTitle = null;
    private TextView mWarningText = null;
    private Button mAgreeButton = null;
    private Button mDeclineButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            // The activity is added to the application's activity list only when speech-to-text is
            // valid, and onDestroy removes it under the same check.
            GoProviderApplication.addActivity(this);
        }
        super.onCreate(savedInstanceState);

        if (!SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            // No result intent is attached on this path, unlike the button and back paths, so a
            // caller finds no "RESULT_OK" extra.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (SAVoiceRecorderVRUtils.isWearableGear1(this)) {
                // requestFeature has to run before setContentView, or the framework throws once
                // content has been added.
                getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                setContentView(R.layout.voicememo_b1_activity_voice_note_policy);
            } else {
                // The theme is set before the layout is inflated so the layout picks up its
                // attributes.
                setTheme(R.style.Theme_VoiceMemo_Default_NoIndicatorAndActionBar);
                getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                setContentView(R.layout.activity_voice_note_policy);
                SAVoiceRecorderVRUtils.brandGlowEffect(this, Color.argb(0xFF, 0xFF, 0xEE, 0xC2));
            }
            initViews();
            // Sets a default result, so leaving by a path that sets no result of its own still
            // reports RESULT_OK, with no extra.
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getActionBar();

        // With an action bar, the title goes there and the in-layout title is hidden, so it is not
        // shown twice. Without one, the layout's TextView shows it.
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.information_provision_agreement));
            if (mTitle != null) {
                mTitle.setVisibility(View.GONE);
            }
        } else {
            if (mTitle != null) {
                mTitle.setText(getString(R.string.information_provision_agreement));
                mTitle.setVisibility(View.VISIBLE);

            }
        }

        String voicememo_msg = getString(R.string.information_provision_agreement_mgs);
        String voicememo_link1 = getString(R.string.voicememo_link1);
        String voicememo_link2 = getString(R.string.voicememo_link2);
        String voicememo_link3 = getString(R.string.voicememo_link3);

        // replace wraps every occurrence of the link text in an anchor. If the resource text lacks
        // that substring, the message stays unchanged for that link. This first link uses a
        // custom-scheme URI whose path SAVoiceRecorderPolicyInfoActivity checks for.
        voicememo_msg = voicememo_msg.replace(voicememo_link1, "<a href=\"sherif-activity://voicememo_nuanceinfo\">" + voicememo_link1 + "</a>");

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The in-app page is used only when the SIM country is exactly "kr" and the default locale
        // is exactly "ko_KR". For example, a locale of "ko" alone takes the external page.
        if (telephonyManager.getSimCountryIso().equals("kr") && Locale.getDefault().toString().equals("ko_KR")) {
            voicememo_msg = voicememo_msg.replace(voicememo_link2, "<a href=\"sherif-activity://voicememo_samsunginfo\">" + voicememo_link2 + "</a>");
        } else {
            voicememo_msg = voicememo_msg.replace(voicememo_link2, "<a href= http://policy.example/legal/pp>" + voicememo_link2 + "</a>");
        }

        // The link3 target comes from a string resource and goes into an unquoted href, so
        // Html.fromHtml sees it as a bare attribute value.
        voicememo_msg = voicememo_msg.replace(voicememo_link3, "<a href=" + getString(R.string.nuance_privacy_policy_url) + ">" + voicememo_link3 + "</a>");

        // mWarningText is still null when onCreate took the early-finish path, because initViews
        // never ran.
        if (mWarningText != null) {
            mWarningText.setText(Html.fromHtml(voicememo_msg));
            // LinkMovementMethod makes the anchors respond to taps. Without it, the links render
            // but do nothing.
            mWarningText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handled as a decline: it writes the same settings and the same result as the
        // decline button.
        SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", false);
        SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "2");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("RESULT_OK", false);
        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mWarningText = (TextView) findViewById(R.id.content);
        mAgreeButton = (Button) findViewById(R.id.button_agree);
        mAgreeButton.setOnClickListener(this);

        mDeclineButton = (Button) findViewById(R.id.button_decline);
        mDeclineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_agree:
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
                // Network type "1" is written only when checkSupportDataNetWork returns false.
                // Otherwise the stored type is left as it was.
                if (!SAVoiceRecorderVRUtils.checkSupportDataNetWork(this)) {
                    SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("RESULT_OK", true);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.button_decline:
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", false);
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "2");
                resultIntent = new Intent();
                resultIntent.putExtra("RESULT_OK", false);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            GoProviderApplication.removeActivity(this);
        }
        // This broadcast goes out on every destroy, including after the early finish in onCreate.
        Intent sendIntent = new Intent("android.intent.action.KILL_PROCCESS_ACTION");
        sendBroadcast(sendIntent);
        super.onDestroy();
    }
}
