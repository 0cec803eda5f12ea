/*
 * Decides how to open one app's settings screen by reading that app's settings XML file from
 * private storage, then either launching another package's activity or starting
 * GMSecondLevelActivity inside this plugin. The constructor stores the app's display values and
 * fills the alias table. startSetting parses the file, picks the AppSetting or ClockSetting
 * element according to mIsFromClocks, and looks for a MotherPackageName. When one is found,
 * goLinkActivity checks that the package is installed and launches by component or by intent
 * action, turning to the alias table when the package lookup fails. Without a MotherPackageName,
 * the stored values are copied into static fields of GMSecondLevelActivity and that activity is
 * started to draw the file itself.
 */
package com.samsung.android.gear1plugin.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one app's launch parameters in instance fields, so each caller builds an instance and then
 * calls startSetting on it.
 */
public class SettingsTypeDecision
{
    private static final String TAG = "SettingTypeDecision";

    /**
     * Bare file name inside the app's private files directory; it is also handed to
     * GMSecondLevelActivity as the file to draw and appears in error logs.
     */
    private String mXMLFileName;
    private String mAppName;
    private String mAppImage;
    private boolean mShowStatus;
    private boolean mPreloadStatus;
    /**
     * Chooses which element startSetting reads: ClockSetting when true, AppSetting when false. It
     * is also sent to every linked activity as the boolean FROM_CLOCKS extra.
     */
    private boolean mIsFromClocks;
    /**
     * Used for the file path, the PackageManager lookup, every startActivity call and the error
     * toasts.
     */
    private Context mContext;

    /**
     * Launch modes for goLinkActivity: 0 builds an explicit intent from a package and an activity
     * class, and 1 builds an implicit intent from an action string. Any other value passes the
     * installed check and then launches nothing.
     */
    private final int LINK_SETTING_OF_COMPONENT_METHOD = 0;
    private final int LINK_SETTING_OF_INTENTACTION_METHOD = 1;

    /**
     * Maps an activity class or action name taken from the XML to a two-element list: index 0 is a
     * replacement package and index 1 is a replacement activity or action. goLinkActivity reads
     * both indices, so every value must hold at least two entries.
     */
    HashMap<String, ArrayList<String>> mapAlisedPackageList = new HashMap<String, ArrayList<String>>();

    /**
     * Stores the arguments unchanged and fills the alias table at once, so goLinkActivity can use
     * it from the first startSetting call onward.
     */
    public SettingsTypeDecision(String appName, String xmlFileName, String appImage,
                                boolean showStatus, boolean preloadStatus,
                                boolean isFromClocks, Context context)
    {
        mAppName = appName;
        mXMLFileName = xmlFileName;
        mAppImage = appImage;
        mShowStatus = showStatus;
        mPreloadStatus = preloadStatus;
        mIsFromClocks = isFromClocks;
        mContext = context;

        makeMapAliasPackageList();
    }

    /**
     * When the file is missing, nothing is launched and only a log line is written. Parse failures
     * and missing nested elements are caught and logged here, so the caller gets neither an
     * exception nor a result.
     */
    public void startSetting()
    {
        InputStream inputStream = null;
        Log.d(TAG, "Start setting... mXMLFileName:" + mXMLFileName);
        // getFileStreamPath resolves the name against the app's private files directory and
        // rejects names that contain a path separator.
        File settingsFile = mContext.getFileStreamPath(mXMLFileName);

        if (settingsFile.exists()) {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(settingsFile));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document parser = builder.parse(inputStream, null);

                // Both searches cover every depth of the document. Only the first element of each
                // list is used, so any additional AppSetting or ClockSetting elements are ignored.
                NodeList appSettingNodes = parser.getElementsByTagName("AppSetting");
                NodeList clockSettingNodes = parser.getElementsByTagName("ClockSetting");
                Log.d(TAG, "startSetting   mIsFromClocks:" + mIsFromClocks);
                Log.d(TAG, "startSetting   appSetting:" + appSettingNodes.getLength() + "    , clockSetting:" + clockSettingNodes.getLength());

                // Worked case: a file with one AppSetting and one ClockSetting takes this branch
                // when mIsFromClocks is false and the next branch when it is true. If the element
                // matching the flag is absent, control drops to the last branch even when the
                // other element exists.
                if((appSettingNodes.getLength() > 0) && (mIsFromClocks == false)) {
                    Log.d(TAG, "____ Enter AppSetting Tag ___");
                    Element appSettings = (Element) appSettingNodes.item(0);
                    // Searching inside appSettings limits the lookup to this element's subtree, so
                    // a MotherPackageName under ClockSetting is not seen here.
                    NodeList node = appSettings.getElementsByTagName("MotherPackageName");
                    if (node.getLength() > 0) {
                        Log.d(TAG, "____ LINK Method  ___");
                        /* Link to the motherpackage */
                        String motherPackageName = ((Element) node.item(0)).getTextContent();

                        NodeList motherAcivity = appSettings.getElementsByTagName("MotherActivity");
                        NodeList mothPackageIntentAction = appSettings.getElementsByTagName("MotherPackageIntentAction");
                        // An intent action takes priority: if both MotherPackageIntentAction and
                        // MotherActivity are present, MotherActivity is ignored. If neither is
                        // present, nothing is launched and only the log line above is written.
                        if (mothPackageIntentAction.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String strPackageIntentAction = mothPackageIntentAction.item(0).getTextContent();

                            //Extra key value
                            Element MotherExtraNode = (Element) appSettings.getElementsByTagName("MotherExtra").item(0);
                            // MotherExtra with Key and Value children is required on this path. If
                            // any of them is absent, item(0) returns null and the next
                            // getElementsByTagName or getTextContent call throws
                            // NullPointerException, which the catch at the end logs instead of
                            // launching.
                            String MotherExtraKey = ((Element) MotherExtraNode.getElementsByTagName("Key").item(0)).getTextContent();
                            String MotherExtraValue = ((Element) MotherExtraNode.getElementsByTagName("Value").item(0)).getTextContent();

                            // Text content is passed exactly as written, including any whitespace
                            // around it in the XML.
                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD,motherPackageName,strPackageIntentAction,MotherExtraKey,MotherExtraValue);

                        } else if (motherAcivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String motherActivity = motherAcivity.item(0).getTextContent();

                            //Extra key value
                            Element MotherExtraNode = (Element) appSettings.getElementsByTagName("MotherExtra").item(0);
                            String MotherExtraKey = ((Element) MotherExtraNode.getElementsByTagName("Key").item(0)).getTextContent();
                            String MotherExtraValue = ((Element) MotherExtraNode.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, MotherExtraKey, MotherExtraValue);
                        }
                    } else {
                        // Without a MotherPackageName, the plugin draws the settings screen itself
                        // from the same file.
                        Log.d(TAG, "____ XML Method  ___");
                        /* Draw xml file*/
                        GMSecondLevelActivity.mAppName=mAppName;
                        // The values travel through static fields rather than intent extras. They
                        // are assigned before startActivity, so they already hold this instance's
                        // values when the activity starts, and a later startSetting call
                        // overwrites them.
                        GMSecondLevelActivity.mSettingFile=mXMLFileName;
                        GMSecondLevelActivity.mAppImage=mAppImage;
                        GMSecondLevelActivity.mShowStatus=mShowStatus;
                        GMSecondLevelActivity.mPreloadStatus=mPreloadStatus;
                        GMSecondLevelActivity.mIsFromClocks=mIsFromClocks;
                        Intent settingsActivity = new Intent(mContext, GMSecondLevelActivity.class);
                        // The MENU extra carries the fully qualified class name of SettingsMain.
                        settingsActivity.putExtra("MENU", SettingsMain.class.getName());
                        mContext.startActivity(settingsActivity);
                    }
                }else if((clockSettingNodes.getLength() > 0) && (mIsFromClocks == true)){
                    Log.d(TAG, "____ Enter ClockSetting Tag ___");
                    Element appSettings = (Element) clockSettingNodes.item(0);
                    NodeList node = appSettings.getElementsByTagName("MotherPackageName");
                    if (node.getLength() > 0) {
                        Log.d(TAG, "____ LINK Method ___");
                        /* Link to the motherpackage */
                        String motherPackageName = ((Element) node.item(0)).getTextContent();

                        NodeList motherAcivity = appSettings.getElementsByTagName("MotherActivity");
                        NodeList mothPackageIntentAction = appSettings.getElementsByTagName("MotherPackageIntentAction");
                        if (mothPackageIntentAction.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String strPackageIntentAction = mothPackageIntentAction.item(0).getTextContent();

                            //Extra key value
                            Element MotherExtraNode = (Element) appSettings.getElementsByTagName("MotherExtra").item(0);
                            String MotherExtraKey = ((Element) MotherExtraNode.getElementsByTagName("Key").item(0)).getTextContent();
                            String MotherExtraValue = ((Element) MotherExtraNode.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD,motherPackageName,strPackageIntentAction,MotherExtraKey,MotherExtraValue);

                        } else if (motherAcivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String motherActivity = motherAcivity.item(0).getTextContent();

                            //Extra key value
                            Element MotherExtraNode = (Element) appSettings.getElementsByTagName("MotherExtra").item(0);
                            String MotherExtraKey = ((Element) MotherExtraNode.getElementsByTagName("Key").item(0)).getTextContent();
                            String MotherExtraValue = ((Element) MotherExtraNode.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, MotherExtraKey, MotherExtraValue);
                        }
                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        /* Draw xml file*/
                        GMSecondLevelActivity.mAppName=mAppName;
                        GMSecondLevelActivity.mSettingFile=mXMLFileName;
                        GMSecondLevelActivity.mAppImage=mAppImage;
                        GMSecondLevelActivity.mShowStatus=mShowStatus;
                        GMSecondLevelActivity.mPreloadStatus=mPreloadStatus;
                        GMSecondLevelActivity.mIsFromClocks=mIsFromClocks;
                        Intent settingsActivity = new Intent(mContext, GMSecondLevelActivity.class);
                        settingsActivity.putExtra("MENU", SettingsMain.class.getName());
                        mContext.startActivity(settingsActivity);
                    }
                }
                else {
                    // Reached when the element selected by mIsFromClocks is absent, including a
                    // file that has only the other one, or neither.
                    Log.d(TAG, "____ Enter Normal Tag - There's no <AppSetting> or <ClockSetting> Tag ___");
                    /* Link to the motherpackage */
                    NodeList node = parser.getElementsByTagName("MotherPackageName");
                    // These lookups run on the whole document, so a MotherPackageName nested in an
                    // AppSetting or ClockSetting is found too. For example, a file with only an
                    // AppSetting that names a package, opened with mIsFromClocks true, still links
                    // to that package.
                    if (node.getLength() > 0) {
                        Log.d(TAG, "____ LINK Method ___");
                        String motherPackageName = ((Element) node.item(0)).getTextContent();

                        NodeList motherAcivity = parser.getElementsByTagName("MotherActivity");
                        NodeList mothPackageIntentAction = parser.getElementsByTagName("MotherPackageIntentAction");
                        if (mothPackageIntentAction.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String strPackageIntentAction = ((Element) mothPackageIntentAction.item(0)).getTextContent();

                            //Extra key value
                            Element MotherExtraNode = (Element) parser.getElementsByTagName("MotherExtra").item(0);
                            // MotherExtra is the first one in document order, which can sit under
                            // a different element than the MotherPackageName found above when the
                            // file holds several.
                            String MotherExtraKey = ((Element) MotherExtraNode.getElementsByTagName("Key").item(0)).getTextContent();
                            String MotherExtraValue = ((Element) MotherExtraNode.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD,motherPackageName,strPackageIntentAction,MotherExtraKey,MotherExtraValue);

                        } else if (motherAcivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String motherActivity = ((Element) motherAcivity.item(0)).getTextContent();

                            //Extra key value
                            Element MotherExtraNode = (Element) parser.getElementsByTagName("MotherExtra").item(0);
                            String MotherExtraKey = ((Element) MotherExtraNode.getElementsByTagName("Key").item(0)).getTextContent();
                            String MotherExtraValue = ((Element) MotherExtraNode.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, MotherExtraKey, MotherExtraValue);
                        }
                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        /* Draw xml file*/
                        GMSecondLevelActivity.mAppName = mAppName;
                        GMSecondLevelActivity.mSettingFile = mXMLFileName;
                        GMSecondLevelActivity.mAppImage = mAppImage;
                        GMSecondLevelActivity.mShowStatus = mShowStatus;
                        GMSecondLevelActivity.mPreloadStatus = mPreloadStatus;
                        GMSecondLevelActivity.mIsFromClocks = mIsFromClocks;
                        Intent settingsActivity = new Intent(mContext, GMSecondLevelActivity.class);
                        settingsActivity.putExtra("MENU", SettingsMain.class.getName());
                        mContext.startActivity(settingsActivity);
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                // Malformed XML ends here with a log and no launch.
                Log.d(TAG, "Settings file is not valid", e);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Reached when MotherExtra, Key or Value is missing on a link path; nothing has
                // been launched when this runs.
                Log.wtf(TAG, "Required element(s) is missing in " + settingsFile.getName(), e);
            } finally {
                // inputStream stays null when opening the file threw, so only a stream that was
                // actually opened is closed. The close runs on every path, including after a
                // launch.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
                }
            }
        }
        else {
            Log.d(TAG, "Settings file does not exist");
        }
    }

    /**
     * Checks first that the package is installed. If it is, the intent is built from the names in
     * the XML; otherwise the alias table supplies replacements. ActivityNotFoundException from the
     * first launch and NullPointerException are handled here, with a toast or a log, so nothing
     * propagates to startSetting.
     */
    private void goLinkActivity(int nlaunchType, String motherPackageName, String motherAcivity, String motherExtraKey, String motherExtraValue)
    {
        Log.d(TAG, "goLinkActivity >> sendMethod:" + nlaunchType + "   , motherPackageName:"+ motherPackageName + "   , actionOrAcivity:" + motherAcivity
                + "   , key:" + motherExtraKey + "   value:" + motherExtraValue);

        try
        {
            // The returned info is not used; only the NameNotFoundException matters, which sends
            // control to the alias path. The name is lowercased with the fixed Locale.US only for
            // this check, so the result does not depend on the device language. The unchanged name
            // is what goes into the ComponentName below.
            mContext.getPackageManager().getApplicationInfo(motherPackageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
            if (LINK_SETTING_OF_COMPONENT_METHOD == nlaunchType) //send with motherPackage, motherAcivity
            {
                Intent settingsActivity = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity. FLAG_ACTIVITY_NO_HISTORY keeps the launched screen out of the back
                // stack once the user leaves it.
                settingsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsActivity.setComponent(new ComponentName(motherPackageName, motherAcivity));
                // The single key and value from MotherExtra go in as a String extra, alongside
                // FROM_CLOCKS, which carries mIsFromClocks.
                settingsActivity.putExtra(motherExtraKey, motherExtraValue);
                settingsActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                mContext.startActivity(settingsActivity);
            }
            else if(LINK_SETTING_OF_INTENTACTION_METHOD == nlaunchType) //send with motherPackage, motherPackageIntentAction
            {
                // Only the action is set, with no package, so the system picks any activity that
                // declares this action; motherPackageName serves only for the installed check
                // above.
                Intent settingsActivity = new Intent(motherAcivity);
                settingsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsActivity.putExtra(motherExtraKey, motherExtraValue);
                settingsActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                mContext.startActivity(settingsActivity);
            }

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Settings app is not installed");
            Log.d(TAG, "Trying again with aliased motherPackage, action Or Acivity");
            // Both stay null unless the table has an entry for the activity or action name, and
            // then the alias launches below are skipped.
            String mAliasedPackage = null;
            String mAliasedActionOrAcivity = null;
            if(mapAlisedPackageList != null)
            {
                // The lookup key is the activity or action from the XML, not the package name.
                // Example: an action equal to one of the keys yields index 0 as the new package
                // and index 1 as the new action.
                if(mapAlisedPackageList.get(motherAcivity) != null)
                {
                    mAliasedPackage = mapAlisedPackageList.get(motherAcivity).get(0);
                    mAliasedActionOrAcivity = mapAlisedPackageList.get(motherAcivity).get(1);
                    Log.d(TAG, "aliasedPackage = " + mAliasedPackage + " aliasedActionOrAcivity = " + mAliasedActionOrAcivity);
                }
                else
                    Log.e(TAG, "mapAlisedPackageList.get(actionOrAcivity) is null");
            }

            if(mAliasedActionOrAcivity != null)
            {
                // Each alias launch catches its own ActivityNotFoundException, so a failed attempt
                // shows a toast and execution continues to the check further below.
                if (LINK_SETTING_OF_COMPONENT_METHOD == nlaunchType)
                {
                    try
                    {
                        Intent settingsActivity = new Intent();
                        settingsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingsActivity.setComponent(new ComponentName(mAliasedPackage, mAliasedActionOrAcivity));
                        settingsActivity.putExtra(motherExtraKey, motherExtraValue);
                        settingsActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                        mContext.startActivity(settingsActivity);
                        Log.i(TAG, "check 1");
                    } catch (ActivityNotFoundException ex) {
                        Log.wtf(TAG, "No activity found to handle " + mAliasedActionOrAcivity + "\nIs the package uninstalled or disabled?");
                        Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (LINK_SETTING_OF_INTENTACTION_METHOD == nlaunchType)
                {
                    try
                    {
                        // In action mode, the aliased package is read from the table but never
                        // placed on the intent; only the aliased action is used.
                        Intent settingsActivity = new Intent(mAliasedActionOrAcivity);
                        settingsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingsActivity.putExtra(motherExtraKey, motherExtraValue);
                        settingsActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                        mContext.startActivity(settingsActivity);
                        Log.i(TAG, "check 2");
                    } catch (ActivityNotFoundException ex) {
                        Log.wtf(TAG, "No activity found to handle " + mAliasedActionOrAcivity + "\nIs the package uninstalled or disabled?");
                        Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Runs after the alias attempt whatever its outcome, so for this one package name in
            // action mode a launch with the original action follows. The comparison is exact and
            // case-sensitive, unlike the lowercased installed check.
            if(LINK_SETTING_OF_INTENTACTION_METHOD == nlaunchType)
            {
                if (motherPackageName.equals("com.sec.android.daemonapp"))
                {
                    Intent settingsActivity = new Intent(motherAcivity);
                    settingsActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsActivity.putExtra(motherExtraKey, motherExtraValue);
                    settingsActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                    try
                    {
                        mContext.startActivity(settingsActivity);
                    } catch (ActivityNotFoundException ex) {
                        Log.wtf(TAG, "No activity found to handle " + motherAcivity + "\nIs the package uninstalled or disabled?");
                        Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        catch (ActivityNotFoundException e)
        {
            // Covers only the launches in the first try block; the alias and fallback launches
            // have their own handlers.
            Log.d(TAG, "Settings activity is missing", e);
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
        catch (NullPointerException e)
        {
            // A null motherPackageName makes the toLowerCase call throw, and control ends here
            // before any launch.
            Log.wtf(TAG, "Required element(s) is missing in " + mXMLFileName, e);
        }
    }

    /**
     * Clears the table and then refills it, so each call leaves exactly the six entries below.
     * Keys are activity class or action names that goLinkActivity receives from the XML; each list
     * holds a replacement package followed by a replacement activity or action.
     */
    private void makeMapAliasPackageList()
    {
        Log.i(TAG,"makeMapAliasPackageList()");
        if(mapAlisedPackageList != null)
        {
            mapAlisedPackageList.clear();

            ArrayList<String> cameraList = new ArrayList<String>();
            cameraList.add("com.samsung.accessory.goproviders");
            cameraList.add("com.samsung.accessory.sacameratransferservice.setting");
            // Here the key repeats the list's second element, so the alias only swaps the package;
            // the same holds for the second and fourth entries.
            mapAlisedPackageList.put("com.samsung.accessory.sacameratransferservice.setting", cameraList);

            ArrayList<String> SVoiceList = new ArrayList<String>();
            SVoiceList.add("com.samsung.accessory.saproviders");
            SVoiceList.add("android.intent.action.svoiceprovider.wmanagersettings");
            mapAlisedPackageList.put("android.intent.action.svoiceprovider.wmanagersettings", SVoiceList);

            ArrayList<String> VoiceMemoList = new ArrayList<String>();
            VoiceMemoList.add("com.samsung.accessory.goproviders");
            VoiceMemoList.add("com.samsung.accessory.goproviders.savoicerecorder.VRSettings");
            // Here the key differs from the second element, so both the package and the class name
            // change; the same holds for the fifth and sixth entries.
            mapAlisedPackageList.put("com.samsung.accessory.savmprovider.VRSettings", VoiceMemoList);

            ArrayList<String> WeatherList = new ArrayList<String>();
            WeatherList.add("com.samsung.accessory.saproviders");
            WeatherList.add("com.sec.android.daemonapp.weather.setting");
            mapAlisedPackageList.put("com.sec.android.daemonapp.weather.setting", WeatherList);

            ArrayList<String> PedometerList = new ArrayList<String>();
            PedometerList.add("com.samsung.accessory.goproviders");
            PedometerList.add("com.samsung.accessory.goproviders.sapedometersetting.setting");
            mapAlisedPackageList.put("com.samsung.accessory.sapedometertransferservice.setting", PedometerList);

            ArrayList<String> DualClockList = new ArrayList<String>();
            DualClockList.add("com.samsung.accessory.saproviders");
            DualClockList.add("com.samsung.accessory.saproviders.saclocksetting.SAClockSettingActivity");
            mapAlisedPackageList.put("com.samsung.accessory.clocksettingsprovider.backend.WatchDualClockSettings", DualClockList);

        }
        else
            Log.e(TAG, "mapAlisedPackageList is null");
    }
}
