/*
 * Keeps one process-wide Handler that holds the latest Context and command interfaces, along with
 * static state shared across callers: an ECM wake lock, ECM registrants, the ECM state flag and
 * callback-mode timing. The timing is used in order: initCbmTime clears it, setCbmStartTime
 * records a remaining time and the start instant, and setCbmReaminedTime subtracts the time
 * elapsed since that start. Messages sent to the handler are only logged as unknown.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Registrant;
import android.os.RegistrantList;
import android.os.SystemClock;
import android.util.Log;

/**
 * {@hide}
 */

public class PhoneInfoShareManager extends Handler {
    private static final String LOG_TAG = "RIL_PhoneInfoShareManager";

    private Context mContext;
    private CommandsInterface[] mCi;
    private static PhoneInfoShareManager mInstance;
    public static PowerManager.WakeLock mWakeLock = null;
    public static Registrant mEcmExitRespRegistrant;
    public static RegistrantList mEcmTimerResetRegistrants = new RegistrantList();
    public static boolean mIsPhoneInEcmState = false;
    public static long mCbmStartTime = 0;
    public static long mCbmEndTime = 0;
    public static long mCbmRemainedTime = 0;

    /**
     * Later calls do not create a new object; they overwrite the singleton's Context and command
     * interfaces with the arguments given.
     */
    public static PhoneInfoShareManager getInstance(Context context, CommandsInterface[] ci) {
        if (mInstance == null) {
            mInstance = new PhoneInfoShareManager(context, ci);
        } else{
            mInstance.mContext = context;
            mInstance.mCi = ci;
        }
        return mInstance;
    }

    /**
     * Wraps a single command interface in a one-element array.
     */
    public static PhoneInfoShareManager getInstance(Context context, CommandsInterface ci) {
        CommandsInterface[] arrayCi = {ci};
        return getInstance(context, arrayCi);
    }

    private PhoneInfoShareManager(Context context, CommandsInterface[] ci) {
        Log.d(LOG_TAG,"Creating PhoneInfoShareManager");
        mContext = context;
        mCi = ci;
        // Also sets the static instance, so the object becomes the singleton as soon as it is
        // constructed.
        mInstance = this;
    }

    public void initCbmTime() {
        Log.d(LOG_TAG, "initCbmTime");
        mCbmRemainedTime = 0;
        mCbmStartTime = 0;
        mCbmEndTime = 0;
    }

    public void setCbmStartTime(long remainTime) {
        mCbmRemainedTime = remainTime;
        mCbmStartTime = SystemClock.elapsedRealtime();
        Log.d(LOG_TAG, "mCbmRemainedTime : " + mCbmRemainedTime);
        Log.d(LOG_TAG, "mCbmStartTime : " + mCbmStartTime);
        mCbmEndTime = 0;
    }

    /**
     * The time elapsed since the last setCbmStartTime is subtracted each call, using the
     * elapsedRealtime clock in milliseconds. For example, 300000 remaining with 120000 elapsed
     * leaves 180000. Because the start time is not advanced, a second call subtracts the whole
     * span again.
     */
    public void setCbmReaminedTime() {
        mCbmEndTime = SystemClock.elapsedRealtime();
        long mGapTime = mCbmEndTime - mCbmStartTime;
        mCbmRemainedTime -= mGapTime;
        Log.d(LOG_TAG, "mCbmRemainedTime : " + mCbmRemainedTime);
        Log.d(LOG_TAG, "mCbmStartTime : " + mCbmStartTime);
        Log.d(LOG_TAG, "mCbmEndTime : " + mCbmEndTime);
    }

    @Override
    public void handleMessage(Message msg) {
       // No message type is handled; every message is logged as unknown.
       int what = msg.what;
       Log.e(LOG_TAG, " Unknown Event " + msg.what);
    }
}
