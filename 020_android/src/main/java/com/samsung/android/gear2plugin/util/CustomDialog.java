/*
 * Builds one of several popups from a category code passed to the constructor. onCreate picks a
 * layout for that code, fills it from the title and message set earlier, and turns button presses
 * into empty messages on Handlers the caller supplies. Callers set text before show() and can
 * attach handlers any time before the user presses; for the single-select kind, setListAdapter
 * fills the list once onCreate has run. The quick-tutorial kind also resolves the paired device's
 * Bluetooth name through the static name helpers, stores or recalls it in shared preferences, and
 * uses it to choose a layout. dismiss() drops the context and the OK, cancel and check handlers,
 * so each instance serves a single showing.
 */
package com.samsung.android.gear2plugin.util;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainActivity;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.help.HMHelpWebView;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;

/**
 * Each category sets its own content with setContentView after the base onCreate, so what appears
 * is that category's layout and button wiring.
 */
public class CustomDialog extends ProgressDialog {
    /**
     * Static, so this state is shared by every instance. The persisted copy lives in the
     * PrefHMQuick preferences under quickIsChecked and is written only by the tutorial's more and
     * close buttons.
     */
    private static boolean mQuickTutorialIsChecked;
    private static final String PREF_QUICKTUTORIAL_CHECKBOX = "quickIsChecked";
    private static final String TAG = "CustomDialog";
    private static final boolean D = true;

    /**
     * Category codes for the constructor. onCreate switches on them to pick the layout and
     * listeners, and any value it doesn't handle makes the dialog dismiss itself at once.
     */
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;
    public static final int OK_CANCEL = 3;
    public static final int RENAME = 4;
    public static final int BACKUP = 5;
    public static final int RESTORE = 6;
    public static final int SINGLE_SELECT = 7;
    public static final int QUICK_TUTORIAL = 8;
    public static final int OK_CANCEL_CHECK = 9;
    public static final int OK = 10;
    public static final int BACKUP_CONFIRM = 11;

    private int mCategory = 0;
    /**
     * These are the defaults shown if the caller never sets text. onCreate copies them into the
     * views once, so setter calls after creation don't change the visible dialog. For RENAME,
     * mMessage is both the starting text and, after OK, the edited result.
     */
    private String mTitle = "title";
    private String mMessage = "message";
    /**
     * Receivers of the button events. Each is null-checked at click time, so an unset handler
     * makes its button do nothing, and no button press dismisses the dialog by itself.
     */
    private Handler mOkHandler = null;
    private Handler mCancelHandler = null;
    private Handler mSelectHandler = null;
    private Handler mShowCheckHandler = null;
    /**
     * Cached single-select list. Whichever of onCreate or setListAdapter runs first looks it up,
     * and both then reuse it.
     */
    private ListView mListView = null;
    private Context mContext;
    private CheckBox mDoNotShowAgainCB;
    private TextView mDoNotShowAgainTV;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    /**
     * Quick-tutorial data: the device id taken from the main fragment activity and the simplified
     * Bluetooth name resolved from it.
     */
    private String mBTAddress = null;
    private String mDeviceName = null;
    private String mDevice = null;
    private static final String PREF_HMQUICK = "PrefHMQuick";
    public static final int RESTORE_CONFIRM = 12; // confirmation dialog
    public static final int RESTORE_FAIL = 13;  // alert dialog
    public static final int NO_NETWORK_CONNECT = 14;  
    /**
     * Static activity whose getConnectivityStatus decides, in the tutorial's more button, whether
     * to open help or show the no-network dialog.
     */
    private static HMMainActivity mHMMainActivity;

    /*
    Static "no network" dialog shown from the quick tutorial; it is released by no_network_connect.dismiss()
    */
    private static CustomDialog no_network_connect = null;
    /**
     * The apps list kept for the image adapter's getView, which reads each row's name and image
     * file name from it by position.
     */
    ArrayList<MyAppsSetup> appList = null;

    /**
     * Only stores the context and category. Layout and listeners are built later in onCreate, when
     * the dialog is first shown.
     */
    public CustomDialog(Context context, int category) {
        super(context);
        mContext = context;
        mCategory = category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, then the category's layout replaces the content. Every branch
        // that builds a view falls through to the window sizing at the end.
        super.onCreate(savedInstanceState);
        switch (mCategory) {
            // This is a spinner popup with no buttons. It stays up until the caller dismisses it
            // or Home is pressed, because Back only notifies the cancel handler.
            case CONNECT:
                setContentView(R.layout.dialog_connect_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                startConnectUI();
            break;

            // Same spinner behaviour as CONNECT, using the disconnect layout.
            case DISCONNECT:
                setContentView(R.layout.dialog_disconnect_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                startConnectUI();
             break;
            // Both buttons send what = 0, so the caller tells them apart by which handler receives
            // the message, not by its content.
            case OK_CANCEL:
                setContentView(R.layout.dialog_on_cancel_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((Button) this.findViewById(R.id.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
            break;
            case RENAME:
                setContentView(R.layout.dialog_rename_popup);

                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);

                // These are final locals so the anonymous listeners below can reach them.
                final EditText edit = (EditText) this.findViewById(R.id.devicenameedit);
                final Button btn_ok = (Button) this.findViewById(R.id.btn_ok);

                // The current name is preloaded and fully selected, so the first keystroke
                // replaces it.
                edit.setText(mMessage);
                edit.selectAll();
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // OK is enabled only while the field holds text. For example, deleting
                        // every character disables OK and typing one letter enables it again.
                        if (edit.getText().toString().length() == 0) {
                            btn_ok.setEnabled(false);
                        } else {
                            btn_ok.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The edited text is stored in mMessage before signalling, so the OK
                        // handler can read the new name through getMessageText().
                        mMessage = ((EditText) findViewById(R.id.devicenameedit)).getText().toString();
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                // Clearing these flags lets the text field take focus and connect to the soft
                // keyboard. The soft-input mode then opens the keyboard as the dialog appears.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // Backup and restore progress reuse the disconnect layout with its spinner; only the
            // title and message differ.
            case BACKUP:
                setContentView(R.layout.dialog_disconnect_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                startConnectUI();
                break;
            case RESTORE:
                setContentView(R.layout.dialog_disconnect_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                startConnectUI();
                break;
            // The rows here come from setListAdapter, which has to run after this branch has set
            // the layout containing the list.
            case SINGLE_SELECT:
                setContentView(R.layout.dialog_single_select);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // Reuses a list view already found by setListAdapter, if there is one.
                if (mListView == null) {
                    mListView = ((ListView) this.findViewById(R.id.listview_single_select));
                }
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // getChildCount counts only the rows currently on screen, so this clears
                        // the visible radio buttons before checking the tapped one.
                        for (int i = 0 ; i < parent.getChildCount() ; i++) {
                            ((RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                        }

                        ((RadioButton) v.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);

                        if (mSelectHandler != null) {
                            // The tapped position travels as the message's what and arrives 200 ms
                            // after the tap. For example, tapping the third row sends what = 2.
                            mSelectHandler.sendEmptyMessageDelayed(position, 200);
                        }
                    }
                });
                break;
            case QUICK_TUTORIAL:
                // Requires the main fragment activity's instance to exist when the tutorial dialog
                // is created.
                mBTAddress = HMMainFragmentActivity.getInstance().getDeviceId_2();
                Log.d(TAG, "mBTAddress = " + mBTAddress);
                mDeviceName = getSimpleDeviceName(mBTAddress);
                Log.d(TAG, "mDeviceName = " + mDeviceName);

                // A resolved name is saved under KindOfGear in hmOnlineHelpPref, so a later
                // tutorial can still use it when Bluetooth supplies no name.
                if(mDeviceName!=null){
                	Log.d(TAG, "mDeviceName != null " + mDeviceName);
                    SharedPreferences hmOnlineHelpPref = this.getContext().getSharedPreferences("hmOnlineHelpPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = hmOnlineHelpPref.edit(); 
    				editor.putString("KindOfGear", mDeviceName);
    				editor.commit();
                }else{
                	Log.d(TAG, "mDeviceName == null " + mDeviceName);

                	// Fall back to the previously stored device name
                	SharedPreferences hmOnlineHelpPref = this.getContext().getSharedPreferences("hmOnlineHelpPref", Context.MODE_PRIVATE);

                	// If nothing was stored either, mDeviceName stays null and the layout choice
                	// below takes the second variant of its pair.
                	if(hmOnlineHelpPref!=null){
                		mDeviceName = hmOnlineHelpPref.getString("KindOfGear", null);
                	}else{
                		Log.d(TAG, "hmOnlineHelpPref == null ");
                	}
                }

                // Two tests pick one of four layouts: first the region check, then whether the
                // name equals one of the three listed name strings. A null or unlisted name takes
                // the second layout of each pair.
                if(HostManagerUtils.isAustraliaModel()){
                	if ("Gear 2".equals(mDeviceName)
                            || "Gear 2 Neo".equals(mDeviceName)
                            || "Gear 2 Solo".equals(mDeviceName))
                		setContentView(R.layout.dialog_quick_tutorial_australia);
                	else
                		setContentView(R.layout.dialog_quick_tutorial_australia_gear1);
                }else{
                		if ("Gear 2".equals(mDeviceName)
                            || "Gear 2 Neo".equals(mDeviceName)
                            || "Gear 2 Solo".equals(mDeviceName))
                    		setContentView(R.layout.dialog_quick_tutorial);
                    	else
                    		setContentView(R.layout.dialog_quick_tutorial_gear1);
                }
                // When the phone language code is "iw", the three tutorial text views are
                // right-aligned.
                if(HMMainActivity.phoneLng.equals("iw")){
                	tv1 = (TextView) this.findViewById(R.id.tv_going_back);
                	tv1.setGravity(Gravity.RIGHT);
                	tv2 = (TextView) this.findViewById(R.id.tv_swipe_downwards);
                	tv2.setGravity(Gravity.RIGHT);
                	tv3 = (TextView) this.findViewById(R.id.tv_double_tab);
                	tv3.setGravity(Gravity.RIGHT);
                }

                // The title format's placeholder is filled with a fixed literal, not with the
                // resolved device name.
                String title = String.format(mContext.getResources().getString(R.string.quick_tutorial_noti_title),
                        "Gear");
                ((TextView) this.findViewById(R.id.textView1)).setText(title);
                // more (dialog_quick_tutorial hides its buttons for the dialogs that bring their own)
                this.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                this.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
                ((Button) this.findViewById(R.id.btn_more)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The checkbox state is saved first, so it is kept whether or not help can
                        // be opened. The button then opens help or the no-network dialog, and
                        // finally signals OK.
                        Log.d(TAG, "QuickTotutial :: Touch more button");
                        SharedPreferences hmHelpPref = getContext().getSharedPreferences(PREF_HMQUICK,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = hmHelpPref.edit();
                        // mDoNotShowAgainCB is assigned further down in this branch. It is read
                        // here only when the button is clicked, after onCreate has finished, so
                        // that order works.
                        mQuickTutorialIsChecked = mDoNotShowAgainCB.isChecked();
                        editor.putBoolean(PREF_QUICKTUTORIAL_CHECKBOX, mQuickTutorialIsChecked);
                        // commit() writes synchronously, so the stored flag is already saved when
                        // the OK message is handled.
                        editor.commit();
                        // open the online help, or tell the user there is no network
                        if(mHMMainActivity.getConnectivityStatus(mContext))
                            HMMainFragmentActivity.getInstance().addSecondFragment(HMHelpWebView.class);
                        else{
                            // Kept in the static field so that its OK handler, created before
                            // show(), can reach the dialog and dismiss it. A second tap replaces
                            // the field with the newer dialog.
                            no_network_connect = new CustomDialog(mContext, NO_NETWORK_CONNECT);
                            no_network_connect.setOkHandler(new Handler(){
                                @Override
                                public void handleMessage(Message message) {
                                    no_network_connect.dismiss();
                                }
                            });
                            no_network_connect.show();
                        }

                        // OK is signalled whether help or the no-network dialog opened, so the
                        // caller can close the tutorial either way.
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                // close
                ((Button) this.findViewById(R.id.btn_close)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Performs the same save as the more button but opens nothing.
                        Log.d(TAG, "QuickTotutial :: Touch close button");
                        SharedPreferences hmHelpPref = getContext().getSharedPreferences(PREF_HMQUICK,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = hmHelpPref.edit();
                        mQuickTutorialIsChecked = mDoNotShowAgainCB.isChecked();
                        editor.putBoolean(PREF_QUICKTUTORIAL_CHECKBOX, mQuickTutorialIsChecked);
                        editor.commit();
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                //("Do not show this notification again" in) Checkbox and TextView for same purpose
                mDoNotShowAgainCB = (CheckBox) this.findViewById(R.id.checkBoxdoNotShowAgain);

                // A CheckBox toggles itself when clicked, so this listener only reads the new
                // state and swaps the drawable to match.
                mDoNotShowAgainCB.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mQuickTutorialIsChecked = mDoNotShowAgainCB.isChecked();

                        if (!mQuickTutorialIsChecked) {
                            mDoNotShowAgainCB.setButtonDrawable(R.drawable.manager_btn_check_off);
                        } else {
                            mDoNotShowAgainCB.setButtonDrawable(R.drawable.manager_btn_check_on);
                        }
                    }
                });

                mDoNotShowAgainTV = (TextView) this.findViewById(R.id.textdoNotShowAgain);
                // Tapping the label toggles the box by hand. It reads the state before changing
                // it, so a checked box becomes unchecked and the reverse, each with its matching
                // drawable.
                mDoNotShowAgainTV.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mQuickTutorialIsChecked = mDoNotShowAgainCB.isChecked();
                        Log.d(TAG, "clickTV");
                        if (!mQuickTutorialIsChecked) {
                            Log.d(TAG, "clickTV1");
                            mDoNotShowAgainCB.setButtonDrawable(R.drawable.manager_btn_check_on);
                            mDoNotShowAgainCB.setChecked(true);
                        } else {
                            Log.d(TAG, "clickTV2");
                            mDoNotShowAgainCB.setButtonDrawable(R.drawable.manager_btn_check_off);
                            mDoNotShowAgainCB.setChecked(false);
                        }
                    }
                });
                break;
            case OK_CANCEL_CHECK:
                setContentView(R.layout.dialog_ok_cancel_check_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);

                final LinearLayout checkBoxLayout = (LinearLayout) this.findViewById(R.id.show_again_check_Linear);
                final CheckBox checkBox = (CheckBox) this.findViewById(R.id.show_again_CheckBox);

                // Tapping anywhere in the row toggles the box. The check handler receives what = 0
                // when the box becomes checked and 1 when it becomes unchecked. With no check
                // handler, the row does nothing and the box keeps its state.
                checkBoxLayout.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowCheckHandler != null) {
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                mShowCheckHandler.sendEmptyMessage(1);
                            } else {
                                checkBox.setChecked(true);
                                mShowCheckHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                // cancel
                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                // OK
                ((Button) this.findViewById(R.id.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
            // A single-button alert built from the OK/cancel layout with the cancel button
            // removed.
            case OK:
                setContentView(R.layout.dialog_on_cancel_popup);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                ((Button) this.findViewById(R.id.btn_cancel)).setVisibility(View.GONE);
                ((Button) this.findViewById(R.id.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
            break;
            // Backup and restore confirmations are wired like OK_CANCEL and differ only in their
            // layouts.
            case BACKUP_CONFIRM:
                setContentView(R.layout.dialog_on_backup_confirm);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((Button) this.findViewById(R.id.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case RESTORE_CONFIRM:
                setContentView(R.layout.dialog_on_restore_confirm);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((Button) this.findViewById(R.id.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case RESTORE_FAIL:
                // Reuses the restore-confirm layout with the OK button relabelled to the try-again
                // string. OK still sends what = 0 to the OK handler.
                setContentView(R.layout.dialog_on_restore_confirm);
                ((TextView) this.findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) this.findViewById(R.id.textView2)).setText(mMessage);
                ((Button) this.findViewById(R.id.btn_cancel)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((Button) this.findViewById(R.id.btn_ok)).setText(R.string.restore_try_again);
                ((Button) this.findViewById(R.id.btn_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            // Both layouts expose the same OK button id. Either way, OK only notifies the OK
            // handler, so closing the dialog is left to that handler.
            case NO_NETWORK_CONNECT:
                // China models use a different layout
                if(com.samsung.android.gear2plugin.settings.Utilities.isChinaModel()){
                    setContentView(R.layout.dialog_no_network_connection_for_china);
                    ((Button) this.findViewById(R.id.btn_no_network_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mOkHandler != null) {
                                mOkHandler.sendEmptyMessage(0);
                            }
                        }
                    });
                }else{
                    setContentView(R.layout.dialog_no_network_connection);
                    ((Button) this.findViewById(R.id.btn_no_network_ok)).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mOkHandler != null) {
                                mOkHandler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
                break;
            // Unknown category: the dialog closes, and the return skips the window sizing below.
            default:
                dismiss();
                return;
        }
        // Width comes from calcPopupWidth and height follows the content. This runs after
        // setContentView, so it applies to the finished window.
        getWindow().setLayout(calcPopupWidth() , ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int convertDipToPixels(float dips) {
        return (int) (mContext.getResources().getDisplayMetrics().density * dips + 0.5f);
    }

    /**
     * Takes 95% of the screen width, capped at 570 dp. For example, a 1080 px screen at density 3
     * gives 1026 px, under the 1710 px cap, so the width is 1026. A 2560 px screen at density 2
     * gives 2432, above 1140, so the width is 1140.
     */
    private int calcPopupWidth() {
        int nWidth = (int) (mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.95);

        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    /**
     * Must be called before show(), because onCreate copies mTitle into the view only once.
     */
    public void setTitleText(String title) {
        mTitle = title;
    }

    /**
     * Resolves the string resource at once, so it needs the context that dismiss() clears.
     */
    public void setTitleText(int id) {
        mTitle = mContext.getResources().getString(id);
    }

    public void setMessageText(String message) {
        mMessage = message;
    }

    /**
     * After a RENAME confirmation this returns the text the user typed; otherwise it returns the
     * message the caller set.
     */
    public String getMessageText() {
        return mMessage;
    }

    /**
     * Handlers are read at click time, so they can be set before or after show().
     */
    public void setOkHandler(Handler ok) {
        mOkHandler = ok;
    }

    /**
     * Besides the cancel button's what = 0, this handler also receives what = -1 when Back is
     * pressed.
     */
    public void setCancelHandler(Handler cancel) {
        mCancelHandler = cancel;
    }

    public void setSingleSelectHandler(Handler handler) {
        mSelectHandler = handler;
    }

    public void setShowCheckHandler(Handler check) {
        mShowCheckHandler = check;
    }

    /**
     * Binds plain strings to radio rows with row selectNum preselected. It needs the list from the
     * single-select layout, so call it after show() has run onCreate.
     */
    public void setListAdapter(final String[] items, final int selectNum) {
        if (mListView == null) {
            mListView = (ListView) this.findViewById(R.id.listview_single_select);
        }

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_single_select,
                R.id.single_select_item_title, items) {
            // Rows are recycled, so every bind sets the radio button explicitly from selectNum
            // instead of keeping an earlier row's state.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == selectNum) {
                    ((RadioButton) v.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) v.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }
                return v;
            }
        });

        // More than nine rows fixes the list at 435 dp so it scrolls. For example, ten items at
        // density 2 give 435 × 2 + 0.5 = 870 px. Nine or fewer rows keep the layout's own height.
        if (items.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int) (435 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        // Scrolls the list so the preselected row sits at the top.
        mListView.setSelectionFromTop(selectNum, 0);
    }

    /**
     * Works like the string version, but each row also shows an app icon and takes its name from
     * MyAppsSetup.
     */
    public void setListAdapter(final ArrayList<MyAppsSetup> myAppsList, final int selectNum) {
        if (mListView == null) {
            mListView = (ListView) this.findViewById(R.id.listview_single_select);
        }
        appList = myAppsList;

        mListView.setAdapter(new ArrayAdapter<MyAppsSetup>(mContext, R.layout.item_image_single_select,
                R.id.single_select_item_title, myAppsList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                // ArrayAdapter first binds the item's toString() text. This block adds the icon
                // and then overwrites the title with getName().
                if (appList != null) {
                    FrameLayout iconFrame = (FrameLayout) v.findViewById(R.id.App_icon);
                    iconFrame.setBackgroundResource(R.drawable.b2_apps_icon_bg);                    
                    // Rows whose name equals the recent-apps or none string get no icon frame;
                    // every other row loads an icon.
                    String recentName = mContext.getString(R.string.common_recent_apps);
                    String appName = mContext.getString(R.string.common_none);
                    if (recentName.equals(appList.get(position).getName())
                            || appName.equals(appList.get(position).getName())) {
                        iconFrame.setVisibility(View.GONE);
                    } else {
                        Drawable drawble = null;
                        String imgFileName = appList.get(position).getImageName();
                        // Image bytes come from HostManagerInterface by the item's image file
                        // name. A null result leaves the icon view unchanged.
                        byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(imgFileName);
                        if (imgData != null) {
                            drawble = getDrawableFromBytearray(mContext, imgData);
                        }
                        if (drawble != null) {
                            ((ImageView) v.findViewById(R.id.WatchApp_icon)).setImageDrawable(drawble);
                        }
                        // Shown again explicitly, because a recycled view may last have been
                        // hidden for a recent-apps or none row.
                        iconFrame.setVisibility(View.VISIBLE);
                    }
                    ((TextView) v.findViewById(R.id.single_select_item_title)).setText(appList.get(position)
                            .getName());
                }
                if (position == selectNum) {
                    ((RadioButton) v.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) v.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }
                return v;
            }
        });

        if (myAppsList.size() > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int) (435 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        mListView.setSelectionFromTop(selectNum, 0);
    }

    /**
     * Starts an endlessly restarting rotation on imageView2 when the layout has that view. Layouts
     * without it are skipped by the null check.
     */
    private void startConnectUI() {
        Log.d(TAG, "startConnectUI");

        ImageView tweenRotate = (ImageView) findViewById(R.id.imageView2);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

        if (tweenRotate != null && animation != null) {
            // fillAfter keeps the final frame's rotation after each run ends.
            animation.setFillAfter(true);
            animation.setRepeatMode(Animation.RESTART);
            tweenRotate.startAnimation(animation);
            animation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Drops the context and the OK, cancel and check handlers before closing. After this no button
     * can reach the caller, and methods that use mContext can't be used on this instance.
     */
    @Override
    public void dismiss() {
        mContext = null;
        mOkHandler = null;
        mCancelHandler = null;
        mShowCheckHandler = null;
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A Home key-down dismisses the dialog. The event still goes on to the base class, and
        // every other key passes through untouched.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
                Log.d(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces the default handling, so Back never closes the dialog. It only sends what = -1 to
     * the cancel handler, which lets callers tell Back from the cancel button's what = 0. With no
     * cancel handler, Back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (mCancelHandler != null) {
            mCancelHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Decodes the whole byte array into a Bitmap and wraps it with the context's resources, so
     * display density is taken into account.
     */
    private Drawable getDrawableFromBytearray(Context context, byte[] imgData) {
        Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bm);
        Drawable drawable = (Drawable) bitmapDrawable;
        return drawable;
    }

    /**
     * Returns null when there is no adapter or it is turned off. Otherwise it looks up the remote
     * device by address. A malformed address throws IllegalArgumentException, which is caught and
     * leaves the placeholder "Bluetooth". The name found, which may be null, is then shortened by
     * getSimpleBTName.
     */
    public static String getBTName(String BTAddress) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String btName;

        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                btName = "Bluetooth";
                try {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(BTAddress);
                    btName = device.getName();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                }

                Log.d(TAG, "getBTName = " + btName);
                btName = getSimpleBTName(btName);
            } else {
                Log.d(TAG, "mBluetoothAdapter is disable ");
                btName = null;
            }

        } else {
            Log.d(TAG, "mBluetoothAdapter is null ");
            btName = null;
        }
        return btName;
    }


    /**
     * Cuts the name at the first "(" and also drops the character just before it. For example,
     * "Watch (1A2B)" has "(" at index 6 and becomes "Watch". A "(" at index 0 gives an empty
     * string. Null, and names without "(", are returned unchanged.
     */
    public static String getSimpleBTName(String BTName) {
        int lastPosition = -1;

        if (BTName == null ) {
            BTName = null;
        } else {
            Log.d(TAG, "getSimpleBTName BTName = " + BTName);
            lastPosition = BTName.indexOf("(");
            if( lastPosition != -1){
                String simpleName = BTName.substring(0, Math.max(0, lastPosition-1));
                Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
                BTName = simpleName;
            }
        }
        return BTName;
    }


    /**
     * The fallback is used whenever getBTName yields null: no adapter, adapter off, or no remote
     * name.
     */
    private String getSimpleDeviceName(String BTAddress) {
        String btSimpleName = getBTName(BTAddress);   //API call to get the BT Name from the device ID

        // Fall back to the name reported by the local adapter
        if (btSimpleName == null) {
            Log.d(TAG, "getSimpleDeviceName :: we got btSimpleName as null, let's get from already created Adapter");
            String secondBTname = getBTNameFromUHMdapter(BTAddress);
            Log.d(TAG, "getSimpleDeviceName :: secondBTname = "+ secondBTname);
            btSimpleName = getSimpleBTName(secondBTname);
            Log.d(TAG, "getSimpleDeviceName :: btSimpleName 22 = "+ btSimpleName);
        }
        return btSimpleName;
    }
  
    /**
     * Returns the local adapter's own name only when BTAddress equals that adapter's address. Any
     * other address, a null address or a missing adapter gives null.
     */
    public String getBTNameFromUHMdapter(String BTAddress) {
        BluetoothAdapter mBluetoothAdapter = null;
        String name = null;

        if (BTAddress != null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && BTAddress.equals(mBluetoothAdapter.getAddress())) {
                Log.d(TAG, "getBTNameFromUHMdapter :: mPairedDevicesArrayAdapter.item.getName() = " + mBluetoothAdapter.getName());
                name = mBluetoothAdapter.getName();
            } else if ((mBluetoothAdapter != null && BTAddress.equals(mBluetoothAdapter.getAddress()))) {
                Log.d(TAG, "getBTNameFromUHMdapter :: mNewDevicesArrayAdapter.item.getName() = " + mBluetoothAdapter.getName());
                name = mBluetoothAdapter.getName();
            }
 
        }
        return name;  
    }



}
