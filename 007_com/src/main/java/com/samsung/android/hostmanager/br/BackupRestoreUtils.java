/*
 * Builds the on-device folder paths used by backup and restore, and copies or clears files between
 * them. Most getters start from the app's files directory and append folders named after the
 * connected device type. That type comes from the BackupRestoreManager singleton, so each result
 * depends on what the singleton returns at the moment of the call. The hmBackup getters follow one
 * layout, and the _OldPath getters point into a fixed files/backup folder. recursiveDelete,
 * copyDirectory and copyFileToDestination work on whole trees or single files at those paths, and
 * createFile makes an empty file read-only.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

public class BackupRestoreUtils {
	public final static String TAG = BackupRestoreUtils.class.getSimpleName();
	public final static String CLOCK_LIST_FILE_NAME = "clocklist.xml";
	public final static String WAPP_LIST_FILE_NAME = "wapplist.xml";
	public final static String INFO_FOR_BACKUP_FILE_NAME = "InfoForBackUp.xml";

	/**
	 * Begins and ends with a slash, so callers append it directly to a device-type name and get a
	 * folder path that ends in a separator.
	 */
	private static final String WALLPAPER_FOLDER = "/Wallpaper/";

	/**
	 * Returns the app's data root rather than its files directory.
	 */
	public static String getInternalPath(Context mContext) {
		String path = mContext.getFilesDir().getPath();
		// Drops the last six characters, which is the "/files" suffix of getFilesDir(); for
		// example "/data/user/0/pkg/files" becomes "/data/user/0/pkg". A path shorter than six
		// characters would throw StringIndexOutOfBoundsException.
		String internalFilePath = path.substring(0, path.length() - 6);
		Log.i(TAG, "getInternalFilePath " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * This is the base for every path below except the shared_prefs and databases getters, which
	 * use getInternalPath instead.
	 */
	public static String getInternalFilePath(Context mContext) {
		String internalFilePath = mContext.getFilesDir().getPath();
		return internalFilePath;
	}

	public static String getInternalPathForDeviceType(Context mContext) {
		// Gear2S/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + BackupRestoreManager.getInstance().getConnectedDeviceType() + File.separator;
		Log.i(TAG, "getInternalPathForDeviceType " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * The device type appears twice, first as a backup folder and then as a folder inside it; the
	 * result is the same string that getIntCardPathForLocalBR builds.
	 */
	public static String getInternalPathForDeviceTypeBackup(Context mContext) {
		// hmBackup/Gear2S/Gear2S/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "hmBackup/" + BackupRestoreManager.getInstance().getConnectedDeviceType()

		+ File.separator + BackupRestoreManager.getInstance().getConnectedDeviceType() + File.separator;
		Log.i(TAG, "getInternalPathForDeviceType " + internalFilePath);
		return internalFilePath;
	}

	public static String getInternalPathForDeviceTypeBackupSubFolder(Context mContext) {
		// hmBackup/Gear2S/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "hmBackup/" + BackupRestoreManager.getInstance().getConnectedDeviceType() + File.separator;
		Log.i(TAG, "getInternalPathForDeviceTypeSubFolde " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * Empties src depth first. Files are deleted directly, and each subdirectory is emptied by the
	 * recursive call and then deleted, so subdirectories are removed whatever deletesrc says;
	 * deletesrc only decides whether src itself goes. The results of delete() are ignored, so a
	 * file that cannot be deleted keeps its folders in place and raises no error.
	 */
	public static void recursiveDelete(File src, boolean deletesrc) {
		Log.i(TAG, "recursiveDelete src" + src.getAbsolutePath());
		File[] files = src.listFiles();
		// listFiles() returns null when src is missing or not a directory
		if (files != null) {
			int length = files.length;
			for (int i = 0; i < length; i++) {
				if (files[i].isFile()) {
					Log.i(TAG, "recursiveDelete delete file" + files[i].getAbsolutePath());
					files[i].delete();
				} else {
					// When deletesrc is true, the recursive call already removes the child folder,
					// and the delete that follows simply returns false.
					recursiveDelete(files[i], deletesrc);
					Log.i(TAG, "recursiveDelete delete dir" + files[i].getAbsolutePath());
					files[i].delete();
				}
			}
		}
		if (deletesrc) {
			src.delete();
		}
	}

	/**
	 * Copies a single file or a whole tree from srcPath to dstPath, recursing once for each entry
	 * of each folder. An existing destination file is overwritten, and the first IOException stops
	 * the copy and leaves whatever was already copied.
	 */
	public static void copyDirectory(File srcPath, File dstPath) throws IOException {
		if (srcPath.isDirectory()) {
			if (!dstPath.exists()) {
				// mkdir creates only the last folder, so the parent of dstPath must already exist;
				// for nested trees, the recursion creates each level before it descends into it.
				dstPath.mkdir();
			}
			String files[] = srcPath.list();
			for (int i = 0; i < files.length; i++) {
				copyDirectory(new File(srcPath, files[i]), new File(dstPath, files[i]));
			}
		} else {
			InputStream in = new FileInputStream(srcPath);
			OutputStream out = new FileOutputStream(dstPath);

			byte[] buf = new byte[1024];
			int len;
			try {
				// read returns -1 at end of file, which ends the loop; each pass copies up to 1024
				// bytes.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

	public static String getInternalPathForDeviceTypeBackupNew(Context mContext) {
		// hmBackup/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "hmBackup/";

		Log.i(TAG, "getInternalPathForDeviceTypeBackupNew " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * Same layout as getInternalPathForDeviceTypeBackup with Wallpaper/ added; the literal
	 * "/hmBackup/" equals File.separator plus "hmBackup/" on Android.
	 */
	public static String getInternalPathForWallpaperBackup(Context mContext) {
		// hmBackup/Gear2S/Gear2S/Wallpaper/
		String internalFilePath = getInternalFilePath(mContext) + "/hmBackup/" + BackupRestoreManager.getInstance().getConnectedDeviceType()

		+ File.separator + BackupRestoreManager.getInstance().getConnectedDeviceType() + WALLPAPER_FOLDER;
		Log.i(TAG, "getInternalPathForWallpaperBackup " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * Unlike the wallpaper backup path, the device type is nested only once here, with a databases
	 * folder inside it.
	 */
	public static String getInternalPathForDatabaseTypeBackup(Context mContext) {
		// hmBackup/Gear2S/databases/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "hmBackup/"

		+ BackupRestoreManager.getInstance().getConnectedDeviceType() + "/databases/";
		Log.i(TAG, "getInternalPathForDatabaseTypeBackup " + internalFilePath);
		return internalFilePath;
	}

	public static String getInternalPathForPrefTypeBackup(Context mContext) {
		// hmBackup/Gear2S/shared_prefs/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "hmBackup/"

		+ BackupRestoreManager.getInstance().getConnectedDeviceType() + "/shared_prefs/";
		Log.i(TAG, "getInternalPathForPrefTypeBackup " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * Points at the live shared_prefs folder beside files/, which is the counterpart of
	 * getInternalPathForPrefTypeBackup.
	 */
	public static String getInternalPathForSharePref(Context mContext) {
		// data/data/com.samsung.android.hostmanager/shared_prefs/
		Log.i(TAG, "getInternalPathForSharePref");
		return getInternalPath(mContext) + "/shared_prefs/";
	}

	public static String getInternalPathForDatabases(Context mContext) {
		// data/data/com.samsung.android.hostmanager/databases/
		Log.i(TAG, "getInternalPathForDatabases");
		return getInternalPath(mContext) + "/databases/";
	}

	/**
	 * The live wallpaper folder sits under files/<type>/, while its backup copy sits under
	 * hmBackup/<type>/<type>/.
	 */
	public static String getInternalPathForWallpaper(Context mContext) {
		Log.i(TAG, "getInternalPathForWallpaper");
		return getInternalFilePath(mContext) + File.separator + BackupRestoreManager.getInstance().getConnectedDeviceType() + WALLPAPER_FOLDER;
	}

	public static String getIntCardPathForLocalBR(Context mContext) {
		// from Internal storage
		// hmBackup/Gear2S/Gear2S/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "hmBackup/" + BackupRestoreManager.getInstance().getConnectedDeviceType()

		+ File.separator + BackupRestoreManager.getInstance().getConnectedDeviceType() + File.separator;
		Log.i(TAG, "getIntCardPathForLocalBR " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * The _OldPath getters point into files/backup/ and, unlike the getters above, do not depend
	 * on the connected device type.
	 */
	public static String getIntCardPathForLocalBR_OldPath(Context mContext) {
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "backup/";
		Log.i(TAG, "getIntCardPathForLocalBR_OldPath " + internalFilePath);
		return internalFilePath;
	}

	/**
	 * The doubled slash resolves like a single one, so this names files/backup/databases/.
	 */
	public static String getInternalPathForDatabaseTypeBackup_OldPath(Context mContext) {
		// backup//databases/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "backup//databases/";

		Log.i(TAG, "getInternalPathForDatabaseTypeBackup_OldPath " + internalFilePath);
		return internalFilePath;
	}

	public static String getInternalPathForPrefTypeBackup_OldPath(Context mContext) {
		// backup//shared_prefs/
		String internalFilePath = getInternalFilePath(mContext) + File.separator + "backup//shared_prefs/";
		Log.i(TAG, "getInternalPathForPrefTypeBackup_OldPath " + internalFilePath);
		return internalFilePath;
	}

	public static String getInternalPathForWallpaperBackup_OldPath(Context mContext) {
		// Uses the fixed folder name Gear2 in place of the connected device type.
		String internalFilePath = getInternalFilePath(mContext) + "/backup//Gear2//Wallpaper/";
		Log.i(TAG, "getInternalPathForWallpaperBackup_OldPath " + internalFilePath);
		return internalFilePath;
	}

	public static String getInternalPath_OldPath(Context mContext) {
		String internalFilePath = getInternalFilePath(mContext) + "/backup//Gear2/";
		Log.i(TAG, "getInternalPath_OldPath " + internalFilePath);
		return internalFilePath;
	}
	
	public static String getInternalPath_UpdatedPath(Context mContext) {
		// Unlike the other getters, the result has no trailing separator, so a separator is needed
		// before any file name appended to it.
		String internalFilePath = getInternalFilePath(mContext) + "/backup"+ File.separator +BackupRestoreManager.getInstance().getConnectedDeviceType();
		Log.i(TAG, "getInternalPath_UpdatedPath " + internalFilePath);
		return internalFilePath;
	}
	
	/**
	 * No separator is added because getInternalPathForDeviceType already ends with one; for
	 * example, CLOCK_LIST_FILE_NAME gives files/<type>/clocklist.xml.
	 */
	public static String getInternalPathByFileName(Context mContext, String fileName) {
		String internalFilePath = getInternalPathForDeviceType(mContext) + fileName;
		return internalFilePath;
	}

	/**
	 * Calls the hidden android.os.FileUtils.setPermissions(path, mode, uid, gid) through
	 * reflection. Any lookup or invocation failure is thrown to the caller, and the int the call
	 * returns is passed back.
	 */
	private static int changeFilePermission(File file, int mode) throws Exception {
		Class<?> fileUtils = Class.forName("android.os.FileUtils");
		Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);

		// Passing -1 for uid and gid changes only the mode bits and leaves the owner and group as
		// they are.
		return (Integer) setPermissions.invoke(null, file.getAbsolutePath(), mode, -1, -1);
	}

	/**
	 * Errors are printed rather than thrown, so the caller cannot tell whether the copy worked; an
	 * existing dstFile is truncated and overwritten.
	 */
	public static void copyFileToDestination(File fromFile, final File dstFile) {

		// make the destination file readable and writable
		try {
			// Octal 0664 gives the owner and group read and write access and everyone else read
			// access. This runs before the destination is opened, so for a file that does not
			// exist yet the call fails and the exception is only printed.
			changeFilePermission(dstFile, 0664);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		FileChannel src = null;
		FileChannel dst = null;
		try {
			src = new FileInputStream(fromFile).getChannel();
			dst = new FileOutputStream(dstFile).getChannel();
			// Copies src.size() bytes into the destination channel starting at position 0.
			dst.transferFrom(src, 0, src.size());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (src != null) {
					src.close();
				}
				if (dst != null) {
					dst.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "files file name= " + fromFile.getName() + " path= " + fromFile.getPath());
	}
	/**
	 * Creates saveFile if it is absent and then makes it read-only. Both boolean outcomes are only
	 * logged, so an existing file is left unchanged but is still set read-only.
	 */
	public static void createFile(final File saveFile) {
		try {
			boolean saveFileCreateFileCheck;

			saveFileCreateFileCheck = saveFile.createNewFile();
			boolean saveFileReadOnlyCheck = saveFile.setReadOnly();

			Log.d(TAG, "saveFileCreateFileCheck = " + saveFileCreateFileCheck);
			Log.d(TAG, "saveFileReadOnlyCheck = " + saveFileReadOnlyCheck);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
