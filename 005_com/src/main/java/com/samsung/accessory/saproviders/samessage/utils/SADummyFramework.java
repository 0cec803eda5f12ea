package com.samsung.accessory.saproviders.samessage.utils;

import android.net.Uri;

/**
 * Constants of telephony tables that the public framework does not name.
 */
public class SADummyFramework {

    /**
     * The emergency broadcast (CMAS) messages.
     */
    public static final class Cmas {
        public static final Uri CONTENT_URI = Uri.parse("content://cmas");
    }
}
