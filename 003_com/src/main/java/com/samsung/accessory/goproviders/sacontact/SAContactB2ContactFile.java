/*
 * Writes a byte payload to a file under a fixed app folder on external storage, reads a file back
 * into the same buffer, and deletes queued files from the send or receive folder. The constructor
 * that takes content picks the target path, and makeFile then creates the send folder, replaces
 * any old file and writes the bytes. Only after that do getPath and getSizeOfFile describe the
 * written file. The no-argument constructor only creates the send folder and leaves mFile null, so
 * on such an instance only readFile and getFileContent can be used. The two static methods act on
 * whatever files are present in the folder they target.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SAContactB2ContactFile {

    public static final String mJsonFileNameContact = "SAContactJSONFile";
    public static final String mJsonFileNameLog = "SALogsJSONFile";
    public static final String mJsonFileNameEmergency = "SAEmergencyJSONFile";
    public static final String mReceiveFileNameLog = "SALogsJSONFileUpload";
    public static final String DELETE_ALL_FILES = "all";
    private static final String TAG = "SAContactFile";
    private static final String mFileName = "SAContactFile.dat";
    private static final String mRootDirectory = "/Android/data/com.samsung.accessory.contacts";
    /**
     * Both folder paths are built once when the class loads, from the external storage root plus
     * the app subfolder, ending in "/send" or "/receive".
     */
    public static final String mFilePathForSend = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/send";
    public static final String mFilePathForReceive = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/receive";

    /**
     * Shared buffer: it holds the bytes to write after construction, and readFile replaces it with
     * the contents of the file that was read.
     */
    private byte[] mContent;
    private File mFile;

    public SAContactB2ContactFile() {
        makeDirectory(mFilePathForSend);
    }

    public SAContactB2ContactFile(byte[] content) {
        this.mContent = content;
        // Uses a fixed file name, so each makeFile call on an instance like this replaces the
        // previous file.
        this.mFile = new File(mFilePathForSend + "/" + mFileName);
    }

    public SAContactB2ContactFile(byte[] content, boolean isContactFile) {
        this.mContent = content;
        if (isContactFile) {
            // The current time in milliseconds is added to the name, giving for example
            // SAContactJSONFile1700000000000.dat; two instances made in the same millisecond get
            // the same path.
            this.mFile = new File(mFilePathForSend + "/" + mJsonFileNameContact + System.currentTimeMillis() + ".dat");
        } else {
            this.mFile = new File(mFilePathForSend + "/" + mJsonFileNameEmergency + System.currentTimeMillis() + ".dat");
        }
    }

    public SAContactB2ContactFile(byte[] content, boolean islogFile, boolean isPassiveRequest) {
        this.mContent = content;
        String lPath = null;
        // A passive request gets the suffix "_REQUEST.dat" instead of ".dat", so
        // deletePendingFiles can target those files by that token.
        if (isPassiveRequest) {
            lPath = mFilePathForSend + "/" + mJsonFileNameLog + System.currentTimeMillis() + "_REQUEST.dat";
        } else {
            lPath = mFilePathForSend + "/" + mJsonFileNameLog + System.currentTimeMillis() + ".dat";
        }
        this.mFile = new File(lPath);
    }

    /**
     * Returns false if the send folder cannot be made. A failure in createNewFile is only printed,
     * after which writeFile finds no file and returns false, so the result comes from writeFile.
     */
    public boolean makeFile() {
        if (!makeDirectory(mFilePathForSend)) {
            SAContactB1SecLog.e(TAG, "makeFile() Unable to Create Directory");
            return false;
        }

        boolean result;
        // Any file already at this path is removed before a new empty one is created and written.
        if (mFile.exists()) {
            mFile.delete();
        }

        try {
            mFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result = writeFile();
        return result;
    }

    public String getPath() {
        return mFile.getAbsolutePath();
    }

    private boolean writeFile() {
        boolean result = true;
        // Returns false when there is nothing to write or no file. Errors opening or writing the
        // stream are printed and the result becomes false.
        if (mFile == null || !mFile.exists() || mContent == null) {
            return false;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(mFile);
            try {
                fos.write(mContent);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Does nothing if the path does not exist, so mContent keeps its earlier value. Otherwise the
     * buffer is sized to the file's length, cast to int, and filled by a single read call.
     */
    public void readFile(String filePath) {
        File file = new File(filePath);
        if (file == null || !file.exists()) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            mContent = new byte[(int) file.length()];

            fis.read(mContent);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public byte[] getFileContent() {
        return mContent;
    }

    /**
     * Returns true when the folder already exists; otherwise it logs whether the parent is
     * writable and returns the result of mkdirs, which also creates any missing parent folders.
     */
    private boolean makeDirectory(String dir_path) {
        boolean ret = true;
        File dir = new File(dir_path);

        if (!dir.exists()) {
            String parentPath = dir.getParent();
            File parent = new File(parentPath);

            SAContactB1SecLog.d(TAG, "makeDirectory() Directory doesn't exist from before. Create one.");
            SAContactB1SecLog.d(TAG, "makeDirectory() Directory Parent: " + parentPath + " Is Parent Directory Writable:" + parent
                    .canWrite());

            ret = dir.mkdirs();
        }
        return ret;
    }

    public long getSizeOfFile() {
        return mFile.length();
    }

    /**
     * With the token "all", every entry in the send folder is deleted. Any other token deletes
     * only entries whose absolute path contains it; for example, "_REQUEST" removes the
     * passive-request log files.
     */
    public static void deletePendingFiles(String deleteToken) {
        SAContactB1SecLog.e(TAG, "deletePendingFiles(): " + deleteToken);
        File directory = new File(mFilePathForSend);

        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles returns null when the folder cannot be listed, so an empty array is used
            // instead and the loop simply does nothing.
            for (File file : files != null ? files : new File[0]) {
                if (file != null && file.exists()) {
                    if (DELETE_ALL_FILES.equals(deleteToken)) {
                        SAContactB1SecLog.e(TAG, "deletePendingFile, name: " + file.getAbsolutePath());
                        file.delete();
                    } else if (file.getAbsolutePath().contains(deleteToken)) {
                        file.delete();
                        SAContactB1SecLog.e(TAG, "deletePendingFile, name: " + file.getAbsolutePath());
                    }
                }
            }
        }

    }

    /**
     * Same matching rules as deletePendingFiles, applied to the receive folder instead of the send
     * folder.
     */
    public static void deletePendingUploadFiles(String deleteToken) {
        SAContactB1SecLog.e(TAG, "deletePendingUploadFiles(): " + deleteToken);
        File directory = new File(mFilePathForReceive);

        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            for (File file : files != null ? files : new File[0]) {
                if (file != null && file.exists()) {
                    if (DELETE_ALL_FILES.equals(deleteToken)) {
                        SAContactB1SecLog.e(TAG, "deletePendingFile, name: " + file.getAbsolutePath());
                        file.delete();
                    } else if (file.getAbsolutePath().contains(deleteToken)) {
                        file.delete();
                        SAContactB1SecLog.e(TAG, "deletePendingFile, name: " + file.getAbsolutePath());
                    }
                }
            }
        }

    }

}
