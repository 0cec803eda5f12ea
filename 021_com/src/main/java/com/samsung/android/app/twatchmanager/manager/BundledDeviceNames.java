/*
 * Offers a mutable, static map from device code to name that any class may read or fill; nothing
 * here adds entries.
 */
package com.samsung.android.app.twatchmanager.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The device names bundled with the app, by device code in decimal ("298" for bytes {0x01,
 * 0x2A}): the fallback when the name server's list, kept in the support_devices_info preference,
 * lacks a code. The bundled list is release data that this project does not hold, so it is empty.
 */
public final class BundledDeviceNames {
    /**
     * A plain HashMap, not synchronized; a code with no entry reads as null.
     */
    public static final Map<String, String> deviceNames = new HashMap<>();

    private BundledDeviceNames() {
    }
}
