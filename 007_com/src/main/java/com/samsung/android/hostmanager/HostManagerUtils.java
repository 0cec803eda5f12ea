/*
 * Static helpers for an Android app. They store and read string values in SharedPreferences,
 * decode bitmaps and save them to disk, list, read and delete files, and ask ActivityManager which
 * services, processes and tasks are running. Booleans are saved in their string form through
 * updatePreference and read back through getPreference. getPreference checks a second preferences
 * file when the main one gives an empty value. DEBUG is fixed once, when the class loads, from the
 * build type, and it turns on the verbose read logging. Each preference write uses commit(), so
 * the value is written to storage before the call returns.
 */
package com.samsung.android.hostmanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class HostManagerUtils {

    public static final String CROSS_CONNECTION_TAG = "CrossConnection";
    private static final String TAG = HostManagerUtils.class.getSimpleName();
    /**
     * Set once at class initialisation. It is true only when Build.TYPE equals "eng" exactly, so
     * the key/value logging on reads shows up only on such builds.
     */
    public final static boolean DEBUG = isEngBuild();

    public static void updatePreferenceBoolean(Context c, String key, boolean value) {
        updatePreference(c, key, String.valueOf(value));
    }

    /**
     * Returns false when the context is null or the key is empty in both files. Otherwise the
     * stored text follows Boolean.valueOf: "TRUE" gives true and "yes" gives false.
     */
    public static boolean getPreferenceBoolean(Context c, String key) {
        boolean bValue = false;

        if(c != null) {
            String temp = HostManagerUtils.getPreference(c, key);
            // getPreference returns "" rather than null when nothing is stored, so that case keeps
            // the default false.
            if(temp.length() !=0 )
                bValue = Boolean.valueOf(temp).booleanValue();
            if(DEBUG) Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + bValue);
        }

        return bValue;
    }
    
    /**
     * Writes to its own preferences file, which getPreference never reads. Mode 0 is
     * Context.MODE_PRIVATE, and commit() writes synchronously.
     */
    public static void createBackupTimePreference(Context c, String key, String value) {
        Log.d(TAG,"inside createBackupTimePreference");
	SharedPreferences prefBackupTime = c.getSharedPreferences("backuprestoreBackup_time",  0);
	SharedPreferences.Editor bTimeEdit = prefBackupTime.edit();        
        bTimeEdit.putString(key, value);
        bTimeEdit.commit();
 
    }

    /**
     * Works like createBackupTimePreference but writes to a separate restore-time preferences
     * file.
     */
    public static void createRestoreTimePreference(Context c, String key, String value) {
        Log.d(TAG,"inside createRestoreTimePreference");	
	SharedPreferences prefRestoreTime = c.getSharedPreferences("backuprestoreRestore_time",  0);
	SharedPreferences.Editor rTimeEdit = prefRestoreTime.edit();        
        rTimeEdit.putString(key, value);
        rTimeEdit.commit();
 
    }

    /**
     * Every value goes into the main file as a string. updatePreferenceBoolean depends on this,
     * and getPreference reads this file first.
     */
    public static void updatePreference(Context c, String key, String value) {

        Log.d(TAG, "updatePreference:key=" + key + " value=" + value);

        SharedPreferences sp_pref = c.getSharedPreferences("hm_shared_preference",  0);
        SharedPreferences.Editor edit = sp_pref.edit();

        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Looks in the city preferences file only when the main file gives an empty string, so a
     * stored "" also triggers the second lookup. It never returns null: a missing key or a null
     * context gives "".
     */
    public static String getPreference(Context c, String key) {
        String value = "";
        if(c != null) {
            SharedPreferences sp_pref = c.getSharedPreferences("hm_shared_preference",  0);
            value = sp_pref.getString(key, "");

            if(value.isEmpty()) {
                SharedPreferences sp_citypref = c.getSharedPreferences("dual_clock_city_pref", 0);
                value = sp_citypref.getString(key, "");
            }

            if(DEBUG) Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        }else Log.e(TAG,"getPreference :: context is NULL");
        return value;

    }

	public static boolean isEngBuild() {
		Log.d(TAG, "Build.Type : " + Build.TYPE);
		return Build.TYPE.equals("eng");
	}

    /**
     * Decodes the whole array. BitmapFactory returns null when the bytes are not a decodable
     * image, and a null array fails on imgData.length.
     */
    public static Bitmap getBitmapFromBytearray(byte[] imgData) {
        Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        return bm;
    }

    /**
     * Mode 2 writes JPEG and mode 1 writes PNG, and quality 50 only affects JPEG because PNG is
     * lossless. Any other mode, or a null bitmap, still creates or truncates the file and leaves
     * it empty. Exceptions are printed and not rethrown, so the caller cannot tell whether the
     * save worked.
     */
    public static void saveImageFile(Bitmap bitmap, String filename, final int mode) {
        Log.d(TAG, "saveImageFile() - fileName : " + filename);
        FileOutputStream out = null;
        try {
	    // The parent directory is the text before the last separator, so "/a/b/c.png" gives
	    // "/a/b". A name with no separator makes substring throw, and the catch below absorbs it.
	    File file = new File(filename.substring(0, filename.lastIndexOf(File.separator)));
	    if (file != null && !file.exists()) { //create bitmap directory if it does not exist
		if(!file.mkdirs()) Log.d(TAG,"BitmapFile Derectory is not created.");
	    	}
            out = new FileOutputStream(filename);
            if(bitmap != null) {
                if(mode == 2) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                } else if(mode == 1) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                } else {
                    Log.d(TAG, "mode is not available. mode : " + mode);
                }
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream on the exception path. Closing a FileOutputStream that is
            // already closed has no effect.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "saveImageFile() - completed.");
    }

    /**
     * Fetches up to 10000 running services and compares each component's full class name with name
     * exactly. A null entry, component or class name ends the scan, and the method returns false.
     */
    public static boolean isServiceRunning(Context context, String name)
    {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if(null == activityManager) return false;

        if(null == activityManager.getRunningServices(10000))
        {
            Log.d(TAG, "iu::Can not find HostManager service!");
            return false;
        }

        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(10000))
        {
            if(null == service) break;

            final ComponentName serviceCN = service.service;
            if(null == serviceCN) break;

            final String className = serviceCN.getClassName();
            if(null == className) break;

            if (className.equals(name))
            {
                Log.d(TAG, "iu::HostManager service is alived!");
                return true;
            }
        }

        Log.d(TAG, "iu::Can not find HostManager service!");
        return false;
    }

    /**
     * Compares each running app process name with name exactly. A null entry or a null process
     * name returns false at once, without looking at later processes.
     */
    public static boolean isProcessRunning(Context context, String name)
    {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if(appProcesses != null)
        {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
            if(iterator == null) return false;
            while(iterator.hasNext())
            {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if(info == null) return false;
                try
                {
                    final String processNamae = info.processName;
                    if(processNamae == null) return false;
                    Log.i(TAG, "CM::info = " + processNamae);

                    if(processNamae.equals(name)) return true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Scans up to 1024 tasks and matches each task's top-activity class name against name,
     * ignoring case. Any exception, such as one from a task with no top activity, returns false.
     */
    public static boolean isActivityRunning(Context context, String name)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> RunningTask = am.getRunningTasks(1024);
        if(RunningTask != null)
        {
            for (ActivityManager.RunningTaskInfo ar : RunningTask)
            {
                if(ar == null) return false;
                try
                {
                    if (ar.topActivity.getClassName().toString().equalsIgnoreCase(name))
                    {
                        Log.d(TAG, "roman.roman::FOUND");
                        return true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the bare names, not paths, of every entry in the directory, files and subdirectories
     * alike. It gives null rather than an empty array when the directory is empty, missing or
     * unreadable.
     */
    public static String[] getFileNameList(String fileDir) {
	Log.d(TAG, "getFileNameList()");
	File folder = new File(fileDir);
	File[] listFiles = folder.listFiles();
	String[] listFileName = null;
	if(listFiles!= null && listFiles.length > 0) {
		int listFilesNum = listFiles.length;
		listFileName = new String[listFiles.length];
		for(int i=0; i<listFilesNum; i++) {
			listFileName[i] = listFiles[i].getName();
			Log.d(TAG, "fileName : " + listFileName[i]);
                    }
            }
	return listFileName;
    }

    /**
     * Throws IOException if the file cannot be opened or read, or is read only in part. A failure
     * in close() also reaches the caller as IOException.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = null;
        byte[] bytes = null;

        try {
            is = new FileInputStream(file);
            long length = file.length();
            bytes = new byte[(int)length];
            int offset = 0;
            int numRead = 0;
            // read returns -1 at end of stream, which ends the loop. Each pass asks only for the
            // part still unfilled, so for a 10-byte file read as 6 and then 4 bytes, offset goes
            // 0, 6, 10.
            while ( offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }
            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "+file.getName());
            }
        } catch (RuntimeException e) {
          // the buffer read so far is returned
        } catch (IOException e) {
            // Rethrown so the caller sees open and read failures, including the short-read
            // exception above. Other exceptions fall through, and the method returns bytes, which
            // is null if the array was never allocated.
            throw e;
        } catch (Exception e) {
          // the buffer read so far is returned
        } finally {
            // Runs on every path, so a failure in close turns a normal return into an IOException.
            if (is != null) is.close();
        }
        return bytes;
    }

    /**
     * Deletes each entry directly inside filePath whose name ends with extension. The match is
     * case-sensitive and adds no dot, so "png" also matches "xpng". Subdirectories are not
     * entered. A non-empty directory with a matching name stays, because File.delete fails on it.
     * A missing folder returns at once.
     */
    public static void deleteFileInFolder(final String filePath, final String extension) {
	Log.d(TAG, "deleteFileInFolder()");
        FilenameFilter fileFilter = new FilenameFilter(){
                public boolean accept(File dir, String name) {
                return name.endsWith(extension);
	      }
        };  
        File file = new File(filePath);
        if(file == null || !file.exists()) return;
        File[] files = file.listFiles(fileFilter);
	if(files != null) {
		for (int i = 0; i < files.length; i++) {
			Log.d(TAG, "file name : " + files[i].getName());
			boolean delete = files[i].delete();
			Log.d(TAG, "file delete : " + delete);
		}
	}
	
    }

    /**
     * Unlike getPreference, reads only the named file. It returns null for a missing key or a null
     * context.
     */
    public static String getPreferenceWithFilename(Context c, String prefFileName, String key){
	if(c == null) return null;
        SharedPreferences sp_pref = c.getSharedPreferences(prefFileName,  0);
        String value = sp_pref.getString(key, null);    

	if(DEBUG) Log.d(TAG, "getPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value="+value);
	return value;			
   }

   /**
    * Looks at no more than the two most recent tasks. It compares each top activity's class name
    * with sourceActivity case-sensitively, unlike isActivityRunning.
    */
   public static boolean isTopActivity(Context c,String sourceActivity){
    Log.d(TAG, "isTopActivity()");
	boolean ret=false;
	String topactivityname=null;
	ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	List<ActivityManager.RunningTaskInfo> Info = am.getRunningTasks(2);
	if(Info==null){
		return ret;
		}
	 else{
	 	for (int i = 0; i < Info.size(); i++) {
	 		ComponentName topActivity=Info.get(i).topActivity;
	 		topactivityname=topActivity.getClassName();
                        Log.d(TAG, "topActivity = " + topactivityname);
		if(sourceActivity.equals(topactivityname)){
			ret=true;
			return ret;
			}
		}
	 }
	return ret;
   }

    /**
     * Does nothing when the context is null. Otherwise it writes the string to the named file with
     * a synchronous commit.
     */
    public static void setPreferenceWithFilename(Context c, String prefFileName, String key, String value){

		if(c != null) {
		Log.d(TAG, "getPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value="+value);
     	SharedPreferences sp_pref = c.getSharedPreferences(prefFileName,  0);
	    SharedPreferences.Editor edit = sp_pref.edit();
	    edit.putString(key, value);
	    edit.commit();

		}
    };

}
