package com.samsung.android.hostmanager.setup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * reads per-device setup XML files by category into the cached DeviceSetup, and forwards clock and
 * settings state to demoSyncHandler.
 */
public class SetupManager {
    Handler demoSyncHandler;

    private final Comparator<ClocksSetup> myComparator;

    /**
     * category 1 or 8 reads clocklist.xml, 2 reads wapplist.xml, 4 reads settings_result.xml, 6
     * reads favorites_order.xml and 9 reads apps_order.xml. A null deviceID or no DeviceSetup for
     * it returns before any file is opened.
     */
    public boolean manageSetupInfo(Context context, String deviceID, String deviceType, int setupCategory) {
        Log.d("HostManager/SetupManager", "manageSetupInfo():: context = " + context + ", deviceID = " + deviceID
                + ", deviceType = " + deviceType + ", setupCategory = " + setupCategory);

        if (deviceID == null) {
            return false;
        }

        DeviceSetup deviceSetup = getDeviceSetup(context, deviceID);
        if (deviceSetup == null) {
            Log.d("HostManager/SetupManager", "manageSetupInfo():: DeviceSetup for deviceID(" + deviceID
                    + ") is null...");
            return false;
        }
        // categories other than 1, 2, 4, 6, 8 and 9 read nothing and change nothing.
        switch (setupCategory) {
            // clocks; category 8 reads the list without posting demo-sync messages
            case 1:
            case 8: {
                // this reference is taken before removeClockList, and parseClockInfo clears and
                // refills this same list object, which the demo-sync loop below then reads.
                ArrayList<ClocksSetup> clockList = deviceSetup.getClockList();

                InputStream clockInfoInputStream = null;
                File file = new File(getDataFileDir(context, deviceType,
                        "clocklist.xml"));
                FileInputStream fileInputStream = null;
                Log.d("HostManager/SetupManager", "readClocksSetupInfo file = " + file);

                try {
                    // opening throws FileNotFoundException for a missing file before exists()
                    // runs, so the catch below handles that case and removeClockList is never
                    // called; the loop after the finally still posts from the list held before.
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

                if (setupCategory != 8) {
                    for (int i = 0; i < clockList.size(); i++) {
                        if (clockList.get(i).getShownState()) {
                            // demoSyncHandler must be set before category 1 or 4 runs; each shown
                            // clock sends its own 6001 message carrying its package name.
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
                        // the stored apps list is fetched only once the file is open, and this
                        // category posts no message.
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

                    if (file.exists()) {
                        settingsInfoInputStream = new BufferedInputStream(fileInputStream);
                    }

                    if (settingsInfoInputStream != null) {
                        Log.d("HostManager/SetupManager", "GlobalConst.SETTING_SETUP");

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
                            // nulled so the log below prints null once the stream has been closed.
                            settingsInfoInputStream = null;
                        } catch (IOException ax) {
                            ax.printStackTrace();
                        }
                    }
                }

                // read back from deviceSetup instead of the parse result, so a missing file still
                // posts 6003 with whatever settings were stored before; nothing is sent while this
                // is null.
                settingsSetup = deviceSetup.getSettings();

                Log.d("HostManager/SetupManager", "manageSetupInfo() settingsInfoInputStream : " + settingsInfoInputStream + ", settingsSetup = " + settingsSetup);

                Message msg = demoSyncHandler.obtainMessage(6003);
                Bundle data = new Bundle();

                if (settingsSetup != null) {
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

                    favoriteReorderList = deviceSetup.getFavoriteReorderList();

                    if (favoriteReorderInfoInputStream != null) {
                        deviceSetup.removeFavoriteReorderList();
                        parseFavoriteReorderInfo(context, deviceID, favoriteReorderList, favoriteReorderInfoInputStream);
                    }
                } catch (FileNotFoundException e) {
                    // a missing favorites file is only logged, and the stored list is left as it
                    // was.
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

                    appsOrderList = deviceSetup.getAppsOrderList();

                    if (appsOrderSetupInfoInputStream != null) {
                        deviceSetup.removeAppsOrderList();
                        parseAppsOrderInfo(context, deviceID, appsOrderList, appsOrderSetupInfoInputStream);
                    }
                } catch (FileNotFoundException e) {
                    // same as favorites, a missing apps order file is only logged and the stored
                    // list kept.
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

        // every path returns false, including a successful read, so callers cannot use the result
        // to tell success from failure.
        return false;
    }

    public void manageCompatibilityInfo() {
    }

    /**
     * fills clockList from every "item" element in the stream, skipping packages that
     * checkNegativeSync flags, sorts the result with myComparator and closes inputStream on every
     * path.
     */
    private void parseClockInfo(String deviceID, ArrayList<ClocksSetup> clockList,
            InputStream inputStream) {
        if (clockList == null) {
            Log.d("HostManager/SetupManager", "parseClockInfo() clockList is null...");
            clockList = new ArrayList<ClocksSetup>();
        }

        // cleared before parsing, so a malformed document or an item missing a required tag leaves
        // the list empty or holding only the items read before the failure, unsorted.
        clockList.clear();

        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(inputStream);

            NodeList nodelist = doc.getElementsByTagName("item");

            Log.d("HostManager/SetupManager", "nodelist size = " + nodelist.getLength());

            for (int i = 0; i < nodelist.getLength(); i++) {

                Element clockinfo = (Element)nodelist.item(i);
                // AppName through PreLoad are required; a missing tag makes item(0) null, and the
                // NullPointerException is caught below and ends the whole parse.
                // getElementsByTagName also matches nested descendants, not only direct children.
                String appname = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = clockinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName =
                    clockinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName =
                    clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
                boolean shownState;
                // only "true" in any letter case counts; empty or other text gives false, and
                // PreLoad follows the same rule.
                if ("true".equalsIgnoreCase(isShown)) {
                    shownState = true;
                } else {
                    shownState = false;
                }
                String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                boolean preloadState = "true".equalsIgnoreCase(preLoad);

                // PreCheckSettingsCondition and Group are optional and default to false and
                // "unused" when absent.
                NodeList preCheck = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
                boolean preCheckSettingConditionState = false;

                if (preCheck.getLength() > 0) {
                    String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
                    preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    Log.e("HostManager/SetupManager", "parseClockInfo() " + preCheckSettingCondition + "   , preCheckSettingConditionState:" + preCheckSettingConditionState);
                }
                String group = "unused";
                NodeList groupNode = clockinfo.getElementsByTagName("Group");
                if (groupNode != null && groupNode.getLength() > 0 && groupNode.item(0) != null) {
                    group = clockinfo.getElementsByTagName("Group").item(0).getTextContent();
                }
                // packages blocked from sync are left out of the list
                if (checkNegativeSync(deviceID, packageName)) {
                    Log.w("HostManager/SetupManager", "jangil:: parseClockInfo()  checkNegativeSync  packageName = " + packageName);
                    continue;
                }
                ClocksSetup clocksSetup = new ClocksSetup();
                // the description argument is always the literal "description".
                clocksSetup.setClocksSetupInfo(appname, "description", packageName, className, imageFileName, settingFileName, shownState, preloadState, preCheckSettingConditionState, group);
                clockList.add(clocksSetup);

            }
            // the sort runs only when every item parsed without an exception.
            Collections.sort(clockList, myComparator);
            Log.d("HostManager/SetupManager", "clockList size =" + clockList.size());
            // closed and nulled here so the finally block skips a second close; the caller closes
            // its own references to this stream again afterwards.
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
        int retVal;
        // the name must be non-empty, and when its last character is a digit it needs at least two
        // characters, or charAt throws StringIndexOutOfBoundsException.
        char last = clocksSetup.getClockName().charAt(clocksSetup.getClockName().length() - 1);
        // the bounds 47 and 58 are exclusive and cover the character codes of '0' to '9'. For
        // example "Clock12" gives 2, "Clock5" gives 1, "Clock" gives -1, and three or more
        // trailing digits still give 2.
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

}
