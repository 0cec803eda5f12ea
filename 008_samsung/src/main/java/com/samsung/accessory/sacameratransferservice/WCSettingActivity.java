/*
 * Settings screen that starts SACameraTransferService with the START_SERVICE action whenever it is
 * created and shows WCSettingFragment. On pause it broadcasts an activate-timer intent that only
 * receivers holding the accessory framework permission can get.
 */
package com.samsung.accessory.sacameratransferservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.sacameratransferservice.setting.WCSettingFragment;

public class WCSettingActivity extends Activity {
    private static final String TAG = "WCSettingActivity";
    private static final String mPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);


        // Runs on every creation, including after a configuration change; starting a service that
        // is already running only delivers another start command to it.
        Intent i = new Intent(getApplicationContext(), SACameraTransferService.class);
        i.setAction("com.samsung.accessory.sacameratransferservice.START_SERVICE");
        
        Log.d(TAG, "start sa service");
        startService(i);

        setContentView(R.layout.activity_wcsetting);
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_view_fragment, new WCSettingFragment())
                    .commit();
        }

    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        Intent intent = new Intent("intent.action.sacamera.activatetimer");
        sendBroadcast(intent, mPermission);
        super.onPause();
    }

}
