/*
 * Shows the setup-wizard licence screen with two agreement check boxes and an "all" box, and
 * completes setup when Next is pressed. onCreate reads the locale and device address, registers a
 * HostManagerInterface listener and a headset profile proxy, then shows a loading dialog while a
 * worker thread reads the localized EULA asset. A handler on the main thread then installs the
 * texts and rebinds the views. The m*Checked fields keep the box states across every re-inflation
 * of the layout, and init() restores them. Three check-change listeners keep the boxes consistent
 * and enable Next, whose handler records the agreement and ends the activity.
 */
package com.samsung.android.app.watchmanager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SetupWizardEULAActivity extends Activity {

	private static String TAG = SetupWizardEULAActivity.class.getSimpleName();
	/**
	 * Settings.System key that OnClickButtonNext writes as 1 when the first box is checked,
	 * otherwise 0.
	 */
	public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

	/**
	 * Intent extra holding the device address; when it is absent or empty, onCreate falls back to
	 * the saved preference.
	 */
	private static String EXTRA_DEVICE_ADDRESS = "device_address";

    // EULA text path; %y is replaced by the language, %z by "_" + country
	private static final String EULA_GEAR2_PATH = "txt/eula/%y%z/eula.txt";

	private TextView eulaTextView;
	private TextView eulaTextView2;

	private TextView voiceMemoTextView;

	private RadioButton mRadio0 = null;
	private RadioButton mRadio1 = null;
	private CheckBox mCheckBox = null;
	private CheckBox mCheckBox2 = null;
	private CheckBox mCheckBoxAll = null;
	/**
	 * Mirror the three boxes' states so they survive setContentView in handler_loading and
	 * onConfigurationChanged; init() copies them back onto the new views.
	 */
	private boolean mChecked = false;
	private boolean mChecked2 = false;
	private boolean mCheckedAll = false;
	private Button mNextBtn = null;

	private HostManagerInterface mHostManagerInterface;
	private EditText mTextscroll = null;
	private EditText mTextscroll2 = null;
    private EditText mTextscroll3 = null;

	/**
	 * Filled on the loading thread in createThreadAndDialog and read on the main thread by
	 * setEulaTexts once handler_loading runs; empty until then.
	 */
	private String eulaDesc = "";
	private String eulaText = "";
	/**
	 * Built in onCreate, then its link phrases are replaced by HTML anchors so setEulaTexts can
	 * render them through Html.fromHtml.
	 */
	private String voicememo_msg = "";
	private String voicememo_link1 = "";
	private String voicememo_link2 = "";
	private String voicememo_link3 = "";
	/**
	 * Taken in onCreate before the loading thread starts; getFilePath dereferences it.
	 */
	private Locale locale = null;

	private ProgressDialog loadingDialog;

    /**
     * The headset profile listener shows this only when it is non-null and not already showing.
     */
    private AlertDialog mDisconnectDialog = null;

	static final int REQUEST_STTPOLICY = 1;

    TelephonyManager telephonyManager = null;

    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;

    private String mBtAddress = "";

    private ProgressDialog mProgressDialog = null;

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * after the worker thread posts its empty message. It replaces the loading dialog with a fresh
	 * layout, fills the texts and rebinds the boxes; the message value is not inspected.
	 */
	private final Handler handler_loading = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			setContentView(R.layout.activity_setupwizard_eula);
			try {
				setEulaTexts();
			} catch (NullPointerException e) {
				Log.e(TAG, "tv or tv2 or voiceMemoTextView Exception");
				e.printStackTrace();
			}

			init();
		}
	};

    /**
     * Registered with HostManagerInterface in onCreate and cleared in onDestroy. Only message 100
     * is handled, and only the combination of state 3 with type 4 sends the user to the welcome
     * screen and closes this one; any other pair is just logged.
     */
    private Handler mCMBondStateChangedSetupListener = new Handler() {

        public void handleMessage (Message msg) {
            switch (msg.what){
                // connection state changed
                case 100: {
                    String BTAddress = msg.getData().getString("BTAddress");
                    int type = msg.getData().getInt("type");
                    int state = msg.getData().getInt("state");
                    Log.d(TAG , "CMListener::CONNECT_STATE_CHANGED_MESSAGE " + "BTAddress = " + BTAddress + "type = " + type + " state = " + state);
                    if (3 == state && 4 == type) {
                        Log.d(TAG , "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
                        Intent disconnectedIntent = new Intent(SetupWizardEULAActivity.this , SetupWizardWelcomeActivity.class);
                        startActivity(disconnectedIntent);
                        finish();
                    }
                }
                break;

                default:
                break;
            }
        }
    };

	/**
	 * Receives the headset profile proxy requested in onCreate and checks whether the device at
	 * mBtAddress is connected on that profile.
	 */
	private final BluetoothProfile.ServiceListener mProfileListener = new
            BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Profile onServiceConnected() : " + profile);

            if (proxy == null) {
                return;
            }

            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                if (mBluetoothHeadset != null) {

                    Log.d(TAG, "mBTAdapter : " + mBTAdapter + " mBluetoothHeadset : " + mBluetoothHeadset + " mBtAddr : " + mBtAddress);

                    // Without an adapter or an address there is nothing to match, so the check is
                    // skipped and no dialog is shown.
                    if (mBTAdapter == null ||
                            mBluetoothHeadset == null ||
                            mBtAddress == null ||
                            mBtAddress.equals("")) {
                        return;
                    }

                    // Stays -1 when no bonded device has mBtAddress, which counts as not connected
                    // below. Example: the address is missing from the bonded set, state stays -1,
                    // and the disconnect dialog is shown.
                    int state = -1;

                    List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();
                    Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();

                    int hfpSize = -1;

                    if (hfpList != null) {
                        hfpSize = hfpList.size();
                    }

                    if (pairedList != null) {
                        Log.d(TAG, "[] hfpList size = " + hfpSize + " pairedList size : " + pairedList.size());
                    }

                    // Only bonded devices are searched; the connected-device list is used just for
                    // its logged size.
                    if (pairedList != null && pairedList.size() > 0) {
                        for (BluetoothDevice device : pairedList) {
                            if (device.getAddress().equals(mBtAddress)) {
                                Log.d(TAG, "Matched addr : " + device.getAddress());

                                state = mBluetoothHeadset.getConnectionState(device);
                            }
                        }
                    }

                    Log.d(TAG, "HFP state : " + state);
                    if (state != BluetoothProfile.STATE_CONNECTED) {
                        Log.d(TAG, "HFP not connected. Back to welcome!");

                        Log.d(TAG, "mDisconnectDialog : " + mDisconnectDialog);

                        if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                            mDisconnectDialog.show();
                        }
                    } else {
                        Log.d(TAG, "HFP already connected");
                    }
                }
            }
        };

        // Clears the cached proxy when the headset service goes away, so the field never holds a
        // released proxy.
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Profile onServiceDisconnected() : " + profile);

            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation lock is requested before super.onCreate, and only on non-tablets.
		if (!HostManagerUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		Log.d(TAG,"<> onCreate !!!!");

		setContentView(R.layout.activity_setupwizard_eula);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        voicememo_msg = getString(R.string.information_provision_agreement) + "<br><br>" + getString(R.string.information_provision_agreement_mgs);
		voicememo_link1 = getString(R.string.voicememo_link1);
		voicememo_link2 = getString(R.string.voicememo_link2);
		voicememo_link3 = getString(R.string.voicememo_link3);
		mHostManagerInterface = HostManagerInterface.getInstance();

		mHostManagerInterface.sendJSONDataFromUHM(null, 5015, null);

		locale = getResources().getConfiguration().locale;
		Log.d(TAG, "Locale : " + locale.getLanguage());

        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // mProfileListener reads mBtAddress, which is assigned just below.
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

        Intent intent = getIntent();
        mBtAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);

        Log.d(TAG, "Received mBtAddr from intent : " + mBtAddress);

        // Falls back to the last connected address saved in preferences; the default "" makes the
        // profile listener skip its check.
        if (mBtAddress == null || mBtAddress.equals("")) {
            Log.d(TAG, "mBtAddr is invalid");

            SharedPreferences sp = getSharedPreferences("LastConnectedDeviceInfo", Activity.MODE_PRIVATE);

            mBtAddress = sp.getString("BT_MAC_ADDRESS", "");

            Log.d(TAG, "mBtAddr getting from preference : " + mBtAddress);
        }

        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);

		// init() binds the first layout so the boxes exist before the loading dialog appears;
		// handler_loading later re-inflates the layout and calls init() again.
		init();
		createThreadAndDialog();

		// The anchors are inserted after createThreadAndDialog, but still before setEulaTexts
		// reads voicememo_msg, because handler_loading runs on this same main thread only after
		// onCreate returns.
		voicememo_msg = voicememo_msg.replace(voicememo_link1, "<a href=\"sherif-activity://voicememo_nuanceinfo\">"+voicememo_link1+"</a>");

        // The second link's target depends on the SIM country code being "kr" and the default
        // locale being exactly ko_KR; if either differs, the other target is used.
        if (telephonyManager.getSimCountryIso().equals("kr") && Locale.getDefault().toString().equals("ko_KR")) {
    		voicememo_msg = voicememo_msg.replace(voicememo_link2, "<a href=\"sherif-activity://voicememo_samsunginfo\">"+voicememo_link2+"</a>");
        } else {
            voicememo_msg = voicememo_msg.replace(voicememo_link2, "<a href= http://account.vendor.example/legal/pp>"+voicememo_link2+"</a>");
        }

		voicememo_msg = voicememo_msg.replace(voicememo_link3, "<a href=http://www.ixnotec.com/company/company-overview/company-policies/index.htm>"+voicememo_link3+"</a>");
	}

	/**
	 * Binds the current layout's widgets and restores their states from the m*Checked fields;
	 * called once in onCreate and again after every setContentView.
	 */
	private void init(){
		mNextBtn = (Button) findViewById(R.id.buttonright);

		// This runs before the fields are rebound, so it reads the boxes of the previous layout;
		// on the first call they are null and mCheckedAll keeps its value. The Next button state
		// comes from this result, not from updateFinishButton.
		if (mCheckBox != null && mCheckBox2 != null) {
			if (mCheckBox.isChecked() && mCheckBox2.isChecked()) {
				mCheckedAll = true;
			} else {
				mCheckedAll = false;
			}
		}

		if (mCheckedAll) {
			mNextBtn.setEnabled(true);
		} else {
			mNextBtn.setEnabled(false);
		}

		mCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		Log.d(TAG, "INIT!!! mChecked : " + mChecked);
		// Each box gets its state before its listener is attached, so restoring states here fires
		// none of the check-change listeners.
		mCheckBox.setChecked(mChecked);
		mCheckBox.setOnCheckedChangeListener(mEULACheckBoxListener);

		mCheckBox2 = (CheckBox) findViewById(R.id.voiceMemoLayoutCheckBox);
		Log.d(TAG, "INIT!!! mChecked2 : " + mChecked2);
		mCheckBox2.setChecked(mChecked2);
		mCheckBox2.setOnCheckedChangeListener(mEULACheckBoxListener2);

		mCheckBoxAll = (CheckBox) findViewById(R.id.allCehckCheckBox);
		Log.d(TAG, "INIT!!! mCheckedAll : " + mCheckedAll);

		mCheckBoxAll.setChecked(mCheckedAll);
		mCheckBoxAll.setOnCheckedChangeListener(mEULACheckBoxListenerAll);

		mTextscroll = (EditText) findViewById(R.id.textView5);
		mTextscroll2 = (EditText) findViewById(R.id.textView7);
        mTextscroll3 = (EditText) findViewById(R.id.voiceMemoTextView);

		// While a finger is down on a scrolling text field, its parent is asked not to intercept
		// the gesture, so the field scrolls instead of the page; ACTION_UP hands control back.
		// Returning false leaves the normal touch handling in place.
		mTextscroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Check 'which view' is processed by View.getId();
				if (v.getId() == R.id.textView5) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent()
									.requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
		// Same touch handling as above, for the second EULA text field.
		mTextscroll2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Check 'which view' is processed by View.getId();
				if (v.getId() == R.id.textView7) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent()
									.requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});

        // Same touch handling, for the voice memo text field.
        mTextscroll3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Check 'which view' is processed by View.getId();
                if (v.getId() == R.id.voiceMemoTextView) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
	}

	// Stores the EULA agreement state and finishes the setup wizard
	public void OnClickButtonNext(View v) {
		Log.d(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() + " mChecked : " + mChecked);
		// Requires both an enabled button and a checked first box; otherwise nothing is saved and
		// the activity stays open.
		if (v.isEnabled() && mChecked) {

			// Written as 0 or 1 from the first box's current state.
			int eula = 0;
			if (mCheckBox.isChecked()) {
				eula = 1;
			}
			Log.d(TAG , "OnClickButtonNext() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + eula);
			Settings.System.putInt(getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE, eula);

			// The remaining steps run in this order: notify the host manager, call
			// HostManagerUtils.sendFOTAStart, broadcast the policy intent, open the plugin
			// activity for mBtAddress, then store the two preference flags before finishing.
			sendEULAFinishMessage();

			HostManagerUtils.sendFOTAStart(this);

            Intent broadcastIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
            sendBroadcast(broadcastIntent);

            HMConnectActivity.callPluginActivity(getApplicationContext(), mBtAddress);

			setEULANeeded(false);
			setSetupWizardComplete(true);

			finish();
		} else {
			Log.d(TAG, "Not valid condition to finish EULA ");
		}
	}

    private void sendEULAFinishMessage() {
		Log.d(TAG, "(UHM)SetupWizardEULAActivity::sendEULAFinishMessage() body   only sendEULAFinishMessage in use!!");
        mHostManagerInterface.sendEULAFinishMessage();
    }

	/**
	 * Toggling the box fires mEULACheckBoxListener, which updates the other boxes and the Next
	 * button.
	 */
	public void OnClickCheckBox(View v) {
		Log.d(TAG, "OnClickCheckBox CHECK : " + mCheckBox.isChecked());
		if (mCheckBox.isChecked()) {
			mCheckBox.setChecked(false);
		} else {
			mCheckBox.setChecked(true);
		}
	}

	/**
	 * Toggling the box fires mEULACheckBoxListener2.
	 */
	public void OnClickCheckBox2(View v) {
		Log.d(TAG, "OnClickCheckBox2 CHECK : " + mCheckBox2.isChecked());
		if (mCheckBox2.isChecked()) {
			mCheckBox2.setChecked(false);
		} else {
			mCheckBox2.setChecked(true);
		}
	}

	/**
	 * Toggling fires mEULACheckBoxListenerAll, which sets both boxes to the new state.
	 */
	public void OnClickAllCheckBox(View v) {
		Log.d(TAG, "OnClickAllCheckBox CHECK : " + mCheckBoxAll.isChecked());
		if (mCheckBoxAll.isChecked()) {
			mCheckBoxAll.setChecked(false);
		} else {
			mCheckBoxAll.setChecked(true);
		}
	}

	/**
	 * Only logs; no state changes.
	 */
	public void OnClickCheckBox3(View v) {
		Log.d(TAG, "OnClickCheckBox3 CHECK");
	}

	public void OnClickCheckBox4(View v) {
		Log.d(TAG, "OnClickCheckBox4 CHECK");
	}

	public void OnClickAllCheckBox2(View v) {
		Log.d(TAG, "OnClickAllCheckBox2 CHECK");
	}

	public void OnClickRadio(View v) {
		Log.d(TAG, "OnClickRadio CHECK");
	}

	/**
	 * Keeps the all box in step with the first box. setChecked calls a listener only when the
	 * state actually changes, which is what ends the chain of callbacks between the three
	 * listeners.
	 */
	CompoundButton.OnCheckedChangeListener mEULACheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d(TAG, " mCheckBox onCheckedChanged   isChecked:" + isChecked);
			mChecked = isChecked;

			if (mCheckBox2.isChecked() && mChecked) {
				mCheckBoxAll.setChecked(true);
			} else if (mCheckBox2.isChecked() && !mChecked) {
				mCheckBoxAll.setChecked(false);
				mCheckBox2.setChecked(true);
			} else {
				mCheckBoxAll.setChecked(false);
			}
			updateFinishButton();
		}
	};

	/**
	 * Mirror of the listener above with the two boxes swapped; the middle branch re-checks box 1
	 * after the all box's listener has cleared it.
	 */
	CompoundButton.OnCheckedChangeListener mEULACheckBoxListener2 = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d(TAG, " mCheckBox2 onCheckedChanged   isChecked:" + isChecked);
			mChecked2 = isChecked;

			if (mCheckBox.isChecked() && mChecked2) {
				mCheckBoxAll.setChecked(true);
			} else if (mCheckBox.isChecked() && !mChecked2) {
				mCheckBoxAll.setChecked(false);
				mCheckBox.setChecked(true);
			} else {
				mCheckBoxAll.setChecked(false);
			}
			updateFinishButton();
		}
	};

	/**
	 * Forces both boxes to the all box's state. Example: checking all sets mChecked and mChecked2
	 * to true and checks both boxes, whose own listeners then find both checked and leave all
	 * checked.
	 */
	CompoundButton.OnCheckedChangeListener mEULACheckBoxListenerAll = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d(TAG, " mCheckBoxAll onCheckedChanged   isChecked:" + isChecked);
			mCheckedAll = isChecked;
			mChecked = mCheckedAll;
			mChecked2 = mCheckedAll;
			mCheckBox.setChecked(mChecked);
			mCheckBox2.setChecked(mChecked2);
			updateFinishButton();
		}
	};

	/**
	 * Enables Next when both boxes or the all box are checked; does nothing before init() has
	 * bound the boxes.
	 */
	private void updateFinishButton() {
		Log.d(TAG, "updateFinishButton");
		if(mCheckBox != null && mCheckBox2 != null){
			if((mCheckBox.isChecked() && mCheckBox2.isChecked()) || mCheckBoxAll.isChecked()){
				mNextBtn.setEnabled(true);
			}else{
				mNextBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged orientation : " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);

		int mOrientaion = newConfig.orientation;

		// Portrait and landscape re-inflate the same layout, which resets every view, so the texts
		// are set again from the fields and init() restores the boxes; other orientations keep the
		// current views.
		switch (mOrientaion) {
			case Configuration.ORIENTATION_PORTRAIT:
				setContentView(R.layout.activity_setupwizard_eula);
				setEulaTexts();
				init();
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				setContentView(R.layout.activity_setupwizard_eula);
				setEulaTexts();
				init();
				break;

			case Configuration.ORIENTATION_SQUARE:
				break;

			case Configuration.ORIENTATION_UNDEFINED:
				break;

			default:
				break;
		}
	}

	/**
	 * Fills the three text views from the cached strings; voicememo_msg is parsed as HTML, and
	 * LinkMovementMethod makes its anchors tappable.
	 */
	private void setEulaTexts() {
		eulaTextView = (TextView) findViewById(R.id.textView5);
		eulaTextView.setText(eulaDesc);
		eulaTextView2 = (TextView) findViewById(R.id.textView7);
		eulaTextView2.setText(eulaText);
		voiceMemoTextView = (TextView) findViewById(R.id.voiceMemoTextView);
		voiceMemoTextView.setText(Html.fromHtml(voicememo_msg));
		voiceMemoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		// Each dialog is dismissed only if it is showing, and its field is then cleared either
		// way.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

        // The listener given to HostManagerInterface in onCreate is removed and this field is
        // cleared.
        mHostManagerInterface.setCMBondStateChangedSetupListener(null);
        mCMBondStateChangedSetupListener = null;

        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
        mDisconnectDialog = null;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;

        // Returns the headset proxy obtained through getProfileProxy in onCreate.
        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

		System.gc();
		super.onDestroy();
	}

	/**
	 * Shows a non-cancelable loading dialog, then reads the description string and the EULA asset
	 * off the main thread; the empty message to handler_loading hands the results back to the main
	 * thread.
	 */
	private void createThreadAndDialog() {
		loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.dialog_data_loading_popup), true, false);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				eulaDesc = getResources().getString(R.string.sw_eula_desc2);

				eulaText = getStringFromAsset(getApplicationContext() , getFilePath(EULA_GEAR2_PATH));

    			handler_loading.sendEmptyMessage(0);
			}
		});

		thread.start();
	}

	/**
	 * Picks the most specific EULA asset that opens: language plus country, then language only,
	 * then English without a check. Example: locale fr_CA tries "txt/eula/fr_ca/eula.txt", then
	 * "txt/eula/fr/eula.txt", and returns "txt/eula/en/eula.txt" if neither opens.
	 */
	private String getFilePath(String filepath){
		AssetManager assetManager = getAssets();
		InputStream inputStream = null;
		String path = filepath.replace("%y", locale.getLanguage().toLowerCase());
		path = path.replace("%z", "_"+locale.getCountry().toLowerCase());
		try {
			// Opening and closing the stream only tests that the asset exists; any exception means
			// it does not.
			inputStream = assetManager.open(path);
			inputStream.close();

		} catch (Exception e) {
			Log.d(TAG, "country is not using in file path");
			path = null;
		}
		if(path == null){
			path = filepath.replace("%y", locale.getLanguage().toLowerCase());
			path = path.replace("%z", "");
			try {
				inputStream = assetManager.open(path);
				inputStream.close();

			} catch (Exception e) {
				Log.d(TAG, "country is not using in file path");
				path = null;
			}

			if(path == null){
				path = filepath.replace("%y", "en");
				path = path.replace("%z", "");
			}
		}

		return path;
	}

	/**
	 * Returns the asset's text decoded as UTF-8, or the empty string if the asset cannot be opened
	 * or read.
	 */
	static public String getStringFromAsset(Context context, String file) {
		String str = "";
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(file);
			str = convertStreamToString(is);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
		}
		return str;
	}

	/**
	 * Reads the stream one byte at a time until -1, then decodes all the bytes as UTF-8. A read
	 * error stops the loop, and the bytes read so far are still decoded. The stream is closed
	 * here, so callers cannot read it afterwards.
	 */
	public static String convertStreamToString(InputStream is) {
		String str = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int cnt = -1;
		try {
			while ((cnt = is.read()) != -1) {
				baos.write(cnt);
			}
		} catch (IOException ioe) {
			Log.e(TAG, ioe.getMessage());
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException ioe) {
					Log.e(TAG, ioe.getMessage());
				}
		}

		try {
			str = baos.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (baos != null) {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Tries the decode again only when the first attempt left str null.
		if (str == null && baos != null) {
			try {
				str = baos.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (str == null) {
				str = null;
			}
		}
		return str;
	}

	/**
	 * Stored under "isEulaNeeded" through HostManagerUtils; OnClickButtonNext clears it once the
	 * agreement is accepted.
	 */
	private void setEULANeeded(boolean isEulaNeeded) {
		HostManagerUtils.updatePreferenceBoolean(this, "isEulaNeeded", isEulaNeeded);
	}

	private void setSetupWizardComplete(boolean isSetupWizardComplete) {
		HostManagerUtils.updatePreferenceBoolean(this, "isSetupWizardComplete", isSetupWizardComplete);
	}

    /**
     * Creates the non-cancelable dialog once and reuses it, showing it only if it is hidden;
     * onDestroy dismisses it and drops it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            CharSequence message = getResources().getString(R.string.sw_bt_on_waiting);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * True only when the ro.csc.sales_code system property equals one of the six codes listed; any
     * other value gives false.
     */
    public static boolean isChinaModel() {
        String cscSalesCode = SystemProperties.get("ro.csc.sales_code");
        return ((cscSalesCode != null)
                && ("CHZ".equals(cscSalesCode) ||
                    "CHN".equals(cscSalesCode) ||
                    "CHM".equals(cscSalesCode) ||
                    "CHU".equals(cscSalesCode) ||
                    "CTC".equals(cscSalesCode) ||
                    "CHC".equals(cscSalesCode)));
    }
}
