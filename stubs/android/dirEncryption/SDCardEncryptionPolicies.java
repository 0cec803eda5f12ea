/*
 * STAND-IN for the phone maker's SD card encryption policy (android.dirEncryption). mEnc 2 means
 * the card must be encrypted; the default policy is 0, no encryption asked.
 */
package android.dirEncryption;

public class SDCardEncryptionPolicies {
    public int mEnc = 0;
}
