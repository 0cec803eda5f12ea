/*
 * Shows a safety agreement screen that gates turning on the send help message feature. The
 * fragment inflates a default or China-model layout, and init, run on every onStart, binds the
 * buttons, the checkbox rows and a scrollable disclaimer. Boolean flags mirror the checkboxes, and
 * updateFinishButton enables Next only when checkbox 1 is set, or all three on China models. Next
 * stores acceptance in Settings.System, the host manager preference and SharedPreferences. It then
 * opens the send help message settings or, when no emergency contact exists, a dialog leading to
 * contacts. Cancel stores the refusal and closes the activity.
 */
package com.samsung.android.gear2plugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSettingSafetyArgeement extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = "HMSettingSafetyArgeement";
    /**
     * SharedPreferences file and key that record the outcome: Next stores true, Cancel stores
     * false.
     */
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN =
        "PrefSafetyAgreementsDoNotAgain";
    /**
     * Settings.System keys that Next sets to 1; Cancel leaves them unchanged.
     */
    public static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    public static final String USER_AGREE_TO_USE_LOCATION_SERVICE ="user_agree_to_use_location_service";

    private Activity mContext;
    public HostManagerInterface mHostManagerInterface;
    private CheckBox mCheckBox1 = null;
    /**
     * The mCheckedN flags outlive the views and are what updateFinishButton tests; init copies
     * them back into the newly found checkboxes on each onStart.
     */
    private boolean mChecked1 = false;
    private CheckBox mCheckBox2 = null;
    private boolean mChecked2 = false;
    private CheckBox mCheckBox3 = null;
    private boolean mChecked3 = false;
    private TextView mNextBtn1= null;
    private Button mNextBtn=null;
    private Button mCancelBtn=null;
    private TextView mTextscroll2=null;
    private TextView mTextPrimary = null;
    private RelativeLayout mLocationAgree =null;
    private RelativeLayout mLocationAgree2 =null;
    private RelativeLayout mLocationAgree3 = null;
    private RelativeLayout mNextLayout = null;
    private CustomDialog mEmptyEmergencyContactDialog = null;
    CompoundButton.OnCheckedChangeListener mEULACheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            Log.d(TAG, " mCheckBox onCheckedChanged " + "  isChecked:" + isChecked);
            mChecked1 = isChecked;

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_safety_agreement, container, false);
        // On China models the default layout is inflated and then replaced, and only the China
        // layout is returned; it must contain checkBox2, checkBox3 and their rows, because init
        // looks them up.
        if (Utilities.isChinaModel()) {
            v = inflater.inflate(R.layout.activity_safety_agreement_chn, container, false);
        }
        return v;

    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "<> onCreate !!!!");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        init();
    }
    private void init() {
        mNextBtn1= (TextView) getActivity().findViewById(R.id.nextTextView);
        mNextBtn=(Button) getActivity().findViewById(R.id.buttonright);
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "onBtnNext");
                OnClickButtonNext( v );
            }
        });

        mCancelBtn=(Button) getActivity().findViewById(R.id.buttonleft);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "onBtnCancel");
                OnClickCancelBtn( v );
            }
        });
        // On the first onStart the checkbox fields are still null, so this block does nothing; on
        // later starts it sets Next from the boxes' current state before they are looked up again
        // below.
        if (Utilities.isChinaModel()) {
            if (mCheckBox1 != null && mCheckBox2 != null && mCheckBox3 != null) {
                if (mCheckBox1.isChecked() && mCheckBox2.isChecked() && mCheckBox3.isChecked()) {
                    mNextBtn.setEnabled(true);
                    mNextBtn1.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                    mNextBtn1.setEnabled(false);
                }
            }
        } else {
            if (mCheckBox1 != null) {
                if (mCheckBox1.isChecked()) {
                    mNextBtn.setEnabled(true);
                    mNextBtn1.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                    mNextBtn1.setEnabled(false);
                }
            }
        }
        mCheckBox1 = (CheckBox) getActivity().findViewById(R.id.checkBox1);
        mCheckBox1.setOnCheckedChangeListener(this);
        Log.d(TAG, "INIT!!! mChecked1 : " + mChecked1);
        // Restores the remembered state; because the listener is already attached, a change here
        // runs onCheckedChanged and updateFinishButton.
        mCheckBox1.setChecked(mChecked1);
        mLocationAgree = (RelativeLayout) getActivity().findViewById(R.id.relative_checkbox1);
        mLocationAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "onClickScreenOnPressing");
                OnClickCheckBox( v, 1);
            }
        });
        mNextLayout = (RelativeLayout) getActivity().findViewById(R.id.buttonRightRelative);
        // The larger row around Next forwards taps only while the button is enabled, so it applies
        // the same gate as the button.
        mNextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "onBtnNext");
                if (mNextBtn.isEnabled()) {
                    OnClickButtonNext( v );
                }
            }
        });

        mTextscroll2 = (TextView) getActivity().findViewById(R.id.textView1);
        mTextscroll2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.textView1) {
                    // Stops the parent from intercepting the drag so the disclaimer text can
                    // scroll itself; the hold is released on ACTION_UP, and returning false leaves
                    // normal handling to the text view.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                return false;
            }
        });

        if (Utilities.isChinaModel()) {

            mLocationAgree2 = (RelativeLayout) getActivity().findViewById(R.id.relative_checkbox2);
            mLocationAgree2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "onClickScreenOnPressing");
                    OnClickCheckBox(v, 2);
                }
            });
            mLocationAgree3 = (RelativeLayout) getActivity().findViewById(R.id.relative_checkbox3);
            mLocationAgree3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "onClickScreenOnPressing");
                    OnClickCheckBox(v, 3);
                }
            });
            // Checkboxes 2 and 3 get no change listener, so their flags change only through
            // OnClickCheckBox on their rows.
            mCheckBox2 = (CheckBox) getActivity().findViewById(R.id.checkBox2);
            Log.d(TAG, "INIT!!! mChecked2 : " + mChecked2);
            mCheckBox2.setChecked(mChecked2);
            mCheckBox3 = (CheckBox) getActivity().findViewById(R.id.checkBox3);
            Log.d(TAG, "INIT!!! mChecked3 : " + mChecked3);
            mCheckBox3.setChecked(mChecked3);
            mTextscroll2.setText(getResources().getString(R.string.shm_new_disclaimer_msg_01_chn));

            mTextPrimary = (TextView) getActivity().findViewById(R.id.textView9);
            // Fills the two placeholders of the location agreement text with the send help message
            // string and the primary string.
            String mlocationAgreement = String.format(mContext.getResources().getString(R.string.shm_share_my_location_checkbox_text),
                    mContext.getResources().getString(R.string.setting_send_help_message),
                    mContext.getResources().getString(R.string.primary));
            mTextPrimary.setText(mlocationAgreement);
        }
        // Runs last so the button state reflects every flag once all checkboxes the layout uses
        // have been found.
        updateFinishButton();
    }
    public void OnClickButtonNext( View v )
    {
        // All three stores are written before the contact check, so the agreement is kept even
        // when the empty-contact dialog is shown instead of the next screen.
        Settings.System.putInt(mContext.getContentResolver(),USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
        Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
        HostManagerInterface.getInstance().updatePreference("send_help_pref", String.valueOf(1));

        SharedPreferences settingPref = mContext.getSharedPreferences(
                PREF_SETTING,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingPref.edit();
        editor.putBoolean(PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, true);
        // commit writes synchronously, so the stored flag is in place before the activity may
        // finish below.
        editor.commit();
        
        // Example: with zero emergency contacts the dialog opens and this activity stays. With one
        // or more, HMSecondFragmentActivity is started to host the fragment named by the class
        // extra, and this activity finishes.
        if (HMSettingActivity.queryEmergencyContactSize(mContext) == 0) {
            onClickSendhelpMessageWhenContactEmpty();

        }else{
            Intent intent = new Intent( mContext, HMSecondFragmentActivity.class );
            intent.putExtra("class", HMWearableSettingSendHelpMessage.class.getName());
            startActivity(intent);
            getActivity().finish();
        }
    }
    public void OnClickCheckBox(View v, int i)
    {

        // A row tap toggles the matching checkbox. For box 1 the attached listener then updates
        // mChecked1 and the button; for boxes 2 and 3 the flags and the button are updated here.
        // Any other index does nothing.
        switch (i) {
            case 1:
                if (mCheckBox1.isChecked()) {
                    mCheckBox1.setChecked(false);
                    Log.d(TAG, "OnClickCheckBox CHECK1 : "+ mCheckBox1.isChecked());
                } else {
                    mCheckBox1.setChecked(true);
                }
                break;
            case 2:
                if (mCheckBox2.isChecked()) {
                    mCheckBox2.setChecked(false);
                    mChecked2 = false;
                    Log.d(TAG, "OnClickCheckBox CHECK2 : "+ mCheckBox2.isChecked());
                } else {
                    mCheckBox2.setChecked(true);
                    mChecked2 = true;
                }
                updateFinishButton();
                break;
            case 3:
                if (mCheckBox3.isChecked()) {
                    mCheckBox3.setChecked(false);
                    mChecked3 = false;
                    Log.d(TAG, "OnClickCheckBox CHECK3 : "+ mCheckBox3.isChecked());
                } else {
                    mCheckBox3.setChecked(true);
                    mChecked3 = true;
                }
                updateFinishButton();
                break;
            default:
                break;
        }
    }
    public void OnClickCancelBtn( View v ){
        Log.d(TAG, "OnClickCancel" + " btn");
        // Cancel sends 0 for send_help_pref and stores false, but does not touch the
        // Settings.System keys that Next writes.
        mHostManagerInterface.updatePreference("send_help_pref", String.valueOf(0));


        SharedPreferences settingPref = mContext.getSharedPreferences(
                PREF_SETTING,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingPref.edit();
        editor.putBoolean(PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, false);
        editor.commit();
        getActivity().finish();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.setting_safety);

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "Onchecked________isChecked : "+isChecked);
        if (isChecked) {
            // Only checkBox1 is tracked here; a change from any other view still refreshes the
            // button without altering a flag.
            if(buttonView.getId() == R.id.checkBox1){

                mChecked1 =true;
                Log.d(TAG, "Onchecked!!! true mChecked : "+mChecked1);
            }
        }else{
            if(buttonView.getId() == R.id.checkBox1){
                mChecked1 =false;
                Log.d(TAG, "Onchecked!!! false mChecked : "+mChecked1);
            }
        }
        updateFinishButton();
    }
    private void updateFinishButton() {
        Log.d(TAG, "updateFinishButton");
        // Tests the stored flags, not the views. Example on a China model: flags true, true, false
        // keep Next and its label disabled. The null checks skip everything until init has found
        // the boxes.
        if (Utilities.isChinaModel()) {
            if (mCheckBox1 != null && mCheckBox2 != null && mCheckBox3 != null) {
                if (mChecked1 && mChecked2 && mChecked3) {
                    mNextBtn.setEnabled(true);
                    mNextBtn1.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                    mNextBtn1.setEnabled(false);
                }
            }
        } else {
            if (mCheckBox1 != null) {
                if (mChecked1) {
                    mNextBtn.setEnabled(true);
                    mNextBtn1.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                    mNextBtn1.setEnabled(false);
                }
            }
        }
    }
	public void onClickSendhelpMessageWhenContactEmpty() {
		Log.d(TAG, "onClickSendhelpMessageWhenContactEmpty");
		// A new dialog is built only when none exists or the previous one is no longer showing, so
		// repeated Next taps do not stack dialogs.
		if (mEmptyEmergencyContactDialog == null || !mEmptyEmergencyContactDialog.isShowing()) {
			mEmptyEmergencyContactDialog = new CustomDialog(getActivity(), 3);
			mEmptyEmergencyContactDialog.setTitleText(mContext.getResources().getString(R.string.settings_emergency_contact));
			// Outside touches do not dismiss it; the OK and cancel handlers both dismiss it
			// themselves.
			mEmptyEmergencyContactDialog.setCanceledOnTouchOutside(false);
			
			String tt_send_help = mContext.getResources().getString(R.string.tt_send_help_message);
			Log.d(TAG, "Primary contact Empty : get string" + tt_send_help);
			// The empty-contact message takes the send help message string as its format argument.
			String mNoPrimaryContactDsc = mContext.getResources().getString(R.string.settings_emergency_contact_empty, tt_send_help);
			mEmptyEmergencyContactDialog.setMessageText(mNoPrimaryContactDsc);
			mEmptyEmergencyContactDialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
	                // OK starts the activity for the contacts emergency-message action, then
	                // closes the dialog.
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
}
