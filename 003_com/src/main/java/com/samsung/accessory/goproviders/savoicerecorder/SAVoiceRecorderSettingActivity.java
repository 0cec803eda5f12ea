/*
 * Hosts the voice recorder settings screen. onCreate picks the theme and layout by wearable type
 * and finishes every activity in the application's activity list. It then initialises the
 * speech-to-text language and adds SAVoiceRecorderSettingFragment to setting_view_fragment. The
 * fragment is added only on a first creation, since a recreated activity gets it back from the
 * FragmentManager. onDestroy broadcasts KILL_PROCCESS_ACTION, as the policy activity does.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

import java.util.ArrayList;

public class SAVoiceRecorderSettingActivity extends Activity {
    private static final String TAG = SAVoiceRecorderSettingActivity.class.getSimpleName();

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        View v;
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated here but attached only after super.onCreate, and setTheme runs
        // before setContentView so the theme applies.
        if (!SAVoiceRecorderVRUtils.isWearableGear1(this)) {
            setTheme(R.style.Theme_VoiceMemo_Default_NoIndicator);
            SAVoiceRecorderVRUtils.brandGlowEffect(this, Color.argb(0xFF, 0xFF, 0xEE, 0xC2));
            v = inflater.inflate(R.layout.activity_voice_recorder_setting, null);
        } else {
            v = inflater.inflate(R.layout.voicememo_b1_activity_voice_recorder_setting, null);
            setTheme(R.style.Theme_VoiceMemo_Default_NoIndicator_B1);

        }
        // The action bar feature is requested before setContentView, which the framework requires.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ArrayList<Activity> al = GoProviderApplication.getActivityList();

        // Close any other voice recorder screens still open
        if (null != al) {
            int size = al.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    try {
                        // finishAffinity is called on each listed activity, and any exception is
                        // swallowed so one failing entry does not stop the loop. This activity
                        // never adds itself to the list, so it is not closed here.
                        al.get(i).finishAffinity();
                    } catch (Exception e) {
                    }
                }
            }
        }

        super.onCreate(savedInstanceState);
        // initSTTLanguage runs before the fragment is added, so the fragment can read the
        // initialised language setting.
        SAVoiceRecorderSettings.initSTTLanguage();
        setContentView(v);

        // On a recreate the FragmentManager restores the existing fragment, so replacing it again
        // would discard the restored instance.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            SAVoiceRecorderSettingFragment appsListFragment = new SAVoiceRecorderSettingFragment();
            ft.replace(R.id.setting_view_fragment, appsListFragment, null);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        Intent sendIntent = new Intent("android.intent.action.KILL_PROCCESS_ACTION");
        sendBroadcast(sendIntent);
        super.onDestroy();
    }
}
