/*
 * Carries out application-launch requests from the peer. start parses the request JSON into an
 * AppInfo, checks its launch flags against the screen and lock state, picks an intent and returns
 * a MessageStruct whose code reports the outcome. A plain name is mapped back to a package through
 * SAContextApplicationMap, and a request with a type or extra data gets its intent from
 * SAContextActivityHandler. A "more.notification.ID." name is resolved through the host manager
 * service; IDs it cannot resolve yet wait in pendingApps until the handler receives
 * MESSAGE_LAUNCH_PENDING_APPS. Every launch wakes the screen for up to five seconds and tries to
 * dismiss the keyguard first.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.ActivityManagerNative;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.AppInfo;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.Applications;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.LaunchFlags;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.MessageStruct;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.ProfileMessage;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.ProfileRspCode;
import com.samsung.accessory.goproviders.sacontext.SAContextModel.ResponseCallbackListner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SAContextManager {
    private static final String TAG = "SAContextManager";
    private Service mService;
    private PowerManager.WakeLock wl;
    private KeyguardManager mKeyguardManager;
    /**
     * Holds message IDs whose package the host manager service could not name yet;
     * processMoreNotiApps and the handler both lock on this list itself.
     */
    private List<Integer> pendingApps;
    private SAContectICHostManagerService mICHostManagerService;
    public static final int MESSAGE_LAUNCH_PENDING_APPS = 0;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs this manager. It iterates and clears inside one lock, so no ID can be added
     * mid-loop (which would break the for-each) or slip in between the loop and clear() and be
     * dropped unlaunched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MESSAGE_LAUNCH_PENDING_APPS:
                String packageName;
                synchronized (pendingApps) {
                    for (int appID : pendingApps) {
                        packageName = mICHostManagerService.getPackageName(appID);
                        Log.d(TAG, "launch a pending app, packageName = " + packageName + " , appID = "
                                + appID);
                        launchApplication(getLaunchIntentForPackage(packageName), packageName);
                    }
                    pendingApps.clear();

                }
                break;

            default:
                break;
            }

        }

    };
    private SAContextApplicationMap mAppsMap;

    public SAContextManager(Service service, ResponseCallbackListner resListener, SAContectICHostManagerService hms) {
        this.mService = service;
        this.mICHostManagerService = hms;
        this.mICHostManagerService.setHandler(mHandler);

        String[] applicationMap = service.getResources().getStringArray(R.array.application_map);

        mAppsMap = new SAContextApplicationMap(applicationMap);

        PowerManager mPowerManager = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);

        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
        // ON_AFTER_RELEASE keeps it lit briefly afterwards; every acquire here passes a 5000 ms
        // timeout, so the lock releases itself.
        wl = mPowerManager.newWakeLock(
                (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                TAG);

        mKeyguardManager = (KeyguardManager) mService.getSystemService(Context.KEYGUARD_SERVICE);
        pendingApps = new ArrayList<Integer>();
    }

    /**
     * Synchronized, so requests are handled one at a time. An "unknown" message gets
     * ERROR_ILLEGAL_MESSAGE, and any other non-launch message is echoed back with ERROR_UNKNOWN.
     */
    public synchronized MessageStruct start(String peerId, String message, String appEvent) {
        AppInfo res = new AppInfo();
        Log.d(TAG, "start with = " + message);
        MessageStruct resMessage = new MessageStruct();
        resMessage.mPeerId = peerId;
        resMessage.mPfMsg = message;
        resMessage.mCode = ProfileRspCode.ERROR_UNKNOWN;
        if (ProfileMessage.CONTEXT_LAUNCHAPPLICATION_REQ.equals(message)) {

            resMessage.mPfMsg = ProfileMessage.CONTEXT_LAUNCHAPPLICATION_RSP;
            try {
                res.fromJSON(appEvent);

                // When no flag fits the current state, the reply carries the launch-response
                // message with ERROR_UNKNOWN and nothing starts.
                if (checkFlags(res.getFlags())) {

                    /*
                     * a "more notification" entry is launched directly or
                     * queued in the pending list
                     */

                    if (res.hasExtra() || res.hasType()) {
                        Intent intent = SAContextActivityHandler.getIntent(mService, res.getName(), res.getType(),
                                res.getExtraData(), shouldShowInCover());
                        resMessage.mCode = launchApplication(intent, res.getName());
                    } else {
                        // The request carries a unified name, so it is mapped back to a package;
                        // an unmapped name is used as given.
                        String packageName = mAppsMap.revertToPackageName(res.getName());
                        if (packageName != null && packageName.startsWith("more.notification.ID.")) {

                            resMessage.mCode = processMoreNotiApps(packageName);

                        } else {
                            resMessage.mCode = launchApplication(getLaunchIntentForPackage(packageName), res.getName());
                        }
                    }
                } else {

                    Log.d(TAG, "startActivity : ignore " + message);
                }
            } catch (JSONException e) {
                resMessage.mCode = ProfileRspCode.ERROR_IN_JSON;
                e.printStackTrace();
            }
        } else if (ProfileMessage.UNKNOWN.equals(message)) {
            resMessage.mPfMsg = message;
            resMessage.mCode = ProfileRspCode.ERROR_ILLEGAL_MESSAGE;
            Log.e(TAG, "start with = " + "unknown");
        }

        return resMessage;
    }

    /**
     * The text after the last dot is the ID, so "more.notification.ID.42" gives 42. A suffix that
     * is not an int makes parseInt throw NumberFormatException, which start does not catch.
     */
    private String processMoreNotiApps(String packageName) {
        String resMessage;
        packageName = packageName.substring(packageName.lastIndexOf('.') + 1);
        int messageId = Integer.parseInt(packageName);
        Log.d(TAG, "It's a more notification, id = " + messageId);
        String launchPackageName = mICHostManagerService.getPackageName(messageId);
        // A resolved package launches at once; otherwise the ID is queued and SUCCESS is reported
        // although nothing has started yet.
        if (launchPackageName != null) {
            resMessage = launchApplication(getLaunchIntentForPackage(launchPackageName), launchPackageName);
        } else {
            synchronized (pendingApps) {
                Log.d(TAG, "added to list of pendingApps, id = " + messageId);
                pendingApps.add(messageId);
                resMessage = ProfileRspCode.SUCCESS;
            }

        }
        return resMessage;
    }

    /**
     * Returns true when any one flag's condition holds. SCREEN_OFF needs the screen off, LOCKED
     * needs it on behind the keyguard, SCREEN_ON needs it on and unlocked, and unknown flags count
     * for nothing. With the screen off, ["flag-launch-when-locked"] gives false and the request is
     * ignored.
     */
    private boolean checkFlags(String[] flags) {

        boolean locked = mKeyguardManager.inKeyguardRestrictedInputMode();
        boolean screenOn = ((PowerManager) mService.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        boolean result = false;

        // A null array launches unconditionally, whereas an empty array matches nothing and
        // returns false.
        if (flags == null) {
            return true;
        }

        for (String flag : flags) {
            Log.d(TAG, "checkFlags = " + flag);
            if (LaunchFlags.FLAG_LAUNCH_WHEN_SCREEN_OFF.equals(flag)) {

                if (!screenOn) {
                    result = true;
                }

            } else if (LaunchFlags.FLAG_LAUNCH_WHEN_LOCKED.equals(flag)) {
                if (screenOn && locked) {
                    result = true;
                }

            } else if (LaunchFlags.FLAG_LAUNCH_WHEN_SCREEN_ON.equals(flag)) {
                if (screenOn && !locked) {
                    result = true;
                }

            }

        }

        return result;
    }

    /**
     * Wakes the screen, sets default flags and dismisses the keyguard before starting the
     * activity. Only ActivityNotFoundException becomes ERROR_NO_MATCHING; other exceptions
     * propagate.
     */
    private String startActivity(Intent intent) {
        wl.acquire(5000);
        String result = ProfileRspCode.SUCCESS;
        addDefaultFlag(intent);
        dismissKeyguard();

        try {
            mService.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity : ActivityNotFoundException");
            result = ProfileRspCode.ERROR_NO_MATCHING;

        }
        return result;
    }

    private String launchApplication(Intent intent, String inApp) {
        String result = ProfileRspCode.SUCCESS;
        // A package with no launch intent arrives as null and fails before any wake lock is taken.
        if (intent == null) {
            Log.e(TAG, "launchApplication : intent is null!");
            return ProfileRspCode.ERROR_NO_MATCHING;
        }

        String app = SAContextModel.Applications.getName(inApp);

        if (Applications.UNKNOWN.equals(app)) {
            Log.d(TAG, "launchApplication : package name = " + inApp);
        } else {
            Log.d(TAG, "launchApplication : " + app);
        }
        if (Applications.FACEBOOK.equals(app)) {
            // setFlags replaces any existing flags, and because the result is non-zero,
            // addDefaultFlag will not add CLEAR_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            result = startActivity(intent);

        } else if (Applications.SVOICE.equals(app)) {
            // For SVOICE the passed intent is dropped; a new one is built from the name alone and
            // broadcast instead of started.
            Intent svoiceIntent = SAContextActivityHandler.getIntent(mService, inApp, null, null, false);
            if (null != svoiceIntent) {
                result = sendBroadcast(svoiceIntent);
            } else {
                result = ProfileRspCode.ERROR_NO_MATCHING;
            }

        } else {
            result = startActivity(intent);
        }
        return result;
    }

    /**
     * Always reports SUCCESS, since sendBroadcast gives no delivery result.
     */
    private String sendBroadcast(Intent intent) {
        wl.acquire(5000);
        String result = ProfileRspCode.SUCCESS;
        mService.sendBroadcast(intent);
        return result;
    }

    private void addDefaultFlag(Intent intent) {
        // Only an intent with no flags at all gets NEW_TASK and CLEAR_TASK. NEW_TASK is required
        // because a Service context cannot start an activity without it.
        if (intent.getFlags() == 0x00000000) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

    }

    private Intent getLaunchIntentForPackage(String PKG_NAME) {
        PackageManager mPackageManager = mService.getPackageManager();
        // PackageManager returns null when the package is not installed or has no launcher entry.
        Intent intent = mPackageManager.getLaunchIntentForPackage(PKG_NAME);
        return intent;
    }

    private void dismissKeyguard() {
        // Any failure of the reflective call, including the method not existing, is only logged,
        // so the launch goes ahead anyway.
        try {
            // A method of the maker's platform builds only, so it is reached by name.
            ActivityManagerNative.getDefault().getClass().getMethod("dismissKeyguardOnNextActivity").invoke(ActivityManagerNative.getDefault());
        } catch (Exception e) {
            Log.w(TAG, "can't dismiss keyguard on launch");
        }

    }

    /**
     * Returns true only when the keyguard is not secure, cover support is flagged and the cover is
     * closed.
     */
    private boolean shouldShowInCover() {
        boolean isSecure = mKeyguardManager.isKeyguardSecure();
        boolean coverOpen = false;
        boolean showInCover = false;

        if (isSecure) {
            Log.i(TAG, "the keyguard is secured");
        } else {
            /* query the cover state */
            if (SAContextSystemRes.FLAG_SUPPORT_SVIEW_COVER_V2) {
                coverOpen = SAContextProviderImpl.isCoverOpen();

                if (coverOpen) {
                    Log.d(TAG, "cover is opened");
                } else {
                    Log.d(TAG, "cover is closed");
                    showInCover = true;
                }
            }
        }
        return showInCover;
    }
}
