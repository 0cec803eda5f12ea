/*
 * Reads a settings XML file from a filesystem path and opens the matching settings screen. It
 * either launches an activity of another installed package, chosen by component or by intent
 * action, or it opens the in-app settings screen and hands it the same file. startSetting parses
 * the file and chooses the block to read: <AppSetting> when not coming from clocks, <ClockSetting>
 * when coming from clocks, and otherwise the whole document. If that block has a
 * MotherPackageName, goLinkActivity does the launch. All state comes from the constructor, and the
 * caught read, parse and missing-element failures are logged and not rethrown.
 */
package com.samsung.android.gear2plugin.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SettingsTypeDecision
{
    private static final String TAG = "SettingTypeDecision";
    /**
     * mXMLFileName is used twice: startSetting opens it as a file path, and it is passed on
     * unchanged under the "SettingFile" extra.
     */
    private String mAppName = null;
    private String mXMLFileName = null;
    private String mAppImage = null;
    private boolean mShowStatus;
    private boolean mPreloadStatus;
    /**
     * mIsFromClocks chooses which top-level block startSetting reads, and it travels with every
     * launch, as "IsFromClocks" or "FROM_CLOCKS".
     */
    private boolean mIsFromClocks;

    private Context mContext;

    /**
     * These two codes are passed from startSetting to goLinkActivity and only compared for
     * equality there; any other value makes goLinkActivity look up the package and then start
     * nothing.
     */
    private final int LINK_SETTING_OF_COMPONENT_METHOD          = 0;
    private final int LINK_SETTING_OF_INTENTACTION_METHOD       = 1;

    /**
     * Stores the values without checking them. The in-app path starts its intent without
     * FLAG_ACTIVITY_NEW_TASK, so when that path is taken the context generally needs to be an
     * Activity.
     */
    public SettingsTypeDecision(String appName, String xmlName, String appImage, boolean showStatus, boolean preloadStatus, boolean isFromClocks, Context context)
    {
        mAppName  = appName;
        mXMLFileName  = xmlName;
        mAppImage = appImage;
        mShowStatus   = showStatus;
        mPreloadStatus  = preloadStatus;
        mIsFromClocks = isFromClocks;
        mContext      = context;
    }

    /**
     * Runs synchronously and starts at most one activity. When a MotherPackageName is found but
     * neither MotherPackageIntentAction nor MotherActivity exists in the same scope, nothing is
     * launched and nothing is logged as an error.
     */
    public void startSetting() {
        Log.d(TAG, "Start setting... mXMLFileName:" + mXMLFileName);
        // A missing file skips parsing entirely and only logs; no screen is opened in that case.
        File file = new File(mXMLFileName);
        if (file.exists()) {
            InputStream inputStream = null;
            try
            {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                Document doc =  docBuilder.parse(inputStream, null);

                Element element = null;

                // getElementsByTagName matches descendants at any depth in document order, so
                // these counts include nested tags, not only children of the root.
                NodeList app_nodeList = doc.getElementsByTagName("AppSetting");
                NodeList clock_nodeList = doc.getElementsByTagName("ClockSetting");

                Log.d(TAG, "startSetting   mIsFromClocks:" + mIsFromClocks);
                Log.d(TAG, "startSetting   appSetting:" + app_nodeList.getLength() + "    , clockSetting:" + clock_nodeList.getLength());

                // Worked case: with mIsFromClocks true and a file holding only <AppSetting>, the
                // first test fails on the flag and the second fails on the count, so the final
                // branch runs. That branch searches the whole document, so a MotherPackageName
                // inside <AppSetting> is still used.
                if (app_nodeList.getLength() > 0 && !mIsFromClocks) {
                    Log.d(TAG, "____ Enter AppSetting Tag ___");

                    // Only the first <AppSetting> is read; any later ones are ignored.
                    element = (Element)app_nodeList.item(0);

                    // Searching from element rather than doc keeps the lookup inside this block,
                    // so tags in a <ClockSetting> block cannot leak into the app path.
                    NodeList nodeName = element.getElementsByTagName("MotherPackageName");
                    if (nodeName.getLength() > 0) {
                        Log.d(TAG, "____ LINK Method  ___");
                        Element childElement = (Element)nodeName.item(0);
                        String mother_packagename = childElement.getTextContent();

                        NodeList nodeActivity = element.getElementsByTagName("MotherActivity");
                        NodeList nodeIntentAction = element.getElementsByTagName("MotherPackageIntentAction");
                        // The intent action is tested first, so when a block has both
                        // MotherPackageIntentAction and MotherActivity, the action wins and the
                        // activity is ignored.
                        if (nodeIntentAction.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String action  = nodeIntentAction.item(0).getTextContent();

                            // MotherExtra with Key and Value children is required on both link
                            // paths. If any of them is absent, item(0) returns null and the
                            // dereference throws a NullPointerException, which the catch below
                            // logs.
                            Element extraElement = (Element)element.getElementsByTagName("MotherExtra").item(0);
                            String extra_key  = ((Element)extraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String extra_value  = ((Element)extraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, mother_packagename, action, extra_key, extra_value);
                        } else if (nodeActivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String active_activity = nodeActivity.item(0).getTextContent();

                            Element extraElement = (Element)element.getElementsByTagName("MotherExtra").item(0);
                            String extra_key  = ((Element)extraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String extra_value  = ((Element)extraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, mother_packagename, active_activity, extra_key, extra_value);
                        }

                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        // With no MotherPackageName the file itself is the settings definition.
                        // Every constructor value, plus the file path and SettingsMain's class
                        // name under "class", goes to HMSecondFragmentActivity.
                        Intent _intent = new Intent(mContext, HMSecondFragmentActivity.class);
                        _intent.putExtra("class", SettingsMain.class.getName());
                        _intent.putExtra("AppName", mAppName);
                        _intent.putExtra("SettingFile", mXMLFileName);
                        _intent.putExtra("AppImage", mAppImage);
                        _intent.putExtra("ShowStatus", mShowStatus);
                        _intent.putExtra("PreloadStatus", mPreloadStatus);
                        _intent.putExtra("IsFromClocks", mIsFromClocks);
                        mContext.startActivity(_intent);
                    }
                } else if (clock_nodeList.getLength() > 0 && mIsFromClocks) {
                    Log.d(TAG, "____ Enter ClockSetting Tag ___");

                    element = (Element)clock_nodeList.item(0);

                    NodeList nodeName = element.getElementsByTagName("MotherPackageName");
                    if (nodeName.getLength() > 0) {
                        Log.d(TAG, "____ LINK Method ___");

                        Element childElement = (Element)nodeName.item(0);
                        String mother_packagename = childElement.getTextContent();

                        NodeList nodeActivity = element.getElementsByTagName("MotherActivity");
                        NodeList nodeIntentAction = element.getElementsByTagName("MotherPackageIntentAction");
                        if (nodeIntentAction.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String action  = nodeIntentAction.item(0).getTextContent();

                            Element extraElement = (Element)element.getElementsByTagName("MotherExtra").item(0);
                            String extra_key  = ((Element)extraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String extra_value  = ((Element)extraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, mother_packagename, action, extra_key, extra_value);
                        } else if (nodeActivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");

                            String active_activity = nodeActivity.item(0).getTextContent();

                            Element extraElement = (Element)element.getElementsByTagName("MotherExtra").item(0);
                            String extra_key  = ((Element)extraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String extra_value  = ((Element)extraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, mother_packagename, active_activity, extra_key, extra_value);
                        }

                    }  else {
                        Log.d(TAG, "____ XML Method  ___");
                        Intent _intent = new Intent(mContext, HMSecondFragmentActivity.class);
                        _intent.putExtra("class", SettingsMain.class.getName());
                        _intent.putExtra("AppName", mAppName);
                        _intent.putExtra("SettingFile", mXMLFileName);
                        _intent.putExtra("AppImage", mAppImage);
                        _intent.putExtra("ShowStatus", mShowStatus);
                        _intent.putExtra("PreloadStatus", mPreloadStatus);
                        _intent.putExtra("IsFromClocks", mIsFromClocks);
                        mContext.startActivity(_intent);
                    }
                } else {
                    // Reached when the block for the current mode is absent, including when only
                    // the other mode's block exists, as traced above.
                    Log.d(TAG, "____ Enter Normal Tag - There's no <AppSetting> or <ClockSetting> Tag ___");

                    // Document-wide search: the first MotherPackageName anywhere is used,
                    // whichever block it sits in.
                    NodeList nodeName = doc.getElementsByTagName("MotherPackageName");
                    if (nodeName.getLength() > 0) {
                        Log.d(TAG, "____ LINK Method ___");
                        Element childElement = (Element)nodeName.item(0);
                        String mother_packagename = childElement.getTextContent();

                        NodeList nodeActivity = doc.getElementsByTagName("MotherActivity");
                        NodeList nodeIntentAction = doc.getElementsByTagName("MotherPackageIntentAction");
                        if (nodeIntentAction.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            Element childElement2 = (Element)nodeIntentAction.item(0);
                            String action  = childElement2.getTextContent();

                            // MotherExtra is also taken as the first one in the whole document, so
                            // it can come from a different block than the package name chosen
                            // above.
                            Element extraElement = (Element)doc.getElementsByTagName("MotherExtra").item(0);
                            String extra_key  = ((Element)extraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String extra_value  = ((Element)extraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, mother_packagename, action, extra_key, extra_value);
                        } else if (nodeActivity.getLength() > 0) {
                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");

                            Element childElement2 = (Element)nodeActivity.item(0);
                            String active_activity = childElement2.getTextContent();

                            Element extraElement = (Element)doc.getElementsByTagName("MotherExtra").item(0);
                            String extra_key  = ((Element)extraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String extra_value  = ((Element)extraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, mother_packagename, active_activity, extra_key, extra_value);
                        }

                    } else {
                        Log.d(TAG, "____ XML Method  ___");
                        Intent _intent = new Intent(mContext, HMSecondFragmentActivity.class);
                        _intent.putExtra("class", SettingsMain.class.getName());
                        _intent.putExtra("AppName", mAppName);
                        _intent.putExtra("SettingFile", mXMLFileName);
                        _intent.putExtra("AppImage", mAppImage);
                        _intent.putExtra("ShowStatus", mShowStatus);
                        _intent.putExtra("PreloadStatus", mPreloadStatus);
                        _intent.putExtra("IsFromClocks", mIsFromClocks);
                        mContext.startActivity(_intent);
                    }
                }

            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            catch (SAXException e) {
                Log.d(TAG, "Settings file is not valid", e);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e) {
                Log.wtf(TAG, "Required element(s) is missing in " + file.getName(), e);
            }
            finally {
                // Runs after success or any caught failure, so the stream opened before parsing is
                // always released; a failed close is only logged.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
                }
            }
        } else {
            Log.e(TAG, "Settings file does not exist..  mXMLFileName = " + mXMLFileName);
            Log.e(TAG, "Settings file does not exist..  mXMLFileName = " + mXMLFileName);
            Log.e(TAG, "Settings file does not exist..  mXMLFileName = " + mXMLFileName);
        }
    }

    /**
     * The action parameter holds an intent action for the intent-action code and an activity class
     * name for the component code. The extra is a single string key/value pair.
     */
    private void goLinkActivity(int method, String mother_packagename, String action, String extra_key, String extra_value) {

        Log.d(TAG, "goLinkActivity >> sendMethod:" + method + "   , motherPackageName:" + mother_packagename + "   , actionOrAcivity:" + action + "   , key:" + extra_key + "   value:" + extra_value);
        try {
            // Find out whether the mother package is installed
            mContext.getPackageManager().getApplicationInfo(mother_packagename, PackageManager.GET_META_DATA);
            // Explicit launch: ComponentName needs the package plus the fully qualified activity
            // class. For example, package "a.b" with MotherActivity "a.b.SettingsActivity" targets
            // exactly that activity.
            if (method == LINK_SETTING_OF_COMPONENT_METHOD)     // LINK_SETTING_OF_COMPONENT_METHOD
            {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context, unlike
                // the in-app path in startSetting.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(mother_packagename, action));
                intent.putExtra(extra_key, extra_value);
                // The receiving activity gets the clock flag under "FROM_CLOCKS", a different key
                // from the "IsFromClocks" used for the in-app screen.
                intent.putExtra("FROM_CLOCKS", mIsFromClocks);
                mContext.startActivity(intent);
            } else if (method == LINK_SETTING_OF_INTENTACTION_METHOD) // LINK_SETTING_OF_INTENTACTION_METHOD
            {
                // Implicit launch: no package is set on the intent, so the system resolves the
                // action among all installed handlers. The getApplicationInfo check above only
                // confirms that the mother package exists.
                Intent intent = new Intent(action);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(extra_key, extra_value);
                intent.putExtra("FROM_CLOCKS", mIsFromClocks);
                mContext.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // getApplicationInfo throws this when the mother package is not installed, so neither
            // launch above has run.
            Log.d(TAG, "Settings app is not installed");
            // Only the intent-action method with this one package name gets a second attempt
            // without the installed check; every other uninstalled case ends here with just the
            // log line.
            if (method == LINK_SETTING_OF_INTENTACTION_METHOD) {
                if (mother_packagename.equals("com.sec.android.daemonapp")) {
                    Intent intent = new Intent(action);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(extra_key, extra_value);
                    intent.putExtra("FROM_CLOCKS", mIsFromClocks);

                    // A nested try is needed because an exception thrown inside this catch block
                    // would not reach the outer ActivityNotFoundException handler below.
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        Log.wtf(TAG, "No activity found to handle " + action + "\nIs the package uninstalled or disabled?");
                    }
                }
            }
        } catch (ActivityNotFoundException e) {
            // Thrown by startActivity when the package is installed but no activity matches the
            // component or action.
            Log.d(TAG, "Settings activity is missing", e);
        } catch (NullPointerException e) {
            Log.wtf(TAG, "Required element(s) is missing in " + mXMLFileName, e);
        }
    }
}
