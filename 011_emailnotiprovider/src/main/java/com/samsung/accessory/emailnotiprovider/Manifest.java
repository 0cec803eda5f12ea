/*
 * Holds the read, sync and write permission name strings as constants in a nested class, so code
 * can refer to them without repeating the literal text.
 */
package com.samsung.accessory.emailnotiprovider;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String READ="com.samsung.accessory.emailnotiprovider.nsyncprovider.permission.READ";
        public static final String SYNC="com.samsung.accessory.emailnotiprovider.nsyncprovider.permission.SYNC";
        public static final String WRITE="com.samsung.accessory.emailnotiprovider.nsyncprovider.permission.WRITE";
    }
}
