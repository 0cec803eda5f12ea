/*
 * Builds and runs the watch settings screen: onStart finds the layout's rows and switches, loads
 * the current values from HostManagerInterface and system settings, and wires each row to open
 * another screen, show a confirmation dialog, or send a changed value back through
 * HostManagerInterface. The double-press app choice runs through one chain.
 * getPowerKeyDoublePressingValue turns the stored "package/class" value into a list index with
 * getWappListIndex, and getWappListString copies that entry into the static mAppName, mClassName
 * and mPackageName fields, which the subtitle and sendPowerKeyDoubleData then read. After setup,
 * values change from outside through three paths: mSettingsHandler takes host messages,
 * textInputMethodObserver follows the reply-choice system setting, and SafetyBroadcastReceiver
 * handles safety option broadcasts. onDestroy detaches all of these, along with the click
 * listeners and dialogs.
 */
package com.samsung.android.gear2plugin.activity.setting;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.dirEncryption.DirEncryptionManager;
import android.dirEncryption.SDCardEncryptionPolicies;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gear2plugin.activity.notification.NotificationListActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HMSettingActivity extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

    public static final String TAG = "HMSettingActivity";
    public static final String PACKAGE_NAME_SETTING = "com.android.settings";
    public static final String PACKAGE_NAME_TEXT_TEMPLATES = "com.samsung.accessory.saproviders";

    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static final String PREF_ITEM_INCOMING_CALLS_DIALOG_DO_NOT_AGAIN = "PrefIncomingCallsDoNotAgain";
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    /**
     * Static, so these three values are shared by every instance of this class. getWappListString,
     * getPowerKeyDoublePressingValue and getWappListIndex write them, and
     * changePowerKeyDoublePressingNameSubText and sendPowerKeyDoubleData read them.
     */
    private static String mAppName = null;
    private static String mPackageName = null;
    private static String mClassName = null;
    private static final int HOMEKEY_DOUBLE_FIXED_INDEX = 2;
    /**
     * isSmartLock accepts this as a second stored password quality value, next to 589824.
     */
    private static final int KITKAT_SMART_UNLOCK = 0x00009100;

    public static final String PACKAGE_NAME_SAFETY_ASSURANCE = "com.sec.android.app.safetyassurance";

    /**
     * Possible values of the REPLY_CHOICE_VALUE system setting. loadSetting and
     * textInputMethodObserver map them to labels, and any other value gets the templates label.
     */
    public static final int MODE_REPLY_TEMPLATES = 0;
    public static final int MODE_REPLY_KEYBOARDS = 1;
    public static final int MODE_REPLY_SVOICE = 2;
    public static final int MODE_REPLY_EMOTICONS = 3;
    public static final String INPUT_METHOD_TEMPLATE = "Templates";
    public static final String REPLY_CHOICE_VALUE = "reply_choice_value";
    public static final int TEXT_INPUT_METHOD = 3;

    public static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";

    public static final String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";

    /**
     * These keep the last values read from host preferences in loadSetting. mGetVoiceRecording is
     * passed to sendSafetyOnOff as voiceRecording, but nothing in this class assigns it, so it
     * stays false.
     */
    private static Boolean mGetUnknownSourceMSG = false;
    private static Boolean mGetIncomingCallValue = false;
    private static Boolean mGetVoiceRecording = false;
    /**
     * isInstalledSafetyPkg compares Build.VERSION.SDK_INT against this API level.
     */
    private static final int VERSION_CODES_JELLY_BEAN_MR1 = 17;

    private CheckBox mCheckAutoLock = null;
    private CheckBox mCheckUnknownSources = null;
    private CheckBox mCheckVoiceControlIncomingCall = null;
    private CheckBox mCheckVoiceControlCamera = null;
    private LinearLayout mNotificationLayout = null;
    private LinearLayout mAutoLayout = null;
    private LinearLayout mSafetyLayout = null;
    private LinearLayout mEmergencyContactLayout = null;
    private LinearLayout mPowerLayout = null;
    private LinearLayout mWakeupLayout = null;
    private LinearLayout mBackupRestoreLayout = null;
    private LinearLayout mOpenLayout = null;
    private LinearLayout mUnknownLayout = null;
    private LinearLayout mIncomingCallLayout = null;
    private LinearLayout mVoiceControlCameraLayout = null;
    private LinearLayout mTextInputLayout = null;
    private LinearLayout mTextManagementLayout = null;

    private LinearLayout mVersionLayout = null;

    /**
     * Display names of mWappItemsList, in the same order as the list. The double-press dialog's
     * selected index refers to this array, and the preselection matches the current subtitle
     * against it. makeWappListString and getWappListIndex rebuild it.
     */
    private String[] mPowerKeyDoublePressingItems = null;
    protected Context mContext;

    private TextView mPowerKeyDoublePressingName = null;
    private TextView mInputMethodSelected = null;
    private TextView mWatchSettingScreenLockTitle = null;
    private TextView mLockScreenType = null;
    private TextView mAutoText = null;
    private TextView mVersionTitle = null;
    private TextView mVersionName = null;
    private TextView mIncomingCallSubtitle = null;
    private TextView mVoiceControlCategory = null;
    private TextView mSafetyCategory = null;
    public HostManagerInterface mHostManagerInterface;

    /**
     * Runs in parallel with mPowerKeyDoublePressingItems and holds each position's own index (0,
     * 1, 2, ...). getWappListString(int) reads it before anything else.
     */
    private int[] mPowerKeyDoublePressing_no = null;
    private CustomDialog mDoublePwrKeyDialog = null;
    private CustomDialog unKnownSourceDialog = null;
    private CustomDialog mEmptyEmergencyContactDialog = null;
    private CustomDialog incomingCallsDialog = null;

    /**
     * Candidate apps for the power key double press. After onStart the "none" entry sits at index
     * 0 and the "recent" entry at index 1, and sortPDAppList keeps those two positions fixed.
     */
    private ArrayList<MyAppsSetup> mWappItemsList;
    private String mInputMethod = INPUT_METHOD_TEMPLATE;

    boolean mChecked = false;

    /**
     * getWappListIndex returns this when no entry's class matches the requested one.
     */
    private int mCheckSVoice  = 0;
    private int mItemIndex = 0;

    int i;
    private int nSafety = 0;
    private int nSafety_cam = 0;
    public SettingsSetup mSettingsSetup;
    /**
     * "true" or "false" strings. They are joined as incoming + File.separator + camera into the
     * single value sendVoiceControlValue sends, for example "true/false".
     */
    private String mVoiceIncomingCall = "false";
    private String mVoiceCamera = "false";

    /**
     * The incoming calls dialog's checkbox handler sets this, and the dialog's OK handler reads it
     * to decide whether to store "do not show again".
     */
    boolean mIsCheckInPopup = false;

    /**
     * Kept in a field so onStart registers the receiver only once per instance and onDestroy can
     * unregister the same object.
     */
    private SafetyBroadcastReceiver mSafetyBroadcastReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_hostmanager_setting, container,
                false);
        // Only inflates here. Views are looked up later in onStart through
        // getActivity().findViewById, which finds them because the fragment view is attached to
        // the activity by then.
        return v;
    }


    /*
     * Create frame, init settings and set onclick listener.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "Inside onStart()");

        // The hosting activity serves as the context for resources, settings and preferences.
        // loadSetting and the observer read it, and onDestroy uses it to unregister the observer.
        mContext = getActivity();

        mHostManagerInterface = HostManagerInterface.getInstance();
        if(mHostManagerInterface != null){
            // Lets the host post messages 4008 and 5006 to mSettingsHandler. onDestroy clears this
            // listener again.
            mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
            mSettingsSetup = mHostManagerInterface.getSettingsSetup(null);
            mWappItemsList = mHostManagerInterface.getMyAppsSetup(null);
            try {
                if(mWappItemsList != null) {
                    // Each insert at position 0 pushes the previous one down, so "recent" goes in
                    // first and "none" ends up at index 0 with "recent" at index 1. sortPDAppList
                    // depends on that order.
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_recent_apps), "", "recent", "", "", false, false, false, null));
                    mWappItemsList.add(0, new MyAppsSetup(mContext.getString(R.string.common_none), "", "none", "", "", false, false, false, null));
                }
            }catch (NullPointerException npe){
                npe.printStackTrace();
            }

        }

        if(mWappItemsList != null){
            Log.d(TAG, "mWappItemsList_SIZE : " + mWappItemsList.size());
        }

        mCheckAutoLock = (CheckBox)getActivity().findViewById(R.id.WatchSettingAutoLockSwitch);
        mCheckUnknownSources = (CheckBox)getActivity().findViewById(R.id.WatchSettingUnknownSourcesSwitch);
        mCheckVoiceControlIncomingCall = (CheckBox)getActivity().findViewById(R.id.WatchSettingIncomingCallsSwitch);
        mCheckVoiceControlCamera = (CheckBox)getActivity().findViewById(R.id.WatchSettingCameraSwitch);

        mSafetyLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingsafetyLayout);
        mEmergencyContactLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingEmergencyContactLayout);
        mPowerLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingPowerLinear);
        mWakeupLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingWakeupLinear);
        mTextInputLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingTextinputLinear);
        mTextManagementLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingTextmanageLayout);
        mVersionLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingsGearManagerVersion);
        mIncomingCallLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingsCallsControl);
        mVoiceControlCameraLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingsCameraControl);

        mLockScreenType = (TextView)getActivity().findViewById(R.id.WatchSettingScreenLockText);
        mWatchSettingScreenLockTitle = (TextView)getActivity().findViewById(R.id.WatchSettingScreenLockTitle);
        mAutoText = (TextView)getActivity().findViewById(R.id.WatchSettingScreenLockSubTitle);
        mVersionName = (TextView)getActivity().findViewById(R.id.WatchSettingGearManagerVersionInfo);
        mVoiceControlCategory = (TextView)getActivity().findViewById(R.id.VoiceControlCategory);
        mSafetyCategory = (TextView)getActivity().findViewById(R.id.SafetyCategory);


        mIncomingCallSubtitle = (TextView)getActivity().findViewById(R.id.WatchSettingIncomingCallsDesc);
        mVersionTitle = (TextView)getActivity().findViewById(R.id.WatchSettingGearManagerVersion);

        String managerVersion = mContext.getResources().getString(
                R.string.gear_manager_title);
        // The version row title fills the gear_manager_version_title format with the
        // gear_manager_title string.
        String gearManagerVersionTitle = String.format(mContext.getResources()
                .getString(R.string.gear_manager_version_title), managerVersion);
        mVersionTitle.setText(gearManagerVersionTitle);

        // The incoming calls subtitle fills two placeholders, with the answer and reject labels in
        // that order.
        String mIncomingCallSub = String.format(mContext.getResources().getString(
                R.string.settings_incoming_calls_subtitle), mContext.getResources().getString(R.string.reply_answer),
                mContext.getResources().getString(R.string.reply_reject));
        mIncomingCallSubtitle.setText(mIncomingCallSub);

        mPowerLayout.setFocusable(true);
        mWakeupLayout.setFocusable(true);
        mSafetyLayout.setFocusable(true);
        mEmergencyContactLayout.setFocusable(true);
        mTextInputLayout.setFocusable(true);
        mTextManagementLayout.setFocusable(true);
        // Disabled so the version row only displays information and doesn't react to clicks.
        mVersionLayout.setEnabled(false);

        // The filter also lists the headset connection action, but SafetyBroadcastReceiver returns
        // early for every action except SEND_B_OPTION_INFO.
        IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO");
        if (mSafetyBroadcastReceiver == null) {
            mSafetyBroadcastReceiver  = new SafetyBroadcastReceiver();
            getActivity().registerReceiver(mSafetyBroadcastReceiver, filter);
        }

        // The second argument (true) also reports changes to URIs below the setting's URI. A
        // change updates the text input subtitle while the screen is open.
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(REPLY_CHOICE_VALUE), true, textInputMethodObserver);

        // These click paths declare throws Exception, so each listener catches and logs the
        // exception to keep the click from propagating it.
        mPowerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickPowerKeyDoublePressing(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = "+e);
                }
            }
        });

        mWakeupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickWakeupbygesture(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = "+e);
                }
            }
        });


        mBackupRestoreLayout = (LinearLayout) getActivity().findViewById(R.id.WatchSettingsAccountBackup);
        mBackupRestoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackupResoreOpen(v);
            }
        });
        mNotificationLayout = (LinearLayout) getActivity().findViewById(R.id.WatchSettingNotificationLayout);
        // The notification row is only wired when notifications aren't already in the main menu.
        // Otherwise the row and its divider are hidden.
        if(!Utilities.mIsEnableNotificationInMainMenu) {
            mNotificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNotification(v);
                }
            });
        }else{
            mNotificationLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.noti_divider).setVisibility(View.GONE);
        }
        mAutoLayout = (LinearLayout)getActivity().findViewById(R.id.WatchSettingScreenLockLinear);
        mAutoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAutolock(v);
            }
        });

        mOpenLayout = (LinearLayout) getActivity().findViewById(R.id.WatchSettingsopenLayout);
        mOpenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOpen(v);
            }
        });
        mIncomingCallLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVoiceControlIncomingCall(v);
            }
        });
        mVoiceControlCameraLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVoiceControlCamera(v);
            }
        });
        mUnknownLayout = (LinearLayout) getActivity().findViewById(R.id.WatchSettingsUnkownSources);

        mUnknownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUnknown(v);
            }
        });

        mSafetyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSafety(v);
            }
        });

        mEmergencyContactLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEmergencyContact(v);
            }
        });

        mTextInputLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickTextInputMethod(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = "+e);
                }
            }
        });

        mTextManagementLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onTextManagement(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = "+e);
                }
            }
        });


        // Runs before the double-press lookup and the subtitle updates below, because it fills
        // mInputMethod and the two switch states.
        loadSetting();

        // getPowerKeyDoublePressingValue rebuilds the name arrays and returns an index, and
        // getWappListString(int) then copies that entry's name, class and package. If
        // mSettingsSetup was null the arrays are never built, so the log at the start of
        // getWappListString(int) throws. The catch here keeps onStart going, with mAppName
        // unchanged.
        try {
            getWappListString(getPowerKeyDoublePressingValue());
            Log.d(TAG, "getWappListString() : " + mAppName);
        } catch (Exception e) {
            Log.e(TAG, "makeWapplistString Exception e = "+e);
        }


        Log.d(TAG, "Inside onStart()");
        // The listener is removed while the switch is synced to the current lock type. Otherwise
        // onCheckedChanged would treat the change as a user action and open the lock settings
        // screen.
        mCheckAutoLock.setOnCheckedChangeListener(null);
        if(isSmartLock()){
            mCheckAutoLock.setChecked(true);
        }else{
            mCheckAutoLock.setChecked(false);
        }
        mCheckAutoLock.setOnCheckedChangeListener(this);

        // The camera voice-control row is always hidden here. SupportCapabilityCheck only hides
        // rows and never shows this one again.
        mVoiceControlCameraLayout.setVisibility(View.GONE);
        // Comes after the row lookups because it can hide rows and disable the auto lock row. The
        // two subtitle calls then show the mAppName and mInputMethod values prepared above.
        SupportCapabilityCheck();
        changePowerKeyDoublePressingNameSubText();
        changeInputMethodSubText();
        setVersionName();
        Log.d(TAG, "onStart");
    } // end of onStart ......

    private void loadSetting() {
        Log.d(TAG, "loadSetting_listener");

        // Stays 0 (templates) when mContext is null. When the setting is missing, getInt returns
        // the MODE_REPLY_TEMPLATES default, so both cases show the templates label.
        int replyChoice = 0;

        if(mContext != null){
            replyChoice = Settings.System.getInt(mContext.getContentResolver(), REPLY_CHOICE_VALUE, MODE_REPLY_TEMPLATES);
        }

        Log.d(TAG, "loadSetting_replyChoice : " + replyChoice);

        if(replyChoice == MODE_REPLY_TEMPLATES){
            mInputMethod = getString(R.string.setting_textinput_templates);
        }else if(replyChoice == MODE_REPLY_KEYBOARDS){
            mInputMethod = getString(R.string.setting_textinput_keyboard);
        }else if(replyChoice == MODE_REPLY_SVOICE){
            mInputMethod = getString(R.string.help_svoice);
        }else if(replyChoice == MODE_REPLY_EMOTICONS){
            mInputMethod = getString(R.string.setting_textinput_emoticon);
        }else{
            mInputMethod = getString(R.string.setting_textinput_templates);
        }

        String mUnknownSourceString = mHostManagerInterface.getPreference("unknown_sources");
        // An empty preference counts as false. Otherwise Boolean.valueOf is true only for "true",
        // ignoring case, so "1" or "yes" give false.
        mGetUnknownSourceMSG = mUnknownSourceString.equals("") ? false : Boolean.valueOf(mUnknownSourceString);
        // No checked-change listener is set on these two switches, so setting their state here
        // triggers nothing else.
        mCheckUnknownSources.setChecked(mGetUnknownSourceMSG);

        mVoiceIncomingCall = mHostManagerInterface.getPreference("INCOMING_CALL_PREF");
        mGetIncomingCallValue = mVoiceIncomingCall.equals("") ? false : Boolean.valueOf(mVoiceIncomingCall);
        mCheckVoiceControlIncomingCall.setChecked(mGetIncomingCallValue);
    }

    public void onResume() {
        Log.d(TAG, "Inside onResume");

        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "Inside onStop");

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Inside onPause()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Inside onDestroy");

        unKnownSourceDialog = null;

        // The listener is detached before the field is dropped, so a late check change can't call
        // onCheckedChanged during teardown.
        if (mCheckAutoLock != null) {
            mCheckAutoLock.setOnCheckedChangeListener(null);
            mCheckAutoLock = null;
        }

        mCheckUnknownSources = null;
        mCheckVoiceControlIncomingCall = null;
        mCheckVoiceControlCamera = null;

        if (mAutoLayout != null) {
            mAutoLayout.setOnClickListener(null);
            mAutoLayout = null;
        }
        if (mSafetyLayout != null) {
            mSafetyLayout.setOnClickListener(null);
            mSafetyLayout = null;
        }
        if (mEmergencyContactLayout != null) {
            mEmergencyContactLayout.setOnClickListener(null);
            mEmergencyContactLayout = null;
        }
        if (mPowerLayout != null) {
            mPowerLayout.setOnClickListener(null);
            mPowerLayout = null;
        }
        if(mWakeupLayout != null){
            mWakeupLayout.setOnClickListener(null);
            mWakeupLayout = null;
        }
        if(mBackupRestoreLayout != null){
            mBackupRestoreLayout.setOnClickListener(null);
            mBackupRestoreLayout = null;
        }
        if(mOpenLayout != null){
            mOpenLayout.setOnClickListener(null);
            mOpenLayout = null;
        }
        if (mUnknownLayout != null) {
            mUnknownLayout.setOnClickListener(null);
            mUnknownLayout = null;
        }

        if (mIncomingCallLayout != null) {
            mIncomingCallLayout.setOnClickListener(null);
            mIncomingCallLayout = null;
        }

        if (mVoiceControlCameraLayout != null) {
            mVoiceControlCameraLayout.setOnClickListener(null);
            mVoiceControlCameraLayout = null;
        }

        if(mTextInputLayout != null){
            mTextInputLayout.setOnClickListener(null);
            mTextInputLayout = null;
        }

        if(mTextManagementLayout != null){
            mTextManagementLayout.setOnClickListener(null);
            mTextManagementLayout = null;
        }

        if(mVersionLayout != null){
            mVersionLayout.setOnClickListener(null);
            mVersionLayout = null;
        }

        mPowerKeyDoublePressingName = null;
        mInputMethodSelected = null;
        mWatchSettingScreenLockTitle = null;
        mLockScreenType = null;
        mAutoText = null;
        mVersionName = null;
        mIncomingCallSubtitle = null;

        // Clears the host's reference to mSettingsHandler before the field is dropped, so no
        // further host messages reach this fragment.
        if(mHostManagerInterface != null){
            mHostManagerInterface.setSettingsSetupListener(null);
        }
        mSettingsHandler = null;

        // An open dialog is dismissed before the reference goes, so the window isn't left showing
        // after the fragment is gone.
        if (mDoublePwrKeyDialog != null) {
            if(mDoublePwrKeyDialog.isShowing()){
                mDoublePwrKeyDialog.dismiss();
            }
            mDoublePwrKeyDialog = null;
        }
        if (unKnownSourceDialog != null) {
            if(unKnownSourceDialog.isShowing()){
                unKnownSourceDialog.dismiss();
            }
            unKnownSourceDialog = null;
        }
        super.onDestroy();
        // Unregistering throws IllegalArgumentException if the receiver isn't registered. That
        // case is only logged.
        try{
            getActivity().unregisterReceiver(mSafetyBroadcastReceiver);
        }catch(IllegalArgumentException e){
            Log.d(TAG,"Receiver not registered");
            e.printStackTrace();;
        }
        // mContext is set only in onStart, so if onStart never ran the observer was never
        // registered and this step is skipped.
        if(mContext != null){
            mContext.getContentResolver().unregisterContentObserver(textInputMethodObserver);
        }
    }

    /******************************** for Safety *************************************/
    public void onClickSafety(View view) {
        // The target screen's class name goes in the "class" extra of HMSecondFragmentActivity.
        // The wake-up, backup/restore and licence rows below use the same pattern.
        Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
        intent.putExtra("class", HMWearableSettingSendHelpMessage.class.getName());
        startActivity(intent);

    }

    public void onClickEmergencyContact(View view) {
        // Built from an action string alone, so the system resolves which installed activity
        // handles it.
        Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
        startActivity(intent);
    }

    public void onClickWakeupbygesture(View view) {
        Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
        intent.putExtra("class", HMWearableSettingWakeupByGesture.class.getName());
        startActivity(intent);
    }

    /******************************** for backup and restore *************************************/
    public void onClickBackupResoreOpen(View view) {
        Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
        intent.putExtra("class", HMBackupRestoreCloudActivity.class.getName());
        startActivity(intent);
    }
    /******************************** for OpenSource Licence *************************************/
    public void onClickOpen(View view) {
        Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
        intent.putExtra("class", HMOpensourcelicences.class.getName());
        startActivity(intent);
    }

    /******************************** for unkown sources *************************************/
    public void onClickUnknown(View view) {
        // Turning the option off takes effect at once. Turning it on goes through
        // showUnknownSourceDialog, which checks the switch only after confirmation or when "do not
        // show again" was stored.
        if (mCheckUnknownSources.isChecked()) {
            mCheckUnknownSources.setChecked(false);
            saveUnknownSourcesPermission(false);
        } else {
            showUnknownSourceDialog();
        }

    }
    /******************************** for incoming calls notification control *************************************/
    public void onClickVoiceControlIncomingCall(View view) {
        // Turning off updates the switch and the host preference together. Turning on sets
        // mVoiceIncomingCall to "true", but the switch and preference change only in the dialog's
        // OK path or its "do not show again" branch.
        if(mCheckVoiceControlIncomingCall.isChecked()){
            mVoiceIncomingCall = "false";
            mCheckVoiceControlIncomingCall.setChecked(false);
            mHostManagerInterface.updatePreference("INCOMING_CALL_PREF", String.valueOf(false));
        } else {
            mVoiceIncomingCall = "true";
            showIncomingCallsDialog();
        }
        // The camera part is always "false" on this path, so the value sent is "false/false" when
        // turning off and "true/false" when turning on. Turning on sends before the dialog is
        // answered, and the dialog's cancel handler follows with a "false/..." value.
        mVoiceCamera = "false";
        String sendingValue = mVoiceIncomingCall+File.separator+mVoiceCamera;
        sendVoiceControlValue(sendingValue);

    }

    /******************************** for camera control *************************************/
    public void onClickVoiceControlCamera(View view) {
        // Flips the camera switch and sends the pair together with the current mVoiceIncomingCall.
        // This row is hidden in onStart.
        if(mCheckVoiceControlCamera.isChecked()){
            mVoiceCamera = "false";
            mCheckVoiceControlCamera.setChecked(false);
        } else {
            mVoiceCamera = "true";
            mCheckVoiceControlCamera.setChecked(true);
        }
        String sendingValue = mVoiceIncomingCall+File.separator+mVoiceCamera;
        sendVoiceControlValue(sendingValue);
    }

    /******************************** for TextTemplates *************************************/
    public void onTextManagement(View view) {
        // FLAG_ACTIVITY_NEW_TASK starts the template list, an activity in the
        // PACKAGE_NAME_TEXT_TEMPLATES package, in its own task.
        Intent intentTextTemplates = new Intent();
        intentTextTemplates.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTextTemplates.setComponent(new ComponentName(PACKAGE_NAME_TEXT_TEMPLATES,
                "com.samsung.accessory.saproviders.samessage.ui.SATextTemplateListActivity"));
        startActivity(intentTextTemplates);
    }


    /**
     * Stores the value as the string "true" or "false" under "unknown_sources", the key
     * loadSetting reads back, and then passes the boolean to the host.
     */
    private void saveUnknownSourcesPermission(boolean isPermit) {
        mHostManagerInterface.updatePreference("unknown_sources",
                String.valueOf(isPermit));

        Log.d(TAG, "Unknown source permission changed, isPermit=" + isPermit);
        HostManagerInterface.getInstance().saveUnknownSourcesPermission(isPermit);
    }

    private void sendVoiceControlValue(String isEnable){
        Log.d(TAG, "sendVoiceControlValue=" + isEnable);
        // Sends the "incoming/camera" pair string as the payload of message id 5012.
        mHostManagerInterface.sendJSONDataFromApp(null, 5012, isEnable);
    }

    /**
     * Decides from the switch state before the click: unchecked sends "turn-on" and checked sends
     * "turn-off" to the system lock chooser. The switch itself isn't changed here, and onStart
     * re-reads it through isSmartLock.
     */
    public void onClickAutolock(View view) {
        Log.d(TAG, "onClickAutolock");
        if (!mCheckAutoLock.isChecked()) {
            ComponentName cn = new ComponentName(PACKAGE_NAME_SETTING,
                    "com.android.settings.ChooseLockGeneric");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(cn);
            intent.putExtra("turn-on", true);
            startActivity(intent);
        } else {
            ComponentName cn = new ComponentName(PACKAGE_NAME_SETTING,
                    "com.android.settings.ChooseLockGeneric");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(cn);
            intent.putExtra("turn-off", true);
            startActivity(intent);
        }
    }

    /******************************** for NotificationList *************************************/
    public void onClickNotification(View view) {
        Log.d(TAG, "onClickNotification");
        Log.d(TAG, "onItemClick notification");
        // The notification list is added as a second fragment of the main activity singleton, not
        // started as a separate activity.
        HMMainFragmentActivity.getInstance().addSecondFragment(NotificationListActivity.class);
    }

    /**
     * Rebuilds both parallel arrays from the current mWappItemsList, so they match the order the
     * dialog shows. For example, a list named [None, Recent, Alarm] gives the names
     * ["None","Recent","Alarm"] and the indices [0,1,2]. A null list throws, and the caller logs
     * it.
     */
    private void makeWappListString() throws Exception {
        Log.d(TAG, "mWappItemsList_SIZE : " + mWappItemsList.size());
        int i = 0;
        mPowerKeyDoublePressing_no = new int[mWappItemsList.size()];
        mPowerKeyDoublePressingItems = new String[mWappItemsList.size()];
        mItemIndex = 0;
        for (i = 0; i < mWappItemsList.size(); i++) {
            mPowerKeyDoublePressing_no[i] = i;
            mPowerKeyDoublePressingItems[i] = mWappItemsList.get(i).getName();
        }

    }

    /**
     * The dialog's select handler calls this with the chosen index. The name at that index in
     * mList is compared with the name at the same index in mWappItemsList. Both come from the same
     * list in the same order, so they match, and that entry's name, class and package go into the
     * static fields. A bad index or null array is caught, leaving the fields unchanged.
     */
    private void getWappListString(String[] mList, int index) {
        Log.d(TAG, "getWappListString (string[], int) entered.");
        int listCnt;
        String forCompare;
        String appName;

        try{
            listCnt = mWappItemsList.size();
            forCompare = mList[index];
            if(forCompare != null) {
                appName = mWappItemsList.get(index).getName();
                Log.d(TAG, "getWappListString");
                for (int i = 0; i < listCnt; i++) {
                    if (forCompare.equals(appName)) {
                        Log.d(TAG, "getWappListString_mAppName : " + mAppName);
                        mAppName = appName;
                        mClassName = mWappItemsList.get(index).getClassName();
                        mPackageName = mWappItemsList.get(index).getPackageName();

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the name, class and package of the entry at index into the static fields. The first
     * log reads mPowerKeyDoublePressing_no[index] outside the try, so an unbuilt array or
     * out-of-range index throws to the caller. Failures inside the try are only logged.
     */
    private void getWappListString(int index) throws Exception {

        Log.d(TAG, "getWappListString getWappListString index = ["
                + index + "], mPowerKeyDoublePressing_no[" + index + "] = [" + mPowerKeyDoublePressing_no[index] + "]");
        try{
            if (mWappItemsList != null) {
                Log.d(TAG, "getWappListString : mWappItemsList is not null");
                mAppName = mWappItemsList.get(index).getName();
                mClassName = mWappItemsList.get(index).getClassName();
                mPackageName = mWappItemsList.get(index).getPackageName();

            } else {
                Log.d(TAG, "getWappListString : mWappItemsList null");
            }
            Log.d(TAG, "getWappListString mPowerKeyDoublePressing_no[" + index + "] = "
                    + mPowerKeyDoublePressing_no[index]);

            Log.d(TAG, "getWappListString mAppName[" + mAppName
                            + "],\n mClassName[" + mClassName
                            + "]\n mPackageName[" + mPackageName + "]");

        }catch(Exception e){
            Log.e(TAG, "Exception e = "+e);
        }

    }

    /**
     * Looks up the subtitle view again on every call, because mSettingsHandler also replaces this
     * field. A null mAppName shows as empty text.
     */
    private void changePowerKeyDoublePressingNameSubText(){
        mPowerKeyDoublePressingName = (TextView) getActivity().findViewById(
                R.id.WatchSettingPowerKeyDoublePressingDesc);
        mPowerKeyDoublePressingName.setText(mAppName);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void changeInputMethodSubText(){
        mInputMethodSelected = (TextView) getActivity().findViewById(
                R.id.WatchSettingTextinputDesc);
        mInputMethodSelected.setText(mInputMethod);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the stored double-press value and converts it to an index. The host maps
     * getPDPressing() through getWappListPackageName. On IOException or RemoteException the raw
     * getPDPressing() value is used instead. Returns 0 when mSettingsSetup is null, the value is
     * null, or anything throws.
     */
    private int getPowerKeyDoublePressingValue() throws Exception {

        int resultIndex = 0;
        try{
            String forCompare = null;

            try {
                if(mSettingsSetup != null){
                    forCompare = mHostManagerInterface.getWappListPackageName(mSettingsSetup.getPDPressing());
                    Log.d(TAG, "getWappListPackageName return : " + forCompare);
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (mSettingsSetup != null) {
                    forCompare = mSettingsSetup.getPDPressing();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                if (mSettingsSetup != null) {
                    forCompare = mSettingsSetup.getPDPressing();
                }
            }catch(NullPointerException e){
                e.printStackTrace();
            }
            if(forCompare != null) {
                // Splits on File.separator. "pkg/Cls" gives package "pkg" and class "Cls". A value
                // with no separator is a special entry: "none" or the localized none label gives
                // class "none", and any other value gives class "recent".
                String[] splitedTemp = forCompare.split(File.separator);
                mPackageName = splitedTemp[0];
                if (splitedTemp.length>1) {
                    mClassName = splitedTemp[1];
                } else {
                    if(mContext.getString(R.string.common_none).equals(mPackageName) || "none".equals(mPackageName)){
                        mClassName = "none";
                    } else {
                        mClassName = "recent";
                    }
                }
                Log.d(TAG, "Current DPKEY Value : " + forCompare);
                Log.d(TAG, "Current DPKEY mPackageName : " + mPackageName);
                Log.d(TAG, "Current DPKEY mClassName : " + mClassName);

                // getWappListIndex overwrites mClassName while it scans, so afterwards mClassName
                // holds the matching entry's class, or the last entry's class if nothing matched.
                int resultIndex_Temp = getWappListIndex(mClassName);

                resultIndex = resultIndex_Temp;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return resultIndex;
    }

    public void sendPowerKeyDoubleData() {

        // The "package/class" string is only logged. Both the local SettingsSetup and the host
        // receive mClassName alone under "powerkeydoublepressing".
        String Double_click_app = mPackageName + File.separator + mClassName;

        Log.d(TAG, "Double_click_app = " + Double_click_app);
        if (mSettingsSetup != null) {
            mSettingsSetup.setPDPressing(mClassName);
        }
        mHostManagerInterface.setSettingsSetup(null, "powerkeydoublepressing",
                mClassName);
        Log.d(TAG, "sendPowerKeyDoubleData = " + Double_click_app + " sent");
    }

    /**
     * Returns a new list. Index 0 ("none") and index 1 ("recent") stay first, then come names that
     * don't start with an ASCII letter or digit, then names that do, each group sorted with
     * myComparator. For example, [None, Recent, Zed, apple, Éclair] becomes [None, Recent, Éclair,
     * apple, Zed]. A list with fewer than two entries throws on the get calls.
     */
    public ArrayList<MyAppsSetup> sortPDAppList(ArrayList<MyAppsSetup> wholeList){

        ArrayList<MyAppsSetup> sortedList = new ArrayList<MyAppsSetup>();
        ArrayList<MyAppsSetup> alphaOrNumberList = new ArrayList<MyAppsSetup>();
        ArrayList<MyAppsSetup> noneAlphaOrNumberList = new ArrayList<MyAppsSetup>();
        int wholeSize, i;

        MyAppsSetup noneItem = wholeList.get(0);
        MyAppsSetup recentItem = wholeList.get(1);

        wholeSize = wholeList.size();
        for(i=2 ; i < wholeSize ; i++){
            if(isNameStartsWithAlphabetOrNumber(wholeList.get(i).getName())){
                alphaOrNumberList.add(wholeList.get(i));
            } else {
                noneAlphaOrNumberList.add(wholeList.get(i));
            }
        }
        Collections.sort(alphaOrNumberList, myComparator);

        Collections.sort(noneAlphaOrNumberList, myComparator);

        int alphaOrNumberListSize = alphaOrNumberList.size();
        int noneAlphaOrNumberListSize = noneAlphaOrNumberList.size();

        sortedList.add(noneItem);
        sortedList.add(recentItem);

        for(MyAppsSetup noneAlphaOrNumberItem : noneAlphaOrNumberList){
            sortedList.add(noneAlphaOrNumberItem);
        }

        for(MyAppsSetup alphaOrNumberItem : alphaOrNumberList){
            sortedList.add(alphaOrNumberItem);
        }

        int sortedListSize = sortedList.size();

        Log.d(TAG, "sortWappListItem() wholeList size = "+wholeSize+", "+ "alphaOrNumberListSize size = "+alphaOrNumberListSize +
                ", noneAlphaOrNumberListSize size = "+ noneAlphaOrNumberListSize+", sortedList size = "+sortedListSize);
        return sortedList;
    }

    private boolean isNameStartsWithAlphabetOrNumber(String name){

        // The ranges are the ASCII codes for '0'–'9', 'A'–'Z' and 'a'–'z', so accented or
        // non-Latin first letters give false. An empty name throws StringIndexOutOfBoundsException
        // at charAt(0).
        char firstChar = name.charAt(0);

        if((Integer.valueOf(firstChar) > 47 && Integer.valueOf(firstChar) < 58)
                ||(Integer.valueOf(firstChar) > 64 && Integer.valueOf(firstChar) < 91)
                ||(Integer.valueOf(firstChar) > 96 && Integer.valueOf(firstChar) < 123)){

            return true;
        }

        return false;
    }

    /**
     * The Collator uses the default locale, so names compare by the locale's rules rather than by
     * char codes. For example, "apple" sorts before "Zed" even though 'Z' has a lower code.
     */
    private final Comparator<MyAppsSetup> myComparator = new Comparator<MyAppsSetup>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(MyAppsSetup lhs, MyAppsSetup rhs) {
            return collator.compare(lhs.getName(), rhs.getName());
        }
    };

    public void onClickPowerKeyDoublePressing(View view) throws Exception {

        int num = 0;
        int i = 0;
        Log.d(TAG, "onClickPowerKeyDoublePressing is called.");
        Log.d(TAG, "onClickPowerKeyDoublePressing selected index["
                + num + "]");

        // The list is re-sorted and the arrays rebuilt on every click, so dialog positions always
        // match mPowerKeyDoublePressingItems. The stored index from onStart refers to the unsorted
        // order and isn't used here.
        mWappItemsList = sortPDAppList(mWappItemsList);

        try {
            makeWappListString();
        } catch (Exception e) {
            Log.e(TAG, "Exception e = "+e);
        }

        // Only one picker is open at a time. Both handlers set the field to null, so the next
        // click can build a new one.
        if (mDoublePwrKeyDialog == null) {

            {
                mDoublePwrKeyDialog = new CustomDialog(getActivity(), 7);
                mDoublePwrKeyDialog.setCanceledOnTouchOutside(false);
                mDoublePwrKeyDialog.setTitleText(R.string.setting_home_key_double_pressing);
                mDoublePwrKeyDialog.setCancelHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mDoublePwrKeyDialog.dismiss();
                        mDoublePwrKeyDialog = null;
                    }
                });

                mDoublePwrKeyDialog.setSingleSelectHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mDoublePwrKeyDialog.dismiss();
                        mDoublePwrKeyDialog = null;

                        // msg.what carries the selected position, and -1 means nothing was chosen.
                        // Otherwise the entry is copied into the static fields, the subtitle
                        // updated and the class sent to the host, in that order, because
                        // sendPowerKeyDoubleData reads the fields getWappListString just set.
                        if (msg.what == -1) {
                            mDoublePwrKeyDialog = null;
                        } else {
                            try {
                                getWappListString(mPowerKeyDoublePressingItems, msg.what);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception e = "+e);
                            }
                            changePowerKeyDoublePressingNameSubText();
                            sendPowerKeyDoubleData();
                        }
                    }
                });

                int listCnt = mPowerKeyDoublePressingItems.length;

                // The preselected row is found by comparing names with the current subtitle text.
                // If names repeat, the last match wins, and if none matches the first row ("none")
                // is preselected.
                String getTxt = mPowerKeyDoublePressingName.getText().toString();

                for (i = 0; i < listCnt; i++) {
                    if (mPowerKeyDoublePressingItems[i].equals(getTxt)) {
                        num = i;
                    }
                }

                mDoublePwrKeyDialog.show();
                mDoublePwrKeyDialog.setListAdapter(mWappItemsList, num);

            }

        }
    }

    /**
     * Opens the reply choice activity in the PACKAGE_NAME_TEXT_TEMPLATES package. Its result comes
     * back through the REPLY_CHOICE_VALUE setting and textInputMethodObserver, not through an
     * activity result.
     */
    public void onClickTextInputMethod(View view) throws Exception {
        Log.d(TAG, "onClickTextInputMethod is called.");

        Intent intentTextTemplates = new Intent();
        intentTextTemplates.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTextTemplates.setComponent(new ComponentName(PACKAGE_NAME_TEXT_TEMPLATES,
                "com.samsung.accessory.saproviders.samessage.ui.SAReplyChoiceActivity"));
        startActivity(intentTextTemplates);
    }

    /**
     * Rebuilds the parallel arrays while scanning for the first entry whose class equals
     * classname, ignoring case. For example, classes [none, recent, a.Main] with "recent" return
     * 1. On no match it returns mCheckSVoice. mItemIndex is only ever set to 0 here, so that
     * fallback is 0. A null list or class name is caught and also returns the fallback.
     */
    private int getWappListIndex(String classname) throws Exception {
        Log.d(TAG, "getWappListIndex classname = [" + classname + "]");

        try{
            mPowerKeyDoublePressingItems = new String[mWappItemsList.size()];
            mPowerKeyDoublePressing_no = new int[mWappItemsList.size()];
            Log.d(TAG, "getWappListIndex mPowerKeyDoublePressing_no[" + this.i + "] = ");
            mItemIndex = 0;
            for (int i = 0; i < mWappItemsList.size(); i++) {
                mClassName = mWappItemsList.get(i).getClassName();
                mPowerKeyDoublePressing_no[i] = i;
                mPowerKeyDoublePressingItems[i] = mWappItemsList.get(i).getName();

                if (mClassName.equals("com.samsung.bvoice.BVoiceActivity")) {
                    mCheckSVoice = mItemIndex;
                }

                if (mClassName.equalsIgnoreCase(classname)) {
                    Log.d(TAG, "getWappListIndex return " + i);
                    Log.d(TAG, "Current_getWappListIndex return " + i);
                    return i;
                }
            }
        }catch(NullPointerException e){
            Log.e(TAG, "NullPointerException e = "+e);
        }

        Log.d(TAG, "getWappListIndex Cannot find index return Svoice " + mCheckSVoice);
        return mCheckSVoice;
    }

    /**
     * True when the ro.csc.sales_code property is none of the eight listed codes, compared
     * ignoring case. An empty property also gives true. The safety receiver uses this to force
     * nSafety_cam to 1.
     */
    private boolean checkCountryISO() {
        String salesCode =SystemProperties.get("ro.csc.sales_code");
        Log.d(TAG, "Sales code = " + salesCode);
        return (!salesCode.equalsIgnoreCase("CHN") && !salesCode.equalsIgnoreCase("CHM") && !salesCode.equalsIgnoreCase("CHU")
                && !salesCode.equalsIgnoreCase("CTC") && !salesCode.equalsIgnoreCase("CHC") && !salesCode.equalsIgnoreCase("DCM")
                && !salesCode.equalsIgnoreCase("KDI") && !salesCode.equalsIgnoreCase("XJP"));
    }

    /**
     * Static, so it reaches the package manager through the main activity singleton. It returns
     * true only when the package is installed and the SDK level is above 17. Installed on 17 or
     * lower gives false, the same as not installed.
     */
    public static boolean isInstalledSafetyPkg() {

        String packageName = PACKAGE_NAME_SAFETY_ASSURANCE;
        try {
            PackageManager pm = HMMainFragmentActivity.getInstance().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            Log.v(TAG, packageName + " is installed");

            Log.v(TAG, "current version = " + Build.VERSION.SDK_INT + ", JELLY_BEAA = " + VERSION_CODES_JELLY_BEAN_MR1);
            if (Build.VERSION.SDK_INT > VERSION_CODES_JELLY_BEAN_MR1) {
                Log.v(TAG, "current version is higher than 17");
                return true;
            }

        } catch (PackageManager.NameNotFoundException npe) {
            npe.printStackTrace();
            Log.v(TAG, packageName + " is not installed");
        }
        return false;
    }


    public void sendSafetyOnOff(Boolean onOff, Boolean voiceRecording) {
        String sendRecordValue="1";
        Log.d(TAG, "sendSafetyOnOff_Boolean in : " + onOff);

        // The recording flag is inverted for the payload: voiceRecording true sends "0" and false
        // sends "1".
        if(voiceRecording)
            sendRecordValue = "0";
        // Both branches update the local SettingsSetup, the host's "safety" setting, and message
        // 5010 in that order. A null mSettingsSetup throws first, so neither host call is made.
        try {
            if(onOff) {
                mSettingsSetup.setSafety(true);
                mHostManagerInterface.setSettingsSetup(null, "safety", "true");
                mHostManagerInterface.sendJSONDataFromApp(null, 5010, sendRecordValue);
            }else{
                mSettingsSetup.setSafety(false);
                mHostManagerInterface.setSettingsSetup(null, "safety", "false");
                mHostManagerInterface.sendJSONDataFromApp(null, 5010, sendRecordValue);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the looper of the thread that builds this fragment. onStart registers it with the
     * host and onDestroy unregisters it.
     */
    private Handler mSettingsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "Motion StartHandler");
            Log.d(TAG, "mSettingsHandler ..");
            switch (msg.what) {
                case 4008:
                    // Case 4008 shows the bundle's "AppName" directly and doesn't change the
                    // static name, class or package fields.
                    Bundle displayAppNameBundle = msg.getData();
                    String displayAppName = displayAppNameBundle.getString("AppName");
                    Log.d(TAG, "mSettingsHandler case GlobalConst.JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE: displayAppName = "+displayAppName);
                    mPowerKeyDoublePressingName = (TextView) getActivity().findViewById(R.id.WatchSettingPowerKeyDoublePressingDesc);
                    mPowerKeyDoublePressingName.setText(displayAppName);
                    mPowerKeyDoublePressingName.invalidate();
                    break;

                case 5006:
                    Bundle stateBundle = msg.getData();
                    // Case 5006 only logs the integer. The subtitle is recomputed from
                    // mSettingsSetup through the same chain onStart uses.
                    int powerkeydoublepressing = stateBundle
                            .getInt("powerkeydoublepressing");
                    Log.d(TAG, "powerkeydoublepressing : "
                            + powerkeydoublepressing);

                    try {
                        getWappListString(getPowerKeyDoublePressingValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changePowerKeyDoublePressingNameSubText();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        };
    };

    private void SupportCapabilityCheck() {
        HashMap<String, String> hostDeviceFeatures = null;

        // Feature values are strings parsed with Boolean.valueOf, so a missing key gives false and
        // hides that group. For example, no "telephony" entry hides the voice control category and
        // incoming call row. If the host status or its map is null, no row is changed.
        if(mHostManagerInterface.getHostStatus() != null){
            hostDeviceFeatures = mHostManagerInterface.getHostStatus().getDeviceFeature();
        }

        if(hostDeviceFeatures != null) {
            Boolean mIsSupportAutolock = Boolean.valueOf(hostDeviceFeatures.get("autolock"));
            if (mIsSupportAutolock) {
                mAutoLayout.setVisibility(View.VISIBLE);
                mAutoText.setVisibility(View.VISIBLE);
                AutoLockEnable();
            } else {
                mAutoLayout.setVisibility(View.GONE);
                mAutoText.setVisibility(View.GONE);
            }

            Boolean mIsVoiceControl = Boolean.valueOf(hostDeviceFeatures.get("telephony"));
            if (!mIsVoiceControl) {
                mVoiceControlCategory.setVisibility(View.GONE);
                mIncomingCallLayout.setVisibility(View.GONE);
            }
        }
        if(hostDeviceFeatures != null) {
            Boolean mIsSupportSafetyAssistance = Boolean.valueOf(hostDeviceFeatures.get("safetyassistance"));
            if (!mIsSupportSafetyAssistance) {
                Log.d(TAG, "SupportCapabilityCheck() mIsSupportSafetyAssistance is false. So SafetyAssistance is disabled.");
                mSafetyCategory.setVisibility(View.GONE);
                mSafetyLayout.setVisibility(View.GONE);
                mEmergencyContactLayout.setVisibility(View.GONE);
                getActivity().findViewById(R.id.SafetyCategory_line1).setVisibility(View.GONE);
                getActivity().findViewById(R.id.SafetyCategory_line2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps ro.crypto.state to DevicePolicyManager constants: "encrypted" to ACTIVE, "unsupported"
     * to UNSUPPORTED, and anything else, including the "unencrypted" default, to INACTIVE.
     * matches() is used with literal text, so it works as an exact comparison.
     */
    private int getEncryptionStatus() {
        String status;

        status = SystemProperties.get("ro.crypto.state",
                "unencrypted");
        if ("encrypted".equalsIgnoreCase(status))
            status = "DEVICE_ENCRYPTED";
        else if ("unsupported".equalsIgnoreCase(status))
            status = "DEVICE_UNSUPPORTED";
        else
            status = "HMWearableSettingReset : " + status;

        if(status.matches("DEVICE_ENCRYPTED"))
            return DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE;
        else if(status.matches("DEVICE_UNSUPPORTED"))
            return DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
        else
            return DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE;
    }

    private void AutoLockEnable() {

        int emailquality = 0;

        DirEncryptionManager dem;
        // If DirEncryptionManager isn't available on the device, constructing it throws
        // NoClassDefFoundError. The row is then disabled with the disabled description, and the
        // method returns before any policy checks.
        try {
            dem = new DirEncryptionManager(mContext);
        } catch(NoClassDefFoundError e) {
            mAutoLayout.setEnabled(false);
            mAutoLayout.setFocusable(false);
            mAutoLayout.setClickable(false);

            mLockScreenType.setText(mContext.getString(R.string.setting_auto_lock_disable_desc));
            mLockScreenType.setTextColor(Color.GRAY);
            mWatchSettingScreenLockTitle.setTextColor(Color.GRAY);
            e.printStackTrace();
            return;
        }

        // A null policy object is replaced with a fresh default one, so the mEnc check below can't
        // fail on null.
        SDCardEncryptionPolicies sdPolicies = dem.getSDCardEncryptionPrefs();
        if (sdPolicies == null) {
            sdPolicies = new SDCardEncryptionPolicies();
        }

        DevicePolicyManager mDPM=(DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(mDPM != null){

            List<ComponentName> adminList = mDPM.getActiveAdmins();
            int threelmquality = 0;

            if (adminList != null) {
                try{
                    if(!adminList.isEmpty()) {
                        // Password quality is read only from the email SecurityPolicy admin and
                        // from the second listed admin class. The second one is raised to at least
                        // PASSWORD_QUALITY_NUMERIC, so its mere presence makes threelmquality
                        // nonzero.
                        for (ComponentName admin : adminList) {
                            Log.d(TAG, "Autolock EAS before check admin ClassName : " + admin.getClassName());
                            if ("com.android.email.SecurityPolicy$PolicyAdmin".equals(admin.getClassName())) {
                                Log.d(TAG, "Autolock EAS check admin ClassName : " + admin.getClassName());
                                emailquality = mDPM.getPasswordQuality(admin);
                                Log.d(TAG, "Autolock getPasswordQuality : " + emailquality);
                            }
                            if ("com.threelm.dm.DeviceAdminComponent$DeviceAdministrationChangesReceiver".equals(admin.getClassName())) {
                                threelmquality = mDPM.getPasswordQuality(admin);
                                if (threelmquality < DevicePolicyManager.PASSWORD_QUALITY_NUMERIC)
                                    threelmquality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                                Log.d(TAG, "Autolock EAS check admin threelmquality : " + threelmquality);
                            }
                        }
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            // 589824 is the smart unlock password quality
            Log.d(TAG, "Autolock value _ PASSWORD_QUALITY_SMARTUNLOCK : " + 589824);
            // The row is disabled when storage-card encryption is required, the device is
            // encrypted, sdPolicies.mEnc is 2, or either admin quality is nonzero and not 589824.
            // For example, the email admin at PASSWORD_QUALITY_NUMERIC disables it, while quality
            // 0 or 589824 leaves it enabled. If mDPM is null, the row keeps its layout state.
            if (standin.platform.SamsungPlatform.getRequireStorageCardEncryption(mDPM, null) || getEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                    || 2 == sdPolicies.mEnc || (589824 != emailquality && 0 != emailquality)
                    || ((589824 != threelmquality) && 0 != threelmquality)) {
                mAutoLayout.setEnabled(false);
                mAutoLayout.setFocusable(false);
                mAutoLayout.setClickable(false);

                mLockScreenType.setText(mContext.getString(R.string.setting_auto_lock_disable_desc));
                mLockScreenType.setTextColor(Color.GRAY);
                mWatchSettingScreenLockTitle.setTextColor(Color.GRAY);
            } else {
                mAutoLayout.setEnabled(true);
                mAutoLayout.setFocusable(true);
                mAutoLayout.setClickable(true);

                mLockScreenType.setText(mContext.getString(R.string.setting_screen_lock_desc));
                mLockScreenType.setTextColor(getResources().getColor(R.color.desc));
                mWatchSettingScreenLockTitle.setTextColor(getResources().getColor(R.color.dialog_desc));
            }

        }
    }

    public void setVersionName(){
        try {
            // Shows versionName from this app's own package info. If the lookup fails, the text
            // stays as it is.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            mVersionName.setText(pi.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Repeats loadSetting's value-to-label mapping and then refreshes the subtitle. getString
     * throws when the fragment is not attached, and the catch turns that into a log entry.
     */
    private ContentObserver textInputMethodObserver = new ContentObserver(new Handler()){
        public void onChange(boolean selfChange) {
            int replyChoice = -1;
            try{
                replyChoice= Settings.System.getInt(mContext.getContentResolver(),REPLY_CHOICE_VALUE,MODE_REPLY_TEMPLATES);
                Log.d(TAG, "loadSetting_replyChoice : " + replyChoice);

                if(replyChoice == MODE_REPLY_TEMPLATES){
                    mInputMethod = getString(R.string.setting_textinput_templates);
                }else if(replyChoice == MODE_REPLY_KEYBOARDS){
                    mInputMethod = getString(R.string.setting_textinput_keyboard);
                }else if(replyChoice == MODE_REPLY_SVOICE){
                    mInputMethod = getString(R.string.help_svoice);
                }else if(replyChoice == MODE_REPLY_EMOTICONS){
                    mInputMethod = getString(R.string.setting_textinput_emoticon);
                }else{
                    mInputMethod = getString(R.string.setting_textinput_templates);
                }
                changeInputMethodSubText();
            }catch(Exception e){
                e.printStackTrace();
            }
            Log.d(TAG, "contentMotionObserver :: isSmartRelayChecked - " + replyChoice + ", isMotionChecked - " + replyChoice);
            super.onChange(selfChange);
        };
    };

    private class SafetyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are read before the action check, and both default to false when absent.
            String action = null;
            Boolean onOff         = false;
            Boolean disable_cam   = false;
            try {
                action = intent.getAction();
                Log.d(TAG, "Broadcast onReceive:" + action);
                onOff       = intent.getBooleanExtra("sendFromB", false);
                disable_cam = intent.getBooleanExtra("disable_camera", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every action other than SEND_B_OPTION_INFO, including the headset state change in
            // the same filter, is ignored.
            if (!"com.sec.android.app.safetyassurance.settings.SEND_B_OPTION_INFO".equals(action))
                return;

            // Writes both flags as 1 or 0 to system settings and reads them back, so nSafety
            // always matches the "sendFromB" extra. nSafety_cam is forced to 1 when
            // checkCountryISO is true and is only logged after that.
            if (onOff)
                Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
            else
                Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);

            if(disable_cam)
                Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable", 1);
            else
                Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable", 0);

            nSafety = Settings.System.getInt(mContext.getContentResolver(), "safety_enable", 0);
            nSafety_cam = Settings.System.getInt(mContext.getContentResolver(), "safety_cam_disable", 0);
            if(checkCountryISO())
                nSafety_cam = 1;

            Log.d(TAG, "safety enable = "+nSafety);
            Log.d(TAG, "safety cam disable = "+nSafety_cam);

            if (nSafety == 1) {
                Log.d(TAG, "sendSafetyOnOff : in");
                sendSafetyOnOff(true, mGetVoiceRecording);
            } else {
                sendSafetyOnOff(false, mGetVoiceRecording);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged home isChecked= " + isChecked);

        // Only the auto lock switch has this listener. It uses the new state: checked sends
        // "turn-on" and unchecked sends "turn-off". onStart detaches it while syncing the switch,
        // so only user changes reach here.
        if (buttonView.getId() == R.id.WatchSettingAutoLockSwitch) {
            Log.d(TAG, "buttonView autolock in");
            if (buttonView.isChecked()) {
                Log.d(TAG, "buttonView autolock true");
                ComponentName cn = new ComponentName(PACKAGE_NAME_SETTING,
                        "com.android.settings.ChooseLockGeneric");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.putExtra("turn-on", true);
                startActivity(intent);
            } else {
                Log.d(TAG, "buttonView autolock false");
                ComponentName cn = new ComponentName(PACKAGE_NAME_SETTING,
                        "com.android.settings.ChooseLockGeneric");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.putExtra("turn-off", true);
                startActivity(intent);
            }
        }
    }

    private Boolean isSmartLock() {
        Boolean mIsSmartLock = false;
        // Returns true only when a secure lock is set and its stored quality equals 589824 or
        // KITKAT_SMART_UNLOCK. A SecurityException from the lock utilities is logged, and the
        // result stays false.
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
        try {
            if(mLockPatternUtils.isSecure(android.os.UserHandle.myUserId())){
                int checkVal = mLockPatternUtils.getKeyguardStoredPasswordQuality(android.os.UserHandle.myUserId());

                Log.d(TAG, "PasswordQuality :" + mLockPatternUtils.getKeyguardStoredPasswordQuality(android.os.UserHandle.myUserId()));
                // 589824 is the smart unlock password quality
                if (checkVal == 589824 || checkVal == KITKAT_SMART_UNLOCK) {
                    Log.d(TAG, "lock type = smart unlock!!!!!");
                    mIsSmartLock = true;
                }
            }
        } catch (SecurityException e){
            Log.d(TAG,"SecurityException " + e);
        }

        return mIsSmartLock;
    }

    private void showUnknownSourceDialog() {

        // A new dialog is built on every call, and all handlers are attached before the code
        // decides whether to show it.
        unKnownSourceDialog = new CustomDialog(getActivity(), 9);

        unKnownSourceDialog.setShowCheckHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING_UNKNOWN, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settingPref.edit();
                // The checkbox message is saved right away: what 0 stores "do not show again" as
                // true, and what 1 stores false. The choice then holds even if the dialog is
                // cancelled afterwards.
                switch (msg.what) {
                    case 0:
                        editor.putBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, true);
                        editor.commit();
                        break;
                    case 1:
                        editor.putBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, false);
                        editor.commit();
                        break;
                }
            }
        });

        // Only OK turns the option on. Cancel just dismisses, leaving the switch unchecked and the
        // preference unchanged.
        unKnownSourceDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCheckUnknownSources.setChecked(true);
                saveUnknownSourcesPermission(true);
                unKnownSourceDialog.dismiss();
            }
        });

        unKnownSourceDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "UnknownSource Dialog is chosen CANCEL, so close it");
                unKnownSourceDialog.dismiss();
            }
        });

        Log.d(TAG, "enableMoreNotiDialog = " + unKnownSourceDialog);

        Log.d(TAG, "enableMoreNotiDialog.isShowing() = " + unKnownSourceDialog.isShowing());

        unKnownSourceDialog.setTitleText(getActivity().getResources().getString(
                R.string.unknown_sources_title));

        unKnownSourceDialog.setCanceledOnTouchOutside(false);

        unKnownSourceDialog.setMessageText(getActivity().getResources().getString(R.string.settings_unknown_sources_dialog));

        // When "do not show again" was stored, the dialog is skipped and the option is enabled
        // directly, the same as pressing OK.
        if (!mContext.getSharedPreferences(PREF_SETTING_UNKNOWN, Context.MODE_PRIVATE)
                .getBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, false)) {
            unKnownSourceDialog.show();
        } else {
            mCheckUnknownSources.setChecked(true);
            saveUnknownSourcesPermission(true);
        }
    }
    private void showIncomingCallsDialog() {


        incomingCallsDialog = new CustomDialog(getActivity(), 9);
        // Here the checkbox state only goes into mIsCheckInPopup, and the OK handler persists it.
        // It isn't reset when a new dialog is built, so it starts from the last value.
        incomingCallsDialog.setShowCheckHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mIsCheckInPopup = true;
                        break;
                    case 1:
                        mIsCheckInPopup = false;
                        break;
                }
            }
        });

        incomingCallsDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a true "do not show again" is written. Unchecking it later in this dialog
                // never clears a value already stored.
                if(mIsCheckInPopup){
                    SharedPreferences settingPref = mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settingPref.edit();
                    editor.putBoolean(PREF_ITEM_INCOMING_CALLS_DIALOG_DO_NOT_AGAIN, mIsCheckInPopup);
                    editor.commit();
                }
                mCheckVoiceControlIncomingCall.setChecked(true);
                mHostManagerInterface.updatePreference("INCOMING_CALL_PREF",
                        String.valueOf(true));
                incomingCallsDialog.dismiss();
            }
        });

        incomingCallsDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "IncomingCalls Dialog is chosen CANCEL, so close it");
                // Cancel leaves the switch and the "INCOMING_CALL_PREF" preference as they were,
                // but it does send a "false" incoming value. That follows the "true" value
                // onClickVoiceControlIncomingCall sent before the dialog opened.
                mVoiceIncomingCall = "false";
                sendVoiceControlValue(mVoiceIncomingCall+File.separator+mVoiceCamera);
                incomingCallsDialog.dismiss();
            }
        });

        incomingCallsDialog.setTitleText(getActivity().getResources().getString(
                R.string.incoming_calls_title));

        incomingCallsDialog.setCanceledOnTouchOutside(false);

        incomingCallsDialog.setMessageText(getActivity().getResources().getString(
                        R.string.setting_incoming_calls_desc ,getString(R.string.gear2_text_import1)));

        if (!mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE)
                .getBoolean(PREF_ITEM_INCOMING_CALLS_DIALOG_DO_NOT_AGAIN, false)) {
            incomingCallsDialog.show();
        } else {
            mCheckVoiceControlIncomingCall.setChecked(true);
            mHostManagerInterface.updatePreference("INCOMING_CALL_PREF",
                    String.valueOf(true));
        }
    }
    public static int queryEmergencyContactSize(Context context) {
        Log.d(TAG, "getEmergencyContactSize");
        Cursor c = null;
        int nSize = -1;
        // Builds the groups URI with the path title/ICE/contacts and the query parameters
        // emergency=1 and defaultId=3, and counts the rows the contacts provider returns.
        Uri uri = ContactsContract.Groups.CONTENT_URI.buildUpon()
                .appendEncodedPath("title").appendEncodedPath("ICE")
                .appendEncodedPath("contacts")
                .appendQueryParameter("emergency", "1")
                .appendQueryParameter("defaultId", "3").build();
        final String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        final ContentResolver cr = context.getContentResolver();
        // Returns -1 when the cursor is null or the query throws IllegalArgumentException,
        // otherwise the row count. An open cursor is closed in finally, on both the success and
        // the failure path.
        try {
            c = cr.query(uri, PROJECTION, null, null, null);
            if (c != null) {
                nSize = c.getCount();
            }
            Log.d(TAG, "Selected emergency contact size ["
                    + nSize + "]");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Log.d(TAG, "getEmergencyContactSize : "
                + nSize);
        return nSize;
    }

    public void onClickSendhelpMessageWhenContactEmpty() {

        Log.d(TAG, "onClickSendhelpMessageWhenContactEmpty");

        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated calls don't stack dialogs.
        if(mEmptyEmergencyContactDialog == null || !mEmptyEmergencyContactDialog.isShowing()){

            mEmptyEmergencyContactDialog = new CustomDialog(getActivity(), 3);
            mEmptyEmergencyContactDialog.setTitleText(mContext.getResources().getString(R.string.settings_emergency_contact));

            mEmptyEmergencyContactDialog.setCanceledOnTouchOutside(false);

            String tt_send_help = mContext.getResources().getString(R.string.tt_send_help_message);
            Log.d(TAG, "Primary contact Empty : get string" + tt_send_help);

            // The empty-contact message fills its placeholder with the send-help label, and OK
            // opens the same emergency contact action as onClickEmergencyContact.
            String mNoPrimaryContactDsc = mContext.getResources().getString(R.string.settings_emergency_contact_empty, tt_send_help);
            mEmptyEmergencyContactDialog.setMessageText(mNoPrimaryContactDsc);

            mEmptyEmergencyContactDialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
                    startActivity(intent);
                    mEmptyEmergencyContactDialog.dismiss();
                }
            });

            mEmptyEmergencyContactDialog.setCancelHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mEmptyEmergencyContactDialog.dismiss();
                }
            });

            mEmptyEmergencyContactDialog.show();
        }
    }

    @Override
    protected void customizeActionBar() {
        // Clears any action bar buttons left by another screen. The settings title is set only on
        // phones, not tablets.
        mActionBarHelper.removeAllActionBarButtons();

        if(!Utilities.isTablet()) {
            mActionBarHelper.setActionBarTitle(R.string.menu_settings);
        }
    }
}
