/*
 * Reads a settings XML file from the app's private files directory and decides how one app's
 * settings are opened. One way is to launch another installed app's activity, either by explicit
 * component or by intent action, passing a single key/value extra. The other is to copy this
 * object's fields onto the shared FrameActivity frame and show SettingsMain in-app. The
 * constructor only stores values, and nothing is read or parsed until startSetting runs.
 * startSetting picks which section of the document applies and how to launch it, and
 * goLinkActivity does the launch along with its fallbacks and error toasts.
 */
package com.samsung.android.app.watchmanager.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Single-use decision helper: build one with the file name and display values, then call
 * startSetting once. No state changes after construction.
 */
public class SettingsTypeDecision {
    /**
     * mXMLFileName is a bare file name resolved against the context's private files directory. The
     * other two are only forwarded to the frame on the in-app XML path.
     */
    private String mXMLFileName, mAppName, mAppImage;
    private Context mContext;
    private static final String TAG = "SettingTypeDecision";
    /**
     * Mode codes passed to goLinkActivity. 0 makes an explicit intent from package plus activity
     * class. 1 makes an implicit intent from an action string.
     */
    private final int LINK_SETTING_OF_COMPONENT_METHOD = 0;
    private final int LINK_SETTING_OF_INTENTACTION_METHOD = 1;
    /**
     * mIsFromClocks chooses between the AppSetting and ClockSetting sections. It is also sent to
     * launched activities as the FROM_CLOCKS extra.
     */
    private boolean mShowStatus, mPreloadStatus, mIsFromClocks;

    /**
     * Only stores the arguments, and no file access happens here. The context must be able to
     * start activities and show toasts. Launches add FLAG_ACTIVITY_NEW_TASK, so a non-Activity
     * context works for them.
     */
    public SettingsTypeDecision(String AppName, String XMLFileName, String AppImage, boolean ShowStatus, boolean PreloadStatus, boolean IsFromClocks, Context mContext) {
        this.mAppName = AppName;
        this.mXMLFileName = XMLFileName;
        this.mAppImage = AppImage;
        this.mShowStatus = ShowStatus;
        this.mPreloadStatus = PreloadStatus;
        this.mIsFromClocks = IsFromClocks;
        this.mContext = mContext;
    }

    /**
     * Parses the whole file synchronously on the calling thread, then takes exactly one route: an
     * external launch, the in-app fragment, or nothing. Parse and missing-element failures are
     * caught here and shown as a generic error toast. A missing file is only logged.
     */
    public void startSetting() {

        Log.d(TAG, "Start setting... mXMLFileName:" + mXMLFileName);
        // getFileStreamPath maps the name into the app's private files directory. When that file
        // is absent, the else branch below just logs and the user sees nothing.
        final File xmlFile = mContext.getFileStreamPath(mXMLFileName);
        if (xmlFile.exists()) {


            /*
            <AppSetting>
                <MotherPackageName></MotherPackageName>
                <MotherActivity></MotherActivity>
                <MotherExtra>
                   <Key></Key>
                   <Value></Value>
                </MotherExtra>
            </AppSetting>

            <ClockSetting>
               ......
            </ClockSetting>
            */

            InputStream xmlInputStream = null;

            try {
                // The stream is closed in the finally block on every outcome. If FileInputStream
                // throws, xmlInputStream stays null and the close is skipped.
                xmlInputStream = new BufferedInputStream(new FileInputStream(xmlFile));
                final DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                final Document document = documentBuilder.parse(xmlInputStream, null);


                // getElementsByTagName matches at any depth, so these sections need not be the
                // root element. Only item(0) of each list is ever used, and later duplicates are
                // ignored.
                NodeList AppSettingNodeList = document.getElementsByTagName("AppSetting");
                NodeList ClockSettingNodeList = document.getElementsByTagName("ClockSetting");


                Log.d(TAG, "startSetting   mIsFromClocks:" + mIsFromClocks);
                Log.d(TAG, "startSetting   appSetting:" + AppSettingNodeList.getLength() + "    , clockSetting:" + ClockSettingNodeList.getLength());

                // Section choice also depends on the flag. For example, a file with only
                // <AppSetting> and mIsFromClocks true fails both tests and falls to the final
                // branch. That branch searches the whole document, so it still finds the
                // MotherPackageName inside AppSetting.
                if (AppSettingNodeList.getLength() > 0 && !mIsFromClocks) {

                    /* ______________________________ App Setting Tag <start> ______________________________ */
                    Log.d(TAG, "____ Enter AppSetting Tag ___");

                    final Element appSettingElement = (Element)AppSettingNodeList.item(0);
                    NodeList motherPackageNameNodeList = appSettingElement.getElementsByTagName("MotherPackageName");

                    // The mere presence of MotherPackageName selects the launch path. Its text is
                    // not checked, so an empty element still leads to goLinkActivity with an empty
                    // package name.
                    if (motherPackageNameNodeList.getLength() > 0) {

                        /* LINK Method */
                        Log.d(TAG, "____ LINK Method  ___");
                        String motherPackageName = ((Element)motherPackageNameNodeList.item(0)).getTextContent();

                        NodeList motherActivityNodeList = appSettingElement.getElementsByTagName("MotherActivity");

                        NodeList motherPackageIntentActionNodeList = appSettingElement.getElementsByTagName("MotherPackageIntentAction");
                        // MotherPackageIntentAction wins when both it and MotherActivity exist. If
                        // neither exists, no branch runs, nothing is launched and nothing is
                        // logged as an error.
                        if (motherPackageIntentActionNodeList.getLength() > 0) {

                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String motherPackageIntentAction = motherPackageIntentActionNodeList.item(0).getTextContent();

                            // MotherExtra with both Key and Value is required here. If any is
                            // absent, item(0) returns null, and the next getElementsByTagName or
                            // getTextContent call throws NullPointerException. That exception is
                            // caught below, which logs it and shows the error toast.
                            final Element motherExtraElement = (Element)appSettingElement.getElementsByTagName("MotherExtra").item(0);
                            String motherExtraKey = ((Element)motherExtraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String motherExtraValue = ((Element)motherExtraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, motherPackageName, motherPackageIntentAction, motherExtraKey, motherExtraValue);

                        } else if (motherActivityNodeList.getLength() > 0) {

                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String motherActivity = motherActivityNodeList.item(0).getTextContent();

                            final Element motherExtraElement = (Element)appSettingElement.getElementsByTagName("MotherExtra").item(0);
                            String motherExtraKey = ((Element)motherExtraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String motherExtraValue = ((Element)motherExtraElement.getElementsByTagName("Value").item(0)).getTextContent();


                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, motherExtraKey, motherExtraValue);
                        }

                    } else {

                        /* XML Method */
                        Log.d(TAG, "____ XML Method  ___");
                        // The in-app path passes its data through fields on the frame rather than
                        // through fragment arguments. All six must be assigned before
                        // startFragment, or SettingsMain could read values left from an earlier
                        // call. mSettingFile receives the same file name this class just parsed.
                        FrameActivity.getFrame().mAppName = mAppName;
                        FrameActivity.getFrame().mSettingFile = mXMLFileName;
                        FrameActivity.getFrame().mAppImage = mAppImage;
                        FrameActivity.getFrame().mShowStatus = mShowStatus;
                        FrameActivity.getFrame().mPreloadStatus = mPreloadStatus;
                        FrameActivity.getFrame().mIsFromClocks = mIsFromClocks;
                        FrameActivity.getFrame().startFragment(new SettingsMain());

                    }
                    /* ______________________________ App Setting Tag <end> ______________________________ */



                } else if (ClockSettingNodeList.getLength() > 0 && mIsFromClocks) {

                    /* ______________________________ Clock Setting Tag <start> ______________________________ */
                    Log.d(TAG, "____ Enter ClockSetting Tag ___");
                    // Mirrors the AppSetting branch, but the lookups are scoped to the first
                    // <ClockSetting> element. MotherPackageName elements elsewhere in the file are
                    // not seen here.
                    final Element clockSettingElement = (Element)ClockSettingNodeList.item(0);
                    NodeList motherPackageNameNodeList = clockSettingElement.getElementsByTagName("MotherPackageName");

                    if (motherPackageNameNodeList.getLength() > 0) {

                        /* LINK Method */
                        Log.d(TAG, "____ LINK Method ___");
                        String motherPackageName = ((Element)motherPackageNameNodeList.item(0)).getTextContent();

                        NodeList motherActivityNodeList = clockSettingElement.getElementsByTagName("MotherActivity");

                        NodeList motherPackageIntentActionNodeList = clockSettingElement.getElementsByTagName("MotherPackageIntentAction");
                        if (motherPackageIntentActionNodeList.getLength() > 0) {

                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            String motherPackageIntentAction = motherPackageIntentActionNodeList.item(0).getTextContent();

                            final Element motherExtraElement = (Element)clockSettingElement.getElementsByTagName("MotherExtra").item(0);
                            String motherExtraKey = ((Element)motherExtraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String motherExtraValue = ((Element)motherExtraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, motherPackageName, motherPackageIntentAction, motherExtraKey, motherExtraValue);

                        } else if (motherActivityNodeList.getLength() > 0) {

                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String motherActivity = motherActivityNodeList.item(0).getTextContent();

                            final Element motherExtraElement = (Element)clockSettingElement.getElementsByTagName("MotherExtra").item(0);
                            String motherExtraKey = ((Element)motherExtraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String motherExtraValue = ((Element)motherExtraElement.getElementsByTagName("Value").item(0)).getTextContent();


                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, motherExtraKey, motherExtraValue);
                        }

                    } else {

                        /* XML Method */
                        Log.d(TAG, "____ XML Method  ___");
                        FrameActivity.getFrame().mAppName = mAppName;
                        FrameActivity.getFrame().mSettingFile = mXMLFileName;
                        FrameActivity.getFrame().mAppImage = mAppImage;
                        FrameActivity.getFrame().mShowStatus = mShowStatus;
                        FrameActivity.getFrame().mPreloadStatus = mPreloadStatus;
                        FrameActivity.getFrame().mIsFromClocks = mIsFromClocks;
                        FrameActivity.getFrame().startFragment(new SettingsMain());

                    }
                    /* ______________________________ Clock Setting Tag <end> ______________________________ */



                } else {

                    Log.d(TAG, "____ Enter Normal Tag - There's no <AppSetting> or <ClockSetting> Tag ___");

                    // With no matching section, the search spans the whole document. This can pick
                    // up elements inside an <AppSetting> or <ClockSetting> whose flag did not
                    // match, taking whichever comes first in document order.
                    NodeList motherPackageNameNodeList = document.getElementsByTagName("MotherPackageName");

                    if (motherPackageNameNodeList.getLength() > 0) {

                        /* LINK Method */
                        Log.d(TAG, "____ LINK Method ___");
                        String motherPackageName = ((Element)motherPackageNameNodeList.item(0)).getTextContent();

                        NodeList motherActivityNodeList = document.getElementsByTagName("MotherActivity");

                        NodeList motherPackageIntentActionNodeList = document.getElementsByTagName("MotherPackageIntentAction");
                        if (motherPackageIntentActionNodeList.getLength() > 0) {

                            Log.d(TAG, "____ LINK Method: MotherPackageIntentAction Method ___");
                            // This branch casts to Element before getTextContent, while the
                            // section branches call getTextContent on the Node directly. Both give
                            // the same text.
                            String motherPackageIntentAction = ((Element)motherPackageIntentActionNodeList.item(0)).getTextContent();

                            final Element motherExtraElement = (Element)document.getElementsByTagName("MotherExtra").item(0);
                            String motherExtraKey = ((Element)motherExtraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String motherExtraValue = ((Element)motherExtraElement.getElementsByTagName("Value").item(0)).getTextContent();

                            goLinkActivity(LINK_SETTING_OF_INTENTACTION_METHOD, motherPackageName, motherPackageIntentAction, motherExtraKey, motherExtraValue);

                        } else if (motherActivityNodeList.getLength() > 0) {

                            Log.d(TAG, "____ LINK Method: MotherActivity Method ___");
                            String motherActivity = ((Element)motherActivityNodeList.item(0)).getTextContent();

                            final Element motherExtraElement = (Element)document.getElementsByTagName("MotherExtra").item(0);
                            String motherExtraKey = ((Element)motherExtraElement.getElementsByTagName("Key").item(0)).getTextContent();
                            String motherExtraValue = ((Element)motherExtraElement.getElementsByTagName("Value").item(0)).getTextContent();


                            goLinkActivity(LINK_SETTING_OF_COMPONENT_METHOD, motherPackageName, motherActivity, motherExtraKey, motherExtraValue);
                        }

                    } else {

                        /* XML Method */
                        Log.d(TAG, "____ XML Method  ___");
                        FrameActivity.getFrame().mAppName = mAppName;
                        FrameActivity.getFrame().mSettingFile = mXMLFileName;
                        FrameActivity.getFrame().mAppImage = mAppImage;
                        FrameActivity.getFrame().mShowStatus = mShowStatus;
                        FrameActivity.getFrame().mPreloadStatus = mPreloadStatus;
                        FrameActivity.getFrame().mIsFromClocks = mIsFromClocks;
                        FrameActivity.getFrame().startFragment(new SettingsMain());

                    }

                }





            } catch (final ClassCastException e) {
                // item() returns Node, and the casts to Element throw when a matched node is not
                // an Element. That failure, like the I/O and parser-configuration ones below, is
                // only printed, with no toast.
                e.printStackTrace();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final ParserConfigurationException e) {
                e.printStackTrace();
            } catch (final SAXException e) {
                // Malformed XML is reported to the user with a generic toast. Nothing is launched
                // and the frame is left unchanged.
                Log.d(TAG, "Settings file is not valid", e);
                Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final NullPointerException e) {
                // Covers the missing MotherExtra, Key or Value elements described above. It logs
                // at wtf level and shows the same generic toast.
                Log.wtf(TAG, "Required element(s) is missing in " + xmlFile.getName(), e);
                Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            } finally {
                // Closing the BufferedInputStream also closes the wrapped FileInputStream. A
                // failure to close is logged but does not change the outcome already reached.
                if (xmlInputStream != null) {
                    try {
                        xmlInputStream.close();
                    } catch (final IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
                }
            }



        } else {

            Log.d(TAG, "Settings file does not exist");

        }

    }



    /**
     * LINK_METHOD must be one of the two mode constants. Any other value passes the install check
     * and then launches nothing. motherActivityOrAction holds a class name in component mode and
     * an action string in action mode.
     */
    private void goLinkActivity(int LINK_METHOD, String motherPackageName, String motherActivityOrAction, String motherExtraKey, String motherExtraValue) {

        Log.d(TAG, "goLinkActivity >> sendMethod:" + LINK_METHOD + "   , motherPackageName:" + motherPackageName + "   , actionOrAcivity:" + motherActivityOrAction + "   , key:" + motherExtraKey + "   value:" + motherExtraValue);

        try {
            // Acts only as an installed check, and the result is discarded. A missing package
            // throws NameNotFoundException and goes to the fallback below. The check lowercases
            // the name, but the component below uses it as written. For example, "Com.Example.App"
            // is checked as "com.example.app" while the ComponentName keeps the capitals.
            mContext.getPackageManager().getApplicationInfo(motherPackageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
            if (LINK_METHOD == LINK_SETTING_OF_COMPONENT_METHOD) {
                Intent openTaskSystemInfoActivity = new Intent();
                openTaskSystemInfoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ComponentName takes a class name, so MotherActivity must hold the fully
                // qualified activity class name. The package must be the one the activity belongs
                // to.
                openTaskSystemInfoActivity.setComponent(new ComponentName(motherPackageName, motherActivityOrAction));
                openTaskSystemInfoActivity.putExtra(motherExtraKey, motherExtraValue);
                // FROM_CLOCKS is always added alongside the single extra from the file. The
                // receiving activity can therefore tell which section triggered it.
                openTaskSystemInfoActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                mContext.startActivity(openTaskSystemInfoActivity);
            } else if (LINK_METHOD == LINK_SETTING_OF_INTENTACTION_METHOD) {

                // The package name is not set on this intent, so any app that handles the action
                // may respond. In this mode the package only gates the install check above.
                Intent openTaskSystemInfoActivity = new Intent(motherActivityOrAction);
                openTaskSystemInfoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openTaskSystemInfoActivity.putExtra(motherExtraKey, motherExtraValue);
                openTaskSystemInfoActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                mContext.startActivity(openTaskSystemInfoActivity);

            }


        } catch (PackageManager.NameNotFoundException e) {
            // Starts the fallback for a package that is not installed. Only action mode with one
            // specific package name retries the launch. Every other case shows the error toast.
            Log.d(TAG, "Settings app is not installed");

            if (LINK_METHOD == LINK_SETTING_OF_INTENTACTION_METHOD) {
                if (motherPackageName.equals("com.sec.android.daemonapp")) {
                    // Builds the same implicit intent as the action branch above, relying on some
                    // other component to handle the action.
                    Intent openTaskSystemInfoActivity = new Intent(motherActivityOrAction);
                    openTaskSystemInfoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openTaskSystemInfoActivity.putExtra(motherExtraKey, motherExtraValue);
                    openTaskSystemInfoActivity.putExtra("FROM_CLOCKS", mIsFromClocks);
                    // Needs its own try because exceptions thrown inside a catch block are not
                    // handled by the sibling catch clauses of the same try. An
                    // ActivityNotFoundException here would otherwise propagate to the caller.
                    try {
                        mContext.startActivity(openTaskSystemInfoActivity);
                    } catch (final ActivityNotFoundException noActivityException) {
                        Log.wtf(TAG, "No activity found to handle " + motherActivityOrAction + "\nIs the package uninstalled or disabled?");
                        Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            // Raised by startActivity when the component or action has no matching activity, for
            // example a MotherActivity class that the installed package does not declare.
            Log.d(TAG, "Settings activity is missing", e);
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            // A NullPointerException here, such as a null motherPackageName reaching toLowerCase,
            // is only logged. Unlike the equivalent case in startSetting, no toast is shown.
            Log.wtf(TAG, "Required element(s) is missing in " + mXMLFileName, e);
        }

    }
}
