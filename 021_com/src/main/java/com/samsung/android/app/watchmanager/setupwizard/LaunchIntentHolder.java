/*
 * Reads a launch Intent once and keeps what it finds as process-wide static state, for the
 * setup-wizard code to read later. init fills entryValueHolder with every EntryValue key, using ""
 * or -1 when an extra is missing. It also fills entryFlagHolder with booleans worked out from
 * extras, the scheme and the action. Callers then query with getFlag and getValue, may drop single
 * values with clearValueAfterUsed, and wipe everything with clear. Because both maps are static,
 * the INSTANCE accessors and the static methods all share the same two maps.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This object stores the intent's values as [value]s and the boolean flags for quick and
 * accurate identification of launching situations
 */
public final class LaunchIntentHolder {
    private static final String TAG = "LaunchIntentHolder";
    public static final LaunchIntentHolder INSTANCE = new LaunchIntentHolder();
    /**
     * Shared by every caller in the process. A later init call overwrites each key it writes, but
     * keys it does not write keep their old entries.
     */
    private static HashMap<EntryFlag, Boolean> entryFlagHolder = new HashMap<>();
    private static HashMap<EntryValue, Object> entryValueHolder = new HashMap<>();

    private LaunchIntentHolder() {
    }

    /**
     * Returns the live map, not a copy, so changes made through it are seen by getFlag and
     * toStringList.
     */
    public final HashMap<EntryFlag, Boolean> getEntryFlagHolder() {
        return entryFlagHolder;
    }

    /**
     * Replaces the map used by all static methods. Passing null makes later static calls throw
     * NullPointerException.
     */
    public final void setEntryFlagHolder(HashMap<EntryFlag, Boolean> entryFlagHolder) {
        LaunchIntentHolder.entryFlagHolder = entryFlagHolder;
    }

    public final HashMap<EntryValue, Object> getEntryValueHolder() {
        return entryValueHolder;
    }

    public final void setEntryValueHolder(HashMap<EntryValue, Object> entryValueHolder) {
        LaunchIntentHolder.entryValueHolder = entryValueHolder;
    }

    public final String getTAG() {
        return TAG;
    }

    /**
     * clear all holding data inside this singleton object
     */
    public static final void clear() {
        // After this, getValue returns null and getFlag returns false for every key until init
        // runs again.
        entryValueHolder.clear();
        entryFlagHolder.clear();
    }

    /**
     * executed when a saved value is used
     *
     * @param key is the target value key which is no long needed.
     */
    public static final void clearValueAfterUsed(EntryValue key) {
        if (key == null) {
            return;
        }


        // Once removed, getValue returns null for this key instead of the "" default that init
        // stored.
        entryValueHolder.remove(key);
    }

    public static final boolean getFlag(EntryFlag key) {
        Boolean flag = entryFlagHolder.get(key);
        // A missing key counts as false. This covers SHOW_GW_PERMISSON, which init never writes,
        // and every key before init has run.
        return flag != null ? flag : false;
    }

    /**
     * get a value out of entryValueHolder corresponding to the key
     *
     * @param <T> the expected type of the stored value; the result has to be checked for null
     *            before using it.
     * @return always return null if this object does not contain the key.
     */
    @SuppressWarnings("unchecked")
    public static final <T> T getValue(EntryValue key) {
        // The cast is unchecked here, so a type mismatch shows up as ClassCastException at the
        // caller's assignment. For example, SMART_SWITCH_TYPE holds an Integer, and reading it
        // into a String fails there.
        Object value = entryValueHolder.get(key);
        return value != null ? (T) value : null;
    }

    /**
     * needed to retrieve intent of given activity
     *
     * @param intent is initialized with the intent supplied by the activity needing the information
     *               held in this object. Will do nothing if intent is null.
     */
    public static final void init(Intent intent) {
        if (intent == null) {
            return;
        }

        // the first address key present in the intent decides the address
        CharSequence address = "";
        // The keys are tried in array order. With bt_addr="AA" and call_plugin_address="BB", the
        // address is "AA"; "device_address" would win over both.
        String[] addressKeys = BT_ADDRESS_KEYS;
        int nKeys = addressKeys.length;

        for (int i = 0; i < nKeys; ++i) {
            String addressKey = addressKeys[i];
            if (intent.hasExtra(addressKey)) {
                String s = intent.getStringExtra(addressKey);
                // hasExtra can be true while getStringExtra is null, for example when the extra is
                // not a String. The address then stays "", and the break still stops later keys
                // from being tried.
                address = s != null ? s : "";
                break;
            }
        }

        // Missing string extras are stored as "", so after init these keys read as empty strings
        // rather than null.
        entryValueHolder.put(EntryValue.PREV_DEVICE_BT_ADDRESS, intent
                .getStringExtra("prev_deviceid") != null ? intent
                .getStringExtra("prev_deviceid") : "");

        entryValueHolder.put(
                EntryValue.CONNECTED_DEVICE_BT_ADDRESS,
                intent.getStringExtra("connected_wearable_id") != null
                        ? intent.getStringExtra("connected_wearable_id")
                        : "");


        entryValueHolder.put(
                EntryValue.MODEL_NAME,
                intent.getStringExtra("MODEL_NAME") !=
                        null ? intent
                        .getStringExtra("MODEL_NAME") : "");


        entryValueHolder.put(
                EntryValue.REQUESTED_PACKAGE_NAME,
                intent.getStringExtra("request_app_package_name") != null
                        ? intent.getStringExtra("request_app_package_name")
                        : "");

        // Holds the address picked by the loop above; it is also used when FROM_NFC is worked out
        // below.
        entryValueHolder.put(EntryValue.DEVICE_ADDRESS, address);


        entryValueHolder.put(
                EntryValue.DEVICE_ADDRESS_FROM_STUB,
                intent.getStringExtra("BT_ADD_FROM_STUB") != null
                        ? intent.getStringExtra("BT_ADD_FROM_STUB")
                        : "");


        entryValueHolder.put(
                EntryValue.CALLER_PACKAGE_FROM_STUB,
                intent.getStringExtra("CALLER_PACKAGE") != null
                        ? intent.getStringExtra("CALLER_PACKAGE")
                        : "");


        entryValueHolder.put(
                EntryValue.PACKAGE_NAME_FROM_GALAXY_STORE,
                intent.getStringExtra("packageName") != null
                        ? intent.getStringExtra("packageName")
                        : "");


        // An int extra, stored boxed; -1 means the extra was absent. EXTRA_FROM_SMART_SWITCH below
        // reads the same extra.
        entryValueHolder.put(EntryValue.SMART_SWITCH_TYPE, intent.getIntExtra("fromSmartSwitchType", -1));

        entryValueHolder.put(
                EntryValue.CLASS_NAME,
                intent.getStringExtra("classname") !=
                        null ? intent
                        .getStringExtra("classname") : "");

        entryValueHolder.put(EntryValue.LAUNCH_MODE, intent.getIntExtra("launch_mode", -1));

        entryValueHolder.put(
                EntryValue.TARGET_PLUGIN_PAGE,
                intent.getStringExtra("target_plugin_page") != null
                        ? intent.getStringExtra("target_plugin_page")
                        : "");

        // An absent extra becomes a zero-length array, so readers of MANUFACTURER_DATA_FROM_STUB
        // get an array rather than null.
        byte[] manufacturerData = intent.getByteArrayExtra("DATA");
        if (manufacturerData == null) {
            manufacturerData = "".getBytes(StandardCharsets.UTF_8);
        }

        entryValueHolder.put(EntryValue.MANUFACTURER_DATA_FROM_STUB, manufacturerData);
        entryValueHolder.put(EntryValue.EXTRA_FROM_SMART_SWITCH, intent.getIntExtra
                ("fromSmartSwitchType", -1));

        entryValueHolder.put(
                EntryValue.UNPAIR_REQUEST_DEVICE_ADDRESS,
                intent.getStringExtra("unpair_device_address") != null
                        ? intent.getStringExtra("unpair_device_address")
                        : "");

        // Holds the whole data URI string of the intent, or "" when the intent has no data.
        String dataString = intent.getDataString();
        if (dataString == null) {
            dataString = "";
        }

        entryValueHolder.put(EntryValue.ESIM_QR_SCANNER_DATA, dataString);
        entryValueHolder.put(
                EntryValue.LAUNCH_GW_FRAGMENT,
                intent.getStringExtra("launchGWFragment") != null
                        ? intent.getStringExtra("launchGWFragment")
                        : "");

        // A null scheme gives false, because equals is called on the literal.
        entryFlagHolder.put(EntryFlag.FROM_QR_SCANNER, "galaxywearablefromqr".equals(intent.getScheme()));

        // This entry must be stored before FROM_NFC below, which unboxes it. If that line ran
        // first, get would return null and unboxing would throw NullPointerException.
        entryFlagHolder.put(EntryFlag.FROM_PLUGIN, intent.getBooleanExtra("isFromPlugin", false));

        // Set by the mere presence of the key, even when its value is null or empty.
        entryFlagHolder.put(EntryFlag.FROM_DISCONNECTION_NOTIFICATION, intent
                .hasExtra("connected_wearable_id"));
        entryFlagHolder.put(EntryFlag.FROM_SHORTCUT, intent.getBooleanExtra
                ("isFromShortcutMenu", false));
        // Both extras must be present; MODEL_NAME alone gives false.
        entryFlagHolder.put(EntryFlag.FROM_WM_STUB, intent.hasExtra
                ("MODEL_NAME") && intent.hasExtra
                ("BT_ADD_FROM_STUB"));

        // an address without the plugin flag is treated as an NFC pairing request
        entryFlagHolder.put(EntryFlag.FROM_NFC, intent.hasExtra("isFromNFC")
                || (address.length() > 0 && !entryFlagHolder.get(EntryFlag.FROM_PLUGIN)));
        // Depends only on whether the key is present. For example, a "packageName" extra holding
        // null still sets the flag, while PACKAGE_NAME_FROM_GALAXY_STORE is stored as "".
        entryFlagHolder.put(EntryFlag.FROM_GALAXY_STORE, intent.hasExtra
                ("packageName"));
        entryFlagHolder.put(EntryFlag.FROM_EXTERNAL_APP, intent.getBooleanExtra
                ("isFromExternalApplication", false));

        entryFlagHolder.put(EntryFlag.FOR_SWITCHING, intent.getBooleanExtra("switching", false));
        entryFlagHolder.put(EntryFlag.FOR_UPDATE_REQUEST, intent.getBooleanExtra
                ("isFromUpdateNotification", false));

        // Read as a String and parsed. "TRUE" or "true" gives true, and any other text gives
        // false. A boolean extra under this key reads as null, which also gives false.
        String autoSwitch = intent.getStringExtra("is_auto_switch");
        entryFlagHolder.put(EntryFlag.FOR_AUTO_SWITCH, autoSwitch != null ? Boolean.parseBoolean(autoSwitch) : false);

        // Compares the intent action; a null action gives false.
        entryFlagHolder.put(
                EntryFlag.SHOW_PRELOAD_PERMISSION,
                "com.samsung.android.spv.ACTION_VIEW_DETAIL".equals(intent
                        .getAction()));
        entryFlagHolder.put(EntryFlag.SHOW_DEVICE_LIST, intent.getBooleanExtra
                ("isDeviceList", false));
        entryFlagHolder.put(EntryFlag.SHOW_MANAGE_DEVICE, intent.getBooleanExtra
                ("isManageDevice", false));
        entryFlagHolder.put(EntryFlag.SHOW_UPDATE_SETTING, intent.getBooleanExtra
                ("isUpdateSetting", false));
    }


    /**
     * lists the set flags and the non-empty values as "KEY : value" lines
     */
    public static final ArrayList<String> toStringList() {
        // Entries come out in HashMap iteration order, not in enum declaration order.
        ArrayList<String> list = new ArrayList<>();

        for (Map.Entry<EntryFlag, Boolean> entry : entryFlagHolder.entrySet()) {
            // Flags that are false are left out, so only flags set to true are listed.
            if (entry.getValue()) {
                list.add(entry.getKey() + " : true");
            }
        }

        for (Map.Entry<EntryValue, Object> entry : entryValueHolder.entrySet()) {
            Object value = entry.getValue();
            // Only empty Strings are skipped. Non-String values are always listed, such as
            // LAUNCH_MODE as "LAUNCH_MODE : -1". The byte array prints with Java's default array
            // toString, not its contents.
            if (value instanceof String && ((CharSequence) value).length() <= 0) {
                continue;
            }

            list.add(new StringBuilder().append(entry.getKey()).append(" : ").append(value).toString());
        }
        return list;
    }

    /**
     * device address values can be stored inside one of these keys of the intent from various
     * entry points
     */
    private static final String[] BT_ADDRESS_KEYS = new String[]{
            "device_address"
            , "bt_addr", "call_plugin_address"};
}
