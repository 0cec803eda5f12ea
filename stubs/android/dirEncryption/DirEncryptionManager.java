/*
 * STAND-IN for the phone maker's directory encryption service (android.dirEncryption), which only
 * its own system images have. Here no SD card encryption policy is set: getSDCardEncryptionPrefs
 * returns none, and the settings screens then use a default policy.
 */
package android.dirEncryption;

import android.content.Context;

public class DirEncryptionManager {
    public DirEncryptionManager(Context context) {
    }

    public SDCardEncryptionPolicies getSDCardEncryptionPrefs() {
        return null;
    }
}
