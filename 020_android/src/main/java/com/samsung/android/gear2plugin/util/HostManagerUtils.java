/*
 * Static helpers shared by the plugin: device and build checks read from Build fields and system
 * properties, a locale-aware date-time formatter, bitmap decoding and rotation, and file transfer
 * between the app's private files directory and HostManagerInterface. The copy methods take
 * content from the caller or from HostManagerInterface and overwrite a file of the given name
 * under getFilesDir(). pushResultFileToHM reads such a file back through readFileString and hands
 * its text to HostManagerInterface. The only shared state is the cached mDeviceType used by
 * isTablet; every other method is stateless.
 */
package com.samsung.android.gear2plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import com.samsung.android.gear2plugin.HostManagerInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HostManagerUtils {

    private static final String TAG = HostManagerUtils.class.getSimpleName();

    /**
     * Cache of the ro.build.characteristics property, filled on the first isTablet call; it is
     * public and static, so any writer changes what isTablet reports.
     */
    public static String mDeviceType;

    /**
     * Evaluated once when the class loads, so it reflects Build.TYPE at that moment and logs it
     * through isEngBuild.
     */
    public static final boolean DEBUG = isEngBuild();

    /**
     * Same check as isEngBuild, but a NoSuchMethodError raised during it is logged and turned into
     * false instead of propagating.
     */
    public static final boolean DEBUGGABLE() {
        boolean isDebuggable = false;
        try {
            isDebuggable = isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
        }

        return isDebuggable;
    }

    /**
     * True only when Build.TYPE is exactly "eng", so user and userdebug builds return false; the
     * build type is logged on every call.
     */
    public static boolean isEngBuild() {
        Log.d(TAG, "Build.Type : " + Build.TYPE);
        return Build.TYPE.equals("eng");
    }

    /**
     * The property is read once and reused, and the test is a substring match, so any value
     * containing "tablet" counts. An empty property value does not count as a cached result, so
     * the property is read again on each later call.
     */
    public static boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            return (mDeviceType != null) && mDeviceType.contains("tablet");
        }
    }

    /**
     * Chooses a date pattern and a time pattern separately, joins them, and formats msec with the
     * configuration locale.
     */
    public static String getStringTime(Context context,long msec) {

        Date mtimemillis = new Date(msec);
        Configuration cfg = context.getResources().getConfiguration();
        Locale current = cfg.locale;
        java.text.DateFormat mDateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat mTimeFormat = android.text.format.DateFormat.getTimeFormat(context);
        String datePattern = "";
        // The date order is picked by comparing the toString of the system date format with two
        // fixed strings; anything else falls back to year first.
        if(mDateFormat.toString().equalsIgnoreCase("java.text.SimpleDateFormat@b801d9f1")){
        	datePattern = "MM/dd/yyyy";
        } else if(mDateFormat.toString().equalsIgnoreCase("java.text.SimpleDateFormat@14d233b1")){
        	datePattern = "dd/MM/yyyy";
        } else {
        	datePattern = "yyyy/MM/dd";
        }
        String timePattern = "";
        // Whether the user has a 12-hour clock is judged from formatted output: an AM or PM marker
        // selects a 12-hour pattern, otherwise HH:mm. For example 13:05 under a 12-hour setting
        // contains "PM", giving "hh:mm a" and "01:05 PM" in an English locale.
        String TimeString = mTimeFormat.format(mtimemillis);
        int indexhour = TimeString.indexOf("AM");
        int indexhour2 = TimeString.indexOf("PM");
        if (indexhour >= 0 || indexhour2 >= 0) {
           // For the ko_KR locale the day-period marker goes before the hour instead of after it.
           if(current.toString().equalsIgnoreCase("ko_KR")){
        	   timePattern = "a hh:mm";
           } else {
        	   timePattern = "hh:mm a";
           }
        } else {
        	timePattern = "HH:mm";
        }
        
        // Date and time are joined by one space, e.g. "MM/dd/yyyy hh:mm a".
        String datetimePattern = datePattern + " " + timePattern;
        SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern, current);
        return sdf.format(mtimemillis);
    }

    /**
     * Returns null for null input; otherwise BitmapFactory returns null when the bytes do not
     * decode as an image. The context is not used.
     */
    public static Bitmap getBitmapFromBytearray(Context context, byte[] data) {
        if (data == null) {
            return null;
        } else {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    /**
     * Writes the setting text that HostManagerInterface holds under filename into a file of the
     * same name in the files directory, replacing any existing file. The string is encoded with
     * the platform default charset; if it is null the file is still created but left empty. IO
     * failures are only printed.
     */
    public static void copyAppSettingFile(Context context, String filename) {
        final String srcImgData = HostManagerInterface.getInstance().getAppSettingString(filename);
        String destFile = context.getFilesDir().getAbsolutePath();

        OutputStream out = null;
        try {
            File dir = new File(destFile);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Log.d(TAG, "copyAppSettingFile() dir = " + dir);
            String path = dir.getAbsolutePath();
            final File outfile = new File(path + File.separator + filename);
            // The old file is deleted first; the result is only logged, and the FileOutputStream
            // below truncates the file in any case.
            if (outfile.exists()) {
                boolean b = outfile.delete();
                Log.d(TAG, "copyAppSettingFile() deleted = " + b);
            }

            out = new BufferedOutputStream(new FileOutputStream(outfile));
            Log.d(TAG, "copyAppSettingFile() fos = " + out);
            if (out != null) {
                try {
                    if (srcImgData != null ) {
                        out.write(srcImgData.getBytes());
                        out.flush();
                    }
                } finally {
                    if (out != null)
                        out.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same overwrite flow as copyAppSettingFile, but with raw bytes supplied by the caller. A null
     * array makes write throw NullPointerException, which is caught, leaving an empty file.
     */
    public static void copyAppImageFile(Context context, String filename, byte[] srcImgData) {
        String destFile = context.getFilesDir().getAbsolutePath();

        Log.d(TAG, "copyAppImageFile()  imageFileName = " + filename + ", imageByte = " + srcImgData);
        
        OutputStream out = null;
        try {
            File dir = new File(destFile);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Log.d(TAG, "copyAppImageFile" + " dir = " + dir);
            String path = dir.getAbsolutePath();
            final File outfile = new File(path + File.separator + filename);
            if (outfile.exists()) {
                boolean b = outfile.delete();
                Log.d(TAG, "copyAppImageFile() deleted = " + b);
            }

            out = new BufferedOutputStream(new FileOutputStream(outfile));
            Log.d(TAG, "copyAppImageFile() outputStream = " + out);
            if (out != null) {
                try {
                    out.write(srcImgData);
                    out.flush();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null)
                        out.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the named file as text and passes it to HostManagerInterface under the same name; a
     * missing, unreadable or oversized file is passed on as null.
     */
    public static void pushResultFileToHM(Context context, String fileName) {
        String imageString = readFileString(context, fileName);
        HostManagerInterface.getInstance().pushResultFileToHM(fileName, imageString);
    }

    /**
     * Returns the file contents decoded with the platform default charset, or null when the file
     * cannot be opened, reading fails, or the file is over the size limit.
     */
    public static String readFileString(Context context, String fileName) {

        StringBuilder stringBuilder = null;
        Log.d(TAG, "readFileString()  fileName = " + fileName);
        FileInputStream fis = null;
        InputStream is = null;

        try {
            File sourceFile = new File(context.getFilesDir() + File.separator + fileName);
            fis = new FileInputStream(sourceFile);
            is = new BufferedInputStream(fis);

            // available() on a freshly opened file stream stands in for the file size, both for
            // the limit check and to size the read buffer.
            int isSize = is.available();
            if (isSize > 10000000) { // 10MB
                // File size is too large. Skip send read fileName
                if (is != null)
                    is.close();
                if (fis != null)
                    fis.close();
                Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);
                Log.e(TAG, "readFileString() InputStream too large !!!!!! Failed to send read fileName... isSize = " + isSize);

                return null;
            }
            // The buffer holds the whole file, so one read normally fills it; the loop keeps
            // appending until read returns -1. For an empty file the buffer has length 0, read
            // returns 0 and the loop ends at once with nothing appended.
            byte[] buff = new byte[isSize];

            stringBuilder = new StringBuilder();
            int len = 0;
            try {
                while ((len = is.read(buff)) > 0) {
                    String readString = new String(buff, 0, len);
                    stringBuilder.append(readString);
                }
            } finally {
                if (is != null)
                    is.close();
                if (fis != null)
                    fis.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // stringBuilder is created only after the file opens and passes the size check, so null
        // here means reading never started.
        return stringBuilder == null ? null : stringBuilder.toString();
    }

    public static boolean isExistPackage(Context context, String packageName) {
        // A null context is reported as existing.
        boolean isExist = true;
        if (context != null) {
            try {
                Log.d(TAG, "isExistPackage:" + packageName);
                // Any failure of the lookup, not only an unknown name, counts as missing; the
                // returned info is discarded and only its success matters.
                context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);
                Log.d(TAG, packageName + " exist!!");
            } catch (PackageManager.NameNotFoundException e) {
                isExist = false;
            } catch (Exception e) {
                isExist = false;
            }
        }
        return isExist;
    }

    /**
     * Deletes entries directly inside the folder whose names end with filentype, e.g. ".png"
     * removes a.png but not a.png.bak. Subfolders are not entered, and a path that does not exist
     * does nothing.
     */
    public static void deleteFileInFolder(String mHostManagerService_path, final String filentype) {
        Log.d(TAG, "deleteFileInFolder()");
        FilenameFilter fileFilter = new FilenameFilter() {
            public boolean accept(File file, String name) {
                return name.endsWith(filentype);
            }
        };
        File file = new File(mHostManagerService_path);

        if (file != null && file.exists()) {
            // listFiles returns null when the path is not a directory or cannot be listed, which
            // the next check covers.
            File files[] = file.listFiles(fileFilter);

            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                Log.d(TAG, "file name : " + files[i].getName());
                Log.d(TAG, "file delete : " + files[i].delete());
            }
        }
    }

    /**
     * checkCallingOrSelfPermission grants when either the calling process or this process holds
     * INSTALL_PACKAGES, so it is true inside an IPC call even if only this app has it.
     */
    public static boolean checkPermission(Context context) {
        String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
        int ret = context.checkCallingOrSelfPermission(INSTALL_PACKAGES);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The comparison ignores case, so "samsung" and "SAMSUNG" both match.
     */
    public static boolean isSamsungDevice() {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering on; the source is not changed.
     * A 90-degree turn of a 200x100 image gives a 100x200 result, since createBitmap sizes the
     * output to the transformed bounds.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The help pages differ for Australian and Japanese phones, told apart by the sales code
     * (ro.csc.sales_code) as Utilities.isChinaModel does for Chinese ones.
     */
    public static boolean isAustraliaModel() {
        // An exact, case-sensitive match against five fixed codes; an unset or unlisted code
        // returns false.
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        return "XSA".equals(salesCode) || "TEL".equals(salesCode) || "OPS".equals(salesCode)
                || "VAU".equals(salesCode) || "HUT".equals(salesCode);
    }

    /**
     * Same approach as isAustraliaModel with a list of four codes.
     */
    public static boolean isJapanModel() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        return "DCM".equals(salesCode) || "KDI".equals(salesCode) || "SBM".equals(salesCode)
                || "XJP".equals(salesCode);
    }
}
