/*
 * Reads the signal strength of the last connected Bluetooth device and reports whether it is in
 * range. init() finds the device from a global setting, reads the action strings from static
 * fields of BluetoothDevice by reflection, and registers a receiver for whichever strings exist.
 * readRssi() or readRssiDelayed() then asks the device for a raw reading. The receiver stores the
 * reported value and calls either the in-range or the out-of-range callback. init() must succeed
 * before any reading can arrive, because without it no receiver is registered; stop() unregisters
 * the receiver and cancels the timer.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class BtProximityService {

  /**
   * A reading counts as in range only when it is strictly above this value: -55 is in range, while
   * -60 and -70 are out of range.
   */
  static final int  BLUETOOTH_CUTLINE_MIN_RSSI = -60; // dbm
  private static final String TAG = "BtProximityService";
  /**
   * init() fills these from reflection; a field that is not found stays null, and the receiver
   * then never matches that branch.
   */
  private String ACTION_RSSI;
  private String ACTION_OUT_OF_RANGE_ALERT;
  private String ACTION_IN_RANGE_ALERT;

  RssiCallback mRssiCallback;
  BluetoothAdapter mAdapter;
  BluetoothDevice mDevice ;
  Context mService;
  private RssiReceiver mRssiReceiver;
  final Handler handler = new Handler();
  TimerTask mTimerTask;
  Timer t = new Timer();

  /**
   * Holds the latest reported reading; the starting -1 is above the threshold, so isInRange() is
   * true before any broadcast arrives.
   */
  int mRssi = -1;
  private boolean mListen = false;
  public interface RssiCallback {
    public void onReadRssiInRange(int rssi);
    public void onReadRssiOutOfRange(int rssi);
  }


  private class RssiReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive( final Context context, final Intent intent)  {
      String action = intent.getAction();
      int    result = -1;
      if (ACTION_RSSI != null && ACTION_RSSI.equals(action)) {
        Bundle b = intent.getExtras();
        // Stores the reading before the callback so that isInRange() compares against the new
        // value rather than the previous one.
        result = b.getInt("android.bluetooth.device.extra.RSSI");
        BluetoothDevice addDevice = (BluetoothDevice)b.getParcelable("android.bluetooth.device.extra.DEVICE");
        mRssi = result;
        mListen = false;
        if (mRssiCallback != null) {
          if (isInRange()) {
            mRssiCallback.onReadRssiInRange(result);
          }
          else {
            mRssiCallback.onReadRssiOutOfRange(result);
          }
        }
      }
      else if (ACTION_OUT_OF_RANGE_ALERT != null && ACTION_OUT_OF_RANGE_ALERT.equals(action)) {
        Log.d(TAG,"ACTION_OUT_OF_RANGE_ALERT");
      } else if (ACTION_IN_RANGE_ALERT != null && ACTION_IN_RANGE_ALERT.equals(action)) {
        Log.d(TAG,"ACTION_IN_RANGE_ALERT");
      }
    }
  }


  public BtProximityService(Context s, RssiCallback c) {
    mService = s;
    mRssiCallback = c;
  }

  private boolean isInRange() {
   return mRssi > BLUETOOTH_CUTLINE_MIN_RSSI;
  }

  public boolean init() {
    boolean res = false;
    mAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mAdapter == null ) {
      res = false;
      Log.e(TAG,"mAdapter null");
    } else {
      // checkBluetoothAddress rejects a missing or malformed setting, so init() returns false
      // without registering anything.
      String deviceaddress = Settings.Global.getString(mService.getContentResolver(), "samsung_last_connected_device");
      mDevice = BluetoothAdapter.checkBluetoothAddress(deviceaddress) ? mAdapter.getRemoteDevice(deviceaddress) : null;
      if (mDevice == null) {
        res = false;
        Log.e(TAG, "mDevice null");
      } else {
        res = true;
        // The receiver is registered only once; a repeated init() looks up the device again but
        // keeps the existing registration.
        if(mRssiReceiver == null) {
          IntentFilter filter = new IntentFilter();
          ACTION_RSSI = getActionRssi();
          if (ACTION_RSSI != null) {
            filter.addAction(ACTION_RSSI);
          }
          ACTION_OUT_OF_RANGE_ALERT = getActionOutOfRange();
          if (ACTION_OUT_OF_RANGE_ALERT != null) {
            filter.addAction(ACTION_OUT_OF_RANGE_ALERT);
          }
          ACTION_IN_RANGE_ALERT = getActionInRange();
          if (ACTION_IN_RANGE_ALERT != null) {
            filter.addAction(ACTION_IN_RANGE_ALERT);
          }
          // When none of the three fields resolves, init() returns false even though a device was
          // found; mRssiReceiver stays null, so a later init() tries again.
          if (filter.countActions() <= 0) {
            Log.e(TAG, "Cant't find regarding rssi actions..");
           return false;
          }
          mRssiReceiver = new RssiReceiver();
          mService.registerReceiver(mRssiReceiver, filter);
        }
      }
    }
    return res;
  }

  /**
   * Reads the public static field ACTION_RSSI of BluetoothDevice; any lookup failure is printed
   * and null is returned, and the two methods below follow the same pattern.
   */
  private String getActionRssi() {
    String action = null;
    try {
      Class clazz = Class.forName("android.bluetooth.BluetoothDevice");
      Field field = clazz.getField("ACTION_RSSI");
      action = (String) field.get(null);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return action;
  }
  private String getActionInRange() {
    String action = null;
    try {
      Class clazz = Class.forName("android.bluetooth.BluetoothDevice");
      Field field = clazz.getField("ACTION_IN_RANGE_ALERT");
      action = (String) field.get(null);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return action;
  }
  private String getActionOutOfRange() {
    String action = null;
    try {
      Class clazz = Class.forName("android.bluetooth.BluetoothDevice");
      Field field = clazz.getField("ACTION_OUT_OF_RANGE_ALERT");
      action = (String) field.get(null);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return action;
  }

  public void start() {
  }

  private void startMonitor() {
    if (mTimerTask == null ) {
      mTimerTask = new TimerTask() {
        @Override public void run() {
          handler.post(new Runnable() { public void run() {
            Log.d("TIMER","TimerTask run");
          }});
        }};
      t.schedule(mTimerTask , 0, 400);
    }
  }
  /**
   * A cancelled Timer drops its scheduled task and accepts no new ones; clearing mTimerTask lets
   * startMonitor's null check pass again.
   */
  private void stopMonitor() {
    if (t != null ) {
      t.cancel();
    }
    if (mTimerTask != null) {
      mTimerTask = null;
    }
  }

  /**
   * Unregisters first so that no callback arrives after stop; calling it twice is harmless because
   * the receiver is nulled.
   */
  public void stop() {
    if (mRssiReceiver != null) {
      mService.unregisterReceiver(mRssiReceiver);
      mRssiReceiver = null;
    }
    stopMonitor();
  }

  /**
   * Calls readRawRssi by reflection and returns true only when that call reports true; the value
   * itself arrives later through the ACTION_RSSI broadcast.
   */
  public boolean readRssi() {
    boolean ok1 = false;
    if (mDevice != null) {
      try {
        Method m = mDevice.getClass().getMethod("readRawRssi");
        ok1 = (Boolean) m.invoke(mDevice);
        Log.d(TAG,"read rssi result = " + ok1 );
        if (ok1) {
          mListen = true;
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
    }
    return ok1;
  }

  /**
   * The Handler binds to the calling thread's Looper, so the caller needs one; after ms
   * milliseconds readRssi() runs on that thread, and nothing happens when no device was found.
   */
  public void readRssiDelayed(long ms) {
    if (mDevice != null) {
      Handler vehiclehandler = new Handler();
      vehiclehandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          readRssi();
        }
      }, ms);
    }
  }
}
