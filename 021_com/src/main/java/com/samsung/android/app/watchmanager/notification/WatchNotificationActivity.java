/*
 * Runs the watch notification settings screen as a Fragment whose data lives in
 * notification_result.xml in the app's private files directory. onCreateView builds the root view
 * once, and the first onStart adds the list header and footer, then calls loadXML to parse the
 * file into mNotiAlertArray and wire the action-bar main switch, and only then checkPreviewStatus,
 * which reads that switch. Taps only change in-memory WatchNotiInfo objects and switch states;
 * checkSettings re-parses the file to find differences, and SettingResultSaveAndSendXML writes
 * them back, copies the file for sending, backs both files up to external storage and asks the
 * backend service to send the setting. Backend callbacks reach the fragment through two handlers
 * holding it weakly, which reload the file on the handler's thread.
 */
package com.samsung.android.app.watchmanager.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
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
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.GearManagerApplication;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.morenotification.AppInfo;
import com.samsung.android.app.watchmanager.morenotification.MoreNotificationListActivity;
import com.samsung.android.app.watchmanager.morenotification.MoreNotificationManager;
import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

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
import com.samsung.android.gear1plugin.notification.WatchNotiInfo;
import com.samsung.android.gear1plugin.notification.WatchNotiListAdapater;

public class WatchNotificationActivity extends Fragment implements AdapterView.OnItemClickListener,
        ManagerProviderService.setPreviewMessageReiceiver,
        ManagerProviderService.setNotiOnOffReiceiver {
    private static String TAG = "WatchNotificationActivity";

    /**
     * Package handed to the system default-SMS change screen; doNeedMsgDialog treats any other
     * default SMS app as one that needs the warning dialog.
     */
    private static final String DEFAULT_MESSAGE_PACKAGE_NAME = "com.android.mms";

    public static final String PACKAGE_NAME_MORE_NOTI = "com.samsung.android.app.notificationpopup";

    /**
     * Checked by isEnabledPkg in onStart to decide whether the text-template footer rows stay
     * visible, and used as the package of the component that onClickTextTemplates launches.
     */
    public static final String PACKAGE_NAME_TEXT_TEMPLATES = "com.samsung.accessory.texttemplateprovider";

    /**
     * Right margin put into the action-bar custom view's layout params in onResume; layout-param
     * margins are in pixels.
     */
    private static int RIGHT_MARGIN = 10;

    /**
     * Host activity, captured in onCreateView; nearly every method dereferences it, so none of
     * them may run before onCreateView.
     */
    private Activity mContext;

    /**
     * Self reference for the anonymous switch listener in loadXML, where this would mean the
     * listener rather than the fragment that must be registered as the item-click listener.
     */
    private WatchNotificationActivity mFragment;

    // ///////////////////////////////////////ACTION BAR
    // Related/////////////////////////////////////
    private View mCustomView = null;

    /**
     * Main notification switch; its state is saved into the onoff and notiIcon elements and
     * compared with preOnoff by checkSettings to detect a change.
     */
    private Switch mSettingSwitch = null;

    // List on Notification View & Adapter
    private TextView mNotiListDesc = null;

    /**
     * Its first adapter position is the header added in onStart, so list positions run one above
     * mNotiAlertArray indexes.
     */
    ListView mNotiAlertList;

    // List Layout Variables
    private ArrayList<WatchNotiInfo> mNotiAlertArray;

    /**
     * Entries as last read from the file; checkSettings rebuilds it and compares each notification
     * flag with mNotiAlertArray at the same index.
     */
    private ArrayList<WatchNotiInfo> mNotiCheckArray;

    private WatchNotiListAdapater mNotiListAdapater;

    // Open xml application using xml variable names
    DocumentBuilder builder;

    Document root;

    NodeList InformationNode;

    File loadfile;

    InputStream xmlData;

    String xmlpath;

    private String xmlFileName;

    File imgFile;

    /**
     * Index into mNotiAlertArray that onActivityResult overwrites with the flags returned by the
     * detail screen.
     */
    private int mChangedListPosition;

    /**
     * Main switch value as read from the file by loadXML; checkSettings compares the live switch
     * against it.
     */
    private Boolean preOnoff;

    private SharedPreferences mPreference;

    // HeaderView
    private CheckBox mNotiPreviewCheck = null;

    private TextView mNotiPreviewTxt = null;

    private LinearLayout mNotiPreviewLinear = null;

    private TextView mNotiPreviewTitle = null;

    private TextView mNotiPreviewDesc = null;

    /**
     * Whether the extra more-notification apps are offered; onCreateView takes it from
     * FrameActivity and the first onStart replaces it with Utils.isMoreNotificationSupported.
     */
    private boolean mIsSupportMoreNoti = false;

    private Switch mSwitchMoreNoti = null;

    private RelativeLayout mLayoutMoreNoti = null;

    private TextView mNameMoreNoti = null;

    /**
     * Filled from the application's notification manager when saving, then written into the entry
     * slots after the regular ones.
     */
    private ArrayList<AppInfo> mMoreNotiArray;

    /**
     * Request code that onActivityResult matches before reading the returned per-app flags.
     */
    private static final int REQUEST_NOTIFICATION = 1020;

    /**
     * Lets the header and footer be found and attached only once, since adding them twice would
     * duplicate them in the list.
     */
    private boolean isEnter = true;

    private LinearLayout linearLayoutHeader;

    private LinearLayout linearLayoutFooter;

    private View mRootView;

    /**
     * More-notification on/off as the user last set it; loadXML reads it from moreNotiOnoff, the
     * footer switch updates it, and checkSettings compares it with the stored value.
     */
    private Boolean mMoreNotiOnoff = false;

    /**
     * Limits onStart's setup, loadXML and receiver registration to the first start of this
     * instance; later starts reuse the built list.
     */
    private boolean mIsStarted = false;

    /**
     * Set when Change is pressed in the default-SMS dialog; onResume reads it to apply a deferred
     * toggle and then clears it.
     */
    private boolean mIsPressMessage = false;

    /**
     * mNotiAlertArray index of the message entry whose toggle waits for the default-SMS change; -1
     * means none is pending.
     */
    private int mMsgPosition = -1;

    /**
     * Package value that marks the message entry in mNotiAlertArray.
     */
    private final static String MESSAGE_PACKAGE_NAME = "message";

    /**
     * Set when the more-notification screen is opened so the next onResume scrolls the list toward
     * its end, where that row sits in the footer.
     */
    private boolean more_noti_clicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment brought back keeps its cached root view, so the layout and the views later
        // found in it are created only once per instance.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = getActivity();
        mFragment = this;
        mRootView = inflater.inflate(R.layout.activity_watch_notification, container, false);
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);

        // The local shadows the field only for this cast; a host that is not a FrameActivity
        // throws ClassCastException here.
        FrameActivity mContext = (FrameActivity) this.mContext;
        mIsSupportMoreNoti = FrameActivity.mSupport_more_noti;
        Log.d(TAG, "mIsSupportMoreNoti : " + mIsSupportMoreNoti);
        if (mIsSupportMoreNoti) {
            Log.d(TAG, "start service of more notification");
            // The more-notification service is started only when the host reports support; the
            // flag set here is recomputed in onStart.
            this.mContext.startService(new Intent(this.mContext, MoreNotificationManager.class));
        }

        ActivityManager am = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the front task only; its top activity's class name is just
        // logged.
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        ComponentName topActivity = info.get(0).topActivity;
        String topActivityClass = topActivity.getClassName();
        Log.d(TAG, "topActivity = " + topActivityClass);
        if (topActivityClass != null) {
            Log.d("leehyo", topActivityClass);
        } else {
            Log.d(TAG, "topActivity is null");
        }

        return mRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up goes through the activity's back handling; every item, handled or not, then
        // falls through to the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                this.mContext.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickPreviewMassage(View view) {
        // Called with the tapped preview row, inside which the checkbox is looked up by id.
        CheckBox mNotiPreviewCheckagain = (CheckBox) view.findViewById(R.id.WatchNotificationPreviewCheckbox);
        boolean isCheck = mNotiPreviewCheckagain.isChecked();
        // The state is read before flipping, so a checked box leads to "off" being written to
        // every alert element and 0 sent to the backend, and an unchecked one to "on" and 1.
        if (isCheck) {// check->uncheck
            mNotiPreviewCheckagain.setChecked(false);
            savePreviewSetting("off");
            BManagerConnectionService.mBackendService.updatePrevieMessage(0);
        } else {// uncheck->check
            mNotiPreviewCheckagain.setChecked(true);
            savePreviewSetting("on");
            BManagerConnectionService.mBackendService.updatePrevieMessage(1);
        }
    }

    public void onClickTextTemplates(View view) {
        Intent intentTextTemplates = new Intent();
        // The explicit component only opens when that package is present; onStart hides this row
        // when isEnabledPkg reports it disabled or not installed.
        intentTextTemplates.setComponent(new ComponentName(PACKAGE_NAME_TEXT_TEMPLATES,
                "com.samsung.accessory.texttemplateprovider.TextTemplateListActivity"));
        startActivity(intentTextTemplates);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Starts true and turns false only when the telephony feature is present, so devices
        // without it lose both the text-template rows and the preview row.
        boolean isWifiOnlyDevice = true;
        // Everything below runs once per instance; loadXML must come before checkPreviewStatus,
        // which reads mSettingSwitch assigned inside loadXML, and the receivers registered here
        // are cleared in onDestroy by passing null.
        if (!mIsStarted) {
            mIsStarted = true;
            mIsSupportMoreNoti = Utils.isMoreNotificationSupported(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // for More notification advanced UX
            linearLayoutHeader = (LinearLayout) inflater.inflate(R.layout.activity_watch_notification_header, null);
            linearLayoutFooter = (LinearLayout) inflater.inflate(R.layout.activity_watch_notification_footer,
                    null);

            // Notification List Text View
            mNotiListDesc = (TextView) linearLayoutHeader.findViewById(R.id.noti_main_list_disc);
            mNotiListDesc.setFocusable(false);

            mSwitchMoreNoti = (Switch) linearLayoutFooter.findViewById(R.id.switch_more_notification);

            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                isWifiOnlyDevice = false;
            }

            if (isEnter == true) {
                // find view for preview message
                mNotiPreviewCheck = (CheckBox) linearLayoutHeader
                        .findViewById(R.id.WatchNotificationPreviewCheckbox);
                mNotiPreviewTxt = (TextView) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewTxt);
                mNotiPreviewLinear = (LinearLayout) linearLayoutHeader
                        .findViewById(R.id.WatchNotificationPreviewLinear);
                mNotiPreviewLinear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onClickPreviewMassage(v);
                    }
                });

                mNotiPreviewTitle = (TextView) linearLayoutHeader
                        .findViewById(R.id.WatchNotificationPreviewTitle);
                mNotiPreviewDesc = (TextView) linearLayoutHeader.findViewById(R.id.WatchNotificationPreviewDesc);

                // For to setup ListView
                mNotiAlertList = (ListView) mRootView.findViewById(R.id.DeviceAlertList);
                if (Utilities.isTablet()) {
                    mNotiAlertList.setDivider(null);
                }
                // Adding the header shifts every adapter position by one, which onItemClick undoes
                // with position - 1.
                mNotiAlertList.addHeaderView(linearLayoutHeader);
                mNotiAlertList.addFooterView(linearLayoutFooter);

                // start of more notification advanced UX
                mNameMoreNoti = (TextView) linearLayoutFooter.findViewById(R.id.name_more_notification);
                mLayoutMoreNoti = (RelativeLayout) linearLayoutFooter.findViewById(R.id.layout_more_notification);

                // start of text templates
                TextView mReplyTextTemplates = (TextView) linearLayoutFooter
                        .findViewById(R.id.QuickReplyTextTemplates);
                mReplyTextTemplates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickTextTemplates(v);
                    }
                });
                isEnter = false;
            }

            // The rows stay only when the package is enabled, this system setting exists and is
            // not exactly "false", and telephony is present; a missing setting hides them as well.
            String enableTextTemplateFromGear = Settings.System.getString(mContext.getContentResolver(),
                    "gearmanager_texttemplate");
            if (!(isEnabledPkg(mContext, PACKAGE_NAME_TEXT_TEMPLATES)) || enableTextTemplateFromGear == null
                    || "false".equals(enableTextTemplateFromGear) || isWifiOnlyDevice) {
                TextView msgReplySubtitle = (TextView) linearLayoutFooter.findViewById(R.id.QuickReplySubTitle);
                TextView msgReplyTextTemplates = (TextView) linearLayoutFooter
                        .findViewById(R.id.QuickReplyTextTemplates);
                msgReplySubtitle.setVisibility(View.GONE);
                msgReplyTextTemplates.setVisibility(View.GONE);
            }

            // Order matters: loadXML fills the list and the main switch, setMoreNotification
            // attaches the footer listeners, and checkPreviewStatus styles the preview row from
            // the switch state.
            loadXML();
            setMoreNotification(mIsSupportMoreNoti);
            BManagerConnectionService.mBackendService.registerSetPreviewMessageReiceiver(this);
            BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(this);

            checkPreviewStatus(isWifiOnlyDevice);
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive; on
     * UPDATE_PREVIEWMESSAGE it reloads the file, and once the fragment has been collected the
     * message is dropped.
     */
    public static class previewMessageHandler extends Handler {
        private WeakReference<WatchNotificationActivity> mActivity;

        public previewMessageHandler(WatchNotificationActivity activity) {
            mActivity = new WeakReference<WatchNotificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchNotificationActivity activity = mActivity.get();

            Log.d(TAG, "previewMessageHandler msg.what=" + msg.what);

            if (activity != null) {
                switch (msg.what) {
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
     * Created while the fragment is constructed, so it is bound to the looper of that thread and
     * loadXML runs there, on the same thread as the views it touches.
     */
    private previewMessageHandler mHandler = new previewMessageHandler(this);

    /**
     * Has the same value as UPDATE_NOTIFICATION; the two never meet because each handler only
     * receives messages from its own callback.
     */
    private static final int UPDATE_PREVIEWMESSAGE = 1;

    @Override
    public void onSetPreviewMessageReiceived(String result) {
        // The result string is only logged; the reload is posted to mHandler instead of running on
        // the caller's thread.
        Log.d(TAG, "onSetPreviewMessageReiceived : " + result);

        Message msg = Message.obtain();
        msg.what = UPDATE_PREVIEWMESSAGE;
        mHandler.sendMessage(msg);
    }

    public void checkPreviewStatus(boolean isWifiOnlyDevice) {
        // The preview row appears only when checkGearVersionForPreviewMessage passes; its enabled
        // state and colours follow the main switch, with separate colours for phone and tablet
        // themes.
        if (checkGearVersionForPreviewMessage()) {
            mNotiPreviewTxt.setVisibility(View.VISIBLE);
            mNotiPreviewLinear.setVisibility(View.VISIBLE);

            if (mSettingSwitch.isChecked()) {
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

            // Enabling and styling still happen above, but without telephony the row and its label
            // are hidden anyway.
            if (isWifiOnlyDevice) {
                mNotiPreviewTxt.setVisibility(View.GONE);
                mNotiPreviewLinear.setVisibility(View.GONE);
            }
        } else {
            mNotiPreviewTxt.setVisibility(View.GONE);
            mNotiPreviewLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Same construction-time binding as mHandler; it handles backend reports that the notification
     * on/off state changed.
     */
    private notiOnOffHandler mNotiHandler = new notiOnOffHandler(this);

    private static final int UPDATE_NOTIFICATION = 1;

    @Override
    public void onSetNotiOnOffReiceived(String result) {
        // The result is only logged; the work is posted to mNotiHandler.
        Log.d(TAG, "onSetNotiOnOffReiceived : " + result);

        Message msg = Message.obtain();
        msg.what = UPDATE_NOTIFICATION;
        mNotiHandler.sendMessage(msg);
    }

    /**
     * On UPDATE_NOTIFICATION it reloads the file, regenerates the temporary notification XML,
     * backs both files up when the saved file parses, and asks the backend to send the setting,
     * the same tail as SettingResultSaveAndSendXML but without writing screen state back.
     */
    public static class notiOnOffHandler extends Handler {
        private WeakReference<WatchNotificationActivity> mActivity;

        public notiOnOffHandler(WatchNotificationActivity activity) {
            mActivity = new WeakReference<WatchNotificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchNotificationActivity activity = mActivity.get();

            Log.d(TAG, "notiOnOffHandler msg.what=" + msg.what);

            if (activity != null) {
                switch (msg.what) {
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

        // Rows whose view has no NotificationItemCheck are ignored; otherwise the box flips and
        // the new state goes into mNotiAlertArray at position - 1, so tapping adapter position 1
        // edits index 0.
        CheckBox notiSwitch = (CheckBox) view.findViewById(R.id.NotificationItemCheck);
        if (notiSwitch != null) {
            if (notiSwitch.isChecked()) {
                notiSwitch.setChecked(false);
            } else {
                notiSwitch.setChecked(true);
            }
            WatchNotiInfo info = mNotiAlertArray.get(position - 1);
            info.setNotiCheckStatus(notiSwitch.isChecked());
            mNotiAlertArray.set(position - 1, info);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for REQUEST_NOTIFICATION is handled; a missing extra reads as false.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NOTIFICATION:
                if (resultCode == Activity.RESULT_OK) {
                    boolean notiSwitchchecked = data.getBooleanExtra("return_isNotiChecked", false);
                    boolean notiAlertPopUp = data.getBooleanExtra("return_isNotiAlertChecked", false);
                    boolean notiSound = data.getBooleanExtra("return_isNotiSoundChecked", false);
                    boolean notiVibration = data.getBooleanExtra("return_isNotiVibrationChecked", false);
                    boolean notiShowOnNotificationstype = data.getBooleanExtra(
                            "return_isShowOnNotificationstypeChecked", false);
                    // The five returned flags replace those of the entry at mChangedListPosition,
                    // the list redraws, and the file is saved only if checkSettings reports a
                    // difference.
                    WatchNotiInfo info = mNotiAlertArray.get(mChangedListPosition);
                    info.setNotiCheckStatus(notiSwitchchecked);
                    info.setNotiAlertStatus(notiAlertPopUp);
                    info.setNotiSoundStatus(notiSound);
                    info.setNotivibrationStatus(notiVibration);
                    info.setShowOnNotificationstype(notiShowOnNotificationstype);
                    mNotiAlertArray.set(mChangedListPosition, info);
                    boolean soundChecked = mNotiAlertArray.get(mChangedListPosition).getNotiSoundCheckStatus();
                    Log.d(TAG, "onActivityResult() mNotiAlertArray set, position =" + mChangedListPosition
                            + ", getNotiSoundCheckStatus =" + soundChecked);
                    mNotiListAdapater.notifyDataSetChanged();
                    if (checkSettings() == false) {
                        SettingResultSaveAndSendXML();
                    }
                }
                break;
        }
    }

    // Return the state of the main switch to the calling activity
    public void doBackPressed() {
        // Tablets set no result, so the caller there receives none.
        if (!Utilities.isTablet()) {
            Intent intent = new Intent();
            intent.putExtra("noti-all", mSettingSwitch.isChecked());
            mContext.setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop() called.");
        // checkSettings returns false when the screen differs from the file, so an unchanged
        // screen skips saving and the more-notification update below.
        if (checkSettings() == false) {
            Log.d(TAG, "checkSettings");
            SettingResultSaveAndSendXML();
            if (mIsSupportMoreNoti) {
                boolean isChecked = false;
                // With the main switch off the more-notification flag is stored as false whatever
                // its own switch shows; with main on and that switch on it becomes true.
                if (mSettingSwitch.isChecked()) {
                    isChecked = mSwitchMoreNoti.isChecked();
                }
                Utils.setMoreNotificaionsEnabled(mContext, isChecked);
                Log.d(TAG, "set More Notifications to [" + isChecked + "] value");
                Log.d(TAG, "onStop() - more noti : " + Utils.isMoreNotificaionsEnabled(mContext));
            }
        }
        super.onStop();
    }

    // ///////////////////////////////////////SAVE XML & Send
    // sXML/////////////////////////////////////////////////////
    private void SettingResultSaveAndSendXML() {

        // Overwrites the entries of the existing file by index instead of building a new document,
        // so the file must already exist and hold enough package, entryname, icon, notification
        // and vibration elements for the regular entries.
        Log.d(TAG, "SettingResultSaveAndSendXML()");
        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        xmlData = null;
        try {
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(xmlData, null);
            String mPackname;
            String mEntryname;
            String mNotification;
            String mIconRsrc;
            // positionOfXml carries on from the first loop into the second, so more-notification
            // apps take the entry slots right after the regular ones.
            int positionOfXml = 0;
            int notiAlertCount = mNotiAlertArray.size();
            for (int position = 0; position < notiAlertCount; position++) {
                mPackname = mNotiAlertArray.get(position).getPackage();
                mEntryname = mNotiAlertArray.get(position).getNotiName();
                mIconRsrc = mNotiAlertArray.get(position).getResId();
                mNotification = Boolean.toString(mNotiAlertArray.get(position).getNotiCheckStatus());

                Log.d(TAG, "package : " + mPackname + "   mNotification : " + mNotification);

                root.getElementsByTagName("package").item(positionOfXml).setTextContent(mPackname);
                root.getElementsByTagName("entryname").item(positionOfXml).setTextContent(mEntryname);
                root.getElementsByTagName("icon").item(positionOfXml).setTextContent(mIconRsrc);
                if (mNotification.equals("true")) {
                    root.getElementsByTagName("notification").item(positionOfXml).setTextContent("on");
                } else {
                    root.getElementsByTagName("notification").item(positionOfXml).setTextContent("off");
                }
                // Regular entries get vibration "off"; loadXML and checkSettings treat vibration
                // "on" as the mark of a more-notification entry, so this value is what separates
                // the two kinds.
                root.getElementsByTagName("vibration").item(positionOfXml).setTextContent("off");
                positionOfXml++;
            }

            if (Utils.isMoreNotificationSupported(mContext)) {// for more notification UX advanced
                mMoreNotiArray = GearManagerApplication.getNotificationManager().getAppList();
                int moreNotiSize = mMoreNotiArray.size();
                for (int position = 0; position < moreNotiSize; position++) {
                    mPackname = mMoreNotiArray.get(position).getPackage();
                    mEntryname = mMoreNotiArray.get(position).getLabel();
                    // A null icon makes setTextContent leave the icon element empty for
                    // more-notification entries.
                    mIconRsrc = null;
                    mNotification = Boolean.toString(mMoreNotiArray.get(position).isMarked());
                    // item returns null once positionOfXml passes the last entry; then a new entry
                    // is built and inserted. Example: 3 regular and 2 more apps with a 4-entry
                    // file overwrite slots 0 to 3, and the fifth app is inserted.
                    Node entryElement = root.getElementsByTagName("entry").item(positionOfXml);
                    Log.d(TAG, "[MORE] package : " + mPackname + "   mNotification : " + mNotification);
                    if (entryElement != null) {
                        root.getElementsByTagName("package").item(positionOfXml).setTextContent(mPackname);
                        root.getElementsByTagName("entryname").item(positionOfXml).setTextContent(mEntryname);
                        root.getElementsByTagName("icon").item(positionOfXml).setTextContent(mIconRsrc);
                        if (mNotification.equals("true")) {
                            root.getElementsByTagName("notification").item(positionOfXml).setTextContent("on");
                        } else {
                            root.getElementsByTagName("notification").item(positionOfXml).setTextContent("off");
                        }

                        // Vibration "on" is what makes loadXML and checkSettings stop at, or
                        // remove, these entries.
                        root.getElementsByTagName("vibration").item(positionOfXml).setTextContent("on");
                    } else {
                        Log.d(TAG, "insertChild");
                        Element Items = MoreNotificationManager.createMoreNotificaitonItemForXML(root, mPackname,
                                mEntryname, mNotification);
                        NodeList packages = root.getElementsByTagName("package");
                        // The grandparent of the first package element is the element holding the
                        // entries; the new entry goes before the first onoff element, so it stays
                        // after the existing entries.
                        packages.item(0).getParentNode().getParentNode()
                                .insertBefore(Items, root.getElementsByTagName("onoff").item(0));
                    }
                    positionOfXml++;
                }
            }
            // onoff and notiIcon both take the main switch as "true" or "false", unlike the
            // per-entry flags, which use "on" and "off".
            root.getElementsByTagName("onoff").item(0).setTextContent(Boolean.toString(mSettingSwitch.isChecked()));
            root.getElementsByTagName("notiIcon").item(0).setTextContent(Boolean.toString(mSettingSwitch.isChecked()));

            if (Utils.isMoreNotificationSupported(mContext)) {
                Log.d(TAG, "save XML : mMoreNotiOnoff = " + mMoreNotiOnoff);
                // moreNotiOnoff is only updated when already present; loadXML is what adds it when
                // missing.
                NodeList nodeList = root.getElementsByTagName("moreNotiOnoff");
                if (nodeList.getLength() > 0) {
                    nodeList.item(0).setTextContent(Boolean.toString(mMoreNotiOnoff));
                }
            }

            InformationNode = root.getElementsByTagName("entry");

            // for complete saving XML value
            if (InformationNode.getLength() != 0) {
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
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        try {
            // Copies the saved file byte for byte to notification_result_for_sending.xml; read
            // returns -1 at end of file, which ends the > 0 loop. This copy, the temp XML, the
            // backup and the send request run even if saving above failed.
            String dirPath = mContext.getFilesDir().getAbsolutePath();
            File src = new File(dirPath + "/" + "notification_result.xml");
            File dst = new File(dirPath + "/" + "notification_result_for_sending.xml");
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = in.read(buf)) > 0) {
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
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.makeTempNotificationXML(mContext);
        // The backup runs only when the saved file exists and parses.
        if (checkNotiXMLFile()) {
            backupNotificationList();
        }
        BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
    }

    public boolean checkNotiXMLFile() {
        // Returns true only when the file exists and parses; the return inside the try still runs
        // the finally, which closes the stream, and the parsed document stays in root.
        boolean result = false;

        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        if (loadfile.exists()) {
            xmlData = null;
            try {// try-1 : start XML file open try, (xml file parser & inputAdapter
                 // getCount && String
                 // value add to array function)
                Log.d(TAG, "checkNotiXMLFile()");
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                root = builder.parse(xmlData, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "XML file happend Exception");

            } finally {// try-1 : end
                try {
                    xmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }

        return result;
    }

    public String convertSwitchValue(String value) {
        // Converts both ways, ignoring case: "TRUE" gives "on" and "Off" gives "false"; any other
        // text gives null, and a null argument throws NullPointerException.
        String result = null;
        if (value.equalsIgnoreCase("true")) {
            result = "on";
        } else if (value.equalsIgnoreCase("false")) {
            result = "off";
        } else if (value.equalsIgnoreCase("on")) {
            result = "true";
        } else if (value.equalsIgnoreCase("off")) {
            result = "false";
        }
        return result;
    }

    // XML open, value choose and load

    public void loadXML() {

        // Local-private Variables to set listView(1st list, 2nd Notification on/off
        // rected)
        Boolean needWrite = false;
        // Rebuilds both entry lists from the file, sets the main and more-notification switches,
        // writes the file back when entries were removed or moreNotiOnoff was added, and installs
        // a fresh adapter; it uses views found in onCreateView and onStart, so it must run after
        // both.
        mNotiAlertArray = new ArrayList<WatchNotiInfo>();
        mNotiCheckArray = new ArrayList<WatchNotiInfo>();

        // mCustomView is built once, so this is the same switch on every call and a listener
        // attached by an earlier call is still in place when setChecked runs below.
        mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);

        // Open xml application using xml variable names
        String mPackname;
        String mEntryname;
        String mNotification;
        String mIconRsrc;
        String mAlert;
        String mSound;
        String mVibration;
        String mCase;
        String mShowOnNotificationstype;
        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        xmlData = null;
        try {// try-1 : start XML file open try, (xml file parser & inputAdapter getCount &&
             // String
             // value add to array function)
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(xmlData, null);
            InformationNode = root.getElementsByTagName("entry");

            // start to check single xml value
            mAlert = root.getElementsByTagName("alert").item(0).getTextContent();
            int informationNodeCount;
            if (mAlert.equals("on")) {
                mAlert = "true";
            } else {
                mAlert = "false";
            }
            mNotiPreviewCheck.setChecked(Boolean.parseBoolean(mAlert));

            // The count is a snapshot, so the removals below adjust it by hand to stay in step
            // with the live node list.
            informationNodeCount = InformationNode.getLength();
            for (int position = 0; position < informationNodeCount; position++) {

                NodeList mPackNodeList = root.getElementsByTagName("package");
                Element mPackElement = (Element) mPackNodeList.item(position);
                mPackname = mPackElement.getTextContent();

                NodeList mNameNodeList = root.getElementsByTagName("entryname");
                mEntryname = ((Element) mNameNodeList.item(position)).getTextContent();

                NodeList mIconNodeList = root.getElementsByTagName("icon");
                mIconRsrc = ((Element) mIconNodeList.item(position)).getTextContent();

                NodeList mNotiNodeList = root.getElementsByTagName("notification");
                if (((Element) mNotiNodeList.item(position)).getTextContent().equals("on")) {
                    mNotification = "true";
                } else {
                    mNotification = "false";
                }

                // Sound, show-on-type and case are fixed here; only checkSettings reads them from
                // the file.
                mSound = "false";
                mShowOnNotificationstype = "false";

                NodeList mVibNodeList = root.getElementsByTagName("vibration");
                if (((Element) mVibNodeList.item(position)).getTextContent().equals("on")) {
                    mVibration = "true";
                } else {
                    mVibration = "false";
                }

                mCase = "1";

                // entries with vibration "on" are more notification entries
                if (Boolean.parseBoolean(mVibration)) {
                    // With more notifications supported, reading stops at the first vibration-on
                    // entry; saving puts all such entries after the regular ones, so nothing
                    // regular follows it.
                    if (Utils.isMoreNotificationSupported(mContext)) {
                        break;
                    }
                    Log.d(TAG,
                            "Delete more notification entries since Gear doesn't support more notification  mPackname : "
                                    + mPackname);
                    // The entry (parent of package) is removed, the live lists shift down, and
                    // position and count step back so the next entry is read at the same index.
                    // Example: entries A, B, C with B marked: at position 1 B goes, the loop reads
                    // C at 1 again, and the count drops to 2.
                    mPackElement.getParentNode().getParentNode().removeChild(mPackElement.getParentNode());
                    position--;
                    informationNodeCount--;
                    needWrite = true;
                    continue;
                }

                // With more notifications supported, six fixed packages, each mapped through
                // Utilities.isChangedPackName and compared ignoring case, are dropped from the
                // regular list in the same way and the file is rewritten.
                if (Utils.isMoreNotificationSupported(mContext)
                        && (mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.apps.plus"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.talk"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.googlequicksearchbox"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.google.android.gm"))
                                || mPackname.equalsIgnoreCase(Utilities.isChangedPackName("com.facebook.katana")) || mPackname
                                    .equalsIgnoreCase(Utilities.isChangedPackName("com.twitter.android")))) {
                    mPackElement.getParentNode().getParentNode().removeChild(mPackElement.getParentNode());
                    position--;
                    informationNodeCount--;
                    needWrite = true;
                    continue;
                } else {
                    // Two separate but equal objects go into the lists, so edits to the working
                    // copy leave the snapshot unchanged.
                    mNotiAlertArray.add(new WatchNotiInfo(mPackname, mEntryname, Boolean.parseBoolean(mNotification),
                            mIconRsrc, Boolean.parseBoolean(mAlert), Boolean.parseBoolean(mSound), Boolean
                                    .parseBoolean(mVibration), Integer.parseInt(mCase), Boolean
                                    .parseBoolean(mShowOnNotificationstype)));
                    mNotiCheckArray.add(new WatchNotiInfo(mPackname, mEntryname, Boolean.parseBoolean(mNotification),
                            mIconRsrc, Boolean.parseBoolean(mAlert), Boolean.parseBoolean(mSound), Boolean
                                    .parseBoolean(mVibration), Integer.parseInt(mCase), Boolean
                                    .parseBoolean(mShowOnNotificationstype)));
                }
            }

            String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();

            // On the first call no listener is attached yet; on later calls from the backend
            // handlers, a value that differs from the switch fires the listener set below, which
            // saves and sends.
            mSettingSwitch.setChecked(Boolean.parseBoolean(mOnoff));
            preOnoff = Boolean.parseBoolean(mOnoff);

            if (mIsSupportMoreNoti) {
                // get the moreNotification setting - ON or OFF
                NodeList nodeList = root.getElementsByTagName("moreNotiOnoff");

                // A missing moreNotiOnoff is appended to the document element as "false", which
                // also forces a write so the file gains it.
                if (nodeList.getLength() == 0) {// no stored value yet
                    Log.d(TAG, "No moreNotiOnoff, add element!");
                    needWrite = true;
                    Element Items = root.createElement("moreNotiOnoff");
                    Element rootElement = root.getDocumentElement();
                    rootElement.appendChild(Items);
                    Items.setTextContent("false");
                    mMoreNotiOnoff = false;
                } else {
                    Log.d(TAG, "Getting moreNotiOnoff!!");
                    mMoreNotiOnoff = Boolean.parseBoolean((root.getElementsByTagName("moreNotiOnoff")).item(0)
                            .getTextContent());
                }

                Log.d(TAG, "preOnoff : " + preOnoff + ", mMoreNotiOnoff : " + mMoreNotiOnoff);

                // update more Notification setting value
                Log.d(TAG, "pre-morenoti : " + Utils.isMoreNotificaionsEnabled(mContext));
                // The system more-notification flag follows the stored value only while the main
                // switch is on; otherwise it is set to false.
                if (preOnoff) {
                    Utils.setMoreNotificaionsEnabled(mContext, mMoreNotiOnoff);
                } else {
                    Utils.setMoreNotificaionsEnabled(mContext, false);
                }
                Log.d(TAG, "morenoti : " + Utils.isMoreNotificaionsEnabled(mContext));
            }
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
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        finally {// try-1 : end
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    Log.d("Settings", "XML file Close FAIL!!!");
                }
            }

        }
        // Adapter for the notification items
        mNotiListAdapater = new WatchNotiListAdapater(mContext, R.layout.item_list_notifications,
                mNotiAlertArray, mOnTouchListener, true, mIsSupportMoreNoti);

        try {
            if (mNotiAlertList != null) {
                // Applies overscroll edge and glow drawables; NoSuchMethodError covers platforms
                // without this method, and any other exception is only logged.
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(mNotiAlertList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }

        // ListView & connect list adaptater
        mNotiAlertList.setAdapter(mNotiListAdapater);
        // Toggling the main switch restyles the header and footer, swaps the adapter for one with
        // or without the row click listener, enables or disables more notifications and the
        // preview row, sends request 1 for on or 2 for off when the backend is connected, and
        // saves at once instead of waiting for onStop.
        mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean arg1) {
                // The switch sits in the action bar; its root view is the window's top view, which
                // also contains the list header and footer, so id lookups from it find them.
                Switch localSwitchMoreNoti = (Switch) view.getRootView().findViewById(R.id.switch_more_notification);
                RelativeLayout localLayoutMoreNoti = (RelativeLayout) view.getRootView().findViewById(
                        R.id.layout_more_notification);
                CheckBox localNotiPreviewCheck = (CheckBox) view.getRootView().findViewById(
                        R.id.WatchNotificationPreviewCheckbox);
                LinearLayout localNotiPreviewLinear = (LinearLayout) view.getRootView().findViewById(
                        R.id.WatchNotificationPreviewLinear);
                TextView localNotiPreviewTitle = (TextView) view.getRootView().findViewById(
                        R.id.WatchNotificationPreviewTitle);
                TextView localNotiPreviewDesc = (TextView) view.getRootView().findViewById(
                        R.id.WatchNotificationPreviewDesc);
                TextView localNotiListDesc = (TextView) view.getRootView().findViewById(R.id.noti_main_list_disc);

                if (arg1) {
                    localNotiListDesc.setEnabled(true);
                    localNotiListDesc.setClickable(true);
                    if (!Utilities.isTablet()) {
                        localNotiListDesc.setTextColor(Color.WHITE);
                    } else {
                        localNotiListDesc.setTextColor(Color.BLACK);
                    }
                    mNotiAlertList.setClickable(true);
                    mNotiListAdapater = new WatchNotiListAdapater(mContext, R.layout.item_list_notifications,
                            mNotiAlertArray, mOnTouchListener, true, mIsSupportMoreNoti);
                    mNotiAlertList.setAdapter(mNotiListAdapater);
                    // mFragment is needed here because this refers to the anonymous listener.
                    mNotiAlertList.setOnItemClickListener(mFragment);
                    // start more notification advanced UX
                    if (mIsSupportMoreNoti) {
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
                        // Turning main back on restores the more-notification flag the user last
                        // chose rather than forcing it on.
                        Utils.setMoreNotificaionsEnabled(mContext, mMoreNotiOnoff);
                    }

                    // start of preview message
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

                    if (BManagerConnectionService.mBackendService != null) {
                        BManagerConnectionService.mBackendService.sendNotiOnOffReq(1);
                    }
                } else {
                    localNotiListDesc.setEnabled(false);
                    localNotiListDesc.setClickable(false);
                    localNotiListDesc.setTextColor(Color.GRAY);
                    mNameMoreNoti.setTextColor(Color.GRAY);
                    mNotiAlertList.setClickable(false);
                    localLayoutMoreNoti.setFocusable(false);
                    mNotiListAdapater = new WatchNotiListAdapater(mContext, R.layout.item_list_notifications,
                            mNotiAlertArray, null, false, mIsSupportMoreNoti);
                    mNotiAlertList.setAdapter(mNotiListAdapater);
                    mNotiAlertList.setOnItemClickListener(null);

                    // start more notification advanced UX
                    if (mIsSupportMoreNoti) {
                        localLayoutMoreNoti.setEnabled(false);
                        localLayoutMoreNoti.setClickable(false);
                        localSwitchMoreNoti.setVisibility(View.GONE);
                        localSwitchMoreNoti.setVisibility(View.VISIBLE);
                        localSwitchMoreNoti.setEnabled(false);
                        Utils.setMoreNotificaionsEnabled(mContext, false);
                    }

                    // start of preview message
                    localNotiPreviewCheck.setEnabled(false);
                    localNotiPreviewLinear.setEnabled(false);
                    localNotiPreviewLinear.setClickable(false);
                    localNotiPreviewLinear.setFocusable(false);
                    localNotiPreviewDesc.setTextColor(Color.GRAY);
                    localNotiPreviewDesc.setText(getResources().getString(R.string.noti_preview_message_desc));
                    localNotiPreviewTitle.setTextColor(Color.GRAY);

                    if (BManagerConnectionService.mBackendService != null) {
                        BManagerConnectionService.mBackendService.sendNotiOnOffReq(2);
                    }
                }
                linearLayoutFooter.invalidate();
                SettingResultSaveAndSendXML();
            }
        });

        // Applies the enabled or disabled look for the value just loaded directly, without saving;
        // with main on and mMoreNotiOnoff false, the more-notification switch keeps whatever check
        // state it had.
        if (mSettingSwitch.isChecked()) {
            mNotiListDesc.setEnabled(true);
            mNotiListDesc.setClickable(true);

            mNotiListAdapater = new WatchNotiListAdapater(mContext, R.layout.item_list_notifications,
                    mNotiAlertArray, mOnTouchListener, true, mIsSupportMoreNoti);
            mNotiAlertList.setAdapter(mNotiListAdapater);
            mNotiAlertList.setOnItemClickListener(this);

            // start of more notification advanced UX
            if (mIsSupportMoreNoti) {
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

            mNotiListAdapater = new WatchNotiListAdapater(mContext, R.layout.item_list_notifications,
                    mNotiAlertArray, null, false, mIsSupportMoreNoti);
            mNotiAlertList.setAdapter(mNotiListAdapater);
            mNotiAlertList.setOnItemClickListener(null);

            // start of more notification advanced UX
            if (mIsSupportMoreNoti) {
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

    /**
     * Row-control listener passed to the adapter; each view's tag is read as its mNotiAlertArray
     * index. Turning on the message entry while another app is the default SMS app shows the
     * dialog and leaves the toggle to onResume; every other click toggles at once.
     */
    View.OnClickListener mOnTouchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            WatchNotiInfo info = mNotiAlertArray.get(position);
            if (info.getPackage().equals(MESSAGE_PACKAGE_NAME) && !info.getNotiCheckStatus()) {
                Log.d(TAG, "check message item");
                mMsgPosition = position;
                if (doNeedMsgDialog()) {
                    Log.d(TAG, "default message is not samsung");
                    showMessageDialog();
                    return;
                }
            }
            updateSelectedItem(position);
        }
    };

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // getChildCount counts only attached rows, so with 8 rows on screen the list selects
        // adapter position 7.
        int position = mNotiAlertList.getChildCount();

        if (more_noti_clicked) {
            mNotiAlertList.setSelection(position - 1);
            more_noti_clicked = false;
        }

        // Custom view set for switch
        ActionBar actionBar = mContext.getActionBar();
        // The custom view is installed once to get its ActionBar.LayoutParams, then again with the
        // margin and gravity changed.
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT));

        if (!Utilities.isTablet()) {
            actionBar.setTitle(R.string.menu_notification);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        } else {
            actionBar
                    .setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }

        ActionBar.LayoutParams lp = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
        lp.rightMargin = RIGHT_MARGIN;
        // & binds tighter than |, so the horizontal gravity bits are cleared, vertical bits kept,
        // and END added.
        lp.gravity = lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK | Gravity.END;
        actionBar.setCustomView(mCustomView, lp);

        // After the default-SMS screen: if another app is still the default and the message
        // entry's alert flag is set, the dialog returns; if the default now matches and Change was
        // pressed, the deferred toggle runs. The press flag is cleared on every resume.
        if (doNeedMsgDialog()) {
            if (isCheckedMsg()) {
                Log.d(TAG, "checked message but default message is not samsung");
                showMessageDialog();
            }
        } else {
            if (mIsPressMessage && mMsgPosition != -1) {
                Log.d(TAG, "Default message is changed as samsung");
                updateSelectedItem(mMsgPosition);
            }
        }
        mIsPressMessage = false;
    }

    private void setMoreNotification(boolean isSupported) {
        Log.d(TAG, "setMoreNotification()");
        // When supported, a row click opens the more-notification list with the current switch
        // state, but only while the row is enabled, and switch changes go straight to Utils and
        // mMoreNotiOnoff, which checkSettings later compares with the file.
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
                        // The name text takes the row's pressed state while the switch keeps its
                        // own.
                        mNameMoreNoti.setDuplicateParentStateEnabled(true);
                        mSwitchMoreNoti.setDuplicateParentStateEnabled(false);
                        ((FrameActivity) mContext).startFragment(new MoreNotificationListActivity(
                                mSwitchMoreNoti.isChecked()));
                    }

                }
            });

            mSwitchMoreNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean state) {
                    Log.d(TAG, "mSwitchMoreNoti.state : " + state);
                    if (!Utilities.isTablet()) {
                        mNameMoreNoti.setTextColor(Color.WHITE);
                    } else {
                        mNameMoreNoti.setTextColor(Color.BLACK);
                    }
                    Utils.setMoreNotificaionsEnabled(mContext, state);
                    mMoreNotiOnoff = state;
                    Log.d(TAG, "mMoreNotiOnoff : " + String.valueOf(mMoreNotiOnoff));
                    Log.d(TAG, "Utils.isMoreNotificaionsEnabled(mContext) : "
                            + Utils.isMoreNotificaionsEnabled(mContext));
                }
            });
        } else {
            mLayoutMoreNoti.setVisibility(View.GONE);
            mSwitchMoreNoti.setVisibility(View.GONE);
            mNameMoreNoti.setVisibility(View.GONE);
        }
    }

    public boolean isCheckedMsg() {
        // Returns the alert flag of the first message entry, or false when there is none; loadXML
        // gives every entry the same alert value from the file.
        for (int i = 0; i < mNotiAlertArray.size(); i++) {
            WatchNotiInfo info = mNotiAlertArray.get(i);
            if (info.getPackage().equals(MESSAGE_PACKAGE_NAME)) {
                return info.getNotiAlertCheckStatus();
            }
        }
        return false;
    }

    public void updateSelectedItem(int position) {
        // Only the notification flag flips; the other setters write each value back unchanged
        // before the adapter redraws.
        WatchNotiInfo info = mNotiAlertArray.get(position);
        info.setNotiCheckStatus(!info.getNotiCheckStatus());
        info.setNotiAlertStatus(info.getNotiAlertCheckStatus());
        info.setNotiSoundStatus(info.getNotiSoundCheckStatus());
        info.setNotivibrationStatus(info.getNotiVibrationCheckStatus());
        info.setShowOnNotificationstype(info.getShowOnNotificationstype());
        mNotiAlertArray.set(position, info);
        mNotiListAdapater.notifyDataSetChanged();
    }

    private void backupNotificationList() {

        // Copies the saved file and its for-sending copy into a hidden backup folder on external
        // storage; each destination is deleted and recreated first, and a failure on one file is
        // logged while the other is still tried.
        if (mContext != null) {

            Log.d(TAG, "backupNotificationList by package add/remove");
            File src = null;
            File dst = null;
            String rootDst = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup/files";
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    src = mContext.getFileStreamPath("notification_result.xml");
                    dst = new File(rootDst + "/" + "notification_result.xml");
                } else if (i == 1) {
                    src = mContext.getFileStreamPath("notification_result_for_sending.xml");
                    dst = new File(rootDst + "/" + "notification_result_for_sending.xml");
                }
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
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        bis = new BufferedInputStream(new FileInputStream(src));
                        bos = new BufferedOutputStream(new FileOutputStream(dst));
                        byte[] buf = new byte[1024];
                        int len = 0;
                        Log.d(TAG, "bis.available()= " + bis.available());
                        // read returns -1 at end of stream; a 0-length read also ends the copy.
                        while ((len = bis.read(buf, 0, buf.length)) != -1) {
                            if (len == 0)
                                break;
                            Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());
                            bos.write(buf, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bis != null)
                                bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "bis Close FAIL!!!");
                        }
                        try {
                            if (bos != null)
                                bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "bos Close FAIL!!!");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "notification result backup FAIL!!!");
                }
            }
        }
    }

    public void showMessageDialog() {
        // Cancel only closes the dialog; Change opens the system screen for choosing the default
        // SMS app with DEFAULT_MESSAGE_PACKAGE_NAME proposed and sets mIsPressMessage for the next
        // onResume.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.setting_alpm_dialog_title))
                .setMessage(R.string.popup_attention_message_msg)
                .setNegativeButton(R.string.dialog_popup_button_cancel, null)
                .setPositiveButton(R.string.dialog_popup_button_change, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "Press Change button");
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra("package", DEFAULT_MESSAGE_PACKAGE_NAME);
                        mContext.startActivity(intent);
                        mIsPressMessage = true;
                    }
                }).create();
        alertDialog.show();
    }

    public boolean checkSettings() {
        // Re-parses the file and returns false when the screen differs: a regular entry's
        // notification flag differs by index, the main switch differs from preOnoff, or, when
        // supported, mMoreNotiOnoff differs from moreNotiOnoff. True means there is nothing to
        // save; mNotiCheckArray is rebuilt on the way.
        mNotiCheckArray = new ArrayList<WatchNotiInfo>();

        // Open xml application using xml variable names
        String mPackname;
        String mEntryname;
        String mNotification;
        String mIconRsrc;
        String mAlert;
        String mSound;
        String mVibration;
        String mShowOnNotificationstype = null;
        String mCase;
        String mOnoff;
        Boolean originMoreNoti = false;
        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        xmlData = null;
        try {// try-1 : start XML file open try, (xml file parser & inputAdapter getCount &&
             // String
             // value add to array function)

            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(xmlData, null);
            InformationNode = root.getElementsByTagName("entry");
            int mShowOnNotificationtypeCnt = 0;
            int informationNodeCount = InformationNode.getLength();
            for (int position = 0; position < informationNodeCount; position++) {

                NodeList mPackNodeList = root.getElementsByTagName("package");
                Element mPackElement = (Element) mPackNodeList.item(position);
                mPackname = mPackElement.getTextContent();

                NodeList mNameNodeList = root.getElementsByTagName("entryname");
                Element mNameElement = (Element) mNameNodeList.item(position);
                mEntryname = mNameElement.getTextContent();

                NodeList mIconNodeList = root.getElementsByTagName("icon");
                Element mIconElement = (Element) mIconNodeList.item(position);
                mIconRsrc = mIconElement.getTextContent();

                NodeList mNotiNodeList = root.getElementsByTagName("notification");
                Element mNotiElement = (Element) mNotiNodeList.item(position);
                if (mNotiElement.getTextContent().equals("on")) {
                    mNotification = "true";
                } else {
                    mNotification = "false";
                }

                // Unlike loadXML, alert, sound and vibration are read per entry at the same index
                // as the package.
                NodeList mAlertNodeList = root.getElementsByTagName("alert");
                Element mAlertElement = (Element) mAlertNodeList.item(position);
                if (mAlertElement.getTextContent().equals("on")) {
                    mAlert = "true";
                } else {
                    mAlert = "false";
                }

                NodeList mSoundNodeList = root.getElementsByTagName("sound");
                Element mSoundElement = (Element) mSoundNodeList.item(position);
                String targetStr = mSoundElement.getTextContent();
                if (targetStr.equalsIgnoreCase("on")) {
                    mSound = "true";
                } else {
                    mSound = "false";
                }

                NodeList mVibNodeList = root.getElementsByTagName("vibration");
                Element mVibElement = (Element) mVibNodeList.item(position);
                if (mVibElement.getTextContent().equals("on")) {
                    mVibration = "true";
                } else {
                    mVibration = "false";
                }

                NodeList mCaseNodeList = root.getElementsByTagName("Case");
                Element mCaseElement = (Element) mCaseNodeList.item(position);
                mCase = mCaseElement.getTextContent();
                // Only Case "3" entries read showOnNotificationstype, with a separate counter: for
                // cases 1, 3, 3 the second and third entries read elements 0 and 1.
                if (mCase.equals("3")) {
                    NodeList mShowOnNotificationstypeNodeList = root.getElementsByTagName("showOnNotificationstype");
                    Element mShowOnNotificationstypeElement = (Element) mShowOnNotificationstypeNodeList
                            .item(mShowOnNotificationtypeCnt);
                    mShowOnNotificationtypeCnt++;

                    if (mShowOnNotificationstypeElement.getTextContent().equals("on")) {
                        mShowOnNotificationstype = "true";
                    } else {
                        mShowOnNotificationstype = "false";
                    }
                } else {
                    mShowOnNotificationstype = "false";
                }
                // entries with vibration "on" are more notification entries
                if (Boolean.parseBoolean(mVibration)) {
                    break;
                }
                mNotiCheckArray.add(new WatchNotiInfo(mPackname, mEntryname, Boolean.parseBoolean(mNotification),
                        mIconRsrc, Boolean.parseBoolean(mAlert), Boolean.parseBoolean(mSound), Boolean
                                .parseBoolean(mVibration), Integer.parseInt(mCase), Boolean
                                .parseBoolean(mShowOnNotificationstype)));

            }
            mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
            Log.d(TAG, "checkSettings() mOnoff : " + mOnoff);

            if (mIsSupportMoreNoti) {
                NodeList nodeList = root.getElementsByTagName("moreNotiOnoff");
                if (nodeList.getLength() > 0) {
                    String mMoreNotiStr = nodeList.item(0).getTextContent();
                    // Boolean.valueOf gives true only for "true" ignoring case; a missing element
                    // leaves originMoreNoti false.
                    originMoreNoti = Boolean.valueOf(mMoreNotiStr);
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {// try-1 : end
            try {
                if (xmlData != null)
                    xmlData.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (xmlData != null) {
            try {
                xmlData.close();
            } catch (IOException e) {
                Log.d("Settings", "XML file Close FAIL!!!");
            }
        }
        int notiCheckCount = mNotiCheckArray.size();
        // Walks mNotiCheckArray's length, checking each entry and the main switch on every step;
        // the first mismatch returns false.
        for (int position = 0; position < notiCheckCount; position++) {
            if (mNotiCheckArray.get(position).getNotiCheckStatus() != mNotiAlertArray.get(position)
                    .getNotiCheckStatus()) {
                Log.d(TAG, "settings are changed.");
                return false;
            }
            if (preOnoff != mSettingSwitch.isChecked()) {
                Log.d(TAG, "settings are changed.");
                return false;
            }
        }
        Log.d(TAG, "checkSettings() : originaMoreNoti : " + originMoreNoti + ", mMoreNotiOnoff : " + mMoreNotiOnoff);
        if (mIsSupportMoreNoti && originMoreNoti != mMoreNotiOnoff) {
            Log.d(TAG, "checkSettings() return false");
            return false;
        }
        Log.d(TAG, "settings are not changed.");
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            // for gc working
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();
            BManagerConnectionService.mBackendService.registerSetPreviewMessageReiceiver(null);
            BManagerConnectionService.mBackendService.registerSetNotiOnOffReiceiver(null);

            if (mNotiListAdapater != null) {
                mNotiListAdapater.recycle();
            }
        }
    }

    public static boolean isEnabledPkg(Context context, String packageName) {
        // Any state other than the two disabled ones, such as default or enabled, counts as
        // enabled; an unknown package makes getApplicationEnabledSetting throw
        // IllegalArgumentException, which yields false.
        boolean enable = false;

        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);

            if ((PackageManager.COMPONENT_ENABLED_STATE_DISABLED == state)
                    || (PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER == state)) {
                Log.v(TAG, packageName + " is diabled");
            } else {
                Log.v(TAG, packageName + " is enabled");
                enable = true;
            }

        } catch (IllegalArgumentException e) {
            Log.v(TAG, packageName + " is not installed");
        }

        return enable;
    }

    private void savePreviewSetting(String onOff) {
        Log.d(TAG, "WatchNotificationActivity : saveSetting()");
        // Locals shadow the shared parser fields, so this method leaves the state used by loadXML
        // and checkSettings alone.
        InputStream xmlData = null;
        try {
            String xmlFileName = "notification_result.xml";
            File loadfile = mContext.getFileStreamPath(xmlFileName);

            // Nothing is written when the file is missing, but Utilities.backupList still runs at
            // the end in every case, after the stream is closed.
            if (loadfile.exists()) {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                Document root;

                root = builder.parse(xmlData, null);

                int mLength = root.getElementsByTagName("entry").getLength();

                // Writes onOff into the alert element at each entry index, one per entry.
                for (int k = 0; k < mLength; k++) {
                    root.getElementsByTagName("alert").item(k).setTextContent(onOff);
                }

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

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Utilities.backupList(mContext, "notification_result.xml");
    }

    private boolean checkGearVersionForPreviewMessage() {
        // Returns true only when this system setting is 1 and the stored software version's code
        // is neither of the two listed; anything else, including no stored version, gives false.
        int isSupport = Settings.System.getInt(mContext.getContentResolver(), "db_motion_support", 0);
        Log.d(TAG, "db_motion_support : " + isSupport);
        String mResult;
        // DeviceInfo preferences are loaded once and kept in mPreference.
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        }
        String model = mPreference.getString("MODEL", null);
        String mSoftwareVersion = null;
        int index = 0;
        // The software version is read only when a MODEL is stored; with no MODEL it stays null
        // and the method returns false.
        if (model != null) {
            mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
            Log.d(TAG, "mSoftwareVersion= " + mSoftwareVersion);
        }
        if (mSoftwareVersion != null) {
            index = mSoftwareVersion.indexOf("V700");
            // Keeps 11 characters starting where indexOf finds the marker, and substring(8) then
            // leaves the last three; a marker at index 4 keeps characters 4 to 14 and compares 12
            // to 14.
            mSoftwareVersion = mSoftwareVersion.substring(index, index + 11);
        } else {
            // no known software version, so preview message is not offered
            return false;
        }
        mResult = mSoftwareVersion.substring(8);
        Log.d(TAG, "index = " + index + " mResult = " + mResult);
        if (mResult.equals("MJ8") || mResult.equals("MJ9") || isSupport != 1) {
            Log.d(TAG, "checkGearVersionForPreviewMessage : " + mResult);
            return false;
        }
        Log.d(TAG, "checkGearVersionForPreviewMessage : " + mResult);
        return true;
    }

    public boolean doNeedMsgDialog() {
        Log.d(TAG, "check both default message and android os version");
        // Telephony.Sms.getDefaultSmsPackage exists from API level 19, hence the KitKat check; the
        // result is true only when a default SMS app is set and it is not
        // DEFAULT_MESSAGE_PACKAGE_NAME.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && mContext != null
                && Telephony.Sms.getDefaultSmsPackage(mContext) != null
                && !Telephony.Sms.getDefaultSmsPackage(mContext).equals(DEFAULT_MESSAGE_PACKAGE_NAME);
    }
}
