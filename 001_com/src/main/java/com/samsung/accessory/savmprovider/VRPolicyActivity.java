/*
 * Shows a consent screen for the speech-to-text feature. When VRUtils.isValidSpeechToText() is
 * false, it finishes at once with RESULT_OK. Otherwise it inflates the policy layout, and each
 * onResume rebuilds the agreement text with three link phrases wrapped in HTML anchors. The Agree
 * button, the Decline button and Back each store "stt_policy" through VRSettings and return
 * RESULT_OK with a boolean "RESULT_OK" extra. The activity registers with VRProvider4HApplication
 * in onCreate and unregisters in onDestroy under the same check, then broadcasts a process-kill
 * action.
 */
package com.samsung.accessory.savmprovider;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.accessory.savmprovider.util.VRSettings;
import com.samsung.accessory.savmprovider.util.VRUtils;

import java.util.Locale;

public class VRPolicyActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SettingsActivity";

    /**
     * The view fields stay null when onCreate finishes early, because initViews is then never
     * called; the null checks in onResume depend on this.
     */
    private TextView mTitle = null;

    private TextView mWarningText = null;

    private Button mAgreeButton = null;

    private Button mDeclineButton = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        // Registration uses the same condition as the removal in onDestroy, so each add is paired
        // with a remove.
        if (VRUtils.isValidSpeechToText()) {
            VRProvider4HApplication.addActivity(this);
        }
        super.onCreate(savedInstanceState);
        if (!VRUtils.isValidSpeechToText()) {
            // No data intent is set, so a caller reading the "RESULT_OK" extra finds none on this
            // path.
            setResult(RESULT_OK);
            finish();
        } else {
           setContentView(R.layout.activity_voice_note_policy);
           initViews();
           // Sets a default result before any button is pressed; it holds if the activity ends
           // without a button press or Back.
           setResult(RESULT_OK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionbar = getActionBar();
        // With an action bar the title goes there and the in-layout title is hidden; without one
        // the layout title shows it instead.
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.information_provision_agreement));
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
           
           // String.replace swaps every occurrence of the phrase; if the phrase is missing from
           // the message, no link is added.
           voicememo_msg = voicememo_msg.replace(voicememo_link1,
                "<a href=\"sherif-activity://voicememo_nuanceinfo\">"
                        + voicememo_link1 + "</a>");

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean isKorea = false;
        // Both checks must hold: a "kr" SIM with an en_US default locale gets the web link, not
        // the in-app one.
        if(manager.getSimCountryIso().equals("kr")&&Locale.getDefault().toString().equals("ko_KR")) {
           isKorea = true;
        }
        if(isKorea)
           voicememo_msg = voicememo_msg.replace(voicememo_link2,
                           "<a href=\"sherif-activity://voicememo_samsunginfo\">"
                          + voicememo_link2 + "</a>");
        else
           voicememo_msg = voicememo_msg.replace(voicememo_link2,
                 "<a href= http://account.vendor.example/legal/pp>"
                + voicememo_link2 + "</a>");

        voicememo_msg = voicememo_msg.replace(voicememo_link3,
                "<a href=http://www.speech-vendor.example/company/company-overview/company-policies/index.htm>"
                        + voicememo_link3 + "</a>");

        if (mWarningText != null) {
            // Html.fromHtml turns the inserted anchors into link spans; LinkMovementMethod is what
            // makes them respond to taps.
            mWarningText.setText(Html.fromHtml(voicememo_msg));
            mWarningText.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
       // Back is handled like Decline, with the same settings and extra, and the result is set
       // before super.onBackPressed finishes the activity.
       VRSettings.setSettings("stt_policy", false);
       VRSettings.setSettings("stt_network_type", "2");
       Intent resultIntent = new Intent();
       resultIntent.putExtra("RESULT_OK", false);
       setResult(RESULT_OK,resultIntent);
        super.onBackPressed();
    }


    private void initViews() {
        // Must run after setContentView; before that findViewById returns null and
        // setOnClickListener would throw.
        mTitle = (TextView) findViewById(R.id.title);
        mWarningText = (TextView) findViewById(R.id.content);
        mAgreeButton = (Button) findViewById(R.id.button_agree);
        mAgreeButton.setOnClickListener(this);
        mDeclineButton = (Button) findViewById(R.id.button_decline);
        mDeclineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_decline:
           VRSettings.setSettings("stt_policy", false);
           VRSettings.setSettings("stt_network_type", "2");
           Intent resultIntent = new Intent();
           resultIntent.putExtra("RESULT_OK", false);
           setResult(RESULT_OK,resultIntent);
           finish();
            break;
        case R.id.button_agree:
           // Agree leaves "stt_network_type" unchanged; only Decline and Back force it to "2".
           VRSettings.setSettings("stt_policy", true);
           resultIntent = new Intent();
           resultIntent.putExtra("RESULT_OK", true);
           setResult(RESULT_OK,resultIntent);
           finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
       if (VRUtils.isValidSpeechToText()) {
          VRProvider4HApplication.removeActivity(this);
       }
       // The broadcast is sent on every destroy, including the early-finish path where nothing was
       // registered.
       Intent sendIntent = new Intent("android.intent.action.KILL_PROCCESS_ACTION");
       sendBroadcast(sendIntent);
       super.onDestroy();
    }
}
