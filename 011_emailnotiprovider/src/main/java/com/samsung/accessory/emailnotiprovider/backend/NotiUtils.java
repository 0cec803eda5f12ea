/*
 * Helpers for the notification backend: a check of whether the phone is in active use, a UTF-8
 * size limit for outgoing data, an in-place newest-first sort of alert items, and a wrapper that
 * runs a Runnable off the calling thread. The docked flag is static, so a value set through one
 * instance is seen by every instance and by isDeviceActive.
 */
package com.samsung.accessory.emailnotiprovider.backend;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.secutil.Log;
import android.view.IWindowManager;

import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.AlertNotificationItemList;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class NotiUtils {
    private static String TAG = "EmailNotiProvider - NotiUtils";
    private Context mContext;
    public static boolean sIsDocked = false;

    public NotiUtils(Context context) {
        mContext = context;
    }

    public void setDockedState(boolean mDocked) {
        sIsDocked = mDocked;
    }

    public boolean getDockedState() {
        return sIsDocked;
    }

    /**
     * Returns true only when the device is not docked, the cover reads as open, the screen is
     * interactive and the keyguard is unlocked. A RemoteException from the power service also
     * yields false.
     */
    public boolean isDeviceActive() {
        boolean isDeviceScreenOn = false;
        boolean isCoverOpen = true;

        try {
            // isCoverOpen is found by reflection, so builds whose IWindowManager lacks it still
            // run. If the lookup or the invocation fails, isCoverOpen stays true and the cover
            // counts as open.
            java.lang.reflect.Method coverOpen = Class.forName("android.view.IWindowManager").getMethod("isCoverOpen");
            IWindowManager mWindowManager = IWindowManager.Stub.asInterface(ServiceManager
                    .getService("window"));
            isCoverOpen = (Boolean) coverOpen.invoke(mWindowManager);
        } catch (ClassNotFoundException classNotFound) {
            Log.w(TAG, "don't have IWindowManager Class");
        } catch (NoSuchMethodException methodNotFound) {
            Log.w(TAG, "Don't have CoverOpen Method");
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }

        IPowerManager pmService = IPowerManager.Stub.asInterface(ServiceManager
                .getService("power"));
        KeyguardManager mKeyguardManager = (KeyguardManager) mContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        try {

            NotiLogs.LogD(TAG, "isDeviceActive()-isKeyguardLocked:"
                    + mKeyguardManager.isKeyguardLocked() + "_isScreenOn:"
                    + pmService.isInteractive() + "_isCoverOpen:" + isCoverOpen);

            if (getDockedState()) {
                NotiLogs.LogD(TAG, "DOCKED is ACTIVE");
            } else if (isCoverOpen &&  pmService.isInteractive()&& !mKeyguardManager.isKeyguardLocked()) {
                NotiLogs.LogD(TAG,"DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
                isDeviceScreenOn = true;
            } else {
                Log.d(TAG, "INACTIVE");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isDeviceScreenOn;
    }

    public boolean isSizeAllowed(String mDatatobeSent) {
        NotiLogs.LogD(TAG, "sizeAllowed Data : " + mDatatobeSent);
        // The limit is 300 * 1024 = 307200 bytes of UTF-8, not characters. For example, 120000
        // characters of three-byte text encode to 360000 bytes and are refused.
        int maxFileSizeAlllowed = 300 * 1024;
        try {

            byte[] fileSize = mDatatobeSent.getBytes("UTF8");
            if (fileSize.length > maxFileSizeAlllowed) {
                Log.i(TAG, "Size is not Allowed");
                NotiLogs.LogI(TAG, "Size is:: " + fileSize.length);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }
        return true;
    }

    static void swap(List<AlertNotificationItemList> array, int indexOne, int indexTwo) {
        AlertNotificationItemList tempNotificationItem = array.get(indexOne);
        array.set(indexOne, array.get(indexTwo));
        array.set(indexTwo, tempNotificationItem);
    }

    // Sorts by date/time, newest first.
    static List<AlertNotificationItemList> quickSort(List<AlertNotificationItemList> array,
            int left, int right) {
        int i = left, j = right;
        // Hoare-style partition on dateTime in descending order, with the first element's value as
        // pivot: i skips newer values, j skips older ones, and out-of-place pairs are swapped.
        // Example [3,5,1]: pivot 3, swapping indexes 0 and 1 gives [5,3,1], and the right part
        // [3,1] is already ordered.
        long pivot = array.get(left).getdateTime();

        while (true) {
            while (array.get(i).getdateTime() > pivot)
                i++;
            while (array.get(j).getdateTime() < pivot)
                j--;
            if (i <= j) {
                swap(array, i, j);
                i++;
                j--;
            }
            if (i >= j)
                break;
        }
        // Each side is sorted only while it holds more than one element; the sort works in place
        // and returns the same list object.
        if (left < j)
            quickSort(array, left, j);
        if (right > i)
            quickSort(array, i, right);
        return array;
    }

    public List<AlertNotificationItemList> NotiListSort(int iSortRule, List<AlertNotificationItemList> list) {
        List<AlertNotificationItemList> resultList = null;

        // The list must be non-empty, since quickSort reads index 0 as its pivot.
        resultList = quickSort(list, 0, list.size() - 1);

        return resultList;
    }

    /**
     * Starts the task at once on AsyncTask's default executor and returns it, so the caller can
     * cancel it or wait on get().
     */
    public static AsyncTask<Void, Void, Void> runAsync(final Runnable r) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                r.run();
                return null;
            }
        }.execute();
    }
}
