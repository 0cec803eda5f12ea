/*
 * DeviceDatabaseModule.INSTANCE builds a DeviceDataBase for the application. The test goes through
 * its device, app and settings DAOs in turn, and for each one inserts a row, updates it by its key
 * and reads it back. Every update returns the number of rows it changed, so 1 means the key
 * matched exactly the inserted row. Settings lookups return null for a key that was never stored.
 */
package com.samsung.android.app.watchmanager.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.samsung.android.app.watchmanager.data.db.DeviceDataBase;
import com.samsung.android.app.watchmanager.data.db.entity.AppEntity;
import com.samsung.android.app.watchmanager.data.db.entity.DeviceEntity;
import com.samsung.android.app.watchmanager.data.db.entity.SettingsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class DeviceDatabaseModuleTest {

    @Test
    public void devicesAppsAndSettingsAreStoredAndUpdatedByTheirKeys() {
        // The database comes from the module's provider method, the same path the app's injected
        // code takes.
        DeviceDataBase db = DeviceDatabaseModule.INSTANCE.provideDatabase(RuntimeEnvironment.getApplication());

        db.deviceDao().insert(new DeviceEntity(null, "Galaxy Watch", "Galaxy Watch (1A2B)", "00:00:00:00:00:0A",
                "com.samsung.android.heartplugin", 1, 1, "null", "SM-R800", 0, "", "", 1, null));
        // The update matches by Bluetooth address; a return of 1 means one row was changed, and 0
        // would mean no address matched.
        assertEquals(1, db.deviceDao().updateConnectedByBtAddress("00:00:00:00:00:0A", 2));
        DeviceEntity device = db.deviceDao().getDeviceByBtAddress("00:00:00:00:00:0A");
        assertEquals(2, device.getDeviceConnected());
        // The fixed name passed as the third argument is untouched by the connected-state update.
        assertEquals("Galaxy Watch (1A2B)", device.getDeviceFixedName());
        // toDeviceRegistryData copies the updated connected value, 2, into isConnected.
        assertEquals(2, device.toDeviceRegistryData().isConnected);

        db.appDao().insert(new AppEntity(null, "com.samsung.android.heartplugin", "Watch Manager",
                "00:00:00:00:00:0A", 0, "1.0", null));
        // The app row is found by package name, and its version goes from "1.0" to "2.0".
        assertEquals(1, db.appDao().updateVersionByPackage("com.samsung.android.heartplugin", "2.0"));
        assertEquals("2.0", db.appDao().getAppByPackage("com.samsung.android.heartplugin").getVersion());

        db.settingsDao().insert(new SettingsEntity(0, "auto_update", "on"));
        // The update is matched by the setting's key, "auto_update", not by the id given at
        // insert.
        assertEquals(1, db.settingsDao().updateSetting("auto_update", "off"));
        assertEquals("off", db.settingsDao().getSetting("auto_update").getValue());
        // An absent key gives null, not an empty entity.
        assertNull(db.settingsDao().getSetting("missing"));
    }
}
