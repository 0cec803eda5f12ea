/*
 * Decides whether the phone counts as in active use, and holds small helpers for the notification
 * backend. isDeviceActive first asks isCarMode, which reads drive-link settings and the running
 * process list. It then combines a reflective IWindowManager cover query, the Scover cover state,
 * screen interactivity and the keyguard lock into one flag. The docked flag sits in a static
 * field, so every instance shares it. The class also checks a string's UTF-8 size against a limit
 * and sorts notification lists newest first by dateTime.
 */
package com.samsung.accessory.sanotiprovider.backend;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.IWindowManager;

import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.AlertNotificationItemList;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

public class NotiUtils {

    private static String TAG = NotiUtils.class.getSimpleName();
    /**
     * Static, so calling setDockedState on any instance changes what every instance reads.
     */
    public static boolean sIsDocked = false;
    private Context mContext;
    private static final String SETTING_DRIVLINK = "drive_link_setting";
    private static final String SETTING_DRIVLINK_MULTI = "drive_link_multi_setting";
    private static boolean CARMODE_SUPPORT = true;
    private static final String PACKAGE_DRIVELINK_KK = "com.sec.android.automotive.drivelink";
    private static final String SUPPORT_MODEL = "K";
    private Scover mScover;
    private ScoverManager mScoverManager;
    private ScoverState mScoverState;

    private static final int DRIVELINK_MODE_DISABLE = 0;
    private static final int DRIVELINK_MODE_ENABLE = 1;

    public NotiUtils(Context context) {
        this.mContext = context;
    }

    public void setDockedState(boolean state){
        sIsDocked = state;
    }

    public boolean getDockedState(){
        return sIsDocked;
    }

    public boolean isDeviceActive() {
        boolean ret = false;
        // Starts as true, so when the reflective query is unavailable the cover counts as open and
        // does not by itself make the device inactive.
        boolean isCoverOpen = true;

        // In car mode no other check runs, and the result stays false.
        if (isCarMode() == false) {
            try {
                // Only query the cover state if this platform's IWindowManager provides isCoverOpen()
                Class<?> wmClazz = Class.forName("android.view.IWindowManager");
                Method m = wmClazz.getMethod("isCoverOpen", null);
                IWindowManager wm = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
                isCoverOpen = (Boolean) m.invoke(wm);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "don't have IWindowManager Class");
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Don't have CoverOpen Method");
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }

            // When the cover SDK initializes, its switch state replaces whatever the reflective
            // call returned.
            if (checkViewCover()) {
                NotiLogs.LogD(TAG, "checkViewCover in KK");
                isCoverOpen = isCoverOpenKK();
            }

            IPowerManager pManager = IPowerManager.Stub.asInterface(ServiceManager.getService(Context.POWER_SERVICE));
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

            try {
                NotiLogs.LogD(TAG, "isDeviceActive()-isKeyguardLocked:" + keyguardManager.isKeyguardLocked() +
                    "_isScreenOn:" + pManager.isInteractive() + "_isCoverOpen:" + isCoverOpen);
                // True comes back only when the device is not docked, the cover is open, the
                // screen is interactive and the keyguard is not locked; a RemoteException leaves
                // the result false.
                if(getDockedState())
                    Log.d(TAG, "DOCKED is ACTIVE");
                else if (isCoverOpen && pManager.isInteractive() && !keyguardManager.isKeyguardLocked()) {
                    NotiLogs.LogD(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
                    ret = true;
                } else {
                    Log.d(TAG, "INACTIVE");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Builds a fresh Scover and, on success, the ScoverManager that isCoverOpenKK reads, so this
     * must return true before isCoverOpenKK is called. Any initialize failure returns false
     * without setting mScoverManager.
     */
    public boolean checkViewCover() {
        boolean is_support = true;
        NotiLogs.LogD(TAG, "checkViewCover for KK");
        mScover = new Scover();
        try {
            mScover.initialize(mContext);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "IllegalArgumentException");
            return false;
        } catch (SsdkUnsupportedException e) {
            if (e.getType() == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED) {
                NotiLogs.LogW(TAG, "not samsung device");
                return false;
            } else if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                NotiLogs.LogW(TAG, "does not support the cover package");
                return false;
            } else {
                Log.w(TAG, "unknown error");
                return false;
            }
        }

        mScoverManager = new ScoverManager(mContext);
        return is_support;
    }

    /**
     * Returns the cover's switch state, true or false, and keeps the fetched state in
     * mScoverState; isDeviceActive uses the result as its cover-open flag.
     */
    public boolean isCoverOpenKK() {
        boolean ret = false;
        mScoverState = mScoverManager.getCoverState();
        NotiLogs.LogD(TAG, "CoverType :: " + mScoverState.getType());
        NotiLogs.LogD(TAG, "CoverOpen :: " + mScoverState.getSwitchState());
        if(!mScoverState.getSwitchState()){
            Log.d(TAG, "cover");
        }else if(mScoverState.getSwitchState()){
            ret = true;
        }
        return ret;
    }

    public boolean isCarMode() {
        boolean misCarMode = false;

        if (CARMODE_SUPPORT) {
            int driveLinkMode = 0;
            int driveLinkMultiMode = 0;
            // A missing setting defaults to DRIVELINK_MODE_DISABLE (0).
            driveLinkMode = Settings.System.getInt(mContext.getContentResolver(),
            SETTING_DRIVLINK, DRIVELINK_MODE_DISABLE);
            driveLinkMultiMode = Settings.System.getInt(mContext.getContentResolver(),
            SETTING_DRIVLINK_MULTI, DRIVELINK_MODE_DISABLE);
            int drivingMode = DRIVELINK_MODE_DISABLE;
            // SUPPORT_MODEL is the constant "K", so this read is skipped and drivingMode stays
            // DRIVELINK_MODE_DISABLE.
            if (!SUPPORT_MODEL.equals("K"))
                drivingMode = Settings.System.getInt(mContext.getContentResolver(),"driving_mode_on", 0);
            Log.d(TAG, "isCarMode = " + driveLinkMode);
            Log.d(TAG, "misCarMode = " + driveLinkMultiMode);
            Log.d(TAG, "isDrvingMode = " + drivingMode);
            // Car mode is reported only when the drive-link process is running and either
            // drive-link setting equals 1. Otherwise the else branch compares drivingMode, which
            // is 0 here, and so yields false.
            if (SUPPORT_MODEL.equals("K") && isRunningProcess(mContext, PACKAGE_DRIVELINK_KK)) {
                Log.d(TAG, "PACKAGE_DRIVELINK_KK is running!");
                if (driveLinkMode == DRIVELINK_MODE_ENABLE || driveLinkMultiMode == DRIVELINK_MODE_ENABLE) {
                        misCarMode = true;
                        Log.d(TAG, "is Car MODE!");
                } else {
                        misCarMode = false;
                }
            } else {
                if (drivingMode == DRIVELINK_MODE_ENABLE) {
                        misCarMode = true;
                        Log.d(TAG, "under K, Car MODE!");
                } else {
                        misCarMode = false;
                }
            }
        } else {
            misCarMode = false;
        }
        return misCarMode;
    }

    /**
     * Returns false only when the UTF-8 encoding of data is longer than 307200 bytes (300 × 1024);
     * exactly 307200 bytes passes. If the charset lookup throws, the size check is skipped and
     * true is returned.
     */
    public boolean isSizeAllowed(String data) {
        NotiLogs.LogD(TAG, "sizeAllowed Data : "+data);
        int MAX_FIELD_SIZE_ALLOWED = 307200;
        String UTF8 = "UTF8";

        try{
            final int fieldSize = data
                    .getBytes(UTF8).length;
            if (fieldSize > MAX_FIELD_SIZE_ALLOWED) {
                Log.i(TAG, "Size is not Allowed"
                );
                NotiLogs.LogI(TAG, "Size is:: "+fieldSize);
                return false;
            }
        } catch(UnsupportedEncodingException e){
            Log.e(TAG, e.toString());
        }
        return true;
    }


    /**
     * Compares each running app process's processName exactly with packageName and stops at the
     * first match.
     */
    public boolean isRunningProcess(Context context, String packageName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo processInfo : procList) {
            if (processInfo.processName.equals(packageName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Exchanges the elements at i and j with set, so the list must support set.
     */
    static void swap(List<AlertNotificationItemList> array, int i, int j){
        AlertNotificationItemList tempNotificationItem = array.get(i);
        array.set(i, array.get(j));
        array.set(j, tempNotificationItem);
    }

    // Sorts in place by dateTime, newest first
    static List<AlertNotificationItemList> quickSort(List<AlertNotificationItemList> array, int left, int right){

        int L = left;
        int R = right;
        // Partitions around the dateTime of the range's first element: L skips newer items, R
        // skips older ones, and each out-of-place pair is swapped, so larger dateTime values end
        // up on the left. E.g. for dateTimes 3,5,1 with pivot 3, L stops at 0 and R stops at 1,
        // and the swap gives 5,3,1. Then L=1 and R=0 end the pass, and the call on 1..2 leaves the
        // order as it is.
        long pivot = array.get(left).getdateTime();

        do{
            while (array.get(L).getdateTime() > pivot) L++;
            while (array.get(R).getdateTime() < pivot) R--;

            if(L <= R){
                swap(array, L, R);
                L++;
                R--;
            }
        }while(L < R);

        // Recurses on left..R and on L..right; these bounds checks keep empty and single-element
        // ranges from recursing.
        if(left < R) quickSort(array, left, R);
        if(right > L) quickSort(array, L, right);

        return array;
    }

    /**
     * Sorts the given list in place over its full range and returns that same list. The list must
     * not be empty: an empty one gives right = -1, and quickSort still reads index 0.
     */
    public List<AlertNotificationItemList> NotiListSort(int mCount, List<AlertNotificationItemList> mAlertNotificationItemList){

        int left = 0;
        int right = 0;

        left = 0;
        right = mAlertNotificationItemList.size()-1;

        mAlertNotificationItemList = quickSort(mAlertNotificationItemList, left, right);

        return mAlertNotificationItemList;
    }

}
