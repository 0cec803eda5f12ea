package com.samsung.android.app.watchmanager.morenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;

import com.samsung.android.app.watchmanager.GearManagerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.samsung.android.gear1plugin.morenotification.AppInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class MoreNotificationReceiversTest {

    private Application app;

    @Before
    public void boundNotificationManagerWithAnEmptyList() {
        app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "wmanager_support_more_notification", 1);
        app.getSharedPreferences("WatchId", 0).edit().putString("WatchId", "watch-1").commit();
        MoreNotificationManager manager = Robolectric.buildService(MoreNotificationManager.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MoreNotificationManager.class),
                manager.onBind(new Intent(app, MoreNotificationManager.class)));
        GearManagerApplication.bindMoreNotificationManager();
        ShadowLooper.idleMainLooper();
        manager.setAppList(new ArrayList<>(), false);
    }

    @Test
    public void anInstalledAppWithALauncherJoinsTheMoreNotificationList() {

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.name = "Chat";
        Shadows.shadowOf(app.getPackageManager()).installPackage(chat);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = chat.packageName;
        launcher.activityInfo.name = "com.example.chat.Main";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(chat.packageName), launcher);

        new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));

        assertEquals(1, GearManagerApplication.getNotificationManager().getAppList().size());
        assertEquals("com.example.chat", GearManagerApplication.getNotificationManager().getAppList().get(0).getPackage());
    }

    @Test
    public void aRemovedNotificationOfAListedAppIsCheckedOnTheWatch() {
        GearManagerApplication.getNotificationManager().getAppList().add(new AppInfo("com.example.chat", "Chat", true));
        Bundle fields = new Bundle();
        fields.putString("notification_package", "com.example.chat");
        fields.putInt("notification_id", 7);
        Intent removed = new Intent("com.system.action.NOTIFICATION")
                .putExtra("com.system.notification.DashNotificationManagerService.Notification", fields)
                .putExtra("com.system.notification.DashNotificationManagerService.Type", 3);

        new NotificationReceiver().onReceive(app, removed);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Intent check = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(i.getAction())).findFirst().get();
        assertEquals("com.example.chat", check.getStringExtra("NOTIFICATION_PACKAGE_NAME"));
        assertEquals(7, check.getIntExtra("NOTIFICATION_ID", -1));
    }

    @Test
    public void theMoreNotificationsListKeepsItsSwitchStateWhenItsScreenIsRecreated() {
        GearManagerApplication.getNotificationManager().getAppList().add(new AppInfo("com.example.chat", "Chat", true));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoreNotificationListActivity(true), "more").commitNow();

        controller.recreate();
        ShadowLooper.idleMainLooper();

        ListView apps = (ListView) controller.get().getFragmentManager().findFragmentByTag("more").getView();
        assertTrue(apps.getAdapter().getView(0, null, apps).isEnabled());
    }
}
