/*
 * Builds the notification settings screen for a paired watch. It has an action-bar master switch,
 * four checkbox rows (limit notifications, smart relay, message preview, screen off) and three
 * collapsible lists of apps whose notifications can be marked for forwarding. Setting values are
 * read from and written to the ICHostManager and HostManagerInterface singletons. Expand states
 * and one-time dialog flags are kept in a private SharedPreferences file. onStart binds views and
 * the handler, onResume attaches listeners and builds the lists, and onDestroy releases
 * everything. When the host has no app list yet, a progress dialog shows while a background task
 * polls once a second; it then posts to RetrieveHandler, which rebuilds the lists, as the update
 * broadcast also does.
 */
package com.samsung.android.gear2plugin.activity.notification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.app.watchmanager.ICHostManager;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.gear2plugin.util.NotificationListCustomDialog;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UnknownFormatConversionException;

/**
 * This page shows the gear notification settings and the Alert/Notification app lists.
 */
public class NotificationListActivity extends BaseFragment {
    private static final String TAG = "NotificationListActivity";
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Fetched once at construction and never reassigned, so the null checks on it elsewhere only
     * matter if getInstance() itself returned null.
     */
    private final ICHostManager mICHostManagerInterface = ICHostManager.getInstance();
    private boolean mIsFirstFocused = false;
    /**
     * Each of the three lists has an adapter, a ListView and an expander icon. The adapter is
     * rebuilt by showAppList, while the ListView and icon are looked up again on each start or
     * resume.
     */
    private NotificationListAdapter gearAlertAdapter = null;
    private ListView gearAlertListview;
    private ImageView mAlertListImage = null;
    private NotificationListAdapter gearNotificationAdapter = null;
    private ListView gearNotificationListview;
    private ImageView mNotiListImage = null;
    private NotificationListAdapter moreNotificationAdapter = null;
    private ListView moreNotificationListview;
    private ImageView mMoreListImage = null;
    private Boolean isSmartRelayChecked = false;
    private LinearLayout gearAlertList;
    private LinearLayout gearNotiList;
    private LinearLayout gearMoreList;
    private LinearLayout gearLimitNotiLayout;
    private LinearLayout gearSmartRelayLayout;
    private TextView moreNotiListTitle;
    private CheckBox gearSmartRelayChkbox;
    private CheckBox gearLimitNotiChkbox;
    private ScrollView mScrollView;
    private Button limitNotiDialogBtn;
    /**
     * Every dialog field is replaced through destroyDialog before a new instance is made, and all
     * are released in onDestroy, so at most one live instance of each kind exists.
     */
    private NotificationListCustomDialog moreNotiDialog = null;
    private LockPatternUtils mLockPatternUtils;
    private NotificationListCustomDialog enableMoreNotiDialog = null;
    private NotificationListCustomDialog retrieveDialog = null;
    private NotificationListCustomDialog limitNotiDialog = null;
    private NotificationListCustomDialog smartRelayDialog = null;
    private NotificationListCustomDialog gearNotiDialog = null;
    private RetrieveHandler retrieveHandler = null;
    /**
     * True only below API 18. Such devices are checked through the accessibility service, and
     * newer ones through the notification listener service.
     */
    private Boolean IS_ACCESSIBILITY = false;
    private Context mContext = null;
    /**
     * Values stored in RetrieveHandler.retrieveMoreNotiListState. ENABLEPAUSED marks that the user
     * left for system settings from the enable dialog, and ENABLERESUMED that they came back;
     * UPDATELIST asks for an immediate rebuild.
     */
    private static final int RETRIEVE_STATE_UNINITIALIZED = 100;
    private static final int RETRIEVE_STATE_INITIALIZED = 101;
    private static final int RETRIEVE_STATE_ENABLEPAUSED = 102;
    private static final int RETRIEVE_STATE_ENABLERESUMED = 103;
    private static final int RETRIEVE_STATE_UPDATELIST = 104;
    /**
     * One private preference file holds the first-entry flag, both "do not show again" flags and
     * the three list expand states.
     */
    private static final String PREF_NOTIFICATION = "PrefNotification";
    private static final String PREF_NOTIFICATION_FIRST_ENTER = "PrefNotiFirstEnter";
    private static final String PREF_ITEM_MORE_NOTI_DIALOG_DO_NOT_AGAIN = "PrefMoreNotiDialogDoNotAgain";
    private static final String PREF_ITEM_SMART_RELAY_DIALOG_DO_NOT_AGAIN = "PrefSmartRelayDialogDoNotAgain";
    private static final String PREF_ALERT_LIST_STATE = "alertListState";
    private static final String PREF_NOTI_LIST_STATE = "notiListState";
    private TextView gearNotiSettingTitle;
    private TextView gearLimitNotiTitle;
    private TextView gearLimitNotiDesc;
    private TextView notiMainListDesc;
    private TextView gearAlertListTitle;
    private TextView gearNotiListTitle;
    private TextView gearSmartRelayTitle;
    private TextView gearSmartRelayDesc;
    private TextView gearPreviewMessageTitle;
    private TextView gearPreviewMessageDesc;
    private TextView gearScreenOffTitle;
    private TextView gearScreenOffDesc;
    private Switch mSwitch = null;
    private View mCustomView = null;
    private HandlerThread handlerThread = null;
    private static final String PREF_MORE_LIST_STATE = "moreNotiListState";

    /**
     * Message codes for RetrieveHandler: CHANGE_STATE carries the new state in arg1, and
     * LIST_FINISH rebuilds the lists and closes the progress dialog.
     */
    private static final int MSG_RETRIEVE_CHANGE_STATE = 0;
    private static final int MSG_RETRIEVE_LIST_FINISH = 1;

    private boolean isFirstStarted = false;
    private boolean isNotiFirstEntered = false;
    /**
     * All three lists default to expanded. onStart and onResume overwrite these from preferences,
     * and onPause and onDestroy save them back.
     */
    private Boolean isAlertListOpen = true;
    private Boolean isNotiListOpen = true;
    private Boolean isMoreNotiListOpen = true;
    private View gearSmartRelayDivider;
    private SettingsSetup mSettingsetup;
    private LinearLayout gearPreviewMessageLinear;
    private CheckBox gearPreviewMessageChkbox;

    private CheckBox gearScreenOffChkbox;
    private LinearLayout gearScreenOffLinear;
    /**
     * Set when the user pressed Change in the default-message dialog; the next showAppList reads
     * it to adjust the messages entry and then clears it.
     */
    private boolean mIsPressMessage = false;
    /**
     * Cached index of the "messages" entry in the normal list; -1 means not found or not searched
     * yet, which makes getMgsPosition search again.
     */
    private int mMsgPosition = -1;

    /**
     * Handles two host broadcasts. A list update is routed through retrieveHandler so the rebuild
     * runs in handleMessage; a settings update copies the host's on/off flag into the title-bar
     * switch.
     */
    private BroadcastReceiver mListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            String mAction = mIntent.getAction();
            if (mAction == null)
                return;
            if (mAction.equals("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE")) {
                Log.d(TAG, "List Update Success Intent");
                retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_UPDATELIST);
            } else if (mAction.equals("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE")) {
                // getNotificationSettings never returns null, so isOn() is always callable.
                // Changing the switch here fires its listener, which after 100 ms applies the
                // state to the views and sends the same value back to the host.
                boolean isOn = getNotificationSettings().isOn();
                Log.d(TAG, "Notification setting changed isOn : " + isOn);
                mSwitch.setChecked(isOn);
                mSwitch.refreshDrawableState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addFlags alone already sets the hardware acceleration bit; the following setFlags with
        // the same value and mask leaves it set.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container; all later lookups go through
        // getActivity().findViewById, so they only resolve once this view is in the activity's
        // window.
        return inflater.inflate(R.layout.notification_activity, container, false);
    }

    /*
     * Finds the views, restores the list states and loads the checkbox values from the device configuration.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered on every start and unregistered only in onDestroy.
        registerUpdateReceiver();
        mContext = getActivity();

        /*
         * set scroll view in notification list activity.
         */
        mScrollView = (ScrollView) getActivity().findViewById(R.id.notification_scrollview);

        /*
         * make view to the top.
         */
        if (!mIsFirstFocused) {
            /* move view to the top */
            mScrollView.requestChildFocus(null,
                    getActivity().findViewById(R.id.GearNotificationSettingTitle));
            mIsFirstFocused = true;
        }
        gearAlertListview = (ListView) getActivity().findViewById(R.id.AlertsAppsList);
        gearNotificationListview = (ListView) getActivity().findViewById(R.id.NotificationsAppsList);

        moreNotificationListview = (ListView) getActivity().findViewById(
                R.id.MoreNotificationAppsList);
        gearAlertListTitle = (TextView) getActivity().findViewById(R.id.GearAlertsListTitle);
        gearNotiListTitle = (TextView) getActivity().findViewById(R.id.GearNotificationsListTitle);
        moreNotiListTitle = (TextView) getActivity().findViewById(R.id.GearMoreNotificationsListTitle);

        /*
         * to check whether lockscreen is none or not.
         */
        mLockPatternUtils = new LockPatternUtils(getActivity());

        /*
         * accessibility service is used below 4.3.
         */
        IS_ACCESSIBILITY = Build.VERSION.SDK_INT < 18;

        // The thread and retrieveHandler are created only when no thread exists, which holds on
        // the first start and after onDestroy cleared the field; later starts reuse both.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("NotificationListActivity",
                    Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();

            if (handlerThread.isAlive()) {
                retrieveHandler = new RetrieveHandler();
            }

            if (retrieveHandler.getRetrieveMoreNotiListState() == RETRIEVE_STATE_UNINITIALIZED) {
                retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_INITIALIZED);
            }
        }

        // Expand states are read from preferences only on the first start; onResume reads them
        // again anyway, so both end up with the saved values.
        if (!isFirstStarted) {
            SharedPreferences notificationPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
            isAlertListOpen = notificationPref.getBoolean(PREF_ALERT_LIST_STATE, true);
            isNotiListOpen = notificationPref.getBoolean(PREF_NOTI_LIST_STATE, true);
            isMoreNotiListOpen = notificationPref.getBoolean(PREF_MORE_LIST_STATE, true);
            isFirstStarted = true;
        }
        // The first-entry flag is re-read on every start so that onResume shows the guide dialog
        // only when the preference was never written.
        isNotiFirstEntered = ((mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE)).getBoolean(PREF_NOTIFICATION_FIRST_ENTER, false));

        mHostManagerInterface = HostManagerInterface.getInstance();
        // mSettingsHandler receives the host's smart relay value (message 4001); the listener is
        // removed again in onDestroy.
        mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
        // May be null; every later use of mSettingsetup is guarded except where smart relay is
        // enabled, which relies on the exception path.
        mSettingsetup = mHostManagerInterface.getSettingsSetup(null);
        
        gearSmartRelayChkbox = (CheckBox) getActivity().findViewById(R.id.GearSmartRelayCheckbox);
        gearSmartRelayLayout = (LinearLayout) getActivity().findViewById(R.id.GearSmartRelayLinear);
        
        gearPreviewMessageChkbox = (CheckBox) getActivity().findViewById(R.id.GearPreviewMessageCheckbox);
        gearPreviewMessageLinear = (LinearLayout) getActivity().findViewById(R.id.GearPreviewMessageLinear);
        
        gearScreenOffChkbox = (CheckBox) getActivity().findViewById(R.id.GearScreenOffCheckbox);
        gearScreenOffLinear = (LinearLayout) getActivity().findViewById(R.id.GearScreenOffLinear);
        
        /*
		 * to get smart relay setting
		 */
        loadSmartRelaySetting();
        // These loads run before onResume attaches the checkbox listeners on first start, so on
        // that pass they only set the UI and send nothing to the host.
        loadPreviewMessageSetting();
        loadScreenOffSetting();

		// On tablets the host activity's shared menu layout is placed in this page's background
		// container, aligned to the right. A tap on the background hides the popup menu, and
		// onStop removes the menu again, since a view can only have one parent at a time.
		if (Utilities.isTablet()) {
			rootview = (RelativeLayout) getActivity()
					.findViewById(R.id.background_dummy);
			rootview.addView(HMMainFragmentActivity.menuLayout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) HMMainFragmentActivity.menuLayout
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			HMMainFragmentActivity.menuLayout.setLayoutParams(params);
			rootview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HMMainFragmentActivity) getActivity())
							.showPopupMenu(false);
				}
			});
		}
	}
    
    //for Tablet UI menu : START
    RelativeLayout rootview;

	//for Tablet UI menu : END
    
    private Handler mSettingsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "StartHandler");
			// The checkbox is null before onStart and after onDestroy; messages arriving then are
			// ignored and not passed to super.
			if (gearSmartRelayChkbox != null) { // for safety
				Log.d(TAG, "mSettingsHandler ..");
				switch (msg.what) {
				case 4001:
					int Value = msg.getData().getInt("smartrelayvalue");
					Log.d(TAG, "SmartRelayHandler : " + Value);
					// Only the value 1 checks the box; 0 or any other value unchecks it. Because
					// the checked-change listener is attached, a change here also sends
					// "smartrelay" back to the host.
					if (Value == 1) {
						gearSmartRelayChkbox.setChecked(true);
					} else {
						gearSmartRelayChkbox.setChecked(false);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

    @Override
    public void onPause() {
        // commit() writes synchronously so the saved expand states are on disk before the page
        // goes to the background.
        SharedPreferences notificationPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notificationPref.edit();
        editor.putBoolean(PREF_ALERT_LIST_STATE, isAlertListOpen);
        editor.putBoolean(PREF_NOTI_LIST_STATE, isNotiListOpen);
        editor.putBoolean(PREF_MORE_LIST_STATE, isMoreNotiListOpen);
        editor.commit();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the views are bound; the value is applied at the end of onResume through
        // isSwitchOn, once every view it touches exists.
        boolean IsCheck = getNotificationSettings().isOn();

        // The user came back from the system settings screen opened by the enable dialog;
        // ENABLERESUMED makes the handler open the more list if the service is now on.
        if (retrieveHandler.getRetrieveMoreNotiListState() == RETRIEVE_STATE_ENABLEPAUSED) {
            retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_ENABLERESUMED);
        }

        /* show the guide dialog only on the first entry */
        if (!isNotiFirstEntered) {
            // The flag is saved before the dialog is shown, so the guide appears only on the first
            // entry even if the page is left while it is open.
            isNotiFirstEntered = true;
            SharedPreferences firstEnterPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = firstEnterPref.edit();
            editor.putBoolean(PREF_NOTIFICATION_FIRST_ENTER, isNotiFirstEntered);
            editor.commit();
            createGearNotificationDialog();
            gearNotiDialog.show();
        }

        // Re-reads what onPause just saved, so the in-memory states match the stored ones after
        // every pause and resume.
        SharedPreferences notificationPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
        isAlertListOpen = notificationPref.getBoolean(PREF_ALERT_LIST_STATE, true);
        isNotiListOpen = notificationPref.getBoolean(PREF_NOTI_LIST_STATE, true);
        isMoreNotiListOpen = notificationPref.getBoolean(PREF_MORE_LIST_STATE, true);

        notiMainListDesc = (TextView) getActivity().findViewById(R.id.noti_main_list_desc);
        gearNotiSettingTitle = (TextView) getActivity().findViewById(R.id.GearNotificationSettingTitle);
        gearLimitNotiTitle = (TextView) getActivity().findViewById(R.id.GearLimitNotificationTitle);
        gearLimitNotiDesc = (TextView) getActivity().findViewById(R.id.GearLimitNotificationDesc);
        mAlertListImage = (ImageView) getActivity().findViewById(R.id.AlertListImage);
        mNotiListImage = (ImageView) getActivity().findViewById(R.id.NotiListImage);
        mMoreListImage = (ImageView) getActivity().findViewById(R.id.MoreListImage);
        gearSmartRelayTitle = (TextView) getActivity().findViewById(R.id.GearSmartRelayTitle);
        gearSmartRelayDesc = (TextView) getActivity().findViewById(R.id.GearSmartRelayDesc);
        gearSmartRelayDivider = getActivity().findViewById(R.id.GearSmartRelayDivider);
        gearPreviewMessageDesc = (TextView) getActivity().findViewById(R.id.GearPreviewMessageDesc);
        gearPreviewMessageTitle = (TextView) getActivity().findViewById(R.id.GearPreviewMessageTitle);
        gearScreenOffDesc = (TextView) getActivity().findViewById(R.id.GearScreenOffDesc);
        gearScreenOffTitle = (TextView) getActivity().findViewById(R.id.GearScreenOffTitle);

        String deviceName = "Gear";
        // The same fixed device name fills all three format arguments of the description string.
        notiMainListDesc.setText(getString(R.string.noti_main_list_disc, deviceName, deviceName, deviceName));
        // Picks the title variant by sales code; the same test selects the matching dialog text in
        // showSmartRelayDialog.
        if (isSmartTossNeeded()) {
            gearSmartRelayTitle.setText(R.string.setting_smart_toss);
        } else {
            gearSmartRelayTitle.setText(R.string.setting_smart_relay);
        }

        Log.d(TAG, "onResume check SmarRelay is Supported or not");
        checkSmartRelaySupportedUsingStatusManager();

        // Tapping the row toggles the box and sends 1 for on or 0 for off to the host; the row
        // click is the only place that sends this value.
        gearPreviewMessageLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (gearPreviewMessageChkbox.isChecked()) {
                    Log.d(TAG, "gearPreviewMessageChkbox checked. uncheck it");
                    gearPreviewMessageChkbox.setChecked(false);
                    mICHostManagerInterface.setNotificationPreview(0);
                } else {
                    Log.d(TAG, "gearPreviewMessageChkbox unchecked. check it");
                    gearPreviewMessageChkbox.setChecked(true);
                    mICHostManagerInterface.setNotificationPreview(1);
                }
            }
        });

        // Setting the value the box already has does not notify again, because CompoundButton only
        // fires on a change, so this listener does not loop or send anything.
        gearPreviewMessageChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.GearPreviewMessageCheckbox) {
                    if (isChecked) {
                        Log.d(TAG, "Preview Message is ordered to be Checked, so check it");
                        buttonView.setChecked(true);
                    } else {
                        Log.d(TAG, "Preview Message is ordered to be UNChecked, so uncheck it");
                        buttonView.setChecked(false);
                    }
                }
            }
        });

        // The same toggle as the preview row, but the host call takes a boolean: true when the box
        // becomes checked, false when it becomes unchecked.
        gearScreenOffLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (gearScreenOffChkbox.isChecked()) {
                    Log.d(TAG, "PreviewMessageChecked, so uncheck it");
                    gearScreenOffChkbox.setChecked(false);
                    mICHostManagerInterface.setNotificationScreenOnoff(false);
                } else {
                    Log.d(TAG, "PreviewMessageUnChecked, so check it");
                    gearScreenOffChkbox.setChecked(true);
                    mICHostManagerInterface.setNotificationScreenOnoff(true);
                }
            }
        });

        gearScreenOffChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.GearScreenOffCheckbox) {
                    if (isChecked) {
                        Log.d(TAG, "Screen Off is ordered to be Checked, so check it");
                        buttonView.setChecked(true);
                    } else {
                        Log.d(TAG, "Screen Off isis ordered to be UNchecked, so uncheck it");
                        buttonView.setChecked(false);
                    }
                }
            }
        });

        gearLimitNotiLayout = (LinearLayout) getActivity().findViewById(R.id.GearLimitNotificationLinear);
        // Turning the limit on needs a lock screen. With none set, tapping an unchecked box only
        // shows the info dialog; unchecking is always allowed. The checkbox field used here is
        // assigned just below, before any click can arrive.
        gearLimitNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!gearLimitNotiChkbox.isChecked() && isLockNone()) {
                    Log.d(TAG, "LockScreen is None. Limit notificaion funcion is not available.");
                    limitNotiDialog();
                } else {
                    gearLimitNotiChkbox.setChecked(!gearLimitNotiChkbox.isChecked());
                }
            }
        });

        gearLimitNotiChkbox = (CheckBox) getActivity().findViewById(R.id.GearLimitNotificationCheckbox);
        /* limit notification is not available without a lock screen */
        if (isLockNone() && getNotificationSettings().getLimitNotification()) {
            gearLimitNotiChkbox.setChecked(false);
            if (mICHostManagerInterface != null) {
                NotificationSettings setting = getNotificationSettings();
                setting.setLimitNotification(false);
                mICHostManagerInterface.setNotificationSettings(setting);
            }
        } else {
            gearLimitNotiChkbox.setChecked(getNotificationSettings().getLimitNotification());
        }

        gearLimitNotiChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.GearLimitNotificationCheckbox) {
                    if (isChecked) {
                        Log.d(TAG, "Limit notification is Checked");
                    } else {
                        Log.d(TAG, "Limit notification is UNChecked");
                    }
                    if (mICHostManagerInterface != null) {
                        // Read-modify-write: the current host settings are fetched, only the limit
                        // flag changes, and the whole object is sent back so the other fields keep
                        // their host values.
                        NotificationSettings setting = getNotificationSettings();
                        setting.setLimitNotification(isChecked);
                        mICHostManagerInterface.setNotificationSettings(setting);
                    }
                }
            }
        });

        gearSmartRelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Turning smart relay on shows the explanation dialog first, unless its "do not
                // show again" flag is stored, in which case the box is checked at once. Turning it
                // off never asks.
                if (!gearSmartRelayChkbox.isChecked()) {
                    Log.d(TAG, "SmartRelay is not Checked. So check it");
                    if (!(mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE))
                            .getBoolean(PREF_ITEM_SMART_RELAY_DIALOG_DO_NOT_AGAIN, false)) {
                        showSmartRelayDialog();
                    } else {
                        gearSmartRelayChkbox.setChecked(true);
                    }
                } else {
                    Log.d(TAG, "SmartRelay is Checked. So UNcheck it");
                    gearSmartRelayChkbox.setChecked(false);
                }
            }
        });

        gearSmartRelayChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Detaches itself around each setChecked so the call cannot re-enter this
                // listener. It then updates the cached SettingsSetup and sends "true" or "false"
                // as the "smartrelay" value.
                isSmartRelayChecked = isChecked;
                Log.d(TAG, "SmartRelayCheckBox OnCheckedChangeListener got ["
                        + String.valueOf(isSmartRelayChecked) + "]");
                if (isSmartRelayChecked) {
                    try {
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(true);
                        buttonView.setOnCheckedChangeListener(this);
                        if (mSettingsetup != null) {
                            mSettingsetup.setSmart(true);
                        }
                        Log.d(TAG, "setSmart_true");
                        mHostManagerInterface.setSettingsSetup(null, "smartrelay", "true");
                        if (mSettingsetup != null) {
                            Log.d(TAG, "setSettingsSetupSmartRelay_true" + mSettingsetup.getSmart());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onCheckedChanged :: err - " + e);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        if (mSettingsetup != null) {
                            mSettingsetup.setSmart(false);
                        }
                        Log.d(TAG, "setSmart_false");
                        mHostManagerInterface.setSettingsSetup(null, "smartrelay", "false");
                        if (mSettingsetup != null) {
                            Log.d(TAG, "setSettingsSetupSmartRelay_false" + mSettingsetup.getSmart());
                        }
                    }
                } else {
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    // When disabling, the host is only told while the SettingsSetup object exists;
                    // with a null setup only the box changes.
                    if (mSettingsetup != null) {
                        mSettingsetup.setSmart(false);
                        Log.d(TAG, "setSmart_false");
                        mHostManagerInterface.setSettingsSetup(null, "smartrelay", "false");
                        Log.d(TAG, "setSettingsSetupSmartRelay_false" + mSettingsetup.getSmart());
                    }
                }
            }
        });

        // Builds the adapters before the expand states are applied, so the list views already have
        // content and height when they become visible.
        showAppList();

        // An expanded list shows the "close" expander icon and a collapsed one shows "open"; the
        // header click handlers below keep that pairing.
        if (isAlertListOpen) {
            gearAlertListview.setVisibility(View.VISIBLE);
            mAlertListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_close));
        } else {
            gearAlertListview.setVisibility(View.GONE);
            mAlertListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_open));
        }

        gearAlertList = (LinearLayout) getActivity().findViewById(R.id.GearAlertsList);
        gearAlertList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isAlertListOpen) {
                    Log.d(TAG, "Gear Alert List is opened already, so close it");
                    gearAlertListview.setVisibility(View.GONE);
                    mAlertListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_open));
                    isAlertListOpen = false;
                } else {
                    Log.d(TAG, "Gear Alert List is closed, so open it");
                    gearAlertListview.setVisibility(View.VISIBLE);
                    mAlertListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_close));
                    isAlertListOpen = true;
                }
            }
        });

        if (isNotiListOpen) {
            gearNotificationListview.setVisibility(View.VISIBLE);
            mNotiListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_close));
        } else {
            gearNotificationListview.setVisibility(View.GONE);
            mNotiListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_open));
        }

        gearNotiList = (LinearLayout) getActivity().findViewById(R.id.GearNotiList);
        gearNotiList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isNotiListOpen) {
                    Log.d(TAG, "Gear Notification List is opened already, so close it");
                    gearNotificationListview.setVisibility(View.GONE);
                    mNotiListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_open));
                    isNotiListOpen = false;
                } else {
                    Log.d(TAG, "Gear Notification List is closed, so open it");
                    gearNotificationListview.setVisibility(View.VISIBLE);
                    mNotiListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_close));
                    isNotiListOpen = true;
                }
            }
        });

        if (isMoreNotiListOpen) {
            moreNotificationListview.setVisibility(View.VISIBLE);
            mMoreListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_close));
        } else {
            moreNotificationListview.setVisibility(View.GONE);
            mMoreListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_open));
        }

        gearMoreList = (LinearLayout) getActivity().findViewById(R.id.GearMoreList);
        gearMoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing is always allowed. Opening requires the notification service; when it is
                // off, the enable dialog is offered instead and the list stays closed.
                if (isMoreNotiListOpen) {
                    Log.d(TAG, "onClickListner More Notification List is opened already, so close it");
                    moreNotificationListview.setVisibility(View.GONE);
                    mMoreListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_open));
                    isMoreNotiListOpen = false;
                } else if (!isServiceEnabled(mContext)) {
                    createEnableMoreNotiDialog();
                    // createEnableMoreNotiDialog does not build a dialog when the device check
                    // passes and IS_ACCESSIBILITY is true, so the field can still be null here.
                    if (enableMoreNotiDialog != null && !enableMoreNotiDialog.isShowing()) {
                        showEnableMoreNotiDialog();
                    }
                } else {
                    Log.d(TAG, "onClickListner More Notification List is closed, so open it");
                    moreNotificationListview.setVisibility(View.VISIBLE);
                    mMoreListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_close));
                    isMoreNotiListOpen = true;
                }
            }
        });

        // Forces the more list closed when the service is off, even if the saved state said open;
        // onPause then stores the closed state.
        if (!isServiceEnabled(mContext) && isMoreNotiListOpen) {
            Log.d(TAG, "Notification service is off, so close it");
            moreNotificationListview.setVisibility(View.GONE);
            mMoreListImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.manager_expander_open));
            isMoreNotiListOpen = false;
        }

        // Applied last because isSwitchOn touches nearly every bound view and overrides list
        // visibility while the switch is off.
        isSwitchOn(IsCheck);
    }

    /**
     * Each title shows how many apps in that list are marked, taken from the adapter's
     * getMarkCount and upper-cased. Example: 3 marked alert apps put 3 into the alert-title format
     * string. The NullPointerException catch covers adapters or titles that are not built yet, and
     * then the remaining titles are left unchanged.
     */
    private void updateMarkCount() {
        try {
            String title = getString(R.string.instant_alerts_for_gear, gearAlertAdapter.getMarkCount());
            gearAlertListTitle.setText(title.toUpperCase());

            title = getString(R.string.notifications_for_gear, gearNotificationAdapter.getMarkCount());
            gearNotiListTitle.setText(title.toUpperCase());

            title = getString(R.string.general_notifications, moreNotificationAdapter.getMarkCount());
            moreNotiListTitle.setText(title.toUpperCase());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        /*
         * all variables are removed.
         */
        if (mContext == null) {
            super.onDestroy();
        } else {
            unregisterReceiver();
            mListUpdateReceiver = null;

            if (gearLimitNotiLayout != null) {
                gearLimitNotiLayout.setOnClickListener(null);
                gearLimitNotiLayout = null;
            }

            if (gearLimitNotiChkbox != null) {
                gearLimitNotiChkbox.setOnCheckedChangeListener(null);
                gearLimitNotiChkbox = null;
            }

            if (gearAlertList != null) {
                gearAlertList.setOnClickListener(null);
                gearAlertList = null;
            }

            if (gearNotiList != null) {
                gearNotiList.setOnClickListener(null);
                gearNotiList = null;
            }

            if (gearMoreList != null) {
                gearMoreList.setOnClickListener(null);
                gearMoreList = null;
            }

            // destroyAdapter is called before the references are dropped, and later the ListViews
            // get a null adapter so none of them holds the old adapter.
            if (gearAlertAdapter != null) {
                gearAlertAdapter.destroyAdapter();
                gearAlertAdapter = null;
            }

            if (gearNotificationAdapter != null) {
                gearNotificationAdapter.destroyAdapter();
                gearNotificationAdapter = null;
            }

            if (moreNotificationAdapter != null) {
                moreNotificationAdapter.destroyAdapter();
                moreNotificationAdapter = null;
            }

            mScrollView = null;
            gearNotiSettingTitle = null;
            gearLimitNotiTitle = null;
            gearLimitNotiDesc = null;
            mAlertListImage = null;
            mNotiListImage = null;
            mMoreListImage = null;
            notiMainListDesc = null;
            gearAlertListTitle = null;
            gearNotiListTitle = null;
            moreNotiListTitle = null;
            mLockPatternUtils = null;
            mSwitch = null;
            mCustomView = null;

            if (gearAlertListview != null) {
                gearAlertListview.setAdapter(null);
                gearAlertListview = null;
            }

            if (gearNotificationListview != null) {
                gearNotificationListview.setAdapter(null);
                gearNotificationListview = null;
            }

            if (moreNotificationListview != null) {
                moreNotificationListview.setAdapter(null);
                moreNotificationListview = null;
            }
            // Each dialog is dismissed if visible and destroyed, then its field is cleared so
            // later create calls start from null.
            destroyDialog(moreNotiDialog);
            moreNotiDialog = null;
            destroyDialog(enableMoreNotiDialog);
            enableMoreNotiDialog = null;
            destroyDialog(retrieveDialog);
            retrieveDialog = null;
            destroyDialog(limitNotiDialog);
            limitNotiDialog = null;
            limitNotiDialogBtn = null;
            destroyDialog(smartRelayDialog);
            smartRelayDialog = null;
            destroyDialog(gearNotiDialog);
            gearNotiDialog = null;

            // The field is cleared before the thread is interrupted, so a later onStart on this
            // instance sees null and builds a fresh thread and handler.
            if (handlerThread != null) {
                Log.d(TAG, "NotificationListActivity stops HandlerThread at onDestroy");
                Thread takeThread = handlerThread;
                handlerThread = null;
                takeThread.interrupt();
            }
            // RetrievingTask.onPostExecute checks this for null, so a poll that finishes after
            // destruction does not post anything.
            retrieveHandler = null;

            // Reset so that a later onStart on this instance scrolls to the top again and re-reads
            // the saved expand states.
            mIsFirstFocused = false;
            // Saves the expand states once more, since onPause may not have seen changes made
            // after it ran, such as the forced close of the more list.
            SharedPreferences notificationPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = notificationPref.edit();
            editor.putBoolean(PREF_ALERT_LIST_STATE, isAlertListOpen);
            editor.putBoolean(PREF_NOTI_LIST_STATE, isNotiListOpen);
            editor.putBoolean(PREF_MORE_LIST_STATE, isMoreNotiListOpen);
            editor.commit();
            isFirstStarted = false;
          
            gearSmartRelayLayout = null;
            gearSmartRelayChkbox = null;
            gearSmartRelayTitle = null;
            gearSmartRelayDesc = null;
            gearSmartRelayDivider = null;
            // Detaches mSettingsHandler from the host before the handler field is cleared, so the
            // host no longer delivers messages to this page.
            mHostManagerInterface.setSettingsSetupListener(null);
            mHostManagerInterface = null; 
            mSettingsetup = null;
            mSettingsHandler = null;
            gearPreviewMessageLinear = null;
            gearPreviewMessageDesc = null;
            gearPreviewMessageTitle = null;
            gearPreviewMessageChkbox = null;
            gearScreenOffLinear = null;
            gearScreenOffDesc = null;
            gearScreenOffTitle = null;
            gearScreenOffChkbox = null;
            // On phones the activity's whole view tree is recycled; the NullPointerException catch
            // covers an activity or window that is already gone.
            if (Utilities.isTablet()) {
				Log.d(TAG, "onDestroy takes this model is a TABLET");
			} else {
				try {
					RecycleUtils.recursiveRecycle(getActivity().getWindow()
							.getDecorView());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
            System.gc();
            super.onDestroy();
        }
    }

	//for Tablet UI menu : START
    @Override
    public void onStop() {
    	super.onStop();
    	
    	// Closes the tablet popup and empties the background container that onStart filled, so the
    	// next onStart can add the shared menu layout again.
    	if(Utilities.isTablet()){
    		((HMMainFragmentActivity)getActivity()).closePopupMenu();    		
    		rootview.removeAllViews();
    	}
    }
    
    	//for Tablet UI menu : END
    	
    private void destroyDialog(NotificationListCustomDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.destroy();
        }
    }

    /*
     * @return : about lock screen to check whether lockscreen is none or not
     */
    private boolean isLockNone() {
        // True only when the lock utility exists and reports the lock screen disabled for the
        // current user. A SecurityException from that check is logged and the result stays false,
        // so the limit option is then allowed.
        boolean isLockNone = false;

        try {
            if (mLockPatternUtils != null && mLockPatternUtils.isLockScreenDisabled(android.os.UserHandle.myUserId())) {
                isLockNone = true;
            } else {
                isLockNone = false;
            }
        } catch (SecurityException e) {
            Log.d(TAG, "SecurityException : " + e);
        }
        return isLockNone;
    }

    /*
     * this method is to show whole alert/notification app list with informations. if the list is not created yet, the retrieve dialog is shown until it is.
     */
    private void showAppList() {
        // Three outcomes: without the host interface only a debug toast is shown. While the host
        // list is not built, the progress dialog and polling start, and LIST_FINISH later calls
        // this method again. Otherwise the three adapters are rebuilt.
        if (mICHostManagerInterface == null) {
            try {
                if (Utilities.DEBUGGABLE()) {
                    Toast.makeText(getActivity(), getString(R.string.progressdialog_please_wait),
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!mICHostManagerInterface.isListCreated()) {
            showRetrieveDialog();
        } else {
            // The lists are cast to ArrayList because the adapters are built from them and their
            // positions are used directly with get(i).
            ArrayList<NotificationApp> alertNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getAlertNotificationAppList();
            ArrayList<NotificationApp> normalNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getNormalNotificationAppList();
            ArrayList<NotificationApp> moreNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getMoreNotificationAppList();

            if (alertNotificationlist != null && normalNotificationlist != null
                    && moreNotificationlist != null) {

                gearAlertAdapter = new NotificationListAdapter(getActivity(),
                        alertNotificationlist, new NotificationListAdapter.IMarkedNotificationApp() {
                            @Override
                            public void showDefaultMsgDailog(Context activity) {
                            }

                            @Override
                            public void setMarkedApp(int position) {
                                // Reads the app at the tapped position from the adapter's own
                                // list, sends its package name and current mark to the host and
                                // refreshes the counts in the titles.
                                ArrayList<NotificationApp> list = gearAlertAdapter.getList();
                                NotificationApp notiApp = list.get(position);
                                mICHostManagerInterface.setNotificationAppMarked(
                                        notiApp.getPackageName(), notiApp.getMark());
                                updateMarkCount();
                            }
                        });
                // Each ListView gets a fixed height of (item height minus divider height) times
                // the item count, so it shows all its rows inside the ScrollView. Example: 72 px
                // items, 2 px dividers and 5 apps give 350 px.
                int itemListNotiHeight = getResources().getDimensionPixelSize(
                        R.dimen.notification_list_item);
                int dividerHeight = gearAlertListview.getDividerHeight();
                int itemCount = 0;
                if (gearAlertAdapter != null) {
                    itemCount = gearAlertAdapter.getCount();
                }
                int listHeight = (itemListNotiHeight - dividerHeight) * itemCount;
                ViewGroup.LayoutParams lp = gearAlertListview.getLayoutParams();
                lp.height = listHeight;
                gearAlertListview.setLayoutParams(lp);
                gearAlertListview.setAdapter(gearAlertAdapter);

                gearNotificationAdapter = new NotificationListAdapter(
                        getActivity(), normalNotificationlist,
                        new NotificationListAdapter.IMarkedNotificationApp() {
                            @Override
                            public void setMarkedApp(int position) {
                                ArrayList<NotificationApp> list = gearNotificationAdapter.getList();
                                NotificationApp notiApp = list.get(position);
                                mICHostManagerInterface.setNotificationAppMarked(
                                        notiApp.getPackageName(), notiApp.getMark());
                                updateMarkCount();
                            }

                            @Override
                            public void showDefaultMsgDailog(Context activity) {
                                // Only the normal list opens the default-message dialog from the
                                // adapter; the alert and more lists pass empty callbacks.
                                NotificationListActivity.this.showMessageDialog(activity);
                            }
                        });
                dividerHeight = gearNotificationListview.getDividerHeight();
                // itemCount carries over from the alert list if this adapter were null; it was
                // created just above, so the new list's count is always used.
                if (gearNotificationAdapter != null) {
                    itemCount = gearNotificationAdapter.getCount();
                }
                listHeight = (itemListNotiHeight - dividerHeight) * itemCount;
                lp = gearNotificationListview.getLayoutParams();
                lp.height = listHeight;
                gearNotificationListview.setLayoutParams(lp);
                gearNotificationListview.setAdapter(gearNotificationAdapter);

                moreNotificationAdapter = new NotificationListAdapter(
                        getActivity(), moreNotificationlist,
                        new NotificationListAdapter.IMarkedNotificationApp() {
                            @Override
                            public void showDefaultMsgDailog(Context activity) {
                            }

                            @Override
                            public void setMarkedApp(int position) {
                                ArrayList<NotificationApp> list = moreNotificationAdapter.getList();
                                NotificationApp notiApp = list.get(position);
                                mICHostManagerInterface.setNotificationAppMarked(
                                        notiApp.getPackageName(), notiApp.getMark());
                                updateMarkCount();
                                // The first mark in the more list shows the info dialog.
                                // createMoreNotiDialog saves the "do not show again" flag at once,
                                // so later marks skip it.
                                if (!(mContext.getSharedPreferences(
                                        PREF_NOTIFICATION, Context.MODE_PRIVATE)).getBoolean(
                                        PREF_ITEM_MORE_NOTI_DIALOG_DO_NOT_AGAIN, false)) {
                                    createMoreNotiDialog();

                                    moreNotiDialog.show();
                                }
                            }
                        });

                dividerHeight = moreNotificationListview.getDividerHeight();
                itemCount = moreNotificationAdapter.getCount();
                listHeight = (itemListNotiHeight - dividerHeight) * itemCount;
                lp = moreNotificationListview.getLayoutParams();
                lp.height = listHeight;
                moreNotificationListview.setLayoutParams(lp);
                moreNotificationListview.setAdapter(moreNotificationAdapter);
                
                // Finds the "messages" entry in the normal list. When it exists, the adapter's
                // doNeedMsgDialog result and mIsPressMessage decide which of three adjustments
                // follow.
                mMsgPosition = getMgsPosition(normalNotificationlist);
                if (mMsgPosition != -1 && gearNotificationAdapter != null) {
                    if (gearNotificationAdapter.doNeedMsgDialog()) {
                       // After the user pressed Change: if the entry is still marked, checkItem is
                       // applied to it and the flag is cleared; if not, the flag stays set for the
                       // next rebuild.
                       if (mIsPressMessage) {
                           if (normalNotificationlist.get(mMsgPosition).getMark() && gearNotificationAdapter != null) {
                               gearNotificationAdapter.checkItem(mMsgPosition);
                               mIsPressMessage = false;
                           }
                       } else {
                           // Without a pending Change press, a marked messages entry gets
                           // checkItem and the default-message dialog is shown again.
                           Log.d(TAG, "checked message but default message is not samsung");
                           if (normalNotificationlist.get(mMsgPosition).getMark()) {
                               gearNotificationAdapter.checkItem(mMsgPosition);
                               showMessageDialog(getActivity());
                           }
                       }
                    } else if (mIsPressMessage) {
                        Log.d(TAG, "Default message is changed as samsung");
                        if (!normalNotificationlist.get(mMsgPosition).getMark() && gearNotificationAdapter != null) {
                            gearNotificationAdapter.checkItem(mMsgPosition);
                        }
                        mIsPressMessage = false;
                    }
                }
            } else {
                try {
                    if (Utilities.DEBUGGABLE()) {
                        Toast.makeText(getActivity(),
                                getString(R.string.progressdialog_please_wait), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Refreshes the title counts whenever the host list exists, including when the lists
            // were null and no adapters were rebuilt.
            updateMarkCount();
        }
    }

    private void limitNotiDialog() {
        // The old dialog is destroyed and the old button's listener removed first, so each call
        // leaves one dialog and one handler.
        destroyDialog(limitNotiDialog);
        limitNotiDialog = new NotificationListCustomDialog(getActivity(), 4);
        limitNotiDialog.show();
        if (limitNotiDialogBtn != null) {
            limitNotiDialogBtn.setOnClickListener(null);
        }

        limitNotiDialogBtn = (Button) limitNotiDialog.findViewById(R.id.LimitNotiDialogBtn);
        // The dismiss handler reads the field when clicked, so it always acts on the most recently
        // created dialog.
        limitNotiDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                limitNotiDialog.dismiss();
            }
        });
    }

    private void showSmartRelayDialog() {
        destroyDialog(smartRelayDialog);
        final String deviceName = "Gear";
        smartRelayDialog = new NotificationListCustomDialog(getActivity(), 6);
        try {
			// The description takes the device name for both format arguments. If the string's
			// format is invalid, the dialog is not shown and smart relay is switched on directly.
			if (isSmartTossNeeded()) {
				smartRelayDialog.setMessageText(getActivity()
						.getResources()
						.getString(R.string.setting_smart_toss_dialog_desc,
								deviceName, deviceName));
			} else {
				smartRelayDialog.setMessageText(getActivity()
						.getResources()
						.getString(R.string.setting_smart_relay_dialog_desc,
								deviceName, deviceName));
			}
            smartRelayDialog.show();
        } catch (UnknownFormatConversionException e) {
            Log.e(TAG, "UnknownFormatConversionException");
            gearSmartRelayChkbox.setChecked(true);
        }

        // Set after show() but before any button can be pressed. Code 0 toggles the box, and code
        // 1 also stores "do not show again". Either way the box's listener then sends the new
        // value to the host.
        smartRelayDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.d(TAG, "showSmartRelayDialog Button Clicked onClick");
                        if (!gearSmartRelayChkbox.isChecked()) {
                            Log.d(TAG, "SmartRelay OKHandler is not Checked. So check it");
                            gearSmartRelayChkbox.setChecked(true);
                        } else {
                            Log.d(TAG, "SmartRelay OKHandler is Checked. So UNcheck it");
                            gearSmartRelayChkbox.setChecked(false);
                        }
                        smartRelayDialog.dismiss();
                        break;

                    case 1:
                        Log.d(TAG, "showSmartRelayDialog Button Clicked onClick and Dialog No more Show");
                        SharedPreferences smartRelayPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = smartRelayPref.edit();
                        editor.putBoolean(PREF_ITEM_SMART_RELAY_DIALOG_DO_NOT_AGAIN, true);
                        editor.commit();
                        if (!gearSmartRelayChkbox.isChecked()) {
                            Log.d(TAG, "SmartRelay OKHandler is not Checked. So check it");
                            gearSmartRelayChkbox.setChecked(true);
                        } else {
                            Log.d(TAG, "SmartRelay OKHandler is Checked. So UNcheck it");
                            gearSmartRelayChkbox.setChecked(false);
                        }
                        smartRelayDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void checkSmartRelaySupportedUsingStatusManager() {
        Log.d(TAG, "checkSmartRelaySupportedUsingStatusManager");

        // Smart relay stays visible unless the host reports a feature map. Boolean.valueOf(null)
        // is false, so a map without a "smartrelay" key hides the row. Example: "true" or "TRUE"
        // show it, "no" hides it.
        Boolean isSmartRelaySupport = true; // supported unless the host reports otherwise
        HashMap<String, String> hostDeviceFeatures = null;

        if (mHostManagerInterface.getHostStatus() != null) {
            hostDeviceFeatures = mHostManagerInterface.getHostStatus().getDeviceFeature();
        }

        if (hostDeviceFeatures != null) {
            isSmartRelaySupport = Boolean.valueOf(hostDeviceFeatures.get("smartrelay"));
        }

         if (isSmartRelaySupport) {
             Log.d(TAG, "checkSmarRelay is Supported, so Show it");
        	 // The row and its divider are looked up in onResume before this call; the null check
        	 // covers a call made with them unbound.
        	 if (gearSmartRelayDivider != null && gearSmartRelayLayout != null) {
            	 gearSmartRelayDivider.setVisibility(View.VISIBLE);
            	 gearSmartRelayLayout.setVisibility(View.VISIBLE);
             }
         } else {
             Log.d(TAG, "checkSmarRelay is not Supported, so Hide it");
        	 if (gearSmartRelayDivider != null && gearSmartRelayLayout != null) {
            	 gearSmartRelayDivider.setVisibility(View.GONE);
            	 gearSmartRelayLayout.setVisibility(View.GONE);
             }
         }
    }

    /*
     * for smart relay settings
     */
	private void loadSmartRelaySetting() {
		Log.d(TAG, "loadSmartRelaySetting");
		// With no SettingsSetup from the host, the checkbox keeps its current state.
		if (mSettingsetup != null) {
			boolean initValue = mSettingsetup.getSmart();
			if (initValue) {
				Log.d(TAG, "loadSmartRelaySetting NOT checked. So Check it");
				gearSmartRelayChkbox.setChecked(true);
			} else {
				Log.d(TAG, "loadSmartRelaySetting Checked. So UNcheck it");
				gearSmartRelayChkbox.setChecked(false);
			}
		}
	}

    private void loadPreviewMessageSetting() {
        Log.d(TAG, "loadPreviewMessageSetting");
        NotificationSettings setting = getNotificationSettings();
        int initValue = setting.getPreviewMessage();
        // Only 1 counts as on; 0 or any other number leaves the box unchecked.
        if (initValue == 1) {
            gearPreviewMessageChkbox.setChecked(true);
        } else {
            gearPreviewMessageChkbox.setChecked(false);
        }
    }

    private void loadScreenOffSetting() {
        Log.d(TAG, "loadScreenOffSetting");
        NotificationSettings setting = getNotificationSettings();
        Boolean initValue = setting.getScreenOnoff();
        if (initValue) {
            gearScreenOffChkbox.setChecked(true);
        } else {
            gearScreenOffChkbox.setChecked(false);
        }
    }

    private NotificationSettings getNotificationSettings() {
        // Falls back to a new object built from fixed constructor arguments, so callers never see
        // null. The fallback is only sent to the host where a caller does so, as the
        // limit-notification code does.
        NotificationSettings setting = null;
        if (mICHostManagerInterface != null) {
            setting = mICHostManagerInterface.getNotificationSettings();
        }
        if (setting == null) {
            setting = new NotificationSettings(false, 0, false, false);
        }
        return setting;
    }
    
    private void createGearNotificationDialog() {
        destroyDialog(gearNotiDialog);
        // The first-entry guide dialog; button code 0 dismisses it and other codes are ignored.
        gearNotiDialog = new NotificationListCustomDialog(getActivity(), 5);
        gearNotiDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
               switch (msg.what) {
                   case 0:
                       if (gearNotiDialog != null) {
                           gearNotiDialog.dismiss();
                       }
                       break;
                   default:
                       break;
               }
            }
        });
    }

    /* more notification dialog */
    private void createMoreNotiDialog() {
        // The service state is captured when the dialog is built, so the OK handler uses that
        // value and not the state at the time of the tap.
        final Boolean isServiceEnabledVar = isServiceEnabled(mContext);
        destroyDialog(moreNotiDialog);
        moreNotiDialog = new NotificationListCustomDialog(getActivity(), 1);
        moreNotiDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        createEnableMoreNotiDialog();
                        if (!isServiceEnabledVar && enableMoreNotiDialog != null
                                && !enableMoreNotiDialog.isShowing()) {
                            showEnableMoreNotiDialog();
                        }
                        moreNotiDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        /* the more notification dialog is shown only once */
        final SharedPreferences notificationPref = mContext.getSharedPreferences(PREF_NOTIFICATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notificationPref.edit();
        editor.putBoolean(PREF_ITEM_MORE_NOTI_DIALOG_DO_NOT_AGAIN, true);
        editor.commit();
    }

    private void createEnableMoreNotiDialog() {
    	
        // The dialog is only built when the device check fails or the device uses the notification
        // listener path. Otherwise the field keeps its previous value, possibly null.
        if (!isSamsungDevice() || !IS_ACCESSIBILITY) {
            destroyDialog(enableMoreNotiDialog);
            enableMoreNotiDialog = new NotificationListCustomDialog(getActivity(), 2);
            enableMoreNotiDialog.setEnableHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intent intent = null;

                    switch (msg.what) {
                        case 0:
                            Log.d(TAG, "Enable More Notification Dialog is chosen CANCEL, so close it");
                            enableMoreNotiDialog.dismiss();
                            break;

                        case 1:
                            Log.d(TAG, "Enable More Notification Dialog is chosen ENABLE, so close Popup and show List");
                            enableMoreNotiDialog.dismiss();

                            if (IS_ACCESSIBILITY) {
                                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The state is set to ENABLEPAUSED before leaving for system
                                // settings, so onResume on return can move it to ENABLERESUMED and
                                // open the list. Below API 18 the accessibility settings open;
                                // from API 18 the notification listener access screen opens.
                                retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_ENABLEPAUSED);

                                getActivity().startActivity(intent);
                            } else {
                                intent = new Intent(
                                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_ENABLEPAUSED);

                                getActivity().startActivity(intent);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /* after pressing enable more notification ,show dialog */
    private void showEnableMoreNotiDialog() {
        // Re-checks the service, because the user may have enabled it since the dialog was built.
        if (!isServiceEnabled(mContext) && enableMoreNotiDialog != null
                && !enableMoreNotiDialog.isShowing()) {
            enableMoreNotiDialog.show();
        }
    }

    /* retrieve dialog when retrieve app list and notification settings */
    private void createRetrieveDialog() {
        destroyDialog(retrieveDialog);
        retrieveDialog = new NotificationListCustomDialog(getActivity(), 3);
        // Touches outside do not close the progress dialog; it closes when LIST_FINISH is handled.
        retrieveDialog.setCanceledOnTouchOutside(false);
    }

    /* while the list of apps is being built, a progress dialog is shown */
    private void showRetrieveDialog() {
        // Does nothing once the host list exists. If the dialog is already visible it returns,
        // which stops a second polling task from starting; otherwise it shows the dialog and
        // starts a new RetrievingTask.
        if (mICHostManagerInterface == null || !mICHostManagerInterface.isListCreated()) {
            if (retrieveDialog == null) {
                createRetrieveDialog();
                retrieveDialog.show();
            } else {
                if (retrieveDialog.isShowing()) {
                    return;
                }
                retrieveDialog.show();
            }
            RetrievingTask retrievingTask = new RetrievingTask();
            retrievingTask.execute();
        }
    }

    /* opens the more notification list view */
    private void showMoreNotiList() {
        // Opens the more list without the service check; the handler only calls it after
        // isServiceEnabled returned true.
        moreNotificationListview.setVisibility(View.VISIBLE);
        mMoreListImage.setImageDrawable(getResources().getDrawable(
                R.drawable.manager_expander_close));
        isMoreNotiListOpen = true;
    }

    /* this method handles title bar switch. when turning off notification setting, whole elements will be grayed */
    private void isSwitchOn(boolean isOn) {
        // Adapters are enabled or disabled and redrawn; the views below are then enabled or greyed
        // to match the switch.
        if (gearAlertAdapter != null) {
            gearAlertAdapter.setEnabled(isOn);
            gearAlertAdapter.notifyDataSetChanged();
        }

        if (gearNotificationAdapter != null) {
            gearNotificationAdapter.setEnabled(isOn);
            gearNotificationAdapter.notifyDataSetChanged();
        }

        if (moreNotificationAdapter != null) {
            moreNotificationAdapter.setEnabled(isOn);
            moreNotificationAdapter.notifyDataSetChanged();
        }

        // notifications setting =>
        try {
            gearNotiSettingTitle.setEnabled(isOn);
            notiMainListDesc.setEnabled(isOn);
            gearAlertList.setEnabled(isOn);
            gearAlertListTitle.setEnabled(isOn);
            gearNotiList.setEnabled(isOn);
            gearNotiListTitle.setEnabled(isOn);
            gearMoreList.setEnabled(isOn);
            moreNotiListTitle.setEnabled(isOn);
            gearLimitNotiLayout.setEnabled(isOn);
            gearLimitNotiTitle.setEnabled(isOn);
            gearLimitNotiDesc.setEnabled(isOn);
            gearLimitNotiChkbox.setEnabled(isOn);
            gearSmartRelayChkbox.setEnabled(isOn);
            gearSmartRelayLayout.setEnabled(isOn);
            gearSmartRelayTitle.setEnabled(isOn);
            gearSmartRelayDesc.setEnabled(isOn);
            gearPreviewMessageLinear.setEnabled(isOn);
            gearPreviewMessageDesc.setEnabled(isOn);
            gearPreviewMessageTitle.setEnabled(isOn);
            gearPreviewMessageChkbox.setEnabled(isOn);
            gearScreenOffLinear.setEnabled(isOn);
            gearScreenOffDesc.setEnabled(isOn);
            gearScreenOffTitle.setEnabled(isOn);
            gearScreenOffChkbox.setEnabled(isOn);

            // With the switch on, the saved expand states are restored. With it off, all lists are
            // collapsed without touching the saved flags, so turning the switch back on reopens
            // them as before.
            if (isOn) {
                if (isAlertListOpen) {
                    gearAlertListview.setVisibility(View.VISIBLE);
                    mAlertListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_close));
                } else {
                    gearAlertListview.setVisibility(View.GONE);
                    mAlertListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_open));
                }

                if (isNotiListOpen) {
                    gearNotificationListview.setVisibility(View.VISIBLE);
                    mNotiListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_close));
                } else {
                    gearNotificationListview.setVisibility(View.GONE);
                    mNotiListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_open));
                }

                if (isMoreNotiListOpen) {
                    moreNotificationListview.setVisibility(View.VISIBLE);
                    mMoreListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_close));
                } else {
                    moreNotificationListview.setVisibility(View.GONE);
                    mMoreListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.manager_expander_open));
                }
            } else {
                gearAlertListview.setVisibility(View.GONE);
                mAlertListImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.manager_expander_open));
                gearNotificationListview.setVisibility(View.GONE);
                mNotiListImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.manager_expander_open));
                moreNotificationListview.setVisibility(View.GONE);
                mMoreListImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.manager_expander_open));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*
     * @ This method is checking whether notification service is enabled or not
     */
    private boolean isServiceEnabled(Context context) {
        boolean res = false;

        // Three cases. A device passing the device check below API 18 always counts as enabled.
        // Other devices below API 18 need the accessibility service, and API 18 or later needs the
        // running listener service. Example: API 17 with a failed device check uses the
        // accessibility check.
        if ((isSamsungDevice()) && (Build.VERSION.SDK_INT < 18)) {
            res = true;
        } else if (IS_ACCESSIBILITY) {
            res = isAccessibilityServiceEnabled(context);
        } else {
            res = isNotificationServiceEnabled();
        }
        Log.d(TAG, "isServiceEnabled, isSamsung + " + isSamsungDevice() + " IS_ACCESSIBILITY ["
                + IS_ACCESSIBILITY + "], res [" + res + "]");
        return res;
    }

    // checks whether the notification accessibility service is enabled
    private boolean isAccessibilityServiceEnabled(Context mContext) {
        // Stays 0 if the ACCESSIBILITY_ENABLED setting is missing, and then the method returns
        // false without reading the service list.
        int accessibilityEnabled = 0;
        final String service = "com.samsung.accessory.goproviders/" +
                "com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceAccessibilityService";

        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
                ':');

        if (accessibilityEnabled == 1) {
            Log.v(TAG, "accessibility is enabled");
            // The enabled-services setting is a colon-separated list of "package/class" component
            // names; each entry is compared with the fixed component ignoring case, and the first
            // match returns true.
            String settingValue = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();
                    Log.v(TAG, "accessabilityService :: " + accessabilityService);
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "accessibility is disabled");
        }
        return false;
    }

    private boolean isNotificationServiceEnabled() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
        try {
            // Integer.MAX_VALUE puts no limit on the number of services returned. The result is
            // true only if the listener class is currently running, not merely enabled in
            // settings.
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (service != null) {
                    if ("com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener"
                            .equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    private int getMgsPosition(ArrayList<NotificationApp> notiList) {
        // Searches only while nothing is cached: the first entry whose package name is exactly
        // "messages" wins, and -1 means there is none. A cached index is returned without checking
        // the new list.
        if (mMsgPosition == -1) {
            int notiSize = notiList.size();
            for (int i = 0; i < notiSize; i++) {
                NotificationApp notiApp = notiList.get(i);
                Log.d(TAG, "setMsgPosition :: getPackageName() : " + notiApp.getPackageName());
                if (notiApp.getPackageName().equals("messages")) {
                    return i;
                }
            }
        } else {
            return mMsgPosition;
        }
        return -1;
    }

    /**
     * Change default message app setting
     * 
     * @param context Activity context
     */
    private void showMessageDialog(Context context) {
        // The parameter is copied into a final local so the anonymous click listener can use it;
        // it shadows the field of the same name.
        final Context mContext = context;
        String appName = getDefultMsgName(context);

        // If the default SMS app's label cannot be found, no dialog is shown at all.
        if (appName != null) {
            Log.d(TAG, "showMessageDialog :: appName : " + appName);
            String message = String.format(getString(R.string.popup_attention_message_msg),
                    appName);

            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.setting_alpm_dialog_title))
                    .setMessage(message)
                    .setNegativeButton(R.string.dialog_popup_button_cancel, null)
                    .setPositiveButton(R.string.dialog_popup_button_change,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.d(TAG, "Press Change button");

                                    // Asks the system to make the named package the default SMS
                                    // app, and sets the flag that the next showAppList uses to
                                    // adjust the messages entry.
                                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, "com.android.mms");
                                    mContext.startActivity(intent);

                                    mIsPressMessage = true;
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.d(TAG, "press back key");
                            // The back key or an outside touch cancels the dialog; a checked
                            // messages entry then gets checkItem. The Cancel button only dismisses
                            // and does not run this listener.
                            if (gearNotificationAdapter != null && gearNotificationAdapter.isChecked(mMsgPosition)) {
                                gearNotificationAdapter.checkItem(mMsgPosition);
                            }
                        }
                    }).create().show();
        }
    }
    
    /**
	 * It will return the default application name currently used
	 * 
	 * @param context Activity context
	 * @return (String) It will return the default application name currently
	 *         used. This method is available from SDK 19.
	 */
    @TargetApi(Build.VERSION_CODES.KITKAT)
 	private String getDefultMsgName(Context context) {
		// Looks up the default SMS package and returns its user-visible label, or null if the
		// package is not installed.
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

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE");
        // Registered on the activity, not the fragment, so it must be unregistered through the
        // same activity.
        getActivity().registerReceiver(mListUpdateReceiver, filter);
    }

    private void unregisterReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy going.
            getActivity().unregisterReceiver(mListUpdateReceiver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Receiver not registered");
            e.printStackTrace();
        }
    }

    private final class RetrieveHandler extends Handler {
        /**
         * Holds one of the RETRIEVE_STATE values; it stays 0 until the first CHANGE_STATE message
         * is handled.
         */
        private int retrieveMoreNotiListState;

        public void sendMessage(int what) {
            Message m = Message.obtain(this, what);
            sendMessage(m);
        }

        public void sendMessage(int what, int retrieveState) {
            // arg1 carries the new state; handleMessage reads it back only for
            // MSG_RETRIEVE_CHANGE_STATE.
            Message m = Message.obtain(this, what);
            m.arg1 = retrieveState;
            sendMessage(m);
        }

        public void setRetrieveMoreNotiListState(int new_State) {
            Log.d(TAG, "setRetrieveMoreNotiListState with new_State[" + new_State + "]");
            retrieveMoreNotiListState = new_State;
        }

        public int getRetrieveMoreNotiListState() {
            Log.d(TAG, "getRetrieveMoreNotiListState");
            return retrieveMoreNotiListState;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRIEVE_CHANGE_STATE:
                    int sentNewState = msg.arg1;
                    Log.d(TAG, "Handler takes MSG_RETRIEVE_CHANGE_STATE and New State is : ["
                            + sentNewState + "]");

                    // After returning from settings: if the service is now on, the progress dialog
                    // appears (only while the host list is missing), the more list opens and a
                    // rebuild is queued. The state is stored in both cases.
                    if (sentNewState == RETRIEVE_STATE_ENABLERESUMED) {
                        if (isServiceEnabled(getActivity())) {
                            showRetrieveDialog();
                            showMoreNotiList();
                            retrieveHandler.sendMessage(MSG_RETRIEVE_LIST_FINISH);
                        }
                        setRetrieveMoreNotiListState(sentNewState);
                    } else if (sentNewState == RETRIEVE_STATE_UPDATELIST) {
                        Log.d(TAG, "Handler takes RETRIEVE_STATE_UPDATELIST");
                        /* sent to update immediate */
                        retrieveHandler.sendMessage(MSG_RETRIEVE_LIST_FINISH);
                        setRetrieveMoreNotiListState(sentNewState);
                    } else {
                        setRetrieveMoreNotiListState(sentNewState);
                    }
                    break;

                case MSG_RETRIEVE_LIST_FINISH:
                    Log.d(TAG, "Handler takes MSG_RETRIEVE_LIST_FINISH");
                    // Rebuilds all three adapters from the host lists and then closes the progress
                    // dialog if one exists. dismiss is also called on a dialog that is not
                    // showing.
                    showAppList();
                    if (retrieveDialog != null) {
                        /* close if progress bar showing now */
                        retrieveDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class RetrievingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Sleeps one second, then asks the host whether the list is built, and repeats with no
            // timeout; an interrupt only ends the current sleep early.
            boolean isListCreated = false;
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isListCreated = mICHostManagerInterface.isListCreated();
                if (isListCreated) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. The null check skips the rebuild when onDestroy has already
            // cleared the handler.
            if (retrieveHandler != null) {
                retrieveHandler.sendMessage(MSG_RETRIEVE_LIST_FINISH);
            }
        }
    }

    private static boolean isSamsungDevice() {
        return HostManagerUtils.isSamsungDevice();
    }

    private Boolean isSmartTossNeeded(){
		String salesCode = Utilities.getSalesCode();
		
		// True when the sales code equals one of three fixed codes, ignoring case.
		return(salesCode.equalsIgnoreCase("DCM") || salesCode.equalsIgnoreCase("KDI") || salesCode.equalsIgnoreCase("XJP")) ?  true : false;
	}
    
	// for Tablet UI menu : START
	 @Override
	protected void customizeActionBar() {
        // On phones the action bar shows only the page title. On tablets the default button is
        // disabled and a menu button toggles the host activity's popup.
        mActionBarHelper.removeAllActionBarButtons();
        if (!Utilities.isTablet()) {
			mActionBarHelper.setActionBarTitle(R.string.menu_notification);
		} else {        	       	
            /*
             * Tablet: Show custom popup menu
             */
			
			// to draw pop up menu when press menu button : start
    		View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
                    // A popup that is GONE is shown; any other visibility hides it.
                    if( HMMainFragmentActivity.mPopupMenu.getVisibility() == View.GONE) {
                    	((HMMainFragmentActivity)getActivity()).showPopupMenu(true);
                    }else{
                    	((HMMainFragmentActivity)getActivity()).showPopupMenu(false);
                    }
    			}
    		};   		
    		
    		ActionBarButton actionButton0 = new ActionBarButton(
    				R.drawable.manager_ic_menu, 0,
    				0, actionBarButtonListener);
    		mActionBarHelper.setDisabelDefaultButton(true);
    		actionButton0.hasDivider = false;
    		mActionBarHelper.addActionButton(actionButton0);
    		//to draw pop up menu when press menu button : end

		}
        // The title-bar switch starts at the host's on/off value. Setting it here, before the
        // listener below is attached, sends nothing to the host.
        mCustomView = getActivity().getLayoutInflater().inflate(R.layout.notification_titlebar_layout, null);
        mActionBarHelper.addSwitchView(mCustomView);
        boolean IsCheck = getNotificationSettings().isOn();
        mSwitch = (Switch)mCustomView.findViewById(R.id.NotificationSwitch);
        mSwitch.setChecked(IsCheck);
 		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
 			@Override
 			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
 				// The work is posted 100 ms later and reads the switch's state when it runs, not
 				// the state passed in. Example: toggling off and then on again within 100 ms posts
 				// two runnables that both apply and send true.
 				Handler mHandler = new Handler();
 				mHandler.postDelayed(new Runnable() {
 					@Override
 					public void run() {
 						isSwitchOn(mSwitch.isChecked());
                        if (mICHostManagerInterface != null) {
                            mICHostManagerInterface.setNotificationOnOff(mSwitch.isChecked());
                        }
 					}
 				}, 100);
 			}
 		});

	}
    // for Tablet UI menu : END
}
