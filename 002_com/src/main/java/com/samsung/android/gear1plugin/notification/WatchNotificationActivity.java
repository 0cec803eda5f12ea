/*
 * Shows and edits the per-app notification settings for a paired watch, all kept in
 * notification_result.xml in the app's private files directory. onStart builds the list header and
 * footer once per view, then loadXML, under the MoreNotificationManager.synch lock, parses that
 * file into an editable list and a snapshot list, drops entries that no longer apply and binds the
 * adapter, master switch and more-notifications row. Taps change only the editable list;
 * checkSettings re-reads the file to see whether anything differs, and SettingResultSaveAndSendXML
 * writes the list back, copies it to a sending file, backs both up and asks the backend to push
 * it. Backend replies reach the fragment through two weakly-referencing handlers that reload the
 * file, and several methods reparse into the shared root, loadfile and xmlData fields, so each
 * parse replaces what the last one left there.
 */
package com.samsung.android.gear1plugin.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.GearManagerApplication;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.morenotification.AppInfo;
import com.samsung.android.gear1plugin.morenotification.MoreNotificationListActivity;
import com.samsung.android.gear1plugin.morenotification.MoreNotificationManager;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Fragment behind the notification settings screen; it is also the list's item click listener and
 * both backend receivers, so registering it in onStart routes preview and on/off replies into
 * onSetPreviewMessageReiceived and onSetNotiOnOffReiceived.
 */
public class WatchNotificationActivity extends BaseFragment implements AdapterView.OnItemClickListener,
ManagerProviderService.setPreviewMessageReiceiver, ManagerProviderService.setNotiOnOffReiceiver {
    /**
     * Text that the package element of the messaging entry holds in the XML; getMgsPosition and
     * the row click listener find that entry by comparing against it.
     */
    private static final String MESSAGE_PACKAGE_NAME = "message";
    /**
     * Package compared with the system default SMS app in doNeedMsgDialog, and requested as the
     * new default by the dialog's change button.
     */
    private static final String DEFAULT_MESSAGE_PACKAGE_NAME = "com.android.mms";
    /**
     * Message codes for the two handlers; both equal 1, which does not clash because each handler
     * only receives messages sent to it.
     */
    private static final int UPDATE_PREVIEWMESSAGE =1;
    private static final int UPDATE_NOTIFICATION =1;
    /**
     * Shared DOM of the file most recently parsed by loadXML, checkSettings, checkNotiXMLFile or
     * SettingResultSaveAndSendXML; each of them overwrites it, so its content depends on which ran
     * last.
     */
    Document root;
    DocumentBuilder builder;
    File loadfile;
    String xmlpath;
    /**
     * Stream over the settings file shared by the parsing methods; loadXML and checkSettings close
     * it in their finally blocks.
     */
    InputStream xmlData;
    /**
     * Live NodeList of the entry elements of root, so it shrinks when loadXML removes an entry.
     */
    NodeList InformationNode;
    File imgFile;
    private String xmlFileName;
    private static String TAG = "WatchNotificationActivity";
    public static final String PACKAGE_NAME_TEXT_TEMPLATES = "com.samsung.accessory.texttemplateprovider";
    /**
     * Right margin, in pixels, that onResume applies to the phone title bar's custom view.
     */
    private static int RIGHT_MARGIN = 10;
    /**
     * Host activity, taken in onCreateView and set to null in onDestroy; most methods use it
     * without a null check, so they must run between those two calls.
     */
    private Activity mContext;
    /**
     * This fragment, kept so the master switch listener can set it as the list's item click
     * listener from inside an anonymous class.
     */
    private WatchNotificationActivity mFragment;
    private View mRootView;
    /**
     * Phone-only title bar view holding the master switch; it stays null on tablets, where the
     * switch comes from the fragment layout.
     */
    private View mCustomView = null;
    ListView mNotiAlertList;
    /**
     * Editable settings, one per regular (non more-notification) entry in file order; index n is
     * the nth such entry and list view row n+1, because row 0 is the header.
     */
    private ArrayList<WatchNotiInfo> mNotiAlertArray;
    /**
     * Snapshot of the same entries as stored in the file; checkSettings rebuilds it and compares
     * its check states with mNotiAlertArray.
     */
    private ArrayList<WatchNotiInfo> mNotiCheckArray;
    private WatchNotiListAdapater mNotiListAdapater;
    /**
     * Master switch: found in onCreateView on tablets and in each loadXML call from mCustomView on
     * phones; its checked state is what gets written to the onoff element.
     */
    private Switch mSettingSwitch = null;
    /**
     * DeviceInfo preferences, opened lazily by the version check in
     * checkGearVersionForPreviewMessage.
     */
    private SharedPreferences mPreference;
    /**
     * Master on/off as last read from the file by loadXML; checkSettings treats a difference from
     * the switch as a change that needs saving.
     */
    private boolean preOnoff;
    private TextView mNotiListDesc = null;
    private CheckBox mNotiPreviewCheck = null;
    private TextView mNotiPreviewTxt = null;
    private LinearLayout mNotiPreviewLinear = null;
    private TextView mNotiPreviewTitle = null;
    private TextView mNotiPreviewDesc = null;

    // More Notification
    private LinearLayout linearLayoutHeader;
    /**
     * Header and footer rows of the list, inflated once per view in onStart; the footer carries
     * the more-notifications row and the quick reply text templates link.
     */
    private LinearLayout linearLayoutFooter;
    /**
     * Whether more notifications are supported; taken from a static flag in onCreateView, then
     * recomputed with Utils.isMoreNotificationSupported on every onStart.
     */
    private boolean mIsSupportMoreNoti = false;
    private ArrayList<AppInfo> mMoreNotiArray;
    private Switch mSwitchMoreNoti = null;
    private RelativeLayout mLayoutMoreNoti = null;
    private TextView mNameMoreNoti = null;
    /**
     * True until onStart has built header, footer and their listeners for the current view;
     * onCreateView resets it so a newly inflated view gets its own.
     */
    private boolean isEnter = true;
    /**
     * More-notifications state as the user sees it: loaded from moreNotiOnoff in loadXML, changed
     * by the footer switch and saved back to that element. It is a boxed Boolean, which
     * checkSettings compares with equals.
     */
    private Boolean mMoreNotiOnoff = false;
    private boolean mIsStarted = false;
    /**
     * Set when the user pressed the change button of the default SMS dialog; onResume reads it on
     * return to decide whether to toggle the messaging entry.
     */
    private boolean mIsPressMessage = false;

    public static final String PACKAGE_NAME_MORE_NOTI = "com.samsung.android.app.notificationpopup";
    /**
     * Index of the messaging entry in mNotiAlertArray, -1 until found; getMgsPosition returns it
     * unchanged once set.
     */
    private int mMsgPosition = -1;
    private int mChangedListPosition;
    private CustomActionBar mCustomActionBar;
    /**
     * Set when the more-notifications row is tapped, so onResume scrolls the list down on return.
     */
    private boolean more_noti_clicked = false;
    /**
     * Each handler is created with the fragment and is therefore bound to the looper of the thread
     * that constructs it; both hold the fragment weakly.
     */
    private previewMessageHandler mHandler = new previewMessageHandler(this);
    private notiOnOffHandler mNotiHandler = new notiOnOffHandler(this);

    @Override
    public void onPause() {
        super.onPause();
        // mCustomActionBar is created in onStart, which precedes onPause, so it is set here; any
        // popup menu it opened is closed when the fragment pauses.
        PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();
        if(mPopUpMenu!=null) {
            mPopUpMenu.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached because later callbacks, including the handlers, use mContext rather than
        // getActivity().
        mContext = getActivity();
        mFragment = this;
        mRootView = inflater.inflate(R.layout.activity_watch_notification, container, false);
        setHasOptionsMenu(true);
        // Reset so that onStart inflates a fresh header and footer and adds them to the ListView
        // of this newly inflated root view.
        isEnter = true;
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        // On phones the master switch sits in a title bar view that onResume installs in the
        // action bar; on tablets it is part of the fragment layout.
        if(!Utilities.isTablet())
            mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);
        else
            mSettingSwitch = (Switch)mRootView.findViewById(R.id.NotificationSwitch);
        // Starting value only; onStart overwrites it, and the MoreNotificationManager service is
        // started here only when this flag is set.
        mIsSupportMoreNoti = GMSecondLevelActivity.mSupport_more_noti;
        Log.d(TAG, "mIsSupportMoreNoti : " + mIsSupportMoreNoti);
        if (mIsSupportMoreNoti) {
            Log.d(TAG, "start service of more notification");
            mContext.startService(new Intent(mContext, MoreNotificationManager.class));
        }
        // Only logs the class of the top task's activity; nothing else reads it. info.get(0)
        // relies on getRunningTasks returning at least one task.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        ComponentName topActivity = info.get(0).topActivity;
        String topActivityClass = topActivity.getClassName();
        Log.d(TAG,"topActivity = "+topActivityClass);
        if(topActivityClass==null) {
            Log.d(TAG,"topActivity is null");
        } else {
            Log.d("devlog",topActivityClass);
        }
        
        return mRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The home arrow behaves like back; the event is still passed to super afterwards.
        case android.R.id.home:
            Log.d(TAG, "onOptionsItemSelected home");
            mContext.onBackPressed();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the preview checkbox inside the clicked header row, then stores the new state in two
     * places: savePreviewSetting writes "on" or "off" into every alert element of the file, and
     * the backend receives 1 for on or 0 for off. The file is written before the backend call.
     */
    public void onClickPreviewMassage(View view) {
        CheckBox mNotiPreviewCheckagain = (CheckBox) view.findViewById(R.id.WatchNotificationPreviewCheckbox);
        boolean isCheck = mNotiPreviewCheckagain.isChecked();
        if(isCheck) {
            mNotiPreviewCheckagain.setChecked(false);
            savePreviewSetting("off");
            BManagerConnectionService.mBackendService.updatePrevieMessage(0);
        } else {
            mNotiPreviewCheckagain.setChecked(true);
            savePreviewSetting("on");
            BManagerConnectionService.mBackendService.updatePrevieMessage(1);
        }
    }

    public void onClickTextTemplates(View view) {
        // Opens TextTemplateListActivity of the text templates package by explicit component;
        // onStart hides this link when that package is disabled or missing, since startActivity
        // cannot resolve a component that is not there.
        Intent intentTextTemplates = new Intent();
        intentTextTemplates.setComponent(new ComponentName(PACKAGE_NAME_TEXT_TEMPLATES,
                PACKAGE_NAME_TEXT_TEMPLATES
                + ".TextTemplateListActivity"));
        startActivity(intentTextTemplates);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
            
        // On phones this runs before super.onStart().
        if(!Utilities.isTablet())
            setSecondDepth(true);
        super.onStart();
        FragmentActivity fragment = getActivity();
        // The action bar wrapper is rebuilt on each start, and the helper returned by
        // addActionBarButton replaces mActionBarHelper for later use.
        mCustomActionBar = new CustomActionBar(mActionBarHelper,fragment);
        mCustomActionBar.customizeActionBar(R.string.menu_notification);
        mActionBarHelper = mCustomActionBar.addActionBarButton(getActivity());
        // Recomputed on each start, overriding the static flag read in onCreateView.
        mIsSupportMoreNoti = Utils.isMoreNotificationSupported(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Header and footer are inflated only on the first start for this view; a later onStart
        // reuses them, because adding them to the list again would duplicate those rows.
        if (isEnter) {
            linearLayoutHeader = (LinearLayout) inflater.inflate(R.layout.activity_watch_notification_header, null);
            linearLayoutFooter = (LinearLayout) inflater.inflate(R.layout.activity_watch_notification_footer, null);
        }
        // These lookups run on every start, since they only read views that already exist.
        mNotiListDesc = (TextView) linearLayoutHeader.findViewById(R.id.noti_main_list_disc);
        mNotiListDesc.setFocusable(false);
        // More Notification
        mSwitchMoreNoti = (Switch) linearLayoutFooter.findViewById(R.id.switch_more_notification);
        // A device without the telephony feature counts as Wi-Fi only; such devices hide both the
        // quick reply text templates and the preview option.
        boolean isWifiOnlyDevice = !mContext.getPackageManager().hasSystemFeature("android.hardware.telephony");
        if (isEnter) {
            mNotiPreviewCheck = (CheckBox) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewCheckbox);
            mNotiPreviewTxt = (TextView) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewTxt);
            mNotiPreviewLinear = (LinearLayout) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewLinear);
            // The whole preview row is the click target and toggles the checkbox inside it.
            mNotiPreviewLinear.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    onClickPreviewMassage(v);
                }

            });
            mNotiPreviewTitle = (TextView) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewTitle);
            mNotiPreviewDesc = (TextView) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewDesc);
            mNotiAlertList = (ListView)mRootView.findViewById(R.id.DeviceAlertList);
            // Tablets show the list without dividers.
            if(Utilities.isTablet())
                mNotiAlertList.setDivider(null);
            // Header and footer are added before loadXML calls setAdapter, the order ListView
            // requires on older platform versions.
            mNotiAlertList.addHeaderView(linearLayoutHeader);
            mNotiAlertList.addFooterView(linearLayoutFooter);

            mNameMoreNoti = (TextView) linearLayoutFooter.findViewById((R.id.name_more_notification));
            mLayoutMoreNoti = (RelativeLayout) linearLayoutFooter.findViewById((R.id.layout_more_notification));

            TextView mReplyTextTemplates = (TextView)linearLayoutFooter.findViewById(R.id.QuickReplyTextTemplates);
            mReplyTextTemplates.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    onClickTextTemplates(v);
                }

            });
            // Marks header, footer and listeners as built for this view.
            isEnter = false;
        }

        // NOTE: To hide Text Templates when the value is not set properly.
        String enableTextTemplateFromGear = Settings.System.getString(
                mContext.getContentResolver(), "gearmanager_texttemplate");
        // Hides the quick reply subtitle and link when the text templates package is disabled or
        // not installed, the system setting is missing or "false", or the device has no telephony.
        // Nothing shows them again on the same view.
        if ((!isEnabledPkg(mContext, PACKAGE_NAME_TEXT_TEMPLATES))
                || (enableTextTemplateFromGear == null)
                || ("false".equals(enableTextTemplateFromGear))
                || isWifiOnlyDevice) {
            TextView msgReplySubtitle = (TextView) linearLayoutFooter.findViewById(R.id.QuickReplySubTitle);
            TextView msgReplyTextTemplates = (TextView) linearLayoutFooter.findViewById(R.id.QuickReplyTextTemplates);
            msgReplySubtitle.setVisibility(View.GONE);
            msgReplyTextTemplates.setVisibility(View.GONE);
        }
        // loadXML may rewrite the settings file, so it runs holding the
        // MoreNotificationManager.synch monitor, which keeps it from overlapping other code that
        // locks the same object.
        synchronized (MoreNotificationManager.synch) {
            loadXML();
        }
        // Runs after loadXML, so the row and switch listeners are attached after the stored states
        // have been applied.
        setMoreNotification(mIsSupportMoreNoti);

        // Registers this fragment for backend replies; onDestroy registers null to drop it.
        BManagerConnectionService.mBackendService.registerSetPreviewMessageReiceiver(this);
        BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(this);
        // Must follow loadXML, which on phones assigns mSettingSwitch and sets its state;
        // checkPreviewStatus reads that state.
        checkPreviewStatus(isWifiOnlyDevice);
    }
    @Override
    public void onSetPreviewMessageReiceived(String result) {
        Log.d(TAG, "onSetPreviewMessageReiceived : " + result);
        Message msg = Message.obtain();
        msg.what = UPDATE_PREVIEWMESSAGE;
        mHandler.sendMessage(msg);

    }

    /**
     * Static handler that holds the fragment weakly, so a queued message does not keep a destroyed
     * fragment reachable; once the fragment is collected the message is dropped. On
     * UPDATE_PREVIEWMESSAGE it reruns loadXML, which refreshes the preview checkbox from the file
     * together with the whole list.
     */
    public static class previewMessageHandler extends Handler {
        private WeakReference<WatchNotificationActivity> mActivity;

        public previewMessageHandler(WatchNotificationActivity activity){
            mActivity = new WeakReference<WatchNotificationActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            WatchNotificationActivity activity = mActivity.get();
            Log.d(TAG, "previewMessageHandler msg.what=" +msg.what);
            if(activity != null){
                switch(msg.what){
                case UPDATE_PREVIEWMESSAGE:
                    activity.loadXML();
                    break;
                default:
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Shows the preview row only when checkGearVersionForPreviewMessage passes and the device has
     * telephony. When shown, the row and checkbox are enabled with normal colors if the master
     * switch is on, and disabled and grey if it is off; phones and tablets use different normal
     * colors. mSettingSwitch must already be set, which on phones happens in loadXML.
     */
    public void checkPreviewStatus(boolean isWifiOnlyDevice) {
        if (checkGearVersionForPreviewMessage()) {
            mNotiPreviewTxt.setVisibility(View.VISIBLE);
            mNotiPreviewLinear.setVisibility(View.VISIBLE);
            if(mSettingSwitch.isChecked()) {
                if (!Utilities.isTablet()) {
                    mNotiPreviewDesc.setTextColor(Color.parseColor("#c2a069"));
                    mNotiPreviewTitle.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mNotiPreviewDesc.setTextColor(Color.parseColor("#064b81"));
                    mNotiPreviewTitle.setTextColor(Color.parseColor("#000000"));
                }
                mNotiPreviewCheck.setEnabled(true);
                mNotiPreviewLinear.setEnabled(true);
                mNotiPreviewLinear.setClickable(true);
                mNotiPreviewLinear.setFocusable(true);            
            } else {
                mNotiPreviewCheck.setEnabled(false);
                mNotiPreviewLinear.setEnabled(false);
                mNotiPreviewLinear.setClickable(false);
                mNotiPreviewLinear.setFocusable(false);
                mNotiPreviewDesc.setTextColor(Color.GRAY);
                mNotiPreviewTitle.setTextColor(Color.GRAY);
            }
            if (isWifiOnlyDevice) {
                mNotiPreviewTxt.setVisibility(View.GONE);
                mNotiPreviewLinear.setVisibility(View.GONE);                
            }
        } else {
            mNotiPreviewTxt.setVisibility(View.GONE);
            mNotiPreviewLinear.setVisibility(View.GONE);
        }
    }
    @Override
    public void onSetNotiOnOffReiceived(String result) {
        Log.d(TAG, "onSetNotiOnOffReiceived : " + result);
        Message msg = Message.obtain();
        msg.what = UPDATE_NOTIFICATION;
        mNotiHandler.sendMessage(msg);
    }
    /**
     * Weakly-referencing handler for on/off replies. It reloads the file and then runs the same
     * tail as SettingResultSaveAndSendXML: builds the temporary XML, backs up both files if
     * notification_result.xml still parses, and asks the backend to send the settings. As a nested
     * class it may read the fragment's private mContext.
     */
    public static class notiOnOffHandler extends Handler {
        private WeakReference<WatchNotificationActivity> mActivity;

        public notiOnOffHandler(WatchNotificationActivity activity){
            mActivity = new WeakReference<WatchNotificationActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg){
            WatchNotificationActivity activity = mActivity.get();
            Log.d(TAG, "notiOnOffHandler msg.what=" +msg.what);
            if(activity != null){
                switch(msg.what){
                case UPDATE_NOTIFICATION:
                    activity.loadXML();
                    Utilities.makeTempNotificationXML(activity.mContext);
                    if (activity.checkNotiXMLFile()) {
                        activity.backupNotificationList();
                    }
                    BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
                    break;
                default:
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        CheckBox notiSwitch = (CheckBox)view.findViewById(R.id.NotificationItemCheck);
        if(notiSwitch == null) return;
        if(notiSwitch.isChecked()){
            notiSwitch.setChecked(false);
        }
        else{
            notiSwitch.setChecked(true);
        }

        WatchNotiInfo info = mNotiAlertArray.get(position-1);
        info.setNotiCheckStatus(notiSwitch.isChecked());
        mNotiAlertArray.set(position-1, info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQUEST_NOTIFICATION:
            if(resultCode==Activity.RESULT_OK){
                boolean notiSwitchchecked = data.getBooleanExtra("return_isNotiChecked", false);
                boolean notiAlertPopUp = data.getBooleanExtra("return_isNotiAlertChecked", false);
                boolean notiSound = data.getBooleanExtra("return_isNotiSoundChecked", false);
                boolean notiVibration = data.getBooleanExtra("return_isNotiVibrationChecked", false);
                boolean notiShowOnNotificationstype = data.getBooleanExtra("return_isShowOnNotificationstypeChecked", false);

                WatchNotiInfo info = mNotiAlertArray.get(mChangedListPosition);
                info.setNotiCheckStatus(notiSwitchchecked);
                info.setNotiAlertStatus(notiAlertPopUp);
                info.setNotiSoundStatus(notiSound);
                info.setNotivibrationStatus(notiVibration);
                info.setShowOnNotificationstype(notiShowOnNotificationstype);
                mNotiAlertArray.set(mChangedListPosition, info);
                boolean soundChecked = mNotiAlertArray.get(mChangedListPosition).getNotiSoundCheckStatus();
                Log.d(TAG, "onActivityResult() mNotiAlertArray set, position ="
                        + mChangedListPosition + ", getNotiSoundCheckStatus =" + soundChecked);
                mNotiListAdapater.notifyDataSetChanged();
                if(!checkSettings()) {
                    SettingResultSaveAndSendXML();
                }
            }
            break;
        default:
            break;
        }
        }

        /**
         * Phone only: passes the master switch state to the host activity's result as the
         * "noti-all" extra.
         */
        public void doBackPressed() {
            if(!Utilities.isTablet()) {
                Intent intent = new Intent();
                intent.putExtra("noti-all", mSettingSwitch.isChecked());
                mContext.setResult(Activity.RESULT_OK, intent);
            }
        }

        @Override
        public void onStop() {
            Log.d(TAG, "onStop() called.");
            if(!checkSettings()) {
                Log.d(TAG, "checkSettings");
                SettingResultSaveAndSendXML();
                if (mIsSupportMoreNoti) {
                    final boolean on;
                    if (mSettingSwitch.isChecked()) {
                        on = mSwitchMoreNoti.isChecked();
                    } else {
                        on = false;
                    }
                    Utils.setMoreNotificaionsEnabled(mContext, on);
                    Log.d(TAG, "set More Notifications to ["+on+"] value");
                    Log.d(TAG,"onStop() - more noti : "+Utils.isMoreNotificaionsEnabled(mContext));
                }
            }
            super.onStop();
        }

        /**
         * Writes the in-memory settings into the file by position: regular entry n goes into the
         * nth package, entryname, icon, notification and vibration elements with vibration "off",
         * and more-notification apps follow at the next indexes with vibration "on". That
         * vibration value is how loadXML and checkSettings tell the two kinds apart. The file is
         * then copied to the sending file, backups are refreshed and the backend is asked to send.
         */
        private void SettingResultSaveAndSendXML() {
            Log.d(TAG, "SettingResultSaveAndSendXML()");
            xmlFileName = "notification_result.xml";

            loadfile = mContext.getFileStreamPath(xmlFileName);
            int position = 0;
            xmlData = null;

            try{
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);

                // Elements setup
                String mPackname;
                String mEntryname;
                String mIconRsrc;
                String mNotification;
                int i=0;

                // Relies on the file having at least as many entries as mNotiAlertArray, as it
                // does when the list was built from this same file; otherwise item(i) yields null.
                int mNotiAlertArray_count = mNotiAlertArray.size();

                for(position=0; position < mNotiAlertArray_count; position++) {
                    mPackname = mNotiAlertArray.get(position).getPackage();
                    mEntryname = mNotiAlertArray.get(position).getNotiName();
                    mIconRsrc = mNotiAlertArray.get(position).getResId();
                    mNotification = Boolean.toString(mNotiAlertArray.get(position).getNotiCheckStatus());
                    Log.d(TAG, "package : " + mPackname + "   mNotification : " + mNotification);

                    root.getElementsByTagName("package").item(i).setTextContent(mPackname);
                    root.getElementsByTagName("entryname").item(i).setTextContent(mEntryname);
                    root.getElementsByTagName("icon").item(i).setTextContent(mIconRsrc);
                    // The list holds booleans while the file holds "on" and "off".
                    if (mNotification.equals("true")) {
                        root.getElementsByTagName("notification").item(i).setTextContent("on");
                    } else {
                        root.getElementsByTagName("notification").item(i).setTextContent("off");
                    }
                    root.getElementsByTagName("vibration").item(i).setTextContent("off");
                    i++;
                }
                // More-notification apps continue at index i after the regular entries: existing
                // entries are overwritten and, once the file runs out, new ones are created.
                // Example: 5 regular entries, 3 more apps and 6 entries in the file, so index 5
                // overwrites the sixth entry and indexes 6 and 7 create new ones.
                if (Utils.isMoreNotificationSupported(mContext)) {
                    if(GearManagerApplication.getNotificationManager()!=null) {
                        mMoreNotiArray = GearManagerApplication.getNotificationManager().getAppList();
                        String package_name;
                        String appname;
                        String iconRsrc;
                        String notification_vibration;
                        Node entryElement;
                        // A null app list counts as empty.
                        final int moreNotiSize = mMoreNotiArray == null ? 0 : mMoreNotiArray.size();
                        for (position = 0; position < moreNotiSize; position++) {
                            package_name = mMoreNotiArray.get(position).getPackage();
                            appname = mMoreNotiArray.get(position).getLabel();
                            iconRsrc = null;
                            notification_vibration = Boolean.toString(mMoreNotiArray.get(position).isMarked());
                            entryElement = root.getElementsByTagName("entry").item(i);
                            Log.d(TAG, "[MORE] package : " + package_name + "   mNotification : " + notification_vibration);
                            if (entryElement != null) {
                                root.getElementsByTagName("package").item(i).setTextContent(package_name);
                                root.getElementsByTagName("entryname").item(i).setTextContent(appname);
                                // Setting null text content removes the icon element's children,
                                // leaving it empty.
                                root.getElementsByTagName("icon").item(i).setTextContent(iconRsrc);
                                if (notification_vibration.equals("true")) {
                                    root.getElementsByTagName("notification").item(i).setTextContent("on");
                                } else {
                                    root.getElementsByTagName("notification").item(i).setTextContent("off");
                                }
                                root.getElementsByTagName("vibration").item(i).setTextContent("on");
                            } else {
                                Log.d(TAG, "insertChild");
                                Element Items = MoreNotificationManager.createMoreNotificaitonItemForXML(root, package_name, appname, notification_vibration);
                                NodeList list = root.getElementsByTagName("package");
                                // The new entry goes into the grandparent of the first package
                                // element (the container of the entries) just before the first
                                // onoff element, which keeps it after the existing entries; this
                                // relies on onoff being a direct child of that same container.
                                list.item(0).getParentNode().getParentNode().insertBefore(Items, root.getElementsByTagName("onoff").item(0));
                            }
                            i++;
                        }
                    }
                }

                // ON/OFF setup
                root.getElementsByTagName("onoff").item(0).setTextContent(Boolean.toString(mSettingSwitch.isChecked()));
                // Like onoff just above, notiIcon gets the master switch state as "true" or
                // "false", not "on" or "off".
                root.getElementsByTagName("notiIcon").item(0).setTextContent(Boolean.toString(mSettingSwitch.isChecked()));
                if (Utils.isMoreNotificationSupported(mContext)) {
                    Log.d(TAG, "save XML : mMoreNotiOnoff = " + mMoreNotiOnoff);
                    // moreNotiOnoff is updated only if present; loadXML adds it when it is
                    // missing.
                    NodeList nodeList = root.getElementsByTagName("moreNotiOnoff");
                    if(nodeList.getLength()>0) {
                        root.getElementsByTagName("moreNotiOnoff").item(0).setTextContent(Boolean.toString(mMoreNotiOnoff));
                    }
                }

                InformationNode = root.getElementsByTagName("entry");
                position = InformationNode.getLength();
                // The file is rewritten only if it holds at least one entry.
                if(position!=0) {
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    Transformer transformer = transformerFactory.newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING,  "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    DOMSource source = new DOMSource(root);
                    String dirPath = mContext.getFilesDir().getAbsolutePath();
                    String fileName = "notification_result.xml";
                    File file = new File(dirPath + "/" + fileName);
                    StreamResult result = new StreamResult(new FileOutputStream(file));
                    transformer.transform(source, result);
                }
            } catch(IOException e) {
                e.printStackTrace();
            } catch(ParserConfigurationException e) {
                e.printStackTrace();
            } catch(TransformerException e) {
                e.printStackTrace();
            } catch(SAXException e) {
                e.printStackTrace();
            }
            // Copies the saved file byte for byte, 1024 bytes at a time, to
            // notification_result_for_sending.xml; a read of 0 or -1 ends the loop. Failures are
            // printed and the method carries on.
            try{
                String dirPath = mContext.getFilesDir().getAbsolutePath();
                File src = new File(dirPath + "/" +"notification_result.xml");
                File dst = new File(dirPath + "/" + "notification_result_for_sending.xml");
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst);
                byte[] buf = new byte[1024];
                int len;
                try {
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                in.close();
                out.close();
            } catch (FileNotFoundException fnfe1) {
                fnfe1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same order as notiOnOffHandler: temporary XML, backup only if the file parses, then
            // the backend request.
            Utilities.makeTempNotificationXML(mContext);
            if(checkNotiXMLFile()) {
                backupNotificationList();
            }
            BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
        }

        /**
         * Returns true only when notification_result.xml exists and parses; on success root holds
         * the parsed document. A missing file returns false and leaves root as it was.
         */
        public boolean checkNotiXMLFile() {
            boolean result = false;
            xmlFileName = "notification_result.xml";
            loadfile = mContext.getFileStreamPath(xmlFileName);
            if(loadfile.exists()){
                xmlData = null;
                try{
                    Log.d(TAG, "checkNotiXMLFile()");
                    xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                    builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    root = builder.parse(xmlData, null);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "XML file happend Exception");
                } finally {
                    try {
                        xmlData.close();
                    } catch (IOException e) {
                        Log.d(TAG, "XML file Close FAIL!!!");
                    }
                }
            }
            return result;
        }

        // ON/OFF value = True/False
        public String convertSwitchValue(String string) {
            // Maps in both directions, case-insensitively: "true" to "on", "false" to "off", "on"
            // to "true", "off" to "false", so "TRUE" gives "on". Any other text gives null, and a
            // null argument throws.
            String result = null;

            if (string.equalsIgnoreCase("true")) {
                result = "on";
            } else if (string.equalsIgnoreCase("false")) {
                result = "off";
            } else if (string.equalsIgnoreCase("on")) {
                result = "true";
            } else if (string.equalsIgnoreCase("off")) {
                result = "false";
            }
            return result;
        }


        /**
         * Rebuilds both lists from the file, removes entries that no longer apply, writes the file
         * back if it changed, then binds adapter, master switch listener and enabled states.
         * Regular entries come first and more-notification entries (vibration "on") after them;
         * the loop stops at the first of the latter, so they never enter these lists. Called from
         * onStart and from both handlers.
         */
        public void loadXML() {
            Log.d(TAG,"loadXML!!!");
            // Element
            String mPackname;
            String mEntryname;
            String mIconRsrc;
            String mNotification;
            String mOnoff;
            String mAlert;
            String mSound;
            String mVibration;
            String mCase;
            String mShowOnNotificationstype;
            Boolean needWrite = false;
            // New lists on every call, so a reload discards edits not yet saved.
            mNotiAlertArray = new ArrayList<WatchNotiInfo>();
            mNotiCheckArray = new ArrayList<WatchNotiInfo>();

            // Phones look the master switch up again in the title bar view on each call.
            if(!Utilities.isTablet())
                mSettingSwitch = (Switch)mCustomView.findViewById(R.id.SettingSwitch);
            xmlFileName = "notification_result.xml";
            loadfile = mContext.getFileStreamPath(xmlFileName);
            int position = 0;
            xmlData = null;
            try{
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);

                InformationNode = root.getElementsByTagName("entry");
                // The preview state comes from the first alert element only; savePreviewSetting
                // writes the same value into each one.
                mAlert = root.getElementsByTagName("alert").item(0).getTextContent();

                if (mAlert.equals("on")) {
                    mAlert = "true";
                } else {
                    mAlert = "false";
                }
                mNotiPreviewCheck.setChecked(Boolean.parseBoolean(mAlert));
                // position starts as the entry count and shrinks when an entry is removed.
                position = InformationNode.getLength();

                // Index i picks the ith package, entryname, icon, notification and vibration
                // element of the whole document, so each entry must hold exactly one of each, in
                // entry order.
                for(int i=0; i < position; i++) {
                    NodeList mPackNodeList = root.getElementsByTagName("package");
                    Element mPackElement = (Element)mPackNodeList.item(i);
                    mPackname = mPackElement.getTextContent();
                    NodeList mNameNodeList = root.getElementsByTagName("entryname");
                    Element mNameElement = (Element)mNameNodeList.item(i);
                    mEntryname = mNameElement.getTextContent();
                    NodeList mIconNodeList = root.getElementsByTagName("icon");
                    Element mIconElement = (Element)mIconNodeList.item(i);
                    mIconRsrc = mIconElement.getTextContent();
                    NodeList mNotiNodeList = root.getElementsByTagName("notification");
                    Element mNotiElement = (Element)mNotiNodeList.item(i);
                    if (mNotiElement.getTextContent().equals("on")) {
                        mNotification = "true";
                    } else {
                        mNotification = "false";
                    }

                    // Sound, case and show-on type are fixed defaults here; only checkSettings
                    // reads the stored values.
                    mSound = "false";
                    mCase = "1";
                    mShowOnNotificationstype = "false";

                    NodeList mVibNodeList = root.getElementsByTagName("vibration");
                    Element mVibElement = (Element)mVibNodeList.item(i);
                    if (mVibElement.getTextContent().equals("on")) {
                        mVibration = "true";
                    } else {
                        mVibration = "false";
                    }
                    // Entries covered by more notification are removed when it is supported
                    if(!Boolean.parseBoolean(mVibration)) {
                        if (Utils.isMoreNotificationSupported(mContext)
                                && (mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.apps.plus"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.talk"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.googlequicksearchbox"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.gm"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.facebook.katana"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.twitter.android")))) {
                            Node n = mPackElement.getParentNode();
                            n.getParentNode().removeChild(n);
                            i--;
                            position--;
                            needWrite = true;
                        } else {
                            // Each kept entry is added to both lists with identical values, so
                            // directly after loading they match.
                            mNotiAlertArray.add(new WatchNotiInfo(mPackname, mEntryname,
                                    Boolean.parseBoolean(mNotification), mIconRsrc, Boolean.parseBoolean(mAlert),
                                    Boolean.parseBoolean(mSound), Boolean.parseBoolean(mVibration), Integer.parseInt(mCase),
                                    Boolean.parseBoolean(mShowOnNotificationstype)));
                            mNotiCheckArray.add(new WatchNotiInfo(mPackname, mEntryname,
                                    Boolean.parseBoolean(mNotification), mIconRsrc, Boolean.parseBoolean(mAlert),
                                    Boolean.parseBoolean(mSound), Boolean.parseBoolean(mVibration), Integer.parseInt(mCase),
                                    Boolean.parseBoolean(mShowOnNotificationstype)));
                        }
                    } else if (!Utils.isMoreNotificationSupported(mContext)) {
                        Log.d(TAG, "Delete more notification entries since Gear doesn't support more notification" + " " +
                                " mPackname : " + mPackname);

                        Node n = mPackElement.getParentNode();
                        n.getParentNode().removeChild(n);
                        i--;
                        position--;
                        needWrite = true;
                    } else {
                        // stop at the first more notification entry
                        break;
                    }
                }
                // onoff is stored as "true" or "false"; preOnoff keeps it for checkSettings. On
                // the first call no checked-change listener is attached yet, so this setChecked
                // triggers no save; on later calls the listener from the previous call is still
                // attached and runs, saving, if the value differs.
                mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
                mSettingSwitch.setChecked(Boolean.parseBoolean(mOnoff));
                preOnoff = Boolean.parseBoolean(mOnoff);

                // If moreNotiOnoff is missing it is appended to the document element as "false"
                // and the file is marked for rewrite. The state applied through Utils is the
                // stored value when the master switch is on, and false otherwise.
                if( mIsSupportMoreNoti ) {
                    NodeList nodeList = root.getElementsByTagName("moreNotiOnoff");
                    if (nodeList.getLength() == 0) {
                        Log.d(TAG, "No moreNotiOnoff, add element!");

                        needWrite = true;
                        Element Items = root.createElement("moreNotiOnoff");

                        Element rootElement = root.getDocumentElement();
                        rootElement.appendChild(Items);

                        Items.setTextContent("false");
                        mMoreNotiOnoff = false;
                    } else {
                        Log.d(TAG, "Getting moreNotiOnoff!!");
                        mMoreNotiOnoff = Boolean.parseBoolean(root.getElementsByTagName("moreNotiOnoff").item(0).getTextContent());
                    }
                    Log.d(TAG, "preOnoff : " + preOnoff + ", mMoreNotiOnoff : " + mMoreNotiOnoff);
                    Log.d(TAG,"pre-morenoti : " + Utils.isMoreNotificaionsEnabled(mContext));
                    if (preOnoff) {
                        Utils.setMoreNotificaionsEnabled(mContext, mMoreNotiOnoff);
                    } else {
                        Utils.setMoreNotificaionsEnabled(mContext, false);
                    }
                    Log.d(TAG, "morenoti : " + Utils.isMoreNotificaionsEnabled(mContext));
                }

                // Rewrites the file only when entries were removed or moreNotiOnoff was added.
                if (needWrite) {
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    Transformer transformer = transformerFactory.newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    DOMSource source = new DOMSource(root);
                    String dirPath = mContext.getFilesDir().getAbsolutePath();
                    String fileName = "notification_result.xml";
                    File file = new File(dirPath + "/" + fileName);
                    StreamResult result = new StreamResult(new FileOutputStream(file));
                    transformer.transform(source, result);
                }
            } catch (RuntimeException runtime) {
                runtime.printStackTrace();
            } catch(SAXParseException saxe) {
                Log.e(TAG, "--- SAXParseException e = " + saxe);
                saxe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(xmlData != null){
                    try {
                        xmlData.close();
                    } catch (IOException e) {
                        Log.d("Settings", "XML file Close FAIL!!!");
                    }
                }
            }

            // Adapter with mOnTouchListener for row taps; it is replaced below according to the
            // master switch.
            mNotiListAdapater = new WatchNotiListAdapater(mContext,
                    R.layout.item_list_notifications, mNotiAlertArray, mOnTouchListener, true, mIsSupportMoreNoti);
            try{
                if(mNotiAlertList != null) {
                    // Applies custom overscroll edge and glow drawables before setting the
                    // adapter; errors from that call are logged.
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(mNotiAlertList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                    mNotiAlertList.setAdapter(mNotiListAdapater);
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            }catch(NoSuchMethodError e){
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            }catch(Exception e){
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }

            // A switch holds one checked-change listener, so each call replaces the previous one.
            // Views are found through the switch's root view, which on phones is the action bar's
            // window and still reaches the list header and footer. On: clickable rows, more
            // notifications restored to mMoreNotiOnoff, backend request 1. Off: grey rows without
            // a row listener, more notifications off, backend request 2.
            mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(CompoundButton view, boolean arg1) {
                    checkPreviewStatus(!mContext.getPackageManager().hasSystemFeature("android.hardware.telephony"));
                    Switch localSwitchMoreNoti = (Switch) view.getRootView().findViewById(R.id.switch_more_notification);
                    RelativeLayout localLayoutMoreNoti = (RelativeLayout) view.getRootView().findViewById(R.id.layout_more_notification);
                    CheckBox localNotiPreviewCheck = (CheckBox) view.getRootView().findViewById(R.id.WatchNotificationPreviewCheckbox);
                    LinearLayout localNotiPreviewLinear = (LinearLayout) view.getRootView().findViewById(R.id.WatchNotificationPreviewLinear);
                    TextView localNotiPreviewTitle = (TextView) view.getRootView().findViewById(R.id.WatchNotificationPreviewTitle);
                    TextView localNotiPreviewDesc = (TextView) view.getRootView().findViewById(R.id.WatchNotificationPreviewDesc);
                    TextView localNotiListDesc = (TextView) view.getRootView().findViewById(R.id.noti_main_list_disc);

                    if(arg1) {
                        localNotiListDesc.setEnabled(true);
                        localNotiListDesc.setClickable(true);
                        if (!Utilities.isTablet()) {
                            localNotiListDesc.setTextColor(Color.WHITE);
                        } else {
                            localNotiListDesc.setTextColor(Color.BLACK);
                        }
                        mNotiAlertList.setClickable(true);
                        mNotiListAdapater = new WatchNotiListAdapater(mContext,
                                R.layout.item_list_notifications, mNotiAlertArray, mOnTouchListener, true, mIsSupportMoreNoti);
                        mNotiAlertList.setAdapter(mNotiListAdapater);
                        mNotiAlertList.setOnItemClickListener(mFragment);
                        if(mIsSupportMoreNoti) {
                            localLayoutMoreNoti.setEnabled(true);
                            localLayoutMoreNoti.setClickable(true);
                            localLayoutMoreNoti.setFocusable(true);
                            mNameMoreNoti.setText(R.string.more_notifications);
                            if (!Utilities.isTablet()) {
                                mNameMoreNoti.setTextColor(Color.WHITE);
                            } else {
                                mNameMoreNoti.setTextColor(Color.BLACK);
                            }
                            localSwitchMoreNoti.setVisibility(View.GONE);
                            localSwitchMoreNoti.setVisibility(View.VISIBLE);
                            localSwitchMoreNoti.setEnabled(true);
                            Utils.setMoreNotificaionsEnabled(mContext, mMoreNotiOnoff);
                        }
                        if (!Utilities.isTablet()) {
                            localNotiPreviewDesc.setTextColor(Color.parseColor("#c2a069"));
                            localNotiPreviewDesc.setText(getResources().getString(R.string.noti_preview_message_desc));
                            localNotiPreviewTitle.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            localNotiPreviewDesc.setTextColor(Color.parseColor("#064b81"));
                            localNotiPreviewDesc.setText(getResources().getString(R.string.noti_preview_message_desc));
                            localNotiPreviewTitle.setTextColor(Color.parseColor("#000000"));
                        }
                        localNotiPreviewCheck.setEnabled(true);
                        localNotiPreviewLinear.setEnabled(true);
                        localNotiPreviewLinear.setClickable(true);
                        localNotiPreviewLinear.setFocusable(true);
                        if(BManagerConnectionService.mBackendService != null) {
                            BManagerConnectionService.mBackendService.sendNotiOnOffReq(1);
                        }
                    }else{
                        localNotiListDesc.setEnabled(false);
                        localNotiListDesc.setClickable(false);
                        localNotiListDesc.setTextColor(Color.GRAY);
                        mNameMoreNoti.setTextColor(Color.GRAY);
                        mNotiAlertList.setClickable(false);
                        localLayoutMoreNoti.setFocusable(false);

                        mNotiListAdapater = new WatchNotiListAdapater(mContext,
                                R.layout.item_list_notifications, mNotiAlertArray, null, false, mIsSupportMoreNoti);
                        mNotiAlertList.setAdapter(mNotiListAdapater);
                        mNotiAlertList.setOnItemClickListener(null);
                        if(mIsSupportMoreNoti) {
                            localLayoutMoreNoti.setEnabled(false);
                            localLayoutMoreNoti.setClickable(false);
                            localSwitchMoreNoti.setVisibility(View.GONE);
                            localSwitchMoreNoti.setVisibility(View.VISIBLE);
                            localSwitchMoreNoti.setEnabled(false);
                            Utils.setMoreNotificaionsEnabled(mContext, false);
                        }
                        localNotiPreviewCheck.setEnabled(false);
                        localNotiPreviewLinear.setEnabled(false);
                        localNotiPreviewLinear.setClickable(false);
                        localNotiPreviewLinear.setFocusable(false);
                        localNotiPreviewDesc.setTextColor(Color.GRAY);
                        localNotiPreviewDesc.setText(getResources().getString(R.string.noti_preview_message_desc));
                        localNotiPreviewTitle.setTextColor(Color.GRAY);
                        if(BManagerConnectionService.mBackendService != null) {
                            BManagerConnectionService.mBackendService.sendNotiOnOffReq(2);
                        }
                    }
                    linearLayoutFooter.invalidate();
                    // Each master switch flip saves and sends at once, without waiting for onStop.
                    SettingResultSaveAndSendXML();
                }
            });

            // Initial enabled states mirror the master switch: on gives clickable rows and an
            // enabled more-notifications row; off gives grey rows with no click listener and a
            // disabled footer switch that still shows the stored state.
            if(mSettingSwitch.isChecked()) {
                mNotiListDesc.setEnabled(true);
                mNotiListDesc.setClickable(true);
                mNotiListAdapater = new WatchNotiListAdapater(mContext,
                        R.layout.item_list_notifications, mNotiAlertArray, mOnTouchListener, true, mIsSupportMoreNoti);
                mNotiAlertList.setAdapter(mNotiListAdapater);
                mNotiAlertList.setOnItemClickListener(this);
                if(mIsSupportMoreNoti) {
                    mSwitchMoreNoti.setEnabled(true);
                    mLayoutMoreNoti.setEnabled(true);
                    mLayoutMoreNoti.setClickable(true);
                    mNameMoreNoti.setEnabled(true);
                    if (mMoreNotiOnoff) {
                        mSwitchMoreNoti.setChecked(true);
                    }
                    if (!Utilities.isTablet()) {
                        mNameMoreNoti.setTextColor(Color.WHITE);
                    } else {
                        mNameMoreNoti.setTextColor(Color.BLACK);
                    }
                }

            } else {
                mNotiListDesc.setEnabled(false);
                mNotiListDesc.setClickable(false);
                mNotiListAdapater = new WatchNotiListAdapater(mContext,
                        R.layout.item_list_notifications, mNotiAlertArray, null, false, mIsSupportMoreNoti);
                mNotiAlertList.setAdapter(mNotiListAdapater);
                mNotiAlertList.setOnItemClickListener(null);
                if(mIsSupportMoreNoti) {
                    mLayoutMoreNoti.setEnabled(false);
                    mNameMoreNoti.setEnabled(false);
                    mNameMoreNoti.setTextColor(Color.GRAY);
                    if (mMoreNotiOnoff) {
                        mSwitchMoreNoti.setChecked(true);
                        mSwitchMoreNoti.setEnabled(false);
                    } else {
                        mSwitchMoreNoti.setEnabled(false);
                        mSwitchMoreNoti.setChecked(false);
                    }
                }
            }
        }

        @Override
        protected void customizeActionBar() {
        }
        @Override
        public void onResume() {
            Log.d(TAG, "onResume()");
            super.onResume();
            // more_noti_clicked is for showing last item when MoreNotiList is selected.
            int position = mNotiAlertList.getChildCount();
            if(more_noti_clicked) {
                mNotiAlertList.setSelection(position - 1);
                more_noti_clicked  = false;
            }
            // On phones, installs the title bar holding the master switch as a custom view pinned
            // to the end with a RIGHT_MARGIN right margin.
            if (!Utilities.isTablet()){
                ActionBar actionBar = mContext.getActionBar();
                actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                actionBar.setTitle(R.string.menu_notification);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                ActionBar.LayoutParams lp = (ActionBar.LayoutParams)mCustomView.getLayoutParams();
                lp.rightMargin = RIGHT_MARGIN;
                // Clears the horizontal gravity bits, relative start and end included, then sets
                // END while keeping the vertical bits.
                lp.gravity = (lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.END;
                actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename);
                actionBar.setCustomView(mCustomView, lp);
            }

            // Checks the messaging entry against the default SMS app. If the built-in app is not
            // the default: returning from the change dialog with the entry checked unchecks it,
            // and otherwise a checked entry brings up the dialog. If the built-in app is the
            // default: returning from the change dialog checks an unchecked entry. Nothing happens
            // when no messaging entry exists.
            mMsgPosition = getMgsPosition();
            if( mMsgPosition != -1) {
                if(doNeedMsgDialog() ){
                    if(mIsPressMessage) {
                        if (!isCheckedMsg( mMsgPosition )) {
                            // doNothing
                        } else {
                            updateSelectedItem( mMsgPosition );                   
                            mIsPressMessage = false;
                        }
                    } else { 
                        if (!isCheckedMsg( mMsgPosition )) {
                            // doNothing
                        } else {
                            // show dialog
                            Log.d(TAG, "checked message but default message is not samsung");
                            showMessageDialog();
                        }
                    }
                }else{ 
                    if(mIsPressMessage) {
                        Log.d(TAG, "Default message is changed as samsung");
                        if (!isCheckedMsg( mMsgPosition )) { 
                            updateSelectedItem( mMsgPosition );
                        } 
                        mIsPressMessage = false;
                    } else {
                        // doNothing
                    }
                }
            }

        }

        /**
         * Returns mMsgPosition when already set, else scans mNotiAlertArray for
         * MESSAGE_PACKAGE_NAME and returns its index, or -1 when absent. The scan result is not
         * stored here; onResume stores it.
         */
        public int getMgsPosition() {
            if (mMsgPosition  == -1) {
                int notiSize = mNotiAlertArray.size();
                for (int i=0; i<notiSize; i++ ) {
                    WatchNotiInfo info = mNotiAlertArray.get(i);
                    Log.d(TAG, "setMsgPosition :: getPackageName() : " + info.getPackage());
                    if (info.getPackage().equals(MESSAGE_PACKAGE_NAME))
                        return i;
                }
            } else {
                return mMsgPosition;
            }
            return -1;
        }


        public boolean isCheckedMsg(int position) {
            // position must be a valid index into mNotiAlertArray, so -1 cannot be passed.
            return mNotiAlertArray.get( position ).getNotiCheckStatus();
        }

        /**
         * Flips only the check status; the other setters store back the values they just read.
         * Only the list changes, so the edit reaches the file later through
         * SettingResultSaveAndSendXML.
         */
        public void updateSelectedItem(int position) {
            WatchNotiInfo info = mNotiAlertArray.get(position);
            info.setNotiCheckStatus(!info.getNotiCheckStatus());
            info.setNotiAlertStatus(info.getNotiAlertCheckStatus());
            info.setNotiSoundStatus(info.getNotiSoundCheckStatus());
            info.setNotivibrationStatus(info.getNotiVibrationCheckStatus());
            info.setShowOnNotificationstype(info.getShowOnNotificationstype());
            mNotiAlertArray.set(position, info);
            mNotiListAdapater.notifyDataSetChanged(); 
        }

        /**
         * Copies notification_result.xml and notification_result_for_sending.xml into a backup
         * folder on external storage, one file per loop pass. Each destination is deleted,
         * recreated and made readable and writable before copying. Errors are logged and the next
         * file is still tried.
         */
        private void backupNotificationList() {
            if(mContext!=null) {
                Log.d(TAG, "backupNotificationList by package add/remove");
                String rootDst = Environment
                        .getExternalStorageDirectory().getPath()
                        + "/.BManager_backup/files";
                File src, dst;

                for ( int count=0; count < 2; count++) {
                    src = null;
                    dst= null;

                    if( count == 0 ) {
                        src = mContext.getFileStreamPath("notification_result.xml");
                        dst = new File(rootDst + "/notification_result.xml");
                    } else if  ( count == 1 ) {
                        src = mContext.getFileStreamPath("notification_result_for_sending.xml");
                        dst = new File(rootDst + "/notification_result_for_sending.xml");
                    }

                    try {
                        BufferedInputStream bis = null;
                        BufferedOutputStream bos = null;

                        try {
                            dst.delete();
                            try {
                                dst.createNewFile();
                                dst.setReadable(true);
                                dst.setWritable(true);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e(TAG, "dst file poperty change fail");
                            }

                            bis = new BufferedInputStream(new FileInputStream(src));
                            bos = new BufferedOutputStream(new FileOutputStream(dst));

                            int len;
                            Log.d(TAG, "bis.available()= "+bis.available());
                            byte[] readBuf = new byte[1024];

                            // Stops at end of stream (-1) or on a zero-length read.
                            while ((len = bis.read(readBuf, 0, 1024)) != -1 && len != 0) {
                                Log.d(TAG, "copying.. len= "+
                                        len+" bis.available()= "+
                                        bis.available());
                                bos.write(readBuf, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "bis Close FAIL!!!");
                                }
                            }

                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "bos Close FAIL!!!");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "notification result backup FAIL!!!");
                    }

                }
            }
        }

        /**
         * Request code matched in onActivityResult.
         */
        private static final int REQUEST_NOTIFICATION = 1020;

        /**
         * Shows nothing when the default SMS app's label cannot be found. Cancel and back both
         * uncheck the messaging entry if it is checked; Change asks the system to make
         * DEFAULT_MESSAGE_PACKAGE_NAME the default SMS app and sets mIsPressMessage so onResume
         * can act on the outcome.
         */
        public void showMessageDialog() {
            String appName = getDefultMsgName(mContext);
            if(appName != null) {
                Log.d(TAG, "showMessageDialog :: appName : "+appName);
                String message = String.format(getString(R.string.popup_attention_message_msg), appName);
                new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.setting_alpm_dialog_title))
                .setMessage(message)
                .setNegativeButton(R.string.dialog_popup_button_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Log.d(TAG, "Press Cancel button");
                        if(isCheckedMsg(mMsgPosition)) updateSelectedItem(mMsgPosition);
                    }
                }).setPositiveButton(R.string.dialog_popup_button_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "Press Change button");
                        // ACTION_CHANGE_DEFAULT with EXTRA_PACKAGE_NAME asks the user to switch
                        // the default SMS app to that package.
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, DEFAULT_MESSAGE_PACKAGE_NAME);
                        mContext.startActivity(intent);
                        mIsPressMessage = true;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        Log.d(TAG, "press back key");
                        if(isCheckedMsg(mMsgPosition)) updateSelectedItem(mMsgPosition);
                    }
                }).create().show();
            }
        }

        /**
         * Row tap handler given to the adapter; the view's tag is read as the row's index in
         * mNotiAlertArray, with no header offset, unlike onItemClick. Turning the messaging entry
         * on while the built-in app is not the default SMS app shows the dialog and unchecks the
         * row's box instead of changing the list; any other tap flips the entry.
         */
        View.OnClickListener mOnTouchListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();

                WatchNotiInfo info = mNotiAlertArray.get(position);

                if (info.getPackage().equals(MESSAGE_PACKAGE_NAME) == true
                        && !info.getNotiCheckStatus()) {
                    Log.d(TAG, "check message item");
                    // Remembered so the dialog buttons and onResume act on the same entry.
                    mMsgPosition = position;
                    if(doNeedMsgDialog ()) {
                        Log.d(TAG, "default message is not samsung");
                        showMessageDialog();
                        CheckBox notiSwitch = (CheckBox)v.findViewById(R.id.NotificationItemCheck);
                        if( notiSwitch != null && notiSwitch.isChecked() )
                            notiSwitch.setChecked(false);
                        return;
                    }
                }

                updateSelectedItem(position);
            }
        };

        /**
         * Returns true when the screen matches the file and false when something must be saved. It
         * reparses the file into mNotiCheckArray up to the first more-notification entry, then
         * compares check states index by index, the master switch with preOnoff and, when
         * supported, mMoreNotiOnoff with the stored moreNotiOnoff. If parsing fails the snapshot
         * stays empty, so only the more-notifications state is compared.
         */
        public boolean checkSettings() {
            String mPackname;
            String mEntryname;
            String mIconRsrc;
            String mNotification;
            String mOnoff;
            String mAlert;
            String mSound;
            String mVibration;
            String mCase;
            String mShowOnNotificationstype;
            int mShowOnNotificationtypeCnt = 0;
            mNotiCheckArray = new ArrayList<WatchNotiInfo>();
            Boolean originMoreNoti = false;

            xmlFileName = "notification_result.xml";
            loadfile = mContext.getFileStreamPath(xmlFileName);
            int position = 0;
            boolean result = true;
            xmlData = null;
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);

                InformationNode = root.getElementsByTagName("entry");

                position = InformationNode.getLength();

                for(int i=0; i < position; i++) {
                    NodeList mPackNodeList = root.getElementsByTagName("package");
                    Element mPackElement = (Element)mPackNodeList.item(i);
                    mPackname = mPackElement.getTextContent();
                    NodeList mNameNodeList = root.getElementsByTagName("entryname");
                    Element mNameElement = (Element)mNameNodeList.item(i);
                    mEntryname = mNameElement.getTextContent();
                    NodeList mIconNodeList = root.getElementsByTagName("icon");
                    Element mIconElement = (Element)mIconNodeList.item(i);
                    mIconRsrc = mIconElement.getTextContent();
                    NodeList mNotiNodeList = root.getElementsByTagName("notification");
                    Element mNotiElement = (Element)mNotiNodeList.item(i);
                    if (mNotiElement.getTextContent().equals("on")) {
                        mNotification = "true";
                    } else {
                        mNotification = "false";
                    }

                    NodeList mAlertNodeList = root.getElementsByTagName("alert");
                    // Unlike loadXML, the alert value is read per entry here.
                    Element mAlertElement = (Element)mAlertNodeList.item(i);
                    if (mAlertElement.getTextContent().equals("on")) {
                        mAlert = "true";
                    } else {
                        mAlert = "false";
                    }

                    NodeList mSoundNodeList = root.getElementsByTagName("sound");
                    Element mSoundElement = (Element)mSoundNodeList.item(i);
                    // Sound is matched case-insensitively; the other flags must be exactly "on".
                    if (mSoundElement.getTextContent().equalsIgnoreCase("on")) {
                        mSound = "true";
                    } else {
                        mSound = "false";
                    }

                    NodeList mVibNodeList = root.getElementsByTagName("vibration");
                    Element mVibElement = (Element)mVibNodeList.item(i);
                    if (mVibElement.getTextContent().equals("on")) {
                        mVibration = "true";
                    } else {
                        mVibration = "false";
                    }

                    NodeList mCaseNodeList = root.getElementsByTagName("Case");
                    Element mCaseElement = (Element)mCaseNodeList.item(i);
                    mCase = mCaseElement.getTextContent();

                    // Only entries with Case "3" own a showOnNotificationstype element, so a
                    // separate counter indexes those. Example: entries with cases 1, 3, 2, 3 read
                    // showOnNotificationstype items 0 and 1 for the second and fourth entries.
                    if(mCase.equals("3")) {
                        NodeList mShowOnNotificationstypeNodeList = root.getElementsByTagName("showOnNotificationstype");
                        Element mShowOnNotificationstypeElement = (Element)mShowOnNotificationstypeNodeList.item(mShowOnNotificationtypeCnt);
                        mShowOnNotificationtypeCnt++;
                        if (mShowOnNotificationstypeElement.getTextContent().equals("on")) {
                            mShowOnNotificationstype = "true";
                        } else {
                            mShowOnNotificationstype = "false";
                        }
                    } else {
                        mShowOnNotificationstype = "false";
                    }
                    if(!Boolean.parseBoolean(mVibration)) {
                        mNotiCheckArray.add(new WatchNotiInfo(mPackname, mEntryname,
                                Boolean.parseBoolean(mNotification), mIconRsrc, Boolean.parseBoolean(mAlert),
                                Boolean.parseBoolean(mSound), Boolean.parseBoolean(mVibration), Integer.parseInt(mCase),
                                Boolean.parseBoolean(mShowOnNotificationstype)));
                    } else {
                        // stop at the first more notification entry
                        break;
                    }
                }
                mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
                Log.d(TAG,"checkSettings() mOnoff : "+mOnoff);

                // originMoreNoti stays false when moreNotiOnoff is missing.
                if (mIsSupportMoreNoti) {
                    NodeList nodeList = root.getElementsByTagName("moreNotiOnoff");
                    if(nodeList.getLength() > 0) {
                        String mMoreNotiStr = root.getElementsByTagName("moreNotiOnoff").item(0).getTextContent();
                        originMoreNoti = Boolean.valueOf(mMoreNotiStr);
                    }
                }
            } catch (RuntimeException runtime) {
                runtime.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(xmlData != null){
                        xmlData.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int mNotiCheckArray_count = mNotiCheckArray.size();
            int mNotiAlertArray_count = mNotiAlertArray.size();
            // Compares only the first min(snapshot, list) entries, and checks the master switch
            // inside the loop, so that check happens only when the snapshot has an entry. Example:
            // file on, off, on against list on, on, on returns false at index 1.
            for(int i=0; i < mNotiCheckArray_count; i++) {

                if (i < mNotiAlertArray_count) {
                    if (mNotiCheckArray.get(i).getNotiCheckStatus() != mNotiAlertArray.get(i).getNotiCheckStatus()) {
                        Log.d(TAG, "settings are changed.");
                        result = false;
                        return result;
                    }
                }

                if( mSettingSwitch != null ) {
                    if (preOnoff != mSettingSwitch.isChecked()) {
                        Log.d(TAG, "settings are changed.");
                        result = false;
                        return result;
                    }
                }
            }
            Log.d(TAG, "checkSettings() : originaMoreNoti : " + originMoreNoti + ", mMoreNotiOnoff : " + mMoreNotiOnoff);
            // Example: the file stores moreNotiOnoff "true" and the footer switch was turned off,
            // so the result is false.
            if (mIsSupportMoreNoti && !originMoreNoti.equals(mMoreNotiOnoff)) {
                Log.d(TAG, "checkSettings() return false");
                result = false;
            } else {
                Log.d(TAG, "settings are not changed.");
            }
            return result;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if(mContext != null) {
                if(!Utilities.isTablet())
                    RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
                System.gc();

                BManagerConnectionService.mBackendService.registerSetPreviewMessageReiceiver(null);
                BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(null);
                if(loadfile != null)
                    loadfile = null;
                if(builder != null)
                    builder = null;
                if(root != null)
                    root = null;
                if(imgFile != null) {
                    imgFile = null;
                }
                if(linearLayoutHeader != null){
                    linearLayoutHeader = null;
                }
                if(linearLayoutFooter != null){
                    linearLayoutFooter = null;
                }
                if(mRootView != null){
                    mRootView = null;
                }
                if(mFragment != null){
                    mFragment = null;
                }
                if(mContext != null){
                    mContext = null;
                } 
                if(mNotiListAdapater != null) {
                    mNotiListAdapater.recycle();
                }
            }
        }
        /**
         * Shows or hides the more-notifications row. When supported, tapping the enabled row opens
         * MoreNotificationListActivity inside GMSecondLevelActivity with the current state as
         * IS_SWITCH_ON and sets more_noti_clicked for onResume; toggling the switch applies the
         * state through Utils at once and updates mMoreNotiOnoff, which onStop and
         * SettingResultSaveAndSendXML store in the file.
         */
        @SuppressWarnings("deprecation")
        private void setMoreNotification(boolean isSupported) {
            Log.d(TAG, "setMoreNotification()");
            if (isSupported) {
                mLayoutMoreNoti.setVisibility(View.VISIBLE);
                mSwitchMoreNoti.setVisibility(View.VISIBLE);
                mNameMoreNoti.setVisibility(View.VISIBLE);
                mLayoutMoreNoti.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        more_noti_clicked = true;
                        Log.d(TAG, "mSwitchMoreNoti.isChecked() : " + mSwitchMoreNoti.isChecked());
                        if (mLayoutMoreNoti.isEnabled()) {
                            // While the row opens the list, its label follows the row's pressed
                            // state and the switch does not.
                            mNameMoreNoti.setDuplicateParentStateEnabled(true);
                            mSwitchMoreNoti.setDuplicateParentStateEnabled(false);

                            Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
                            intent.putExtra(
                                "MENU",
                                MoreNotificationListActivity.class.getName());
                            intent.putExtra("IS_SWITCH_ON", mMoreNotiOnoff);
                            mContext.startActivity(intent);
                        }
                    }

                });
                mSwitchMoreNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton button,
                            boolean state) {
                        Log.d(TAG, "mSwitchMoreNoti.state : " +state);
                        if (!Utilities.isTablet()) {
                            mNameMoreNoti.setTextColor(Color.WHITE);
                        } else {
                            mNameMoreNoti.setTextColor(Color.BLACK);
                        }
                        Utils.setMoreNotificaionsEnabled(mContext, state);
                        mMoreNotiOnoff = state;

                        Log.d(TAG, "mMoreNotiOnoff : " + String.valueOf(mMoreNotiOnoff));
                        Log.d(TAG, "Utils.isMoreNotificaionsEnabled(mContext) : " + Utils.isMoreNotificaionsEnabled(mContext));
                    }
                });
            } else {
                mLayoutMoreNoti.setVisibility(View.GONE);
                mSwitchMoreNoti.setVisibility(View.GONE);
                mNameMoreNoti.setVisibility(View.GONE);
            }
        }

        // True on KitKat or later when the default SMS app is not the built-in one
        public boolean doNeedMsgDialog () {
            Log.d(TAG, "check both default message and android os version");
            // getDefaultSmsPackage exists from API 19, hence the version gate; a null default
            // package also returns true, because equals(null) is false.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mContext != null) {
                String defaultMsgName =  Telephony.Sms.getDefaultSmsPackage(mContext);
                if(!DEFAULT_MESSAGE_PACKAGE_NAME.equals(defaultMsgName)) {
                    return true;
                }
            }
            return false;
        }

        public String getDefultMsgName(Context context)
        {
            // Returns the application label of the default SMS package, or null when no such
            // package is found; showMessageDialog skips the dialog on null.
            String packageName = Telephony.Sms.getDefaultSmsPackage(context);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return (info != null) ? pm.getApplicationLabel(info).toString() : null;
        }
        /**
         * Local variables shadow the fields of the same names, so the shared root stays as it was.
         * Writes onOff into the first n alert elements, n being the entry count, rewrites the
         * file, and calls Utilities.backupList even when the file is missing.
         */
        private void savePreviewSetting(String onOff) {
            Log.d(TAG, "WatchNotificationActivity : saveSetting()");
            String xmlFileName = "notification_result.xml";
            InputStream xmlData = null;
            int i = 0;
            int length = 0;
            File loadfile = mContext.getFileStreamPath(xmlFileName);
            if(loadfile.exists()){
                try{
                    xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document root = builder.parse(xmlData, null);
                    length = root.getElementsByTagName("entry").getLength();
                    for(i = 0; i < length; i++) {
                        root.getElementsByTagName("alert").item(i).setTextContent(onOff);
                    }
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    Transformer transformer = transformerFactory.newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING,  "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    DOMSource source = new DOMSource(root);
                    String dirPath = mContext.getFilesDir().getAbsolutePath();
                    String fileName = "notification_result.xml";
                    File file = new File(dirPath + "/" + fileName);
                    StreamResult result = new StreamResult(new FileOutputStream(file));
                    transformer.transform(source, result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (TransformerException e) {
                    e.printStackTrace();
                } catch (Exception  e) {
                    e.printStackTrace();
                } finally {
                    if(xmlData != null){
                        try {
                            xmlData.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Utilities.backupList(mContext, xmlFileName);
        }
        /**
         * Returns true only when the "db_motion_support" system setting is 1 and a stored software
         * version yields a suffix other than the two excluded values; the version is read only if
         * a model is stored, so without one the result is false. The suffix is the characters at
         * offsets 8 to 10 from the "V700" marker: in "xxV700ABCDEFGyy" the marker is at 2, the
         * 11-character slice is "V700ABCDEFG" and the suffix "EFG".
         */
        private boolean checkGearVersionForPreviewMessage() {
            boolean result = true;
            int isSupport = Settings.System.getInt(mContext.getContentResolver(), "db_motion_support", 0);
            Log.d(TAG, "db_motion_support : " + isSupport);

            String NODE_MODEL = null;
            String NODE_SWVERSION = null;
            if(mPreference == null)
                mPreference = mContext.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
            NODE_MODEL = mPreference.getString("MODEL", null);
            if(NODE_MODEL != null){
                NODE_SWVERSION = mPreference.getString("SOFTWARE_VERSION", null);
                Log.d(TAG, "mSoftwareVersion= " + NODE_SWVERSION);
            }

            int index = 0;
            String mResult = null;
            if(NODE_SWVERSION != null){
                index = NODE_SWVERSION.indexOf("V700");
                mResult = NODE_SWVERSION.substring(index, index + 11);
                mResult = mResult.substring(8);
            }
            Log.d(TAG, "index = " + index + " mResult = " + mResult);

            if(mResult != null && !mResult.equals("MJ8") && !mResult.equals("MJ9") && isSupport == 1) {
                Log.d(TAG, "checkGearVersionForPreviewMessage : " + mResult);
            } else {
                Log.d(TAG, "checkGearVersionForPreviewMessage : " + mResult);
                result = false;
            }
            return result;
        }

        /**
         * Asks the package manager for the enabled state: 2 and 3, PackageManager's disabled and
         * disabled-by-user states, count as disabled, any other state as enabled. An
         * IllegalArgumentException, thrown for an unknown package, counts as not installed and
         * returns false.
         */
        public static boolean isEnabledPkg(Context context, String packageName) {
            boolean result = false;
            try {
                int enable = context.getPackageManager().getApplicationEnabledSetting(packageName);
                if (2 != enable && 3 != enable) {
                    Log.v(TAG, packageName +" is enabled");
                    result = true;
                } else {
                    Log.v(TAG, packageName + " is diabled");
                }
            } catch (IllegalArgumentException e) {
                Log.v(TAG, packageName + " is not installed");
            }
            return result;
        }
    }
