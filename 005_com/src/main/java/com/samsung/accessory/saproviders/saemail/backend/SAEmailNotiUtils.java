/*
 * Device-state and list helpers for the email notification backend: isDeviceActive combines a
 * cover check found by reflection, the power manager's interactive state and the keyguard lock;
 * isSizeAllowed caps a string's UTF-8 size; quickSort orders alert items newest first in place;
 * runAsync runs a Runnable on an AsyncTask. The docked flag is static, so every instance sees the
 * same value.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel.AlertNotificationItemList;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SAEmailNotiUtils {

    private static String TAG = "SAEmailNotiUtils";

    public static boolean sIsDocked = false;

    private Context mContext;

    public SAEmailNotiUtils(Context context) {

        mContext = context;
    }

    public void setDockedState(boolean isDocked) {

        sIsDocked = isDocked;
    }

    public boolean getDockedState() {

        return sIsDocked;
    }

    public boolean isDeviceActive() {
        boolean isActive = false;
        boolean isCoverOpen = true;

        try {

            // Probes for the method first; when it is missing, the NoSuchMethodException catch
            // leaves isCoverOpen at true, so devices without the cover API count as uncovered.
            Class.forName("android.view.IWindowManager").getMethod("isCoverOpen");

            IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager
                    .getService("window"));
            // Any result other than Boolean.TRUE, null included, counts as a closed cover.
            isCoverOpen = Boolean.TRUE.equals(SAMethodReflector.invoke(windowManager,
                    SAMethodReflector.getMethod(IWindowManager.class, "isCoverOpen")));

        } catch (ClassNotFoundException e) {

            SAEmailNotiLogs.LogW(TAG, "don't have IWindowManager Class");

        } catch (NoSuchMethodException e) {

            SAEmailNotiLogs.LogW(TAG, "Don't have CoverOpen Method");
        } catch (RuntimeException e) {

            e.printStackTrace();
        }

        IPowerManager pManager = IPowerManager.Stub.asInterface(ServiceManager.getService("power"));
        KeyguardManager keyguardManager = (KeyguardManager) mContext
                .getSystemService(Context.KEYGUARD_SERVICE);

        // If either remote call throws, including the ones in the log line, the catch leaves
        // isActive false, so a failure reads as inactive.
        try {
            SAEmailNotiLogs.LogD(TAG, "isDeviceActive()" + "-isKeyguardLocked:" + keyguardManager.isKeyguardLocked()
                    + "_isScreenOn:" + pManager.isInteractive() + "_isCoverOpen:" + isCoverOpen);

            if (getDockedState() == true) {

                SAEmailNotiLogs.LogD(TAG, "DOCKED is ACTIVE");

            } else if (isCoverOpen && pManager.isInteractive() && !keyguardManager.isKeyguardLocked()) {

                SAEmailNotiLogs.LogD(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
                isActive = true;

            } else {

                SAEmailNotiLogs.LogD(TAG, "INACTIVE");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isActive;

    }

    /**
     * 307200 bytes is 300 KiB of UTF-8: 100,000 'é' characters encode to 200,000 bytes and pass,
     * 160,000 encode to 320,000 and fail. If the encoding lookup throws, no size is checked and
     * the string is allowed; data must not be null.
     */
    public boolean isSizeAllowed(String data) {

        SAEmailNotiLogs.LogD(TAG, "sizeAllowed Data : " + data);

        int MAX_FIELD_SIZE_ALLOWED = 307200;
        String UTF8 = "UTF8";
        int fieldSize = 0;
        try {

            fieldSize = data.getBytes(UTF8).length;
            if (fieldSize > MAX_FIELD_SIZE_ALLOWED) {

                SAEmailNotiLogs.LogI(TAG, "Size is not Allowed");
                SAEmailNotiLogs.LogI(TAG, "Size is:: " + fieldSize);
                return false;
            }
        } catch (UnsupportedEncodingException e) {

            SAEmailNotiLogs.LogE(TAG, e.toString());
        }
        return true;
    }

    static void swap(List<AlertNotificationItemList> array, int i, int j) {

        AlertNotificationItemList tempNotificationItem = array.get(i);
        array.set(i, array.get(j));
        array.set(j, tempNotificationItem);

    }

    // Sorts by date/time, newest first
    static List<AlertNotificationItemList> quickSort(List<AlertNotificationItemList> array,
            int left, int right) {

        // Hoare-style partition with the first element as pivot, ordered by descending dateTime;
        // left and right must be valid indices, so an empty list throws when the pivot is read.
        // Example: times [1, 3, 2] swap to [2, 3, 1], then the left part [2, 3] becomes [3, 2],
        // giving [3, 2, 1].
        int i = left, j = right;
        long pivot = array.get(left).getdateTime();

        while (true) {

            while (array.get(i).getdateTime() > pivot) {
                i++;
            }
            while (array.get(j).getdateTime() < pivot) {
                j--;
            }

            if (i <= j) {

                // After a swap both indices move inward; the loop ends once they meet or cross,
                // and each side is sorted recursively only if it holds more than one element.
                swap(array, i, j);
                i++;
                j--;
            }
            if (i >= j) {
                break;
            }
        }

        if (left < j) {
            quickSort(array, left, j);
        }

        if (right > i) {
            quickSort(array, i, right);
        }
        return array;
    }

    /**
     * Sorts the given list in place, newest first, and returns the same list object.
     */
    public List<AlertNotificationItemList> NotiListSort(int order,
            List<AlertNotificationItemList> list) {

        return quickSort(list, 0, list.size() - 1);

    }

    /**
     * execute() puts the task on AsyncTask's default executor, which runs tasks one at a time; the
     * returned task lets the caller wait on or cancel it.
     */
    public static AsyncTask<Void, Void, Void> runAsync(final Runnable r) {

        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                r.run();
                return null;
            }
        }.execute();

    }
}
