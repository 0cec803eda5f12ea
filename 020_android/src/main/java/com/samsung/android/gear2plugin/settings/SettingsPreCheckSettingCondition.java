/*
 * Decides whether a setting should be offered by reading a 'MotherCondition' element from a
 * setting XML file and checking it against the installed packages.
 * getResultParsingMotherConditionOfSetting parses the file with DOM and picks the condition. For
 * type 'RequiredMother' it looks up the named package through the Context given to the constructor
 * and compares that package's versionCode with minVersionCode. The result is true unless the
 * package is missing or older than required and the condition's onFalse block starts with an Item
 * whose setting_type is 'noitem'. Parse and lookup errors are caught and logged, and the result
 * then stays true.
 */
package com.samsung.android.gear2plugin.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsPreCheckSettingCondition {

    private static String TAG = "SettingsPreCheckSettingCondition";
    /**
     * Used only for the PackageManager lookups in the RequiredMother branch; the no-argument
     * constructor leaves it unset.
     */
    Context mContext;

    public SettingsPreCheckSettingCondition(Context context) {
        mContext = context;
    }

    public SettingsPreCheckSettingCondition()
    {
    }

    /**
     * Tag names a caller can pass as fromSetting to choose the section whose MotherCondition is
     * read.
     */
    public static final String CLOCK_SETTING = "ClockSetting";
    public static final String WIDGET_SETTING = "WidgetSetting";
    public static final String APP_SETTING = "AppSetting";

    // String filename : path of the setting xml file
    // String fromSetting : ClockSetting/WidgetSetting/AppSetting
    // The 'MotherCondition' inside the 'fromSetting' tag is used when that tag exists,
    // otherwise the first 'MotherCondition' of the document is used.
    public boolean getResultParsingMotherConditionOfSetting(String filename, String fromSetting) {

        Log.d(TAG, "getResultParsingMotherConditionOfSetting    settingFile:" + filename+ "   , fromSetting:" + fromSetting);

        // Default outcome: it stays true on every path except the explicit 'noitem' case,
        // including when the file cannot be opened or parsed.
        boolean returnValue = true;

        String condition_type="";
        String condition_packageName="";
        String condition_minVersionCode="";

        File settingFile = new File(filename);

        BufferedInputStream settingBuff = null;
        DocumentBuilderFactory documentBuilderFactory = null;
        DocumentBuilder documentBuilder = null;
        Document doc = null;


        try {
            //1. read xml file
            settingBuff = new BufferedInputStream( new FileInputStream(settingFile));

            //2. read each setting in xml file
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(settingBuff, null);

            NodeList info_node = doc.getElementsByTagName(fromSetting); // ClockSetting/WidgetSetting/AppSetting
            Element motherCondition;

            // Only the first element with the fromSetting tag is used; when none exists, the first
            // MotherCondition anywhere in the document is used instead.
            if(info_node.getLength()>0) {
                Element SettingInfo = (Element) info_node.item(0);
                motherCondition = (Element) (SettingInfo.getElementsByTagName("MotherCondition")).item(0);
            } else {
                motherCondition = (Element) (doc.getElementsByTagName("MotherCondition")).item(0);
            }

            // DOM getAttribute returns an empty string for a missing attribute, so a condition
            // without a type skips the version check entirely.
            condition_type       = motherCondition.getAttribute("type");
            condition_packageName       = motherCondition.getAttribute("packageName");
            condition_minVersionCode       = motherCondition.getAttribute("minVersionCode");

            Log.d(TAG, "condition_type:" + condition_type+"    , condition_packageName:" + condition_packageName+"   , condition_minVersionCode:" + condition_minVersionCode);

            if(condition_type.equals("RequiredMother"))
            {
                boolean isInstalledPackage=true;
                // A non-numeric minVersionCode throws NumberFormatException here, which the outer
                // catch absorbs, so the method returns true.
                double verCodeRequired = Double.valueOf(condition_minVersionCode);
                // -1 remains only when the lookup fails, and in that case isInstalledPackage alone
                // already decides the branch.
                double verCodeInstalledPackage=-1;
                try{
                    // The first call only probes whether the package exists; a
                    // NameNotFoundException from either call marks the package as absent.
                    mContext.getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US),PackageManager.GET_META_DATA);
                    verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                    isInstalledPackage = false;
                }

                // Example: minVersionCode '300' against installed versionCode 250 gives 300 > 250,
                // so onFalse is consulted; '250' against 300 installed leaves the result true.
                if( !isInstalledPackage || (verCodeRequired>verCodeInstalledPackage) )
                {
                    // Only the first Item under the first onFalse element is examined; any
                    // setting_type other than 'noitem' keeps the result true.
                    Element onFalse = (Element) (motherCondition.getElementsByTagName("onFalse")).item(0);
                    NodeList InfomationNode = onFalse.getElementsByTagName("Item");
                    Element element = (Element) (InfomationNode.item(0));
                    String child_setting_type = element.getAttribute("setting_type");

                    if(child_setting_type.equals("noitem"))
                        returnValue = false;
                }

            }


        }catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // Closing in finally releases the file stream whether parsing succeeded or threw.
            try{
                if(settingBuff!=null)
                    settingBuff.close();
            } catch(IOException IOe){
                Log.d(TAG, "XML file Close FAIL!!!");
            }
        }

        Log.d(TAG, "==> returnValue:" + returnValue);
        return returnValue;
    }
}
