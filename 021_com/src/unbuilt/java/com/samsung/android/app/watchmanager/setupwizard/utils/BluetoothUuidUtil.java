/*
 * Answers questions about a Bluetooth device by reading the service UUIDs it advertises through
 * BluetoothDevice.getUuids(): whether a given profile or model UUID is present, what device ID is
 * embedded in a UUID, and whether the device looks like a buds model. Two private lookups feed
 * most public checks. haveUUID re-reads an empty UUID list for up to about 900 ms, while
 * haveUUIDCheckWithoutPairing reads it once. Both report ResultUUID, so callers can tell an absent
 * UUID from a null device or a failed read. registerUUIDLanguage works the other way: it encodes
 * the phone's locale into a UUID and opens an RFCOMM server socket under it.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.samsung.android.app.twatchmanager.util.PlatformUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import n4.a_2;

/**
 * @brief Utility class for Bluetooth UUID
 */
public class BluetoothUuidUtil {
    private static final String TAG = "BluetoothUUIDUtil";
    /**
     * Upper bound on getUuids() reads in haveUUID, counting the first read: 10 reads with 9 sleeps
     * between them.
     */
    private static final long UUID_MAX_COUNT = 10;
    private static final int UUID_MAX_TRY_FOR_FAKE_BUDS = 30;
    /**
     * Pause in milliseconds between haveUUID's reads; together with UUID_MAX_COUNT this caps the
     * wait at 9 × 100 = 900 ms.
     */
    private static final long UUID_WAITING_DELAY = 100L;

    /**
     * Matched as a substring of the lowercase UUID string; at 32 of the UUID's 36 characters it
     * leaves four hex digits, so getDeviceIdFromUUID yields a two-byte ID.
     */
    private static final String PREFIX_DEVICE_ID_UUID = "d908aab5-7a90-4cbe-8641-86a553db";
    /**
     * 24 characters covering the first four UUID groups; registerUUIDLanguage appends the
     * hex-encoded locale as the last group.
     */
    private static final String PREFIX_LANG_UUID = "0075ab21-4a48-4b42-4841-";

    private static final ParcelUuid CHINA_UUID = ParcelUuid
            .fromString("1E4D4A34-70A0-0708-6AAC-2343A45596ED");
    private static final ParcelUuid CHINA_REVERSE_UUID = ParcelUuid
            .fromString("ED9655A4-4323-AC6A-0807-A070344A4d1E");
    private static final ParcelUuid AUTO_CONNECTION_MODE_UUID = ParcelUuid
            .fromString("eed6d5cc-c3b2-4d7b-8c6b-7acbf7965bb6");
    private static final ParcelUuid SAK_INSECURE = ParcelUuid
            .fromString("0bb62597-f040-42ef-82e4-0314fdfb7478");
    private static final ParcelUuid SAK_SECURE = ParcelUuid
            .fromString("0aa62597-f040-42ef-82e4-0314fdfb7478");
    private static final ParcelUuid DATA_LAYER = ParcelUuid
            .fromString("5e8945b0-9525-11e3-a5e2-0800200c9a66");
    private static final ParcelUuid PROFILE_HANDSFREE = ParcelUuid
            .fromString("0000111e-0000-1000-8000-00805f9b34fb");

    private static final ParcelUuid PROFILE_LE_AUDIO = ParcelUuid
            .fromString("0000184e-0000-1000-8000-00805f9b34fb");

    /*
     * ///////////////////////////////////////////////////////////////////
     * ////////////////////////// UUID Buds Models ///////////////////////////
     * ///////////////////////////////////////////////////////////////////
     */
    private static final ParcelUuid PROFILE_BUDS_STANDARD = ParcelUuid
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid PROFILE_BUDS_BERRY = ParcelUuid
            .fromString("2e73a4ad-332d-41fc-90e2-16bef06523f2");
    private static final ParcelUuid PROFILE_BUDS_FRIDAY = ParcelUuid
            .fromString("00001102-0000-1000-8000-00805f9b34fd");

    /**
     * @return : device ID or NULL.
     */
    public static byte[] getDeviceIdFromUUID(BluetoothDevice dev) {
        // Uses the first advertised UUID that contains the prefix; a null or empty list, no match,
        // or any exception (including a null dev) all end in null.
        try {

            ParcelUuid[] serviceList = dev.getUuids();

            if ((serviceList == null) || (serviceList.length < 1)) {
                return null;
            } else {
                for (ParcelUuid uuid : serviceList) {
                    // Null entries are skipped so toString() is never called on null.
                    if (uuid == null) {
                        continue;
                    }
                    String serviceUuid = uuid.toString();
                    if (serviceUuid.contains(PREFIX_DEVICE_ID_UUID)) {
                        // Removing the prefix leaves the trailing hex digits, e.g.
                        // "d908aab5-7a90-4cbe-8641-86a553db0a1f" gives "0a1f", decoded to {0x0A,
                        // 0x1F}.
                        String deviceId = serviceUuid.replace(PREFIX_DEVICE_ID_UUID, "");
                        a_2.d(TAG, "getDeviceIdFromUUID", deviceId);

                        return hexStringToByteArray(deviceId);
                    }
                }
            }

        } catch (Exception e) {
            a_2.a(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Translate Device ID
     * <p>
     * ex) "01AFC490B88A" hex -> byte[]
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // Each pair of hex digits becomes one byte with the first digit shifted left four bits:
        // "01AF" gives 0x01 and (10 << 4) + 15 = 175, stored as (byte) -81. The input is expected
        // to hold an even number of hex digits.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * @brief Use it only if you know this UUID is possible. If you don't ,use
     * haveUUIDCheckWithoutPairing method
     */
    private static ResultUUID haveUUID(BluetoothDevice device, ParcelUuid deviceUuid) {
        if (device == null) {
            return ResultUUID.NULL;
        }

        try {
            ParcelUuid[] serviceList = device.getUuids();
            long i = 0;
            // getUuids() can come back null or empty, so it is read again. i runs 1..9 with a 100
            // ms sleep and a fresh read each time, and the loop breaks at i = 10, giving at most
            // 10 reads and about 900 ms of blocking on the calling thread.
            while ((serviceList == null) || (serviceList.length < 1)) {
                i++;
                if (i >= UUID_MAX_COUNT) {
                    break;
                }

                // An interruption only cuts that sleep short; polling continues.
                try {
                    Thread.sleep(UUID_WAITING_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                a_2.a(TAG, "haveUUID() - try again...");

                serviceList = device.getUuids();
            }

            // If every read came back null or empty, this falls through to FALSE, so FALSE covers
            // both an absent UUID and a device that reported no UUIDs in time.
            if (serviceList != null) {
                for (ParcelUuid uuid1 : serviceList) {
                    if (deviceUuid.equals(uuid1)) {
                        return ResultUUID.TRUE;
                    }
                }
            }

            return ResultUUID.FALSE;

        } catch (Exception e) {
            a_2.a(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
            return ResultUUID.NULL;
        }
    }

    /**
     * Single-read variant of haveUUID with no retry, so a null or empty list returns FALSE at
     * once.
     */
    private static ResultUUID haveUUIDCheckWithoutPairing(BluetoothDevice device,
            ParcelUuid deviceUuid) {
        if (device == null) {
            return ResultUUID.NULL;
        }

        try {
            ParcelUuid[] serviceList = device.getUuids();

            if (serviceList != null) {
                for (ParcelUuid uuid : serviceList) {
                    if (deviceUuid.equals(uuid)) {
                        return ResultUUID.TRUE;
                    }
                }
            }
            return ResultUUID.FALSE;

        } catch (Exception e) {
            a_2.a(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
            return ResultUUID.NULL;
        }
    }

    /**
     * Copies the advertised UUIDs into a new list. The result is never null: it is empty when
     * getUuids() returns null or the call throws, e.g. for a null device.
     */
    private static ArrayList<ParcelUuid> getUUIDs(BluetoothDevice device) {

        ArrayList<ParcelUuid> uuidList = new ArrayList<ParcelUuid>();

        try {
            ParcelUuid[] serviceList = device.getUuids();

            if (serviceList != null) {
                a_2.b(TAG, "getUUIDs", "uuids.length : " + serviceList.length);
                if (PlatformUtils.isEngBuild()) {
                    for (ParcelUuid test : serviceList) {
                        a_2.d(TAG, "getUUIDs", "" + test);
                    }
                }
                uuidList.addAll(Arrays.asList(serviceList));
            } else {
                a_2.r(TAG, "getUUIDs", "can't find uuid!");
            }

        } catch (Exception e) {
            a_2.a(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
        }

        return uuidList;
    }

    private static String stringToHex(String in) {
        StringBuilder sb = new StringBuilder();
        // Writes each char as its code in uppercase hex with at least two digits: "en_US" becomes
        // "656E5F5553", ten digits.
        for (int i = 0; i < in.length(); i++) {
            sb.append(String.format("%02X", (int) in.charAt(i)));
        }
        return sb.toString();
    }

    private static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        char[] hexData = hex.toCharArray();
        for (int count = 0; count < hexData.length - 1; count += 2) {
            int first = Character.digit(hexData[count], 16);
            int second = Character.digit(hexData[count + 1], 16);
            int value = first * 16 + second;
            sb.append((char) value);
        }
        return sb.toString();
    }

    /**
     * Builds language_country, e.g. "en_US". On API 24+ it takes the first locale of the context's
     * configuration, and below that the JVM default locale; a locale with no country gives a
     * trailing underscore, e.g. "en_".
     */
    private static String getLocale(Context context) {
		if (Build.VERSION.SDK_INT >= 24) {
			Locale locale = (context.getResources().getConfiguration().getLocales()).get(0);
			return locale.getLanguage() + "_" + locale.getCountry();
        } else {
			return Locale.getDefault().getLanguage() + "_" +  Locale.getDefault().getCountry();
        }
    }

    public static boolean isHandsFreeModel(BluetoothDevice device) {

        // Only TRUE counts; NULL (null device or failed read) is treated as false, just like
        // FALSE.
        ResultUUID isHandsFreeUUID = haveUUIDCheckWithoutPairing(device, PROFILE_HANDSFREE);
        a_2.a(TAG, "isHandsFreeModel - " + isHandsFreeUUID);
        return isHandsFreeUUID == ResultUUID.TRUE;
    }

    public static boolean isLeAudioModel(BluetoothDevice device) {

        ResultUUID isLeAudioUUID = haveUUIDCheckWithoutPairing(device, PROFILE_LE_AUDIO);
        a_2.a(TAG, "isLeAudioModel - " + isLeAudioUUID);
        return isLeAudioUUID == ResultUUID.TRUE;
    }

    public static ResultUUID isLEChinaModel(BluetoothDevice device) {

        // Returns the three-way result so callers can see NULL. The reversed UUID is tried only
        // after a plain FALSE while PlatformUtils.isSamsungDevice() is false, so a NULL is never
        // retried. With two polling lookups this can block for about 1.8 s.
        ResultUUID isChinaUUID = haveUUID(device, CHINA_UUID);
        if (isChinaUUID == ResultUUID.FALSE && !PlatformUtils.isSamsungDevice()) {
            a_2.a(TAG, "check it one more time in reverse.");
            isChinaUUID = haveUUID(device, CHINA_REVERSE_UUID);
        }
        a_2.a(TAG, "isLEChinaModel - " + isChinaUUID);
        return isChinaUUID;
    }

    public static boolean isAutoConnectionMode(BluetoothDevice device) {
        // True only when the SAK_SECURE lookup gives FALSE and the DATA_LAYER lookup gives TRUE. A
        // NULL from either lookup, or a device with SAK_SECURE, yields false.
        final boolean noSAK = haveUUID(device, SAK_SECURE) == ResultUUID.FALSE;
        if (noSAK) {
            final boolean haveDataLayer = haveUUID(device, DATA_LAYER) == ResultUUID.TRUE;
            if (haveDataLayer) {
                a_2.k(TAG, "isAutoConnectionMode - true");
                return true;
            } else {
                a_2.k(TAG, "isAutoConnectionMode - false. but SAK is not exist");
            }
        }

        return false;
    }

    public static BluetoothServerSocket registerUUIDLanguage(Context context) {

        String localeStr = getLocale(context);
        localeStr = stringToHex(localeStr);
        a_2.a(TAG, "registerUUIDLanguage - " + localeStr);

        // Pad a five-digit hex locale
        if (localeStr.length() == 5) {
            localeStr = "00" + localeStr;
            a_2.a(TAG, "registerUUIDLanguage - " + localeStr);
        }

        // With the prefix, "en_US" becomes "0075ab21-4a48-4b42-4841-656E5F5553"; UUID.fromString
        // parses the hex digits regardless of case.
        String customUuidLocale = PREFIX_LANG_UUID + localeStr;

        try {
            UUID uuidLangUSA = UUID.fromString(customUuidLocale);
            a_2.a(TAG, "registerUUIDLanguage - " + uuidLangUSA.toString());
            // A failed parse, a null default adapter or a failed socket creation is caught and
            // gives null. On success the open server socket goes to the caller, which must close
            // it because no reference is kept here.
            BluetoothServerSocket mLocaleServerSocket = BluetoothAdapter.getDefaultAdapter()
                    .listenUsingRfcommWithServiceRecord("LocaleService", uuidLangUSA);
            a_2.a(TAG, "registerUUIDLanguage - create : " + mLocaleServerSocket);
            return mLocaleServerSocket;
        } catch (Exception e) {
            a_2.a(TAG, "registerUUIDLanguage - " + e.toString());
        }

        return null;
    }

    public static boolean isPossibleToNameChangeBudsModel(BluetoothDevice device) {
        // Only the BERRY UUID is checked, with a single read.
        ResultUUID isBudsModelUUID = haveUUIDCheckWithoutPairing(device, PROFILE_BUDS_BERRY);
        a_2.a(TAG, "isBudsModel - " + isBudsModelUUID);
        return isBudsModelUUID == ResultUUID.TRUE;
    }

    /**
     * @brief check the most of buds models
     */
    public static boolean isSamsungBudsDevice(BluetoothDevice device) {
        ArrayList<ParcelUuid> uuids = getUUIDs(device);

        // No UUIDs to judge by, whether none were reported or the read failed, is treated as a
        // buds device.
        if (uuids.isEmpty()) {
            a_2.k(TAG, "isSamsungBudsDevice - did not find any uuids");
            return true;
        }

        // The three buds UUIDs are checked before handsfree, so a device listing both still counts
        // as buds.
        if (uuids.contains(PROFILE_BUDS_BERRY)) {
            a_2.a(TAG, "isSamsungBudsDevice - PROFILE_BUDS_BERRY");
            return true;
        }
        if (uuids.contains(PROFILE_BUDS_STANDARD)) {
            a_2.a(TAG, "isSamsungBudsDevice - PROFILE_BUDS_STANDARD");
            return true;
        }
        if (uuids.contains(PROFILE_BUDS_FRIDAY)) {
            a_2.a(TAG, "isSamsungBudsDevice - PROFILE_BUDS_FRIDAY");
            return true;
        }
        // This is the only false outcome: the handsfree UUID is present and none of the three buds
        // UUIDs are.
        if (uuids.contains(PROFILE_HANDSFREE)) {
            a_2.a(TAG, "isSamsungBudsDevice - PROFILE_HANDSFREE : not BUDS device");
            return false;
        }
        a_2.a(TAG, "isSamsungBudsDevice - even could not find PROFILE_HANDSFREE. so can't judge");

        return true;
    }

    public static boolean isNotEmptyUUID(BluetoothDevice device) {
        // Reads once, with no retry or exception handling, unlike the helpers above; the device
        // must not be null.
        ParcelUuid[] serviceList = device.getUuids();
        return serviceList != null && serviceList.length > 0;
    }
}
