/*
 * Keeps a static reference to the running application so other classes can reach the application
 * context and a shared list of open activities. onCreate sets that reference and then initialises
 * the notification controller.
 */
package com.samsung.accessory.savmprovider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.samsung.accessory.savmprovider.notification.VRNotificationController;

import java.util.ArrayList;

public class VRProvider4HApplication extends Application {
    private static VRProvider4HApplication instance = null;
    private ArrayList<Activity> mActivityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        VRNotificationController.onInit();
    }

    /**
     * Every static accessor checks instance first. Before onCreate has run, the getters return
     * null and addActivity/removeActivity do nothing.
     */
    public static Context getAppContext() {
        return (instance != null) ? instance.getApplicationContext() : null;
    }

    public static ArrayList<Activity> getActivityList() {
        return (instance != null) ? instance.mActivityList : null;
    }

    public static void addActivity(Activity activity) {
        if (instance != null) {
            instance.mActivityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (instance != null) {
            instance.mActivityList.remove(activity);
        }
    }
}
