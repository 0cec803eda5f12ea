package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class SAVoiceRecorderUtils {
	private static final String TAG = SAVoiceRecorderUtils.class.getSimpleName();
    private static final boolean IS_PRODUCT_SHIP = true;

	/**
	 * Evaluated once at class load; when false, all four log methods drop their message, and
	 * innerTag only prefixes text under this class's TAG.
	 */
	private static final boolean IS_ENG_MODE = "eng".equals(Build.TYPE);
    private static boolean printLog() { return IS_ENG_MODE; }

	public static void log(String log) {
		if (printLog()) {
			Log.d(TAG, log);
		}
	}

	public static void log(String innerTag, String log) {
		if (printLog()) {
			Log.d(TAG, innerTag + " - " + log);
		}
	}

	public static void loge(String log) {
		if (printLog()) {
			Log.e(TAG, log);
		}
	}

	public static void loge(String innerTag, String log) {
		if (printLog()) {
			Log.e(TAG, innerTag + " - " + log);
		}
	}
	
	/**
	 * Strips only a leading scheme; a path without it, or null, is returned as is.
	 */
	public static String removeFileScheme( String path ) {
		if ( path != null && path.startsWith( "file://" ) ) {
			path = path.substring( "file://".length() );
		}
		return path;
	}
	
	/**
	 * Adds the scheme only when absent, so calling it twice gives the same result.
	 */
	public static String addFileScheme( String path ) {
		if ( path != null && !path.startsWith( "file://" ) ) {
			path = "file://" + path;
		}
		return path;
	}

	/**
	 * Inserts "/.output/" before the file name, e.g. "/sdcard/rec.pcm" becomes
	 * "/sdcard/.output/rec.pcm". A path that already contains it is returned unchanged, so folders
	 * never nest. Null is returned for null, for a path with no slash, or for one whose only slash
	 * is at index 0, such as "/rec.pcm".
	 */
	private static String addOutputPath(String path) {
		String folder = null;
		String name = null;

		if (path != null) {
			if (path.contains("/.output/")) {
				return path;
			}
			
			int index = path.lastIndexOf('/');
			if (index > 0 && index <= path.length()) {
				folder = path.substring(0, index) + "/.output/";
				name = path.substring(index + 1);
			}
		}

		if (folder != null && name != null) {
			path = folder + name;
		} else {
			path = null;
		}
		return path;
	}

	/**
	 * Reverses addOutputPath at the first "/.output/", keeping the slash before it:
	 * "/sdcard/.output/rec.pcm" becomes "/sdcard/rec.pcm". A path without the folder is returned
	 * unchanged.
	 */
	private static String removeOutputPath(String path) {
		if (path != null && path.contains("/.output/")) {
			int index = path.indexOf("/.output/");
			if (index > 0 && index <= path.length()) {
				path = path.substring(0, index + 1)
						+ path.substring(index + "/.output/".length());
			}
		}

		return path;
	}

	/**
	 * Makes the ".output" folder next to the given file. It returns true if the folder already
	 * exists or mkdir succeeds; mkdir does not create missing parent folders.
	 */
	public static boolean createOutputFolder(String path) {
		boolean isFolderCreated = false;
		if (path != null) {
			path = removeFileScheme(path);
			int index = path.lastIndexOf('/');
			if (index > 0 && index <= path.length()) {
				path = path.substring(0, index) + "/.output/";
				File folder = new File(path);
				if (folder.isDirectory()) {
					isFolderCreated = true;
				} else {
					isFolderCreated = folder.mkdir();
				}
			}
		}
		return isFolderCreated;
	}

	public static String getOriginalM4APath(String path) {
		if (path != null) {
			path = removeFileScheme(path);
			path = removeOutputPath(path);

			int index = path.lastIndexOf('.');
			if (index > 0 && index <= path.length()) {
				String fromExt = path.substring(index);
				fromExt = fromExt.toLowerCase();

				if(".m4a".equals(fromExt)){
				    return path;
                }

				String toExt = ".m4a";
				path = path.substring(0, index) + toExt;
			} else {
				path = null;
			}
		}
		return path;
	}
	
	/**
	 * Swaps the extension for ".txt", then moves the result into ".output": "/sdcard/rec.m4a"
	 * becomes "/sdcard/.output/rec.txt". If there is no usable extension, null passes through
	 * addOutputPath and stays null.
	 */
	public static String getOutputTextFilePath( String path ) {
		if ( path != null ) {
			path = removeFileScheme( path );

			int index = path.lastIndexOf( '.' );
			if ( index > 0 && index <= path.length() ) {
				String fromExt = path.substring( index );
				fromExt = fromExt.toLowerCase();

                if(".txt".equals(fromExt)){
                }

				String toExt = ".txt";
				path = path.substring(0, index) + toExt;
			} else {
				path = null;
			}
			path = addOutputPath(path);
		}
		return path;
	}

	/**
	 * Same transform as the text path, but with ".pcm": "/sdcard/rec.m4a" becomes
	 * "/sdcard/.output/rec.pcm".
	 */
	public static String getOutputPCMFilePath( String path ) {
		if ( path != null ) {
			if (path.startsWith("file://")) {
				path = removeFileScheme(path);
			}

			int index = path.lastIndexOf( '.' );
			if ( index > 0 && index <= path.length() ) {
				String fromExt = path.substring( index );
				fromExt = fromExt.toLowerCase();

                if(".pcm".equals(fromExt)){
                }

				String toExt = ".pcm";
				path = path.substring( 0, index ) + toExt;
			} else {
				path = null;
			}
			path = addOutputPath( path );
		}
		return path;
	}

    /**
     * Deletes the derived PCM file if it exists; the result of delete is not checked.
     */
    public static void deletePCMFile( String path ) {
        String pcmPath = SAVoiceRecorderUtils.getOutputPCMFilePath( path );
        if ( pcmPath != null ) {
            File pcm = new File( pcmPath );
            if ( pcm.exists() ) {
                pcm.delete();
            }
        }
    }

    public static void deleteTxtFile( String path ) {
        String txtPath = SAVoiceRecorderUtils.getOutputTextFilePath( path );
        if ( txtPath != null ) {
            File txt = new File( txtPath );
            if ( txt.exists() ) {
                txt.delete();
            }
        }
    }

	/**
	 * Synchronized on the class, so concurrent existence checks run one at a time; accepts paths
	 * with or without the scheme.
	 */
	synchronized public static boolean isFileExist(String path) {
		if ( path != null && path.startsWith( "file://" ) ) {
			path = removeFileScheme( path );
		}

		boolean isFileExist = false;
		if (path != null) {
			File file = new File(path);
			isFileExist = file.exists();
		}
		return isFileExist;
	}
	
	public static String readLanguageSetting(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to "eng-USA" when no language has been saved.
		String languageCode = pref.getString("voicerecorder_language", "eng-USA");
		return languageCode;
	}
	
	public static void saveNetworkState(Context context, boolean state){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("voicerecorder_dataState", state);
		// commit writes synchronously, so a following readNetworkState sees the new value.
		editor.commit();
	}
	
	public static boolean readNetworkState(Context context) {
		// Defaults to true when checkNetwork has never stored a value.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("voicerecorder_dataState", true);
	}
	
	/**
	 * With no active network the result is false. The result is stored on every call, so
	 * readNetworkState reflects the latest check.
	 */
	public static boolean checkNetwork(Context context) {
		boolean returnValue = false;
		
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if(activeNetwork != null) {
        	int networkType = activeNetwork.getType();
        	boolean isNetworkAvailble = activeNetwork.isConnected();
        	returnValue = hasUserAcceptedConnection(context, networkType, !isNetworkAvailble);
        }
        saveNetworkState(context, returnValue);
        return returnValue;
	}
	
	/**
	 * Live connectivity only: ignores the speech-to-text option and stores nothing.
	 */
	public static boolean checkOnlyNetwork(Context context) {
		boolean returnValue = false;
		
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if(activeNetwork != null) {
        	returnValue = activeNetwork.isConnected();
        }
        
        return returnValue;
	}

	/**
	 * Option "1" accepts only Wi-Fi, "0" accepts Wi-Fi or mobile, and any other value gives false.
	 * isLost turns a matching type into not connected; for example, option "1" with a connected
	 * mobile network gives false.
	 */
	public static boolean hasUserAcceptedConnection(Context context, int networkType, boolean isLost) {
		boolean acceptent = false;
		
		boolean isWifiConnected = false;
		boolean isMobileConnected = false;
		String sttNetworkType = getSttOption(context);
		
		
		if(ConnectivityManager.TYPE_WIFI == networkType) {
			isWifiConnected = isLost ? false : true;
		}
		if(ConnectivityManager.TYPE_MOBILE == networkType) {
			isMobileConnected = isLost ? false : true;
		}
		
		if("1".equals(sttNetworkType)) {
			acceptent = isWifiConnected;
		} else if("0".equals(sttNetworkType)) {
			if(isWifiConnected || isMobileConnected) {
				acceptent = true;
			}
		}
		
		return acceptent;
	}	
	
	/**
	 * Only option "2" disables it; any other value, including the default "0", counts as enabled.
	 */
	public static boolean isSttEnabled(Context context) {
		boolean isEnabled = true;
		String sttEnabled = getSttOption(context);
		if("2".equals(sttEnabled)){
			isEnabled = false;
		}
		log("isSttEnabled :" + isEnabled);
		return isEnabled;
	}	

	private static String getSttOption(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to "0", so Wi-Fi or mobile is accepted until the option is set.
		String option = pref.getString("voicerecorder_stt_network_type", "0");
		return option;
	}	
	
	public static void enableStateReceiver(Context context){
	}

	public static void disableStateReceiver(Context context){
	}

}
