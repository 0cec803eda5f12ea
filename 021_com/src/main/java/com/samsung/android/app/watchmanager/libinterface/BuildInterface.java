/*
 * Declares the single call through which callers read a OneUI version as an int.
 */
package com.samsung.android.app.watchmanager.libinterface;

public interface BuildInterface {
    int getOneUIVersion();
}
