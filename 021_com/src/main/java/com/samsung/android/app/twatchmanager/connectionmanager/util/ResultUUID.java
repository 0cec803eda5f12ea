/*
 * Three-state UUID lookup result; NULL means no device or a failed read.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

public enum ResultUUID {
    TRUE, FALSE, NULL
}
