/*
 * Static helpers for the contact provider. Three getters cache device settings read from system
 * properties and the SDK level; they share one initialization guarded by sIsInitialized, so
 * whichever getter runs first loads all three values, and later property changes are not seen.
 * Other helpers delete the files in an app folder on external storage, clear the phone app's
 * missed-call notification through reflection, check for a particular logs content provider, and
 * list a directory's files sorted by modification time.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class SAContactB2Utils {
    private static final String TAG = "SAContactUtils";

    /**
     * Fake content provider query count in the list mode.
     */
    public static final int FAKE_QUERY_CNT = 30;

    /**
     * JB4.3 sdk version
     */
    public static final int JB43_SDK = 18;

    /**
     * Internal settings.
     */
    private static boolean sIsDebug = false;

    /**
     * Internal settings.
     */
    private static boolean sIsSEC = false;

    /**
     * Internal settings.
     */
    private static boolean sIsInitialized = false;

    /**
     * Internal settings.
     */
    private static int sSDK = 0;

    /**
     * Loads every cached setting in one pass. Debug is on only when the log tag property is
     * exactly "VERBOSE", sIsSEC only on an exact match of the client id property, and the SDK
     * level comes from Build. The context argument is never read.
     */
    private static void initialize(Context context) {
        String debugString = SystemProperties.get("log.tag.SAContactProvider");
        if ("VERBOSE".equals(debugString)) {
            sIsDebug = true;
        }
        String clientbase = SystemProperties.get("ro.com.google.clientidbase");
        if ("android-samsung".equals(clientbase)) {
            sIsSEC = true;
        }
        sSDK = android.os.Build.VERSION.SDK_INT;
        sIsInitialized = true;
	}

    /**
     * Is the java log enabled?
     * @param context accessory context
     * @return is the log enabled
     */
    public static boolean isDebug(Context context) {
        // After the first call the cached flag is returned without reading the property again.
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsDebug;
    }

    /**
     * Is SEC GED?
     * @param context accessory context
     * @return is SEC GED?
     */
    public static boolean isSEC(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sIsSEC;
    }

    /**
     * Android SDK version
     * @param context accessory context
     * @return Android SDK version
     */
    public static int getSDK(Context context) {
        if (!sIsInitialized) {
            initialize(context);
        }

        return sSDK;
    }
    
    /**
     * Flush contact files from the external storage card under 
     * '/Android/data/com.samsung.accessory.contacts'
     */
	public static void flushOldFiles() {

		// Only direct children of the folder under the external storage root are deleted, and each
		// delete result is ignored, so a non-empty subdirectory or a file that cannot be removed
		// stays in place.
		String mRootDirectory = "/Android/data/"
				+ "com.samsung.accessory.contacts";
		String mPath = Environment.getExternalStorageDirectory().getPath()
				+ mRootDirectory;
		File lFile = new File(mPath);
		if (lFile.isDirectory()) {
			File[] files = lFile.listFiles();
			// listFiles returns null on an I/O error even for an existing directory, so this guard
			// stops the loop from iterating a null array.
			if (files == null) {
				return;
			}
			for (File file : files) {
				file.delete();
			}
		}
	}
    
    /**
     * Clears missed call notification for the phone app.
     */
    public static void cancelMissedCallsNotification() {
        SAContactB1SecLog.d(TAG, "inside cancelMissedCallsNotification");

        // The binder registered as "phone" is fetched from ServiceManager, wrapped through the
        // nested Stub's static asInterface, and the no-argument cancelMissedCallsNotification is
        // then invoked on that proxy. If any class or method is absent, the matching catch logs it
        // and the method returns normally.
        try {
            // Use reflection to get an instance of the ITelephony interface,
            // and call the 'cancelMissedCallsNotification' method.
            Class<?> serviceManagerClass =
                Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod(
                    "getService", String.class);
            Object phoneService = getServiceMethod.invoke(
                    null, "phone");
            Class<?> ITelephonyClass =
                    Class.forName("com.android.internal.telephony.ITelephony");
            // Stub is found among the declared nested classes by simple name; if it is not found,
            // nothing is invoked and only a log line is written.
            Class ITelephonyStubClass = null;
            Class[] telephonyClasses = ITelephonyClass.getDeclaredClasses();
            for (Class classs : telephonyClasses){
                if (classs.getSimpleName().equals("Stub")) {
                    ITelephonyStubClass = classs;
                    break;
                }
            }
            if (ITelephonyStubClass != null) {
                Class IBinderClass = Class.forName("android.os.IBinder");
                Method asInterfaceMethod = ITelephonyStubClass.getDeclaredMethod(
                        "asInterface", IBinderClass);
                Object iTelephony = asInterfaceMethod.invoke(null, phoneService);
                if (iTelephony != null) {
                    SAContactB1SecLog.d(TAG, " cancelMissedCallsNotification");
                    Method cancelMissedCallsNotificationMethod =
                            iTelephony.getClass().getMethod("cancelMissedCallsNotification");
                    cancelMissedCallsNotificationMethod.invoke(iTelephony);
                } else {
                    SAContactB1SecLog.d(TAG, "Telephony service is null, can't call " +
                    "cancelMissedCallsNotification");
                }
            } else {
                SAContactB1SecLog.d(TAG, "Unable to locate ITelephony.Stub class!");
            }
        } catch (ClassNotFoundException e) {
            SAContactB1SecLog.e(TAG, "Failed to clear missed calls notification due to "+
                    "ClassNotFoundException!", e);
        } catch (InvocationTargetException e) {
            SAContactB1SecLog.e(TAG, "Failed to clear missed calls notification due to "+
                    "InvocationTargetException!", e);
        } catch (NoSuchMethodException e) {
            SAContactB1SecLog.e(TAG, "Failed to clear missed calls notification due to "+
                    "NoSuchMethodException!", e);
        } catch (Throwable e) {
            SAContactB1SecLog.e(TAG, "Failed to clear missed calls notification due to "+
                    "Throwable!" + e.getMessage());
        }
    }
    
    /**
     * Check if the device is samsung or not
     */
    public static boolean isSamsungDevice(Context mContext) {
        // isSamsung false by default
        boolean haslogsdb = false;
        // The result is true only if a provider with this component name is installed and declares
        // the authority "logs". Any other authority gives false, and a missing provider throws
        // NameNotFoundException, which also gives false.
        try {
            ComponentName providername = new ComponentName(
                    "com.sec.android.provider.logsprovider",
                    "com.sec.android.provider.logsprovider.LogsProvider");
            ProviderInfo info = mContext.getPackageManager().getProviderInfo(
                    providername, PackageManager.GET_META_DATA);
            SAContactB1SecLog.d(TAG, "info.authority : " + info.authority);

            if ("logs".equals(info.authority)) {
                haslogsdb = true; // Samsung only has logsprovider
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            haslogsdb = false; // No logsprovider, not a Samsung device
        }
        SAContactB1SecLog.i(TAG, "Is samsung device: "+haslogsdb);
        return haslogsdb;
    }

    public static boolean isAndroidVersionBelow18(){
        // JELLY_BEAN_MR2 is API level 18, so the result is true for level 17 and lower.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            return true;
	}        
        return false;
    }
    /**
     * Returns the direct children of dirPath ordered oldest first by lastModified. A missing
     * directory or an unreadable listing yields an empty list; an exception yields whatever was
     * added before it.
     */
    public static ArrayList<File> SortFiles(String dirPath) {
		ArrayList<File> sortedFileList = new ArrayList<File>();
		SAContactB1SecLog.v(TAG, "Utils SortFiles: " + dirPath);

		try {
			File directory = new File(dirPath);
			if (directory != null && directory.exists()) {
				File[] fileList = directory.listFiles();
				if (fileList != null) {
					// Each file's timestamp is read once into its wrapper, so the sort compares
					// fixed values even if files change meanwhile. Example: times 300, 100, 200
					// come out as 100, 200, 300.
					FilesComparer[] comparer = new FilesComparer[fileList.length];
					for (int i = 0; i < fileList.length; i++) {
						comparer[i] = new FilesComparer(fileList[i]);
					}
					Arrays.sort(comparer);
					// add all file in list
					for (int i = 0; i < comparer.length; i++) {
						sortedFileList.add(comparer[i].file);
						SAContactB1SecLog.v(TAG,i + " : "+ comparer[i].file.getName());
					}
				}
			}
		} catch (ClassCastException e) {
			SAContactB1SecLog.e(TAG,"Exception ClassCastException: " + e.getMessage());
		} catch (Exception e) {
			SAContactB1SecLog.e(TAG,"Exception in SortFiles: " + e.getMessage());
		}
		return sortedFileList;
	}

	/**
	 * Pairs a file with its lastModified value taken at construction; lastModified is 0 for a
	 * missing file, so such a file sorts first.
	 */
	private static class FilesComparer implements Comparable<FilesComparer> {
		File file;
		long timeStamp;

		public FilesComparer(File f) {
			this.file = f;
			this.timeStamp = f.lastModified();
			SAContactB1SecLog.i(TAG, f.getName() + ", " + timeStamp);
		}

		@Override
		public int compareTo(FilesComparer another) {
			 long otherTimeStamp = another.timeStamp;
			 if (this.timeStamp < otherTimeStamp) {
			 return -1;
			 } else if(this.timeStamp > otherTimeStamp){
				 return 1;
			 }
			 else 
				 return 0;
		}
	}
}
