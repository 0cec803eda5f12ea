/*
 * Shows a wearable software update screen with a manual update row and two checkboxes, auto update
 * and Wi-Fi only, each backed by an integer key in Settings.System. onStart looks up the views
 * through the host activity, sets each checkbox from its stored 0/1 value, and wires each row so a
 * tap toggles its box. Every box change goes through onCheckedChanged, which writes 1 or 0 back to
 * the setting and broadcasts the new value. The update row only broadcasts a request. The Wi-Fi
 * row is hidden on devices without mobile network support, or when the SMLDM_BEARER setting is 1.
 */
package com.samsung.android.gear2plugin.activity.pairedwearable;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 *<code><pre>
 *  HMWearableSoftwareUpgradeActivity class is to setting software update and Auto update & Update via WiFi only
 * </pre></code>
 *
 */
public class HMWearableSoftwareUpgradeActivity extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

    private static final String TAG ="HMWearableSoftwareUpgradeActivity";
    /**
     * Settings.System keys where 1 means on and anything else means off; onStart reads them with a
     * default of 0, and onCheckedChanged writes them.
     */
    public static final String FOTA_PROVIDER_NETWORK_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
    public static final String FOTA_PROVIDER_POLLING_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_AUTO_UPDATE";
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
    private LinearLayout layoutUpdate = null;
    private LinearLayout layoutAutoUpdate = null;
    private LinearLayout layoutWifiOnly = null;
    private CheckBox checkAuto = null;
    private CheckBox checkWifi = null;
    private TextView mWifiTxt = null;
    private TextView mWifiTxtSummary = null;
    private Context mContext = null;
    /**
     * Scratch 0/1 value shared by both branches of onCheckedChanged; each branch sets it just
     * before writing, so no value carries over between calls.
     */
    private int mSwitchValue = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_wearable_software_update, container, false);
            return v;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Views are fetched through the activity rather than the inflated view, which works only
        // once the fragment's layout is attached to the activity, as it is by onStart.
        mContext = getActivity();
        layoutUpdate= (LinearLayout)getActivity().findViewById(R.id.watch_info_software_layout_update);
        layoutAutoUpdate = (LinearLayout)getActivity().findViewById(R.id.watch_info_software_layout_auto_update);
        layoutWifiOnly= (LinearLayout)getActivity().findViewById(R.id.watch_info_software_layout_wifi);
        checkAuto = (CheckBox)getActivity().findViewById(R.id.watch_info_software_btn_auto);
        checkWifi= (CheckBox)getActivity().findViewById(R.id.watch_info_software_btn_wifi);
        mWifiTxt = (TextView)getActivity().findViewById(R.id.watch_info_software_txt_wifi);
        mWifiTxtSummary = (TextView)getActivity().findViewById(R.id.watch_info_software_txt_wifi_summary);
        // Only the Wi-Fi row's label and summary text change for these models; the stored setting
        // and the broadcast stay the same.
        if(isChinaModel()){
            mWifiTxt.setText(R.string.wifi_only_chn);
            mWifiTxtSummary.setText(R.string.wifi_only_summary_chn);
        }


        layoutUpdate.setFocusable(true);
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent updateIntent = new Intent();
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in packages that are in the stopped
                // state also get the broadcast.
                updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                updateIntent.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
                mContext.sendBroadcast(updateIntent);
                Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
            }
        });

        // Software setting UI
        checkAuto.setOnCheckedChangeListener(this);
        checkWifi.setOnCheckedChangeListener(this);
        int temp1 = Settings.System.getInt(mContext.getContentResolver(), 
                FOTA_PROVIDER_POLLING_SETTINGS_STATE, 0);
        int temp2 = Settings.System.getInt(mContext.getContentResolver(), 
                FOTA_PROVIDER_NETWORK_SETTINGS_STATE, 0);
        if(temp1 == 1){
            checkAuto.setChecked(true);
        }else{
            checkAuto.setChecked(false);
        }
        if(temp2 == 1){
            checkWifi.setChecked(true);
        }else{
            checkWifi.setChecked(false);
        }

        layoutAutoUpdate.setFocusable(true);
        layoutAutoUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The row toggles the box instead of writing the setting, so the change goes
                // through onCheckedChanged and storage and broadcast stay in one place.
                if(checkAuto.isChecked()){
                    checkAuto.setChecked(false);
                }else{
                    checkAuto.setChecked(true);
                }

            }
        });

        layoutWifiOnly.setFocusable(true);
        layoutWifiOnly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(checkWifi.isChecked()){
                    checkWifi.setChecked(false);
                }else{
                    checkWifi.setChecked(true);
                }

            }
        });

        // Example: a device whose ConnectivityManager reports no TYPE_MOBILE support gets
        // isWifiOnly true, so the Wi-Fi-only row and its divider line3 are set to GONE; the
        // checkbox and its stored value are left untouched.
        if(isWifiOnly(mContext)
                ||(Settings.System.getInt(mContext.getContentResolver(), 
                        "SMLDM_BEARER", 0)==1)){
            ((LinearLayout)getActivity().findViewById(R.id.watch_info_software_layout_wifi)).setVisibility(View.GONE);
            getActivity().findViewById(R.id.line3).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes share this listener, so the branch is picked by view id; any other id is
        // ignored.
        if(buttonView.getId() == R.id.watch_info_software_btn_auto){
            Log.d(TAG,"onCheckedChanged : auto update");
            if(isChecked){
                mSwitchValue = 1;
            }else{
                mSwitchValue = 0;
            }
            Settings.System.putInt(mContext.getContentResolver(),FOTA_PROVIDER_POLLING_SETTINGS_STATE, mSwitchValue);
            Intent autoIntent = new Intent();
            autoIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The extra carries the new checked state as a boolean, while the stored setting
            // carries it as 1 or 0.
            autoIntent.putExtra("changed_data", isChecked);
            autoIntent.setAction("sec.fotaprovider.intent.AUTOUPDATE");
            mContext.sendBroadcast(autoIntent);
        }else if (buttonView.getId() == R.id.watch_info_software_btn_wifi){
            Log.d(TAG, "onCheckedChanged : wifi only");
            if(isChecked){
                mSwitchValue = 1;
            }else{
                mSwitchValue = 0;
            }
            Settings.System.putInt(mContext.getContentResolver(),FOTA_PROVIDER_NETWORK_SETTINGS_STATE, mSwitchValue);
            Intent wifiIntent = new Intent();
            wifiIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            wifiIntent.putExtra("changed_data", isChecked);
            wifiIntent.setAction("sec.fotaprovider.intent.WIFIONLY");
            mContext.sendBroadcast(wifiIntent);
        }
    }


    public boolean isWifiOnly(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as true, so a null ConnectivityManager, whose call throws and is caught below,
        // reports the device as Wi-Fi only.
        boolean mIsWifiOnly = true;
        try{
            if(cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE)){
                mIsWifiOnly = false;
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return mIsWifiOnly;
    }
	
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public static boolean isChinaModel(){
        // Returns true only when the ro.csc.sales_code property equals one of the six listed
        // codes; any other value gives false.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        return salesCode!=null && ("CHZ".equals(salesCode)||"CHN".equals(salesCode)||"CHM".equals(salesCode)
                ||"CHU".equals(salesCode)||"CTC".equals(salesCode)||"CHC".equals(salesCode));
    }
    @Override
    protected void customizeActionBar() {
        // Overrides the BaseFragment hook to show no action bar buttons and the software update
        // title.
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.software_update);
    }
}
