package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.st.StatusManager;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetupManager {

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

                String version = "0.0.1";
                NodeList versionNodeList = wappinfo.getElementsByTagName("Version");

                if (versionNodeList != null) {
                    Node versionNode = versionNodeList.item(0);
                    if (versionNode != null) {
                        version = versionNode.getTextContent();
                    }
                }

                if (className.equalsIgnoreCase("com.samsung.message") && Build.VERSION.SDK_INT < 19)
                    settingFileName = "null";

                MyAppsSetup app = new MyAppsSetup(appname, packageName, className,
                        imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState, version);

                // Apps disabled on the wearable are left out of the list
                if (!checkNegativeSync(deviceID, packageName)) {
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
                if (appInfoitem.getFeatures().get("Enabled") != null) {
                    String enabled = (String) ((HashMap) appInfoitem.getFeatures().get("Enabled")).get("Enabled");
                    Log.d("HostManager/SetupManager", "devsync::parseMyAppsInfo::checkNegativeSync package=" + packageName + " enabled=" + enabled);
                    if ("false".equalsIgnoreCase(enabled)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private SettingsSetup parseSettingsInfo(String deviceID, InputStream is) {
        SettingsSetup settingsSetup = null;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = docFactory.newDocumentBuilder();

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

            boolean smartRelayVal = getBooleanValFromString(smartRelay);
            boolean wakeupByGestureVal = false;

            if (wakeupByGesture.equals("on") || wakeupByGesture.equals("on1") || wakeupByGesture.equals("true")) {
                wakeupByGestureVal = true;
            }

            boolean AlwaysonclockVal = getBooleanValFromString(alwaysonclock);
            boolean MusiccontrollerVal = getBooleanValFromString(musiccontroller);
            String PowerkeydoublepressingVal = powerkeydoublepressing;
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

    boolean getBooleanValFromString(String settingsItem) {
        if (settingsItem != null && settingsItem.equals("true")) {
            return true;
        }
        return false;
    }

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
            if (packageNameNode_Count == 0) {
                Log.e("HostManager/SetupManager", "packageNameNodeList is null!!!");
                Log.e("HostManager/SetupManager", "favorites_order.xml have no items!!!");
                return;
            }

            int idleClockPosition = -1;
            Node parentNode;

            ArrayList<ClocksSetup> mClocksSetupList = getClockSetupList(context, deviceID);

            for (int i = 0; i < mClocksSetupList.size(); i ++) {
                if (mClocksSetupList.get(i).getShownState() == true) {
                    idleClockPosition = i;
                }
            }

            ArrayList<MyAppsSetup> mMyAppsSetupList = getMyAppsSetupList(context, deviceID);

            for (int i = 0; i < packageNameNode_Count; i ++) {
                packageNameElement = (Element) packageNameNodeList.item(i);
                classNameElement = (Element) classNameNodeList.item(i);
                screenElement = (Element) screenNodeList.item(i);
                celXElement = (Element) cellXNodeList.item(i);
                celYElement = (Element) cellYNodeList.item(i);

                parentNode = packageNameElement.getParentNode();

                Log.i("HostManager/SetupManager", "parentNode(" + i + ") : " + parentNode.getNodeName());

                FavoriteOrderSetup mFavoriteReorder = null;

                if (parentNode.getNodeName().equalsIgnoreCase("idle-clock")) {
                    mFavoriteReorder = new FavoriteOrderSetup("idle-clock", "idle-clock",
                            screenElement.getTextContent(), celXElement.getTextContent(), celYElement.getTextContent(),
                            mClocksSetupList.get(idleClockPosition).getClockName(), mClocksSetupList.get(idleClockPosition).getClockImageName());
                } else if (parentNode.getNodeName().equalsIgnoreCase("more-apps")) {
                    String [] strAppsData = getAppsData(context);

                    mFavoriteReorder = new FavoriteOrderSetup("com.samsung.w-launcher-app", "com.samsung.w-launcher-app",
                            screenElement.getTextContent(), celXElement.getTextContent(), celYElement.getTextContent(),
                            strAppsData[0], "com.samsung.w-launcher-app.png");
                } else if (parentNode.getNodeName().equalsIgnoreCase("favorite")) {
                    for (int j = 0; j < mMyAppsSetupList.size(); j ++) {
                        if (classNameElement.getTextContent().equalsIgnoreCase(mMyAppsSetupList.get(j).getClassName())) {
                            mFavoriteReorder = new FavoriteOrderSetup(packageNameElement.getTextContent(), classNameElement.getTextContent(),
                                    screenElement.getTextContent(), celXElement.getTextContent(), celYElement.getTextContent(),
                                    mMyAppsSetupList.get(j).getName(), mMyAppsSetupList.get(j).getImageName());
                            break;
                        }
                    }
                }
                favoriteReorderList.add(mFavoriteReorder);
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
}
