/*
 * Keeps log lines in memory as UTF-8 byte arrays in two alternating arrays, then appends them to a
 * log file under the app's files directory. info stamps each line and stores it in the array
 * chosen by mSwitchBuffer: false fills mMsgLog and true fills mMsgNewLog. Once more than
 * MAX_FILE_BUFF bytes build up, or the Log/DLog timer fires, the flag flips and startFileWrite
 * writes the filled array on a new thread. mTimer marks a running flush and is cleared when the
 * array is reset. A file over MAX_FILE_SIZE is deleted before the next write.
 */
package com.samsung.android.hostmanager.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

class MLogger {

    /**
     * Serves both as the slot count of each array and as the byte total that triggers a switch in
     * info.
     */
    private static int MAX_FILE_BUFF = 50 * 1024;       // 50KB
    /**
     * 2 * 1536 * 1024 = 3,145,728 bytes.
     */
    private static long MAX_FILE_SIZE = 2 * 1536 * 1024; // 3MB

    private static File logfile = null;

    /**
     * Bytes added since the last switch. The two counters give the next free slot in mMsgLog and
     * mMsgNewLog.
     */
    static int mbSize = 0;
    private static int mbCounter = 0;
    private static int mbNewCounter = 0;
    private static byte mMsgLog[][] = null;
    private static byte mMsgNewLog[][] = null;

    static boolean mTimer = false;
    static boolean mSwitchBuffer = false;

    private static String mlogDir = "Android/HMLog/";
    private static String mDirName = "dumpState-HM";

    /**
     * Runs once, from the static block, when the class is first used. With Log.FILE_WRITE off
     * nothing is allocated and the arrays stay null.
     */
    private static void init() {
        if (Log.FILE_WRITE) {
            Log.sysLogging();
            initializeBuff();
            createDirandFile();
        }
    }

    static {
        init();
    }

    private static void initializeBuff() {
        mMsgLog = new byte[MAX_FILE_BUFF][];
        mMsgNewLog = new byte[MAX_FILE_BUFF][];
    }

    private static void createDirandFile() {
        // If the directory can neither be made nor already exists, logfile is not assigned, and
        // writes are skipped while it is null.
        String fileLogDir = ("/data/data/com.samsung.android.hostmanager/files/" + mlogDir);
        File fileDir = new File(fileLogDir);
        boolean result = false;
        result = fileDir.mkdirs() || fileDir.isDirectory();
        if (result) {
            String filePath = (fileLogDir + mDirName + ".log");
            logfile = new File(filePath);

            // An oversized file is deleted and recreated empty. A smaller one is kept, so later
            // writes append to it.
            if (logfile != null && logfile.length() > MAX_FILE_SIZE) {
                deletePreviousFiles();
                try {
                    logfile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nulling slot 0 is how getCounter recognises an empty array, and clearing mTimer lets the
     * next switch start a flush.
     */
    private static synchronized void initializeCounter(boolean bBuffer) {
        if (bBuffer) {
            mbCounter = 0;
            mMsgLog[0] = null;
        } else {
            mbNewCounter = 0;
            mMsgNewLog[0] = null;
        }
        mTimer = false;
    }

    /**
     * Returns the chosen array's entry count. It returns 0 when slot 0 is null, and then clears
     * mTimer because there is nothing to write.
     */
    private static synchronized int getCounter(boolean mCount) {
        int iCounter = 0;
        if (mCount) {
            if (mMsgLog[0] == null) {
                mTimer = false;
            } else {
                iCounter = mbCounter;
            }
        } else {
            if (mMsgNewLog[0] == null) {
                mTimer = false;
            } else {
                iCounter = mbNewCounter;
            }
        }
        return iCounter;
    }

    /**
     * true writes mMsgLog and false writes mMsgNewLog, matching fillBuff. Callers flip the flag
     * first, so the argument names the array that just stopped filling.
     */
    public static void startFileWrite(boolean bBuffer) {
        FileChannel mChannel = null;
        ByteBuffer memBuf = null;
        FileOutputStream fStream = null;

        if (!mTimer) {
            return;
        }
        int iCounter = getCounter(bBuffer);
        if (iCounter == 0)
            return;
        // The size check runs before appending, so the file can pass the limit by one flush before
        // it is replaced.
        if (logfile != null && logfile.length() > MAX_FILE_SIZE) {
            deletePreviousFiles();
            createDirandFile();
        }
        try {
            if (logfile != null)
                 fStream = new FileOutputStream(logfile, true);
            if (fStream != null)
                 mChannel = fStream.getChannel();
            if (mChannel != null) {
                // A null slot adds nothing: memBuf still holds the previous buffer, already
                // drained by its write, so writing it again adds zero bytes.
                for (int iTer = 0; iTer < iCounter; iTer++) {

                    if (bBuffer && mMsgLog[iTer] != null) {
                        memBuf = ByteBuffer.wrap(mMsgLog[iTer]);
                    } else {
                        if (mMsgNewLog[iTer] != null) {
                            memBuf = ByteBuffer.wrap(mMsgNewLog[iTer]);
                        }
                    }
                    if (memBuf != null) {
                        mChannel.write(memBuf);
                    }
                }
                // Marks the array empty and clears mTimer only after every entry has been written.
                initializeCounter(bBuffer);
                if (mChannel != null)
                    mChannel.close();
            }
            if (fStream != null)
                fStream.close();
        } catch (Exception e) {
            if (mChannel != null) {
                try {
                    mChannel.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    private static void fillBuff(String LogMsg) {
        // Prefixes a timestamp in the pattern yyyy-MM-dd HH:mm:ss.SSSZ (US locale) and a tab.
        // java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
        long curTime = System.currentTimeMillis();

        Date date = new Date(curTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);

       if (sdf != null) {
           LogMsg =  sdf.format(date) + "\t" + LogMsg;
        }
        byte[] msgBuff = null;
        try {
             // Stored in the active array's current slot, while info advances the counter. mbSize
             // grows by the encoded length, so a two-byte UTF-8 character counts as 2.
             msgBuff = LogMsg.getBytes("UTF-8");
            if (!mSwitchBuffer) {
                mMsgLog[mbCounter] = msgBuff;
            } else {
                mMsgNewLog[mbNewCounter] = msgBuff;
            }

            if (msgBuff != null)
                mbSize = mbSize + msgBuff.length;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, the same lock used by initializeCounter and getCounter.
     */
    public static final synchronized void info(String tag, String message) {

        // Once the active buffer is full, switch buffers and flush the filled one in the background
        if (mbSize > MAX_FILE_BUFF && !mTimer) {
            mbSize = 0;
            mSwitchBuffer = !mSwitchBuffer ? true : false;
            mTimer = true;
            Thread th = new Thread() {
                @Override
                public void run() {
                    startFileWrite(MLogger.mSwitchBuffer);
                }
            };
            th.start();
        }
        // A line reads tag-message followed by a newline, so tag HostManager and message X give
        // HostManager-X.
        fillBuff(tag + "-" + message + "\n");
        // The counter moves on even if encoding failed, leaving a null slot that startFileWrite
        // passes over.
        if (!mSwitchBuffer) {
            mbCounter++;
        } else {
            mbNewCounter++;
        }
    }

    /**
     * Creates the directory if needed and returns the names containing mDirName, or null when the
     * directory is unavailable.
     */
    private static String[] getListOfFiles() {
        String path = ("/data/data/com.samsung.android.hostmanager/files/" + mlogDir);

        File file = new File(path);
        boolean result = file.mkdirs() || file.isDirectory();

        String[] list_names = null;

        if (result) {

            list_names = file.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    return name.contains(mDirName);
                }
            });

        }

        return list_names;
    }

    private static void deletePreviousFiles() {

        String[] fileListstr = getListOfFiles();
        if (fileListstr != null && fileListstr.length > 0) {

            for (String logFiles : fileListstr) {
                File file = new File(("/data/data/com.samsung.android.hostmanager/files/" + mlogDir + logFiles));
                if (file != null && file.exists()) {
                    boolean deleted = file.delete();
                    // Stops after the first successful delete, so at most one matching file is
                    // removed per call.
                    if (deleted)
                        break;
                }

            }
        }
    }
}
