/*
 * Application subclass that, when the process starts, launches the host manager services,
 * initializes the ICHostManager singleton and turns system content changes into broadcasts for the
 * accessory provider packages. onCreate first stores the application context in the static
 * mContext, which getAppContext and every observer read, then starts two services, registers a
 * screen-off receiver and five content observers, and on the very first launch writes a system
 * setting. Each observer only logs and sends a fixed broadcast; call logs, raw contacts and
 * emergency contacts share one action and are told apart by a URI extra.
 */
package com.samsung.android.hostmanager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;

import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;

public class HMApplication extends Application {
    private static final String TAG = "HMApplication";

    private static final Uri CALL_LOGS_URI = Uri.parse("content://logs/historys/");
    private static final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
    private static final Uri EMERGENCY_CONTACTS_URI = Uri.parse("content://com.android.contacts/emergency");
    private static final String EXTRA_URI = "URI";

    private static final String GEAR1_PLUGIN_NAME = "Gear1";

    private static final String IS_ALREADY_LAUNCHED = "is_first_launched";
    private static final String IS_ALREADY_LAUNCHED_KEY = "launched";

    private static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    private static final String ACTION_CONTACT_DATA_CHANGED = "com.samsung.accessory.saproviders.sacontact.DATA_CHANGED";
    private static final String ACTION_DEFAULT_SMS_CHANGED = "com.samsung.accessory.saproviders.samessage.ACTION_DEFAULT_SMS_CHANGED";

    private static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
    private static final int FOTA_PROVIDER_STATE_NONE = 0;

    /**
     * Set in onCreate and null before it, so getAppContext returns null if called before the
     * application is created.
     */
    private static Context mContext;

    /**
     * Created and registered by the init methods, whose null checks keep a repeated call from
     * registering a second observer.
     */
    private LogsObserver mLogsObserver;
    private ContactsObserver mContactsObserver;
    private ContactsEmergencyObserver mContactsEmergencyObserver;

    @Override
    public void onCreate() {
        Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate()");
        super.onCreate();
        // Must be set before the observers are registered, because the call log and contact
        // observers use it without a null check.
        mContext = getApplicationContext();
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        // Limiting the implicit action to this package gives startService an explicit enough
        // intent; newer Android releases reject fully implicit service intents.
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);

        Intent intentHMSAP = new Intent();
        intentHMSAP.setClass(mContext.getApplicationContext(), HMSAPProviderService.class);
        mContext.startService(intentHMSAP);

        ICHostManager icHostManager = ICHostManager.getInstance();
        icHostManager.init(getApplicationContext());

        mContext.registerReceiver(this.mScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        registerMessageContentObserver(mContext);

        // checkAlreadyLaunched returns false only on the first run, so the FOTA setting is reset
        // to 0 once, until the app's data is cleared.
        if (!checkAlreadyLaunched(mContext)) {
            Log.d(TAG, "FOTA Setting DB set to " + FOTA_PROVIDER_STATE_NONE);
            Settings.System.putInt(getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE,
                    FOTA_PROVIDER_STATE_NONE);
        }

        initLogsObserver();
        initContactsObserver();
        initEmergencyObserver();
    }

    /**
     * Forwards each screen-off event as the accessory providers' own SCREEN_OFF action, with no
     * extras.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mScreenReceiver :: onReceive");
            context.sendBroadcast(new Intent("com.samsung.accessory.saproviders.SCREEN_OFF"));
        }
    };

    /**
     * Returns the flag as stored before updating it: on a fresh install the key is missing,
     * getBoolean returns false, true is written with a synchronous commit and false is returned,
     * and every later call finds true. The context argument is not used; the application's own
     * preferences are read.
     */
    private boolean checkAlreadyLaunched(Context context) {
        SharedPreferences isAlreadyLaunch = getSharedPreferences(IS_ALREADY_LAUNCHED,
                Context.MODE_PRIVATE);
        boolean isAlreadyLaunched = isAlreadyLaunch.getBoolean(IS_ALREADY_LAUNCHED_KEY, false);
        if (!isAlreadyLaunched) {
            Log.d(TAG, "HostManager is first Launch...");
            SharedPreferences.Editor editor = isAlreadyLaunch.edit();
            editor.putBoolean(IS_ALREADY_LAUNCHED_KEY, true);
            editor.commit();
        }

        return isAlreadyLaunched;
    }

    /**
     * Built with a null handler, so onChange runs on a binder thread; the mContext check only logs
     * when the context is missing.
     */
    private ContentObserver messageContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "messageContentObserver :: onChange = " + selfChange);

            if (mContext != null) {
                mContext.sendBroadcast(new Intent("com.samsung.accessory.saproviders.samessage.DATA_CHANGED"));
                Log.d(TAG, "sent broadcast Intent [com.samsung.accessory.saproviders.samessage.DATA_CHANGED]");
            } else {
                Log.e(TAG, "context is NULL, so we did not send broadcast Intent ["
                        + "com.samsung.accessory.saproviders.samessage.DATA_CHANGED" + "]");
            }

            super.onChange(selfChange);
        }
    };

    /**
     * The Handler is created while the Application is being constructed, so this observer's
     * callbacks are posted to that thread's looper.
     */
    private DefaultSmsApplicatProviderObserver mDefaultSmsSettingObserver = new DefaultSmsApplicatProviderObserver(
            new Handler());

    private void registerMessageContentObserver(Context context) {
        Log.d(TAG, "registerMessageContentObserver");
        if (null != context) {
            // notifyForDescendants is true, so changes under any SMS or MMS sub-URI also trigger
            // the observer, while the default SMS app setting is watched at its exact URI only.
            context.getContentResolver().registerContentObserver(Telephony.MmsSms.CONTENT_URI, true,
                    messageContentObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(SMS_DEFAULT_APPLICATION), false,
                    mDefaultSmsSettingObserver);
        }
    }

    private void initLogsObserver() {
        if (mLogsObserver == null) {
            mLogsObserver = new LogsObserver();
            mContext.getContentResolver().registerContentObserver(CALL_LOGS_URI, false,
                    mLogsObserver);
        }
    }

    private void initContactsObserver() {
        if (mContactsObserver == null) {
            mContactsObserver = new ContactsObserver();
            mContext.getContentResolver().registerContentObserver(RAW_CONTACTS_URI, false,
                    mContactsObserver);
        }
    }

    private void initEmergencyObserver() {
        if (mContactsEmergencyObserver == null) {
            mContactsEmergencyObserver = new ContactsEmergencyObserver();
            mContext.getContentResolver().registerContentObserver(EMERGENCY_CONTACTS_URI, false,
                    mContactsEmergencyObserver);
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Each of these three observers tags the shared DATA_CHANGED action with its own source URI,
     * so a receiver can tell call logs, contacts and emergency contacts apart.
     */
    private class LogsObserver extends ContentObserver {
        public LogsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "Log changed");
            Intent intent = new Intent(ACTION_CONTACT_DATA_CHANGED);
            intent.putExtra(EXTRA_URI, CALL_LOGS_URI);
            mContext.sendBroadcast(intent);
        }
    }

    private class ContactsObserver extends ContentObserver {
        public ContactsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "Contacts changed");
            Intent intent = new Intent(ACTION_CONTACT_DATA_CHANGED);
            intent.putExtra(EXTRA_URI, RAW_CONTACTS_URI);
            mContext.sendBroadcast(intent);
        }
    }

    private class ContactsEmergencyObserver extends ContentObserver {
        public ContactsEmergencyObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "ContactsEmergency changed");
            Intent intent = new Intent(ACTION_CONTACT_DATA_CHANGED);
            intent.putExtra(EXTRA_URI, EMERGENCY_CONTACTS_URI);
            mContext.sendBroadcast(intent);
        }
    }

    private class DefaultSmsApplicatProviderObserver extends ContentObserver {
        public DefaultSmsApplicatProviderObserver(Handler handler) {
            super(handler);
        }

        /**
         * Overrides the two-argument onChange, which the framework calls with the changed URI; the
         * URI is ignored and a broadcast without extras is sent.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "Sms Default application changed");
            Intent intent = new Intent(ACTION_DEFAULT_SMS_CHANGED);
            mContext.sendBroadcast(intent);
        }
    }
}
