/*
 * Builds the directory and file name used for dump-state logs. The directory is a fixed folder
 * under external storage root.
 */
package com.samsung.android.app.twatchmanager.log;

import android.os.Environment;

public interface LogConstants {

    /**
     * Evaluated once, when the interface is first initialized, so the storage root is captured at
     * that moment and not re-read later.
     */
    String LOG_DIR_EXTERNAL = Environment.getExternalStorageDirectory().toString()
            + "/Android/thinUHMLog/";


    String LOG_FILENAME_ONLY = "dumpState-thinUHM";
    String LOG_FILENAME_EXT = ".log";
    /**
     * Joins the two parts above into "dumpState-thinUHM.log".
     */
    String LOG_FILENAME_FULL = LOG_FILENAME_ONLY + LOG_FILENAME_EXT;



}
