/*
 * Shows two lists of Bluetooth watches, bonded ones and unbonded ones found by scanning, and
 * returns the address and a simplified model name of the watch the user picks to the calling
 * activity as RESULT_OK. onCreate registers mReceiver for discovery, adapter-state and bond
 * broadcasts, then createDeviceListView (possibly after a disconnect dialog) wires the adapters
 * and host manager handlers and starts doDiscovery. Found devices arrive both as ACTION_FOUND
 * broadcasts and as host manager messages; both filter by device class and add to the new-devices
 * list under mLock. A click calls pairing(), which either returns at once for a bonded device or
 * starts a bond whose BOND_BONDED broadcast later sets the result. mAddress and mIsResultOk tell
 * onStop whether an unfinished bond must be cancelled, and mBtAdapter is nulled by onBackPressed
 * and fetched again where needed.
 */
package com.samsung.android.app.watchmanager.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.HostManagerInterface;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity;
import com.samsung.android.app.watchmanager.util.CustomDialog;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Lists paired watches and watches detected in the area after discovery.
 * When a device is chosen by the user, the MAC address of the device is sent
 * back to the parent Activity in the result Intent.
 */
public class DeviceListActivity extends GeneralActivity {

    private static final String TAG = DeviceListActivity.class.getSimpleName();

    /**
     * Guards the debug logs written as `if (D)`; since it is true, every such log is emitted.
     */
    private static final boolean D = true;

    /**
     * Result extra holding the chosen watch's Bluetooth address; it is filled in onItemClick,
     * pairing() and the BOND_BONDED branch of mReceiver.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * Result extra holding the name from getSimpleDeviceName, which can be null when neither
     * HostManagerUtils nor the two lists know the address.
     */
    public static String EXTRA_DEVICE_MODEL_NAME = "device_model_name";

    /**
     * Address of the device last clicked or last bonded as a watch. pairing() puts this field, not
     * its argument, into the result, and onStop uses it to cancel a bond left unfinished.
     */
    private String mAddress;
    /**
     * Backing list of mPairedDevicesArrayAdapter; an ArrayAdapter built from a List edits that
     * same list, so containsAddress and containsType on it see exactly what the adapter shows.
     */
    ArrayList<BluetoothDeviceItem> mPairedDevicesArrayList = new ArrayList<BluetoothDeviceItem>();
    /**
     * Backing list of mNewDevicesArrayAdapter, shared with the adapter in the same way as the
     * paired list.
     */
    ArrayList<BluetoothDeviceItem> mNewDevicesArrayList = new ArrayList<BluetoothDeviceItem>();

    /**
     * Set to true wherever RESULT_OK is set; while false and mAddress is non-empty, onStop cancels
     * the pairing with mAddress.
     */
    private boolean mIsResultOk = false;
    /**
     * Monitor held around each check-then-clear-then-add sequence on the new-devices adapter in
     * mReceiver and in both host manager handlers, so the placeholder test and the add happen as
     * one step.
     */
    private Object mLock = new Object();
    /**
     * Read from the launching intent with a default of true and copied into the result only by the
     * BOND_BONDED broadcast path.
     */
    boolean isFromPlugin = false;

    // Member fields
    private BluetoothAdapter mBtAdapter;

    /**
     * Created in createDeviceListView and nulled in onDestroy; they stay null while the disconnect
     * dialog is showing, which is why many methods test them for null.
     */
    private BluetoothDeviceArrayAdapter mPairedDevicesArrayAdapter;
    private BluetoothDeviceArrayAdapter mNewDevicesArrayAdapter;
    /**
     * Both list views share mDeviceClickListener and are detached from their adapters in
     * onDestroy.
     */
    ListView pairedListView;
    ListView newDevicesListView;

    /**
     * Arguments of a click that arrived while Bluetooth was off; mReceiver replays them once the
     * adapter is enabled and then resets them to null, -1 and 0.
     */
    AdapterView<?> parentBTOn = null;
    View viewBTOn = null;
    int positionBTOn = -1;
    long idBTOn = 0;
    // Set while BT is being turned on from a click, so the click is replayed once BT is on.
    private boolean isTurnedOnBT = false;
    /**
     * Non-cancelable progress dialog shown while Bluetooth is being enabled for a saved click;
     * dismissed and nulled after the replay.
     */
    private ProgressDialog dialogBTOn = null;

    /**
     * Host manager singleton fetched in createDeviceListView; it disconnects the current wearable
     * and delivers scan messages to the two handlers below.
     */
    public HostManagerInterface mHostManagerInterface;

    /**
     * Names that checkWatchName accepts by case-insensitive equality when the device name does not
     * contain its keyword.
     */
    public static final String[] WATCH_STRING = {
        "SM-R380",
        "Samsung Galaxy Gear",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "CM::DeviceListActiviy onCreate");
        // Portrait is forced only on phones; tablets keep their default orientation.
        if (!HostManagerUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector;
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() mAddress:" + mAddress);

        BaseActivity.enableAllPluginPackages(this);

        setContentView(R.layout.device_list);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // All actions go to the single mReceiver; the headset and adapter connection-state actions
        // have no branch in onReceive and are only logged there.
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Second registration of the same receiver with another filter; the one unregisterReceiver
        // call in onDestroy removes every filter registered for it.
        this.registerReceiver(mReceiver, filter);

        // Check if Wingtip(Gear Fit is attached)
        String connectedWearable = HostManagerUtils.getConnectedWearable(getApplicationContext());
        // When the connected wearable matches this value, the list is built only after the user
        // agrees in a non-cancelable dialog to disconnect it; otherwise it is built straight away.
        if ("Wingtip".equals(connectedWearable)) {
            /* Show popup 1 */
            final CustomDialog customDialog = new CustomDialog(this, 2);
            customDialog.setTitleText(getString(R.string.select_device));
            customDialog.setMessageText(getString(R.string.alertdialog_disconnect_popup_new_device_content, getString(R.string.gear_fit)));
            customDialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d("CrossConnection", "DeviceListActivity : disconnect wearable device");
                    // Clears the stored wearable id and name in system settings; the name is
                    // written twice and ends as the empty string.
                    Settings.System.putString(getApplicationContext().getContentResolver(), "connected_wearable_id", "");
                    Settings.System.putString(getApplicationContext().getContentResolver(), "connected_wearable", "Gear2");
                    Settings.System.putString(getApplicationContext().getContentResolver(), "connected_wearable", "");
                    // The list, listeners and discovery are set up only after OK, so no scanning
                    // runs while the dialog is showing.
                    createDeviceListView();
                    customDialog.dismiss();
                }
            });
            customDialog.setCancelHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Finishing without setResult returns RESULT_CANCELED, the default result of
                    // an activity.
                    DeviceListActivity.this.finish();
                    customDialog.dismiss();
                }
            });
            // Back cannot dismiss the dialog, so the user must go through one of the two handlers
            // above.
            customDialog.setCancelable(false);
            customDialog.show();
        } else {
            // No Wingtip(Gear Fit) connection
            createDeviceListView();
        }
    }

    /**
     * Sets SetupWizardWelcomeActivity.isPairedDevice from whether the last launched registry
     * device is still bonded, falling back to the first entry of the reversed full registry list,
     * which is the last row the query returned. With an empty registry the flag is left unchanged.
     * isPaired receives mBtAdapter, so createDeviceListView calls this only after fetching the
     * adapter.
     */
    protected void setDevicePairedState() {
        Log.d(TAG, "startLastLaunchedPlugin called");

        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> allDeviceList = dbManager.queryAllDeviceRegistryData(this);
        if (!allDeviceList.isEmpty()) {
            Collections.reverse(allDeviceList);

            List<DeviceRegistryData> lastLaunchedDevice = dbManager.queryLastLaunchDeviceRegistryData(this);
            if (!lastLaunchedDevice.isEmpty()) {
                SetupWizardWelcomeActivity.isPairedDevice = SetupWizardWelcomeActivity.isPaired(mBtAdapter , lastLaunchedDevice.get(0).deviceBtID);
            } else {
                SetupWizardWelcomeActivity.isPairedDevice = SetupWizardWelcomeActivity.isPaired(mBtAdapter , allDeviceList.get(0).deviceBtID);
            }
        }
    }

    /**
     * Order matters: the current wearable is disconnected and RESULT_CANCELED set first, then the
     * adapters and listeners are attached, and only after mBtAdapter is fetched do
     * setDevicePairedState and doDiscovery run, both of which use the adapter.
     */
    private void createDeviceListView()
    {
        mHostManagerInterface = HostManagerInterface.getInstance();
        disconnectWithAllWearable();

        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);
        // Reset so that leaving the screen before a result makes onStop cancel any pairing started
        // from here.
        mIsResultOk = false;

        // Absent extra counts as true.
        isFromPlugin = getIntent().getBooleanExtra("isFromPlugin", true);

        // Initialize the button to perform device discovery
        Button scanButton = (Button) findViewById(R.id.button_scan);
        // The same button starts and stops scanning; its label is switched to stop by doDiscovery
        // and back to start when discovery or the host manager scan finishes.
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // mBtAdapter may have been cleared, e.g. by onBackPressed()
                if (mBtAdapter == null) {
                    mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                if (D) Log.d(TAG, "onClick() mBtAdapter.isDiscovering():" + mBtAdapter.isDiscovering());
                // If we're already discovering, stop it
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                } else {
                    doDiscovery();
                }
            }
        });

        // Initialize array adapters. One for already paired devices and
        // one for newly discovered devices
        mPairedDevicesArrayAdapter = new BluetoothDeviceArrayAdapter(
                this, mPairedDevicesArrayList);
        // Both adapters wrap the member lists directly, so list helpers and adapter methods act on
        // the same data.
        mNewDevicesArrayAdapter = new BluetoothDeviceArrayAdapter(
                this, mNewDevicesArrayList);

        // Scan results (what 3000) and scan completion (what 3001) from the host manager arrive in
        // these two handlers.
        mHostManagerInterface.setCMDeviceScanResultSetupListener(mCMDeviceScanResultSetuptHandler);
        mHostManagerInterface.setCMScanFinishedSetupListener(mCMScanFinishedSetupListener);

        // Find and set up the ListView for paired devices
        pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        // One listener serves both lists because it reads the clicked item from the AdapterView it
        // is handed.
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        // Find and set up the ListView for newly discovered devices
        newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Runs after mBtAdapter is fetched, since the pairing check it makes is given that
        // adapter.
        setDevicePairedState();

        // Discover new devices, cancel discovery if that is already on
        doDiscovery();
    }

    /**
     * A non-empty connected address is disconnected through the host manager and returns true; a
     * null address sends the DISCONNECT_WEARABLE broadcast and returns false; an empty address
     * does nothing and returns false. createDeviceListView ignores the return value.
     */
    private boolean disconnectWithAllWearable() {
        boolean ret = false;
        String btAddress = mHostManagerInterface.getConnectedWearableDeviceID();
        Log.d(TAG, "CM::disconnectWithAllWearable btAddress = " + btAddress);
        if ((btAddress != null) && (!btAddress.equals(""))) {
            Log.d(TAG, "CM::Request disconnect");
            mHostManagerInterface.manageConnectionInfo(btAddress, HostManagerInterface.DISCONNECT);
            ret = true;
        } else if (btAddress == null) {
            Intent disconnectIntent = new Intent("com.samsung.android.hostmanager.app.action.DISCONNECT_WEARABLE");
            sendBroadcast(disconnectIntent);
            Log.d(TAG, "Sent DISCONNECT_WEARABLE broadcast");
        }

        return ret;
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() mIsResultOk:" + mIsResultOk);
        // Only a device that was chosen but not returned counts: for example, tapping an unbonded
        // watch calls createBond, and pressing Home before BOND_BONDED arrives lands here with
        // mIsResultOk still false, so discovery is stopped, the pairing confirmation refused and
        // the bond process cancelled.
        if (!TextUtils.isEmpty(mAddress) && !mIsResultOk) {
            // onBackPressed() may have cleared the adapter
            if (mBtAdapter == null) {
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (mBtAdapter != null) {
                // make sure stop discovery
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
                // cancel current pairing
                mBtAdapter.getRemoteDevice(mAddress).setPairingConfirmation(false);
                mBtAdapter.getRemoteDevice(mAddress).cancelBondProcess();
            }
        }
        super.onStop();
        // The same fade pair is applied in onResume, so leaving and returning both use it.
        overridePendingTransition(R.anim.activity_fade_in,  R.anim.activity_fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // We could make sure stop discovery, especially in the case user presses the back key.
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        // The preference is true only while this screen is paused behind the NFC activity;
        // onResume always sets it back to false.
        if(isNFCTagged()){
            Log.d(TAG, "nfc:: \"WasDeviceListForeground\", true");
            HostManagerUtils.updatePreferenceBoolean(getApplicationContext(), "WasDeviceListForeground", true);
        } else {
            Log.d(TAG, "nfc:: \"WasDeviceListForeground\", false");
            HostManagerUtils.updatePreferenceBoolean(getApplicationContext(), "WasDeviceListForeground", false);
        }
        Log.d(TAG, "nfc:: DeviceListActivity onPause");
    }

    /**
     * Looks at the top activity of the most recent running task and reports true only when its
     * class name equals the platform NFC root activity, ignoring case.
     */
    private boolean isNFCTagged(){
        ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
        if(info != null){
            Log.d(TAG, "nfc:: info.get(0).topActivity.getClassName() : " + info.get(0).topActivity.getClassName());
            if(info.get(0).topActivity.getClassName().equalsIgnoreCase("com.android.nfc.NfcRootActivity"))
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // After the base handling, discovery is stopped and mBtAdapter is dropped; that is why
        // onStop, onResume and the scan button fetch the default adapter again when the field is
        // null.
        super.onBackPressed();
        if (mBtAdapter != null) {
            // make sure stop discovery
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mBtAdapter = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The log guards against mBtAdapter having been nulled by onBackPressed.
        Log.d(TAG, "CM::onDestroy() mBtAdapter.isDiscovering():" + (mBtAdapter != null ? mBtAdapter.isDiscovering() : "null"));
        super.onDestroy();

        if (mBtAdapter != null) {
            mBtAdapter = null;
        }

        // Only this activity's fields are cleared; the host manager registrations made in
        // createDeviceListView are not touched here.
        mCMDeviceScanResultSetuptHandler = null;
        mCMScanFinishedSetupListener = null;

        // Detaching adapter and click listener before dropping each list view removes the links
        // from the views back to the adapters and this activity's listener.
        if (pairedListView != null) {
            pairedListView.setAdapter(null);
            pairedListView.setOnItemClickListener(null);
            pairedListView = null;
        }

        if (newDevicesListView != null) {
            newDevicesListView.setAdapter(null);
            newDevicesListView.setOnItemClickListener(null);
            newDevicesListView = null;
        }

        mPairedDevicesArrayAdapter = null;
        mNewDevicesArrayAdapter = null;

        if (mHostManagerInterface != null) {
            mHostManagerInterface = null;
        }

        // Unregister broadcast listeners
        unregisterReceiver(mReceiver);
    }

    /**
     * Rebuilds the paired list from the adapter's bonded set: it clears the list, then feeds each
     * bonded device through addBondedDevice, which keeps only watches and skips repeats. With no
     * bonded devices a none_paired placeholder is shown; if devices are bonded but none is a
     * watch, the list stays empty under a visible title. mBtAdapter must be non-null; doDiscovery
     * checks this before calling.
     */
    private void refreshPariedDevice() {
        Log.d(TAG, "refreshPariedDevice()");
        if (mPairedDevicesArrayAdapter == null) {
            Log.d(TAG, "mPairedDevicesArrayAdapter == null");
        } else {
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            // Reset Paired Devices
            mPairedDevicesArrayAdapter.clear();

            // Create a new set of paired devices. Non-paired devices are
            // obtained
            // from
            // mReceiver broadcast
            if ((pairedDevices != null) && (pairedDevices.size() > 0)) {
                Log.d(TAG, "pairedDevices.size() = " + pairedDevices.size());
                // The list was just cleared, so addBondedDevice finds no placeholder to remove and
                // this title stays visible.
                findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);

                for (BluetoothDevice device : pairedDevices) {
                    addBondedDevice(device);
                }
            } else {
                Log.d(TAG, "there is no bonded devices");
                String noBondedDevices =
                        getResources().getText(R.string.none_paired).toString();
                // Placeholder with a null address; the click handler ignores it because of its
                // TYPE_MESSAGE type.
                mPairedDevicesArrayAdapter.add(new BluetoothDeviceItem(noBondedDevices, null,
                        BluetoothDeviceItem.TYPE_MESSAGE));
            }
        }
    }

    /**
     * Adds a bonded device only when its class is 1796, or 7936 together with a name that
     * checkWatchName accepts, and only if its address is not listed yet. A lone none_paired
     * placeholder is removed first, which also hides the paired title. Example: list holds only
     * the placeholder and a bonded watch arrives through ACTION_FOUND; the placeholder goes, the
     * title is hidden, and the list ends with one item. A device with no class is skipped.
     */
    private void addBondedDevice(BluetoothDevice device) {
        if (mPairedDevicesArrayAdapter == null) {
            Log.d(TAG, "mPairedDevicesArrayAdapter == null");
        } else {
            BluetoothClass btClass = device.getBluetoothClass();
            if (btClass != null) {
                Log.d(TAG, "addBondedDevice :: btClass.getDeviceClass() = " + btClass.getDeviceClass());
                if (btClass.getDeviceClass() == 1796 ||
                        (checkWatchName(device.getName()) && btClass.getDeviceClass() == 7936)) {
                    Log.d(TAG, "onCreate() mPairedDevicesArrayAdapter.add()"
                            + " name:" + device.getName()
                            + " address:" + device.getAddress()
                            + " btClass:" + btClass.getDeviceClass());

                    // Dedup by address; the placeholder's null address never equals a real one.
                    for (int i = 0; i < mPairedDevicesArrayAdapter.getCount(); i++) {
                        BluetoothDeviceItem tmpItem = mPairedDevicesArrayAdapter.getItem(i);
                        if (device.getAddress().equals(tmpItem.getAddress())) {
                            Log.d(TAG, "addBondedDevice :: already have this device in bonded array");
                            return;
                        }
                    }

                    Log.d(TAG, "addBondedDevice :: mPairedDevicesArrayAdapter.getCount() = " + mPairedDevicesArrayAdapter.getCount());

                    // A placeholder is only ever the single item, so it is looked for only when
                    // the count is exactly 1 and matched by its resource text.
                    if (mPairedDevicesArrayAdapter.getCount() == 1) {
                        BluetoothDeviceItem tmpItem = mPairedDevicesArrayAdapter.getItem(0);
                        if (tmpItem.getName().equals(getResources().getText(R.string.none_paired))) {
                            mPairedDevicesArrayAdapter.remove(tmpItem);
                            findViewById(R.id.title_paired_devices).setVisibility(View.GONE);
                        }
                    }

                    // The alias is shown rather than the raw remote name.
                    mPairedDevicesArrayAdapter.add(new BluetoothDeviceItem(device.getAlias(), device.getAddress(), BluetoothDeviceItem.TYPE_DEVICE));
                    mPairedDevicesArrayAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "onCreate() mPairedDevicesArrayAdapter ignore"
                            + " name:" + device.getName()
                            + " address:" + device.getAddress()
                            + " btClass:" + btClass.getDeviceClass());
                }
            } else {
                Log.i(TAG, "btClass is null");
            }
        }
    }

    /**
     * Does nothing while mBtAdapter is null. Otherwise it refreshes the paired list, switches the
     * UI to scanning, enables Bluetooth if needed and restarts discovery. enable() completes
     * asynchronously, so when Bluetooth was off startDiscovery can fail here; the
     * ACTION_STATE_CHANGED branch of mReceiver then calls doDiscovery again once the adapter is
     * on.
     */
    private void doDiscovery() {
        Log.d(TAG, "doDiscovery()");

        if (mBtAdapter != null) {
            refreshPariedDevice();

            // Indicate scanning in the title
            ((Button)findViewById(R.id.button_scan))
                    .setText(R.string.button_stop_scan_devices);
            findViewById(R.id.progress_new_devices).setVisibility(View.VISIBLE);
            findViewById(R.id.searching_new_devices).setVisibility(View.VISIBLE);
            setTitle(R.string.select_device);

            // Turn on sub-title for new devices
            findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

            // Turn on BT if it is off
            if (!mBtAdapter.isEnabled())
                mBtAdapter.enable();

            // If we're already discovering, stop it
            if (mBtAdapter.isDiscovering()) {
                // Cancelling first makes startDiscovery begin a fresh scan instead of meeting one
                // already running.
                mBtAdapter.cancelDiscovery();
            }

            // Request discover from BluetoothAdapter
            mBtAdapter.startDiscovery();
        }
    }

    /**
     * Linear search by address that returns false for a null list; address itself must be non-null
     * because equals is called on it.
     */
    public boolean containsAddress(List<BluetoothDeviceItem> list, String address) {
        if (list != null) {

            for (BluetoothDeviceItem item : list) {
                if (address.equals(item.address)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search by type; the list must be non-null. Callers use it to spot the none_found
     * placeholder before adding a real device.
     */
    public boolean containsType(List<BluetoothDeviceItem> list, int type) {
        for (BluetoothDeviceItem item : list) {
            if (type == item.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty names give false. A name containing the keyword, ignoring case, gives true;
     * otherwise it is true only if it equals some WATCH_STRING entry ignoring case. Example: an
     * upper-case copy of an entry is lowered to lowerDeviceName and still matches that entry by
     * equalsIgnoreCase.
     */
    public static boolean checkWatchName(String deviceName) {
        boolean isWatch = false;

        if (deviceName == null)
            return isWatch;

        String gear = "Gear";
        String lowerDeviceName = deviceName.toLowerCase();
        String lowerGear = gear.toLowerCase();

        Log.d(TAG, "checkWatchName " + "WATCH_STRING" 
                + WATCH_STRING[0] + ", " + WATCH_STRING[1]
                + " deviceName : " + deviceName);

        if (WATCH_STRING != null) {
            int len = WATCH_STRING.length;

            Log.d(TAG, "checkWatchName len : " + WATCH_STRING.length);

            if (lowerDeviceName == null || lowerDeviceName.length() <= 0)
                return isWatch;

            Log.d(TAG, "lowerDeviceName = " + lowerDeviceName
                    + "/lowerNewGear=" + lowerGear
                    + "/contains=" + lowerDeviceName.contains(lowerGear));

            // The containment test wins first, so the WATCH_STRING loop runs only for names
            // without the keyword.
            if (lowerDeviceName.contains(lowerGear)) {
                isWatch = true;
            } else if (len > 0) {
                for (String str : WATCH_STRING) {
                    if (str != null) {
                        Log.d(TAG, "name : " + str
                                + " contain : " + str.contains(lowerDeviceName));
                        if (str.equalsIgnoreCase(lowerDeviceName)) {
                            isWatch = true;
                            break;
                        }
                    }
                }
            }
        }

        return isWatch;
    }

    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
            Log.d(TAG, "onItemClick()");

            if (mBtAdapter != null) {
                // Discovery is stopped before anything else, including the Bluetooth-off path.
                if (mBtAdapter.isDiscovering())
                    mBtAdapter.cancelDiscovery();

                if (!mBtAdapter.isEnabled()) {
                    // onItemClick() will be called again after BT turned on
                    Log.d(TAG, "Turn on BT...");
                    dialogBTOn = new ProgressDialog(DeviceListActivity.this);
                    dialogBTOn.setMessage(getString(R.string.connect_popup_content));
                    dialogBTOn.setCancelable(false);
                    dialogBTOn.show();
                    mBtAdapter.enable();
                    parentBTOn = av;
                    viewBTOn = v;
                    positionBTOn = pos;
                    idBTOn = id;
                    isTurnedOnBT = true;
                    return;
                }
            }

            // On a replayed click, av and pos are the values saved before Bluetooth was enabled.
            BluetoothDeviceItem item = (BluetoothDeviceItem) av.getItemAtPosition(pos);
            if (item != null) {
                // Placeholder rows such as none_paired and none_found fall to the warning below.
                if (item.type == BluetoothDeviceItem.TYPE_DEVICE) {
                    String strAddress = item.address;
                    if (D) Log.d(TAG, "onItemClick() address : " + strAddress);

                    if (strAddress == null) {
                        Log.e(TAG, "onItemClick() address is null");
                    } else {
                        mAddress = strAddress;
                        String btSimpleName = getSimpleDeviceName(mAddress);

                        Log.d(TAG, "mDeviceClickListener :: onItemclick() btSimpleName = " + btSimpleName);

                        // Cancel discovery because it's costly and we're about to connect
                        if (mBtAdapter.isDiscovering()) {
                            mBtAdapter.cancelDiscovery();
                        }

                        // pairing() reads mAddress, so it must be set before this call
                        pairing(mAddress);

                        // For an already bonded device pairing() has already set RESULT_OK and
                        // called finish(); this loop then sets the same address and name again.
                        BluetoothAdapter thisBTAdapter = BluetoothAdapter.getDefaultAdapter();

                        if (thisBTAdapter != null && thisBTAdapter.isEnabled()) {
                            Set<BluetoothDevice> pairedDevices = thisBTAdapter.getBondedDevices();
                            if (pairedDevices != null) {
                                for (BluetoothDevice paired : pairedDevices) {
                                    if (paired.getBondState() == BluetoothDevice.BOND_BONDED
                                            && paired.getAddress().equals(mAddress)) {
                                        // Create the result Intent and include the MAC address
                                        Intent intent = new Intent();
                                        intent.putExtra(EXTRA_DEVICE_ADDRESS, mAddress);
                                        Log.d(TAG, "OnItemClickListener()::add EXTRA_DEVICE_MODEL_NAME = " + btSimpleName);
                                        intent.putExtra(EXTRA_DEVICE_MODEL_NAME, btSimpleName);
                                        if (D) Log.d(TAG, "onReceive() state BOND_BONDED");

                                        setResult(Activity.RESULT_OK, intent);
                                        mIsResultOk = true;
                                        finish();
                                        if (D) Log.d(TAG, "onReceive() state BOND_BONDED - mAddress is " + mAddress);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Log.w(TAG, "onItemClick() type is not device");
                }
            }
        }
    };

    // The BroadcastReceiver that listens for discovered devices and
    // changes the title when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Progress dialog tied to bonding; a second BONDING replaces it, and BONDED or NONE
        // dismisses it.
        ProgressDialog dialog = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive() action:" + action);
            // When detect BT ON event, start protocol scan.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Acts only when the adapter is now enabled. A pending click is replayed and its
                // saved arguments cleared; otherwise discovery is restarted, which covers the case
                // where doDiscovery enabled Bluetooth itself.
                if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                    Log.d(TAG, "onReceive() BT is turned on...isTurnedOnBT = " + isTurnedOnBT);
                    if (isTurnedOnBT) {
                        // Bluetooth is now on, so the replayed call skips the enable branch and
                        // proceeds to pairing.
                        mDeviceClickListener.onItemClick(parentBTOn, viewBTOn, positionBTOn, idBTOn);

                        parentBTOn = null;
                        viewBTOn = null;
                        positionBTOn = -1;
                        idBTOn = 0;

                        isTurnedOnBT = false;
                        if (dialogBTOn != null) {
                            dialogBTOn.dismiss();
                            dialogBTOn = null;
                        }
                    } else {
                        doDiscovery();
                    }
                }
            }
    
            // Add discovered watches to the matching list
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Bonded devices go to the paired list through addBondedDevice. Unbonded ones must
                // have class 1796, or 7936 with an accepted name; new addresses are added only
                // when named, and a repeated address only fills in the name of an unnamed item.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass btClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
                Log.w(TAG, "bt::Device Name = " + device.getAddress() +
                        ", Device Class = " + btClass.getDeviceClass());

                // If not paired, add it to newDevicesArrayAdapter
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    Log.w(TAG, "Device Name = " + device.getAddress() +
                            ", Device Class = " + btClass.getDeviceClass());

                    if ((btClass.getDeviceClass() == 1796) ||
                            (checkWatchName(device.getName()) && btClass.getDeviceClass() == 7936)) {
                        // Check duplicate before add it
                        if (!containsAddress(mNewDevicesArrayList, device.getAddress())) {
                            if (D) Log.d(TAG, "onReceive() mNewDevicesArrayAdapter.add() name:" + device.getName()
                                    + " address:" + device.getAddress() + " btClass:" + btClass.getDeviceClass());
                            synchronized (mLock) {
                                // Unnamed devices are not added here; unnamed items reach the list
                                // only from the host manager handler or the BOND_NONE branch,
                                // which do not check the name.
                                if (device.getName() != null && !device.getName().isEmpty() &&
                                        mNewDevicesArrayAdapter != null) {

                                    // A none_found placeholder is always the only item, so
                                    // clearing removes just it before the first real device is
                                    // added.
                                    if (containsType(mNewDevicesArrayList, BluetoothDeviceItem.TYPE_MESSAGE)) {
                                        mNewDevicesArrayAdapter.clear();
                                    }

                                    mNewDevicesArrayAdapter.add(new BluetoothDeviceItem(device.getAlias(),
                                            device.getAddress(), BluetoothDeviceItem.TYPE_DEVICE));
                                    mNewDevicesArrayAdapter.notifyDataSetChanged();
                                } else {
                                    Log.d(TAG, "Device name is null");
                                }
                            }
                        } else {
                            Log.w(TAG, "onReceive() duplicate item!! ignored. name:"
                                    + device.getName() + " address:" + device.getAddress()
                                    + " btClass:" + btClass.getDeviceClass());
                            // for device name update, it process as duplication
                            for (int i = 0; mNewDevicesArrayAdapter != null
                                    && i < mNewDevicesArrayAdapter.getCount(); i++) {
                                BluetoothDeviceItem newItem = mNewDevicesArrayAdapter.getItem(i);
                                if (device.getAddress().equals(newItem.getAddress())
                                        && TextUtils.isEmpty(newItem.getName())) {
                                    Log.w(TAG, "onReceive() duplicate item!!, let's update to "
                                            + device.getName() + " with address:" + device.getAddress()
                                            + " btClass:" + btClass.getDeviceClass());
                                    newItem.setName(device.getName());
                                    mNewDevicesArrayAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } else {
                        Log.w(TAG, "onReceive() this item is not watch!! ignored. name:"
                                + device.getName() + " address:" + device.getAddress()
                                + " btClass:" + btClass.getDeviceClass());
                    }
                } else {
                    // If paired, add it to pairedListView
                    Log.w(TAG, "onReceive() this item is Bonded");
                    addBondedDevice(device);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery is finished, change the Activity title
                findViewById(R.id.progress_new_devices).setVisibility(View.GONE);
                findViewById(R.id.searching_new_devices).setVisibility(View.GONE);
                Button buttonScan = (Button) findViewById(R.id.button_scan);
                buttonScan.setText(R.string.button_start_scan_devices);
                setTitle(R.string.select_device);

                // add message if there is no discovered device
                synchronized (mLock) {
                    if (mNewDevicesArrayAdapter != null && mNewDevicesArrayAdapter.getCount() == 0) {
                        findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);

                        String noDevices =
                                getResources().getText(R.string.none_found).toString();
                        mNewDevicesArrayAdapter.clear();
                        mNewDevicesArrayAdapter.add(new BluetoothDeviceItem(
                                noDevices, null, BluetoothDeviceItem.TYPE_MESSAGE));
                    }
                }

                Log.d(TAG, "onReceive() ACTION_DISCOVERY_FINISHED count:"
                        + (mNewDevicesArrayAdapter == null ?
                        -1 : mNewDevicesArrayAdapter.getCount()));

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                // A missing extra yields 0, which matches none of the three bond states, so
                // nothing happens.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                if (D) Log.d(TAG, "onReceive() EXTRA_BOND_STATE state = " + state);
                // Blocks the screen with a non-cancelable dialog while the system bonds; any
                // earlier dialog is dismissed first.
                if (state == BluetoothDevice.BOND_BONDING) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new ProgressDialog(DeviceListActivity.this);
                    dialog.setMessage(getString(R.string.connect_popup_content));
                    dialog.setCancelable(false);
                    dialog.show();
                    if (D) Log.d(TAG, "onReceive() state BOND_BONDING");

                } else if (state == BluetoothDevice.BOND_BONDED) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothClass btClass = device.getBluetoothClass();

                    // If a watch got bonded, return it to the caller
                    if (btClass != null && ((btClass.getDeviceClass() == 1796) ||
                            (checkWatchName(device.getName()) && btClass.getDeviceClass() == 7936))) {
                        mAddress = device.getAddress();

                        Intent intentNew = new Intent();
                        intentNew.putExtra(EXTRA_DEVICE_ADDRESS, mAddress);
                        String btSimpleName = getSimpleDeviceName(mAddress);
                        Log.d(TAG, "mReceiver :: onItemclick() btSimpleName = " + btSimpleName);
                        Log.d(TAG, "onReceive()::add EXTRA_DEVICE_MODEL_NAME = " + btSimpleName);
                        intentNew.putExtra(EXTRA_DEVICE_MODEL_NAME, btSimpleName);
                        intentNew.putExtra("isFromPlugin", isFromPlugin);
                        if (D) Log.d(TAG, "onReceive() state BOND_BONDED");

                        DeviceListActivity.this.setResult(Activity.RESULT_OK, intentNew);
                        mIsResultOk = true;
                        finish();
                        if (D) Log.d(TAG, "onReceive() state BOND_BONDED - mAddress is " + mAddress);
                    } else {
                        Log.w(TAG, "onReceive() state BOND_BONDED - non-watch device"
                                + " name:" + device.getName()
                                + " address:" + device.getAddress()
                                + " btClass:" + (btClass != null ? btClass.getDeviceClass() : "null"));
                    }

                } else if (state == BluetoothDevice.BOND_NONE) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothDeviceItem tmpItem;

                    tmpItem = new BluetoothDeviceItem(device.getName(),
                            device.getAddress(), BluetoothDeviceItem.TYPE_DEVICE);

                    if (containsAddress(mPairedDevicesArrayList, device.getAddress())) {
                        if (mNewDevicesArrayAdapter != null) {
                            // Remove from paired items
                            refreshPariedDevice();

                            if (containsType(mNewDevicesArrayList, BluetoothDeviceItem.TYPE_MESSAGE)) {
                                mNewDevicesArrayAdapter.clear();
                            }

                            // Add it to new items
                            mNewDevicesArrayAdapter.add(tmpItem);
                            mNewDevicesArrayAdapter.notifyDataSetChanged();
                        }
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    if (D) Log.d(TAG, "onReceive() state BOND_NONE");
                }
            }
        }
    };

    /**
     * Receives host manager scan results as what 3000 with string extras. pairedState and extra
     * are parsed as integers, so a missing or non-numeric value makes parseInt throw
     * NumberFormatException. Bonded devices are skipped, only type 1796 is accepted, and new
     * addresses are added without a name check, replacing a none_found placeholder.
     */
    private Handler mCMDeviceScanResultSetuptHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000: // device scan result
                    Bundle data = msg.getData();

                    String deviceName = data.getString("deviceName");
                    String btMac = data.getString("mac");
                    String pairedState = data.getString("pairedState");
                    String deviceType = data.getString("extra");

                    if (Integer.parseInt(pairedState) == BluetoothDevice.BOND_BONDED) {
                        return;
                    }

                    if (Integer.parseInt(deviceType) == 1796) {
                        if (!containsAddress(mNewDevicesArrayList, btMac) &&
                                mNewDevicesArrayAdapter != null) {
                            Log.d(TAG, "mCMDeviceScanResultSetuptHandler mNewDevicesArrayAdapter.add() deviceName:" + deviceName
                                    + " btMac:" + btMac + " deviceType:" + deviceType);
                            synchronized (mLock) {

                                if (containsType(mNewDevicesArrayList, BluetoothDeviceItem.TYPE_MESSAGE)) {
                                    mNewDevicesArrayAdapter.clear();
                                }
                                mNewDevicesArrayAdapter.add(new BluetoothDeviceItem(deviceName, btMac,
                                        BluetoothDeviceItem.TYPE_DEVICE));
                                mNewDevicesArrayAdapter.notifyDataSetChanged();
                            }

                        } else {
                            Log.w(TAG, "mCMDeviceScanResultSetuptHandler duplicate item!! ignored. deviceName:"
                                    + deviceName + " btMac:" + btMac + " deviceType:" + deviceType);
                        }
                    } else {
                        Log.w(TAG, "mCMDeviceScanResultSetuptHandler this item is not watch!! ignored. deviceName:"
                                + deviceName + " btMac:" + btMac + " deviceType:" + deviceType);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles host manager scan completion, what 3001, the same way mReceiver handles
     * ACTION_DISCOVERY_FINISHED: the scanning UI is reset and an empty new list gets a none_found
     * placeholder.
     */
    private Handler mCMScanFinishedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001: // scan finished
                    findViewById(R.id.progress_new_devices).setVisibility(View.GONE);
                    findViewById(R.id.searching_new_devices).setVisibility(View.GONE);
                    Button buttonScan = (Button) findViewById(R.id.button_scan);
                    buttonScan.setText(R.string.button_start_scan_devices);
                    setTitle(R.string.select_device);

                    // add message if there is no discovered device
                    synchronized (mLock) {
                        if (mNewDevicesArrayAdapter != null && mNewDevicesArrayAdapter.getCount() == 0) {
                            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);

                            String noDevices = getResources().getText(R.string.none_found)
                                .toString();
                            mNewDevicesArrayAdapter.clear();
                            mNewDevicesArrayAdapter.add(new BluetoothDeviceItem(
                                    noDevices, null, BluetoothDeviceItem.TYPE_MESSAGE));
                        }
                    }

                    Log.d(TAG, "mCMScanFinishedSetupListener ACTION_DISCOVERY_FINISHED count:"
                            + (mNewDevicesArrayAdapter == null ?
                            -1 : mNewDevicesArrayAdapter.getCount()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An unbonded device gets createBond, and the result then comes from the BOND_BONDED
     * broadcast; a bonded device returns mAddress at once and finishes; a device already bonding
     * gets nothing. getRemoteDevice throws IllegalArgumentException for an invalid address, which
     * is caught and logged.
     */
    private void pairing(String btaddress) {
        try {
            BluetoothDevice device = mBtAdapter.getRemoteDevice(btaddress);
            Log.w(TAG, "pairing() address:" + btaddress + " device.getBondState():" + device.getBondState());
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
                Log.e(TAG, "getBondState() == BOND_NONE->createBond()");
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                Intent intent = new Intent();
                // Uses the mAddress field; the click handler sets it to the same value it passes
                // as btaddress.
                intent.putExtra(EXTRA_DEVICE_ADDRESS, mAddress);
                String btSimpleName = getSimpleDeviceName(mAddress);
                Log.d(TAG, "pairing :: onItemclick() btSimpleName = " + btSimpleName);
                intent.putExtra(EXTRA_DEVICE_MODEL_NAME, btSimpleName);
                if (D) Log.d(TAG, "onReceive() state BOND_BONDED");

                setResult(Activity.RESULT_OK, intent);
                mIsResultOk = true;
                finish();
                if (D) Log.d(TAG, "pairing() state BOND_BONDED - mAddress is "
                        + btaddress);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException address : " + btaddress, e);
        }
    }

    /**
     * Caches the three child views of a device_name row and is stored as the row's tag so recycled
     * rows skip findViewById.
     */
    public static class ViewHolder {
        TextView textView;
        ImageView iconView;
        View dividerView;
    }

    /**
     * Leaves the action bar with no buttons and only the title.
     */
    @Override
    protected void customizeActionBar() {

        getActionBarHelper().removeAllActionBarButtons();

        getActionBarHelper().setActionBarTitle(R.string.bt_ticker_actionbar_title);
    }

    /**
     * Passes -1 as the resource id because getView inflates the device_name layout itself, so
     * ArrayAdapter's own view creation is not used.
     */
    public static class BluetoothDeviceArrayAdapter extends ArrayAdapter<BluetoothDeviceItem> {

        Context context;

        public BluetoothDeviceArrayAdapter(Context context) {
            super(context, -1);
            this.context = context;
        }

        public BluetoothDeviceArrayAdapter(Context context, List<BluetoothDeviceItem> items) {
            super(context, -1, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.device_name, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.device_item_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_item_icon);
                holder.dividerView = convertView.findViewById(R.id.device_item_divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BluetoothDeviceItem item = getItem(position);

            /* For textview */
            holder.textView.setText(item.toString());

            /* Pairing icon */
            if (TextUtils.isEmpty(item.address)) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }

            if (position == this.getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            /* The pairing icon is always hidden */
            holder.iconView.setVisibility(View.GONE);

            return convertView;
        }

    }

    /**
     * TYPE_DEVICE items are real devices with an address; TYPE_MESSAGE items are placeholder text
     * with a null address. type, name and address are package-private and read directly by the
     * activity.
     */
    public static class BluetoothDeviceItem {
        public static final int TYPE_DEVICE = 0;
        public static final int TYPE_MESSAGE = 1;

        int type = TYPE_DEVICE;

        String name;
        String address;

        public BluetoothDeviceItem(String name, String address, int type) {
            this.name = name;
            this.address = address;
            this.type = type;
        }

        /**
         * Both branches return name, which is the row text; a null name shows an empty row because
         * TextView treats null text as empty.
         */
        @Override
        public String toString() {
            if (type == TYPE_DEVICE) {
                return name;
            } else {
                return name;
            }
        }

        /**
         * Used by the ACTION_FOUND duplicate path to fill in a name learned after the item was
         * added.
         */
        public void setName(String aliasName) {
            this.name = aliasName;
        }

        public String getName() {
            return this.name;
        }

        public String getAddress() {
            return this.address;
        }
    }

    /**
     * Always clears the NFC preference set in onPause. Once the lists exist, which is not the case
     * while the disconnect dialog is up, a stopped scan has its placeholder removed and is
     * restarted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "nfc:: DeviceListActivity onResume");
        Log.d(TAG, "nfc:: \"WasDeviceListForeground\", false");
        HostManagerUtils.updatePreferenceBoolean(getApplicationContext(), "WasDeviceListForeground", false);
        overridePendingTransition(R.anim.activity_fade_in,  R.anim.activity_fade_out);
        if (mPairedDevicesArrayAdapter != null && mNewDevicesArrayAdapter != null) {
            // mBtAdapter may have been cleared, e.g. by onBackPressed()
            if (mBtAdapter == null) {
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (mBtAdapter != null) {
                Log.d(TAG, "mBtAdapter != null");
                if (!mBtAdapter.isDiscovering()) {
                    Log.d(TAG, "!mBtAdapter.isDiscovering()..."
                            + "mNewDevicesArrayAdapter.getCount() = " + mNewDevicesArrayAdapter.getCount());

                    // If the message item in the list exists, remove it
                    if (mNewDevicesArrayAdapter != null
                        && mNewDevicesArrayAdapter.getCount() != 0
                        && mNewDevicesArrayAdapter.getItem(0).type == BluetoothDeviceItem.TYPE_MESSAGE) {
                        Log.d(TAG, "mNewDevicesArrayAdapter.getItem(0).type == BluetoothDeviceItem.TYPE_MESSAGE");
                        mNewDevicesArrayAdapter.remove(mNewDevicesArrayAdapter.getItem(0));
                    }
                    Log.d(TAG, "doDiscovery");
                    doDiscovery();
                }
            }
        }
    }

    /**
     * Asks HostManagerUtils for the name of the address first. If that is null, a name is taken
     * from the paired or new list and simplified with getSimpleBTName; that fallback passes null
     * when the address is in neither list.
     */
    private String getSimpleDeviceName(String BTAddress) {

        String btSimpleName = HostManagerUtils.getBTName(BTAddress);
        if (btSimpleName == null) {
            Log.d(TAG, "getSimpleDeviceName :: we got btSimpleName as null, let's get from already created Adapter");
            String secondBTname = getBTNameFromUHMdapter(BTAddress);
            Log.d(TAG, "getSimpleDeviceName :: secondBTname = " + secondBTname);

            btSimpleName = HostManagerUtils.getSimpleBTName(secondBTname);
            Log.d(TAG, "getSimpleDeviceName :: btSimpleName 22 = " + btSimpleName);
        }

        return btSimpleName;

    }

    /**
     * Searches the paired list before the new list, so an address in both returns the paired row's
     * name; returns null when nothing matches or BTAddress is null.
     */
    public String getBTNameFromUHMdapter(String BTAddress) {
        String name = null;

        if (BTAddress != null) {

            for (int i = 0; mPairedDevicesArrayAdapter != null && i < mPairedDevicesArrayAdapter.getCount(); i++) {
                BluetoothDeviceItem tmpItem = mPairedDevicesArrayAdapter.getItem(i);
                if (tmpItem != null && BTAddress.equals(tmpItem.getAddress())) {
                    Log.d(TAG, "getBTNameFromUHMdapter :: mPairedDevicesArrayAdapter.item.getName() = " + tmpItem.getName());
                    return tmpItem.getName();
                }
            }

            for (int i = 0; mNewDevicesArrayAdapter != null && i < mNewDevicesArrayAdapter.getCount(); i++) {
                BluetoothDeviceItem tmpItem = mNewDevicesArrayAdapter.getItem(i);
                if (tmpItem != null && BTAddress.equals(tmpItem.getAddress())) {
                    Log.d(TAG, "getBTNameFromUHMdapter :: mNewDevicesArrayAdapter.item.getName() = " + tmpItem.getName());
                    return tmpItem.getName();
                }
            }
        }

        // name is never assigned, so reaching here always returns null.
        return name;
    }
}
