/*
 * Turns Bluetooth on for a caller and reports the outcome through a static
 * IBluetoothEnableCallback. The public entry points store the callback in mListener and answer
 * true at once when Bluetooth is already on. Otherwise they pick a path: a silent enable watched
 * by BluetoothStateReceiver, a system enable request started for result, or a confirmation dialog
 * first when PlatformUtils.isSamsungChinaModel() is true. Each path that reports a result then
 * clears mListener, so only one request is pending at a time and a new call replaces the previous
 * listener.
 */
package com.samsung.android.app.twatchmanager.util;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated;
import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.scsp.plugin.account.R;

public class BluetoothEnabler {
    /**
     * These name the shared-preferences file and key that record the user's Allow in the
     * confirmation dialog. Once the value is true, turnOnBTForSamsungChina skips the dialog.
     */
    public static final String BLUETOOTH_USE_CONFIRM_KEY = "is_confirmed";
    public static final String BLUETOOTH_USE_CONFIRM_PREF = "bluetooth_use_confirm";
    /**
     * Request code passed to startActivityForResult for the system enable request. The listener
     * hears back only when onBTEnableActivityResult is called.
     */
    public static final int NON_SAMSUNG_REQUEST_BT_ENABLE = 9999;
    public static final String TAG = "BluetoothEnabler";
    /**
     * Callback of the single pending request. It is static, so it is shared by all callers and
     * overwritten by each entry call.
     */
    private static IBluetoothEnableCallback mListener;
    /**
     * Receiver registered by the silent path. It is replaced on each silent attempt and removed by
     * cleanUp.
     */
    private static BluetoothStateReceiver stateReceiver;

    public interface IBluetoothEnableCallback {
        void onResult(boolean success);
    }

    /**
     * Watches adapter state broadcasts during a silent enable and delivers the result once to the
     * static listener.
     */
    @ExcludeJacocoCoverageGenerated
    public static class BluetoothStateReceiver extends BroadcastReceiver {
        Context mContext;

        public BluetoothStateReceiver(Context context) {
            this.mContext = context;
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                boolean enabled = false;
                // A missing state extra yields Integer.MIN_VALUE, which is reported as failure
                // because enabled stays false. Any other state than 12
                // (BluetoothAdapter.STATE_ON), such as an intermediate state, returns early so the
                // receiver keeps waiting.
                int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                if (intExtra != Integer.MIN_VALUE) {
                    if (intExtra != 12) {
                        return;
                    } else {
                        enabled = true;
                    }
                }
                if (BluetoothEnabler.getListener() != null) {
                    BluetoothEnabler.getListener().onResult(enabled);
                }
                // Unregisters this receiver and clears the listener, so later broadcasts report
                // nothing.
                BluetoothEnabler.cleanUp();
            }
        }

        public void unregister() {
            // An exception, such as the one thrown for a receiver that is not registered, is
            // ignored. The context reference is dropped either way.
            try {
                this.mContext.unregisterReceiver(this);
            } catch (Exception unused) {
            }
            this.mContext = null;
        }
    }

    public static IBluetoothEnableCallback getListener() {
        return mListener;
    }

    public static void changeBTSetting(boolean enable) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Nothing happens without an adapter or when it is already in the requested state. For
        // example, enable=true while Bluetooth is on does nothing.
        if (defaultAdapter != null && defaultAdapter.isEnabled() != enable) {
            if (enable) {
                defaultAdapter.enable();
                return;
            }
            defaultAdapter.disable();
        }
    }

    public static void cleanUp() {
        // With no receiver registered, only the listener is cleared, so repeated calls do no harm.
        BluetoothStateReceiver bluetoothStateReceiver = stateReceiver;
        if (bluetoothStateReceiver != null) {
            bluetoothStateReceiver.unregister();
            stateReceiver = null;
        }
        mListener = null;
    }

    private static void explicitTurnOnBTInternal(Activity activity) {
        try {
            // The outcome arrives later through the activity result, and the listener stays set
            // until onBTEnableActivityResult runs. If the activity cannot be started, failure is
            // reported at once.
            activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), NON_SAMSUNG_REQUEST_BT_ENABLE);
        } catch (Exception unused) {
            AppLogger.i(TAG, "turnOnBT", "can't start activity for enabling BT");
            IBluetoothEnableCallback iBluetoothEnableCallback = mListener;
            if (iBluetoothEnableCallback != null) {
                iBluetoothEnableCallback.onResult(false);
                mListener = null;
            }
        }
    }

    private static boolean isBluetoothUseConfirmed(Context context) {
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE. A null context counts as not confirmed.
            return context.getSharedPreferences(BLUETOOTH_USE_CONFIRM_PREF, 0).getBoolean(BLUETOOTH_USE_CONFIRM_KEY, false);
        }
        return false;
    }

    private static void confirmBluetoothUse(Activity activity, DialogInterface dialogInterface, int which) {
        // The confirmation is stored before retrying, so turnOnBTForSamsungChina now takes the
        // confirmed branch instead of showing the dialog again.
        setBluetoothUseConfirmed(activity);
        turnOnBTForSamsungChina(activity);
    }

    private static void declineBluetoothUse(DialogInterface dialogInterface, int which) {
        IBluetoothEnableCallback iBluetoothEnableCallback = mListener;
        if (iBluetoothEnableCallback != null) {
            iBluetoothEnableCallback.onResult(false);
            mListener = null;
        }
    }

    public static void onBTEnableActivityResult() {
        IBluetoothEnableCallback iBluetoothEnableCallback = mListener;
        if (iBluetoothEnableCallback != null) {
            // Reports the adapter's current state rather than the activity's result code, so the
            // outcome is true whenever Bluetooth ended up on.
            iBluetoothEnableCallback.onResult(BluetoothApiUtil.INSTANCE.isEnabled());
            mListener = null;
        }
    }

    private static void setBluetoothUseConfirmed(Context context) {
        if (context != null) {
            context.getSharedPreferences(BLUETOOTH_USE_CONFIRM_PREF, 0).edit().putBoolean(BLUETOOTH_USE_CONFIRM_KEY, true).apply();
        }
    }

    private static void showBluetoothUseConfirmDialog(Activity activity) {
        AppLogger.i(TAG, "showBluetoothUseConfirmDialog", "starts...");
        // Format arguments for turn_on_bt_chn: the app_name and bluetooth string resources.
        Object[] formatArgs = {activity.getString(R.string.app_name), activity.getString(com.samsung.android.app.watchmanager.R.string.bluetooth)};
        AlertDialog.Builder alertDialogBuilder = UIUtils.getAlertDialogBuilder(activity);
        // dialog message
        alertDialogBuilder.setMessage(activity.getString(com.samsung.android.app.watchmanager.R.string.turn_on_bt_chn, formatArgs));
        // Allow stores the confirmation and retries, while Deny reports false. Because the dialog
        // is not cancelable, back presses and outside taps do not dismiss it.
        alertDialogBuilder.setPositiveButton(com.samsung.android.app.watchmanager.R.string.allow, (dialog, which) -> confirmBluetoothUse(activity, dialog, which));
        alertDialogBuilder.setNegativeButton(com.samsung.android.app.watchmanager.R.string.deny, (dialog, which) -> declineBluetoothUse(dialog, which));
        // not cancelable
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
    }

    private static void silentTurnOnBTInternal(Context context) {
        // Any earlier receiver is unregistered first, so at most one is registered at a time.
        BluetoothStateReceiver bluetoothStateReceiver = stateReceiver;
        if (bluetoothStateReceiver != null) {
            bluetoothStateReceiver.unregister();
        }
        stateReceiver = new BluetoothStateReceiver(context);
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        // The receiver is registered before enable() is called, so the state change that follows
        // reaches it.
        context.registerReceiver(stateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        // When enable() returns false, failure is reported right away and cleanUp removes the
        // receiver just registered.
        if (!BluetoothApiUtil.enable()) {
            AppLogger.i(TAG, "silentTurnOnBTInternal", "enabling bluetooth failed");
            IBluetoothEnableCallback iBluetoothEnableCallback = mListener;
            if (iBluetoothEnableCallback != null) {
                iBluetoothEnableCallback.onResult(false);
                mListener = null;
            }
            cleanUp();
        }
    }

    private static void turnOnBTForSamsungChina(Activity activity) {
        if (isBluetoothUseConfirmed(activity)) {
            // API level 34 and above use the system request activity. Lower levels enable silently
            // and watch broadcasts.
            if (Build.VERSION.SDK_INT >= 34) {
                explicitTurnOnBTInternal(activity);
                return;
            } else {
                silentTurnOnBTInternal(activity);
                return;
            }
        }
        showBluetoothUseConfirmDialog(activity);
    }

    private static void turnOnBTInternal(Activity activity) {
        // When PlatformUtils.isSamsungDevice() is true, Bluetooth is enabled silently and watched
        // by the receiver. Otherwise the system request activity is started.
        if (PlatformUtils.isSamsungDevice()) {
            silentTurnOnBTInternal(activity);
        } else {
            explicitTurnOnBTInternal(activity);
        }
    }

    public static void explicitTurnOnBT(Activity activity, IBluetoothEnableCallback iBluetoothEnableCallback) {
        boolean isEnabled = BluetoothApiUtil.INSTANCE.isEnabled();
        AppLogger.i(TAG, "explicitTurnOnBT", "starts ... isBTEnabled : " + isEnabled + " activity : " + activity + " listener : " + iBluetoothEnableCallback);
        // The listener is stored before the checks, so every later path reaches it through
        // mListener.
        mListener = iBluetoothEnableCallback;
        // A null activity or an adapter that is already on answers onResult(true) at once and
        // clears the listener.
        if (activity == null || isEnabled) {
            if (iBluetoothEnableCallback != null) {
                iBluetoothEnableCallback.onResult(true);
                mListener = null;
                return;
            }
            return;
        }
        explicitTurnOnBTInternal(activity);
    }

    public static void silentTurnOnBT(Context context, IBluetoothEnableCallback iBluetoothEnableCallback) {
        boolean isEnabled = BluetoothApiUtil.INSTANCE.isEnabled();
        AppLogger.i(TAG, "silentTurnOnBT", "starts ... isBTEnabled : " + isEnabled + " context : " + context + " listener : " + iBluetoothEnableCallback);
        mListener = iBluetoothEnableCallback;
        // This is the same short-circuit as in explicitTurnOnBT, but it takes a plain Context
        // because the silent path starts no activity.
        if (context == null || isEnabled) {
            if (iBluetoothEnableCallback != null) {
                iBluetoothEnableCallback.onResult(true);
                mListener = null;
                return;
            }
            return;
        }
        silentTurnOnBTInternal(context);
    }

    public static void turnOnBT(Activity activity, IBluetoothEnableCallback iBluetoothEnableCallback) {
        boolean isEnabled = BluetoothApiUtil.INSTANCE.isEnabled();
        AppLogger.i(TAG, "turnOnBT", "starts ... isBTEnabled : " + isEnabled + " activity : " + activity + " listener : " + iBluetoothEnableCallback);
        mListener = iBluetoothEnableCallback;
        if (activity == null || isEnabled) {
            if (iBluetoothEnableCallback != null) {
                iBluetoothEnableCallback.onResult(true);
                mListener = null;
                return;
            }
            return;
        }
        // When isSamsungChinaModel() is true, the call goes through the stored confirmation or the
        // dialog first. Other devices go straight to turnOnBTInternal.
        if (PlatformUtils.isSamsungChinaModel()) {
            turnOnBTForSamsungChina(activity);
        } else {
            turnOnBTInternal(activity);
        }
    }
}
