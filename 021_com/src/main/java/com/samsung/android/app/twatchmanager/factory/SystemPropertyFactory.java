/*
 * Wraps the platform's SystemProperties lookup in a lazily created shared object, so callers read
 * properties through an instance instead of the static platform call.
 */
package com.samsung.android.app.twatchmanager.factory;

import android.os.SystemProperties;

public class SystemPropertyFactory {

    private static AndroidSystemProperty mInterface = null;

    public static AndroidSystemProperty getAndroidSystemProperty() {
        if (mInterface == null) {
            mInterface = new AndroidSystemProperty();
        }
        return mInterface;
    }

    /**
     * The platform's system properties; an unset key reads as "".
     */
    public static class AndroidSystemProperty {
        /**
         * Reads the key anew on each call; nothing is cached.
         */
        public String getSystemProperty(String key) {
            return SystemProperties.get(key);
        }
    }
}
