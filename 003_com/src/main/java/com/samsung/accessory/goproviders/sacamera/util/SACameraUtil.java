/*
 * Utilities for a feature that receives camera files: parsing file names, looking up MediaStore
 * rows by path or URI, clearing temporary files from two receive folders, checking the connected
 * device and screen, and turning numeric codes into log labels. The only shared state is the
 * static mContext. Callers must set it before using the methods that reach the content resolver,
 * system settings or display metrics. While it is null those methods skip that work and return
 * null, false or 0. removeAllTempFiles chains TempFilenameFilter, getFileExtension and
 * getUriFromFilepath, so it removes the matching MediaStore row before deleting each file.
 */
package com.samsung.accessory.goproviders.sacamera.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.samsung.accessory.goproviders.sacamera.setting.SACameraSettings;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Formatter;

public class SACameraUtil {

    protected static final String TAG = "SACamera/Util";

    /**
     * Global context that every resolver, settings and display lookup here depends on; it is never
     * assigned in this class, so callers own setting it.
     */
    public static Context mContext;

    /**
     * Built once at class load from the external storage root; removeAllTempFiles scans this
     * folder and EMERGENCY_RECV_DIR.
     */
    public static final String RECV_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "DCIM/Camera/Galaxy_Gear";
    public static final String EMERGENCY_RECV_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "Emergency";

    public static final String TEMP_FILE_PREFIX = TempFilenameFilter.TEMP_PREFIX;
    public static final String TEMP_FILE_SUFFIX = TempFilenameFilter.TEMP_SUFFIX;
    public static final boolean TEMP_FILE_SUFFIX_MODE_FEATURE = true;

    public static final boolean HASHING_FILENAMES = false;

    /**
     * Strips everything up to the last '-' first, then requires more than 9 characters and a
     * 9-character start matching either prefix, e.g. ".temp-Emergency_01.jpg" becomes
     * "Emergency_01.jpg", which gives true. The length check makes substring(0, 9) safe, but a
     * name that is exactly "Emergency" returns false.
     */
    public static boolean isEmergencyFilename(String fileName) {
        boolean result = false;
        Log.d(TAG, "isEmergencyFilename from " + fileName);
        String emergencyPrefix = "Emergency";
        String emergencyHiddenPrefix = ".Emergenc";
        String filename = removeTempPrefix(fileName);
        if (filename.length() > emergencyPrefix.length()
                && (filename.substring(0, 9).equals(emergencyPrefix)
                || filename.substring(0, 9).equals(emergencyHiddenPrefix))) {
            Log.d(TAG, "Emergency File");
            result = true;
        }
        return result;
    }

    /**
     * With no '/', lastIndexOf gives -1, so the whole string is returned; "/a/b/c.jpg" gives
     * "c.jpg".
     */
    public static String extractFileName(String filePath) {
        Log.d(TAG, "extractFilename from " + getSHA1(filePath));
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index + 1);
        Log.d(TAG, "extracted filename = " + getSHA1(fileName));
        return fileName;
    }

    /**
     * Keeps only the text after the last '-', so ".temp-IMG_1.jpg" gives "IMG_1.jpg", "a-b.jpg"
     * gives "b.jpg", and a name without '-' is returned whole.
     */
    public static String removeTempPrefix(String tempFileName) {
        Log.d(TAG, "removeTempPrefix from " + getSHA1(tempFileName));
        int index = tempFileName.lastIndexOf("-");
        String fileName = tempFileName.substring(index + 1);
        Log.d(TAG, "extracted filename = " + getSHA1(fileName));
        return fileName;
    }

    public static boolean isExist(String filePath) {
        Log.d(TAG, "isExistFile");
        boolean ret;

        if (new File(filePath).isFile()) {
            Log.d(TAG, getSHA1(filePath) + " is exist");
            ret = true;
        } else {
            Log.d(TAG, getSHA1(filePath) + " is not exist");
            ret = false;
        }
        return ret;
    }

    public static Uri getUriFromFilepath(String filepath) {
        int id;
        Uri uri = null;
        Uri fileUri = Uri.parse("file://" + filepath);
        String filePath = fileUri.getPath();
        Cursor cursor = null;

        if ("mp4".equals(getFileExtension(filepath))) {
            if (mContext != null) {
                cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, "_data = ?", new String[] { filePath }, null);
            }
        } else {
            if (mContext != null) {
                cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, "_data = ?", new String[] { filePath }, null);
            }
        }

        // Null cursor means no context; an empty cursor means the path is not indexed; both leave
        // uri null.
        if (cursor == null) {
            // do nothing
        } else if (cursor.getCount() <= 0) {
            cursor.close();
        } else {
            // Only the first matching row is used, and its first column is taken as the row id
            // appended to the same table URI that was queried.
            cursor.moveToNext();
            int index = 0;
            id = cursor.getInt(index);
            uri = ContentUris.withAppendedId("mp4".equals(getFileExtension(filepath))
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            Log.d(TAG, "URI = " + uri.toString());
            cursor.close();
        }

        return uri;
    }

    public static String getFilepathFromUri(Uri uri) {
        String filePath;
        Cursor cursor = null;
        boolean errorOccurred = false;

        // If the query throws, cursor stays null, so the method logs the error and returns null
        // instead of propagating the exception.
        try {
            if (mContext != null) {
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "getFilepathFromUri() - SQLiteException :" + e);
            if (errorOccurred && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        if (cursor == null) {
            filePath = null;
        } else if (cursor.getCount() <= 0) {
            cursor.close();
            filePath = null;
        } else {
            // Reads the DATA column of the first row only; the cursor is closed on every branch
            // that received one.
            cursor.moveToFirst();

            int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            filePath = cursor.getString(idx);
            cursor.close();
        }

        return filePath;
    }

    /**
     * Keeps any directories and drops only the last extension, e.g. "/x/IMG.jpg" gives "/x/IMG".
     * With no '.', substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getFileName(String filePath) {
        int index = filePath.lastIndexOf(".");
        String fileNameWithoutExtension = filePath.substring(0, index);
        Log.d(TAG, "getFileName = " + getSHA1(fileNameWithoutExtension));
        return fileNameWithoutExtension;
    }

    /**
     * Returns the text after the last '.', e.g. "a.temp_temp" gives "temp_temp"; with no '.', the
     * whole string comes back.
     */
    public static String getFileExtension(String filePath) {
        int index = filePath.lastIndexOf(".");
        String fileExtension = filePath.substring(index + 1);
        Log.d(TAG, "fileExtension = " + getSHA1(fileExtension));
        return fileExtension;
    }

    /**
     * Returns `to` whether or not the rename succeeded, because the result of renameTo is ignored.
     * Callers that need to know must check isExist(to) themselves; here that check only drives a
     * log line.
     */
    public static String renameTempFile(String from, String to) {
        String newFileName = to;

        File f1 = new File(from);
        File f2 = new File(to);

        if (f1 != null && f2 != null) {
            f1.renameTo(f2);
        }

        if (isExist(to)) {
            Log.d(TAG, "success to rename file");
        }

        return newFileName;
    }

    /**
     * Both folders get the same treatment. Names ending in "temp_temp" are deleted directly. For
     * any other match, the MediaStore row is deleted first, when one is found and a context is
     * set, and then the file, so the media index is not left pointing at a removed file. Delete
     * results are not checked.
     */
    public static void removeAllTempFiles() {

        Log.e(TAG, "removeAllTempFiles");
        TempFilenameFilter ff = new TempFilenameFilter();

        File dir = new File(RECV_DIR);
        File emrDir = new File(EMERGENCY_RECV_DIR);

        File[] tempList;

        Uri uri;

        if (dir.exists()) {
            tempList = dir.listFiles(ff);
            if (tempList != null) {
                for (int i = 0; i < tempList.length; i++) {
                    Log.d(TAG, "tempFileName = " + getSHA1(tempList[i].getName()));
                    // A prefixed name such as ".temp-IMG.jpg" has extension "jpg", so it takes the
                    // MediaStore branch rather than this one.
                    if ("temp_temp".equals(getFileExtension(tempList[i].getName()))) {
                        tempList[i].delete();
                    } else {
                        uri = getUriFromFilepath(tempList[i].getAbsolutePath());
                        if (uri != null) {
                            Log.d(TAG, "uri = " + uri);
                            if (mContext != null) {
                                mContext.getContentResolver().delete(Uri.parse(uri.toString()), null, null);
                            }
                        }
                        tempList[i].delete();
                    }
                }
            }
        }

        if (emrDir.exists()) {
            File[] emrTempList = emrDir.listFiles(ff);
            if (emrTempList != null) {
                for (int i = 0; i < emrTempList.length; i++) {
                    Log.d(TAG, "emrTempFileName = " + getSHA1(emrTempList[i].getName()));
                    if ("temp_temp".equals(getFileExtension(emrTempList[i].getName()))) {
                        emrTempList[i].delete();
                    } else {
                        uri = getUriFromFilepath(emrTempList[i].getAbsolutePath());
                        if (uri != null) {
                            Log.d(TAG, "uri = " + uri);
                            if (mContext != null) {
                                mContext.getContentResolver().delete(Uri.parse(uri.toString()), null, null);
                            }
                        }
                        emrTempList[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Writes two lowercase hex digits per byte, and Formatter treats a negative Byte as unsigned,
     * so {0x0a, (byte) 0xff} gives "0aff". An empty array gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }

        return sb.toString();
    }

    public static String getSHA1(String utfText) {
        // Filename hashing is disabled; the text is returned unchanged
        return utfText;
    }

    /**
     * Reads the "connected_wearable" system setting and, as a side effect, stores GEAR1, GEAR2 or
     * UNKNOWN under "conected_wearable_device". Only "Gear1" returns true; a null context stores
     * UNKNOWN and returns false.
     */
    public static boolean isConnectedDeviceGear1() {
        boolean result = false;
        if (mContext != null) {
            String device = Settings.System.getString(mContext.getContentResolver(),
                    "connected_wearable");
            if ("Gear1".equals(device)) {
                Log.e(TAG, "Gear1");
                SACameraSettings.setSettings("conected_wearable_device", "GEAR1");
                result = true;
                return result;
            } else if ("Gear2".equals(device)) {
                Log.e(TAG, "Gear2");
                SACameraSettings.setSettings("conected_wearable_device", "GEAR2");
                return result;
            }
        }
        Log.e(TAG, "Default/Unknown");
        SACameraSettings.setSettings("conected_wearable_device", "UNKNOWN");
        return result;
    }

    /**
     * True only when the build characteristics property contains "tablet"; null or any other value
     * gives false.
     */
    public static boolean isTablet() {
        String deviceType = SystemProperties.get("ro.build.characteristics");
        return deviceType != null && deviceType.contains("tablet");
    }

    /**
     * Screen size in inches is pixels divided by dpi on each axis, and the diagonal comes from
     * Pythagoras. For example, 2560x1600 at 300 dpi gives 8.53 and 5.33 inches, a diagonal of
     * about 10.06, so the result is true. Any Throwable, or a null context, gives false.
     */
    public static boolean isTabletSize10() {
        boolean result = false;

        try
        {
            if (mContext != null) {
                // Compute screen size
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                float screenWidth  = dm.widthPixels / dm.xdpi;
                float screenHeight = dm.heightPixels / dm.ydpi;
                double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
                Log.e(TAG, "Tablet screenWidth = " + screenWidth + " pixel = " + dm.widthPixels);
                Log.e(TAG, "Tablet screenHeight = " + screenHeight + " pixel = " + dm.heightPixels);
                // Use tablet only if a 10" tablet
                Log.i(TAG, "isTablet size = " + size);
                if (size >= 10) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "Failed to compute screen size");
        }

        return result;

    }

    /**
     * Returns 10% of the screen width in pixels, truncated, e.g. 1080 gives 108; it is 0 without a
     * context.
     */
    public static int calculateDpPadding()
    {
        int padding = 0;

        if (mContext != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            padding= (int)(dm.widthPixels*0.1);
        }

        return padding;
    }

    /**
     * Maps each known code to its label followed by the number, e.g. 107 gives "TRANSFER_DONE
     * 107". Unknown codes give "NOT_DEFINED" plus the number, so the result is never null.
     */
    public static String getServiceEventName(int serviceEvent) {
        String serviceEventName = null;
        switch (serviceEvent) {
            case 101:
                serviceEventName = "SAP_STATE " + serviceEvent;
                break;
            case 102:
                serviceEventName = "SERVICE_CONNECTION_STATE " + serviceEvent;
                break;
            case 103:
                serviceEventName = "AUTOTRANSFER_OPTION_REQUSTED " + serviceEvent;
                break;
            case 104:
                serviceEventName = "TRANSFER_NOW_REQ " + serviceEvent;
                break;
            case 105:
                serviceEventName = "TRANSFER_NOW_RES " + serviceEvent;
                break;
            case 106:
                serviceEventName = "TRANSFER_CNT " + serviceEvent;
                break;
            case 107:
                serviceEventName = "TRANSFER_DONE " + serviceEvent;
                break;
            case 108:
                serviceEventName = "EMERGENCY_REQUSTED " + serviceEvent;
                break;
            case 109:
                serviceEventName = "RECEIVE_FILE " + serviceEvent;
                break;
            case 110:
                serviceEventName = "RECEIVE_FILE_DONE " + serviceEvent;
                break;
            case 111:
                serviceEventName = "RECEIVE_PROGRESS " + serviceEvent;
                break;
            default :
                serviceEventName = "NOT_DEFINED " + serviceEvent;
                break;
        }
        return serviceEventName;
    }

    /**
     * Known states are 11 through 15; any other value gives "NOT_DEFINED" plus the number.
     */
    public static String getServiceStateName(int serviceState) {
        String serviceStateName = null;
        switch (serviceState) {
            case 11:
                serviceStateName = "DISCONNECTED " + serviceState;
                break;
            case 12:
                serviceStateName = "CONNECTING " + serviceState;
                break;
            case 13:
                serviceStateName = "IDLE " + serviceState;
                break;
            case 14:
                serviceStateName = "RECEIVING_FILE " + serviceState;
                break;
            case 15:
                serviceStateName = "RECEIVING_EMERGENCY_FILE " + serviceState;
                break;
            default :
                serviceStateName = "NOT_DEFINED " + serviceState;
                break;
        }
        return serviceStateName;
    }

    /**
     * Only 1001, 1002 and 1003 have labels; other values give "NOT_DEFINED" plus the number.
     */
    public static String getConnectionStateName(int connectionState) {
        String connectionStateName = null;
        switch (connectionState) {
            case 1001:
                connectionStateName = "NO_CONNECTION " + connectionState;
                break;
            case 1002:
                connectionStateName = "ESTABLISHING " + connectionState;
                break;
            case 1003:
                connectionStateName = "ESTABLISHED " + connectionState;
                break;
            default :
                connectionStateName = "NOT_DEFINED " + connectionState;
                break;
        }
        return connectionStateName;
    }

    /**
     * Only 10001 to 10005 have labels; other values give "NOT_DEFINED" plus the number.
     */
    public static String getCommandName(int command) {
        String commandName = null;
        switch (command) {
            case 10001:
                commandName = "MSG_SEND_MEDIA_SCAN_BROADCAST " + command;
                break;
            case 10002:
                commandName = "MSG_SHOW_TOAST_MESSAGE " + command;
                break;
            case 10003:
                commandName = "MSG_START_LOCATION_SERVICE " + command;
                break;
            case 10004:
                commandName = "MSG_STOP_LOCATION_SERVICE " + command;
                break;
            case 10005:
                commandName = "MSG_SAP_SERVICE_TIMER_EXPIRED " + command;
                break;
            default :
                commandName = "NOT_DEFINED " + command;
                break;
        }
        return commandName;
    }

    /**
     * The outer TEMP_FILE_PREFIX and TEMP_FILE_SUFFIX constants copy these values. The filter
     * ignores dir and matches ".temp" anywhere in the name, so ".temp-" prefixed names, ".temp"
     * suffixed names and "x.temp_temp" are all accepted.
     */
    public static class TempFilenameFilter implements FilenameFilter {
        final static String TEMP_PREFIX = ".temp-";
        final static String TEMP_SUFFIX = ".temp";

        @Override
        public boolean accept(File dir, String name) {
            return name.contains(TEMP_SUFFIX);
        }
    }
}
