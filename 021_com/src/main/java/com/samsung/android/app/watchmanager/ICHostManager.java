/*
 * Gives the app one shared client for a host manager service in another package, reached over an
 * AIDL binder. init stores the context and binds to the service. When the connection arrives, the
 * binder is wrapped as the service interface and a listener is registered with it. On disconnect,
 * the interface is cleared and the binding dropped. Every other public method forwards one call to
 * that interface, catching RemoteException and the NullPointerException raised while it is null,
 * so callers get null, false or no effect instead of an exception; init must therefore run before
 * any of these calls can reach the service.
 */
package com.samsung.android.app.watchmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.List;

public class ICHostManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * so all callers share one binding and one interface.
     */
    private static final ICHostManager mICHostManager = new ICHostManager();

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the forwarding methods
     * rely on the resulting NullPointerException to detect that state.
     */
    private ICHostManagerInterface mICHostManagerInterface;
    public static final int HOST_DISCONNECTED = 1;
    public static int HOST_CONNECTED = 2;

    /**
     * Kept so the disconnect callback can unbind with the same context that did the binding.
     */
    public Context mContext;
    protected static final String TAG = "ICHostManager";

    public static ICHostManager getInstance() {
        return mICHostManager;
    }

    private ICHostManager() {

    };

    public void init(Context context) {
        Log.i(TAG, "init()");
        mContext = context;
        // setPackage makes the intent explicit, so only the service in that package can answer the
        // action.
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage("com.samsung.android.hostmanager");
        // Flag 0 omits BIND_AUTO_CREATE, so this binding does not start the service itself; the
        // connection callback arrives only once the service is running.
        context.bindService(intent, mHMServiceConn, 0);
    }

    /**
     * Returns null when the service is not connected or the remote call fails.
     */
    public DeviceInfo getWearableStatus(String reqID) {
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = mICHostManagerInterface.getWearableStatus(reqID);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    // Application List
    public List<NotificationApp> getMoreNotificationAppList() {
        try {
            return mICHostManagerInterface.getMoreNotificationAppList();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Null rather than an empty list signals that the service could not be asked.
        return null;
    }

    public List<NotificationApp> getAlertNotificationAppList() {
        try {
            return mICHostManagerInterface.getAlertNotificationAppList();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<NotificationApp> getNormalNotificationAppList() {
        try {
            return mICHostManagerInterface.getNormalNotificationAppList();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setNotificationAppMarked(String packageName, boolean isAlert) {
        try {
            mICHostManagerInterface.setNotificationAppMarked(packageName, isAlert);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setNotificationSettings(NotificationSettings setting) {
        try {
            mICHostManagerInterface.setNotificationSettings(setting);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public NotificationSettings getNotificationSettings() {
        try {
            return mICHostManagerInterface.getNotificationSettings();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    // The notification switches of the second plugin's notification screen; like the calls above,
    // each does nothing but log while the service is not connected.
    public boolean isListCreated() {
        try {
            return mICHostManagerInterface.isListCreated();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A disconnected service therefore reads the same as the service answering false.
        return false;
    }

    public void setNotificationOnOff(boolean value) {
        try {
            mICHostManagerInterface.setNotificationOnOff(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setNotificationPreview(int value) {
        try {
            mICHostManagerInterface.setNotificationPreview(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setNotificationScreenOnoff(boolean value) {
        try {
            mICHostManagerInterface.setNotificationScreenOnOff(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Define Listener
    private ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IC::onServiceDisconnected()");
            mICHostManagerInterface = null;
            // After unbinding, the system will not deliver onServiceConnected again when the
            // service comes back, so init has to be called again to reconnect.
            mContext.unbindService(mHMServiceConn);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "IC::onServiceConnected()");

            // asInterface returns the local object when the binder lives in this process, and a
            // proxy otherwise.
            mICHostManagerInterface = ICHostManagerInterface.Stub.asInterface(service);
            try {
                // A failed registration is only logged; the interface stays set, so later calls
                // still go through.
                mICHostManagerInterface.registerListener(mICHMListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stub whose binder the service receives through registerListener when the connection is made.
     */
    private ICHostManagerListener mICHMListener = new ICHostManagerListener.Stub() {

    };

}
