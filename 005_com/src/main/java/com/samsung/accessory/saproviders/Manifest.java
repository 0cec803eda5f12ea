/*
 * Holds three custom permission name strings, READ, SYNC and WRITE, under the email notification
 * sync provider namespace.
 */
package com.samsung.accessory.saproviders;

public final class Manifest {

    public static final class permission {
        public static final String READ = "com.samsung.accessory.emailnotiprovider.nsyncprovider.permission.READ";
        public static final String SYNC = "com.samsung.accessory.emailnotiprovider.nsyncprovider.permission.SYNC";
        public static final String WRITE = "com.samsung.accessory.emailnotiprovider.nsyncprovider.permission.WRITE";
    }
}
