/*
 * Runs timed Bluetooth scans in one of several scanner modes and turns raw device sightings into
 * filtered WearableDevice reports for a DiscoveryCallback. A start call checks the adapter, resets
 * per-scan state, subscribes this object to the default EventBus and arms a main-looper stop timer
 * whose length depends on the mode. The scanner's DeviceFound and DiscoveryFinished events then
 * come back here. onDeviceFound drops nameless and repeated addresses and routes each sighting by
 * mode, either reporting every match or stopping the scan at the first match. stopDiscovery undoes
 * the subscription, timers, scanner and bond receiver, and terminate also detaches the callback.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.manager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DiscoveryCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.define.DeviceMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.ScannerMode;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.connectionmanager.event.DeviceFound;
import com.samsung.android.app.twatchmanager.connectionmanager.event.DiscoveryFinished;
import com.samsung.android.app.twatchmanager.connectionmanager.scanner.BluetoothAdapterScanner;
import com.samsung.android.app.twatchmanager.connectionmanager.scanner.BluetoothLEScanner;
import com.samsung.android.app.twatchmanager.connectionmanager.scanner.Scanner;
import com.samsung.android.app.twatchmanager.connectionmanager.util.DeviceUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.util.ManufacturerUtil;
import com.samsung.android.app.twatchmanager.connectionmanager.util.WatchMFFormat;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryManager {
    /**
     * All timeouts below are milliseconds passed to Handler.postDelayed; createTimeout picks one
     * per scanner mode, and SCAN_FAIL_TIMEOUT is the delay before the single retry of a failed
     * adapter scan.
     */
    private static final int AC_DEVICE_SCAN = 5000;
    private static final int BACKGROUND_FIND_DEVICE_TIMEOUT = 50000;
    private static final int EASY_PAIRING_TIMEOUT = 2000;
    private static final int FIND_SPECIFIC_DEVICE_TIMEOUT = 5000;
    private static final int LIST_SCAN_TIMEOUT = 30000;
    private static final int MODE_CHANGE_TIMEOUT = 50000;
    private static final int SCAN_FAIL_TIMEOUT = 5000;
    private static final String TAG = "DiscoveryManager";
    /**
     * Minimum signal strength, in dBm, for an easy-pairing match; rings skip this check.
     */
    private static final int THRESHOLD_LE_RSSI = -70;
    private final BluetoothAdapter mBluetoothAdapter;
    private final Context mContext;
    private DiscoveryCallback mDiscoveryCallback;
    private ScannerMode mDiscoveryMode;
    private final Handler mHandler;
    private Scanner mScanner;
    private final StartScanTask mStartScanTask;
    private final StopScanTask mStopScanTask;
    /**
     * Set by registerReceiver even when registration threw, so unregisterReceiver will still try
     * and absorb the failure in its catch.
     */
    private boolean isRegisteredBroadCastReceiver;
    /**
     * True once a failed adapter scan has scheduled its retry; it blocks a second retry until
     * stopDiscovery clears it.
     */
    private boolean isBluetoothRecovery;
    /**
     * Addresses already handled in the current scan, cleared on every start and stop, so each
     * address is normally evaluated once per scan.
     */
    private final HashSet<String> mScannedDeviceList;
    /**
     * Target filters for the single-device modes; an empty address or name never matches in
     * isTargetDevice.
     */
    private String findingDeviceAddress;
    private String findingDeviceName;
    private DeviceCategory findingCategory;
    private DeviceMode findingMode;
    private final BroadcastReceiver mBluetoothStateReceiver;
    /**
     * Set on the first single-device match so later events in the same scan return early; reset by
     * initForDiscovery.
     */
    private boolean isAlreadyFoundForOneDevice;

    /**
     * Category filter used only by the easy-pairing path through isMatchedCategoryDevice; ALL
     * means any device that supports easy pairing.
     */
    public enum DeviceCategory {
        ALL,
        WATCH,
        BUDS,
        BAND,
        RING
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor that StopScanTask uses to read the current callback, which terminate may
     * have set to null.
     */
    public static DiscoveryCallback getDiscoveryCallback(DiscoveryManager self) {
        return self.mDiscoveryCallback;
    }

    public DiscoveryManager(Context context, ScannerMode scannerMode, DiscoveryCallback discoveryCallback) {
        this.isRegisteredBroadCastReceiver = false;
        this.isBluetoothRecovery = false;
        this.mScannedDeviceList = new HashSet<>();
        this.findingDeviceAddress = "";
        this.findingDeviceName = "";
        this.findingCategory = DeviceCategory.ALL;
        this.findingMode = DeviceMode.SETUP_MODE;
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Listens for bond state changes only while a failed adapter scan waits for its retry,
        // letting a bond reset restart the scan early.
        this.mBluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int bondState;
                if (intent != null && BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                    AppLogger.d(DiscoveryManager.getTag(), "onReceive : ACTION_BOND_STATE_CHANGED - " + bondState);
                    // On BOND_NONE the pending retry and stop timeout are dropped and a fresh scan
                    // starts at once instead of waiting out the 5000 ms delay.
                    if (bondState == BluetoothDevice.BOND_NONE) {
                        AppLogger.i(DiscoveryManager.getTag(), "onReceive : BluetoothDevice.BOND_NONE");
                        DiscoveryManager.this.unregisterReceiver();
                        DiscoveryManager.this.removeTimeout();
                        DiscoveryManager.this.startDiscovery();
                    }
                }
            }
        };
        AppLogger.d(TAG, "DiscoveryManager : mode is " + scannerMode.name());
        boolean alreadyFound = false;
        this.isAlreadyFoundForOneDevice = alreadyFound;
        this.mContext = context;
        this.mDiscoveryCallback = discoveryCallback;
        // Timers run on the main looper, so StopScanTask and StartScanTask execute on the main
        // thread whatever thread armed them.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mStopScanTask = new StopScanTask();
        this.mStartScanTask = new StartScanTask();
        // Picks the scanner for the initial mode; changing the mode later goes through the same
        // method, which replaces the scanner.
        setDiscoveryMode(scannerMode);
    }

    private Scanner getBLEScanner() {
        return new BluetoothLEScanner();
    }

    /**
     * Fires when the scan timeout expires: stops scanning, then reports onDiscoveryFinished if a
     * callback is still attached.
     */
    public class StopScanTask implements Runnable {
        public StopScanTask() {
        }

        @Override
        public void run() {
            DiscoveryManager.this.stopDiscovery();
            if (DiscoveryManager.getDiscoveryCallback(DiscoveryManager.this) != null) {
                DiscoveryManager.getDiscoveryCallback(DiscoveryManager.this).onDiscoveryFinished();
            }
        }
    }

    /**
     * Retry of a failed adapter scan, posted SCAN_FAIL_TIMEOUT ms later; it uses the mode's
     * default timeout, not the caller's original one.
     */
    public class StartScanTask implements Runnable {
        public StartScanTask() {
        }

        @Override
        public void run() {
            DiscoveryManager.this.startDiscovery();
        }
    }

    /**
     * Resets per-scan state, subscribes to the bus and arms the stop timer; the timer is posted
     * even if the scanner then fails to start.
     */
    private void initForDiscovery(long timeout) {
        this.isAlreadyFoundForOneDevice = false;
        this.mScannedDeviceList.clear();
        try {
            EventBus eventBus = EventBus.getDefault();
            boolean isBusRegistered = false;
            // registers on the event bus only if this instance is not subscribed yet
            synchronized (eventBus) {
                if (eventBus.isRegistered(this)) {
                    isBusRegistered = true;
                }
            }
            if (!isBusRegistered) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "startDiscovery : event bus is already registered");
        }
        this.mHandler.postDelayed(this.mStopScanTask, timeout);
    }

    /**
     * Chooses one WearableDevice predicate from findingCategory, e.g. BUDS accepts only when
     * isEarBudType is true.
     */
    private boolean isMatchedCategoryDevice(WearableDevice device) {
        DeviceCategory deviceCategory = this.findingCategory;
        if (deviceCategory == DeviceCategory.WATCH) {
            return device.isWatchType();
        }
        if (deviceCategory == DeviceCategory.RING) {
            return device.isRingType();
        }
        if (deviceCategory == DeviceCategory.BAND) {
            return device.isBandDevice();
        }
        if (deviceCategory == DeviceCategory.BUDS) {
            return device.isEarBudType();
        }
        if (deviceCategory == DeviceCategory.ALL) {
            return device.isSupportEasyPairing();
        }
        return false;
    }

    /**
     * Matches on address first and falls back to name. After findSpecificModeDeviceWithAddress the
     * name is "", so only an equal non-empty address matches; after findCategoryDevice both are ""
     * and nothing matches.
     */
    private boolean isTargetDevice(String address, String name) {
        if (TextUtils.isEmpty(address) || !address.equals(this.findingDeviceAddress)) {
            return !TextUtils.isEmpty(name) && name.equals(this.findingDeviceName);
        }
        return true;
    }

    /**
     * The old scanner is terminated before replacement so two scanners never run at once. The
     * listed modes use the BLE scanner, and every other mode uses BluetoothAdapterScanner.
     */
    private void setScanner() {
        Scanner scanner = this.mScanner;
        if (scanner != null) {
            scanner.terminate();
        }
        switch (this.mDiscoveryMode) {
            case EASY_PAIRING:
            case FIND_DEVICE:
            case BACKGROUND_FIND_DEVICE:
            case DEVICE_LIST_BLE_AC:
            case DEVICE_LIST_DEVICE_ID:
            case MODE_CHANGE:
                this.mScanner = getBLEScanner();
                return;
            default:
                this.mScanner = new BluetoothAdapterScanner(this.mContext);
                return;
        }
    }

    public void setDiscoveryMode(ScannerMode mode) {
        AppLogger.d(TAG, "setDiscoveryMode : " + mode);
        this.mDiscoveryMode = mode;
        setScanner();
    }

    /**
     * Example: FIND_DEVICE gives 5000 ms and MODE_CHANGE 50000 ms; DEVICE_LIST_DEVICE_ID and any
     * mode not listed fall to the 30000 ms default.
     */
    public long createTimeout() {
        String str = TAG;
        AppLogger.i(str, "createTimeout");
        switch (this.mDiscoveryMode) {
            case EASY_PAIRING:
                return EASY_PAIRING_TIMEOUT;
            case FIND_DEVICE:
                return FIND_SPECIFIC_DEVICE_TIMEOUT;
            case BACKGROUND_FIND_DEVICE:
                return BACKGROUND_FIND_DEVICE_TIMEOUT;
            case DEVICE_LIST_BLE_AC:
                return AC_DEVICE_SCAN;
            case MODE_CHANGE:
                return MODE_CHANGE_TIMEOUT;
            default:
                AppLogger.i(str, "createTimeout", "set to default");
                return LIST_SCAN_TIMEOUT;
        }
    }

    public boolean startDiscovery() {
        return startDiscovery(createTimeout());
    }

    /**
     * Synchronized with stopDiscovery so a start and a stop cannot interleave. Returns true when
     * the scan started or a retry was scheduled, false when Bluetooth is off or the failure cannot
     * be retried.
     */
    public synchronized boolean startDiscovery(long timeout) {
        if (!this.mBluetoothAdapter.isEnabled()) {
            AppLogger.e(TAG, "startDiscovery : Bluetooth is turned off. FAIL");
            return false;
        }
        String str = TAG;
        AppLogger.i(str, "startDiscovery : do it!!");
        initForDiscovery(timeout);
        if (this.mScanner.startDiscovery()) {
            return true;
        }
        // Only an adapter scan failure is retried: the bond receiver is armed and a restart is
        // posted 5000 ms later. A BLE scanner failure returns false at once.
        if (this.mScanner instanceof BluetoothAdapterScanner) {
            AppLogger.i(str, "startDiscovery : scan fail. need some time.");
            // Guards against retry loops; a second failure before any stopDiscovery returns false.
            if (this.isBluetoothRecovery) {
                AppLogger.e(str, "startDiscovery : already recovery once");
                return false;
            }
            registerReceiver();
            this.mHandler.postDelayed(this.mStartScanTask, SCAN_FAIL_TIMEOUT);
            this.isBluetoothRecovery = true;
            return true;
        }
        return false;
    }

    public void registerReceiver() {
        AppLogger.i(TAG, "registerReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        try {
            if (this.mContext != null) {
                // Registered with a null permission and a null handler, so onReceive runs on the
                // main thread; RECEIVER_EXPORTED lets the system bond broadcast reach it.
                this.mContext.registerReceiver(this.mBluetoothStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "registerReceiver - " + e.toString());
            e.printStackTrace();
        }
        this.isRegisteredBroadCastReceiver = true;
    }

    public void unregisterReceiver() {
        String str = TAG;
        AppLogger.i(str, "unregisterReceiver");
        // Skips the call when nothing was registered; stopDiscovery relies on this because it
        // calls here on every stop.
        if (this.mContext != null && this.isRegisteredBroadCastReceiver) {
            try {
                this.mContext.unregisterReceiver(this.mBluetoothStateReceiver);
            } catch (Exception e) {
                AppLogger.d(TAG, "unregisterReceiver - " + e.toString());
                e.printStackTrace();
            }
        }
        this.isRegisteredBroadCastReceiver = false;
    }

    /**
     * removeCallbacks drops every pending post of each task, cancelling both the timeout and any
     * scheduled retry.
     */
    public void removeTimeout() {
        String str = TAG;
        AppLogger.i(str, "removeTimeout");
        this.mHandler.removeCallbacks(this.mStopScanTask);
        this.mHandler.removeCallbacks(this.mStartScanTask);
    }

    /**
     * The address must be non-null because it seeds the StringBuilder, and the Long timeout must
     * be non-null because it is unboxed; the name filter is cleared so only the address can match.
     */
    public boolean findSpecificModeDeviceWithAddress(String address, DeviceMode deviceMode, Long timeout) {
        StringBuilder builder = new StringBuilder(address);
        builder.append(deviceMode.toString());
        builder.append(" : ");
        builder.append(timeout);
        AppLogger.i(TAG, "findSpecificModeDeviceWithAddress", builder.toString());
        this.findingDeviceAddress = address;
        this.findingDeviceName = "";
        this.findingMode = deviceMode;
        return startDiscovery(timeout.longValue());
    }

    /**
     * Same as the overload above but the timeout comes from createTimeout for the current mode.
     */
    public boolean findSpecificModeDeviceWithAddress(String address, DeviceMode deviceMode) {
        StringBuilder builder = new StringBuilder(address);
        builder.append(deviceMode.toString());
        AppLogger.i(TAG, "findSpecificModeDeviceWithAddress", builder.toString());
        this.findingDeviceAddress = address;
        this.findingDeviceName = "";
        this.findingMode = deviceMode;
        return startDiscovery();
    }

    /**
     * Sets both filters, so a sighting matching either the address or the name counts as the
     * target.
     */
    public boolean findSpecificModeDeviceWithFeatures(String name, String address, DeviceMode deviceMode) {
        AppLogger.i(TAG, "findSpecificModeDeviceWithFeatures", address + "/" + name + "/" + deviceMode.name());
        this.findingDeviceAddress = address;
        this.findingDeviceName = name;
        this.findingMode = deviceMode;
        return startDiscovery();
    }

    /**
     * Clears the name and address filters and sets the category read by the easy-pairing path; the
     * timeout must be non-null.
     */
    public boolean findCategoryDevice(DeviceCategory deviceCategory, Long timeout) {
        AppLogger.i(TAG, "findCategoryDevice", deviceCategory + " : " + timeout);
        this.findingDeviceName = "";
        this.findingDeviceAddress = "";
        this.findingCategory = deviceCategory;
        return startDiscovery(timeout.longValue());
    }

    /**
     * Full teardown of one scan: recovery flag, timers, address set, bus subscription, scanner and
     * receiver. The callback is not notified here; StopScanTask and onDiscoveryFinished do that
     * themselves.
     */
    public synchronized void stopDiscovery() {
        String str = TAG;
        AppLogger.i(str, "stopDiscovery");
        this.isBluetoothRecovery = false;
        removeTimeout();
        this.mScannedDeviceList.clear();
        EventBus.getDefault().unregister(this);
        if (this.mScanner != null) {
            this.mScanner.terminate();
        }
        unregisterReceiver();
    }

    /**
     * After this the callback is null, so later finish or found paths skip it.
     */
    public void terminate() {
        String str = TAG;
        AppLogger.i(str, "terminate");
        stopDiscovery();
        this.mDiscoveryCallback = null;
    }

    /**
     * The device is added to DeviceManager before the callback runs, so a callback that queries
     * DeviceManager already sees it.
     */
    public void notifyDeviceFound(WearableDevice wearableDevice) {
        AppLogger.d(TAG, "notifyDeviceFound : " + this.mDiscoveryMode.name() + " - " + wearableDevice.name);
        DeviceManager.addDevice(wearableDevice);
        DiscoveryCallback callback = this.mDiscoveryCallback;
        if (callback != null) {
            callback.onDeviceFound(wearableDevice);
        }
    }

    /**
     * BACKGROUND delivery runs this off the main thread when the event is posted from the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceFound(DeviceFound found) {
        // Nameless sightings return before the address is added to the set, so the same address is
        // checked again once it advertises a name.
        if (TextUtils.isEmpty(found.device.getName())) {
            AppLogger.d(TAG, "onDeviceFound : " + found.device.getAddress() + " does not have name!");
        } else if (this.mDiscoveryMode != ScannerMode.MODE_CHANGE && !this.mScannedDeviceList.add(found.device.getAddress())) {
            AppLogger.d(TAG, "onDeviceFound : " + this.mDiscoveryMode.name() + " - ignore " + found.device.getName() + " | " + found.device.getAddress());
        } else {
            AppLogger.d(TAG, "onDeviceFound : " + found.device.getName());
            // Single-target modes stop at the first match via isAlreadyFoundForOneDevice; list
            // modes report every new address until the timeout.
            switch (this.mDiscoveryMode) {
                case EASY_PAIRING:
                    if (!this.isAlreadyFoundForOneDevice) {
                        onDeviceFoundEasyPairing(found);
                        return;
                    }
                    return;
                case FIND_DEVICE:
                case BACKGROUND_FIND_DEVICE:
                case MODE_CHANGE:
                    if (!this.isAlreadyFoundForOneDevice) {
                        onDeviceFoundFindSpecificDevice(found);
                        return;
                    }
                    return;
                case DEVICE_LIST_BLE_AC:
                case DEVICE_LIST_DEVICE_ID:
                    onDeviceFoundForDeviceIdFromBLEScan(found);
                    return;
                case DEVICE_LIST_ALL:
                    onDeviceFoundForDeviceIdFromDiscovery(found);
                    return;
                case DISCOVERY_FOR_ICONX:
                    onDeviceFoundDefault(found);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The device is resolved by address through DeviceManager; a null result goes to
     * onDeviceFoundForDeviceId, which frees the address for later sightings.
     */
    public void onDeviceFoundForDeviceIdFromDiscovery(DeviceFound deviceFound) {
        AppLogger.v(TAG, "onDeviceFoundForDeviceIdFromDiscovery() : " + deviceFound.device.getName() + " | " + deviceFound.device.getType());
        WearableDevice wearableDevice = DeviceManager.getWearableDeviceFromSEPAPI(deviceFound.device.getAddress(), DeviceManager.From.SCAN);
        // On engineering builds a device whose name contains "(TEST)" is reported with a
        // WearableDevice built directly from the Bluetooth device instead of the lookup.
        if (PlatformUtils.isEngBuild() && deviceFound.device.getName().contains("(TEST)")) {
            AppLogger.v(TAG, "onDeviceFoundForDeviceIdFromDiscovery() : This is for Test");
            wearableDevice = new WearableDevice(deviceFound.device, deviceFound.device.getName(), false, new byte[]{0, 0});
        }
        onDeviceFoundForDeviceId(wearableDevice, deviceFound.device, false);
    }

    public void onDeviceFoundDefault(DeviceFound deviceFound) {
        BluetoothDevice btDevice = deviceFound.device;
        // Type 2 is BluetoothDevice.DEVICE_TYPE_LE; an LE-only device is reported only when
        // DeviceUtil recognises its name as a BLE-only model.
        if (btDevice.getType() == 2 && !DeviceUtil.isBLEOnlyDevice(btDevice.getName())) {
            AppLogger.i(TAG, "onDeviceFoundDefault - invalid device");
            return;
        }
        AppLogger.i(TAG, "onDeviceFoundDefault");
        notifyDeviceFound(new WearableDevice(btDevice.getName(), btDevice.getAddress(), btDevice.getBluetoothClass()));
    }

    public void onDeviceFoundForDeviceIdFromBLEScan(DeviceFound deviceFound) {
        AppLogger.v(TAG, "onDeviceFoundForDeviceIdFromBLEScan() : " + deviceFound.device.getName());
        // The manufacturer data gets a header added before DeviceManager turns the sighting into a
        // WearableDevice.
        WearableDevice wearableDevice = DeviceManager.getWearableDevice(deviceFound.device, ManufacturerUtil.addHeaderFromScanResult(deviceFound.manufacturerData));
        onDeviceFoundForDeviceId(wearableDevice, deviceFound.device, false);
    }

    /**
     * A null device has its address removed from the scanned set so a later advertisement from it
     * is evaluated again. With isBondedFilterEnabled false every non-null device is reported; with
     * true only unbonded ones are.
     */
    public void onDeviceFoundForDeviceId(WearableDevice wearableDevice, BluetoothDevice btDevice, boolean isBondedFilterEnabled) {
        if (wearableDevice == null) {
            AppLogger.v(TAG, "onDeviceFoundForDeviceId() : " + btDevice.getName() + " remove");
            this.mScannedDeviceList.remove(btDevice.getAddress());
        } else if (!isBondedFilterEnabled) {
            notifyDeviceFound(wearableDevice);
        } else if (!wearableDevice.isBonded) {
            notifyDeviceFound(wearableDevice);
        } else {
            AppLogger.d(TAG, "onDeviceFoundForDeviceId", "bonded device filtered");
        }
    }

    public void onDeviceFoundFindSpecificDevice(DeviceFound found) {
        String address = found.device.getAddress();
        String name = found.device.getName();
        String str = TAG;
        AppLogger.i(str, "onDeviceFoundFindSpecificDevice", name);
        // A target with a mode other than findingMode (unless findingMode is DEFAULT) is passed
        // over silently; outside MODE_CHANGE its address stays in the set, so it is not checked
        // again in this scan.
        if (isTargetDevice(address, name)) {
            if (this.isAlreadyFoundForOneDevice) {
                AppLogger.v(str, "onDeviceFoundFindSpecificDevice : already notify!!");
                return;
            }
            WearableDevice wearableDevice = DeviceManager.getWearableDevice(found.device, ManufacturerUtil.addHeaderFromScanResult(found.manufacturerData));
            AppLogger.d(str, "onDeviceFoundFindSpecificDevice", "device : " + wearableDevice);
            if (wearableDevice != null) {
                DeviceMode deviceMode = this.findingMode;
                if (deviceMode == DeviceMode.DEFAULT || deviceMode == wearableDevice.mode) {
                    AppLogger.d(str, "onDeviceFoundFindSpecificDevice", "found : " + wearableDevice);
                    // The flag is set before stopDiscovery so sightings already queued on other
                    // threads return early, and the match is reported only after scanning has
                    // stopped.
                    this.isAlreadyFoundForOneDevice = true;
                    stopDiscovery();
                    onDeviceFoundForDeviceId(wearableDevice, found.device, false);
                }
            }
        }
    }

    /**
     * Accepts the first unbonded device in setup mode whose category matches and whose signal is
     * strong enough, then stops the scan and reports only that one.
     */
    public void onDeviceFoundEasyPairing(DeviceFound found) {
        String str = TAG;
        AppLogger.i(str, "onDeviceFoundEasyPairing");
        BluetoothDevice device = found.device;
        WearableDevice wearableDevice = DeviceManager.getWearableDevice(device, ManufacturerUtil.addHeaderFromScanResult(found.manufacturerData));
        if (wearableDevice == null) {
            AppLogger.d(str, "onDeviceFoundEasyPairing - not setup mode : " + device.getName());
        } else if (wearableDevice.isBonded) {
            AppLogger.d(str, "bonded device - " + device.getName() + " > " + wearableDevice.name);
        } else if (!wearableDevice.isSetupMode) {
            AppLogger.d(str, "onDeviceFoundEasyPairing - not setup mode : " + device.getName());
        } else if (!isMatchedCategoryDevice(wearableDevice)) {
            AppLogger.d(str, "onDeviceFoundEasyPairing - not support easy pairing : " + wearableDevice);
        } else {
            if (wearableDevice.isRingType()) {
                AppLogger.d(str, "onDeviceFoundEasyPairing - do not check rssi " + device.getName());
            } else if (found.rssi < THRESHOLD_LE_RSSI) {
                AppLogger.d(str, "onDeviceFoundEasyPairing - rssi is lower : " + found.rssi + " - " + device.getName());
                return;
            }
            AppLogger.v(str, "onDeviceFoundEasyPairing : first device was found. stop discovery - " + device.getName());
            this.isAlreadyFoundForOneDevice = true;
            stopDiscovery();
            notifyDeviceFound(wearableDevice);
        }
    }

    /**
     * Reports devices whose manufacturer data marks a plugin device not in setup mode, mapped from
     * the LE sighting to its BR/EDR device; bonded ones are skipped.
     */
    public void onDeviceFoundACDevices(DeviceFound found) {
        BluetoothDevice bleDevice = found.device;
        WatchMFFormat watchMFFormat = new WatchMFFormat(found.manufacturerData);
        if (!watchMFFormat.isPluginDevice()) {
            AppLogger.d(TAG, "onDeviceFoundACDevices - not plugin device : " + bleDevice.getName());
        } else if (watchMFFormat.isSetupMode()) {
            AppLogger.d(TAG, "onDeviceFoundACDevices - not ac mode : " + bleDevice.getName());
        } else {
            BluetoothDevice brDevice = DeviceUtil.getBRDevice(bleDevice);
            if (brDevice != null) {
                if (DeviceUtil.isBonded(brDevice)) {
                    AppLogger.d(TAG, "onDeviceFoundACDevices - bonded device" + brDevice.getName());
                } else {
                    // The name comes from DeviceUtil using the BR/EDR device with the LE name as a
                    // fallback input, and the report carries the BR/EDR address.
                    String deviceName = DeviceUtil.getDeviceName(brDevice, bleDevice.getName());
                    AppLogger.d(TAG, "onDeviceFoundACDevices - " + deviceName);
                    notifyDeviceFound(new WearableDevice(deviceName, brDevice.getAddress(), brDevice.getBluetoothClass()));
                }
            } else {
                AppLogger.e(TAG, "onDeviceFoundACDevices - BRDevice is null");
            }
        }
    }

    /**
     * Finish event posted by the scanner; it causes the same teardown and callback as the timeout
     * path in StopScanTask.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDiscoveryFinished(DiscoveryFinished discoveryFinished) {
        String str = TAG;
        AppLogger.i(str, "onDiscoveryFinished");
        stopDiscovery();
        DiscoveryCallback callback = this.mDiscoveryCallback;
        if (callback != null) {
            callback.onDiscoveryFinished();
        }
    }

    /**
     * Only logs the reason; scan state and the callback are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onError(com.samsung.android.app.twatchmanager.connectionmanager.event.Error error) {
        AppLogger.d(TAG, "onError " + error.reason);
    }
}
