/*
 * Runs the send-help-message settings screen for a connected wearable and keeps three stores in
 * step: the host manager's "send_help_pref" preference, several Settings.System keys, and the
 * wearable itself through sendSafetyOnOff. onStart reads the preference, looks up the views
 * through the activity, then either shows the empty-emergency-contact dialog or runs loadSetting
 * to set the switch and checkboxes from stored values. onStart relies on mSettingSwitch having
 * been created by customizeActionBar. Switch changes go through onCheckedChanged, which may first
 * send the user to an agreement screen. Region, feature and companion-package checks can hide the
 * picture and recording rows and force their keys to 0.
 */
package com.samsung.android.gear2plugin.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.HashMap;

/**
 * Acts as the title-bar switch's listener; code that sets the switch detaches this listener first,
 * so only user toggles run the enable and agreement flow in onCheckedChanged.
 */
public class HMWearableSettingSendHelpMessage extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	private static String TAG = "HMWearableSettingSendHelpMessage";

	private static final int WAKEUPGESTURE_OFF = 0;
	/**
	 * Minute values written to AUTOMATIC_SENDING_INTERVAL, indexed by the dialog selection. For
	 * example, index 1 stores parseInt("10") = 10, and reading 10 back maps to
	 * MESSAGE_INTERVAL_10MINUTE.
	 */
	private final CharSequence[] entryValues = { "0", "10", "20" };
	/**
	 * Name of the SharedPreferences file that holds the "do not show again" flag for the agreement
	 * screen.
	 */
	private static final String PREF_SETTING = "PrefSettings";

	private View mCustomView = null;
	private Switch mSettingSwitch = null;
	private CheckBox mCheckSendEmergencyPicture = null;
	private CheckBox mCheckSendSoundRecording = null;
	private TextView mSendHelpDesc = null;
	private TextView mScreenOnText = null;
	private TextView mScreenOnTitle = null;
	private TextView mEmergencyPicture = null;
	private TextView mEmergencyRecording = null;

	private LinearLayout mLinear = null;
	private LinearLayout mSendEmergencyPictureLayout = null;
	private LinearLayout mSendSoundRecordingLayout = null;
	private Button mButton = null;
	private View mDivider1 = null;

	private CustomDialog mWakeUpGesturePopup = null;
	private CustomDialog mEmptyEmergencyContactDialog = null;

	public HostManagerInterface mHostManagerInterface;
	/**
	 * Static, so its value outlives this fragment instance; mirrors SEND_VOCREC and is the
	 * recording flag passed to every sendSafetyOnOff call.
	 */
	private static Boolean mGetVoiceRecording = false;
	/**
	 * Stays false unless the wearable's feature map has a "camera" value that Boolean.valueOf
	 * parses as true; a missing entry parses as false.
	 */
	private Boolean mIsWearableCameraSupport = false;
	/**
	 * Parsed "send_help_pref" value, where 1 means the feature is on; an empty preference counts
	 * as 0, and non-numeric text would make Integer.valueOf throw.
	 */
	private static int mGetShared = 0;
	private String mBTAddress;
	private String mDeviceName;
	/**
	 * Dialog row index 0..2, static so the last choice stays across instances until loadSetting or
	 * the dialog refreshes it.
	 */
	private static int mIntervalSelected = 0;
	private ImageView mImgSendHelpMsg = null;
	private Activity mContext = null;

	public SettingsSetup mSetup;
	/**
	 * These indices match both the positions in entryValues and the order of the labels in the
	 * interval dialog.
	 */
	private static final int MESSAGE_INTERVAL_ONCE = 0;
	private static final int MESSAGE_INTERVAL_10MINUTE = 1;
	private static final int MESSAGE_INTERVAL_20MINUTE = 2;
	public static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";

	public static final int FORCED_SHUTTER_SOUND_ON = 1;
	public static final int FORCED_SHUTTER_SOUND_OFF = 0;

	/**
	 * Fallback version code when the package can't be read; since it is below 2,
	 * checkSupportVoiceRecording hides the recording row in that case.
	 */
	private static final int SAFETYASSURANCE_VERSION_NAME_EMPTY = 0;

	private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
	public static final String SEND_VOCREC = "send_vocrec";

	/**
	 * Settings.System key; a value of FORCED_SHUTTER_SOUND_ON hides the picture row, and a missing
	 * key is read as off.
	 */
	protected static final String CSC_KEY_FORCED_SHUTTERSOUND = "csc_pref_camera_forced_shuttersound_key";

	public static final String AUTOMATIC_SENDING_INTERVAL = "automatic_sending_interval";
	public static final String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";
	public static final String PACKAGE_NAME_SAFETY_ASSURANCE = "com.sec.android.app.safetyassurance";
	public static final String SEND_DUAL_CAPTURED_IMAGE = "send_dual_captured_image";

	/**
	 * Inflates without attaching to the container; onStart later finds the child views through the
	 * activity, not through this returned view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(
				R.layout.activity_wearable_setting_send_help, container, false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mContext == null) {
			mContext = getActivity();
		}
		mHostManagerInterface = HostManagerInterface.getInstance();
		// mSetup is used only in sendSafetyOnOff, where a null value is caught as
		// NullPointerException and logged.
		mSetup = mHostManagerInterface.getSettingsSetup(null);
		boolean IsCheck = false;

		// Watches SEND_DUAL_CAPTURED_IMAGE and its descendant URIs; the observer only logs the
		// value and is unregistered in onDestroy.
		getActivity()
				.getContentResolver()
				.registerContentObserver(
						Settings.System.getUriFor(SEND_DUAL_CAPTURED_IMAGE), true,
						safetyStatusObserver);

		String mGetSharedString = mHostManagerInterface
				.getPreference("send_help_pref");
		// Example: a stored "1" gives mGetShared 1 and IsCheck true; an empty string gives 0 and
		// the switch starts off.
		mGetShared = mGetSharedString.equals("") ? 0 : Integer
				.valueOf(mGetSharedString);

		if (mGetShared == 1)
			IsCheck = true;
		else
			IsCheck = false;
		Log.d(TAG, "onCreate IsCheck getSendhelp message onoff : " + IsCheck);
		mLinear = (LinearLayout) getActivity().findViewById(
				R.id.WatchSettingWakeupSubLinear);
		// mLinear is set to GONE at the end of onStart, so this listener only fires if something
		// makes the row visible again.
		mLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClickScreenOnPressing");
				onClickScreenOnPressing(v);
			}
		});

		mSendEmergencyPictureLayout = (LinearLayout) getActivity()
				.findViewById(R.id.SettingSendEmergencyPicture);
		mSendEmergencyPictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClickSendEmergencyPicture");
				onClickSendEmergencyPicture(v);
			}
		});

		mSendSoundRecordingLayout = (LinearLayout) getActivity().findViewById(
				R.id.SettingSendSoundRecording);
		mSendSoundRecordingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClickSendSoundRecording");
				onClickSendSoundRecording(v);
			}
		});

		mDivider1 = getActivity().findViewById(R.id.wakeup_divider1);
		mCheckSendEmergencyPicture = (CheckBox) getActivity().findViewById(
				R.id.WatchSendPictureCheckbox);
		mCheckSendSoundRecording = (CheckBox) getActivity().findViewById(
				R.id.WatchSendRecordingCheckbox);

		// Set the initial state without triggering onCheckedChanged
		if (IsCheck) {
			mSettingSwitch.setOnCheckedChangeListener(null);
			mSettingSwitch.setChecked(true);
			mSettingSwitch.setOnCheckedChangeListener(this);
		} else
			mSettingSwitch.setOnCheckedChangeListener(this);

		// The device name is compared in loadSetting and the support checks against string
		// resources to choose the description text.
		mBTAddress = HMMainFragmentActivity.getInstance().getDeviceId_2();
		mDeviceName = HMMainFragmentActivity.getBTName(mBTAddress);
		Log.d(TAG, "mDeviceName : " + mDeviceName);

		mSendHelpDesc = (TextView) getActivity().findViewById(R.id.wakeup_desc1);
		mScreenOnText = (TextView) getActivity().findViewById(
				R.id.WatchSettingWakeupScreenOnText);
		mScreenOnTitle = (TextView) getActivity().findViewById(
				R.id.WatchSettingWakeupScreenOnTitle);
		mEmergencyPicture = (TextView) getActivity().findViewById(
				R.id.SettingSendPicture);
		mEmergencyRecording = (TextView) getActivity().findViewById(
				R.id.SettingSendRecording);
		mButton = (Button) getActivity().findViewById(
				R.id.WatchSettingWakeupScreenOnBtn);

		// With no emergency contacts and the switch on, loadSetting is skipped. The checkboxes
		// keep their layout state, and only the support checks run; these can still hide rows and
		// zero keys.
		if (HMSettingActivity.queryEmergencyContactSize(mContext) == 0
				&& mSettingSwitch.isChecked() == true) {

			onClickSendhelpMessageWhenContactEmpty();
			Log.d(TAG, "Primary contact is Empty. move to Primary page");

			checkSupportCamera();
			hidePictureRecordingLayout();
			checkSupportVoiceRecording();

		} else {
			Log.d(TAG, "Primary contact is Exist. move to Sendhelp Page");
			loadSetting();
		}
		// Uses mIntervalSelected, which loadSetting refreshes; on the empty-contact path it keeps
		// the static value from earlier.
		setSubText();

		// The interval row and its divider are hidden whatever the stored state is.
		mLinear.setVisibility(View.GONE);
		mDivider1.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Maps the interval index to its label; an index outside 0..2 leaves the current text
	 * unchanged.
	 */
	public void setSubText() {

		mScreenOnText = (TextView) getActivity().findViewById(
				R.id.WatchSettingWakeupScreenOnText);

		if (mIntervalSelected == MESSAGE_INTERVAL_ONCE)
			mScreenOnText.setText(getString(R.string.once));
		else if (mIntervalSelected == MESSAGE_INTERVAL_10MINUTE)
			mScreenOnText
					.setText(getString(R.string.safety_message_interval_10minutes));
		else if (mIntervalSelected == MESSAGE_INTERVAL_20MINUTE)
			mScreenOnText
					.setText(getString(R.string.safety_message_interval_20minutes));

	}

	public void onClickScreenOnPressing(View view) {

		String[] intervalList = {
				getString(R.string.once),
				getString(R.string.safety_message_interval_10minutes),
				getString(R.string.safety_message_interval_20minutes) };
		Log.d(TAG, "mtimeIntervalSetting");

		// Re-reads the stored minutes so the dialog preselects the current value. For example, 20
		// gives index 2; any other value except 10, including a missing key (default 0), gives
		// "once".
		int forLog = Settings.System.getInt(getActivity()
				.getContentResolver(), AUTOMATIC_SENDING_INTERVAL, 0);
		Log.d(TAG, "interVal = " + forLog);
		if (forLog == 10)
			mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
		else if (forLog == 20)
			mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
		else
			mIntervalSelected = MESSAGE_INTERVAL_ONCE;

		mWakeUpGesturePopup = new CustomDialog(getActivity(), 7);
		mWakeUpGesturePopup.setCanceledOnTouchOutside(false);
		mWakeUpGesturePopup.setTitleText(R.string.settings_message_interval);
		// Cancelling only dismisses the dialog; neither the index nor the setting changes.
		mWakeUpGesturePopup.setCancelHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mWakeUpGesturePopup.dismiss();
			}
		});

		// msg.what carries the chosen row. Rows 0 and 1 are matched explicitly, and any other
		// value is treated as 20 minutes and stores entryValues[2].
		mWakeUpGesturePopup.setSingleSelectHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mWakeUpGesturePopup.dismiss();

				Log.d(TAG, "onClickInterval selectedIdx index[" + msg.what
						+ "]");
				if (msg.what == 0) {
					mIntervalSelected = MESSAGE_INTERVAL_ONCE;

					Settings.System.putInt(getActivity().getContentResolver(),
							AUTOMATIC_SENDING_INTERVAL, Integer
									.parseInt((String) entryValues[0]));
				} else if (msg.what == 1) {
					mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
					Settings.System.putInt(getActivity().getContentResolver(),
							AUTOMATIC_SENDING_INTERVAL, Integer
									.parseInt((String) entryValues[1]));
				} else {
					mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
					Settings.System.putInt(getActivity().getContentResolver(),
							AUTOMATIC_SENDING_INTERVAL, Integer
									.parseInt((String) entryValues[2]));
				}
				// Refreshes the label only after the new index and the stored minutes are both
				// set.
				setSubText();
				Log.d(TAG, "After set onClickInterVal mIntervalSelected : ["
						+ mIntervalSelected + "]");
			}
		});
		mWakeUpGesturePopup.show();
		// The preselected row passed here is the index just derived from the stored minutes.
		mWakeUpGesturePopup.setListAdapter(intervalList, mIntervalSelected);
	}

	/**
	 * Toggles sending an emergency picture.
	 */
	public void onClickSendEmergencyPicture(View view) {
		// The checkbox's current state decides the direction. safety_cam_disable is always written
		// as the inverse of SEND_DUAL_CAPTURED_IMAGE; for example, a checked box gives image 0 and
		// cam_disable 1, and the box ends up unchecked.
		if (mCheckSendEmergencyPicture.isChecked()) {
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_DUAL_CAPTURED_IMAGE, 0);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 1);

			mCheckSendEmergencyPicture.setChecked(false);
		} else {
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_DUAL_CAPTURED_IMAGE, 1);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 0);

			mCheckSendEmergencyPicture.setChecked(true);
		}

		int getSendPicture = Settings.System.getInt(mContext
				.getContentResolver(), SEND_DUAL_CAPTURED_IMAGE, 0);
		Log.d(TAG, "onClickSendEmergencyPicture getSendPicture : "
				+ getSendPicture);

		// Always sends the on state together with the current static recording flag; this row does
		// not change the recording value.
		sendSafetyOnOff(true, mGetVoiceRecording);

	}

	/**
	 * Same toggle pattern for SEND_VOCREC. mGetVoiceRecording is taken from the checkbox after it
	 * is flipped, so the value sent reflects the new choice.
	 */
	public void onClickSendSoundRecording(View view) {
		if (mCheckSendSoundRecording.isChecked()) {
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_VOCREC, 0);
			mCheckSendSoundRecording.setChecked(false);
		} else {
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_VOCREC, 1);
			mCheckSendSoundRecording.setChecked(true);
		}

		int getVoiceRecording = Settings.System.getInt(mContext
				.getContentResolver(), SEND_VOCREC, 0);
		Log.d(TAG, "onClickSendSoundRecording getVoiceRecording : "
				+ getVoiceRecording);
		mGetVoiceRecording = mCheckSendSoundRecording.isChecked();

		sendSafetyOnOff(true, mGetVoiceRecording);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is only logged here; the actual navigation is left to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "onOptionsItemSelected home");
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The observer is unregistered only when onStart has already set mContext, which is where
		// it was registered.
		if (mContext != null) {
			if (mContext != null) {
				mContext.getContentResolver().unregisterContentObserver(
						safetyStatusObserver);
			}
		}
	}

	private void loadSetting() {

		// The listener stays detached until the end of this method, so the setChecked calls below
		// don't run onCheckedChanged.
		mSettingSwitch.setOnCheckedChangeListener(null);

		String mGetSharedString = mHostManagerInterface
				.getPreference("send_help_pref");
		mGetShared = mGetSharedString.equals("") ? 0 : Integer
				.valueOf(mGetSharedString);
		Log.d(TAG, "SendhelpActivity_message sharedprefer onoff : "
				+ mGetShared);

		int getVoiceRecording = Settings.System.getInt(mContext
				.getContentResolver(), SEND_VOCREC, 0);
		Log.d(TAG, "loadsetting getVoiceRecording : " + getVoiceRecording);
		// Only a stored 1 turns recording on; any other value, or a missing key, counts as off.
		if (getVoiceRecording == 1)
			mGetVoiceRecording = true;
		else
			mGetVoiceRecording = false;
		mCheckSendSoundRecording.setChecked(mGetVoiceRecording);

		int getSendPicture = Settings.System.getInt(mContext
				.getContentResolver(), SEND_DUAL_CAPTURED_IMAGE, 0);
		Log.d(TAG, "loadsetting getSendPicture : " + getSendPicture);
		// Keeps safety_cam_disable as the inverse of the stored picture flag, just as the picture
		// row's click handler does.
		if (getSendPicture == 1) {
			mCheckSendEmergencyPicture.setChecked(true);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 0);
		} else {
			mCheckSendEmergencyPicture.setChecked(false);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 1);
		}
		Log.d(TAG, "Safety Disable onoff : " + Settings.System.getInt(
				mContext.getContentResolver(), "safety_cam_disable", 1));

		// Runs after the stored values are applied so that unsupported features override them. For
		// example, a stored picture value of 1 on a wearable without a camera leaves the box
		// checked, but the row is hidden and the key is reset to 0.
		checkSupportCamera();
		hidePictureRecordingLayout();
		checkSupportVoiceRecording();

		Log.d(TAG, "SendhelpActivity_message sharedprefer onoff : "
				+ mGetShared);
		// Both branches write safety_enable and send the state to the wearable, so every load
		// pushes the stored on/off value to the device.
		if (mGetShared == 1) {

			mSettingSwitch.setChecked(true);
			mCheckSendEmergencyPicture.setEnabled(true);
			mCheckSendSoundRecording.setEnabled(true);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_enable", 1);
			sendSafetyOnOff(true, mGetVoiceRecording);
		} else {
			// The off state greys out and disables every row, the button and both checkboxes.
			mSettingSwitch.setChecked(false);
			mLinear.setEnabled(false);
			mLinear.setFocusable(false);
			mLinear.setClickable(false);

			mSendEmergencyPictureLayout.setEnabled(false);
			mSendEmergencyPictureLayout.setFocusable(false);
			mSendEmergencyPictureLayout.setClickable(false);

			mSendSoundRecordingLayout.setEnabled(false);
			mSendSoundRecordingLayout.setFocusable(false);
			mSendSoundRecordingLayout.setClickable(false);

			mScreenOnText.setTextColor(Color.GRAY);
			mScreenOnTitle.setTextColor(Color.GRAY);
			mEmergencyPicture.setTextColor(Color.GRAY);
			mEmergencyRecording.setTextColor(Color.GRAY);

			mButton.setEnabled(false);
			mCheckSendEmergencyPicture.setEnabled(false);
			mCheckSendSoundRecording.setEnabled(false);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_enable", 0);
			sendSafetyOnOff(false, mGetVoiceRecording);

		}

		mSettingSwitch.setOnCheckedChangeListener(this);
		// Picks the description by matching the device name against two string resources. Because
		// this runs after the support checks, the text set here replaces any no-camera text they
		// set earlier.
		if (mContext.getResources().getString(
				R.string.gear2).equals(mDeviceName)
				|| mContext.getResources().getString(
						R.string.gear2_neo).equals(mDeviceName)) {
			Log.d(TAG, "Gear 2 device : explain home key");
			String message = getString(R.string.setting_safety_b2_desc, 3);
			mSendHelpDesc.setText(message);
			// For the China model, the description is replaced again with the no-camera text.
			if (Utilities.isChinaModel()) {
				Log.d(TAG, "Gear 2 china device : explain home key no camera desc");
				String ChnNoCameraDesc = getString(R.string.setting_safety_b2_no_camera_desc, 3);
				mSendHelpDesc.setText(ChnNoCameraDesc);
			}
		} else {
			Log.d(TAG, "Gear 1 device : explain power key");
			mImgSendHelpMsg = (ImageView) getActivity().findViewById(
					R.id.safety_image);
			mImgSendHelpMsg
					.setBackgroundResource(R.drawable.b_wmanager_safety_assistance);
			String message = getString(R.string.setting_safety_b1_desc, 3);
			mSendHelpDesc.setText(message);
		}
		// Same minutes-to-index mapping as onClickScreenOnPressing: 10 or 20 map to their rows,
		// and anything else maps to "once".
		int getCurrentInterval = Settings.System.getInt(getActivity()
				.getContentResolver(), AUTOMATIC_SENDING_INTERVAL, 0);

		if (getCurrentInterval == 10)
			mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
		else if (getCurrentInterval == 20)
			mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
		else
			mIntervalSelected = MESSAGE_INTERVAL_ONCE;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

		String mGetSharedString = mHostManagerInterface
				.getPreference("send_help_pref");
		mGetShared = mGetSharedString.equals("") ? 0 : Integer
				.valueOf(mGetSharedString);
		// Turning the switch on first re-enables the interval row and the checkboxes. The picture
		// and recording rows are enabled only after the agreement and contact checks pass.
		if (isChecked) {
			mLinear.setEnabled(true);
			mLinear.setFocusable(true);
			mLinear.setClickable(true);
			mScreenOnText.setTextColor(getResources()
					.getColor(R.color.desc));
			mScreenOnTitle.setTextColor(getResources().getColor(
					R.color.dialog_desc));

			mButton.setEnabled(true);

			mCheckSendEmergencyPicture.setEnabled(true);
			mCheckSendSoundRecording.setEnabled(true);

			// Mode 0 is private. The flag defaults to false, so on first enable the user is sent
			// to the agreement page and this activity finishes, without writing send_help_pref or
			// any Settings key.
			SharedPreferences SafetyAgreementSharedPfes = mContext
					.getSharedPreferences(PREF_SETTING, 0);
			boolean doNotShowAgain = SafetyAgreementSharedPfes
					.getBoolean(
							PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN,
							false);

			if (!doNotShowAgain) {
				Log.d(TAG,
						"User not agreed yet. Agreement Disclaimer Dialog is will show");
				Intent intent = new Intent(mContext,
						HMSecondFragmentActivity.class);
				intent.putExtra("class", HMSettingSafetyArgeement.class.getName());
				startActivity(intent);
				getActivity().finish();

			} else {
				Log.d(TAG,
						"User already agreed lasttime. So agreement Dialog is will be not shown");
				// With no emergency contacts, only the dialog is shown; the preference and
				// Settings keys keep their old values.
				if (HMSettingActivity.queryEmergencyContactSize(mContext) == 0
						&& mSettingSwitch.isChecked() == true) {
					Log.d(TAG,
							"User already agreed lasttime. but Primary contact is empty");
					onClickSendhelpMessageWhenContactEmpty();
				} else {
					Log.d(TAG,
							"User already agreed lasttime. Primary contact is exist. send to current Safety value to Gear");
					// Saves the on state in the host preference first, then the Settings keys,
					// then tells the wearable.
					HostManagerInterface.getInstance().updatePreference(
							"send_help_pref",
							String.valueOf(1));
					Settings.System.putInt(mContext.getContentResolver(),
							"safety_enable", 1);

					mSendEmergencyPictureLayout.setEnabled(true);
					mSendEmergencyPictureLayout.setFocusable(true);
					mSendEmergencyPictureLayout.setClickable(true);
					mSendSoundRecordingLayout.setEnabled(true);
					mSendSoundRecordingLayout.setFocusable(true);
					mSendSoundRecordingLayout.setClickable(true);

					mEmergencyPicture.setTextColor(getResources().getColor(
							R.color.dialog_desc));
					mEmergencyRecording.setTextColor(getResources().getColor(
							R.color.dialog_desc));

					mButton.setEnabled(true);
					mCheckSendEmergencyPicture.setEnabled(true);
					mCheckSendSoundRecording.setEnabled(true);
					Settings.System.putInt(mContext.getContentResolver(),
							USER_AGREE_TO_USE_LOCATION_SERVICE, 1);

					Settings.System.putInt(getActivity().getContentResolver(),
							SEND_B_EMERGENCY_MESSAGE, 1);

					sendSafetyOnOff(true, mGetVoiceRecording);
				}
			}

		} else {

			// The off path clears the host preference first, greys out the UI, zeroes the three
			// Settings keys, then sends off to the wearable.
			mHostManagerInterface.updatePreference(
					"send_help_pref",
					String.valueOf(0));
			mLinear.setEnabled(false);
			mLinear.setFocusable(false);
			mLinear.setClickable(false);

			mSendEmergencyPictureLayout.setEnabled(false);
			mSendEmergencyPictureLayout.setFocusable(false);
			mSendEmergencyPictureLayout.setClickable(false);

			mSendSoundRecordingLayout.setEnabled(false);
			mSendSoundRecordingLayout.setFocusable(false);
			mSendSoundRecordingLayout.setClickable(false);

			mScreenOnText.setTextColor(Color.GRAY);
			mScreenOnTitle.setTextColor(Color.GRAY);
			mEmergencyPicture.setTextColor(Color.GRAY);
			mEmergencyRecording.setTextColor(Color.GRAY);

			mButton.setEnabled(false);
			mCheckSendEmergencyPicture.setEnabled(false);
			mCheckSendSoundRecording.setEnabled(false);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_enable", 0);
			Settings.System.putInt(mContext.getContentResolver(),
					USER_AGREE_TO_USE_LOCATION_SERVICE, 0);

			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_B_EMERGENCY_MESSAGE, 0);

			sendSafetyOnOff(false, mGetVoiceRecording);

		}

	}

	/**
	 * Creates mSettingSwitch from the title bar layout; until this runs the field is null, and
	 * onStart and loadSetting dereference it.
	 */
	@Override
	protected void customizeActionBar() {
		mActionBarHelper.removeAllActionBarButtons();
		mCustomView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_settings_titlebar, null);
		mActionBarHelper.addSwitchView(mCustomView);
		mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);
		mActionBarHelper.setActionBarTitle(R.string.setting_send_help_message);
	}

	/**
	 * Reopens the settings list and clears the task, so going back does not return to this screen.
	 */
	public void doBackPressed() {
		Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
		intent.putExtra("class", HMSettingActivity.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	/**
	 * The recording flag is sent inverted: voiceRecording true sends "0", and false sends "1".
	 * Both branches send the same payload with code 5010; only the safety flag differs. A
	 * NullPointerException stops the remaining calls and is only logged.
	 */
	public void sendSafetyOnOff(Boolean onOff, Boolean voiceRecording) {

		Log.d(TAG, "sendSafetyOnOff_Boolean in : " + onOff);
		String sendRecordValue = "1";
		if (voiceRecording)
			sendRecordValue = "0";
		try {
			if (onOff) {
				mSetup.setSafety(true);
				mHostManagerInterface.setSettingsSetup(null, "safety", "true");
				mHostManagerInterface.sendJSONDataFromApp(null, 5010,
						sendRecordValue);
			} else {
				mSetup.setSafety(false);
				mHostManagerInterface.setSettingsSetup(null, "safety", "false");
				mHostManagerInterface.sendJSONDataFromApp(null, 5010,
						sendRecordValue);
			}
		} catch (NullPointerException e) {

			e.printStackTrace();
		}

	}

	/*
	 * Hides the picture and recording options for Japan and Korea models and
	 * when the shutter sound is forced.
	 */
	private void hidePictureRecordingLayout() {
		// Three independent checks follow. Each can hide rows, force keys to 0 and replace the
		// description, so a later match overwrites the text an earlier one set.
		String salesCode = SystemProperties.get("ro.csc.sales_code");

		Log.d(TAG, "hidePictureRecordingLayout() salesCode : " + salesCode);

		// Japan Model case : camera and voice recording is not supported
		if (salesCode.equalsIgnoreCase("DCM")
				|| salesCode.equalsIgnoreCase("KDI")
				|| salesCode.equalsIgnoreCase("XJP")) {
			Log.d(TAG,
					"hidePictureRecordingLayout() Japan salesCode : "
							+ salesCode + ", So camera and voice memo is disabled.");
			mSendEmergencyPictureLayout.setVisibility(View.GONE);
			mSendSoundRecordingLayout.setVisibility(View.GONE);
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_DUAL_CAPTURED_IMAGE, 0);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 1);
			
			// Also clears the static recording flag, so later sendSafetyOnOff calls send recording
			// as off.
			mGetVoiceRecording = false;
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_VOCREC, 0);
			// Only the first of the two device-name resources used in loadSetting is compared
			// here; any other name gets the default description.
			if (mContext.getResources().getString(
					R.string.gear2).equals(mDeviceName)) {
				String message = getString(
						R.string.setting_safety_b2_no_camera_desc, 3);
				mSendHelpDesc.setText(message);
			} else {
				String message = getString(R.string.setting_safety_b1_desc, 3);
				mSendHelpDesc.setText(message);
			}
		}

		// Korean Model case : camera is not supported
		if (Utilities.isKoreaModel()) {
			Log.d(TAG,
					"hidePictureRecordingLayout() Korea salesCode : "
							+ salesCode + ", So camera is disabled.");
			mSendEmergencyPictureLayout.setVisibility(View.GONE);
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_DUAL_CAPTURED_IMAGE, 0);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 1);
			if (mContext.getResources().getString(
					R.string.gear2).equals(mDeviceName)) {
				String message = getString(
						R.string.setting_safety_b2_no_camera_desc, 3);
				mSendHelpDesc.setText(message);
			} else {
				String message = getString(R.string.setting_safety_b1_desc, 3);
				mSendHelpDesc.setText(message);
			}
		}

		// Camera is disabled when the shutter sound is forced
		int forcedShutterSound  = Settings.System.getInt(mContext.getContentResolver(),
				CSC_KEY_FORCED_SHUTTERSOUND, FORCED_SHUTTER_SOUND_OFF);
		Log.d(TAG, "hidePictureRecordingLayout() forcedShutterSound : "
				+ forcedShutterSound);

		if (forcedShutterSound == FORCED_SHUTTER_SOUND_ON) {
			Log.d(TAG,
					"hidePictureRecordingLayout() forcedShutterSound is true. So camera is disabled.");
			mSendEmergencyPictureLayout.setVisibility(View.GONE);
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_DUAL_CAPTURED_IMAGE, 0);
			Settings.System.putInt(mContext.getContentResolver(),
					"safety_cam_disable", 1);
			if (mContext.getResources().getString(
					R.string.gear2).equals(mDeviceName)) {
				String message = getString(
						R.string.setting_safety_b2_no_camera_desc, 3);
				mSendHelpDesc.setText(message);
			} else {
				String message = getString(R.string.setting_safety_b1_desc, 3);
				mSendHelpDesc.setText(message);
			}		
		}

	}

	public void onClickSendhelpMessageWhenContactEmpty() {
		Log.d(TAG, "onClickSendhelpMessageWhenContactEmpty");
		// Skips creating a new dialog while one is already showing, so repeated calls don't stack
		// dialogs.
		if (mEmptyEmergencyContactDialog == null
				|| !mEmptyEmergencyContactDialog.isShowing()) {

			mEmptyEmergencyContactDialog = new CustomDialog(getActivity(), 3);
			mEmptyEmergencyContactDialog.setTitleText(mContext.getResources()
					.getString(R.string.settings_emergency_contact));
			mEmptyEmergencyContactDialog.setCanceledOnTouchOutside(false);

			String tt_send_help = mContext.getResources().getString(
					R.string.tt_send_help_message);
			Log.d(TAG, "Primary contact Empty : get string" + tt_send_help);

			String mNoPrimaryContactDsc = mContext.getResources().getString(
					R.string.settings_emergency_contact_empty, tt_send_help);
			mEmptyEmergencyContactDialog.setMessageText(mNoPrimaryContactDsc);

			mEmptyEmergencyContactDialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// OK opens the emergency-contact screen and finishes the host activity; Cancel
					// also finishes it. Either way, the user leaves this screen.
					final Intent intent = new Intent(
							"com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
					startActivity(intent);
					getActivity().finish();
					mEmptyEmergencyContactDialog.dismiss();
				}
			});
			mEmptyEmergencyContactDialog.setCancelHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mEmptyEmergencyContactDialog.dismiss();
					getActivity().finish();
				}
			});
			mEmptyEmergencyContactDialog.show();
		}
	}

	private void checkSupportCamera() {
		HashMap<String, String> wearableDeviceFeatures = null;

		// Prefers the connected device's status. Without a device id, it falls back to the first
		// entry of all known statuses, and only when that list is non-empty.
		String deviceID = mHostManagerInterface.getConnectedWearableDeviceID();

		try {
			if (deviceID != null) {
				if (mHostManagerInterface.getWearableStatus(deviceID) != null) {
					wearableDeviceFeatures = mHostManagerInterface
							.getWearableStatus(deviceID).getDeviceFeature();

					Log.d(TAG,
							"checkSupportCamera() deviceID is not null. wearableDeviceFeatures : "
									+ wearableDeviceFeatures);
				}
			} else {
				if (mHostManagerInterface.getAllWearableStatus() != null
						&& !mHostManagerInterface.getAllWearableStatus().isEmpty()) {
					wearableDeviceFeatures = mHostManagerInterface
							.getAllWearableStatus().get(0).getDeviceFeature();
				}
				Log.d(TAG,
						"checkSupportCamera() deviceID is null. wearableDeviceFeatures : "
								+ wearableDeviceFeatures);
			}

			// If no feature map was found, mIsWearableCameraSupport keeps its previous value,
			// which is false on a new instance.
			if (wearableDeviceFeatures != null) {
				mIsWearableCameraSupport = Boolean
						.valueOf(wearableDeviceFeatures.get("camera"));
			}

			if (mIsWearableCameraSupport) {
				Log.d(TAG,
						"checkSupportCamera() camara is supported. SendEmergencyPictureLayout is visible");
				mSendEmergencyPictureLayout.setVisibility(View.VISIBLE);
			} else {
				Log.d(TAG,
						"checkSupportCamera() camara is not supported. SendEmergencyPictureLayout is invisible");
				mSendEmergencyPictureLayout.setVisibility(View.GONE);
				Settings.System.putInt(getActivity().getContentResolver(),
						SEND_DUAL_CAPTURED_IMAGE, 0);
				Settings.System.putInt(mContext.getContentResolver(),
						"safety_cam_disable", 1);

				// An unsupported camera always sets the no-camera text, whatever the device name
				// is.
				String message = getString(
						R.string.setting_safety_b2_no_camera_desc, 3);
				mSendHelpDesc.setText(message);
			}
		} catch (NullPointerException e) {

			e.printStackTrace();
		}

	}

	private void checkSupportVoiceRecording() {
		int safetyVersionCode = getSafetyAssurancehVersionCode();
		Log.d(TAG,
				"checkSupportVoiceRecording() getSafetyAssurancehVersionCode : "
						+ safetyVersionCode);

		// check if safetyassurance version : 2.0(2)
		if (safetyVersionCode < 2) {
			// if safety assurance is older than 2.0, voice menu is not supported
			Log.d(TAG,
					"checkSupportVoiceRecording() safetyVersionCode < 2 , So voice memo is disalbed.");
			mSendSoundRecordingLayout.setVisibility(View.GONE);
			mGetVoiceRecording = false;
			Settings.System.putInt(getActivity().getContentResolver(),
					SEND_VOCREC, 0);

		}

	}
	

	/**
	 * Returns the installed SafetyAssurance version code, or 0 if unavailable.
	 */
	private int getSafetyAssurancehVersionCode() {
		int versionCode = SAFETYASSURANCE_VERSION_NAME_EMPTY;

		PackageManager packageManager = mContext.getPackageManager();

		try {
			// Flags 0 requests only basic package info. A package that isn't installed throws
			// NameNotFoundException, and the method then returns the fallback 0.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					PACKAGE_NAME_SAFETY_ASSURANCE, 0);

			Log.i(TAG, "SafetyAssurance application versionCode : "
					+ String.valueOf(packageInfo.versionCode) + " versionName : " 
					+ packageInfo.versionName);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * new Handler() binds to the looper of the thread that constructs this fragment, so onChange
	 * runs there. safeCamera stays -1 if reading the setting throws.
	 */
	private final ContentObserver safetyStatusObserver = new ContentObserver(
			new Handler()) {

		@Override
		public void onChange(final boolean selfChange) {
			int safeCamera = -1;
			try {
				safeCamera = Settings.System.getInt(
						mContext.getContentResolver(), SEND_DUAL_CAPTURED_IMAGE,
						0);
				Log.d(TAG, "Observed SafetyDeclared status : " + safeCamera);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "safetyStatusObserver ::  " + safeCamera);
			super.onChange(selfChange);
		}

	};

	/**
	 * Re-enables the settings switch when run. It touches a view, so it must run on the UI thread.
	 */
	class handlerForSmartWakeup implements Runnable {
		@Override
		public void run() {
			mSettingSwitch.setEnabled(true);
		}
	}

}
