/*
 * Answers questions about a Bluetooth device by looking for fixed service UUIDs in the list that
 * getUuids() reports. It also pulls an id out of one such UUID and opens an RFCOMM listener whose
 * UUID carries the phone's locale in hex. The lookups go through haveUUID, which polls briefly
 * while the list is still empty, or haveUUIDCheckWithoutPairing, which reads it once. Both return
 * the three-state ResultUUID, where NULL means a null device or a thrown exception. The public
 * boolean checks treat anything but TRUE as false, except checkDeviceRegion and
 * isSamsungBudsDevice, which use their own rules. All members are static, and the class holds no
 * mutable state.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.os.ParcelUuid;

import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils;
import com.samsung.android.app.global.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class BluetoothUuidUtil {
    private static final String TAG = "BluetoothUUIDUtil";
    /**
     * The prefix is 32 of the 36 characters of a UUID string, so four hex characters, two bytes,
     * remain after it. It is lower case because ParcelUuid.toString() yields lower case, and
     * contains() compares exactly.
     */
    private static final String PREFIX_DEVICE_ID_UUID = "d908aab5-7a90-4cbe-8641-86a553db";

    /**
     * haveUUID increments its counter before this check, so it reads the list at most 10 times
     * with at most 9 waits in between, about 900 ms in the worst case.
     */
    private static final long UUID_MAX_COUNT = 10;
    private static final long UUID_WAITING_DELAY = 100;
    private static final int UUID_MAX_TRY_FOR_FAKE_BUDS = 30;

    private static final ParcelUuid CHINA_UUID = ParcelUuid.fromString("1E4D4A34-70A0-0708-6AAC-2343A45596ED");
    private static final ParcelUuid CHINA_REVERSE_UUID = ParcelUuid.fromString("ED9655A4-4323-AC6A-0807-A070344A4d1E");
    private static final ParcelUuid AUTO_CONNECTION_MODE_UUID = ParcelUuid.fromString("eed6d5cc-c3b2-4d7b-8c6b-7acbf7965bb6");
    private static final ParcelUuid SAK_INSECURE = ParcelUuid.fromString("0bb62597-f040-42ef-82e4-0314fdfb7478");
    private static final ParcelUuid SAK_SECURE = ParcelUuid.fromString("0aa62597-f040-42ef-82e4-0314fdfb7478");
    private static final ParcelUuid DATA_LAYER = ParcelUuid.fromString("5e8945b0-9525-11e3-a5e2-0800200c9a66");
    private static final ParcelUuid PROFILE_HANDSFREE = ParcelUuid.fromString("0000111e-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid PROFILE_LE_AUDIO = ParcelUuid.fromString("0000184e-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid PROFILE_BUDS_STANDARD = ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid PROFILE_BUDS_BERRY = ParcelUuid.fromString("2e73a4ad-332d-41fc-90e2-16bef06523f2");
    private static final ParcelUuid PROFILE_BUDS_FRIDAY = ParcelUuid.fromString("00001102-0000-1000-8000-00805f9b34fd");
    /**
     * Prefix of the UUID under which the language service is registered.
     */
    private static final String PREFIX_LANG_UUID = "0075ab21-4a48-4b42-4841-";

    /**
     * Returns true only when the watch and phone editions differ. For example, a watch reporting
     * CHINA_UUID on a phone that is not a China edition gives true ^ false = true, while both
     * being China gives false. A NULL lookup also gives false.
     */
    public static boolean checkDeviceRegion(Context context, BluetoothDevice device) {
        ResultUUID result = isLEChinaModel(device);
        boolean isEnable = false;
        boolean isWatchChinaModel = false;

        if (result != ResultUUID.NULL) {
            isWatchChinaModel = result == ResultUUID.TRUE;
            boolean isMobileChinaModel = GoogleRequirementUtils.isChinaEdition(context);
            AppLogger.d(TAG, "checkDeviceRegion, isWatchChinaModel [" + isWatchChinaModel + "], isPhoneChinaEdition [" + isMobileChinaModel + "]");
            isEnable = isWatchChinaModel ^ isMobileChinaModel;
        } else {
            AppLogger.e(TAG, "checkDeviceRegion, isLEChinaModelUUID is null!!");
        }
        return isEnable;
    }

    /**
     * Needs SAK_SECURE to be definitely absent (FALSE, not NULL) and DATA_LAYER definitely
     * present. Each haveUUID call may block the calling thread for up to about 900 ms while the
     * list is empty.
     */
    public static boolean isAutoConnectionMode(BluetoothDevice device) {
        if (haveUUID(device, SAK_SECURE) == ResultUUID.FALSE) {
            if (haveUUID(device, DATA_LAYER) == ResultUUID.TRUE) {
                AppLogger.w(TAG, "isAutoConnectionMode - true");
                return true;
            }

            AppLogger.w(TAG, "isAutoConnectionMode - false. but SAK is not exist");
        }
        return false;
    }

    /**
     * One read with no retries, so an empty list (FALSE) and a failed read (NULL) both give false.
     * isPossibleToNameChangeBudsModel and isHandsFreeModel follow the same pattern.
     */
    public static boolean isLeAudioModel(BluetoothDevice device) {
        ResultUUID result = haveUUIDCheckWithoutPairing(device, PROFILE_LE_AUDIO);
        AppLogger.d(TAG, "isLeAudioModel - " + result);
        return result == ResultUUID.TRUE;
    }

    public static boolean isPossibleToNameChangeBudsModel(BluetoothDevice device) {
        ResultUUID result = haveUUIDCheckWithoutPairing(device, PROFILE_BUDS_BERRY);
        AppLogger.d(TAG, "isBudsModel - " + result);
        return result == ResultUUID.TRUE;
    }

    /**
     * The order of checks matters. A device listing both a Buds UUID and PROFILE_HANDSFREE counts
     * as Buds. Only a list that holds PROFILE_HANDSFREE and none of the three Buds UUIDs gives
     * false, and an empty or unreadable list gives true.
     */
    public static boolean isSamsungBudsDevice(BluetoothDevice device) {
        ArrayList<ParcelUuid> parcelUuids = getUUIDs(device);
        if (parcelUuids.isEmpty()) {
            AppLogger.w(TAG, "isSamsungBudsDevice - did not find any uuids");
            return true; // can't judge it! try anyway!
        } else if (parcelUuids.contains(PROFILE_BUDS_BERRY)) {
            AppLogger.i(TAG, "isSamsungBudsDevice - PROFILE_BUDS_BERRY");
            return true;
        } else if (parcelUuids.contains(PROFILE_BUDS_STANDARD)) {
            AppLogger.i(TAG, "isSamsungBudsDevice - PROFILE_BUDS_STANDARD");
            return true;
        } else if (parcelUuids.contains(PROFILE_BUDS_FRIDAY)) {
            AppLogger.i(TAG, "isSamsungBudsDevice - PROFILE_BUDS_FRIDAY");
            return true;
        } else if (parcelUuids.contains(PROFILE_HANDSFREE)) {
            AppLogger.i(TAG, "isSamsungBudsDevice - PROFILE_HANDSFREE : not BUDS device");
            return false;
        } else {
            AppLogger.i(TAG, "isSamsungBudsDevice - even could not find PROFILE_HANDSFREE. so can't judge");
            return true;
        }
    }

    public static boolean isHandsFreeModel(BluetoothDevice device) {
        ResultUUID result = haveUUIDCheckWithoutPairing(device, PROFILE_HANDSFREE);
        AppLogger.d(TAG, "isHandsFreeModel - " + result);
        return result == ResultUUID.TRUE;
    }

    /**
     * The reverse UUID is tried only when the first lookup returned FALSE on a non-Samsung
     * platform. A NULL result is passed through unchanged.
     */
    public static ResultUUID isLEChinaModel(BluetoothDevice device) {
        ResultUUID result = haveUUID(device, CHINA_UUID);

        if (result == ResultUUID.FALSE && !PlatformUtils.isSamsungDevice()) {
            AppLogger.i(TAG, "check it one more time in reverse.");
            result = haveUUID(device, CHINA_REVERSE_UUID);
        }
        AppLogger.d(TAG, "isLEChinaModel - " + result);
        return result;
    }

    /**
     * Reads the list once and does not wait, unlike haveUUID.
     */
    public static boolean isNotEmptyUUID(BluetoothDevice device) {
        final ParcelUuid[] deviceUuids = device.getUuids();

        return deviceUuids != null && deviceUuids.length > 0;
    }


    /**
     * Getting device id from uuid.
     * (the device id follows "d908aab5-7a90-4cbe-8641-86a553db" in one of the device's UUIDs)
     *
     * @param device BluetoothDevice
     * @return device id
     */
    public static byte[] getDeviceIdFromUUID(BluetoothDevice device) {
        try {
            // Takes the first UUID whose string contains the prefix and parses the remaining
            // characters as hex. For example, a suffix of "1a2b" gives {0x1A, 0x2B}. The method
            // returns null when no UUID matches, the list is null or empty, or parsing throws.
            ParcelUuid[] uuids = device.getUuids();

            if (uuids != null && uuids.length >= 1) {
                for (ParcelUuid uuid : uuids) {
                    if (uuid != null) {
                        final String uuid_string = uuid.toString();
                        if (uuid_string.contains(PREFIX_DEVICE_ID_UUID)) {
                            String deviceId = uuid_string.replace(PREFIX_DEVICE_ID_UUID, "");
                            AppLogger.d(TAG, "getDeviceIdFromUUID", deviceId);
                            return hexStringToByteArray(deviceId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each pair of characters becomes one byte, with the first digit shifted into the high nibble:
     * "1a" gives (1 << 4) + 10 = 0x1A. The input must have even length, because an odd length
     * makes the last pair read past the end and throw.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Uses only the first configured locale and joins language and country with an underscore, for
     * example "en_US". A locale with no country yields "en_".
     */
    private static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Writes each char as upper-case hex with at least two digits, so "en_US" becomes
     * "656E5F5553", ten digits for five characters.
     */
    private static String stringToHex(String string) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            buf.append(String.format("%02X", (int) string.charAt(i)));
        }
        return buf.toString();
    }

    private static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        char[] hexData = hex.toCharArray();
        for (int i = 0; i < hexData.length - 1; i += 2) {
            int firstValue = Character.digit(hexData[i], 16);
            int lastValue = Character.digit(hexData[i + 1], 16);
            int decimal = firstValue * 16 + lastValue;
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    /**
     * Always returns a new list and never null. The list is empty when getUuids() returns null or
     * throws, which isSamsungBudsDevice reads as "can't judge".
     */
    private static ArrayList<ParcelUuid> getUUIDs(BluetoothDevice device) {
        ArrayList<ParcelUuid> parcelUuids = new ArrayList<>();

        try {
            ParcelUuid[] uuids = device.getUuids();

            if (uuids != null) {
                AppLogger.i(TAG, "getUUIDs", "uuids.length : " + uuids.length);
                if (PlatformUtils.isEngBuild()) {
                    for (ParcelUuid uuid : uuids) {
                        AppLogger.d(TAG, "getUUIDs", uuid + "");
                    }
                }

                parcelUuids.addAll(Arrays.asList(uuids));
            } else {
                AppLogger.w(TAG, "getUUIDs", "can't find uuid!");
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
        }

        return parcelUuids;
    }

    /**
     * Right after pairing the UUID list can still be empty, so the loop re-reads it until it is
     * non-empty or the retry limit is hit. Running out of retries yields FALSE, not NULL.
     */
    private static ResultUUID haveUUID(BluetoothDevice paramBluetoothDevice, ParcelUuid paramParcelUuid) {
        if (paramBluetoothDevice == null) {
            return ResultUUID.NULL;
        }

        try {
            ParcelUuid[] arrayOfParcelUuid = paramBluetoothDevice.getUuids();
            int index = 0;

            while (arrayOfParcelUuid == null || arrayOfParcelUuid.length < 1) {
                index++;
                if (index >= UUID_MAX_COUNT) {
                    break;
                }

                try {
                    // An interrupted sleep is only logged, and the polling continues.
                    Thread.sleep(UUID_WAITING_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AppLogger.i(TAG, "haveUUID() - try again...");
                arrayOfParcelUuid = paramBluetoothDevice.getUuids();
            }

            if (arrayOfParcelUuid != null) {
                for (ParcelUuid parcelUuids : arrayOfParcelUuid) {
                    // paramParcelUuid is the receiver of equals(), so null entries in the device's
                    // list are skipped harmlessly.
                    if (paramParcelUuid.equals(parcelUuids)) {
                        return ResultUUID.TRUE;
                    }
                }
            }

            return ResultUUID.FALSE;
        } catch (Exception e) {
            AppLogger.i(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
        }

        return ResultUUID.NULL;
    }

    /**
     * Reads the list only once, for callers that must not block. A null list counts as FALSE.
     */
    private static ResultUUID haveUUIDCheckWithoutPairing(BluetoothDevice paramBluetoothDevice, ParcelUuid paramParcelUuid) {
        if (paramBluetoothDevice == null) {
            return ResultUUID.NULL;
        }

        try {
            ParcelUuid[] parcelUuids = paramBluetoothDevice.getUuids();

            if (parcelUuids != null) {
                for (ParcelUuid parcelUuid : parcelUuids) {
                    if (paramParcelUuid.equals(parcelUuid)) {
                        return ResultUUID.TRUE;
                    }
                }
            }

            return ResultUUID.FALSE;
        } catch (Exception e) {
            AppLogger.i(TAG, "haveUUID() - Exception occurred");
            e.printStackTrace();
        }

        return ResultUUID.NULL;
    }

    /**
     * Register service for updating language to Buds.
     *
     * @return bluetooth socket.
     */
    public static BluetoothServerSocket registerUUIDLanguage(Context context) {
        // The hex of "en_US" gives the 10-digit last group "656E5F5553" after the prefix.
        String locale = stringToHex(getLocale(context));
        AppLogger.d(TAG, "registerUUIDLanguage - " + locale);

        if(locale.length() == 5) {
            locale = "00" + locale;
            AppLogger.i(TAG, "registerUUIDLanguage - " + locale);
        }

        locale = (PREFIX_LANG_UUID + locale);

        BluetoothServerSocket socket;
        try {
            // A malformed UUID string, a missing adapter or a failed listen all land in the catch
            // block and yield null. A non-null socket is owned by the caller, who must accept on
            // it and close it.
            UUID uuid = UUID.fromString(locale);
            AppLogger.d(TAG, "registerUUIDLanguage - " + uuid.toString());
            socket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("LocaleService", uuid);
            AppLogger.d(TAG, "registerUUIDLanguage - create : " + socket);
        } catch (Exception e) {
            socket = null;
            AppLogger.d(TAG, "registerUUIDLanguage - " + e.toString());
        }
        return socket;
    }
}
