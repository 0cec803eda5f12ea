/*
 * Application entry point that starts the messaging, voice and notification helpers and tracks
 * whether the device cover is open. onCreate publishes the instance and application context
 * through static getters and probes for the S cover SDK. It then either registers a ScoverManager
 * listener, which updates isCoverOpened, or falls back to a broadcast receiver, which updates
 * isOldCoverOpened. onTerminate unregisters whichever was used and unbinds the notification check
 * service.
 */
package com.samsung.accessory.saproviders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.SAEmailProviderApplication;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

public class SAProvidersApp extends SAEmailProviderApplication {
    public static final String TAG = "GM/MiniMsgApp";
    private static Context mContext = null;
    private static boolean mIsSupportScover = false;
    /**
     * Both cover flags start true, so callers see an open cover until the first state event
     * arrives.
     */
    private static boolean sIsOldSCoverOpened = true;
    private static boolean sIsSCoverOpened = true;
    private static SAProvidersApp sTextTemplateApp = null;
    ScoverManager mCoverManager;
    ScoverManager.ScoverStateListener mCoverStateListener;
    private final BroadcastReceiver mCoverReceiver = new CoverStateBroadcastReceiver();
    private final String ACTION_CLEAR_COVER_ON = "com.samsung.cover.OPEN";
    private final String EXTRA_COVER_OPEN = "coverOpen";
    Scover mScover;
    ScoverState mScoverState;

    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // The static instance and context stay null until this point, so getApplication and
        // getContext return null if called before onCreate.
        sTextTemplateApp = this;
        mContext = getApplicationContext();
        Log.d(TAG, "onCreate sTextTemplateApp = " + sTextTemplateApp);
        try {
            this.mScover = new Scover();
            // Any exception from initialize, including an unsupported device, is caught below. It
            // selects the broadcast fallback instead of failing startup.
            this.mScover.initialize(this);
            mIsSupportScover = true;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "IllegalArgumentException occur!!! just return!!!!");
            mIsSupportScover = false;
        } catch (SsdkUnsupportedException e2) {
            Log.w(TAG, "This device does not support S cover feature!!! just return!!!!");
            mIsSupportScover = false;
        } catch (Exception e3) {
            Log.w(TAG, "This device does not support S cover feature!!! just return!!!!");
            mIsSupportScover = false;
        }
        // SAAccessoryConfig is told the support result only after the probe, so it sees the final
        // value of mIsSupportScover.
        SAAccessoryConfig.init(mContext, mIsSupportScover);
        if (mIsSupportScover) {
            // initScoverState must run first, because it creates both the manager and the listener
            // registered on the next line.
            initScoverState();
            this.mCoverManager.registerListener(this.mCoverStateListener);
        } else {
            registerCoverReceiver();
        }
        SATelephonyDbUtils.initializeMessageDb(mContext);
        SASVoiceGlobal.init(getApplicationContext());
        SASapNotificationCheckManager.getInstance().doBindService();
        SAMiniMsgUtils.makeEmojiPattern();
    }

    public static synchronized SAProvidersApp getApplication() {
        return sTextTemplateApp;
    }

    public void onTerminate() {
        try {
            Log.v(TAG, "onTerminate");
            // The cover manager only exists when the S cover feature is supported
            if (this.mCoverManager != null) {
                this.mCoverManager.unregisterListener(this.mCoverStateListener);
            }
            // The receiver field is final and always initialized, so this always tries to
            // unregister. On the S cover path the receiver was never registered, and the resulting
            // IllegalArgumentException is caught below.
            if (this.mCoverReceiver != null) {
                unregisterReceiver(this.mCoverReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "mMsgClearCoverReceiver is not registered");
        }
        // This runs outside the try, so the service is unbound even when unregistering fails.
        SASapNotificationCheckManager.getInstance().doUnbindService();
    }

    public static Context getContext() {
        return mContext;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static boolean isCoverOpened() {
        return sIsSCoverOpened;
    }

    public static boolean isOldCoverOpened() {
        return sIsOldSCoverOpened;
    }

    private void initScoverState() {
        this.mCoverManager = new ScoverManager(this);
        this.mCoverStateListener = new ScoverManager.ScoverStateListener() {
            public void onCoverStateChanged(ScoverState coverState) {
                SAProvidersApp.this.mScoverState = coverState;
                if (SAProvidersApp.this.mScoverState.getSwitchState()) {
                    SAProvidersApp.sIsSCoverOpened = true;
                } else {
                    SAProvidersApp.sIsSCoverOpened = false;
                }
            }
        };
    }

    public void registerCoverReceiver() {
        Log.d(TAG, "onCreate : registerPhoneReceiver");
        IntentFilter coverFilter = new IntentFilter();
        coverFilter.addAction(ACTION_CLEAR_COVER_ON);
        // The receiver listens only for the cover-open action and reads the open or closed state
        // from the intent extra.
        registerReceiver(this.mCoverReceiver, new IntentFilter(coverFilter));
    }

    private class CoverStateBroadcastReceiver extends BroadcastReceiver {
        private CoverStateBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(SAProvidersApp.TAG, "onReceive - action : " + action);
            if (ACTION_CLEAR_COVER_ON.equals(action)) {
                // A broadcast without the coverOpen extra counts as closed, because the default
                // passed is false.
                SAProvidersApp.sIsOldSCoverOpened = intent.getBooleanExtra(EXTRA_COVER_OPEN, false);
            }
            Log.d(SAProvidersApp.TAG, "sIsOldSCoverOpened = " + SAProvidersApp.sIsOldSCoverOpened);
        }
    }
}
