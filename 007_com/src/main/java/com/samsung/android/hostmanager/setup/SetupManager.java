/*
 * Keeps per-device setup state for paired wearables and copies it between in-memory lists and XML
 * files under the app's files directory, in one folder per device type. getDeviceSetup finds or
 * creates a DeviceSetup for a device ID in one shared static list. A new DeviceSetup loads clocks,
 * apps and settings at once through the parse methods, and each parse method clears its target
 * list and refills that same object from the DOM. The save and create methods go the other way:
 * they rebuild an XML document from the cached lists and write it over the old file. A connection
 * helper drives the controller given to setProxy, and a restore path sends saved setting result
 * files, one package at a time, through the provider service. setProxy must supply a device before
 * manageConnectionInfo runs, and setDemoSyncHandler must be called before manageSetupInfo handles
 * categories 1 or 4.
 */
package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.sdk.connectionmanager.ScmController;
import com.samsung.android.sdk.connectionmanager.ScmWearableDevice;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import android.os.Bundle;
import android.os.Message;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.os.Build;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.st.StatusManager;
import java.util.HashMap;
import org.w3c.dom.Node;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;

/**
 * Singleton reached through getInstance. Its instance monitor also serves as a lock:
 * removeMyAppsList holds it while clearing, and createAppsOrderXmlByAppsOrderList holds it while
 * copying.
 */
public class SetupManager {
    private static final String TAG = "HostManager/SetupManager";
    /**
     * Pairs a package name with its setting file name, as read from a backed-up clock or app list.
     * The restore methods turn each setting file name into a result file name and send that file
     * for the package.
     */
    class DetailedSetting {
        public String PackageName;
        public String settingFileName;
    }

    // private static variables
    private static ArrayList<DeviceSetup> mDeviceSetupList = null;
    /**
     * Static initializers run in textual order, so mDeviceSetupList has already been set to null
     * when this constructor runs, and the constructor then replaces it with an empty list. If this
     * declaration moved above mDeviceSetupList, the later null initializer would wipe out the list
     * the constructor made.
     */
    private static SetupManager mSetupManager = new SetupManager();

    /**
     * Both restore lists stay null until startRestoreAppSettings creates them; the restore methods
     * test for null and do nothing until then.
     */
    private ArrayList<DetailedSetting> restoreWAppList;
    private ArrayList<DetailedSetting> restoreClockList;

    /**
     * Set only through setProxy. The proxy is tested for null in manageConnectionInfo, but the
     * device is used there without a test.
     */
    private ScmController mProxy = null;
    private ScmWearableDevice mDevice = null;

    /**
     * Holds the last result of getConnectedDeviceList(4) from manageConnectionInfo; it is kept
     * between calls but read only inside that method.
     */
    private ArrayList<ScmWearableDevice> mConnectedDevices;
    /**
     * Returned when the selected device is already connected and no other device had to be
     * disconnected.
     */
    final int CONNECTION_RESULT_SUCESS = 1;

    /**
     * Private, so mSetupManager is the only instance. It creates the device setup list only when
     * there is none or it is empty.
     */
    private SetupManager() {
        if(mDeviceSetupList == null || mDeviceSetupList.size() < 1) {
            Log.d(TAG, "SetupManager() mDeviceSetupList is " + mDeviceSetupList);
            mDeviceSetupList = new ArrayList<>();
        }
        Log.d(TAG, "SetupManager() creator called..! mDeviceSetupList = " + mDeviceSetupList);
    }

    public static SetupManager getInstance() {
        return mSetupManager;
    }

    /**
     * Null arguments are ignored, so the proxy and the device can be set in separate calls, and
     * neither one can be cleared through this method.
     */
    public void setProxy(ScmController proxy, ScmWearableDevice device) {

        if(proxy != null) {
            mProxy = proxy;
        }
        if(device != null) {
            mDevice = device;
        }
    }

    public ScmController getProxy() {
        return mProxy;
    }

    public ScmWearableDevice getDevice() {
        return mDevice;
    }

    /*
     * Returns 1 when the device is already connected, 0 after a request was issued,
     * -2 when deviceID is null and -3 when no proxy is set.
     * Profile types passed to the proxy: 0 = HFP, 2 = SPP, 4 = all.
     */
    public int manageConnectionInfo(Context context, String deviceID, int connType) {

        // deviceID is only tested for null. All connect, cancel and disconnect calls below act on
        // mDevice from setProxy, not on this ID.
        if(deviceID == null) {
            Log.e(TAG, "***** manageConnectionInfo() deviceID is null!!!!! *****");

            return -2;
        }

        if(mProxy == null) {
            Log.e(TAG, "***** manageConnectionInfo() mProxy is null!!!!! *****");
            return -3;
        }

        // The bonded list and the three connected lists fetched below are used only for logging;
        // the decision further down fetches profile 4 again.
        ArrayList<ScmWearableDevice> BondedDevice = mProxy.getBondedDeviceList();

        for (ScmWearableDevice device : BondedDevice) {
            String debugString = "CM::manageConnectionInfo():: Bonded device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        ArrayList<ScmWearableDevice> HFPDevices = mProxy.getConnectedDeviceList(0);

        for (ScmWearableDevice device : HFPDevices != null ? HFPDevices : new ArrayList<ScmWearableDevice>()) {
            String debugString = "CM::manageConnectionInfo():: HFP device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        ArrayList<ScmWearableDevice> SPPDevices = mProxy.getConnectedDeviceList(2);

        for (ScmWearableDevice device : SPPDevices != null ? SPPDevices : new ArrayList<ScmWearableDevice>()) {
            String debugString = "CM::manageConnectionInfo():: SPP device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        ArrayList<ScmWearableDevice> ALLDevices = mProxy.getConnectedDeviceList(4);

        for (ScmWearableDevice device : ALLDevices != null ? ALLDevices : new ArrayList<ScmWearableDevice>()) {
            String debugString = "CM::manageConnectionInfo():: ALL device name = " + device.getBTName();
            Log.d(TAG, debugString);
        }

        // From here on mDevice is dereferenced without a null test, so a device must have been
        // passed to setProxy before this call.
        Log.d(TAG, "CM::manageConnectionInfo()::proxy = " + mProxy + ", mDevice = " + mDevice.getBTAddress());

        // Types 1, 4 and 5 share one path that makes mDevice the only connected device. Type 2
        // disconnects it. Any other type does nothing and falls through to return 0.
        if (connType == 1 || connType == 4 || connType == 5) {
            mConnectedDevices = mProxy.getConnectedDeviceList(4);
            // A null list, unlike an empty one, leads to a connect without a profile argument for
            // every type on this path, type 5 included; an empty list goes to the per-type branch
            // further down.
            if (mConnectedDevices == null)
            {
                Log.d(TAG, "CM::mConnectedDevices = null");

                Log.d(TAG, "CM::Request connect device by Connection Manager. Address : " + mDevice.getBTAddress());
                Log.d(TAG, "CM::===============================");
                Log.d(TAG, "CM::mProxy.connect ");
                Log.d(TAG, "CM::===============================");
                mProxy.connect(mDevice);
                return 0;
            }
            Log.d(TAG, "CM::manageConnectionInfo::mConnectedDevices() = " + mConnectedDevices.size());

            // Every connected device whose address differs from mDevice's is disconnected on
            // profile 4. Example: if A and B are connected and mDevice is A, B is disconnected and
            // 0 is returned. If only A is connected, 1 is returned with no call. If only B is
            // connected, B is disconnected and 0 is returned, and A is not connected in this call.
            if (mConnectedDevices.size() != 0) {
                boolean checkDisconnect = false;
                Log.d(TAG, "CM::Connected device = " + mConnectedDevices.size());
                for (ScmWearableDevice connectedDevice : mConnectedDevices) {
                    if(!mDevice.getBTAddress().equals(connectedDevice.getBTAddress())) {
                        Log.d(TAG, "CM::disconnect : " + connectedDevice.getBTAddress());
                        Log.d(TAG, "CM::===============================");
                        Log.d(TAG, "CM::mProxy.disconnect ");
                        Log.d(TAG, "CM::===============================");
                        mProxy.disconnect(connectedDevice, 4);
                        checkDisconnect = true;
                    }
                }
                if(checkDisconnect){
                    return 0;
                }else{
                    Log.d(TAG, "CM::" + "Already Connected");
                    return CONNECTION_RESULT_SUCESS;
                }
            } else {
                // Nothing is connected: types 1 and 4 connect mDevice on profile 4, while type 5
                // cancels mDevice through the proxy instead of connecting.
                if (connType == 1 || connType == 4) {
                    Log.d(TAG, "CM::No Connected device");
                    Log.d(TAG, "CM::Request connect device by Connection Manager. Address : " + mDevice.getBTAddress());
                    Log.d(TAG, "CM::===============================");
                    Log.d(TAG, "CM::mProxy.connect ");
                    Log.d(TAG, "CM::===============================");
                    mProxy.connect(mDevice, 4);
                    return 0;
                } else if (connType == 5) {
                    Log.d(TAG, "CM::No Connected device");
                    Log.d(TAG, "CM::Request connect device by Connection Manager. Address : " + mDevice.getBTAddress());
                    Log.d(TAG, "CM::===============================");
                    Log.d(TAG, "CM::mProxy.cancel ");
                    Log.d(TAG, "CM::===============================");
                    mProxy.cancel(mDevice);
                    return 0;
                }
            }
        } else if (connType == 2) {
            // Type 2 disconnects mDevice on profile 4 without first checking that it is connected.
            Log.d(TAG, "CM::" + "Request disconnect device by Connection Manager. Address : " + mDevice.getBTAddress());
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.disconnect ");
            Log.d(TAG, "CM::===============================");
            mProxy.disconnect(mDevice, 4);
            return 0;
        }

        // Reached for any connType other than 1, 2, 4 or 5, and on the type 5 path when none of
        // the inner branches returned.
        return 0;
    }

    /**
     * Target of the demo-sync messages from manageSetupInfo. It is not null-tested there: category
     * 4 calls it on every pass, and category 1 calls it once for each shown clock.
     */
    Handler demoSyncHandler;
    public void setDemoSyncHandler(Handler handler) {
        demoSyncHandler = handler;
    }

    /**
     * Orders clocks by name with the default-locale Collator, so the order follows that locale's
     * rules rather than raw char codes. parseClockInfo sorts with it after each load, and
     * saveClockXML then writes the sorted order.
     */
    private final Comparator<ClocksSetup> myComparator = new Comparator<ClocksSetup>() {
        private final Collator   collator = Collator.getInstance();

        @Override
        public int compare(ClocksSetup lhs, ClocksSetup rhs) {
            return collator.compare(lhs.clockName,rhs.clockName);
        }
    };


    /**
     * Reloads one category of a device's setup from its XML file in the deviceType folder. It
     * returns false on every path, so callers can't tell from the result whether anything loaded.
     */
    public boolean manageSetupInfo(Context context, String deviceID, String deviceType, int setupCategory) {
        Log.d("HostManager/SetupManager", "manageSetupInfo():: context = " + context + ", deviceID = " + deviceID
                + ", deviceType = " + deviceType + ", setupCategory = " + setupCategory);

        if (deviceID == null) {
            return false;
        }

        // Finds or creates the setup for deviceID. A setup created here has already loaded its
        // clocks, apps and settings from the folder of the device type in the status manager,
        // which may not be the deviceType passed to this method.
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "manageSetupInfo():: DeviceSetup for deviceID(" + deviceID
                    + ") is null...");
            return false;
        }
        // Categories: 1 and 8 load clocklist.xml, 2 wapplist.xml, 4 settings_result.xml, 6
        // favorites_order.xml and 9 apps_order.xml. Any other value does nothing.
        switch (setupCategory) {
            // clocks; category 8 reads the list without posting demo-sync messages
            case 1:
            case 8: {
                // The live list is fetched first. removeClockList clears it and parseClockInfo
                // refills the same object, so anyone holding this list sees the new contents.
                ArrayList<ClocksSetup> clockList = deviceSetup.getClockList();

                InputStream clockInfoInputStream = null;
                File file = new File(getDataFileDir(context, deviceType,
                        "clocklist.xml"));
                FileInputStream fileInputStream = null;
                Log.d("HostManager/SetupManager", "readClocksSetupInfo file = " + file);

                try {
                    // A missing file throws FileNotFoundException from this constructor, before
                    // the exists test below runs. The catch then leaves the cached clock list as
                    // it was.
                    fileInputStream = new FileInputStream(file);

                    if (file.exists()) {
                        clockInfoInputStream = new BufferedInputStream(fileInputStream);
                        if (clockInfoInputStream != null) {
                            deviceSetup.removeClockList();
                            parseClockInfo(deviceID, clockList, clockInfoInputStream);
                        }
                    }
                } catch (FileNotFoundException e) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                    if (clockInfoInputStream != null) {
                        try {
                            clockInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                } finally {
                    // The buffered stream wraps fileInputStream, and parseClockInfo has already
                    // closed it. Closing a stream a second time has no further effect.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }

                    if (clockInfoInputStream != null) {
                        try {
                            clockInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                }

                // Each clock with its shown flag set gets its own message 6001 carrying its
                // package name, so several shown clocks give several messages in list order.
                if (setupCategory != 8) {
                    for (int i = 0; i < clockList.size(); i++) {
                        if (clockList.get(i).getShownState()) {
                            Message msg = demoSyncHandler.obtainMessage(6001);
                            Bundle data = new Bundle();
                            data.putString("packageName", clockList.get(i).getPacakgename());
                            msg.setData(data);
                            msg.sendToTarget();
                        }
                    }
                }
            }

            break;

            case 2: {
                ArrayList<MyAppsSetup> myAppsList;

                InputStream myAppsInfoInputStream = null;
                File file = new File(getDataFileDir(context, deviceType, "wapplist.xml"));
                FileInputStream fileInputStream = null;
                Log.d("HostManager/SetupManager", "readMyAppsSetupInfo file = " + file);

                try {
                    fileInputStream = new FileInputStream(file);
                    if (file.exists()) {
                        myAppsInfoInputStream = new BufferedInputStream(fileInputStream);
                        // The list is fetched only after the stream opens. parseMyAppsInfo refills
                        // this same object and leaves out widget entries and packages the wearable
                        // reports as disabled.
                        myAppsList = deviceSetup.getMyAppsList();
                        if (myAppsInfoInputStream != null) {
                            deviceSetup.removeMyAppsList();
                            parseMyAppsInfo(deviceID, myAppsList, myAppsInfoInputStream);
                        }
                    }
                } catch (FileNotFoundException e) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                    if (myAppsInfoInputStream != null) {
                        try {
                            myAppsInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }

                    if (myAppsInfoInputStream != null) {
                        try {
                            myAppsInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                }
            }
            break;

            case 4: {
                SettingsSetup settingsSetup;
                InputStream settingsInfoInputStream = null;
                File file = new File(getDataFileDir(context, deviceType, "settings_result.xml"));
                FileInputStream fileInputStream = null;
                Log.d("HostManager/SetupManager", "readSettingSetupInfo file = " + file);

                try {
                    fileInputStream = new FileInputStream(file);

                    // In this case the buffered stream is built only when the file exists, and the
                    // cached settings are replaced only then.
                    if (file.exists()) {
                        settingsInfoInputStream = new BufferedInputStream(fileInputStream);
                    }

                    if (settingsInfoInputStream != null) {
                        Log.d("HostManager/SetupManager", "GlobalConst.SETTING_SETUP");

                        // The cached object is dropped and then replaced. If parsing fails,
                        // parseSettingsInfo returns null, and the device has no settings until the
                        // next successful load.
                        deviceSetup.removeSettings();
                        settingsSetup = parseSettingsInfo(deviceID, settingsInfoInputStream);
                        deviceSetup.setSettings(settingsSetup);
                    }
                } catch (FileNotFoundException e) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                    if (settingsInfoInputStream != null) {
                        try {
                            settingsInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }

                    if (settingsInfoInputStream != null) {
                        try {
                            settingsInfoInputStream.close();
                            settingsInfoInputStream = null;
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                }

                // Read again after the try, so the message carries whatever is cached. That
                // includes settings kept from an earlier load when the file could not be opened.
                settingsSetup = deviceSetup.getSettings();

                Log.d("HostManager/SetupManager", "manageSetupInfo() settingsInfoInputStream : " + settingsInfoInputStream + ", settingsSetup = " + settingsSetup);

                // The message is obtained before the settings null test, so demoSyncHandler must
                // be set even when there are no settings; the message is sent only when settings
                // exist.
                Message msg = demoSyncHandler.obtainMessage(6003);
                Bundle data = new Bundle();

                if (settingsSetup != null) {
                    // smartrelay and wakeupbygesture are sent as the text of the cached values;
                    // powerkeydoublepressing is sent as the stored string unchanged.
                    data.putString("smartrelay", String.valueOf(settingsSetup.getSmart()));
                    data.putString("wakeupbygesture", String.valueOf(settingsSetup.getWakeup()));
                    data.putString("powerkeydoublepressing", settingsSetup.getPDPressing());

                    msg.setData(data);
                    msg.sendToTarget();
                }
            }

            break;

            case 6: {
                ArrayList<FavoriteOrderSetup> favoriteReorderList;
                InputStream favoriteReorderInfoInputStream = null;
                File file = new File(getDataFileDir(context, deviceType, "favorites_order.xml"));
                FileInputStream fileInputStream = null;
                Log.d("HostManager/SetupManager", "readFavoriteReorderSetupInfo file = " + file);

                try {
                    fileInputStream = new FileInputStream(file);

                    if (file.exists()) {
                        favoriteReorderInfoInputStream = new BufferedInputStream(fileInputStream);
                    }

                    // Favorites entries take their names and images from the cached clock and app
                    // lists. Those lists must be loaded for idle-clock and favorite entries to be
                    // built.
                    favoriteReorderList = deviceSetup.getFavoriteReorderList();

                    if (favoriteReorderInfoInputStream != null) {
                        deviceSetup.removeFavoriteReorderList();
                        parseFavoriteReorderInfo(context, deviceID, favoriteReorderList, favoriteReorderInfoInputStream);
                    }
                } catch (FileNotFoundException e) {
                    // A missing favorites file is only logged, and the cached order list is kept.
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }

                    if (favoriteReorderInfoInputStream != null) {
                        try {
                            favoriteReorderInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 9: {
                ArrayList<AppsOrderSetup> appsOrderList;
                InputStream appsOrderSetupInfoInputStream = null;
                File file = new File(getDataFileDir(context, deviceType, "apps_order.xml"));
                FileInputStream fileInputStream = null;
                Log.d("HostManager/SetupManager", "readAppsOrderSetupInfo file = " + file);

                try {
                    fileInputStream = new FileInputStream(file);

                    if (file.exists()) {
                        appsOrderSetupInfoInputStream = new BufferedInputStream(fileInputStream);
                    }

                    // Apps order entries are copied as plain strings, with no lookup in the clock
                    // or app lists.
                    appsOrderList = deviceSetup.getAppsOrderList();

                    if (appsOrderSetupInfoInputStream != null) {
                        deviceSetup.removeAppsOrderList();
                        parseAppsOrderInfo(context, deviceID, appsOrderList, appsOrderSetupInfoInputStream);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }

                    if (appsOrderSetupInfoInputStream != null) {
                        try {
                            appsOrderSetupInfoInputStream.close();
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

        return false;
    }

    public void manageCompatibilityInfo() {
    }

    /**
     * Replaces the contents of clockList with one entry per item element of the stream, leaves out
     * packages the wearable reports as disabled, then sorts by name. Parse errors are logged, and
     * the list keeps only the entries added before the failure.
     */
    private void parseClockInfo(String deviceID, ArrayList<ClocksSetup> clockList,
            InputStream inputStream) {
        if (clockList == null) {
            Log.d("HostManager/SetupManager", "parseClockInfo() clockList is null...");
            clockList = new ArrayList<ClocksSetup>();
        }

        // Cleared before parsing, so a stream that fails to parse leaves an empty list rather than
        // stale entries.
        clockList.clear();

        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(inputStream);

            // getElementsByTagName searches the whole tree, so item elements count at any depth.
            NodeList nodelist = doc.getElementsByTagName("item");

            Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());

            for (int i = 0; i < nodelist.getLength(); i++) {

                Element clockinfo = (Element)nodelist.item(i);
                // The seven required child tags are read through item(0) with no check. An item
                // without one of them throws NullPointerException, which the catch below handles:
                // the loop ends and the sort is skipped, so the items added so far stay in file
                // order.
                String appname = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = clockinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName =
                    clockinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName =
                    clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
                boolean shownState;
                // Only the text true, in any case, marks a clock as shown; any other text,
                // including empty, reads as not shown.
                if ("true".equalsIgnoreCase(isShown)) {
                    shownState = true;
                } else {
                    shownState = false;
                }
                String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                boolean preloadState = "true".equalsIgnoreCase(preLoad);

                // PreCheckSettingsCondition is optional; when the tag is absent the flag stays
                // false.
                NodeList preCheck = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
                boolean preCheckSettingConditionState = false;

                if (preCheck.getLength() > 0) {
                    String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
                    preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    Log.e("HostManager/SetupManager", "parseClockInfo() " + preCheckSettingCondition + "   , preCheckSettingConditionState:" + preCheckSettingConditionState);
                }
                // Group is optional; when the tag is missing it defaults to the literal text
                // unused.
                String group = "unused";
                NodeList groupNode = clockinfo.getElementsByTagName("Group");
                if (groupNode != null && groupNode.getLength() > 0 && groupNode.item(0) != null) {
                    // Queries the same tag again; the result equals groupNode.item(0).
                    group = clockinfo.getElementsByTagName("Group").item(0).getTextContent();
                }
                // packages blocked from sync are left out of the list
                if (checkNegativeSync(deviceID, packageName)) {
                    Log.w("HostManager/SetupManager", "jangil:: parseClockInfo()  checkNegativeSync  packageName = " + packageName);
                    continue;
                }
                ClocksSetup clocksSetup = new ClocksSetup();
                // The description argument is always the fixed text description; it is not read
                // from the file.
                clocksSetup.setClocksSetupInfo(appname, "description", packageName, className, imageFileName, settingFileName, shownState, preloadState, preCheckSettingConditionState, group);
                clockList.add(clocksSetup);

            }
            // After sorting, the list order differs from the file order, and saveClockXML later
            // writes this sorted order back.
            Collections.sort(clockList, myComparator);
            Log.d("HostManager/SetupManager", "clockList size =" + clockList.size());
            // Closed here on success. The local is then set to null so that the finally block
            // skips a second close.
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (ParserConfigurationException e) {
            Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e("HostManager/SetupManager", "Exception e = " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("HostManager/SetupManager", "parseClockInfo() IOException in closing inputStream.");
                }
            }
        }
    }

    // returns how many trailing digits (1 or 2) the clock name has, or -1 if it doesn't end with a digit
    private int isNameEndsWithNumber(final ClocksSetup clocksSetup) {
        // The clock name must not be empty. If its last char is a digit, it also needs a char
        // before that, or charAt throws.
        int retVal;
        char last = clocksSetup.getClockName().charAt(clocksSetup.getClockName().length() - 1);
        // Integer.valueOf of a char widens it to its code; codes 48 to 57 are the digits 0 to 9.
        // Example: Clock7 ends in a digit preceded by k, giving 1; Clock12 gives 2; Clock gives
        // -1.
        if (Integer.valueOf(last) > 47 && Integer.valueOf(last) < 58) {
            char lastButOne =
                clocksSetup.getClockName().charAt(clocksSetup.getClockName().length() - 2);
            if (Integer.valueOf(lastButOne) > 47 && Integer.valueOf(lastButOne) < 58) {
                retVal = 2;
            } else {
                retVal = 1;
            }
        } else {
            retVal = -1;
        }
        return retVal;
    }


    /**
     * Refills myAppsList with one entry per item element. It leaves out packages reported as
     * disabled and entries whose getAppType is true, which saveMyAppsXML writes as IsAppWidget.
     * Errors are logged, and entries added before the error remain.
     */
    private void parseMyAppsInfo(String deviceID, ArrayList<MyAppsSetup> myAppsList, InputStream is) {
        if (myAppsList == null) {
            Log.d("HostManager/SetupManager", "parseMyAppsInfo() myAppsList is null...");
            myAppsList = new ArrayList<MyAppsSetup>();
        }
        myAppsList.clear();

        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(is);

            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());
            // The count is taken once; the live NodeList can't change because the document is not
            // edited.
            int nodelist_count =  nodelist.getLength();

            for (int i = 0; i < nodelist_count; i ++) {
                Element wappinfo = (Element) nodelist.item(i);
                String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                boolean isPreload = false;
                // PreLoad and IsAppWidget are compared case-insensitively, but their tags are
                // required. A missing tag throws on getTextContent, and the catch ends the loop.
                if (preLoad.equalsIgnoreCase("true")) {
                    isPreload = true;
                }
                String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                boolean isAppWidget = false;

                if (AppWidgetcheck.equalsIgnoreCase("true")) {
                    isAppWidget = true;
                }

                boolean preCheckSettingConditionState = false;
                NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");

                Log.e("HostManager/SetupManager", "parseMyAppsInfo()  preCheck.getLength():" + preCheck.getLength());

                if (preCheck.getLength() > 0) {
                    String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                    if ("true".equalsIgnoreCase(preCheckSettingCondition)) {
                        preCheckSettingConditionState = true;
                    } else {
                        preCheckSettingConditionState = false;
                    }
                }

                // Version is optional and defaults to 0.0.1. item(0) of an empty NodeList returns
                // null, which is why the node is tested.
                String version = "0.0.1";
                NodeList versionNodeList = wappinfo.getElementsByTagName("Version");

                if (versionNodeList != null) {
                    Node versionNode = versionNodeList.item(0);
                    if (versionNode != null) {
                        version = versionNode.getTextContent();
                    }
                }

                // For the class name compared here, on API levels below 19, the setting file name
                // becomes the literal text null, not a null reference. saveMyAppsXML writes that
                // text back.
                if (className.equalsIgnoreCase("com.samsung.message") && Build.VERSION.SDK_INT < 19)
                    settingFileName = "null";

                MyAppsSetup app = new MyAppsSetup(appname, packageName, className,
                        imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState, version);

                // Apps disabled on the wearable are left out of the list
                if (!checkNegativeSync(deviceID, packageName)) {
                    // Widget entries are logged and dropped, so the list loaded here holds none of
                    // them even when the file does.
                    if(!app.getAppType()) {
                        myAppsList.add(app);
                    }
                    else {
                        Log.d("HostManager/SetupManager", "parseMyAppsInfo()  " + app.getName() + " is widget. Don't add to myAppsSetupList... IsAppWidget = " + app.getAppType());
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e("HostManager/SetupManager", "Exception e = " + e);
        } finally {
            // The stream is closed whether parsing succeeded or not. Assigning null to the
            // parameter has no effect on the caller.
            try {
                if (null != is) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                Log.e("HostManager/SetupManager", "parseMyAppsInfo() IOException in closing InputStream.");
            }
        }
        Log.d("HostManager/SetupManager", "parseMyAppsInfo() installedClockList size = " + myAppsList.size());
    }

    // Returns true when the wearable reports the package as disabled
    private boolean checkNegativeSync(String deviceID, String packageName) {
        // Any missing link (ID, package, status manager, device status or app list) gives false. A
        // package is dropped only when its status explicitly says it is disabled.
        if (deviceID == null) {
            Log.e("HostManager/SetupManager", "devsync::deviceID is null!!! I can't do Negative Sync.");
            return false;
        }
        if (packageName == null) {
            Log.e("HostManager/SetupManager", "devsync::packageName is null!!! I can't do Negative Sync.");
            return false;
        }
        if (StatusManager.getInstance() == null) {
            Log.e("HostManager/SetupManager", "devsync::StatusManager is null!!! I can't do Negative Sync.");
            return false;
        }
        // The status manager is asked for the device status again at each step and for the loop,
        // rather than the result being kept in a local.
        if (StatusManager.getInstance().getWearableStatus(HMApplication.getAppContext(), deviceID) == null) {
            Log.e("HostManager/SetupManager", "devsync::deviceID is null!!! I can't do Negative Sync.");
            return false;
        }
        if (StatusManager.getInstance().getWearableStatus(HMApplication.getAppContext(), deviceID).getAppInfoList() == null) {
            Log.e("HostManager/SetupManager", "devsync::getWearableStatus() is null!!! I can't do Negative Sync.");
            return false;
        }

        for (AppInfo appInfoitem : StatusManager.getInstance().getWearableStatus(HMApplication.getAppContext(), deviceID).getAppInfoList()) {
            if ((appInfoitem != null) && (appInfoitem.getPackageName().equals(packageName))) {
                // The Enabled feature is a map holding its own Enabled key, and only the text
                // false, in any case, marks the package disabled. Example: Enabled mapped to
                // {Enabled=FALSE} gives true; a missing inner key or the value true lets the
                // search go on.
                if (appInfoitem.getFeatures().get("Enabled") != null) {
                    String enabled = (String) ((HashMap) appInfoitem.getFeatures().get("Enabled")).get("Enabled");
                    Log.d("HostManager/SetupManager", "devsync::parseMyAppsInfo::checkNegativeSync package=" + packageName + " enabled=" + enabled);
                    // Returns at the first listed entry for this package that says disabled. An
                    // earlier entry that says enabled does not stop the search.
                    if ("false".equalsIgnoreCase(enabled)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a SettingsSetup from settings XML in which all twelve tags read below must be
     * present. A missing tag, non-numeric clockcolor or bgmode text, or a parse or I/O error gives
     * null.
     */
    private SettingsSetup parseSettingsInfo(String deviceID, InputStream is) {
        SettingsSetup settingsSetup = null;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = docFactory.newDocumentBuilder();

            // A null system ID is passed, so relative references inside the document can't be
            // resolved against a base.
            Document root = builder.parse(is, null);

            String smartRelay = root.getElementsByTagName("smartrelay").item(0).getTextContent();
            String wakeupByGesture = root.getElementsByTagName("wakeupbygesture").item(0).getTextContent();
            String alwaysonclock = root.getElementsByTagName("alwaysonclock").item(0).getTextContent();
            String musiccontroller = root.getElementsByTagName("musiccontroller").item(0).getTextContent();
            String powerkeydoublepressing = root.getElementsByTagName("powerkeydoublepressing").item(0).getTextContent();
            String ClockColor = root.getElementsByTagName("clockcolor").item(0).getTextContent();
            String contacts = root.getElementsByTagName("contacts").item(0).getTextContent();
            String logs = root.getElementsByTagName("logs").item(0).getTextContent();
            String safety = root.getElementsByTagName("safety").item(0).getTextContent();
            String bgMode = root.getElementsByTagName("bgmode").item(0).getTextContent();
            String bgData = root.getElementsByTagName("bgdata").item(0).getTextContent();
            String bgColor = root.getElementsByTagName("bgcolor").item(0).getTextContent();

            // Boolean tags go through getBooleanValFromString, so a stored TRUE or 1 loads as
            // false.
            boolean smartRelayVal = getBooleanValFromString(smartRelay);
            boolean wakeupByGestureVal = false;

            // wakeupByGestureVal is worked out only for the log. The raw wakeupbygesture text is
            // what gets stored, so values such as on1 or off are kept unchanged.
            if (wakeupByGesture.equals("on") || wakeupByGesture.equals("on1") || wakeupByGesture.equals("true")) {
                wakeupByGestureVal = true;
            }

            boolean AlwaysonclockVal = getBooleanValFromString(alwaysonclock);
            boolean MusiccontrollerVal = getBooleanValFromString(musiccontroller);
            String PowerkeydoublepressingVal = powerkeydoublepressing;
            // Integer.parseInt throws NumberFormatException on text such as ff or an empty string,
            // and the generic catch turns that into a null result.
            int ClockColorVal = Integer.parseInt(ClockColor);
            boolean contactsVal = getBooleanValFromString(contacts);
            boolean logsVal = getBooleanValFromString(logs);
            boolean safetyVal = getBooleanValFromString(safety);

            int bgModeVal = Integer.parseInt(bgMode);
            String bgDataVal = bgData;
            String bgColorVal = bgColor;

            settingsSetup = new SettingsSetup();
            settingsSetup.initSettingsSetup(smartRelayVal, wakeupByGesture, AlwaysonclockVal, MusiccontrollerVal,
                    PowerkeydoublepressingVal, ClockColorVal, contactsVal, logsVal, safetyVal, bgModeVal, bgDataVal, bgColorVal);
            Log.d("HostManager/SetupManager", "parseSettingsInfo() smartRelayVal : " + smartRelayVal + ", wakeupByGestureVal : " + wakeupByGestureVal + ", alwaysOnClockVal : " + AlwaysonclockVal +
                    ", musicControllerVal : " + MusiccontrollerVal + ", powerkeyDoublePressingVal : " + PowerkeydoublepressingVal +
                    ", clockColorVal : " + ClockColorVal + ", contactsVal : " + contactsVal + ", contactsVal : "
                    + contactsVal + ", logsVal : " + logsVal + ", safetyVal : " + safetyVal + ", bgModeVal : " + bgModeVal + ",bgDataVal,  : " + bgDataVal + ", bgColorVal : " + bgColorVal);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            settingsSetup = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return settingsSetup;
    }

    /**
     * Case-sensitive and null-tolerant: only the exact lowercase text true gives true.
     */
    boolean getBooleanValFromString(String settingsItem) {
        if (settingsItem != null && settingsItem.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Refills favoriteReorderList by pairing the i-th packageName, className, screen, cellX and
     * cellY elements across the whole document, so each entry must carry all five tags in the same
     * order. The parent element decides the entry kind. idle-clock takes its name and image from
     * the shown clock, more-apps takes its name from apps.xml, and favorite looks up a cached app
     * by class name. Other parents, and favorites with no matching app, are dropped.
     */
    private void parseFavoriteReorderInfo(Context context, String deviceID, ArrayList<FavoriteOrderSetup> favoriteReorderList, InputStream is) {
        NodeList packageNameNodeList;
        NodeList classNameNodeList;
        NodeList screenNodeList;
        NodeList cellXNodeList;
        NodeList cellYNodeList;

        int packageNameNode_Count = 0;
        Element packageNameElement;
        Element classNameElement;
        Element screenElement;
        Element celXElement;
        Element celYElement;

        if (favoriteReorderList == null) {
            Log.d("HostManager/SetupManager", "parseFavoriteReorderInfo() favoriteReorderList is null...");
            favoriteReorderList = new ArrayList<FavoriteOrderSetup>();
        }
        // Cleared in place first, so both an empty file and a parse failure leave the caller's
        // list empty or partly filled, never stale.
        favoriteReorderList.clear();

        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(is);

            packageNameNodeList = doc.getElementsByTagName("packageName");
            classNameNodeList = doc.getElementsByTagName("className");
            screenNodeList = doc.getElementsByTagName("screen");
            cellXNodeList = doc.getElementsByTagName("cellX");
            cellYNodeList = doc.getElementsByTagName("cellY");

            packageNameNode_Count = packageNameNodeList.getLength();
            // An empty document returns here with the list already cleared.
            if (packageNameNode_Count == 0) {
                Log.e("HostManager/SetupManager", "packageNameNodeList is null!!!");
                Log.e("HostManager/SetupManager", "favorites_order.xml have no items!!!");
                return;
            }

            // Stays -1 when no clock is shown. An idle-clock entry then fails at get(-1), and the
            // catch leaves the list holding only the entries built before it.
            int idleClockPosition = -1;
            Node parentNode;

            ArrayList<ClocksSetup> mClocksSetupList = getClockSetupList(context, deviceID);

            // When several clocks are shown, the last one in list order wins.
            for (int i = 0; i < mClocksSetupList.size(); i ++) {
                if (mClocksSetupList.get(i).getShownState() == true) {
                    idleClockPosition = i;
                }
            }

            // Apps are looked up by class name for favorite entries. This cached list holds no
            // widget entries if it was loaded from file.
            ArrayList<MyAppsSetup> mMyAppsSetupList = getMyAppsSetupList(context, deviceID);

            for (int i = 0; i < packageNameNode_Count; i ++) {
                packageNameElement = (Element) packageNameNodeList.item(i);
                classNameElement = (Element) classNameNodeList.item(i);
                screenElement = (Element) screenNodeList.item(i);
                celXElement = (Element) cellXNodeList.item(i);
                celYElement = (Element) cellYNodeList.item(i);

                // The kind of entry comes from the name of the parent element of its packageName,
                // not from an attribute.
                parentNode = packageNameElement.getParentNode();

                Log.i("HostManager/SetupManager", "parentNode(" + i + ") : " + parentNode.getNodeName());

                FavoriteOrderSetup mFavoriteReorder = null;

                if (parentNode.getNodeName().equalsIgnoreCase("idle-clock")) {
                    mFavoriteReorder = new FavoriteOrderSetup("idle-clock", "idle-clock",
                            screenElement.getTextContent(), celXElement.getTextContent(), celYElement.getTextContent(),
                            mClocksSetupList.get(idleClockPosition).getClockName(), mClocksSetupList.get(idleClockPosition).getClockImageName());
                } else if (parentNode.getNodeName().equalsIgnoreCase("more-apps")) {
                    // getAppsData returns seven fields of the first item in apps.xml, and only the
                    // name at index 0 is used here. That name is null when apps.xml is missing or
                    // unreadable.
                    String [] strAppsData = getAppsData(context);

                    mFavoriteReorder = new FavoriteOrderSetup("com.samsung.w-launcher-app", "com.samsung.w-launcher-app",
                            screenElement.getTextContent(), celXElement.getTextContent(), celYElement.getTextContent(),
                            strAppsData[0], "com.samsung.w-launcher-app.png");
                } else if (parentNode.getNodeName().equalsIgnoreCase("favorite")) {
                    // Class names are compared case-insensitively, and the first matching app
                    // supplies the name and image.
                    for (int j = 0; j < mMyAppsSetupList.size(); j ++) {
                        if (classNameElement.getTextContent().equalsIgnoreCase(mMyAppsSetupList.get(j).getClassName())) {
                            mFavoriteReorder = new FavoriteOrderSetup(packageNameElement.getTextContent(), classNameElement.getTextContent(),
                                    screenElement.getTextContent(), celXElement.getTextContent(), celYElement.getTextContent(),
                                    mMyAppsSetupList.get(j).getName(), mMyAppsSetupList.get(j).getImageName());
                            break;
                        }
                    }
                }
                // Entries with an unknown parent, or favorites whose class is not in the apps
                // list, are skipped.
                if (mFavoriteReorder != null) {
                    favoriteReorderList.add(mFavoriteReorder);
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e("HostManager/SetupManager", "parseFavoriteReorderInfo() IOException in closing InputStream.");
            }
        }
  }

    /**
     * Refills appsOrderList with one entry per apps element, copying the packageName, className,
     * screen and cell text unchanged. A missing tag ends the loop, keeping the entries read so
     * far.
     */
    private void parseAppsOrderInfo(Context context, String deviceID, ArrayList<AppsOrderSetup> appsOrderList, InputStream is) {
        if (appsOrderList == null) {
            Log.d("HostManager/SetupManager", "parseAppOrderInfo() appsOrderList is null...");
            appsOrderList = new ArrayList<AppsOrderSetup>();
        }
        appsOrderList.clear();

        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(is);

            NodeList nodelist = doc.getElementsByTagName("apps");
            Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());
            int nodelist_count =  nodelist.getLength();

            for (int i = 0; i < nodelist_count; i ++) {
                Element appsOrderInfo = (Element) nodelist.item(i);
                String packageName = appsOrderInfo.getElementsByTagName("packageName").item(0).getTextContent();
                String className = appsOrderInfo.getElementsByTagName("className").item(0).getTextContent();
                String screen = appsOrderInfo.getElementsByTagName("screen").item(0).getTextContent();
                String cell = appsOrderInfo.getElementsByTagName("cell").item(0).getTextContent();

                AppsOrderSetup appsOrder = new AppsOrderSetup(packageName, className, screen, cell);
                appsOrderList.add(appsOrder);
            }
        } catch (ParserConfigurationException e) {
            Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e("HostManager/SetupManager", "parseAppsOrderInfo() IOException in closing InputStream.");
            }
        }
    }

    /**
     * Returns the live list held by the DeviceSetup, not a copy, so changes by the caller change
     * the cached state. Null comes back only when getDeviceSetup gives null, for a null or empty
     * ID.
     */
    public ArrayList<ClocksSetup> getClockSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getClockSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getClockSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getClockList();
    }

    /**
     * Returns the live apps list, which holds no widget entries when it was loaded from
     * wapplist.xml.
     */
    public ArrayList<MyAppsSetup> getMyAppsSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getMyAppsSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getMyAppsSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getMyAppsList();
    }

    /**
     * getDeviceSetup does not load favorites, so this list stays empty until manageSetupInfo
     * category 6, setDevcieSetupFromXML type 4 or saveFavoriteOrderXML fills it.
     */
    public ArrayList<FavoriteOrderSetup> getFavoriteReorderSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getFavoriteReorderSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getFavoriteReorderSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getFavoriteReorderList();
    }

    /**
     * getDeviceSetup does not load apps order, so this list starts empty until manageSetupInfo
     * category 9 fills it.
     */
    public ArrayList<AppsOrderSetup> getAppsOrderSetupList(Context context, String deviceID) {
        Log.d("HostManager/SetupManager", "getAppsOrderSetupList()  deviceID is " + deviceID);
        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "getAppsOrderSetupList() deviceSetup for deviceID(" + deviceID + ") is null...");
            return null;
        }
        return deviceSetup.getAppsOrderList();
    }

    /**
     * Writes data as a new file named fileName in files/deviceType, creating the folder and
     * deleting any old file first. I/O errors are only logged, which can leave the file partly
     * written or missing.
     */
    public void writeFileToDeviceDataFolder(Context context, String deviceType, String fileName, String data) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + deviceType;
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deviceType = " + deviceType + ", fileName = " + fileName + ", data = " + data);
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() : file full path = " + path + File.separator + fileName);
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder file = " + dir);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            // Deleting first means a write that fails afterwards leaves no old file behind.
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deleted = " + deleted);
            }
            // Closing the buffered stream also closes fos, so the later fos.close() has no further
            // effect.
            FileOutputStream fos = new FileOutputStream(file);
            OutputStream outputStream = new BufferedOutputStream(fos);
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() fos = " + outputStream);
            if (outputStream != null) {
                try {
                    // getBytes uses the platform default charset. A null data string throws
                    // NullPointerException, which neither catch below handles.
                    outputStream.write(data.getBytes());
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
            if (fos != null) {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same steps as the String overload, but the bytes are written as given, with no encoding
     * step. Null data throws past the catches.
     */
    public void writeFileToDeviceDataFolder(Context context, String deviceType, String fileName, byte[] data) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + deviceType;
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deviceType = " + deviceType + ", fileName = " + fileName + ", data = " + data);
        Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() : file full path = " + path + File.separator + fileName);
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder file = " + dir);
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() deleted = " + deleted);
            }
            FileOutputStream fos = new FileOutputStream(file);
            OutputStream outputStream = new BufferedOutputStream(fos);
            Log.d("HostManager/SetupManager", "writeFileToDeviceDataFolder() fos = " + outputStream);
            if (outputStream != null) {
                try {
                    outputStream.write(data);
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
            if (fos != null) {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Tests whether files/dir/fileName exists. A File made with new is never null, so exists()
     * alone decides the result.
     */
    public boolean isFileExists(Context context, String dir, String fileName) {
        boolean exists = false;
        File file = new File(getDataFilesDir(context, dir, fileName));
        if (file != null) {
            exists = file.exists();
        }
        Log.d("HostManager/SetupManager", "isFileExists() fileName = " + fileName + ", filePath = " + dir + ", file = " + file + ", exists = " + exists);
        return exists;
    }

    /**
     * Builds files/type/name as a string; each call in this class passes a file name as the third
     * argument. A null type is appended as the text null, which is what happens when
     * getDataSavePath finds no wearable status.
     */
    private String getDataFilesDir(Context context, String type, String deviceId) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath()).append(File.separator).append(type).append(File.separator).append(deviceId);
        Log.d("HostManager/SetupManager", "getDataFilesDir() return = " + sb.toString());
        return sb.toString();
    }

    /**
     * Writes a new settings_result.xml with the twelve tags parseSettingsInfo requires. Every
     * value is a fixed default except powerkeydoublepressing, which comes from shared preferences.
     * The folder is not created here, so if it is missing a FileNotFoundException is logged and
     * nothing is written.
     */
    public void createDefaultSettings(Context context) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);
            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent("false");
            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent("true");
            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true");
            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false");
            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            // Empty when no default class name has been stored in preferences.
            mPD.setTextContent(getDefaultPDPressingClassName(context));
            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true");
            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");
            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            mContacts.setTextContent("true");
            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            mLogs.setTextContent("true");
            Element mBGMode = doc.createElement("bgmode");
            rootElement.appendChild(mBGMode);
            mBGMode.setTextContent("0");
            Element mBGData = doc.createElement("bgdata");
            rootElement.appendChild(mBGData);
            // bgdata and bgcolor get the same six-character default text. clockcolor and bgmode
            // get 0, which parseSettingsInfo reads with parseInt.
            mBGData.setTextContent("ff6f20");
            Element mBGColor = doc.createElement("bgcolor");
            rootElement.appendChild(mBGColor);
            mBGColor.setTextContent("ff6f20");
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The plain key names used here are the values of OutputKeys.ENCODING and
            // OutputKeys.INDENT.
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.setOutputProperty("indent", "yes");
            DOMSource source = new DOMSource(doc);
            String filename = "settings_result.xml";
            // The folder is the device type of the connected wearable as found by getDataSavePath.
            // FileOutputStream truncates any existing file.
            OutputStream output = new BufferedOutputStream(new FileOutputStream(new File(getDataFilesDir(context, getDataSavePath(context), filename))));
            try {
                transformer.transform(source, new StreamResult(output));
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (TransformerException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Builds the same document as createDefaultSettings, but smartrelay, wakeupbygesture,
     * powerkeydoublepressing and the three background tags come from the caller. Values are stored
     * as given, so a bgmode that is not an integer makes the next parseSettingsInfo return null.
     */
    public void createInitialSyncSettings(Context context, String smartrelay, String wakeup, String pdpClass, String mHomeBGMode, String mHomeBGValue, String mHomeBGColor) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);
            Element mSR = doc.createElement("smartrelay");
            rootElement.appendChild(mSR);
            mSR.setTextContent(smartrelay);
            Element mWG = doc.createElement("wakeupbygesture");
            rootElement.appendChild(mWG);
            mWG.setTextContent(wakeup);
            Element mAL = doc.createElement("safety");
            rootElement.appendChild(mAL);
            mAL.setTextContent("true");
            Element mSU = doc.createElement("alwaysonclock");
            rootElement.appendChild(mSU);
            mSU.setTextContent("false");
            Element mPD = doc.createElement("powerkeydoublepressing");
            rootElement.appendChild(mPD);
            mPD.setTextContent(pdpClass);
            Element mMC = doc.createElement("musiccontroller");
            rootElement.appendChild(mMC);
            mMC.setTextContent("true");
            Element mCC = doc.createElement("clockcolor");
            rootElement.appendChild(mCC);
            mCC.setTextContent("0");
            Element mContacts = doc.createElement("contacts");
            rootElement.appendChild(mContacts);
            mContacts.setTextContent("true");
            Element mLogs = doc.createElement("logs");
            rootElement.appendChild(mLogs);
            mLogs.setTextContent("true");
            Element mBGMode = doc.createElement("bgmode");
            rootElement.appendChild(mBGMode);
            mBGMode.setTextContent(mHomeBGMode);
            Element mBGData = doc.createElement("bgdata");
            rootElement.appendChild(mBGData);
            mBGData.setTextContent(mHomeBGValue);
            Element mBGColor = doc.createElement("bgcolor");
            rootElement.appendChild(mBGColor);
            mBGColor.setTextContent(mHomeBGColor);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.setOutputProperty("indent", "yes");
            DOMSource source = new DOMSource(doc);
            String filename = "settings_result.xml";
            OutputStream output = new BufferedOutputStream(new FileOutputStream(new File(getDataFilesDir(context, getDataSavePath(context), filename))));
            try {
                transformer.transform(source, new StreamResult(output));
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e2) {
            e2.printStackTrace();
        } catch (TransformerException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Reads the stored default class name from the DeviceInfo preferences file in private mode
     * (0). Returns an empty string when the key is absent.
     */
    private String getDefaultPDPressingClassName(Context context) {
        return context.getSharedPreferences("DeviceInfo", 0).getString("DEFAULT_PD_CLASSNAME", "");
    }

    /**
     * Changes one tag of the connected wearable's settings_result.xml: it parses the file, sets
     * the text of the first element named ele, and writes the whole document back. A tag missing
     * from the file throws NullPointerException, which is logged, and the file stays unchanged.
     */
    public void saveSetting(Context context, String ele, String val) {
        Log.d("HostManager/SetupManager", "saveSetting():: element = " + ele + ", value = " + val);
        InputStream is = null;
        try {
            String xmlFileName = "settings_result.xml";
            File loadfile = new File(getDataFilesDir(context, getDataSavePath(context), xmlFileName));
            // Nothing to update until the settings file has been created
            if (loadfile.exists()) {
                Log.d("HostManager/SetupManager", "saveSetting():: " + loadfile.getAbsolutePath() + "is exist");
                is = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // The file is parsed completely into memory before the output stream opens the
                // same path, so truncating it for writing can't affect what was read.
                Document doc = builder.parse(is, null);
                doc.getElementsByTagName(ele).item(0).setTextContent(val);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty("encoding", "utf-8");
                transformer.setOutputProperty("indent", "yes");
                DOMSource source = new DOMSource(doc);
                String filename = "settings_result.xml";
                StreamResult result = new StreamResult(new FileOutputStream(new File(getDataFilesDir(context, getDataSavePath(context), filename))));
                try {
                    transformer.transform(source, result);
                    Log.d("HostManager/SetupManager", "saveSetting():: save setting finished");
                } finally {
                    // The FileOutputStream has no local variable, so it is reached through the
                    // StreamResult to be closed.
                    result.getOutputStream().close();
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ParserConfigurationException e3) {
            e3.printStackTrace();
        } catch (TransformerException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
        }
    }
	/**
	 * Moves the shown mark in clocklist.xml, in the folder named by deviceID, then rewrites the
	 * file. Each IsShown reading exactly true is set to false, and each item whose PackageName
	 * equals classname is set to true. Only the file changes; the cached clock list keeps its old
	 * flags until it is reloaded.
	 */
	public void changeIdleClock(Context context, String deviceID, String classname) {
		File file = new File(getDataFileDir(context, deviceID, "clocklist.xml"));
		InputStream settingInfoInputStream = null;
		FileInputStream settingFis = null;
		Log.d("HostManager/SetupManager", "readClocksSetupInfo file = " + file);
		try {
			// A missing file throws here before the exists test, and the catch below ends the
			// method without changes.
			settingFis = new FileInputStream(file);
			if (file.exists()) {
				settingInfoInputStream = new BufferedInputStream(settingFis);
				Log.d("HostManager/SetupManager", "changeIdleClock() save to XML file, filepath = " + deviceID);
				if (file.exists()) {
					try {
						DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder doucmentBulider;
						doucmentBulider = docfactory.newDocumentBuilder();
						Document doc = doucmentBulider.parse(settingInfoInputStream);
						NodeList nodelist = doc.getElementsByTagName("item");
						Log.d("HostManager/SetupManager", "nodelist size = "+nodelist.getLength());
						Element gearinfo = null;
						int nodelist_count = nodelist.getLength();
						for(int i = 0; i < nodelist_count; i++) {
							gearinfo = (Element) nodelist.item(i);
							// Only the exact lowercase true is cleared. A stored TRUE, which
							// parseClockInfo reads as shown, stays as it is.
							if( gearinfo.getElementsByTagName("IsShown").item(0).getTextContent().equals("true") ) {					
								gearinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
							}

							// The argument is matched against PackageName. If nothing matches, no
							// clock is left shown; if several items match, each of them is marked
							// shown.
							if(gearinfo.getElementsByTagName("PackageName").item(0).getTextContent().equals(classname)){
								gearinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
							}	
						}

						Transformer tansformer = TransformerFactory.newInstance().newTransformer();
						DOMSource source = new DOMSource(doc);
						// Writes back to the same file the stream was opened on; the document is
						// already fully in memory by this point.
						StreamResult result = new StreamResult(file);
						tansformer.transform(source, result);
							if(settingInfoInputStream != null){
								settingInfoInputStream.close();
								settingInfoInputStream = null;
							}
					} catch (ParserConfigurationException e) {
						Log.e("HostManager/SetupManager", "ParserConfigurationException e = "+e);
					} catch (Exception e) {
						Log.e("HostManager/SetupManager", "Exception e = "+e);
					} finally {
						if (settingInfoInputStream != null) {
							try {
								settingInfoInputStream.close();
								settingInfoInputStream = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} // End of exist
			} // End of exist
		} catch (FileNotFoundException e) {
			// No clock list to change
		} finally {
			if(settingFis != null) {
				try {
					settingFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(settingInfoInputStream != null) {
				try {
					settingInfoInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the cached settings object. It is null when settings_result.xml was missing or
	 * failed to parse at the last load, or when deviceID is null or empty.
	 */
	public SettingsSetup getSettingsSetup(Context context, String deviceID) {
		SettingsSetup settingsSetup = null;
		Log.d("HostManager/SetupManager", "getClockSetupList()  deviceID is "+deviceID);
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "getSettingsSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return null;
		}
		settingsSetup = deviceSetup.getSettings();
		return settingsSetup;
	}

	/**
	 * The file is written before the cache. The file step always uses the connected wearable's
	 * folder, while the cache step uses deviceID, so both must refer to the same device for the
	 * two to stay in step.
	 */
	public void setChangedSettingsSetup(Context context, String deviceID, String tag, String value) {
		saveSetting(context, tag, value);
		updateSettingsSetup(context, deviceID, tag, value);
	}

	/**
	 * Applies a single tag to the cached settings by name, and ignores unknown tags. Boolean tags
	 * use Boolean.valueOf, which is true only for true in any case. clockcolor and bgmode use
	 * Integer.valueOf and throw NumberFormatException on non-numeric text.
	 */
	private void updateSettingsSetup(Context context, String deviceID, String tag, String value) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		Log.d("HostManager/SetupManager", "SetupManager::updateSettingsSetup() deviceID = "+deviceID+", tag = "+tag+", value = "+value
				+", deviceSetup = "+deviceSetup);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "updateSettingsSetup() cannot update.. deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		if (deviceSetup.getSettings() == null) {
			Log.e("HostManager/SetupManager", "updateSettingsSetup() cannot update.. settings for deviceID("+deviceID+") is null...");
			return;
		}
		if (tag.equals("smartrelay")) {
			deviceSetup.getSettings().setSmart(Boolean.valueOf(value));
		} else if (tag.equals("wakeupbygesture")) {
			// Only false, on, on1 and off are accepted. Any other text leaves the cached value
			// unchanged, even though saveSetting has already written it to the file.
			if( "false".equals(value)){
				deviceSetup.getSettings().setWakeup(value);
			}
			else if ( "on".equals(value) || "on1".equals(value)){
				deviceSetup.getSettings().setWakeup(value);
			}
			else if (  "off".equals(value) ) {
				deviceSetup.getSettings().setWakeup(value);
			} 
		} else if (tag.equals("alwaysonclock")) {
			deviceSetup.getSettings().setAlwayscOnClock(Boolean.valueOf(value));
		} else if (tag.equals("musiccontroller")) {
			deviceSetup.getSettings().setMusicController(Boolean.valueOf(value));
		} else if (tag.equals("powerkeydoublepressing")) {
			deviceSetup.getSettings().setPDPressing(value);
		} else if (tag.equals("clockcolor")) {
			deviceSetup.getSettings().setClockColor(Integer.valueOf(value));
		} else if (tag.equals("contacts")) {
			deviceSetup.getSettings().setContacts(Boolean.valueOf(value));
		} else if (tag.equals("logs")) {
			deviceSetup.getSettings().setLogs(Boolean.valueOf(value));
		} else if (tag.equals("safety")) {
			deviceSetup.getSettings().setSafety(Boolean.valueOf(value));
		} else if (tag.equals("bgmode")) { 
			deviceSetup.getSettings().setBGMode(Integer.valueOf(value));
		} else if (tag.equals("bgdata")) { 
			deviceSetup.getSettings().setBGData(value);
		} else if (tag.equals("bgcolor")) { 
			deviceSetup.getSettings().setBGColor(value);
		}

	}

	/**
	 * Stores the caller's list object as the device's clock list. Later loads clear and refill
	 * that same object, and nothing reaches the disk until saveClockXML.
	 */
	public void setChangedClockSetup(Context context, String deviceID, ArrayList<ClocksSetup> changedClockList) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setChangedClockSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		deviceSetup.changeClockList(changedClockList);
	}

	/**
	 * Stores the caller's list by reference. saveMyAppsXML writes it, and later loads clear and
	 * refill it in place.
	 */
	public void setChangedMyAppSetup(Context context, String deviceID, ArrayList<MyAppsSetup> myAppsList) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setChangedMyAppSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		deviceSetup.changeMyAppList(myAppsList);
	}
	
	/**
	 * Stores the caller's list by reference. saveFavoriteOrderXML writes it out and then parses
	 * the file back into this same list.
	 */
	public void setChangedFavoriteReorderSetup(Context context, String deviceID, ArrayList<FavoriteOrderSetup> favoriteReorderList) {

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setChangedFavoriteReorderSetup() deviceSetup for deviceID("+deviceID+") is null...");
			return;
		}
		deviceSetup.changeFavoriteReorderList(favoriteReorderList);
	}
	
	/**
	 * Rebuilds favorites_order.xml in the deviceFilePath folder from the cached favorites order,
	 * then parses the new file back into the same list so names and images are refreshed. Returns
	 * whether the file exists at the end. It returns false early when no setup or clock list is
	 * found, and by then the old file has already been deleted.
	 */
	public boolean saveFavoriteOrderXML(Context context, String deviceID, String deviceFilePath) throws Exception{
		File file = new File(getDataFilesDir(context, deviceFilePath,"favorites_order.xml"));
		if (file.exists()) {
			boolean result = file.delete();
			Log.d("HostManager/SetupManager", "file delete result = "+result);
		}
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();
		Element root = newdoc.createElement("data");
		newdoc.appendChild(root);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "saveFavoriteOrderXML() cannot save favorites_order.xml.. deviceSetup for deviceID("+deviceID+") is null...");
			return false;
		}

		ArrayList<ClocksSetup> clocksSetupList = getClockSetupList(context, deviceID);
		if(clocksSetupList == null){
			Log.e("HostManager/SetupManager", "clocksSetupList is null");
			return false;
		}
		// idle-clock entries take the package and class of the last shown clock. With no clock
		// shown, get(-1) throws out of this method.
		int idleClockPosition = -1;
		for(int i = 0; i < clocksSetupList.size(); i++){
			if(clocksSetupList.get(i).getShownState() == true){
				idleClockPosition = i;
			}
		}

		ArrayList<FavoriteOrderSetup> favoriteOrderList = deviceSetup.getFavoriteReorderList();

		// An entry whose package is idle-clock goes under an idle-clock element, the fixed
		// launcher package compared below goes under more-apps, and everything else goes under
		// favorite. These are the parent names parseFavoriteReorderInfo reads back.
		for(FavoriteOrderSetup app : favoriteOrderList){
			if (app.getPackageName().equals("idle-clock")) {
				Element subTag = newdoc.createElement("idle-clock");
				root.appendChild(subTag);
				Element tagGearPackageName = newdoc.createElement("packageName");
				tagGearPackageName.setTextContent(clocksSetupList.get(idleClockPosition).getPacakgename());
				subTag.appendChild(tagGearPackageName);

				Element tagClassName = newdoc.createElement("className");
				tagClassName.setTextContent(clocksSetupList.get(idleClockPosition).getClassName());
				subTag.appendChild(tagClassName);

				Element tagScreenOrder = newdoc.createElement("screen");
				tagScreenOrder.setTextContent(app.getScreenOrder());
				subTag.appendChild(tagScreenOrder);

				Element tagCellX = newdoc.createElement("cellX");
				tagCellX.setTextContent(app.getCellX());
				subTag.appendChild(tagCellX);

				Element tagCellY = newdoc.createElement("cellY");
				tagCellY.setTextContent(app.getCellY());
				subTag.appendChild(tagCellY);

			}
			else{
				Element subTag = null;
				if (app.getPackageName().equals("com.samsung.w-launcher-app")) {
					subTag = newdoc.createElement("more-apps");
					
				}
				else{
					subTag = newdoc.createElement("favorite");
				}

				root.appendChild(subTag);
				Element tagPackageName = newdoc.createElement("packageName");
				tagPackageName.setTextContent(app.getPackageName());
				subTag.appendChild(tagPackageName);

				Element tagClassName = newdoc.createElement("className");
				tagClassName.setTextContent(app.getClassName());
				subTag.appendChild(tagClassName);

				Element tagScreenOrder = newdoc.createElement("screen");
				tagScreenOrder.setTextContent(app.getScreenOrder());
				subTag.appendChild(tagScreenOrder);

				Element tagCellX = newdoc.createElement("cellX");
				tagCellX.setTextContent(app.getCellX());
				subTag.appendChild(tagCellX);

				Element tagCellY = newdoc.createElement("cellY");
				tagCellY.setTextContent(app.getCellY());
				subTag.appendChild(tagCellY);

			}
		}
		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result = new StreamResult(file);
		// The file was deleted above, so the transform creates it again.
		tansformer.transform(source, result);
		
		// favoriteFile and file name the same path; the two path helpers build identical strings.
		File favoriteFile = new File(getDataFileDir(context, deviceFilePath, "favorites_order.xml"));
		InputStream favoriteOrderInputStream = null;
		FileInputStream favoriteFis = null;
		Log.d("HostManager/SetupManager", "readFavoriteSetupInfo file = " + file);
		if (file.exists()) {
			favoriteFis = new FileInputStream(favoriteFile);
			favoriteOrderInputStream = new BufferedInputStream(favoriteFis);
			if(favoriteOrderInputStream != null){
				// Parsing clears favoriteOrderList, the same list just written out, and refills it
				// from the file, so favorites whose app is not cached drop out.
				// parseFavoriteReorderInfo closes the stream, and closing it also closes
				// favoriteFis.
				parseFavoriteReorderInfo(context, deviceID ,favoriteOrderList, favoriteOrderInputStream);
			}
		}
		return file.exists();
	}
	/**
	 * Writes a favorites_order.xml that lists each non-widget cached app under a favorite element,
	 * with its package, its class and its list index as screen. No cellX, cellY, idle-clock or
	 * more-apps entries are written. The cached favorites list is not touched.
	 */
	public void createFavoriteReorderXmlByMyAppList(Context context, String deviceID, String deviceFilePath) throws Exception 
	{
		File file = new File(getDataFilesDir(context, deviceFilePath, "favorites_order.xml"));
		if (file.exists()) {
			boolean result = file.delete();
			Log.d("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() favoritelist_reorder.xml already exsist, Remove.. Delete result = "+result);
		}

		DocumentBuilderFactory docFactoryFR = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilderFR = docFactoryFR.newDocumentBuilder();
		Document docFR = docBuilderFR.newDocument();
		Element rootFR = docFR.createElement("data");
		docFR.appendChild(rootFR);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() cannot create favoritelist_reorder.xml.. deviceSetup for deviceID("+deviceID+") is null...");
			// Returns without writing; the old file was already deleted above.
			return;
		}
		// The cached apps list holds no widget entries when it came from file. The getAppType test
		// matters for lists stored through setChangedMyAppSetup.
		ArrayList<MyAppsSetup> myAppsList = deviceSetup.getMyAppsList();
		int myApps_count = myAppsList.size();
		Log.d("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() myAppsList size = "+myApps_count);
		for (int i = 0; i < myApps_count; i++) {
			if (!myAppsList.get(i).getAppType()) {
				Element tagFavorite = docFR.createElement("favorite");
				rootFR.appendChild(tagFavorite);
				Element tagPackageName = docFR.createElement("packageName");
				tagPackageName.setTextContent(myAppsList.get(i).getPackageName());
				tagFavorite.appendChild(tagPackageName);
				Element tagClassName = docFR.createElement("className");
				tagClassName.setTextContent(myAppsList.get(i).getClassName());
				tagFavorite.appendChild(tagClassName);
				Element tagScreen = docFR.createElement("screen");
				// screen is the index in the apps list, starting at 0, so skipped widget positions
				// leave gaps. Example: apps A, widget W, B give screens 0 and 2.
				tagScreen.setTextContent(String.valueOf(i));
				tagFavorite.appendChild(tagScreen);
			}
		}
		Log.d("HostManager/SetupManager", "createFavoriteReorderXmlByMyAppList() favoritelist_reorder.xml not exsist, create new xml file");
		// file1 names the same path as file, built again.
		File file1 = new File(new File(getDataFilesDir(context, deviceFilePath, "favorites_order.xml")).getPath());
		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source1 = new DOMSource(docFR);
		StreamResult result1 = new StreamResult(file1);
		tansformer.transform(source1, result1);
	}
	/**
	 * Writes apps_order.xml in the deviceFilePath folder with one apps element per entry of the
	 * given list, holding the four tags parseAppsOrderInfo reads. A null or empty list still
	 * writes a file containing only the empty data root. The cached apps order is not updated.
	 */
	public void createAppsOrderXmlByAppsOrderList(Context context, String deviceID,  String deviceFilePath ,ArrayList<AppsOrderSetup> appsOrderList) throws Exception
	{
		File file = new File(getDataFilesDir(context, deviceFilePath, "apps_order.xml"));
		if (file.exists()) {
			boolean result = file.delete();
			Log.d("HostManager/SetupManager", "createAppsOrderXmlByAppsOrderList() apps_order.xml already exsist, Remove.. Delete result = "+result);
		}

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element root = doc.createElement("data");
		doc.appendChild(root);
		// Holds the singleton's monitor while copying the list, so other code that changes the
		// list under the same monitor can't interleave with the copy.
		synchronized(SetupManager.getInstance()){
			if(appsOrderList != null && appsOrderList.size() != 0) {
				int appsOrderList_size = appsOrderList.size();
				for (int i = 0; i < appsOrderList_size; i++)
				{
					Element tagItem = doc.createElement("apps");
					root.appendChild(tagItem);
					Element tagPackageName = doc.createElement("packageName");
					tagPackageName.setTextContent(appsOrderList.get(i).getPackageName());
					tagItem.appendChild(tagPackageName);
					
					Element tagClassName = doc.createElement("className");
					tagClassName.setTextContent(appsOrderList.get(i).getClassName());
					tagItem.appendChild(tagClassName);	
					
					Element tagScreen = doc.createElement("screen");
					tagScreen.setTextContent(appsOrderList.get(i).getScreenOrder());
					tagItem.appendChild(tagScreen);		
					
					Element tagCell = doc.createElement("cell");
					tagCell.setTextContent(appsOrderList.get(i).getCell());
					tagItem.appendChild(tagCell);		
				}
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		transformer.transform(source, result);
	}


	/**
	 * Rewrites wapplist.xml in the deviceType folder from the cached apps list, writing one item
	 * per app with the tags parseMyAppsInfo requires. PreCheckSettingsCondition is not written, so
	 * it loads back as false. Returns whether the file exists after the write; a transform error
	 * throws instead.
	 */
	public boolean saveMyAppsXML(Context context, String deviceID, String deviceType) throws Exception {
		final String WAPP_FILE_NAME	= "wapplist.xml";

		File fp = new File(getDataFilesDir(context, deviceType, WAPP_FILE_NAME));

		if(fp.exists()) {
			boolean result = fp.delete();
			Log.d("HostManager/SetupManager", "file delete result = " + result);
		}

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();

		Element root = newdoc.createElement("Wapp");
		newdoc.appendChild(root);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		boolean result = false;

		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "saveMyAppsXML() cannot save " + WAPP_FILE_NAME + 
					".. deviceSetup for deviceID(" + deviceID + ") is null...");
			return result;
		}

		ArrayList<MyAppsSetup> appList = deviceSetup.getMyAppsList();

		// Written in cached list order. Widget entries stored through setChangedMyAppSetup are
		// written with IsAppWidget true and dropped again at the next load.
		for (MyAppsSetup app : appList) {
			Element tagitem = newdoc.createElement("item");
			root.appendChild(tagitem);

			Element tagAppName = newdoc.createElement("AppName");
			tagAppName.setTextContent(app.getName());
			tagitem.appendChild(tagAppName);

			Element tagPName = newdoc.createElement("PackageName");
			tagPName.setTextContent(app.getPackageName());
			tagitem.appendChild(tagPName);

			Element tagCName = newdoc.createElement("ClassName");
			tagCName.setTextContent(app.getClassName());
			tagitem.appendChild(tagCName);

			Element tagImageFileName = newdoc.createElement("ImageFileName");
			tagImageFileName.setTextContent(app.getImageName());
			tagitem.appendChild(tagImageFileName);

			Element tagSettingFileName = newdoc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(app.getSettingFileName());
			tagitem.appendChild(tagSettingFileName);

			Element tagIsAppWidget = newdoc.createElement("IsAppWidget");
			tagIsAppWidget.setTextContent(app.getAppType() ? "true" : "false");
			tagitem.appendChild(tagIsAppWidget);

			Element tagPreload = newdoc.createElement("PreLoad");
			tagPreload.setTextContent(app.getPreloadState() ? "true" : "false");
			tagitem.appendChild(tagPreload);

			Element tagVersion = newdoc.createElement("Version");
			tagVersion.setTextContent(app.getVersion());
			tagitem.appendChild(tagVersion);
		}

		// Write the DOM document to the file

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result2 = new StreamResult(fp);

		tansformer.transform(source, result2);
		// Reflects only whether the file is present, not whether its contents are complete.
		result = fp.exists();

		return result;
	}

	/**
	 * Rewrites clocklist.xml in the deviceType folder from the cached, name-sorted clock list,
	 * including the optional Group tag. PreCheckSettingsCondition and the description are not
	 * written, so they reload as false and the fixed description text.
	 */
	public boolean saveClockXML(Context context, String deviceID, String deviceType) throws Exception {
		final String CLOCK_FILE_NAME	= "clocklist.xml";

		File fp = new File(getDataFilesDir(context, deviceType, CLOCK_FILE_NAME));

		if (fp.exists()) {
			boolean result = fp.delete();
			Log.d("HostManager/SetupManager", "file delete result = " + result);
		}

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
		Document newdoc = docBuilder.newDocument();

		Element root = newdoc.createElement("Clock");
		newdoc.appendChild(root);

		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
		boolean result = false;

		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "saveClockXML() cannot save " + CLOCK_FILE_NAME +
					".. deviceSetup for deviceID(" + deviceID + ") is null...");
			return result;
		}

		// The file takes the sorted in-memory order, not the order of the file that was last
		// loaded.
		ArrayList<ClocksSetup> clockList = deviceSetup.getClockList();

		for (ClocksSetup app : clockList) {
			Element tagitem = newdoc.createElement("item");
			root.appendChild(tagitem);

			Element tagAppName = newdoc.createElement("AppName");
			tagAppName.setTextContent(app.getClockName());
			tagitem.appendChild(tagAppName);

			Element tagPName = newdoc.createElement("PackageName");
			tagPName.setTextContent(app.getPacakgename());
			tagitem.appendChild(tagPName);

			Element tagCName = newdoc.createElement("ClassName");
			tagCName.setTextContent(app.getClassName());
			tagitem.appendChild(tagCName);

			Element tagImageFileName = newdoc.createElement("ImageFileName");
			tagImageFileName.setTextContent(app.getClockImageName());
			tagitem.appendChild(tagImageFileName);

			Element tagSettingFileName = newdoc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(app.getSettingFileName());
			tagitem.appendChild(tagSettingFileName);

			Element tagIsShown = newdoc.createElement("IsShown");
			// Written in lowercase, the form changeIdleClock compares against.
			tagIsShown.setTextContent(app.getShownState() ? "true" : "false");
			tagitem.appendChild(tagIsShown);

			Element tagPreload = newdoc.createElement("PreLoad");
			tagPreload.setTextContent(app.getPreloadClock() ? "true" : "false");
			tagitem.appendChild(tagPreload);

			Element tagGorup = newdoc.createElement("Group");
			tagGorup.setTextContent(app.getGroup());
			tagitem.appendChild(tagGorup);
		}

		// Write the DOM document to the file

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(newdoc);
		StreamResult result2 = new StreamResult(fp);

		tansformer.transform(source, result2);
		result = fp.exists();

		return result;
	}

	/**
	 * Looks name up as a ClassName in the connected wearable's wapplist.xml and returns the
	 * package and class joined by the path separator. If there is no file, no match or a parse
	 * error, it returns the getDefaultPDPressingClassName preference value. An error while closing
	 * the stream propagates as IOException.
	 */
	public String getWappListPackageName(Context context, String name) throws IOException {
		String returnString = null;

		File fp = new File(getDataFilesDir(context, getDataSavePath(context), "wapplist.xml"));
		Log.e("HostManager/SetupManager", "jdoe getWappListPackageName name = " + name);

		if (fp.exists()) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			InputStream is = null;

			try {
				is= new BufferedInputStream(new FileInputStream(fp));
				Document doc = builderFactory.newDocumentBuilder().parse(is);

				NodeList nodelist = doc.getElementsByTagName("item");
				int nodelist_count = nodelist.getLength();

				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);

					String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();

					// Exact, case-sensitive class match. Example: for a name C.Main, if the second
					// item has ClassName C.Main and PackageName p, the result is p/C.Main.
					if (className.equals(name)) {
						returnString = packageName + File.separator + className;
						Log.e("HostManager/SetupManager", "jdoe getWappListPackageName returnString = " + returnString);
						return returnString;
					} else if ("none".equals(name) || "recent".equals(name)) {
						return name;
					} else {
						Log.e("HostManager/SetupManager", "jdoe getWappListPackageName nothing");
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e("HostManager/SetupManager", "getWappListPackageName ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e("HostManager/SetupManager", "getWappListPackageName Exception e = " + e);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		// Also reached when no item matched.
		returnString = getDefaultPDPressingClassName(context);

		return returnString;
	}

	/**
	 * Returns the AppName of the first item whose ClassName equals name exactly. If there is no
	 * file, no match or a parse error, it returns the getDefaultPDPressingClassName preference
	 * value rather than a display name.
	 */
	public String getWappListDisplayName(Context context, String name) throws IOException {
		String returnString = null;

		File fp = new File(getDataFilesDir(context, getDataSavePath(context), "wapplist.xml"));
		Log.e("HostManager/SetupManager", "getWappListDisplayName() name = " + name);

		if (fp.exists()) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = null;
			InputStream is = null;

			try {
				is = new BufferedInputStream(new FileInputStream(fp));
				docBuilder = builderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(is);

				NodeList nodelist = doc.getElementsByTagName("item");
				int nodelist_count = nodelist.getLength();

				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);

					String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					String deviceJobName = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();

					if (className.equals(name)) {
						returnString = deviceJobName;
						Log.e("HostManager/SetupManager", "getWappListDisplayName() returnString = " + returnString);
						return returnString;
					} else {
						Log.e("HostManager/SetupManager", "getWappListDisplayName() nothing");
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e("HostManager/SetupManager", "getWappListDisplayName()  ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e("HostManager/SetupManager", "getWappListDisplayName()  Exception e = " + e);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		// Also reached when no item matched.
		returnString = getDefaultPDPressingClassName(context);

		return returnString;
	}

	/**
	 * Returns the DeviceSetup whose ID equals deviceID in the shared static list, or creates,
	 * loads and appends one, so each non-empty ID maps to one entry for the rest of the process. A
	 * new entry loads clocks, apps and settings from its device-type folder, while favorites and
	 * apps order start empty. Null or empty IDs give null.
	 */
	public DeviceSetup getDeviceSetup(Context context, String deviceID) {
		if (deviceID == null || deviceID.length() < 1) {
			Log.d("HostManager/SetupManager", "getDeviceSetup() deviceID is " + deviceID + ", deviceID.length() = " +
					((deviceID == null) ? "null" : deviceID.length()));
			return null;
		}

		// The list is set when the class loads, so this test matters only if that step did not
		// happen.
		if (mDeviceSetupList == null) {
			Log.d("HostManager/SetupManager", "getDeviceSetup() mDeviceSetupList is null..");
			return null;
		}

		DeviceSetup result = null;
		// An empty list only logs here and goes on to create the first entry.
		if (mDeviceSetupList == null || mDeviceSetupList.size() <= 0) {
			Log.d("HostManager/SetupManager", "mDeviceSetupList.size() = " + mDeviceSetupList.size());
		} else {
			Log.d("HostManager/SetupManager", "mDeviceSetupList.size() = " + mDeviceSetupList.size());
			for (DeviceSetup setup : mDeviceSetupList) {
				if (deviceID.equals(setup.getDeviceID())) {
					result = setup;
					Log.d("HostManager/SetupManager", "getDeviceSetup() result = " + result);
					break;
				}
			}
		}

		if (result == null) {
			DeviceSetup newSetupInfo = new DeviceSetup(context, deviceID);
			// Loading happens before the entry is appended, so these loaders can't find this setup
			// through getDeviceSetup while they run.
			newSetupInfo.setClockList();
			newSetupInfo.setMyAppsList();
			newSetupInfo.setSettings();
			mDeviceSetupList.add(newSetupInfo);

			// Reads back the element just added, which is newSetupInfo.
			result = mDeviceSetupList.get(mDeviceSetupList.size() - 1);
		}

		return result;
	}

	/**
	 * Takes the folder name from the device type of the wearable whose Bluetooth address the
	 * provider service reports as connected, not from any device ID given by a caller. Returns
	 * null when that wearable has no status, and getDataFilesDir turns null into a folder
	 * literally named null.
	 */
	private String getDataSavePath(Context context) {
		StatusManager statusMgr	= StatusManager.getInstance();
		HMSAPProviderService mHMProviderService = ICHostManager.getInstance().mHMProviderService;

		String wearableDeviceID	= HMSAPProviderService.getConnectedBTAddress();

		DeviceInfo wearable = statusMgr.getWearableStatus(context, wearableDeviceID);

		String deviceType = null;

		if (wearable == null) {
			Log.e("HostManager/SetupManager", "getDataSavePath() deviceInfo is null... cannot get deviceType!!");
			return deviceType;
		} else {
			deviceType = wearable.getDeviceType();
		}

		Log.d("HostManager/SetupManager", "getDataSavePath() deviceID = " + wearableDeviceID + ", deviceType = " + deviceType);
		return deviceType;
	}

	/**
	 * Reloads one part of the device's setup from its file: 1 clocks, 2 apps, 4 favorites, 5
	 * settings. Other values do nothing, and apps order can't be reloaded this way. Note that 4
	 * means settings in manageSetupInfo but favorites here.
	 */
	public void setDevcieSetupFromXML(Context context, String deviceID, int deviceSetupType) {
		DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);

		if (deviceSetup == null) {
			Log.e("HostManager/SetupManager", "setDevcieSetupFromXML() deviceSetup for deviceID(" + deviceID + ") is null.. ");
			return;
		}

		switch (deviceSetupType) {
		case 2:
			deviceSetup.setMyAppsList();
			return;
		case 1:
			deviceSetup.setClockList();
			return;
		case 4:
			// Favorites parsing uses the clock and app lists already cached on this setup, which
			// getDeviceSetup loaded when it created it.
			deviceSetup.setFavoriteReorderList();
			return;
		case 5:
			deviceSetup.setSettings();
			return;
		}
	}

	/**
	 * Reads a whole image file from the connected wearable's folder. Returns null when the file is
	 * missing, and an array from a failed read may hold fewer bytes than the file.
	 */
	public byte[] getImageByteArray(Context context, String imgFileName) {
		File imgFile = new File(getDataFilesDir(context, getDataSavePath(context), imgFileName));
		byte[] imgData = null;

		if (imgFile.exists()) {
			Log.d("HostManager/SetupManager", "getImageByteArray() " + imgFile.getAbsolutePath() + " exists..");
			InputStream is = null;

			try {
				is = new BufferedInputStream(new FileInputStream(imgFile));
				// The array length is taken from available() before reading, which for a file
				// stream is the number of bytes left in the file.
				imgData = new byte[is.available()];
				is.read(imgData);
				is.close();
				is = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		Log.d("HostManager/SetupManager", "getImageByteArray() imgData.length = " + (imgData == null ? 0 : imgData.length));
		return imgData;
	}


    /**
     * Returns the full text of a setting file in the connected wearable's folder, decoded with the
     * default charset. Returns null when the file is missing, unreadable or over 10,000,000 bytes.
     * An existing empty file gives an empty string, because a zero-length buffer makes read return
     * 0 and the loop stops at once.
     */
    public String getAppSettingString(Context context, String settingFileName) {
        Log.d("HostManager/SetupManager", "getAppSettingString()  settingFileName = " + settingFileName);

        File inputFile = new File(getDataFilesDir(context, getDataSavePath(context), settingFileName));
        StringBuilder sb = null;
        {
            FileInputStream fis = null;
            InputStream is = null;
            try {
                fis = new FileInputStream(inputFile);
                is = new BufferedInputStream(fis);
                int isSize = is.available();
                // 10 * 1000 * 1000 is 10,000,000 bytes in decimal; a file of exactly that size is
                // still read.
                if (isSize > 10 * 1000 * 1000) {
                    Log.e("HostManager/SetupManager", "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize );
                    Log.e("HostManager/SetupManager", "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize );
                    Log.e("HostManager/SetupManager", "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize );
                    return null;
                }
                byte[] buf = new byte[isSize];
                int len = 0;
                sb = new StringBuilder();
                // Each chunk is decoded with the default charset and appended, until read returns
                // -1 at end of file.
                while ((len = is.read(buf)) > 0) {

                    String s = new String(buf, 0, len);
                    sb.append(s);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (is != null)
                        is.close();
                    if (fis != null)
                        fis.close();
                } catch (FileNotFoundException fnf) {
                    fnf.printStackTrace();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }

        // sb stays null only when opening or reading failed before the buffer was allocated.
        if (sb != null) {

            Log.d("HostManager/SetupManager", "getAppSettingString() sb.length = " + sb.toString());
            return sb.toString();
        } else {
            Log.e("HostManager/SetupManager", "getAppSettingString() NO String in file => " + inputFile.getAbsolutePath());
            return null;
        }

    }
    /**
     * Writes data as settingFileName in files/deviceType, like writeFileToDeviceDataFolder, but
     * first rejects any pair of names whose canonical path lies outside the files directory.
     * Example: a settingFileName of ../../x resolves above files, so the method logs and returns
     * without writing.
     */
    public void pushResultFileToHM(Context context, String deviceType, String settingFileName, String data) {

        String file_full_path = context.getFilesDir().getAbsolutePath() + File.separator + deviceType;

        Log.d("HostManager/SetupManager", "pushResultFileToHM()  deviceType = " + deviceType + ", settingFileName = " + settingFileName + ", data = " + data + ", file full path = " + (file_full_path + File.separator + settingFileName));

        try {

            File file = new File(file_full_path);
            // Tested before mkdirs, so a rejected path creates no folder. getCanonicalPath may
            // throw IOException, which the catch below logs.
            if (!isInsideDir(context.getFilesDir(), new File(file_full_path + File.separator + settingFileName))) {
                Log.e("HostManager/SetupManager", "pushResultFileToHM() invalid path, deviceType = " + deviceType + ", settingFileName = " + settingFileName);
                return;
            }
            if (!file.exists())
                file.mkdirs();
            Log.d("HostManager/SetupManager", "pushResultFileToHM file = " + file);

            String filepath = file.getAbsolutePath();

            File settingFile = new File(filepath + File.separator + settingFileName);
            if (settingFile.exists()) {
                boolean deleted = settingFile.delete();
                Log.d("HostManager/SetupManager", "pushResultFileToHM() deleted = " + deleted);
            }
            {
                FileOutputStream fos = new FileOutputStream(settingFile);
                OutputStream os = new BufferedOutputStream(fos);
                Log.d("HostManager/SetupManager", "pushResultFileToHM() fos = " + os);
                if (os != null) {
                    try {
                        // Default charset. Null data throws NullPointerException, which neither
                        // catch handles.
                        os.write(data.getBytes());
                        os.flush();
                    } finally {
                        if (os != null)
                            os.close();
                    }
                }
                if (fos != null)
                    fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns seven fields of the first item in apps.xml in the connected wearable's folder, in
     * this order: name, package, class, image, setting file, widget text and preload text. Every
     * read comes before any assignment, so either all seven are set or, if the file is missing,
     * has no item or lacks a tag, all stay null.
     */
    public String[] getAppsData(Context context){
        String appsData[] = new String[7];
        File inputFile = new File(getDataFilesDir(context, getDataSavePath(context), "apps.xml"));
        if(inputFile.exists()) {
            InputStream is = null;
            try {

                is = new BufferedInputStream(new FileInputStream(inputFile));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(is);
                NodeList nodeList = doc.getElementsByTagName("item");

                // With no item element, item(0) is null, the cast keeps it null, and the next line
                // throws into the generic catch.
                Element wappinfo = (Element) nodeList.item(0);
                String appName = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String isAppWidget = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

                appsData[0] = appName;
                appsData[1] = packageName;
                appsData[2] = className;
                appsData[3] = imageFileName;
                appsData[4] = settingFileName;
                appsData[5] = isAppWidget;
                appsData[6] = preLoad;

                for(int i = 0; i < appsData.length;  i++) {
                    Log.d("HostManager/SetupManager", "appsData[" + i + "] = " + appsData[i]);
                }
            } catch (ParserConfigurationException e) {
                Log.e("HostManager/SetupManager", "getAppsData()  ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e("HostManager/SetupManager", "getAppsData()  Exception e = " + e);
            } finally {

                if (is != null)
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        Log.e("HostManager/SetupManager", "getAppsData()  IOException e = " + ioe);
                    }
            }


        }

        return appsData;
    }
    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. Appending
     * the separator means a sibling such as files2 does not count as inside files, and baseDir
     * itself does not count either.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Builds the same path string as getDataFilesDir, by plain concatenation and without logging.
     */
    private String getDataFileDir(Context context, String folder, String file) {
        return context.getFilesDir().getAbsolutePath() + File.separator + folder + File.separator + file;
    }
	  /**
	   * Reads package and setting file pairs from the backed-up clock and app lists. For each pair
	   * whose setting file and derived result file both exist, it asks the provider service to
	   * send that result file for the package, clocks first and then apps. Any exception that
	   * reaches this method stops the remaining steps and is only logged.
	   */
	  public void startRestoreAppSettings(){

	        try {
	            String fileName;
	            String filePath;
	            fileName = "clocklist.xml";
	            // The folder path is joined directly to the file name, so it is used as a prefix
	            // rather than a directory argument.
	            filePath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + fileName;
	            // New lists are made on each run, so pairs from an earlier restore are dropped.
	            restoreClockList = new ArrayList<DetailedSetting>();
	            readClockListXML(filePath, restoreClockList);

	            fileName = "wapplist.xml";
	            filePath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + fileName;
	            restoreWAppList = new ArrayList<DetailedSetting>();
	            readWappListXML(filePath, restoreWAppList);

	            restoreClockSettings();
	            restoreWappSettings();

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Appends to clockList without clearing it, one pair per item element. A missing file adds
	     * nothing, and a parse error or missing tag keeps the pairs read so far. Only an error
	     * while closing the stream escapes.
	     */
	    private void readClockListXML(String filePath, ArrayList<DetailedSetting> clockList) throws Exception{

	        File file = new File(filePath);
	        Log.d("HostManager/SetupManager", "readXML file = " + file);
	        if (file.exists()) {
	            InputStream is = null;
	            try {
	                is = new BufferedInputStream(new FileInputStream(file));
	                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	                Document doc = docBuilder.parse(is);
	                NodeList nodelist = doc.getElementsByTagName("item");
	                Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());
	                int nodelist_count = nodelist.getLength();
	                for (int i = 0; i < nodelist_count; i++) {
	                    Element clockinfo = (Element) nodelist.item(i);
	                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
	                    String settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

	                    DetailedSetting detailedSetting = new DetailedSetting();
	                    detailedSetting.PackageName = packageName;
	                    detailedSetting.settingFileName = settingFileName;

	                    clockList.add(detailedSetting);
	                }
	                Log.d("HostManager/SetupManager", "clockList size =" + clockList.size());

	            } catch (ParserConfigurationException e) {
	                Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
	            } catch (Exception e) {
	                Log.e("HostManager/SetupManager", "Exception e = " + e);
	            } finally {
	                if (is != null)
	                    is.close();
	            }
	        }
	    }

	    /**
	     * Runs over restoreClockList and does nothing while it is null. A clock's result file is
	     * sent only when its setting file and result file both exist in the restore folder and the
	     * provider service is set; otherwise the clock is skipped and not retried.
	     */
	    public void restoreClockSettings() {
	        if (restoreClockList != null) {
	            int installedClockList_count = restoreClockList.size();
	            for (int idx = 0; idx < installedClockList_count; idx++) {
	                String xmlFileName = restoreClockList.get(idx).settingFileName;
	                String PackageName = restoreClockList.get(idx).PackageName;

	                // Looks in the restore folder from the backup helper, not in the device-type
	                // folders used by the rest of this class.
	                File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + xmlFileName);
	                if (file.exists()) {

	                    Log.d("HostManager/SetupManager", "clock setting filename = " + xmlFileName);

	                    String settingResultFileName;
	                    // "<name>_settings.xml" -> "<name>_result.xml"
	                    String fileName[] = xmlFileName.split("_settings.xml");

	                    // split takes a regular expression, in which the dot matches any char. A
	                    // name without the suffix is kept whole. Example: watch_settings.xml gives
	                    // watch_result.xml, while face.xml gives face.xml_result.xml.
	                    settingResultFileName = fileName[0] + "_result.xml";

	                    Log.d("HostManager/SetupManager", "clock setting result filename = " + settingResultFileName);

	                    File resultFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + settingResultFileName);

	                    if (resultFile.exists()) {

	                        Log.d("HostManager/SetupManager", "resultFile exist...");
	                        // Without the provider service the entry is skipped silently.
	                        if(ICHostManager.getInstance().mHMProviderService != null)
	                        {
	                             Log.d("HostManager/SetupManager", " Send Clock Setting...");
	                            // Passes only the bare result file name, together with the package
	                            // name.
	                            ICHostManager.getInstance().mHMProviderService.sendSettingResultXML(PackageName, settingResultFileName);
	                        }
	                    }
	                } else {
	                    Log.d("HostManager/SetupManager", "Clock Setting XML not exist..");
	                }
	            }
	        }
	    }

	    /**
	     * Same as readClockListXML for the backed-up apps list: it appends pairs without clearing
	     * and keeps whatever was read before an error.
	     */
	    private void readWappListXML(String filePath, ArrayList<DetailedSetting> wAppList)
	            throws Exception {
	        File file = new File(filePath);
	        Log.d("HostManager/SetupManager", "readXML file = " + file);

	        if (file.exists()) {
	            InputStream is = null;
	            try {
	                is = new BufferedInputStream(new FileInputStream(file));
	                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	                Document doc = docBuilder.parse(is);

	                NodeList nodelist = doc.getElementsByTagName("item");
	                Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());
	                int nodelist_count = nodelist.getLength();
	                for (int i = 0; i < nodelist_count; i++) {
	                    Element wappinfo = (Element) nodelist.item(i);
	                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
	                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

	                    DetailedSetting detailedSetting = new DetailedSetting();
	                    detailedSetting.PackageName = packageName;
	                    detailedSetting.settingFileName = settingFileName;
	                    wAppList.add(detailedSetting);
	                }
	                Log.d("HostManager/SetupManager", "readXML() installedClockList size = " + wAppList.size());

	            } catch (ParserConfigurationException e) {
	                Log.e("HostManager/SetupManager", "ParserConfigurationException e = " + e);
	            } catch (Exception e) {
	                Log.e("HostManager/SetupManager", "Exception e = " + e);
	            } finally {
	                if (is != null)
	                    is.close();
	            }
	        }
	    }
	    /**
	     * Applies the same rules as restoreClockSettings to the apps list: a result file is sent
	     * only when both files exist and the provider service is set.
	     */
	    private void restoreWappSettings() {
	        if (restoreWAppList != null) {
	            int installedWappList_count = restoreWAppList.size();
	            for (int idx = 0; idx < installedWappList_count; idx++) {
	                String xmlFileName = restoreWAppList.get(idx).settingFileName;
	                String PackageName = restoreWAppList.get(idx).PackageName;

	                File file = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + xmlFileName);
	                String settingResultFileName;
	                String fileName[] = null;

	                if (file.exists()) {
	                    Log.d("HostManager/SetupManager", "wapp setting filename = " + xmlFileName);
	                    // Same regular-expression split and suffix rule as for clocks.
	                    fileName = xmlFileName.split("_settings.xml");

	                    settingResultFileName = fileName[0] + "_result.xml";

	                    Log.d("HostManager/SetupManager", "wapp setting result filename = " + settingResultFileName);

	                    File resultFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + settingResultFileName);
	                    if (resultFile.exists()) {

	                        Log.d("HostManager/SetupManager", "resultFile exist...");
	                        if(ICHostManager.getInstance().mHMProviderService != null)
	                        {
	                             Log.d("HostManager/SetupManager", " Send Wapp Setting...");
	                            ICHostManager.getInstance().mHMProviderService.sendSettingResultXML(PackageName, settingResultFileName);
	                        }
	                    }
	                } else {
	                    Log.d("HostManager/SetupManager", "Clock Setting XML not exist..");
	                }
	            }
	        }
	    }



    /**
     * Keeps the per-device setup lists and settings, loads them from their XML files,
     * and clears or replaces them.
     */
    class DeviceSetup {
        private static final String TAG = "HostManager/SetupManager";

        /**
         * The ID is the key getDeviceSetup matches on. The context is kept for building file paths
         * in the loaders.
         */
        private final String mDeviceID;
        private final Context mContext;
        /**
         * Names the folder every loader reads from. It stays empty when no status is found, and
         * the loaders then read files directly under the files directory.
         */
        private String mDeviceType;
        private String mDeviceName;
        private String mDevicePlatform;
        private ArrayList<ClocksSetup> mClocksSetupList;
        private ArrayList<MyAppsSetup> mMyAppsSetupList;
        private ArrayList<FavoriteOrderSetup> mFavoriteReorderSetupList;
        private ArrayList<AppsOrderSetup> mAppsOrderSetupList;
        /**
         * Null until setSettings() loads a parseable settings file or a caller stores one.
         */
        private SettingsSetup mSettingsSetup;

        /**
         * Takes name, platform and type from the status manager's record for this ID at
         * construction time, and they are never refreshed. A setup created before the device's
         * status exists keeps empty strings for the rest of the process.
         */
        protected DeviceSetup(Context context, String deviceID) {
            mContext = context;
            mDeviceID = deviceID;
            mDeviceName = "";
            mDevicePlatform = "";
            mDeviceType = "";
            StatusManager statusManager = StatusManager.getInstance();
            if (statusManager != null) {
                DeviceInfo deviceInfo = statusManager.getWearableStatus(mContext, mDeviceID);
                if (deviceInfo != null) {
                    mDeviceName = statusManager.getWearableStatus(mContext, mDeviceID).getDeviceName();
                    mDevicePlatform = statusManager.getWearableStatus(mContext, mDeviceID).getDevicePlatform();
                    // The status is fetched again before the type is read; if this lookup returns
                    // null, the type stays empty.
                    deviceInfo = statusManager.getWearableStatus(mContext, mDeviceID);
                    if (deviceInfo != null) {
                        mDeviceType = deviceInfo.getDeviceType();
                    }
                }
            } else {
                Log.e(TAG, "DeviceSetup  creator() statusManager is null.");
                Log.e(TAG, "DeviceSetup  creator() statusManager is null.");
                Log.e(TAG, "DeviceSetup  creator() statusManager is null.");
            }
            // All four lists start empty rather than null, so the loaders and remove methods can
            // clear them straight away.
            mClocksSetupList = new ArrayList<ClocksSetup>();
            mMyAppsSetupList = new ArrayList<MyAppsSetup>();
            mFavoriteReorderSetupList = new ArrayList<FavoriteOrderSetup>();
            mAppsOrderSetupList = new ArrayList<AppsOrderSetup>();
        }

        /**
         * Loads clocklist.xml into the existing list object when the file exists; a missing file
         * leaves the list unchanged. parseClockInfo closes the buffered stream, so the closes
         * below have no further effect.
         */
        protected void setClockList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "clocklist.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setClockList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    // For each clock, checkNegativeSync may ask the status manager about this
                    // device.
                    parseClockInfo(mDeviceID, mClocksSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setClockList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setClockList IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setClockList IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Loads wapplist.xml into the existing apps list when the file exists, dropping widget and
         * disabled entries; a missing file leaves the list unchanged.
         */
        protected void setMyAppsList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "wapplist.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setMyAppsList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseMyAppsInfo(mDeviceID, mMyAppsSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setMyAppsList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setMyAppsList() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setMyAppsList() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Loads favorites_order.xml into the existing list. Parsing looks this setup up again
         * through getDeviceSetup to read its clock and app lists, which only works once the setup
         * is in the shared list.
         */
        protected void setFavoriteReorderList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "favorites_order.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setFavoriteReorderList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseFavoriteReorderInfo(mContext, mDeviceID, mFavoriteReorderSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setFavoriteReorderList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setFavoriteReorderList() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setFavoriteReorderList() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Loads apps_order.xml into the existing list when the file exists. getDeviceSetup does
         * not call this.
         */
        protected void setAppsOrderList() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "apps_order.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setAppsOrderList file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    parseAppsOrderInfo(mContext, mDeviceID, mAppsOrderSetupList, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setAppsOrderList() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setAppsOrderList() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setAppsOrderList() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Replaces mSettingsSetup only when the file exists. A file that fails to parse stores
         * null.
         */
        protected void setSettings() {
            File file = new File(getDataFileDir(mContext, mDeviceType, "settings_result.xml"));
            InputStream in = null;
            InputStream is = null;
            try {
                Log.d(TAG, "setSettings file = " + file);
                if (file.exists()) {
                    in = new FileInputStream(file);
                    is = new BufferedInputStream(in);
                    mSettingsSetup = parseSettingsInfo(mDeviceID, is);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "setSettings() FileNotFoundException");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setSettings() IOException in closing inputStream");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"setSettings() IOException in closing inputStream");
                    }
                }
            }
        }

        /**
         * Stores the list by reference, so the caller and this setup share it from then on.
         */
        protected void changeClockList(ArrayList<ClocksSetup> changedClockList) {
            mClocksSetupList = changedClockList;
        }

        protected void changeMyAppList(ArrayList<MyAppsSetup> changedAppList) {
            mMyAppsSetupList = changedAppList;
        }

        protected void changeFavoriteReorderList(ArrayList<FavoriteOrderSetup> changeFavoriteReorderList) {
            mFavoriteReorderSetupList = changeFavoriteReorderList;
        }

        protected void changeAppsOrderList(ArrayList<AppsOrderSetup> changeAppsOrderList) {
            mAppsOrderSetupList = changeAppsOrderList;
        }

        protected String getDeviceID() {
            return mDeviceID;
        }

        protected String getDeviceName() {
            return mDeviceName;
        }

        protected String getDevicePlatform() {
            return mDevicePlatform;
        }

        protected String getDeviceType() {
            return mDeviceType;
        }

        /**
         * Returns the live list; the parsers and the remove method clear and refill this same
         * object.
         */
        protected ArrayList<ClocksSetup> getClockList() {
            return mClocksSetupList;
        }

        protected ArrayList<MyAppsSetup> getMyAppsList() {
            return mMyAppsSetupList;
        }

        protected ArrayList<FavoriteOrderSetup> getFavoriteReorderList() {
            return mFavoriteReorderSetupList;
        }

        protected ArrayList<AppsOrderSetup> getAppsOrderList() {
            return mAppsOrderSetupList;
        }

        protected SettingsSetup getSettings() {
            return mSettingsSetup;
        }

        /**
         * Overload of the loader setSettings(): it stores the given object as is, including null.
         */
        protected void setSettings(SettingsSetup settingsSetup) {
            mSettingsSetup = settingsSetup;
        }

        /**
         * Clears in place, so references handed out earlier also see an empty list.
         */
        protected void removeClockList() {
            mClocksSetupList.clear();
            Log.d(TAG, "removeClockList() mDeviceID = " + mDeviceID + " ,mClocksSetupList = " + mClocksSetupList);
        }

        /**
         * Only this clear holds the singleton's monitor; the other remove methods do not lock.
         */
        protected void removeMyAppsList() {
            synchronized (SetupManager.getInstance()) {
                mMyAppsSetupList.clear();
                Log.d(TAG, "removeMyAppsList() mDeviceID = " + mDeviceID + " ,mMyAppsSetupList = " + mMyAppsSetupList);
            }
        }

        protected void removeFavoriteReorderList() {
            mFavoriteReorderSetupList.clear();
            Log.d(TAG, "removeFavoriteReorderList() mDeviceID = " + mDeviceID + " ,mFavoriteReorderSetupList = " + mFavoriteReorderSetupList);
        }

        protected void removeAppsOrderList() {
            mAppsOrderSetupList.clear();
            Log.d(TAG, "removeAppsOrderList() mDeviceID = " + mDeviceID + " ,mAppsOrderSetupList = " + mAppsOrderSetupList);
        }

        /**
         * Drops the cached reference, so getSettings returns null until a load or setSettings
         * stores a new one.
         */
        protected void removeSettings() {
            mSettingsSetup = null;
            Log.d(TAG, "removeSettings() mDeviceID = " + mDeviceID + " ,mSettingsSetup = " + mSettingsSetup);
        }
    }
}
