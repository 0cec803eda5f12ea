/*
 * Decides, from an XML file in the app's private files directory, whether a setting should be
 * offered, based on whether a required package is installed at a minimum version. The method finds
 * a MotherCondition element and, for type "RequiredMother", compares the installed version code
 * with minVersionCode. Only an onFalse Item whose setting type is "noitem" turns the answer false;
 * every other outcome, parse errors included, gives true. The no-argument constructor leaves the
 * context null, so only an instance built with a Context can run the check.
 */
package com.samsung.android.gear1plugin.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsPreCheckSettingCondition {
    private static String TAG = "SettingsPreCheckSettingCondition";
    Context mContext;
    public static final String WIDGET_SETTING = "WidgetSetting";
    public static final String APP_SETTING = "AppSetting";
    public static final String CLOCK_SETTING = "ClockSetting";

    public SettingsPreCheckSettingCondition() {
    }

    public SettingsPreCheckSettingCondition(Context context) {
        mContext = context;
    }

    /**
     * Returns true by default. For example, minVersionCode "5" with version 3 installed takes the
     * onFalse path, and a package that is not installed counts as version -1.
     */
    public boolean getResultParsingMotherConditionOfSetting(String settingFile, String fromSetting) {

        Log.d(TAG, "getResultParsingMotherConditionOfSetting" + "    settingFile:" + settingFile
                + "   , fromSetting:" + fromSetting);
        boolean returnValue = true;

        // getFileStreamPath resolves the name inside the app's files directory; this call sits
        // outside the try, so a null context throws to the caller.
        File file = mContext.getFileStreamPath(settingFile);
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is, null);

            Element root;
            NodeList info_node = document.getElementsByTagName(fromSetting);
            // Only the first element named fromSetting and its first MotherCondition are used; if
            // no element has that name, the first MotherCondition anywhere in the document is
            // used. A missing MotherCondition gives a null root, and the NullPointerException it
            // causes is caught below, leaving true.
            if (info_node.getLength() > 0) {

                root = (Element) info_node.item(0);
                info_node = root.getElementsByTagName("MotherCondition");
                root = (Element) info_node.item(0);
            } else {
                info_node = document.getElementsByTagName("MotherCondition");
                root = (Element) info_node.item(0);
            }

            String condition_type = root.getAttribute("type");
            String condition_packageName = root.getAttribute("packageName");
            String condition_minVersionCode = root.getAttribute("minVersionCode");

            Log.d(TAG, "condition_type:" + condition_type + "    , condition_packageName:"
                    + condition_packageName + "   , condition_minVersionCode:"
                    + condition_minVersionCode);

            if (condition_type.equals("RequiredMother")) {
                boolean isInstalledFlag = true;
                // Double.valueOf throws NumberFormatException on an empty or non-numeric
                // attribute; that is caught below and leaves the result true.
                double condition_versionCode = Double.valueOf(condition_minVersionCode);
                double installedVersionCode = -1;
                // check installed mother package
                try {
                    // The lookup with the lowercased name serves only to detect the package; the
                    // version comes from a second lookup that uses the name as written.
                    mContext.getPackageManager().getApplicationInfo(
                            condition_packageName.toLowerCase(Locale.US),
                            PackageManager.GET_META_DATA);
                    PackageInfo installedPackageInfo = mContext.getPackageManager()
                            .getPackageInfo(condition_packageName, PackageManager.GET_META_DATA);
                    installedVersionCode = installedPackageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                    isInstalledFlag = false;
                    installedVersionCode = -1;
                }
                // The comparison is strict, so an installed version equal to minVersionCode
                // passes.
                if (!isInstalledFlag || condition_versionCode > installedVersionCode) {
                    root = (Element) root.getElementsByTagName("onFalse").item(0);
                    NodeList InfomationNode = root.getElementsByTagName("Item");
                    Element item_root = (Element) InfomationNode.item(0);
                    String setting_type = item_root.getAttribute("setting_type");
                    if (setting_type.equals("noitem")) {
                        returnValue = false;
                    }
                }
            }

        } catch (RuntimeException e) {
            // Any failure while reading, parsing or checking leaves returnValue at true.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not parsing succeeded; a failure to close is only
            // logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
        Log.d(TAG, "==> returnValue:" + returnValue);
        return returnValue;
    }

}
