/*
 * Holds the permission strings that guard reading, modifying and syncing NSync data, grouped in a
 * nested permission class so callers reference them as Manifest.permission constants.
 */
package com.samsung.nsyncprovider;

/**
 *  Helper class to hold the manifest used permissions strings.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to read NSync information.
         */
        public static final String READ = "com.samsung.provider.nsync.permission.READ";

        /**
         * Allows an application to modify NSync information.
         */
        public static final String WRITE = "com.samsung.provider.nsync.permission.WRITE";

        /**
         * Allows an application to sync NSync.
         */
        public static final String SYNC = "com.samsung.provider.nsync.permission.SYNC";
    }
}
