/*
 * Lets the user pick a watch to bond with, from bonded devices and devices found by a discovery
 * scan, and returns its address as the result. onCreate builds two lists, registers one receiver
 * and calls doDiscovery(), which refreshes the bonded list, turns Bluetooth on if needed and
 * starts scanning. Tapping a row stores the address in mAddress and calls pairing(). Bond-state
 * broadcasts then show or clear a progress dialog. A bonded watch sets RESULT_OK and finishes.
 * mAddress and mIsResultOk are shared by the click listener, the receiver and onStop. If the
 * screen stops after a row was picked but before success, the pending bond is cancelled.
 */
package com.samsung.android.gear1plugin.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists paired watches and watches detected during discovery. When a watch
 * is bonded, its MAC address is sent back to the parent Activity in the
 * result Intent.
 */
public class DeviceListActivity extends Activity {
    // Return Intent extra
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    // Debugging
    private static final String TAG = "DeviceListActivity";
    private static final boolean D = true;

    // Member fields
    private BluetoothAdapter mBtAdapter;
    /**
     * Built on the two ArrayLists below. ArrayAdapter edits the list it is given, so add() and
     * clear() here change those lists, and containsAddress/containsType read the current rows.
     */
    private BluetoothDeviceArrayAdapter mPairedDevicesArrayAdapter;
    private BluetoothDeviceArrayAdapter mNewDevicesArrayAdapter;

    ArrayList<BluetoothDeviceItem> mPairedDevicesArrayList = new ArrayList<BluetoothDeviceItem>();
    ArrayList<BluetoothDeviceItem> mNewDevicesArrayList = new ArrayList<BluetoothDeviceItem>();

    /**
     * Address of the tapped or bonded watch. A non-empty value while mIsResultOk is false means a
     * bond may still be pending, which onStop undoes.
     */
    private String mAddress;
    /**
     * Only a scratch value for refreshPariedDevice(): the alias when present, otherwise the device
     * name.
     */
    private String mDeviceDisplayedName;

    /**
     * Set to true only just before finish() with RESULT_OK. onStop reads it to tell success from a
     * back-out.
     */
    private boolean mIsResultOk = false;
    /**
     * Guards the check-then-change sequences on the new-devices list in the receiver.
     */
    private Object mLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate() mAddress:" + mAddress);

        BaseActivity.enableAllPluginPackages(this);

        if (!Utilities.isTablet()) {
            // A window feature has to be requested before setContentView, so this must stay above
            // it. Tablets skip it.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }

        // Setup the window
        setContentView(R.layout.device_list);

        // Set result CANCELED incase the user backs out
        setResult(Activity.RESULT_CANCELED);
        mIsResultOk = false;

        Button scanButton = (Button)findViewById(R.id.button_scan);
        // One button toggles the scan. It cancels a running discovery, or else runs the full
        // doDiscovery() setup. ACTION_DISCOVERY_FINISHED then resets the button label.
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "onClick() mBtAdapter.isDiscovering():" + mBtAdapter.isDiscovering());
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                } else {
                    doDiscovery();
                }
            }
        });

        // Initialize array adapters. One for already paired devices and
        // one for newly discovered devices
        mPairedDevicesArrayAdapter = new BluetoothDeviceArrayAdapter(this, mPairedDevicesArrayList);
        mNewDevicesArrayAdapter = new BluetoothDeviceArrayAdapter(this, mNewDevicesArrayList);

        // Find and set up the ListView for paired devices
        ListView pairedListView = (ListView)findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        // Find and set up the ListView for newly discovered devices
        ListView newDevicesListView = (ListView)findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // This one receiver handles discovery results, adapter on/off and bond changes.
        // Registering it again below adds the discovery-finished filter, and onDestroy's single
        // unregister removes both.
        registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Must come after getDefaultAdapter() above, because doDiscovery() and
        // refreshPariedDevice() use mBtAdapter at once.
        doDiscovery();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() mIsResultOk:" + mIsResultOk);

        // Runs when an address was picked but no OK result was set, as when the user leaves
        // mid-pairing. It cancels discovery, any pending pairing prompt and the bond attempt for
        // that address.
        if (!TextUtils.isEmpty(mAddress) && !mIsResultOk) {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }

            standin.platform.SamsungPlatform.cancelPairingUserInput(mBtAdapter.getRemoteDevice(mAddress));
            mBtAdapter.getRemoteDevice(mAddress).cancelBondProcess();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() mBtAdapter.isDiscovering():" + ((mBtAdapter != null) ? mBtAdapter.isDiscovering() : "null"));

        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            // The receiver is unregistered after this, so a discovery-finished broadcast caused by
            // the cancel is not handled.
            mBtAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        unregisterReceiver(mReceiver);
    }

    /**
     * Rebuilds the bonded-devices list from the adapter's bonded set. Only devices of class 1796,
     * or of class 7936 whose name passes checkWatchName, are listed. If no device qualifies, one
     * TYPE_MESSAGE row with the none_paired text is shown instead.
     */
    private void refreshPariedDevice() {
        Log.d(TAG, "refreshPariedDevice()");

        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

        // Clearing first keeps a repeat call, for example from doDiscovery() or a BOND_NONE
        // broadcast, from stacking duplicate rows.
        mPairedDevicesArrayAdapter.clear();

        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size() > 0) {
            int mCountPairedWatch = 0;
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                BluetoothClass btClass = device.getBluetoothClass();
                int btClassNum = btClass.getDeviceClass();

                if (btClassNum == 1796
                        || (BManagerConnectionService.checkWatchName(device.getName()) && btClassNum == 7936)) {
                    mCountPairedWatch++;
                    Log.d(TAG, "onCreate() mPairedDevicesArrayAdapter.add()"
                            + " name:" + device.getName()
                            + " address:" + device.getAddress()
                            + " btClass:" + btClass.getDeviceClass());
                    // The user-set alias wins over the advertised name for display. The address is
                    // kept either way, so clicks and containsAddress still work.
                    if (device.getAlias() != null) {
                        mDeviceDisplayedName = device.getAlias();
                    } else {
                        mDeviceDisplayedName = device.getName();
                    }
                    mPairedDevicesArrayAdapter.add(new BluetoothDeviceItem(mDeviceDisplayedName, device.getAddress(), BluetoothDeviceItem.TYPE_DEVICE));
                } else {
                    Log.i(TAG, "onCreate() mPairedDevicesArrayAdapter ignore"
                            + " name:" + device.getName()
                            + " address:" + device.getAddress()
                            + " btClass:" + btClass.getDeviceClass());
                }
            }
            // Bonded devices exist but none matched the class rules, so the list shows the
            // placeholder row rather than staying empty.
            if(mCountPairedWatch == 0){
                String noDevices = getResources().getText(R.string.none_paired).toString();
                mPairedDevicesArrayAdapter.add(new BluetoothDeviceItem(noDevices, null, BluetoothDeviceItem.TYPE_MESSAGE));
            }

            // On tablets the list height is fixed from one measured row. With a 40 px row and
            // three or more bonded devices, the height becomes (int)(40 * 2.5) = 100 px, so the
            // list shows two and a half rows and scrolls. Otherwise it wraps its content.
            if (Utilities.isTablet() && mPairedDevicesArrayAdapter.getCount() > 0) {
                ListView lvPairedDevices = (ListView) findViewById(R.id.paired_devices);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvPairedDevices.getLayoutParams();
                View itemView = mPairedDevicesArrayAdapter.getView(0, null, lvPairedDevices);
                itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                if (pairedDevices.size() > 2) {
                    // Height of two and a half rows
                    lp.height = (int) (itemView.getMeasuredHeight() * 2.5);
                } else {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                lvPairedDevices.setLayoutParams(lp);
            }
        } else {
            String noDevices = getResources().getText(R.string.none_paired).toString();
            mPairedDevicesArrayAdapter.add(new BluetoothDeviceItem(noDevices, null, BluetoothDeviceItem.TYPE_MESSAGE));
        }
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        Log.d(TAG, "doDiscovery()");

        // Re-reading bonded devices here keeps the upper list current whenever a scan starts,
        // including the restart after Bluetooth turns on.
        refreshPariedDevice();

        Button scanButton = (Button) findViewById(R.id.button_scan);
        scanButton.setText(R.string.button_stop_scan_devices);

        // Indicate scanning in the title
        findViewById(R.id.progress_new_devices).setVisibility(View.VISIBLE);
        findViewById(R.id.searching_new_devices).setVisibility(View.VISIBLE);
        setTitle(R.string.select_device);

        // Turn on sub-title for new devices
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

        // BT must be turned on first
        if (!mBtAdapter.isEnabled()) {
            // enable() only starts turning the adapter on, so the startDiscovery() below may do
            // nothing yet. The STATE_ON branch of the receiver calls doDiscovery() again.
            mBtAdapter.enable();
        }

        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            // Cancelling first means a call during a running scan restarts it rather than leaving
            // the old one running.
            mBtAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }

    /**
     * Linear search by address. address must be non-null because equals is called on it.
     * Placeholder rows have a null address, so they never match.
     */
    public boolean containsAddress(List<BluetoothDeviceItem> list, String address) {
        for(BluetoothDeviceItem item : list) {
            if(address.equals(item.address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used to find whether the list still holds a placeholder TYPE_MESSAGE row.
     */
    public boolean containsType(List<BluetoothDeviceItem> list, int type) {
        for(BluetoothDeviceItem item : list) {
            if(type == item.type) {
                return true;
            }
        }
        return false;
    }

    // The BroadcastReceiver that listens for discovered devices and
    // changes the title when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The bonding progress dialog. It is replaced on each BOND_BONDING and dismissed and
        // cleared on BOND_BONDED or BOND_NONE.
        ProgressDialog dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive() action:" + action);

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass btClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
                // If it's already paired, skip it, because it's been listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if(btClass.getDeviceClass() == 1796) {
                        // Discovery can report the same device more than once, so a known address
                        // is skipped. Devices with no name yet are skipped too.
                        if((containsAddress(mNewDevicesArrayList, device.getAddress()) == true) || (device.getName() == null)) {
                            Log.w(TAG, "onReceive() duplicate item!! ignored."
                                    + " name:" + device.getName()
                                    + " address:" + device.getAddress()
                                    + " btClass:" + btClass.getDeviceClass());
                        } else {
                            Log.d(TAG, "onReceive() mNewDevicesArrayAdapter.add()"
                                    + " name:" + device.getName()
                                    + " address:" + device.getAddress()
                                    + " btClass:" + btClass.getDeviceClass());
                            synchronized (mLock) {
                                // A none_found row from an earlier scan is removed before the
                                // first real device is added, so the list never mixes the two.
                                if(containsType(mNewDevicesArrayList, BluetoothDeviceItem.TYPE_MESSAGE) == true) {
                                    mNewDevicesArrayAdapter.clear();
                                }
                                mNewDevicesArrayAdapter.add(new BluetoothDeviceItem(device.getName(), device.getAddress(), BluetoothDeviceItem.TYPE_DEVICE));
                                mNewDevicesArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Log.w(TAG, "onReceive() this item is not watch!! ignored."
                                + " name:" + device.getName()
                                + " address:" + device.getAddress()
                                + " btClass:" + btClass.getDeviceClass());
                    }
                }
                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Hides the searching indicators and resets the button label, so the next click
                // starts a new scan.
                findViewById(R.id.progress_new_devices).setVisibility(View.GONE);
                findViewById(R.id.searching_new_devices).setVisibility(View.GONE);

                Button scanButton = (Button) findViewById(R.id.button_scan);
                scanButton.setText(R.string.button_start_scan_devices);

                setTitle(R.string.select_device);
                synchronized (mLock) {
                    // An empty list after the scan gets one none_found placeholder row. A list
                    // that already holds devices or a placeholder is left as is.
                    if (mNewDevicesArrayAdapter.getCount() == 0) {
                        findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
                        String noDevices = getResources().getText(R.string.none_found).toString();
                        mNewDevicesArrayAdapter.clear();
                        mNewDevicesArrayAdapter.add(new BluetoothDeviceItem(noDevices, null, BluetoothDeviceItem.TYPE_MESSAGE));
                    }
                }
                Log.d(TAG, "onReceive() ACTION_DISCOVERY_FINISHED count:" + mNewDevicesArrayAdapter.getCount());

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A scan requested while the adapter was still off is started once it is on.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                    doDiscovery();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                Log.d(TAG, "onReceive() EXTRA_BOND_STATE state = " + state);
                // The dialog cannot be cancelled, so it stays until a BOND_BONDED or BOND_NONE
                // broadcast arrives. An older dialog is dismissed first so only one is ever shown.
                if (state == BluetoothDevice.BOND_BONDING) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new ProgressDialog(DeviceListActivity.this);
                    dialog.setMessage(getString(R.string.connect_popup_content));
                    dialog.setCancelable(false);
                    dialog.show();
                    Log.d(TAG, "onReceive() state BOND_BONDING");
                } else if (state == BluetoothDevice.BOND_BONDED) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothClass btClass = device.getBluetoothClass();
                    // Only a bonded device of class 1796 ends the screen with its address. This
                    // path covers bonds started by createBond() in pairing(). Other newly bonded
                    // devices are logged and the screen stays open.
                    if (btClass != null && btClass.getDeviceClass() == 1796) {
                        mAddress = device.getAddress();
                        Intent newIntent = new Intent();
                        newIntent.putExtra(EXTRA_DEVICE_ADDRESS, mAddress);
                        DeviceListActivity.this.setResult(Activity.RESULT_OK, newIntent);
                        mIsResultOk = true;
                        finish();
                        Log.d(TAG, "onReceive() state BOND_BONDED - mAddress is " + mAddress);
                    }
                    else {
                        Log.w(TAG, "onReceive() state BOND_BONDED - non-watch device"
                                + " name:" + device.getName()
                                + " address:" + device.getAddress()
                                + " btClass:" + (btClass != null ? btClass.getDeviceClass() : "null"));
                    }

                } else if (state == BluetoothDevice.BOND_NONE) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothDeviceItem goToNewDeviceItem = new BluetoothDeviceItem(device.getName(), device.getAddress(), BluetoothDeviceItem.TYPE_DEVICE);
                    // A device that was listed as bonded and has lost its bond is removed from the
                    // upper list by the refresh, then added to the new-devices list so it can be
                    // picked again.
                    if (containsAddress(mPairedDevicesArrayList, device.getAddress()) == true) {
                        refreshPariedDevice();
                        mNewDevicesArrayAdapter.add(goToNewDeviceItem);
                        mNewDevicesArrayAdapter.notifyDataSetChanged();
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    Log.d(TAG, "onReceive() state BOND_NONE");
                }
            }
        }
    };

    /**
     * One list row. TYPE_DEVICE rows carry a name and address. TYPE_MESSAGE rows carry only
     * display text and a null address, and clicks ignore them.
     */
    public static class BluetoothDeviceItem {
        public static final int TYPE_DEVICE = 0;
        public static final int TYPE_MESSAGE = 1;

        String name;
        String address;
        int type = TYPE_DEVICE;

        public BluetoothDeviceItem(String name, String address, int type) {
            super();
            this.name = name;
            this.address = address;
            this.type = type;
        }

        @Override
        public String toString() {
            // A device row named "Watch" shows "Watch" followed by a space and its address. A
            // message row shows only its text.
            return (type == TYPE_DEVICE) ? name  + " " + address : name;
        }
    }

    /**
     * Caches the row's text and icon views in the row's tag, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        TextView textView;
        ImageView iconView;
    }

    /**
     * The layout id -1 is never used for inflation, because getView() inflates device_name itself.
     */
    public static class BluetoothDeviceArrayAdapter extends ArrayAdapter<BluetoothDeviceItem> {

        Context context;

        public BluetoothDeviceArrayAdapter(Context context) {
            super(context, -1);
            this.context = context;
        }

        public BluetoothDeviceArrayAdapter(Context context, List<BluetoothDeviceItem> list) {
            super(context, -1, list);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.device_name, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.device_item_text);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.device_item_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BluetoothDeviceItem item = getItem(position);
            viewHolder.textView.setText(item.toString());
            // Rows with no address (placeholders) hide the device icon.
            if(TextUtils.isEmpty(item.address)) {
                viewHolder.iconView.setVisibility(View.GONE);
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * The on-click listener for all devices in the ListViews
     */
    private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
        // Shared by both lists. Placeholder rows are skipped by the type check. Discovery is
        // cancelled before pairing(), and mAddress is set first so onStop can cancel the bond if
        // the user leaves.
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            Log.d(TAG, "onItemClick()");

            BluetoothDeviceItem bluetoothDeviceItem = (BluetoothDeviceItem)av.getItemAtPosition(position);

            // skip message item
            if((bluetoothDeviceItem != null) && (bluetoothDeviceItem.type == BluetoothDeviceItem.TYPE_DEVICE)) {
                // Get the device MAC address from the item
                String address = bluetoothDeviceItem.address;
                Log.d(TAG, "onItemClick() address : " + address);
                if(address == null) {
                    Log.e(TAG, "onItemClick() address is null");
                } else {
                    mAddress = address;
                    if (mBtAdapter.isDiscovering()) {
                        mBtAdapter.cancelDiscovery();
                    }
                    pairing(mAddress);
                }
            } else {
                Log.w(TAG, "onItemClick() type is not device");
            }
        }
    };

    /**
     * With no bond, createBond() starts one, and the result comes back through the receiver's
     * BOND_STATE_CHANGED branch. An already bonded device returns its address at once without a
     * class check. A device already in BOND_BONDING is left to finish. getRemoteDevice throws
     * IllegalArgumentException for a malformed address, which is logged.
     */
    private void pairing(String btaddress) {
        try {
            BluetoothDevice device = mBtAdapter.getRemoteDevice(btaddress);
            Log.w(TAG, "pairing() address:" + btaddress +
                    " device.getBondState():" + device.getBondState());

            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                Intent newIntent = new Intent();
                newIntent.putExtra(EXTRA_DEVICE_ADDRESS, mAddress);
                setResult(Activity.RESULT_OK, newIntent);
                mIsResultOk = true;
                finish();
                Log.d(TAG, "pairing() state BOND_BONDED - mAddress is " + btaddress);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException address : " + btaddress, e);
        }
    }
}
