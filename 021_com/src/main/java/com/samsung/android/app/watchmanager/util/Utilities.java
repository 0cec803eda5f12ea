/*
 * Gathers static helpers shared across the app: backing up a private file to external storage,
 * building dialogs, reading cached device and version data, rewriting the notification XML before
 * it is sent, and checking feature flags. The public static fields mPreference, mDeviceType and
 * mFragmentStack act as process-wide caches that every caller shares. isSupportedFeatured reports
 * a feature only when both the GM and WMS XML files in private storage exist and
 * getValueOfFeaturedTag reads "true" for the tag in each. makeTempNotificationXML edits the
 * notification file in place and relies on isChangedPackName to shorten package names.
 */
package com.samsung.android.app.watchmanager.util;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.gear1plugin.ServiceAlertDialogActivity;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A final holder of static members only; its mutable public static fields keep their values for
 * the life of the process.
 */
public final class Utilities {
    public static final String TAG = "Utilities";
    /**
     * Filled lazily by getSoftwareVersionInfo with the "DeviceInfo" preferences of the first
     * Context it receives; later calls reuse it whatever context they pass.
     */
    public static SharedPreferences mPreference = null;
    /**
     * Cache for isTablet; while it is null or empty, the system property is read again on each
     * call.
     */
    public static String mDeviceType = null;
    /**
     * Holds the reference passed to setFragmentStack, not a copy, so every caller of
     * getFragmentStack sees and mutates the same stack; it is null until set.
     */
    public static Stack<Fragment> mFragmentStack = null;
    /**
     * getSoftwareVersionInfo looks for this substring in each space-separated token of the stored
     * version string.
     */
    public static final String GEAR_MODEL_NAME = "V700";
    public static final String GEAR_MIN_VERSION = "V700XXEAMJ3";
    public static final String FEATURE_SUPPORT_CHECKED_XML = "feature_support_check_xml";
    /**
     * Both files are looked up by name in the app's private files directory; a feature counts only
     * if both are present.
     */
    public static final String FeaturedFileNameForGM = "featuredlistforGM.xml";
    public static final String FeaturedFileNameForWMS = "featuredlistforWMS.xml";
    public static final String FEATURE_SUPPORT_CAPABILITY = "feature_support_capability";

    public static final boolean DEBUGGABLE() {
        return HostManagerUtils.DEBUGGABLE();
    }

    public static void setFragmentStack(Stack<Fragment> stack) {
        Log.d(TAG, "setFragmentStack");
        mFragmentStack = stack;
    }

    public static Stack<Fragment> getFragmentStack() {
        Log.d(TAG, "getFragmentStack");
        return mFragmentStack;
    }

    /**
     * Copies the private file named filename into a "files" folder under a hidden backup directory
     * on external storage, replacing any earlier copy. A null context does nothing. I/O failures
     * are only logged, and the "list backup OK" line is logged even when the copy failed.
     */
    public static void backupList(Context context, String filename) {
        if (null != context) {
            Log.d(TAG, "backup list by user action!!");
            String backupPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/" + ".BManager_backup" + "/" + "files";
            final File src = context.getFileStreamPath(filename);
            File dst = new File(backupPath + "/" + filename);
            // When no backup copy exists yet, a full backup is requested from the backend service
            // first and the single-file copy still runs afterwards; this call sits outside the
            // try, so anything it throws reaches the caller.
            if (!dst.exists()) {
                Log.d(TAG, "backup files are not exist!");
                BManagerConnectionService.mBackendService.doBackup();
            }
            try {
                // Deleting and then recreating leaves an empty destination with owner read and
                // write bits set; the FileOutputStream below would truncate it anyway.
                dst.delete();
                try {
                    dst.createNewFile();
                    dst.setReadable(true);
                    dst.setWritable(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "dst file poperty change fail");
                }
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(src));
                    bos = new BufferedOutputStream(new FileOutputStream(dst));
                    Log.d(TAG, "bis.available()= " + bis.available());
                    // Copies in 1024-byte chunks until read returns -1 or 0; a 2500-byte file
                    // gives reads of 1024, 1024 and 452 and then -1, so there are three writes.
                    byte[] buf = new byte[1024];

                    int len = 0;
                    while (true) {
                        len = bis.read(buf, 0, 1024);

                        if (len == -1 || len == 0) {
                            break;
                        } else {
                            Log.d(TAG, "copying.. len= " + len + " bis.available()= "
                                    + bis.available());
                            bos.write(buf, 0, len);

                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try so a failed input close still lets the
                    // output close; closing bos flushes its buffer, and without it the tail of the
                    // copy could stay unwritten.
                    if (null != bis) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "bis Close FAIL!!!");
                        }
                    }
                    if (null != bos) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "bos Close FAIL!!!");
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "result backup FAIL!!!");
            }
            Log.i(TAG, "list backup OK : " + filename);
        }

    }

    /**
     * Returns an unshown builder for a dialog that offers to turn Bluetooth on, with a "don't show
     * again" checkbox; the caller must create and show it. The theme argument is 5 on tablets and
     * 4 otherwise, chosen through isTablet.
     */
    public static AlertDialog.Builder BTConnectQueryDialogBuilder(Context context) {
        final Context myContext = context;
        final LayoutInflater factory = LayoutInflater.from(myContext);
        final View mainView = factory.inflate(R.layout.setupwizard_notice, null);
        final CheckBox mBtOnCheckBox = (CheckBox) mainView.findViewById(R.id.notice_checkbox);

        mBtOnCheckBox.setText(" " + myContext.getString(R.string.smartrelay_not_show));
        mBtOnCheckBox.setChecked(false);
        int thememode = 0;
        if (!isTablet()) {
            thememode = 4;
        } else {
            thememode = 5;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext, thememode)
                .setTitle(R.string.sw_bt_off_title)
                .setMessage(R.string.sw_bt_off_message).setView(mainView)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Saves the inverse of the checkbox, so ticking "don't show again" stores
                        // false under the show key; commit writes synchronously before Bluetooth
                        // is touched.
                        SharedPreferences sp = myContext.getSharedPreferences(
                                "bmanager_setupwizard", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putBoolean("bmanager_setupwizard_show_bt_connect_dialog",
                                !mBtOnCheckBox.isChecked());
                        ed.commit();

                        // enable is called only when an adapter exists and is off; without an
                        // adapter nothing happens, but the preference has already been saved.
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter == null) {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        }
                        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                            mBluetoothAdapter.enable();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {

                    // The cancel handler does nothing, so the checkbox choice is discarded and no
                    // preference is written.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        return builder;

    }

    /**
     * Starts ServiceAlertDialogActivity with the message under "notiMessage" and, unless
     * masterappDeeplink is the literal "empty", the link under "deeplink". masterappDeeplink must
     * not be null, because equals is called on it.
     */
    public static void showServiceAlertDialog(Context context, String message,
            String masterappDeeplink) {

        final Bundle bun = new Bundle();
        bun.putString("notiMessage", message);
        if (!masterappDeeplink.equals("empty")) {
            bun.putString("deeplink", masterappDeeplink);
        }
        Intent popupIntent = new Intent(context, ServiceAlertDialogActivity.class);

        popupIntent.putExtras(bun);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent be sent once; a
        // CanceledException from send is only printed and the dialog does not appear.
        PendingIntent pie = PendingIntent.getActivity(context, 0,
                popupIntent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pie.send();
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the token of the stored software version that contains GEAR_MODEL_NAME, or null. The
     * version is read only when a MODEL value is stored; for instance "A1 V700B2 C3" yields
     * "V700B2", and an empty or missing version yields null.
     */
    public static String getSoftwareVersionInfo(Context context) {

        if (null == mPreference) {
            mPreference = context.getSharedPreferences("DeviceInfo", 0);
        }
        String gearVersion = null;
        String model = mPreference.getString("MODEL", null);
        String mSoftwareVersion = null;
        Log.d(TAG, "getSoftwareVersionInfo model :" + model);

        if (null != model) {
            mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
            Log.d(TAG, "getSoftwareVersionInfo mSoftwareVersion : " + mSoftwareVersion);
        }
        if (null != mSoftwareVersion && mSoftwareVersion.length() > 0) {
            String versionArr[] = mSoftwareVersion.split(" ");
            String subContent = null;
            if (null != versionArr && versionArr.length > 0) {
                // Every token is checked without breaking out, so when several tokens match, the
                // last one wins.
                for (String str : versionArr) {
                    subContent = str;
                    if (subContent.indexOf(GEAR_MODEL_NAME) > -1) {
                        gearVersion = subContent;
                    }
                }
            }
        }
        Log.d(TAG, "getSoftwareVersionInfo gearVersion :  " + gearVersion);
        return gearVersion;
    }

    /**
     * Returns the stored "WatchId" value, or an empty string rather than null if none was ever
     * saved.
     */
    public static String getWatchId(Context context) {
        String watchId;
        String fileName = "WatchId";
        SharedPreferences reatPrefs = context.getSharedPreferences(fileName, 0);
        watchId = reatPrefs.getString("WatchId", "");
        return watchId;
    }

    /**
     * Rewrites notification_result_for_sending.xml in place: when the global onoff is "false" it
     * sets each notification element to "off", shortens package names, and strips the Case, icon,
     * alert, sound, vibration, onoff, notiIcon and moreNotiOnoff elements. If the parse fails,
     * rootXML stays null and the file is left as it was.
     */
    public static void makeTempNotificationXML(Context context) {
        String LocalFileName = "notification_result_for_sending.xml";
        Document rootXML = null;
        File loadfile = context.getFileStreamPath(LocalFileName);
        InputStream iXMLStream = null;
        try {
            iXMLStream = new BufferedInputStream(new FileInputStream(loadfile));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            rootXML = db.parse(iXMLStream, null);

            if (null != rootXML) {
                // Only the first onoff element counts and it must exist; if it is missing, the
                // NullPointerException is caught below, yet rootXML is already set, so the save
                // step still writes the document as far as it was edited.
                String mOnoff = rootXML.getElementsByTagName("onoff").item(0).getTextContent();
                if (mOnoff.equals("false")) {
                    int size = rootXML.getElementsByTagName("entry").getLength();
                    // The count comes from entry elements while the edit targets notification
                    // elements at the same index, so this assumes one notification per entry, in
                    // the same order.
                    for (int i = 0; i < size; i++) {
                        rootXML.getElementsByTagName("notification").item(i)
                                .setTextContent("off");
                    }
                }
                int size = rootXML.getElementsByTagName("package").getLength();
                String pName = null;
                for (int i = 0; i < size; i++) {
                    // Each package's text is replaced in place through isChangedPackName, so
                    // "com.android.mms" becomes "message" and unknown names stay unchanged.
                    pName = rootXML.getElementsByTagName("package").item(i).getTextContent();
                    rootXML.getElementsByTagName("package").item(i)
                            .setTextContent(isChangedPackName(pName));
                }

                NodeList caseNodes = rootXML.getElementsByTagName("Case");
                size = caseNodes.getLength();
                // getElementsByTagName returns a live list, so removing an item shifts later
                // indices; going backwards keeps the remaining indices valid, whereas going
                // forwards over three nodes would skip the one that moves into slot 0.
                for (int i = size - 1; i >= 0; i--) {
                    caseNodes.item(i).getParentNode().removeChild(caseNodes.item(i));
                }

                NodeList iconNodes = rootXML.getElementsByTagName("icon");
                size = iconNodes.getLength();
                for (int i = size - 1; i >= 0; i--) {
                    iconNodes.item(i).getParentNode().removeChild(iconNodes.item(i));
                }

                NodeList alertNodes = rootXML.getElementsByTagName("alert");
                size = alertNodes.getLength();
                for (int i = size - 1; i >= 0; i--) {
                    alertNodes.item(i).getParentNode().removeChild(alertNodes.item(i));
                }

                NodeList soundNodes = rootXML.getElementsByTagName("sound");
                size = soundNodes.getLength();
                for (int i = size - 1; i >= 0; i--) {
                    soundNodes.item(i).getParentNode().removeChild(soundNodes.item(i));
                }
                NodeList vibNodes = rootXML.getElementsByTagName("vibration");
                size = vibNodes.getLength();
                for (int i = size - 1; i >= 0; i--) {
                    vibNodes.item(i).getParentNode().removeChild(vibNodes.item(i));
                }
                // onoff and notiIcon are removed without a length check, so both must be present;
                // moreNotiOnoff is optional and is guarded.
                NodeList onoffNodes = rootXML.getElementsByTagName("onoff");
                onoffNodes.item(0).getParentNode().removeChild(onoffNodes.item(0));
                NodeList notiIconOnoffNode = rootXML.getElementsByTagName("notiIcon");
                notiIconOnoffNode.item(0).getParentNode()
                        .removeChild(notiIconOnoffNode.item(0));
                NodeList moreNotiNode = rootXML.getElementsByTagName("moreNotiOnoff");
                if (moreNotiNode.getLength() > 0) {
                    moreNotiNode.item(0).getParentNode().removeChild(moreNotiNode.item(0));
                }
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "RuntimeException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "failed to remove uninstalled app's notification.");
        } finally {
            if (null != iXMLStream) {
                try {
                    iXMLStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The document is written back only if at least one entry remains, as indented UTF-8 over
        // the same file it was read from; with zero entries the file on disk is left untouched.
        try {
            if (null != rootXML) {
                int size = rootXML.getElementsByTagName("entry").getLength();
                if (size != 0) {
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    DOMSource source = new DOMSource(rootXML);
                    StreamResult result = new StreamResult(
                            new FileOutputStream(loadfile));
                    transformer.transform(source, result);
                }
            }
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps known package names to short keys, ignoring case, so "COM.ANDROID.PHONE" gives "phone";
     * two package names share one key, and any other string is returned unchanged. A null argument
     * throws a NullPointerException.
     */
    public static String isChangedPackName(String s) {
        if (s.equalsIgnoreCase("com.android.phone")) {
            s = "phone";
        } else if (s.equalsIgnoreCase("com.android.incomingcall")) {
            s = "incomingcall";
        } else if (s.equalsIgnoreCase("com.android.mms")) {
            s = "message";
        } else if (s.equalsIgnoreCase("com.android.email")) {
            s = "email";
        } else if (s.equalsIgnoreCase("com.android.calendar")) {
            s = "calendar";
        } else if (s.equalsIgnoreCase("com.twitter.android")) {
            s = "twitter";
        } else if (s.equalsIgnoreCase("com.facebook.katana")) {
            s = "facebook";
        } else if (s.equalsIgnoreCase("com.google.android.apps.plus")) {
            s = "googleplus";
        } else if (s.equalsIgnoreCase("com.google.android.talk")) {
            s = "googletalk";
        } else if (s.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {
            s = "googlenow";
        } else if (s.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
                || s.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")) {
            s = "chaton";
        } else if (s.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")) {
            s = "accuweather";
        } else if (s.equalsIgnoreCase("com.google.android.gm")) {
            s = "googlemail";
        } else if (s.equalsIgnoreCase("com.sec.android.app.clockpackage")) {
            s = "alarm";
        } else if (s.equalsIgnoreCase("com.sec.android.wallet")) {
            s = "wallet";
        } else if (s.equalsIgnoreCase("com.sds.mobiledesk")) {
            s = "mobilemysingle";
        }

        return s;
    }

    /**
     * Looks up the named public static int on WindowManager.LayoutParams by reflection and ORs it
     * into the window's privateFlags; where the constant does not exist, the exception is logged
     * and the window is left unchanged.
     */
    public static void enableStatusBarOpenByNotification(Window window) {
        try {
            Field field = WindowManager.LayoutParams.class
                    .getField("PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
            if (null != field) {
                // The field is static, so the object passed to getInt is ignored.
                int flag = field.getInt(field);
                final WindowManager.LayoutParams params = window.getAttributes();
                // OR keeps any private flags already set, and setAttributes is needed for the
                // modified copy to take effect.
                params.privateFlags |= flag;
                window.setAttributes(params);
            } else {
                Log.w(TAG, "enableStatusBarByNotification - field not exist");
            }
        } catch (SecurityException e) {
            Log.w(TAG, "enableStatusBarByNotification - SecurityException");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "enableStatusBarByNotification - NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "enableStatusBarByNotification - IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "enableStatusBarByNotification - IllegalAccessException");
        }
    }

    /**
     * Returns false without parsing when either feature file is missing; otherwise it parses both
     * files on every call, with no caching, and requires the tag to read "true" in each.
     */
    public static boolean isSupportedFeatured(Context mContext, String checkTag) {

        final boolean isExistFileGM;
        final boolean isExistFileWMS;

        boolean isTagSupportedForWMS = false;
        boolean isTagSupportedForGM = false;

        final File xmlFileForGM = mContext.getFileStreamPath(FeaturedFileNameForGM); // for Gear
        final File xmlFileForWMS = mContext.getFileStreamPath(FeaturedFileNameForWMS); // for WMS
        isExistFileGM = xmlFileForGM.exists();
        isExistFileWMS = xmlFileForWMS.exists();

        if (!isExistFileGM || !isExistFileWMS) {

            Log.d(TAG, "isSupportedWithFeatured  featuredTag:" + checkTag + " , Exist Tag!! - featuredGM:"
                    + isExistFileGM + " | " + "featuredWMS:" + isExistFileWMS);

            return false;

        }

        isTagSupportedForGM = getValueOfFeaturedTag(mContext, true, checkTag);
        isTagSupportedForWMS = getValueOfFeaturedTag(mContext, false, checkTag);

        final boolean returnValue = (isTagSupportedForGM && isTagSupportedForWMS) ? true : false;

        Log.d(TAG, "==> isSupportedWithFeatured "

                + " Supported - GM:" + isTagSupportedForGM + " , WMS:" + isTagSupportedForWMS
                + "  and return value:" + returnValue);

        return returnValue;

    }

    /**
     * Parses the GM file when isTheSideOfGM is true and the WMS file otherwise, and reports
     * whether the first element named tagName has text exactly "true". A missing tag, any other
     * text such as "TRUE" or " true", or any parse or I/O failure yields false.
     */
    private static boolean getValueOfFeaturedTag(Context mContext, boolean isTheSideOfGM,
            String tagName) {

        Log.d(TAG, "getValueOfFeaturedTag   isTheSideOfGM:" + isTheSideOfGM + "   , featuredTag:"
                + tagName);

        boolean isTagSupported = false;
        Document rootXML = null;
        String sTagValue = null;
        InputStream iXMLStream = null;
        final File xmlFileForGM;

        if (isTheSideOfGM) {

            xmlFileForGM = mContext.getFileStreamPath(FeaturedFileNameForGM); // for Gear
        } else {
            xmlFileForGM = mContext.getFileStreamPath(FeaturedFileNameForWMS); // for WMS
        }

        try {
            iXMLStream = new BufferedInputStream(new FileInputStream(xmlFileForGM));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            rootXML = db.parse(iXMLStream, null);

            NodeList supportedTag = rootXML.getElementsByTagName(tagName);

            if (supportedTag.getLength() == 0) {

                // This early return still runs the finally block, so the stream is closed.
                return isTagSupported;

            } else {
                // Only the first occurrence counts: for <x>true</x><x>false</x> the result is
                // true.
                sTagValue = supportedTag.item(0).getTextContent();

                Log.e(TAG, "supportedTag.getLength():" + supportedTag.getLength() + ",   supportedTagValue:" + sTagValue);

                if (supportedTag.getLength() > 0 && sTagValue.equals("true")) {
                    isTagSupported = true;
                } else {
                    isTagSupported = false;
                }

                sTagValue = null;
            }

        } catch (Exception e) {
            Log.d(TAG, "===> e:" + e);
            e.printStackTrace();
        } finally {

            if (null != iXMLStream) {
                try {
                    iXMLStream.close();
                } catch (IOException e) {
                    Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                }
            }
        }

        Log.d(TAG, "getValueOfFeaturedTag " + " Is Tag supported?" + " " + " return value:"
                + isTagSupported);

        return isTagSupported;
    }

    /**
     * Reads the ro.build.characteristics property once and caches it in mDeviceType; the device
     * counts as a tablet when the value contains "tablet". An empty property leaves the cache
     * empty, so the lookup repeats on later calls.
     */
    public static boolean isTablet() {
        boolean isTablet = false;
        if (null != mDeviceType && mDeviceType.length() > 0) {
            isTablet = mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            if ((null != mDeviceType) && (mDeviceType.contains("tablet"))) {
                isTablet = true;
            }
        }
        return isTablet;
    }

    /**
     * Decodes the named file from private storage with Drawable.createFromStream and closes the
     * stream afterwards; the caller must allow for a null result when decoding fails.
     */
    public static Drawable getDrawableIcon(Context context, String iconFileName) {
        InputStream iXMLStream = null;
        File iconFile = context.getFileStreamPath(iconFileName);
        final File mBitMapFile = iconFile;
        Log.d(TAG, "Utilities getDrawableIcon image file : " + mBitMapFile);
        try {
            iXMLStream = new BufferedInputStream(new FileInputStream(mBitMapFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Drawable drawableIcon = Drawable.createFromStream(iXMLStream, null);
        if (iXMLStream != null) {
            try {
                iXMLStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawableIcon;
    }

    /**
     * Checks whether the notification XML file exists and can be parsed.
     */
    public static boolean checkNotiXMLFile(Context context, String fileName) {
        // A name containing the external storage path is used as a full path, and any other name
        // is resolved in the app's private files directory.
        final File loadfile;
        if (fileName.contains(Environment.getExternalStorageDirectory().getPath())) {
            loadfile = new File(fileName);
        } else {
            loadfile = context.getFileStreamPath(fileName);
        }
        // A missing file returns false without parsing. True only means the file parsed
        // completely; the parsed document is discarded, and the finally block closes the stream
        // even after the return inside the try.
        if (loadfile.exists()) {
            InputStream iXMLStream = null;
            Document rootXML = null;

            try {
                Log.d(TAG, "checkNotiXMLFile()");

                iXMLStream = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                rootXML = db.parse(iXMLStream, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "XML file happend Exception");
            } finally {
                if (null != iXMLStream) {
                    try {
                        iXMLStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "XML file Close FAIL!!!");
                    }
                }
            }
        }

        return false;
    }
}
