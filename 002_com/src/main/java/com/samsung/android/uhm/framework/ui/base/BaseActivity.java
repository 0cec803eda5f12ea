/*
 * Provides the shared base screen for plugin activities: it prunes registry entries for
 * uninstalled packages, counts the plugins that have a registered device, builds a custom action
 * bar and, when more than one such plugin exists, a navigation drawer listing their devices. Every
 * registry read and write goes through the single provider object, which onCreate creates before
 * any query runs. Picking another device in the drawer optionally asks the subclass to disconnect,
 * re-enables the plugin packages, launches the chosen plugin by intent and finishes this screen.
 * Subclasses supply icons, the live device status, disconnection and optional device names; static
 * helpers toggle package enabled state and launch plugins from any Context.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.AppRegistryData;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.R;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.drawermenu.DrawerMenuAdapter;
import com.samsung.android.uhm.framework.ui.drawermenu.DrawerMenuItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclasses must call setDeviceId for the current device so that the drawer can put it first and
 * report its live status; until then mDeviceId stays empty and no entry is marked as selected.
 */
public abstract class BaseActivity extends FragmentActivity implements
        ActionBarHelper.ActionBarListener {
    private static String TAG = BaseActivity.class.getSimpleName();

    // ActionBar
    private ActionBarHelper mActionBarHelper;

    // DrawerMenu
    private static boolean bOnetimeFlag = false;
    /**
     * Assigned in both branches of initActivity and null before it runs, which is why showDrawMenu
     * and hideDrawMenu test it before use.
     */
    private DrawerLayout drawerMenu;
    private ListView mDrawerMenuList;
    private DrawerMenuAdapter mDrawerMenuAdapter;
    /**
     * Backing list for the drawer adapter; initializeDrawerMenuList clears and refills it, and the
     * click listener indexes it by list position, so its order must match what the adapter shows.
     */
    private final ArrayList<DrawerMenuItem> MenuList = new ArrayList<DrawerMenuItem>();
    private ActionBarDrawerToggle mDrawerToggle;

    // Provider
    private RegistryDbManagerWithProvider provider = null;

    /**
     * Empty until setDeviceId runs; an empty id skips the current-device entry at the top of the
     * drawer and matches no menu item.
     */
    private String mDeviceId = "";
    /**
     * Cleared in onDestroy so that callers of IsRunning can tell that the screen has been torn
     * down.
     */
    private boolean isRunning = true;
    /**
     * When a subclass sets this before onDestroy, the whole process is ended there rather than
     * only this activity.
     */
    protected boolean isFinishedByUser = false;
    /**
     * Set by onPause and onSaveInstanceState and cleared by onRestoreInstanceState; while it is
     * true, showFragment commits with state loss allowed instead of risking an
     * IllegalStateException.
     */
    protected boolean isSaveInstanceState = false;

    // Num of Package
    private int mNumOfPackage = 0;

    /**
     * The registry stores this icon against this app's package in onCreate.
     */
    protected abstract Drawable getNormalAppIcon();

    /**
     * Handed to each new drawer adapter to draw the selected entry.
     */
    protected abstract Drawable getSelectedAppIcon();

    /**
     * While false, addDefaultActionbarButton disables the button it has just added.
     */
    protected boolean isEnableButton = false;
    /**
     * Zero keeps the helper's default selector; a subclass must set it before initActivity, which
     * applies it before the action bar is created.
     */
    protected int mActionBarButtonSelectorId = 0;

    /**
     * Returning 2 makes the plus button pass a true connection flag and makes a drawer switch
     * disconnect first; the drawer also stores this value for the current device.
     */
    public abstract int getDeviceStatus();

    /**
     * selectItem launches the new plugin and finishes this screen only inside the handler's
     * handleMessage, so an implementation must send a message to mHandler when it is done or the
     * switch never completes.
     */
    protected abstract void disconnect(Handler mHandler);

    // Initialize ActionBar
    public void initActivity() {
        // Steps run in a fixed order: the helper is built, configured and created; the up button
        // starts unclickable; subclasses customize; then the drawer is wired, which needs both the
        // helper and the inflated layout from setContentView.
        Log.d(TAG, "BaseActivity actionbar init called");
        mActionBarHelper = new ActionBarHelper(this);

        // Applied before createActionBar so the created bar already uses the subclass selector.
        if (mActionBarButtonSelectorId != 0) {
            mActionBarHelper.setActionBarButtonSelectorId(mActionBarButtonSelectorId);
        }
        mActionBarHelper.createActionBar();
        mActionBarHelper.setActionBarListener(this, true);

        // Disable action bar button when create Activity.
        mActionBarHelper.setUpButtonClickable(false);

        // Hook runs after the bar exists and before the drawer setup, so the drawer setup can
        // still change the up button.
        customizeActionBar();

        // Initalize navigation drawer
        if (isShowDrawer()) {
            // Drawer branch, taken only when more than one plugin has a registered device.
            drawerMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerMenu.setFocusable(false);

            mDrawerMenuList = (ListView) findViewById(R.id.left_drawer);
            // Relies on mActionBarHelper and drawerMenu already being set, since it toggles the up
            // button and the lock mode.
            initializeDrawerMenuList();

            // Set the list's click listener
            mDrawerMenuList.setOnItemClickListener(new DrawerItemClickListener());

            // The toggle is created with a drawer icon and zero description ids; its overrides
            // keep the action bar state and the menu contents in step with the drawer's movement.
            mDrawerToggle = new ActionBarDrawerToggle(this, drawerMenu, R.drawable.manager_ic_ab_drawer_h, 0, 0) {
                @Override
                public void onDrawerClosed(View view) {
                    mActionBarHelper.setDrawMenuStateOpen(false);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // An offset of 0 means the drawer is fully closed, so the flag is reset and
                    // the next opening rebuilds the list once; for example, offsets 0.1 then 0.5
                    // rebuild only at 0.1, and a return to 0 arms the rebuild again.
                    if (slideOffset == 0.0f) {
                        bOnetimeFlag = false;
                    }
                    if (slideOffset > 0) {
                        Log.i("Inside Drawer Slide", "Slide val::" + slideOffset);
                        if (bOnetimeFlag == false) {
                            initializeDrawerMenuList();
                            // Rebuilding recomputes each item, so this pass only refreshes the
                            // current device's status and redraws when that device is in the list.
                            if (checkDeviceStatusMenuList() == true) {
                                mDrawerMenuAdapter.notifyDataSetChanged();
                            }
                            bOnetimeFlag = true;
                        }
                        // Runs on every positive offset so the bar animation follows the drag.
                        mActionBarHelper.getActionBarAnimator().animateActionBar(slideOffset);
                    }
                }
            };
            drawerMenu.setDrawerListener(mDrawerToggle);
        } else {
            // With one plugin or none the layout still holds a DrawerLayout, so it is locked
            // closed to stop the user swiping it open.
            drawerMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Must run after initActivity, because the button is added through mActionBarHelper, which
     * initActivity creates.
     */
    public void addDefaultActionbarButton() {
        View.OnClickListener setOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "entered by Plug button");
                // Only a status of exactly 2 passes true; every other value passes false.
                if (getDeviceStatus() == 2) {
                    startNewDeviceActivity(true);
                } else {
                    startNewDeviceActivity(false);
                }
            }
        };

        ActionBarButton actionButton = new ActionBarButton(R.drawable.b2_action_bar_mh_icon_plus,
                0, 0, setOnClickListener);
        mActionBarHelper.addActionButton(actionButton);

        if (!isEnableButton) {
            // Index 0 refers to the first button added to the helper, which is assumed to be this
            // one.
            mActionBarHelper.disableActionBarButton(0);
        }
    }

    /**
     * Enables the plugin packages first so that the target can run, then sends an intent to a
     * fixed package with the target class name in an extra, and finishes this screen so the user
     * does not return to it.
     */
    public void startNewDeviceActivity(boolean bConn) {
        Log.i(TAG, "startNewDeviceActivity(" + bConn + ")");
        enableAllPluginPackages(this);
        Log.i(TAG, "enabled all");

        Intent intent = new Intent();
        // The target is named in an extra rather than as a component, so the receiving package
        // must read "classname" itself.
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.activity.HMConnectActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.putExtra("connstatus", bConn);
        intent.putExtra("isFromPlugin", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    // App life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The provider must exist before the package count and the plugin pruning query it, and
        // setContentView must come before initActivity, which looks up views in the layout.
        super.onCreate(savedInstanceState);

        brandGlowEffect();

        // setDeviceId also creates the provider if it is missing, so both paths share this null
        // check.
        if (provider == null) {
            provider = new RegistryDbManagerWithProvider();
        }

        // The drawer decision in isShowDrawer reads this count, which is taken only here, once per
        // creation.
        mNumOfPackage = getNumOfRegisteredPackage();
        setContentView(R.layout.blank_screen);

        checkPlugins();
        initActivity();

        // Records the normal icon against this app's own package name in the registry.
        provider.updateAppRegistryImageData(getPackageName(), getNormalAppIcon(), this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows the navigation drawer when more than one plugin has a registered
     * device
     */
    public boolean isShowDrawer() {
        // For example, two plugins that each have a registered device give 2, so the drawer is
        // shown; a count of 1 or 0 hides it.
        return (mNumOfPackage > 1);
    }

    /**
     * Records the launch for this device and then copies the id into its package's app registry
     * entry; calling it before the drawer is built lets that device appear first and marked as
     * selected.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        if (provider == null) {
            provider = new RegistryDbManagerWithProvider();
        }
        provider.updateDeviceLastLaunchRegistryData(deviceId, this);
        updateDevceIdInAppRegistry();
    }

    public String getDeviceId_2() {
        return mDeviceId;
    }

    /**
     * Empty hook; subclasses override it to change the bar after creation.
     */
    protected void customizeActionBar() {

    }

    /**
     * Shows the Navigation Drawer
     */
    @Override
    public void showDrawMenu() {
        // Left is the side the drawer list uses, as the left_drawer id suggests.
        if (drawerMenu != null) {
            drawerMenu.openDrawer(Gravity.LEFT);
            Log.e("TAG", "showing drawer menu");
        }
    }

    @Override
    public void hideDrawMenu() {
        if (drawerMenu != null) {
            drawerMenu.closeDrawers();
        }
    }

    @Override
    public void closeScreen() {

    }

    /**
     * Does nothing when the device is unknown, when the new name is null or when it equals the
     * stored name; otherwise it changes the fetched record and writes it back through the
     * provider.
     */
    public void updateDeviceName(String deviceId, String deviceName) {
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(deviceId);
        if(null == device)
            return;

        if (deviceName != null && !deviceName.equals(device.deviceName)) {
            Log.d(TAG, "rename DeviceName from " + device.deviceName + " to " + deviceName);
            device.deviceName = deviceName;
            provider.updateDeviceNameRegistryData(device, this);
        }
    }

    /**
     * Finds the package that owns the current device, then writes the current id into the first
     * app registry entry for that package.
     */
    private void updateDevceIdInAppRegistry() {
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(getDeviceId_2());

        if(null == device)
            return;

        ArrayList<AppRegistryData> pack = (ArrayList<AppRegistryData>) provider
                .queryAppRegistryData(
                        new AppRegistryData(device.packagename), this);
        // An empty query result leaves the registry untouched.
        if (!(pack.size() <= 0)) {
            pack.get(0).deviceId = getDeviceId_2();
            provider.updateAppRegistryData(pack.get(0),
                    this);
        }
    }
    /**
     * Counts app registry entries with at least one device entry, issuing one device query per
     * plugin.
     */
    private int getNumOfRegisteredPackage() {
        int num = 0;
        ArrayList<AppRegistryData> plugin = (ArrayList<AppRegistryData>) provider
                .queryAllAppRegistryData(this);
        for (AppRegistryData data : plugin)
        {
            // A plugin that is installed but has no device does not count towards showing the
            // drawer.
            if(isExistRegistryDevice(data.packagename)) {
                num++;
            }
        }
        Log.d(TAG, "getNumOfPackage return " + num);
        return num;
    }

    /**
     * The initial Drawer Menu list showing all the watches paired with the
     * phone
     */
    private boolean initializeDrawerMenuList() {
        // Returns true once the adapter holds the rebuilt list; returns false and locks the drawer
        // closed when it is not shown or when an index error occurs.
        Log.d(TAG, "initializeDrawerMenuList called");

        ArrayList<AppRegistryData> listOfAllInstalledPlugins = (ArrayList<AppRegistryData>) provider
                .queryAllAppRegistryData(this);

        // When the drawer is not shown, the up button is hidden and made unclickable so that it
        // cannot open a locked drawer.
        if (!isShowDrawer()) {
            mActionBarHelper.hideActionBarUpButton();
            mActionBarHelper.setUpButtonClickable(false);
            drawerMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return false;
        }

        try {
            mActionBarHelper.setActionBarUpButton(R.drawable.action_bar_navigation_bar_button_selector_transparent);
            mActionBarHelper.setUpButtonClickable(true);
            drawerMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // Cleared because this method also runs each time the drawer starts opening, and old
            // items would otherwise stay in the list.
            MenuList.clear();

            // The current device goes in first so it heads the list, provided its package still
            // has a registered device.
            if (!getDeviceId_2().isEmpty()) {

                ArrayList<AppRegistryData> selectedPlugin = (ArrayList<AppRegistryData>) provider
                        .queryAppRegistryData(
                                new AppRegistryData(getPackagenameByDeviceId(getDeviceId_2())),
                                this);
                if (!(selectedPlugin.size() <= 0)
                        && isExistRegistryDevice(selectedPlugin.get(0).packagename)) {
                    addToDrawerMenuList(
                            getDeviceNameFromDB(selectedPlugin.get(0).deviceId),
                            selectedPlugin.get(0).packagename,
                            selectedPlugin.get(0).deviceId);
                }
            }
            // Setting the order of icons in menu list
            Collections.reverse(listOfAllInstalledPlugins);

            // Walks the plugins in reverse of the provider's order; a package already present,
            // such as the current device's, is skipped by addToDrawerMenuList.
            for (AppRegistryData obj : listOfAllInstalledPlugins) {
                // Check isExistRegistryDevice before add device name
                if (isExistRegistryDevice(obj.packagename)) {
                    addToDrawerMenuList(getDeviceNameFromDB(obj.deviceId), obj.packagename,
                            obj.deviceId);
                }
            }
            // A fresh adapter is made on each rebuild, so the click listener and the status
            // refresh always work with the latest list.
            mDrawerMenuList.setBackgroundResource(R.drawable.manager_drawer_bg);
            // Set the adapter for the list view
            mDrawerMenuAdapter = new DrawerMenuAdapter(this, MenuList);
            mDrawerMenuAdapter.setSelectedAppIcon(getSelectedAppIcon());
            mDrawerMenuList.setAdapter(mDrawerMenuAdapter);
            mDrawerMenuAdapter.notifyDataSetChanged();

        } catch (IndexOutOfBoundsException exception) {
            // The error path leaves the drawer in the same locked state as the no-drawer path.
            Log.e(TAG, "IndexOutOfBoundsException in initializeDrawerMenuList");
            mActionBarHelper.hideActionBarUpButton();
            mActionBarHelper.setUpButtonClickable(false);
            drawerMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        if (isShowDrawer()) {
            // Only the drawer branch of initActivity set a listener, so it is detached only under
            // the same condition.
            drawerMenu.setDrawerListener(null);
        }
        mActionBarHelper = null;
        super.onDestroy();
        // System.exit ends the whole process, including anything else running in it, once the user
        // finished the screen.
        if (isFinishedByUser) {
            Log.d(TAG, "BaseActivity fully destroy!!");
            // Kill the whole process when the user finished the activity.
            System.gc();
            System.runFinalization();
            System.exit(0);

        }
    }

    public ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }

    /**
     * Replaces whatever is in content_frame. A plain commit throws IllegalStateException after the
     * state has been saved, so that case either commits with state loss directly or falls back to
     * it.
     */
    public void showFragment(BaseFragment fragmentClass) {
        Log.d(TAG, "showFragment:" + fragmentClass.getClass().getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragmentClass);
        if (isSaveInstanceState) {
            Log.d(TAG, "isSaveInstanceState:true");
            ft.commitAllowingStateLoss();
        } else {
            try {
                ft.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                try {
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException ee) {
                    Log.d(TAG, "Fragment " + fragmentClass.getClass().getName()
                            + " already added to back stack");
                    ee.printStackTrace();
                }
            }
        }
        ft.show(fragmentClass);
    }

    /**
     * Same commit strategy as showFragment, but it targets the content_frame1 container.
     */
    public void showFragment1(BaseFragment fragmentClass) {
        Log.d(TAG, "showFragment1:" + fragmentClass.getClass().getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame1, fragmentClass);
        if (isSaveInstanceState) {
            Log.d(TAG, "isSaveInstanceState:true");
            ft.commitAllowingStateLoss();
        } else {
            try {
                ft.commit();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                try {
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException ee) {
                    Log.d(TAG, "Fragment " + fragmentClass.getClass().getName()
                            + " already added to back stack");
                    ee.printStackTrace();
                }
            }
        }
        ft.show(fragmentClass);
    }

    /**
     * Pairs a device name with a numeric status in public fields.
     */
    public class DeviceStatus {
        public String mDeviceName;
        public int mDeviceStatus;
    }

    /**
     * The current device gets the live status from getDeviceStatus and the selected flag; every
     * other device gets a fixed status of 1. Duplicates are detected by the package that the
     * registry maps deviceId to, not by pName, so an unknown device id always gets added.
     */
    public void addToDrawerMenuList(String Title, String pName, String deviceId) {
        int deviceStatus;
        if (deviceId.equals(getDeviceId_2())) {
            deviceStatus = getDeviceStatus();
        } else {
            deviceStatus = 1;
        }
        Log.i(TAG, "addToDrawerMenuList:" + deviceId + "\nDeviceStatus:" + deviceStatus);
        if (!MenuList.contains(getMenuListItemByPackageName(getPackagenameByDeviceId(deviceId)))) {
            MenuList.add(new DrawerMenuItem(Title, pName, deviceId, deviceStatus, getDeviceId_2()
                    .equals(deviceId)));
        }
    }

    /**
     * Updates only the first item whose id matches the current device and reports whether one was
     * found, so the caller knows to redraw.
     */
    private boolean checkDeviceStatusMenuList() {
        for (DrawerMenuItem menuitem : MenuList) {
            if (menuitem.getDeviceId().equals(getDeviceId_2())) {
                menuitem.setDeviceStatus(getDeviceStatus());
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by exact package match; null when the name is null or nothing matches.
     */
    private DrawerMenuItem getMenuListItemByPackageName(String packagename) {
        if (packagename != null) {
            for (int i = 0; i < MenuList.size(); i++) {
                if (packagename.compareTo(MenuList.get(i).getPackageName()) == 0) {
                    return MenuList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Consuming the home press keeps it from reaching the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up action is consumed here.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }

        // Handle your other action bar items...
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when any device of any package is registered.
     */
    protected boolean isExistDevice() {
        return provider.queryAllDeviceRegistryData(this).size() > 0;
    }

    /**
     * The class defines the action when one of the items of the drawer menu is
     * clicked
     */
    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * The position indexes MenuList directly, which holds because the adapter was built from
         * that same list.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "G1G2switch::=====================================");
            Log.d(TAG, "G1G2switch:: item click " + MenuList.get(position).getPackageName());
            Log.d(TAG, "G1G2switch::=====================================");
            selectItem(position);
            drawerMenu.closeDrawers();
        }
    }

    /**
     * Sends an implicit action limited to one package. A target page also starts a new, cleared
     * task. When the launch throws a RuntimeException, such as no matching activity, the user sees
     * a toast, the package's registry entry is removed and false is returned.
     */
    public static boolean startPluginActivity(Context context,
                                              String packageName, String deviceId,
                                              boolean bSwitching, String targetPage) {
        boolean result = true;
        Intent launcherintent = new Intent("com.samsung.uhm.action.STEALTH_MODE");
        launcherintent.setPackage(packageName);
        launcherintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (targetPage != null) {
            launcherintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launcherintent.putExtra("targetPage", targetPage);
        }
        launcherintent.putExtra("deviceid", deviceId);
        launcherintent.putExtra("switching", bSwitching);

        try {
            context.startActivity(launcherintent);
        } catch (RuntimeException e) {
            Toast.makeText(context, "No plug-in",
                    Toast.LENGTH_LONG).show();
            removePackageData(context, packageName);
            result = false;
        }
        return result;
    }

    /**
     * Each helper checks the current state first, so calling this repeatedly makes no redundant
     * package changes.
     */
    public static void enableAllPluginPackages(Context context) {
        Log.i(TAG, "try to enabled all plugins");

        enableGear2Plugin(context);
        enableGear1Plugin(context);
    }

    /**
     * Disables the package only when isEnabledApplication reports it enabled.
     */
    public static void disableGear1Plugin(Context context) {
        if (isEnabledApplication(context, "com.samsung.android.gear1plugin")) {
            changeComponent(context, "com.samsung.android.gear1plugin", false);
        } else {
            Log.d(TAG, "disableGear1Plugin :: already disabled");
        }
    }

    public static void enableGear1Plugin(Context context) {
        Log.i(TAG, "enableGear1Plugin");
        if (!isEnabledApplication(context, "com.samsung.android.gear1plugin")) {
            changeComponent(context, "com.samsung.android.gear1plugin", true);
        } else {
            Log.d(TAG, "already enabled [com.samsung.android.gear1plugin]");
        }
    }

    /**
     * Handles two packages, each checked and changed independently of the other.
     */
    public static void disableGear2Plugin(Context context) {
        if (isEnabledApplication(context, "com.samsung.android.hostmanager")) {
            changeComponent(context, "com.samsung.android.hostmanager", false);
        } else {
            Log.d(TAG, "disableGear2Plugin_1 :: already disabled");
        }

        if (isEnabledApplication(context, "com.samsung.android.gear2plugin")) {
            changeComponent(context, "com.samsung.android.gear2plugin", false);
        } else {
            Log.d(TAG, "disableGear2Plugin_2 :: already disabled");
        }
    }

    public static void enableGear2Plugin(Context context) {
        Log.i(TAG, "enableGear2Plugin");
        if (!isEnabledApplication(context, "com.samsung.android.hostmanager")) {
            changeComponent(context, "com.samsung.android.hostmanager", true);
        } else {
            Log.d(TAG, "already enabled [com.samsung.android.hostmanager]");
        }

        if (!isEnabledApplication(context, "com.samsung.android.gear2plugin")) {
            changeComponent(context, "com.samsung.android.gear2plugin", true);
        } else {
            Log.d(TAG, "already enabled [com.samsung.android.gear2plugin]");
        }
    }

    /**
     * Only COMPONENT_ENABLED_STATE_DISABLED counts as disabled; the default and other states count
     * as enabled, and an unknown package, which raises IllegalArgumentException, also yields true.
     */
    public static boolean isEnabledApplication(Context context, String pkg) {
        boolean res = true; // Default is true, represent app is enabled.
        try {
            int value = context.getPackageManager().getApplicationEnabledSetting(pkg);
            Log.d(TAG, "isEnabled [" + pkg + "] :: value = " + value);
            if (value == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                res = false; // App is disabled.
            } else {
                res = true; // App is enabled.
            }
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "isEnabled :: IllegalArgumentException");
        }
        return res;
    }

    /**
     * Passing 0 as flags, rather than DONT_KILL_APP, allows the system to stop the package's
     * running processes when its state changes. An unknown package is only logged.
     */
    public static void changeComponent(Context context, String packageName, boolean state) {
        Log.d(TAG, "change state for [" + packageName + "] to [" + state + "]");
        try {
            context.getPackageManager().setApplicationEnabledSetting(packageName,
                    state ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    0);
            Log.d(TAG, "changed [" + packageName + "]");
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "changeComponent :: IllegalArgumentException");
        }
    }

    /**
     * Choosing the device already shown only clears the drawer state flag; choosing another one
     * launches its plugin with switching set to true and finishes this screen, after a disconnect
     * when the status is 2.
     */
    private void selectItem(int position) {
        final String deviceId = MenuList.get(position).getDeviceId();
        final String packageName = MenuList.get(position).getPackageName();

        mActionBarHelper.setDrawMenuStateOpen(false);

        if (!getDeviceId_2().equals(deviceId)) {
            if (getDeviceStatus() == 2) {
                Log.d(TAG, "G1G2switch::request disconnect BaseActivity to Plugin");
                // The no-argument Handler binds to the calling thread's looper, here the UI
                // thread, so the launch and finish run there once disconnect posts back.
                disconnect(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d(TAG, "G1G2switch::complete Disconnect from Plugin");
                        Log.d(TAG, "G1G2switch::will Finish Plugin");
                        Log.d(TAG, "G1G2switch::will start " + packageName);
                        Log.d(TAG, "G1G2switch::will start " + deviceId);
                        enableAllPluginPackages(BaseActivity.this);
                        startPluginActivity(BaseActivity.this,
                                packageName,
                                deviceId, true, null);
                        finish();
                    }
                });
            } else {
                Log.d(TAG, "G1G2switch::already disconnected, Start activity " + packageName);
                enableAllPluginPackages(BaseActivity.this);
                startPluginActivity(BaseActivity.this,
                        packageName,
                        deviceId, true, null);
                finish();
            }
        }
    }

    /**
     * Static, so it creates its own provider rather than using the activity's one.
     */
    public static void removePackageData(Context context, String packagename) {
        RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
        provider.deleteAppRegistryData(packagename, context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Depends on initActivity having run during onCreate; mActionBarHelper is null after
        // onDestroy.
        mActionBarHelper.setFocusOntheRootView();
    }

    /**
     * Subclasses may override this to supply the device name
     */
    public String getDeviceName(String deviceId) {
        return null;
    }

    /**
     * The name supplied by the subclass only seeds the registry when the stored name is null, and
     * the stored name is returned afterwards. For example, subclass "X" with no stored name writes
     * and returns "X"; a stored "Y" returns "Y"; no device record gives "No Name".
     */
    public String getDeviceNameFromDB(String deviceId)
    // check from UHM DB
    {
        String deviceName = getDeviceName(deviceId);
        if (deviceName != null && !deviceName.isEmpty() && !"No Name".equals(deviceName)) {
            // initialization of name in DB
            if (null == getDeviceNameByDeviceId(deviceId)) {
                Log.d(TAG, "getDeviceNameFromDB updateDeviceName initialization");
                updateDeviceName(deviceId, deviceName);
            }
        }

        deviceName = getDeviceNameByDeviceId(deviceId);

        if (deviceName == null) {
            deviceName = "No Name";
        }
        return deviceName;
    }

    /**
     * Null when the registry has no entry for the id.
     */
    public String getDeviceNameByDeviceId(String deviceId) {
        String deviceName = null;
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(deviceId);

        if (null == device)
            return deviceName;

        if (device != null) {
            Log.i(TAG, "getDeviceNameByDeviceId(" + deviceId + ") return "
                    + device.deviceName);
            deviceName = device.deviceName;
        }
        return deviceName;
    }

    /**
     * Null when the registry has no entry for the id; addToDrawerMenuList relies on this for its
     * duplicate check.
     */
    public String getPackagenameByDeviceId(String deviceId) {
        String packagename = null;
        DeviceRegistryData device = getDeviceRegistryDataByDeviceId(deviceId);

        if (null == device)
            return packagename;

        if (device != null) {
            Log.i(TAG, "getPackagenameByDeviceId(" + deviceId + ") return "
                    + device.packagename);
            packagename = device.packagename;
        }
        return packagename;
    }

    /**
     * One provider query per call, true when the package has at least one device entry.
     */
    private boolean isExistRegistryDevice(String packageName) {
        Log.d(TAG, "isExistRegistryDevice:" + packageName);
        ArrayList<DeviceRegistryData> device = (ArrayList<DeviceRegistryData>) provider
                .queryDevicebyPackageNameRegistryData(packageName, this);

        if (device.size() > 0) {
            Log.d(TAG, "isExistRegistryDevice return true");
            return true;
        } else {
            Log.d(TAG, "isExistRegistryDevice return false");
            return false;
        }
    }

    /**
     * Package names in the provider's order, whether or not a device is registered for them.
     */
    public ArrayList<String> getAllPackageName() {
        ArrayList<String> packagename = new ArrayList<String>();
        ArrayList<AppRegistryData> listOfAllInstalledPlugins = (ArrayList<AppRegistryData>) provider
                .queryAllAppRegistryData(this);
        for (AppRegistryData data : listOfAllInstalledPlugins) {
            packagename.add(data.packagename);
        }

        return packagename;
    }

    /**
     * Returns the DeviceRegistry entry for the given device id, or null
     */
    public DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId) {

        // When several entries share the id, the first returned wins.
        ArrayList<DeviceRegistryData> device = (ArrayList<DeviceRegistryData>) provider
                .queryDevicebyDeviceIdRegistryData(deviceId, this);
        return device.size() == 0 ? null : device.get(0);
    }

    /**
     * Any failure to read the package info, not only a missing package, counts as not installed.
     */
    public boolean isExistPackage(String packagename) {
        boolean result = false;
        final PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * True from construction until onDestroy starts.
     */
    public boolean IsRunning() {
        return isRunning;
    }

    /**
     * Deletes the registry entry of each plugin that the package manager no longer finds, so later
     * queries see only installed packages.
     */
    private void checkPlugins() {
        ArrayList<AppRegistryData> plugins = (ArrayList<AppRegistryData>) provider
                .queryAllAppRegistryData(this);

        if (plugins.size() > 0) {
            for (AppRegistryData obj : plugins) {
                if (!isExistPackage(obj.packagename)) {
                    provider.deleteAppRegistryData(obj.packagename, this);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Set after the superclass call; from here on showFragment uses commitAllowingStateLoss.
        isSaveInstanceState = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance can commit fragments normally again.
        isSaveInstanceState = false;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Also set on pause, so commits made while paused allow state loss.
        isSaveInstanceState = true;
    }

    /**
     * Tints the system overscroll glow and edge drawables with a fixed color; SRC_IN keeps each
     * drawable's alpha shape and replaces its color.
     */
    void brandGlowEffect() {
        // Platforms from Android 5.0 on have no overscroll_glow/overscroll_edge drawables (their edge
        // effect draws itself), so there is nothing to tint.
        if (getResources().getIdentifier("overscroll_glow", "drawable", "android") == 0) {
            return;
        }
        // getIdentifier returns 0 for a missing resource, which the check above has already
        // excluded for the glow drawable.
        int glowDrawableId = this.getResources().getIdentifier(
                "overscroll_glow", "drawable",
                "android");
        Drawable androidGlow = this.getResources().getDrawable(glowDrawableId);
        androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        int edgeDrawableId = this.getResources().getIdentifier(
                "overscroll_edge", "drawable",
                "android");
        Drawable androidEdge = this.getResources().getDrawable(edgeDrawableId);
        androidEdge.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
    }
}
