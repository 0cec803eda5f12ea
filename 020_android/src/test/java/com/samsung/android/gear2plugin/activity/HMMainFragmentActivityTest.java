/*
 * Starts the plugin's main screen under Robolectric with a fake host manager and checks that it
 * shows the main menu. The nested App installs the fake before the application starts. A dynamic
 * proxy answers IUHostManagerInterface calls by method name, and a Binder hands that proxy to
 * whatever binds the host manager action. The host manager's other action and the store's update
 * check are made unbindable, so binds to them report failure. The other activity tests reuse App
 * and the constants here.
 */
package com.samsung.android.gear2plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerApplication;
import com.samsung.android.gear2plugin.MenuItems;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * The manifest path is resolved from the directory the tests run in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "020_android/src/main/AndroidManifest.xml", application = HMMainFragmentActivityTest.App.class)
public class HMMainFragmentActivityTest {
    public static final String WATCH = "00:11:22:33:44:55";
    /** The apps the host manager was asked to reinstall. */
    public static final java.util.List<String> REINSTALLED = new ArrayList<>();
    /** When the watch was last backed up, as the host manager keeps it. */
    static final String BACKUP_TIME = "1700000000000";
    /** The one clock the watch has. */
    static final ClocksSetup CLOCK = new ClocksSetup();
    static {
        CLOCK.setClockName("Classic");
        CLOCK.setPacakgename("com.example.clock.classic");
        CLOCK.setShownState(true);
        CLOCK.setSettingFileName("");
        CLOCK.setClockImageName("classic.png");
        CLOCK.setGroup("design");
    }

    /** The part's Application; the host manager binder it binds is the test's fake (no 007 service runs here). */
    public static class App extends HostManagerApplication {
        @Override
        public void onCreate() {
            IUHostManagerInterface hostManager = (IUHostManagerInterface) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[] {IUHostManagerInterface.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getConnectedWearableDeviceID": return WATCH;
                            // Only the fake watch's id counts as connected.
                            case "isConnected": return WATCH.equals(args[0]);
                            case "getConnectedType": return 1;
                            // "unknown_sources" answers "true", "last_backup_time" answers
                            // BACKUP_TIME, and every other key answers an empty string.
                            case "getPreference": return "unknown_sources".equals(args[0]) ? "true" : "last_backup_time".equals(args[0]) ? BACKUP_TIME : "";
                            // Each call returns a new mutable list, so a screen that edits its
                            // list never changes the next answer.
                            case "getClocksSetup": return new ArrayList<>(Collections.singletonList(CLOCK));
                            case "getMyAppsSetup": return new ArrayList<>(Collections.singletonList(new MyAppsSetup(
                                    "Chat", "com.example.chat", "Chat", "chat.png", "", false, false, false, "1.0")));
                            case "getFavoriteOrderSetup": return new ArrayList<>(Collections.singletonList(new com.samsung.android.hostmanager.aidl.FavoriteOrderSetup(
                                    "com.example.chat", "Chat", "0", "0", "0", "Chat", "chat.png")));
                            case "getAppsOrderSetup": return new ArrayList<>(Collections.singletonList(
                                    new com.samsung.android.hostmanager.aidl.AppsOrderSetup("com.example.chat", "Chat", "0", "0")));
                            case "getImageByteArray": return png();
                            // Records the second argument, then reports success.
                            case "reinstallApp": REINSTALLED.add((String) args[1]); return true;
                            // Null, so the proxy carries no binder of its own.
                            case "asBinder": return null;
                            // Any other method gets the zero or null of its return type.
                            default: return defaultValue(method.getReturnType());
                        }
                    });
            // Because queryLocalInterface returns the proxy, the standard Stub.asInterface uses it
            // directly, without a transaction through this otherwise empty Binder.
            Binder binder = new Binder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    return hostManager;
                }
            };
            // Robolectric answers a bind with exactly this intent by connecting the component name
            // and binder given here.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage("com.samsung.android.hostmanager"),
                    new ComponentName("com.samsung.android.hostmanager", "HostManager"), binder);
            // Binds for these actions return false, so GearServiceConnectionManager.connect, for
            // example, calls onServiceBindFailed.
            shadowOf(this).declareActionUnbindable("com.samsung.android.hostmanager.service.ICHostManager");
            shadowOf(this).declareActionUnbindable("com.sec.android.app.samsungapps.updateCheck");
            // Called last, so the fakes are in place before the application's own start-up runs.
            super.onCreate();
        }
    }

    /** A clock's picture as the watch sends it. */
    static byte[] png() {
        // A 4 by 4 ARGB bitmap compressed to PNG; the quality argument has no effect for this
        // lossless format.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Object defaultValue(Class<?> type) {
        // A proxy that returns null for a primitive return type throws NullPointerException, so
        // primitives get a zero value here and every other type gets null.
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }

    @Test
    public void opensWithTheHostManagerAndShowsTheMainMenu() {
        // The main app registers the watch for this plugin before it opens the plugin.
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(
                RuntimeEnvironment.getApplication().getPackageName(), "Gear 2", WATCH), RuntimeEnvironment.getApplication());
        // The watch is paired with the phone.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(adapter.getRemoteDevice(WATCH))));
        // The kind of watch, as the first connection left it (no Bluetooth name is readable here).
        RuntimeEnvironment.getApplication().getSharedPreferences("hmOnlineHelpPref", 0).edit().putString("KindOfGear", "Gear 2").commit();
        // setup() takes the activity through create, start, resume and visible; the deviceid extra
        // names the fake watch.
        HMMainFragmentActivity activity = Robolectric.buildActivity(HMMainFragmentActivity.class,
                new Intent().putExtra("deviceid", WATCH)).setup().get();
        // Runs the work posted to the main thread, such as fragment transactions, before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HMMainActivity);
        ListView menu = activity.findViewById(R.id.BmanagerMenuList);
        // The menu shows four rows for the fake watch.
        assertEquals(4, menu.getAdapter().getCount());
        // getView with no recycled row inflates a new one. trim() lets an empty extra value pass,
        // because the adapter still appends it after a space.
        assertEquals(activity.getString(((MenuItems) menu.getAdapter().getItem(0)).getMainMenuName()),
                ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.Menu_Name)).getText().toString().trim());
    }
}
