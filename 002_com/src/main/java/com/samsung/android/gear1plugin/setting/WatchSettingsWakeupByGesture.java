/*
 * Shows and edits a watch's wake-up-by-gesture setting: one on/off switch in the action bar, plus
 * a choice of what the screen shows when it wakes. The switch state lives in the wakeupbygesture
 * element of settings_result.xml in the app's files directory. The screen-on choice is the int
 * WHEN_SCREEN_ON in the private "wakeupPref" SharedPreferences, where 0 means the clock and 1
 * means the previous screen. onStart reads both stores into the views and registers this fragment
 * with the backend service. Each user change is pushed to that service as "on", "on1" or "off",
 * unless the isFromGear flag is set, and then written back to the stores. Backend callbacks pass
 * through wakeupHandler so that both stores are re-read into the views.
 */
package com.samsung.android.gear1plugin.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Gets switch changes through onCheckedChanged and backend results through
 * onSetSmartWakeupReiceived. onDestroy nulls most view fields, so code that runs later, such as
 * the delayed Runnable, must check for null.
 */
public class WatchSettingsWakeupByGesture extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
ManagerProviderService.setWakeupReiceiver {
    /**
     * Message code that wakeupHandler reacts to. Any other what value is ignored.
     */
    private static final int UPDATE_WAKEUPGESTURE = 1;
    private static String TAG = "WatchSettingsWakeupByGesture";
    private Activity mContext;
    private View mRootView;
    private View mCustomView = null;
    private Switch mSettingSwitch = null;
    private TextView mScreenOnText = null;
    private TextView mScreenOnTitle = null;
    private LinearLayout mLinear = null;
    /**
     * Right margin, in pixels, that onCreateView puts on the custom title-bar view holding the
     * switch.
     */
    private static int RIGHT_MARGIN = 10;
    private Button mButton = null;
    private TextView mHeader;
    private View mDivider = null;
    private View mDivider1 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the host activity. All preference, file and dialog work below goes through this
        // reference, and onStart fills it again if it is null.
        mContext=getActivity();
        mRootView = inflater.inflate(R.layout.activity_watchsettings_wakeup_by_gesture, container, false);
        // Publishes this fragment as the one on top in the static field of GMSecondLevelActivity.
        GMSecondLevelActivity.fragmentOnTop = this;
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setTitle(R.string.setting_wake_up);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP
                |ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        ActionBar.LayoutParams lp = (ActionBar.LayoutParams)mCustomView.getLayoutParams();
        lp.rightMargin = RIGHT_MARGIN;
        // Clears only the relative horizontal gravity bits and then sets END, so vertical gravity
        // survives. For example, CENTER_VERTICAL|START becomes CENTER_VERTICAL|END.
        lp.gravity = (lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) |Gravity.END;
        actionBar.setCustomView(mCustomView, lp);

        TextView textView1 = (TextView) mRootView.findViewById(R.id.wakeup_desc1);
        // Fills the string's format argument with the number 3.
        textView1.setText(getResources().getString(R.string.setting_wakeupgesture,3));

        mLinear = (LinearLayout) mRootView.findViewById(R.id.WatchSettingWakeupSubLinear);
        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickScreenOnPressing(v);
            }
        });

        mDivider = mRootView.findViewById(R.id.wakeup_divider);
        mDivider1 = mRootView.findViewById(R.id.wakeup_divider1);

        // Starting switch state comes from the static flag that doBackPressed writes. If
        // settings_result.xml exists, loadSetting in onStart replaces it with the stored value.
        boolean IsCheck = GMSecondLevelActivity.mIsWakeupbygestureChecked;
        Log.d("TAG", "WatchSettingsWakeupByGesture OnCreate IsCheck=" + IsCheck);

        ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.setting_scroll_view);
        // NoSuchMethodError is caught separately, so a platform without the edge-glow method only
        // logs and the view is still returned.
        try {
            if (scrollView != null) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }
        mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);
        mSettingSwitch.setChecked(IsCheck);
        mScreenOnText = (TextView) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnText);
        mScreenOnTitle = (TextView) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnTitle);
        mButton = (Button) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnBtn);
        // The listener is attached only after setChecked above. Otherwise the initial setChecked
        // would run onCheckedChanged, which sends a command to the backend and rewrites the XML
        // file.
        mSettingSwitch.setOnCheckedChangeListener(this);

        if (Utilities.isTablet()) {
            mHeader = (TextView) mRootView.findViewById(R.id.header_category);
            // The breadcrumb reads "Settings > Wake up". Only the second part is coloured, and &gt
            // renders as ">".
            String coloredString = getResources().getString(R.string.menu_settings) + "<font color='#1d4d74'> &gt " +
                    getResources().getString(R.string.setting_wake_up) + "</font>";
            mHeader.setText(Html.fromHtml(coloredString));
        }
        return mRootView;
    }

    /**
     * Returns the constant 1, so the motion check in onCheckedChanged always passes.
     */
    private int getMotionValue(){

        return 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Marks the screen as second depth before super.onStart runs.
        setSecondDepth(true);
        super.onStart();

        if( mContext == null ) mContext = getActivity();
        // Order: the subtitle is read from preferences first, then loadSetting sets the switch and
        // row styling, and only then is the fragment registered for backend callbacks.
        // isSupportOption runs last and may hide the row and reset WHEN_SCREEN_ON to 0.
        setSubText();
        loadSetting();
        BManagerConnectionService.mBackendService.registerSetWakeupReiceiver(this);

        isSupportOption();
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * destroyed fragment alive. A cleared reference makes the message a no-op.
     */
    public static class wakeupHandler extends Handler{
        private WeakReference<WatchSettingsWakeupByGesture> mActivity;

        public wakeupHandler(WatchSettingsWakeupByGesture activity){
            mActivity = new WeakReference<WatchSettingsWakeupByGesture>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            WatchSettingsWakeupByGesture activity = mActivity.get();
            Log.d(TAG,  "wakeupHandler msg.what="+msg.what);
            if(activity != null) {
                switch(msg.what){
                case UPDATE_WAKEUPGESTURE:
                    // Refreshes the subtitle from preferences and the switch from the XML file, in
                    // the same order onStart uses.
                    activity.setSubText();
                    activity.loadSetting();
                    break;
                default:
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created with the default Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment. Callbacks from other threads are handed to that thread through
     * it.
     */
    private wakeupHandler mHandler = new wakeupHandler(this);

    @Override
    public void onSetSmartWakeupReiceived(String result){
        Log.d(TAG, "onSetSmartWakeupReiceived : " + result);
        Message msg = Message.obtain();
        msg.what = UPDATE_WAKEUPGESTURE;
        mHandler.sendMessage(msg);
    }

    /**
     * Looks the text view up again instead of trusting the cached field, then maps WHEN_SCREEN_ON
     * to text: 0, or no stored value, shows the clock label, and any other value shows the
     * previous-screen label.
     */
    public void setSubText(){

        mScreenOnText = (TextView) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnText);
        SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", Activity.MODE_PRIVATE);
        int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0);

        if(forLog == 0){
            mScreenOnText.setText(getString(R.string.setting_wakeupgesture_clock));
        }else{
            mScreenOnText.setText(getString(R.string.setting_wakeupgesture_previous));
        }
    }

    /**
     * Opens a single-choice dialog for the screen-on option. Index 0 is the clock and index 1 is
     * the previous screen, matching the WHEN_SCREEN_ON values.
     */
    public void onClickScreenOnPressing(View view){
        AlertDialog.Builder mDoublePowerKeyAB = new AlertDialog.Builder(mContext);
        mDoublePowerKeyAB.setTitle(R.string.setting_wakeupgesture_screen_on);

        String[] wakeupList = new String[2];
        wakeupList[0]=getString(R.string.setting_wakeupgesture_clock);
        wakeupList[1]=getString(R.string.setting_wakeupgesture_previous);

        SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", Activity.MODE_PRIVATE);
        int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0);
        Log.d(TAG, "WHEN_SCREEN_ON = "+forLog);
        // The stored value is used as the preselected index, so 1 shows "previous" as checked when
        // the dialog opens.
        mDoublePowerKeyAB.setSingleChoiceItems(
                wakeupList, forLog,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        ListView lw = ((AlertDialog) dialog)
                                .getListView();
                        // Reads the checked row from the list rather than using whichButton. For a
                        // single-choice list both hold the tapped item's index.
                        int selectedIdx = lw
                                .getCheckedItemPosition();
                        boolean isFromGear = BManagerConnectionService.isFromGear;
                        // For each choice: write the index with commit (synchronous), send "on"
                        // for 0 or "on1" for 1 to the backend when it exists and isFromGear is
                        // false, then update the subtitle. The stored value changes even when
                        // nothing is sent.
                        if(selectedIdx == 0){
                            SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor wakeupEditor = wakeupPref.edit();
                            wakeupEditor.putInt("WHEN_SCREEN_ON", 0);
                            wakeupEditor.commit();
                            if(BManagerConnectionService.mBackendService != null){
                                if(!isFromGear){
                                    BManagerConnectionService.mBackendService.updateWakeupByGesture("on");
                                }else{
                                    Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                                }
                            }
                            mScreenOnText.setText(getString(R.string.setting_wakeupgesture_clock));
                        }
                        if(selectedIdx == 1){
                            SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor wakeupEditor = wakeupPref.edit();

                            wakeupEditor.putInt("WHEN_SCREEN_ON", 1);
                            wakeupEditor.commit();
                            if(BManagerConnectionService.mBackendService != null){
                                if(!isFromGear){
                                    BManagerConnectionService.mBackendService.updateWakeupByGesture("on1");
                                }else{
                                    Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                                }
                            }
                            mScreenOnText.setText(getString(R.string.setting_wakeupgesture_previous));
                        }
                        // Tapping an item dismisses the dialog at once, so the choice takes effect
                        // without a confirm button.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bnr_canel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // Cancel changes nothing. It only re-reads and logs the stored
                                // value.
                                SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref",Activity.MODE_PRIVATE);
                                int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0);
                                Log.d(TAG, "WHEN_SCREEN_ON = "+forLog);
                            }
                        });
        mDoublePowerKeyAB.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
            Log.d(TAG,"onOptionsItemSelected home");
            // The action-bar Up arrow behaves like the Back key.
            mContext.onBackPressed();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the switch state to the settings activity by calling its onActivityResult directly
     * with request code 1025 and the extra "return_isWakeupbygestureChecked". It also stores the
     * state in the static flag that onCreateView reads the next time. The switch is looked up
     * again if the field was cleared.
     */
    public void doBackPressed() {
        if (null==mSettingSwitch)
        {
            mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);
        }

        Intent intent = new Intent();
        intent.putExtra("return_isWakeupbygestureChecked", mSettingSwitch.isChecked());
        Log.d(TAG,"doBackPressed::"+mSettingSwitch.isChecked());
        GMSecondLevelActivity.mIsWakeupbygestureChecked=mSettingSwitch.isChecked();
        WatchSettingsActivity.getWatchSettingActivity().onActivityResult(1025, Activity.RESULT_OK, intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( mContext != null ) {
            // Recycles the activity's whole view tree and asks for garbage collection before
            // dropping the backend callback.
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();
            // Unregisters by passing null, so later backend results no longer reach this
            // fragment's handler.
            BManagerConnectionService.mBackendService.registerSetWakeupReiceiver(null);
            mDivider = null;
            mDivider1 = null;
            mLinear = null;
            mCustomView = null;
            mSettingSwitch = null;
            mScreenOnText = null;
            mScreenOnTitle = null;
            mButton = null;
        }
    }


    /**
     * Writes the switch state into settings_result.xml. If the file is missing, makeSettings
     * creates a complete default document instead. Otherwise the existing document is parsed, only
     * the wakeupbygesture text is replaced, and the whole document is written back, indented, in
     * UTF-8.
     */
    private void saveSetting(){
        InputStream stream = null;
        try {
            Log.d(TAG, "WatchSettingsWakeupByGesture : saveSetting()");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            String xmlFileName = "settings_result.xml";
            File loadfile = mContext.getFileStreamPath(xmlFileName);
            if(!loadfile.exists()){
                makeSettings();
            }else{
                stream = new BufferedInputStream(new FileInputStream(loadfile));
                builder = factory.newDocumentBuilder();
                Document document = builder.parse(stream, null);
                String mWakeup = Boolean.toString(mSettingSwitch.isChecked());
                // Uses the first wakeupbygesture element. If none exists, item(0) is null, and the
                // NullPointerException is caught by the generic clause below before anything is
                // written.
                Node sItem = document.getElementsByTagName("wakeupbygesture").item(0);
                sItem.setTextContent(mWakeup);
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(document);
                String tmpstr = mContext.getFilesDir().getAbsolutePath();
                String filePath = "settings_result.xml";
                // Builds the same path that getFileStreamPath gave above, inside the app's files
                // directory, so the read and the write go to one file.
                File file = new File(tmpstr + "/" +filePath);
                StreamResult result = new StreamResult(new FileOutputStream(file));
                transformer.transform(source, result);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the try block whatever its outcome, so backupList sees the file even if this
        // save failed.
        Utilities.backupList(mContext, "settings_result.xml");
    }
    /**
     * Builds a fresh settings_result.xml with a root element and one child for each watch setting.
     * Only wakeupbygesture takes a live value, the switch state. Every other child gets a fixed
     * default. Any failure is only printed, so the file may not exist afterwards.
     */
    private void makeSettings(){
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);

            //Smart Relay is disabled
            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent("false");

            //Wakeup by gesture
            String mWakeup = Boolean.toString(mSettingSwitch.isChecked());
            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent(mWakeup);

            //Safety
            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true");

            //Always show Clock
            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false");

            //Power key double pressing
            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            // Default for the double press of the power key is a fixed activity class name.
            mPD.setTextContent("com.samsung.bvoice.BVoiceActivity");

            //Music Controller
            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true");

            //Clock color
            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");

            //Recent contacts
            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            mContacts.setTextContent("true");

            //Recent logs
            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            mLogs.setTextContent("true");

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String tmpstr = mContext.getFilesDir().getAbsolutePath();
            String filePath = "settings_result.xml";
            File file = new File(tmpstr + "/" +filePath);
            StreamResult result = new StreamResult(new FileOutputStream(file));
            transformer.transform(source, result);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the screen-on row and both dividers only when the system setting db_motion_support is
     * exactly 1. A missing setting counts as 0 and hides them.
     */
    private void isSupportOption(){

        int forLog = Settings.System.getInt(mContext.getContentResolver(), "db_motion_support", 0);

        Log.d(TAG, "db_motion_support : " + forLog);
        if(forLog == 1){
            mLinear.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mDivider1.setVisibility(View.VISIBLE);
        } else {
            mLinear.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);

            // Without motion support only the clock option is allowed
            SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor wakeupEditor = wakeupPref.edit();
            // The preference is written only when it holds 1. A stored 0, or any other value, is
            // left as it is.
            int checkOption = wakeupPref.getInt("WHEN_SCREEN_ON", 0);
            if(checkOption == 1){
                wakeupEditor.putInt("WHEN_SCREEN_ON", 0);
                wakeupEditor.commit();
            }
        }
    }

    /**
     * Sets the switch and the screen-on row from the XML file. The listener is removed for the
     * duration so that setChecked does not trigger onCheckedChanged, which would send a command
     * and save the file again.
     */
    private void loadSetting(){
        mSettingSwitch.setOnCheckedChangeListener(null);

        String xmlFileName = "settings_result.xml";
        InputStream stream = null;
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        // Without the file, the switch keeps its current state and the row styling is left alone.
        if(loadfile.exists()){
            try {
                stream = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                Document document = builder.parse(stream, null);
                Node sWGItem = document.getElementsByTagName("wakeupbygesture").item(0); //wakeupbygesture
                Element mWGElement = (Element) sWGItem;
                String mWGSwitch = mWGElement.getTextContent();
                // Boolean.parseBoolean returns true only for "true", ignoring case, so any other
                // text turns the switch off.
                mSettingSwitch.setChecked(Boolean.parseBoolean(mWGSwitch));
                // Enabled state: the row is clickable and uses accent colours (one fixed pair for
                // phone, another for tablet), and the button is enabled. Disabled state: the row
                // is not clickable, the texts are grey and the button is disabled.
                if (mSettingSwitch.isChecked() == true) {
                    mLinear.setEnabled(true);
                    mLinear.setFocusable(true);
                    mLinear.setClickable(true);
                if (!Utilities.isTablet()) {
                    mScreenOnText.setTextColor(Color.parseColor("#c2a069"));
                    mScreenOnTitle.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mScreenOnText.setTextColor(Color.parseColor("#064b81"));
                    mScreenOnTitle.setTextColor(Color.parseColor("#000000"));
                }
                mButton.setEnabled(true);
                } else {
                    mLinear.setEnabled(false);
                    mLinear.setFocusable(false);
                    mLinear.setClickable(false);
                    mScreenOnText.setTextColor(Color.GRAY);
                    mScreenOnTitle.setTextColor(Color.GRAY);
                    mButton.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG,"exception has occur!!!");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.d(TAG,"XML file Close FAIL!!!");
                    }
                }
            }
        }

        mSettingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isFromGear is read once. When it is set, no command is sent to the backend, but the UI
        // and the file are still updated.
        boolean isFromGear = BManagerConnectionService.isFromGear;
        Log.d(TAG, "is from gear. " + isFromGear);
        String s = null;
        SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref",Activity.MODE_PRIVATE);
        int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0);
        // Turns the stored screen-on choice into the command sent on enable: 0 gives "on" and 1
        // gives "on1". Any other stored value leaves s null.
        if(forLog == 0){
            s = "on";
        }else if(forLog == 1){
            s = "on1";
        }
        if(isChecked){
            if(getMotionValue() == 1){
                if(BManagerConnectionService.mBackendService != null){
                    if(!isFromGear){
                        // Inside the isChecked branch the ternary always picks s, so "off" is
                        // never sent from here.
                        BManagerConnectionService.mBackendService.updateWakeupByGesture((isChecked)? s : "off");
                    }else{
                        Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                    }
                }
            }
            // The switch is disabled and a Runnable re-enables it 1000 ms later, so toggles closer
            // together than one second are blocked.
            mSettingSwitch.setEnabled(false);
            Handler h = new Handler();
            h.postDelayed(new handlerForSmartWakeup(), 1000);

            mLinear.setEnabled(isChecked);
            mLinear.setFocusable(isChecked);
            mLinear.setClickable(isChecked);
            if (!Utilities.isTablet()) {
                mScreenOnText.setTextColor(Color.parseColor("#c2a069"));
                mScreenOnTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                mScreenOnText.setTextColor(Color.parseColor("#064b81"));
                mScreenOnTitle.setTextColor(Color.parseColor("#000000"));
            }
            mButton.setEnabled(isChecked);
        } else {
            // Disabling sends "off" whatever the screen-on choice. As with enabling, it is skipped
            // when isFromGear is set.
            if(!isFromGear){
                BManagerConnectionService.mBackendService.updateWakeupByGesture("off");
            }
            mSettingSwitch.setEnabled(false);
            Handler h = new Handler();
            h.postDelayed(new handlerForSmartWakeup(), 1000);

            mLinear.setEnabled(isChecked);
            mLinear.setFocusable(isChecked);
            mLinear.setClickable(isChecked);
            mScreenOnText.setTextColor(Color.GRAY);
            mScreenOnTitle.setTextColor(Color.GRAY);
            mButton.setEnabled(isChecked);
        }
        // Every toggle, whether from the user or from setChecked while the listener is attached,
        // ends by writing the new state to settings_result.xml.
        saveSetting();
    }

    /**
     * Re-enables the switch after the one-second lockout. It checks for null because onDestroy
     * clears mSettingSwitch and the delayed post may run after that.
     */
    class handlerForSmartWakeup implements Runnable{
        @Override
        public void run() {
            if(mSettingSwitch!=null)
                mSettingSwitch.setEnabled(true);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and attaching the fragment rebuilds its view for the new configuration, so
        // onCreateView runs again. commitAllowingStateLoss lets this commit even after the
        // activity's state has been saved.
        getFragmentManager()
        .beginTransaction()
        .detach(this)
        .attach(this)
        .commitAllowingStateLoss();
    }
}
