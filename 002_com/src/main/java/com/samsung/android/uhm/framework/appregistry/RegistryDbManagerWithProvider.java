/*
 * Reads and writes two registry tables through the Context's ContentResolver: apps, keyed by
 * package name, at BaseContentProvider.APP_CONTENT_URI, and devices, keyed by Bluetooth id, at
 * DEVICE_CONTENT_URI. The class keeps no state beyond its log tag, and each method takes the
 * Context it uses to reach the resolver. Before inserting, the add methods look for an existing
 * row: a repeated package name is refused, while a repeated device id becomes an update. Query
 * methods turn each cursor row into AppRegistryData or DeviceRegistryData and return an empty list
 * when nothing matches. Device rows point to their app through package_name, so deleting an app
 * also deletes its devices, and last_launch works as a 0/1 flag.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RegistryDbManagerWithProvider {

    private static final String TAG = "RegistryDbManagerWithProvider";

    public RegistryDbManagerWithProvider() {
    }

    /**
     * Returns null when a row with the same package name already exists, and otherwise the Uri
     * that the provider gives back for the new row. No image is written here;
     * updateAppRegistryImageData stores it in a separate step.
     */
    public Uri addAppRegistryData(AppRegistryData appRegistryData, Context cxt) {

        Log.d(TAG, "addAppRegistryData:"+appRegistryData.packagename+ appRegistryData.deviceId);

        Uri insertUri;
        // The probe object carries only the package name, because queryAppRegistryData filters on
        // that field alone and ignores the others.
        List<AppRegistryData> sd = queryAppRegistryData(new AppRegistryData(appRegistryData.packagename), cxt);

        if(!sd.isEmpty()){
            Log.d(TAG,"addAppRegistryData: packagename duplicated");
            insertUri = null;
        } else {
            ContentValues mNewValues = new ContentValues();
            mNewValues.put("package_name", appRegistryData.packagename);
            mNewValues.put("app_name", appRegistryData.appName);
            mNewValues.put("version", appRegistryData.version);
            mNewValues.put("bt_id", appRegistryData.deviceId);

            insertUri = cxt.getContentResolver().insert(
                    BaseContentProvider.APP_CONTENT_URI,
                    mNewValues
            );
        }
        return insertUri;
    }

    /**
     * Has three outcomes. With a null name or an empty id it logs and returns null. With an id
     * already stored it updates that row and still returns null, so a null return does not tell a
     * rejected device apart from an updated one. Otherwise it inserts and returns the new Uri, or
     * null if the insert throws SQLException.
     */
    public Uri addDeviceRegistryData(DeviceRegistryData deviceRegistryData, Context cxt) {
        Uri insertUri = null;

        Log.d(TAG, "addDeviceRegistryData:" + deviceRegistryData.deviceName + deviceRegistryData.deviceBtID);

        if ((deviceRegistryData.deviceName == null) || (deviceRegistryData.deviceBtID.isEmpty())) {
            Log.d(TAG, "addDeviceRegistryData: device not valid");
        } else if ((queryDevicebyDeviceIdRegistryData(deviceRegistryData.deviceBtID, cxt)).size() > 0){
            Log.d(TAG, "addDeviceRegistryData: device Id duplicated, lets do update");
            updateDeviceNameRegistryData(deviceRegistryData,cxt);
        } else {
            ContentValues mNewValues = new ContentValues();
            mNewValues.put("device_name", deviceRegistryData.deviceName);
            mNewValues.put("bt_id", deviceRegistryData.deviceBtID);
            mNewValues.put("package_name", deviceRegistryData.packagename);
            mNewValues.put("last_launch", deviceRegistryData.lastLaunch);
            try {
                insertUri = cxt.getContentResolver().insert(
                        BaseContentProvider.DEVICE_CONTENT_URI,
                        mNewValues
                );
            } catch (SQLException e) {
                insertUri = null;
                Log.e(TAG, "error addDeviceRegistryData");
            }
        }
        return insertUri;
    }

    /**
     * Always overwrites version. It writes bt_id only when deviceId is non-empty, so passing an
     * empty or null id keeps the stored one. app_name is never changed here. Returns the number of
     * app rows whose package_name matched, which is 0 for an unknown package.
     */
    public int updateAppRegistryData(AppRegistryData appRegistryData, Context cxt) {
        Log.d(TAG, "updateAppRegistryData:" + appRegistryData.deviceId);

        ContentValues mUpdateValues = new ContentValues();
        mUpdateValues.put("version", appRegistryData.version);
        if ((appRegistryData.deviceId == null) || (appRegistryData.deviceId.isEmpty())) {
            // Nothing to do if Device Id is empty
        } else {
            mUpdateValues.put("bt_id", appRegistryData.deviceId);
        }

        int numDataUpdated = cxt.getContentResolver().update(BaseContentProvider.APP_CONTENT_URI, mUpdateValues,
                "package_name = ?", new String[] {appRegistryData.packagename});
        return numDataUpdated;
    }

    public int updateAppRegistryImageData(String packagename, Drawable profileImage, Context cxt) {
        Log.d(TAG, "updateAppRegistryImageData:" + packagename);
        // The cast requires a BitmapDrawable; any other Drawable type throws ClassCastException
        // before anything is written.
        Bitmap icon = ((BitmapDrawable)profileImage).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output. The bytes written
        // here are what queryAppRegistryImageData decodes later.
        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapdata = stream.toByteArray();

        ContentValues mUpdateValues = new ContentValues();
        mUpdateValues.put("image", bitmapdata);
        int numDataUpdated = cxt.getContentResolver().update(BaseContentProvider.APP_CONTENT_URI, mUpdateValues,
                "package_name = ?", new String[] {packagename});
        return numDataUpdated;
    }

    /**
     * Matches the row by bt_id and always rewrites device_name and last_launch from the argument.
     * package_name is written only when non-null, so a null keeps the device linked to its current
     * app. Returns the number of rows matched.
     */
    public int updateDeviceNameRegistryData(DeviceRegistryData deviceRegistryData, Context cxt) {
        Log.d(TAG, "updateDeviceNameRegistryData:" + deviceRegistryData.deviceName);

        ContentValues mUpdateValues = new ContentValues();
        mUpdateValues.put("device_name", deviceRegistryData.deviceName);
        if (deviceRegistryData.packagename != null) {
            mUpdateValues.put("package_name", deviceRegistryData.packagename);
        }
        mUpdateValues.put("last_launch", deviceRegistryData.lastLaunch);
        int numDataUpdated = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, mUpdateValues,
                "bt_id = ?"
                , new String[] {deviceRegistryData.deviceBtID});
        return numDataUpdated;
    }

    /**
     * Moves the last-launch flag to one device in two updates. The first clears every flagged row
     * and the second sets the flag on the row whose bt_id equals deviceId. The order matters,
     * because clearing second would also wipe the flag just set. Example: with A=1 and B=0, a call
     * for B leaves A=0 and B=1 and returns 1. If deviceId matches no row, the flags have already
     * been cleared, no device is left flagged, and the method returns 0.
     */
    public int updateDeviceLastLaunchRegistryData(String deviceId, Context cxt) {
        Log.d(TAG, "updateDeviceLastLaunchRegistryData:" + deviceId);

        ContentValues mUpdateValues = new ContentValues();
        mUpdateValues.put("last_launch", 0);

        // Resetting all entries;
        cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, mUpdateValues,
                "last_launch = 1" , null);

        // The same ContentValues object is reused; after clear() it holds only last_launch = 1 for
        // the second update.
        mUpdateValues.clear();
        mUpdateValues.put("last_launch", 1);

        int numDataUpdated = cxt.getContentResolver().update(BaseContentProvider.DEVICE_CONTENT_URI, mUpdateValues,
                "bt_id = ?"
                , new String[] {deviceId});
        return numDataUpdated;
    }

    /**
     * Uses only the packagename field of the argument as the filter. Every matching row is copied
     * into a new AppRegistryData, with version read as a string, and the cursor is closed before
     * the list is returned.
     */
    public List<AppRegistryData> queryAppRegistryData(AppRegistryData appRegistryData, Context cxt) {
        Cursor c = null;
        AppRegistryData temp;
        List<AppRegistryData> appRegistryDataList = new ArrayList<>();
        c = cxt.getContentResolver().query(BaseContentProvider.APP_CONTENT_URI, null, // return all fields
                                            "package_name = ?",
                                            new String[] {appRegistryData.packagename},
                                            null);
        // moveToFirst() returns false on an empty cursor, so a query with no matches skips the
        // loop and returns an empty list.
        if ((c!=null) && (c.moveToFirst())) {
            do {
                temp = new AppRegistryData(c.getString(c.getColumnIndex("package_name")),
                        c.getString(c.getColumnIndex("app_name")),
                        c.getString(c.getColumnIndex("version")),
                        c.getString(c.getColumnIndex("bt_id")));
                appRegistryDataList.add(temp);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return appRegistryDataList;
    }

    /**
     * Reads only the first matching row. It returns null when no row matches or when the image
     * blob is null, for example after addAppRegistryData but before any image update. If the
     * stored bytes don't decode, BitmapFactory returns null and the drawable wraps no bitmap.
     */
    public Drawable queryAppRegistryImageData(String pName, Context cxt) {
        Drawable profileImage = null;
        Cursor c = null;
        c = cxt.getContentResolver().query(BaseContentProvider.APP_CONTENT_URI, null, // return all fields
                "package_name = ?",
                new String[] {pName},
                null);
        if ((c!=null) && (c.moveToFirst())) {
            byte[] byteImgArray = c.getBlob(c.getColumnIndex("image"));
            if (byteImgArray != null) {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(byteImgArray);
                Bitmap bitmapProfileImage = BitmapFactory.decodeStream(imageStream);
                profileImage = new BitmapDrawable(cxt.getResources(), bitmapProfileImage);
            }
        }
        if (c != null) {
            c.close();
        }
        return profileImage;
    }

    /**
     * This is the only query here wrapped in a try. If the resolver throws SecurityException, the
     * stack trace is printed and the rows collected so far are returned, which is an empty list
     * when the query itself is refused.
     */
    public List<AppRegistryData> queryAllAppRegistryData(Context cxt) {
        Cursor c = null;
        AppRegistryData temp;
        List<AppRegistryData> appRegistryDataList = new ArrayList<>();

        try {
            c = cxt.getContentResolver().query(BaseContentProvider.APP_CONTENT_URI, null, // return all fields
                    null, null, null);
            if ((c != null) && (c.moveToFirst())) {
                do {
                    temp = new AppRegistryData(c.getString(c.getColumnIndex("package_name")),
                                    c.getString(c.getColumnIndex("app_name")),
                                    c.getString(c.getColumnIndex("version")),
                                    c.getString(c.getColumnIndex("bt_id")));
                    appRegistryDataList.add(temp);
                } while (c.moveToNext());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (c!=null) {
            c.close();
        }
        return appRegistryDataList;
    }


    /**
     * Filters on deviceName alone. Names are not checked for uniqueness when devices are added, so
     * several devices can come back.
     */
    public List<DeviceRegistryData> queryDevicebyDeviceNameRegistryData(DeviceRegistryData deviceRegistryData, Context cxt) {
        Cursor c = null;
        DeviceRegistryData temp;
        List<DeviceRegistryData> deviceRegistryDataList = new ArrayList<>();

        c = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, // return all fields
                                            "device_name = ?",
                                            new String[] {deviceRegistryData.deviceName},
                                            null);
        if ((c!=null) && (c.moveToFirst())) {
            do {
                temp = new DeviceRegistryData(c.getString(c.getColumnIndex("package_name")),
                        c.getString(c.getColumnIndex("device_name")),
                        c.getString(c.getColumnIndex("bt_id")),
                        c.getInt(c.getColumnIndex("last_launch")));
                deviceRegistryDataList.add(temp);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return deviceRegistryDataList;
    }

    /**
     * Returns every device row linked to the given package, with last_launch read as an int.
     */
    public List<DeviceRegistryData> queryDevicebyPackageNameRegistryData(String pName, Context cxt) {
        Cursor c = null;
        DeviceRegistryData temp;
        List<DeviceRegistryData> deviceRegistryDataList = new ArrayList<>();

        c = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, // return all fields
                "package_name = ?",
                new String[] {pName},
                null);
        if ((c!=null) && (c.moveToFirst())) {
            do {
                temp = new DeviceRegistryData(c.getString(c.getColumnIndex("package_name")),
                        c.getString(c.getColumnIndex("device_name")),
                        c.getString(c.getColumnIndex("bt_id")),
                        c.getInt(c.getColumnIndex("last_launch")));
                deviceRegistryDataList.add(temp);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return deviceRegistryDataList;
    }

    /**
     * Matches on bt_id. addDeviceRegistryData treats a non-empty result as "already registered"
     * and updates instead of inserting.
     */
    public List<DeviceRegistryData> queryDevicebyDeviceIdRegistryData(String deviceId, Context cxt) {
        Cursor c = null;
        DeviceRegistryData temp;
        List<DeviceRegistryData> deviceRegistryDataList = new ArrayList<>();

        c = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, // return all fields
                "bt_id = ?",
                new String[] {deviceId},
                null);
        if ((c!=null) && (c.moveToFirst())) {
            do {
                temp = new DeviceRegistryData(c.getString(c.getColumnIndex("package_name")),
                                c.getString(c.getColumnIndex("device_name")),
                                c.getString(c.getColumnIndex("bt_id")),
                                c.getInt(c.getColumnIndex("last_launch")));
                deviceRegistryDataList.add(temp);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return deviceRegistryDataList;
    }

    /**
     * Returns every device row, in whatever order the provider gives them, since no sort order is
     * passed.
     */
    public List<DeviceRegistryData> queryAllDeviceRegistryData(Context cxt) {
        Cursor c = null;
        DeviceRegistryData temp;
        List<DeviceRegistryData> deviceRegistryDataList = new ArrayList<>();

        c = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, // return all fields
                null,
                null,
                null);

        if ((c!=null) && (c.moveToFirst())) {
            do {
                temp = new DeviceRegistryData(c.getString(c.getColumnIndex("package_name")),
                        c.getString(c.getColumnIndex("device_name")),
                        c.getString(c.getColumnIndex("bt_id")),
                        c.getInt(c.getColumnIndex("last_launch")));
                deviceRegistryDataList.add(temp);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return deviceRegistryDataList;
    }

    /**
     * Returns the flagged devices. addDeviceRegistryData and updateDeviceNameRegistryData write
     * lastLaunch straight from the caller without clearing other rows, so more than one row can
     * hold 1 and the list can have several entries.
     */
    public List<DeviceRegistryData> queryLastLaunchDeviceRegistryData(Context cxt) {
        Cursor c = null;
        DeviceRegistryData temp;
        List<DeviceRegistryData> deviceRegistryDataList = new ArrayList<>();

        // The sixth argument selects the query overload that takes a CancellationSignal; null
        // means the query cannot be cancelled. The selection is a literal, so no selection
        // arguments are needed.
        c = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, // return all fields
                "last_launch = 1",
                null,
                null,
                null);

        if ((c!=null) && (c.moveToFirst())) {
            do {
                temp = new DeviceRegistryData(c.getString(c.getColumnIndex("package_name")),
                        c.getString(c.getColumnIndex("device_name")),
                        c.getString(c.getColumnIndex("bt_id")),
                        c.getInt(c.getColumnIndex("last_launch")));
                deviceRegistryDataList.add(temp);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return deviceRegistryDataList;
    }

    /**
     * Deletes the linked device rows first, then the app row. It returns only the number of app
     * rows deleted; the device count is discarded.
     */
    public int deleteAppRegistryData(String pName, Context cxt) {
        Log.d(TAG, "deleteAppRegistryData:" + pName);
        String mSelectionClause = "package_name=?";
        // The one-element array is filled on the next line, which gives the same result as
        // {pName}.
        String[] mSelectionArgs = {""};
        mSelectionArgs[0] = pName;

        // Remove linked devices
        cxt.getContentResolver().delete(BaseContentProvider.DEVICE_CONTENT_URI, mSelectionClause, mSelectionArgs);

        return cxt.getContentResolver().delete(BaseContentProvider.APP_CONTENT_URI, mSelectionClause, mSelectionArgs);
    }

    /**
     * Removes every device row whose package_name equals the argument and leaves the app row in
     * place. Returns the number of device rows deleted.
     */
    public int deleteDeviceRegistryData(String packageName, Context cxt) {
        Log.d(TAG, "deleteDeviceRegistryData:" + packageName);
        String mSelectionClause = "package_name=?";
        String[] mSelectionArgs = {""};
        mSelectionArgs[0] = packageName;
        return cxt.getContentResolver().delete(BaseContentProvider.DEVICE_CONTENT_URI, mSelectionClause, mSelectionArgs);
    }

    public int deleteAllDeviceRegistryData(Context cxt) {
        Log.d(TAG, "deleteAllDeviceRegistryData:");
        // A null selection deletes every device row; the return value is how many rows were
        // removed.
        return cxt.getContentResolver().delete(BaseContentProvider.DEVICE_CONTENT_URI, null, null);
    }

    /**
     * Counts all device rows by running a full query and reading getCount(). It returns 0 when the
     * cursor is null or empty, and the cursor is always closed.
     */
    public int numDeviceRegistered(Context cxt) {
        int numDevices = 0;
        Cursor c = null;
        c = cxt.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI, null, // return all fields
                null,
                null,
                null);
        if ((c!=null) && (c.moveToFirst())) {
            numDevices = c.getCount();
        }
        if (c != null) {
            c.close();
        }

        return numDevices;
    }
}
