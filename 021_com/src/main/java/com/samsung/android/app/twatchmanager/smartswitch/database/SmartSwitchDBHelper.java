/*
 * Loads device entries from a restored SQLite database in the app's database directory into a map
 * supplied by the caller, with each device's bt_id as the key and its device_fixed_name as the
 * value. The companion's synchronized entry point checks that the file exists, opens it through a
 * helper, clears the map and hands the row walk to getDeviceInfoFromDB before closing the helper.
 * onCreate and onUpgrade are empty, so the helper never builds or migrates tables. Failures are
 * logged rather than thrown, which can leave the map empty or partly filled.
 */
package com.samsung.android.app.twatchmanager.smartswitch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class SmartSwitchDBHelper extends SQLiteOpenHelper {
   private static final String DATABASE_NAME = "smartswitch_uhm.db";
   public static final SmartSwitchDBHelper.Companion Companion = new SmartSwitchDBHelper.Companion((DefaultConstructorMarker)null);
   private static final String TAG = "SmartSwitchDBHelper";

   public SmartSwitchDBHelper(Context context, SQLiteDatabase.OpenParams param) {
      // Version 9 is compared with the version stored in the restored file when it is opened;
      // because onUpgrade does nothing, no migration runs.
      super(context, DATABASE_NAME, 9, param);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Synchronized on the shared Companion instance, so concurrent restores run one at a time.
       * Below SDK 29 only the enter and done logs run and the map is left untouched.
       */
      public final synchronized void createRestoredDeviceListFromSmartSwitch(Context context, HashMap<String, String> deviceMap) {
         AppLogger.d("SmartSwitchDBHelper", "createRestoredDeviceListFromSmartSwitch", "enter");

         try {
            if (Build.VERSION.SDK_INT >= 29) {
               if (!context.getDatabasePath(DATABASE_NAME).exists()) {
                  AppLogger.e("SmartSwitchDBHelper", "createRestoredDeviceListFromSmartSwitch", "there is no backup file");
               } else {
                  // open the restored database read-only
                  SQLiteDatabase.OpenParams params = new SQLiteDatabase.OpenParams.Builder().setOpenFlags(1).build();
                  SQLiteOpenHelper helper = new SmartSwitchDBHelper(context, params);
                  // The map is cleared only once the file is found, so a missing backup keeps
                  // whatever entries the map already held.
                  deviceMap.clear();
                  getDeviceInfoFromDB(helper.getReadableDatabase(), deviceMap);
                  helper.close();
               }
            }
         } catch (Exception e) {
            AppLogger.e("SmartSwitchDBHelper", "createRestoredDeviceListFromSmartSwitch", String.valueOf(e));
            e.printStackTrace();
         }

         AppLogger.d("SmartSwitchDBHelper", "createRestoredDeviceListFromSmartSwitch", "done");
      }

      /**
       * A null database returns at once and leaves the map unchanged.
       */
      public final void getDeviceInfoFromDB(SQLiteDatabase database, HashMap<String, String> deviceMap) {
         if (database == null) {
            return;
         }

         Cursor cursor = null;
         try {
            // All columns of every row in the Device table are read, with no filter or ordering.
            cursor = database.query("Device", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
            // An empty table gives a non-null cursor on which moveToFirst is false, so nothing is
            // added and nothing is logged.
            if (cursor != null && cursor.moveToFirst()) {
               do {
                  String address = cursor.getString(cursor.getColumnIndex("bt_id"));
                  String remoteName = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                  // A repeated bt_id overwrites the earlier name, so the last row read wins. A
                  // missing column makes getColumnIndex return -1, and the exception that follows
                  // is caught below.
                  deviceMap.put(address, remoteName);
                  AppLogger.d("SmartSwitchDBHelper", "getDeviceInfoFromDB", address + " - " + remoteName + " ");
               } while (cursor.moveToNext());
            } else if (cursor == null) {
               AppLogger.w("SmartSwitchDBHelper", "getDeviceInfoFromDB", "cursor is NULL");
            }
         } catch (Exception e) {
            AppLogger.e("SmartSwitchDBHelper", "getDeviceInfoFromDB", String.valueOf(e));
            e.printStackTrace();
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      }
   }
}
