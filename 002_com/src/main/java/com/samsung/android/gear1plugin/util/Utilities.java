/*
 * Collects static helpers that other classes call one at a time. They cover build and device
 * checks from system properties, Build fields and PackageManager, small SharedPreferences reads
 * and writes, DOM parsing of XML files in the app's private files directory, and builders for
 * dialogs and intents. Process-wide static state lives here: the fragment stack, a cached
 * preferences handle in mPreference and a cached device-type string in mDeviceType. Each is filled
 * lazily or by a setter and never cleared. isSupportedFeatured delegates to getValueOfFeaturedTag
 * once per feature-list file, and makeTempNotificationXML passes every package element's text
 * through isChangedPackName before writing the document back. supportTelephony and
 * supportMessaging combine the manufacturer check, the screen-size isTablet(Context) and
 * PackageManager features.
 */
package com.samsung.android.gear1plugin.util;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.ServiceAlertDialogActivity;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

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
 * Final and made only of static members, so callers use it without creating an instance.
 */
public final class Utilities {
    public static final String TAG = Utilities.class.getSimpleName();
    /**
     * Substring that getSoftwareVersionInfo searches for in each space-separated token of the
     * stored software version.
     */
    public static final String GEAR_MODEL_NAME = "V700";
    public static final String GEAR_MIN_VERSION = "V700XXEAMJ3";

    /**
     * Both names are resolved with getFileStreamPath in the app's private files directory, and
     * isSupportedFeatured requires both files to exist before it reads either one.
     */
    public static final String FeaturedFileNameForGM = "featuredlistforGM.xml";
    public static final String FeaturedFileNameForWMS = "featuredlistforWMS.xml";
    /**
     * Read once when the class loads; mPhabletModel is true when the product name begins with
     * either of the two prefixes.
     */
    public static String mProductName = SystemProperties.get("ro.product.name");
    public static boolean mPhabletModel = mProductName.startsWith("lt01") || mProductName.startsWith("millet");
    /**
     * Shared holder filled by setFragmentStack; it stays null until then, and getFragmentStack
     * hands back whatever was stored, null included.
     */
    public static Stack<BaseFragment> mFragmentStack = null;

    /**
     * Compares Build.TYPE exactly and case-sensitively with "eng", so "user" and "userdebug"
     * builds give false.
     */
    public static boolean isEngBuild() {
        Log.d(TAG,"Build.Type : "+Build.TYPE);
        return Build.TYPE.equals("eng");
    }

    /**
     * Wraps isEngBuild so that a NoSuchMethodError raised at runtime is logged and turned into
     * false instead of propagating to the caller.
     */
    public static final boolean DEBUGGABLE() {
        try {
            return isEngBuild();
        } catch (NoSuchMethodError e) {
            Log.v(TAG,e.toString());
        }
        return false;
    }

    public static void setFragmentStack(Stack<BaseFragment> stack) {
        Log.d(TAG, "setFragmentStack");
        mFragmentStack =  stack;
    }

    public static Stack<BaseFragment> getFragmentStack() {
        Log.d(TAG, "getFragmentStack");
        return mFragmentStack;
    }

    /**
     * Copies one file from the private files directory to a hidden backup folder on external
     * storage, replacing any earlier copy. A null context returns at once. When no earlier copy
     * exists, it first asks the backend service held in BManagerConnectionService.mBackendService
     * to run doBackup, then still performs the copy below. Failures in the copy are logged and not
     * reported to the caller.
     */
    public static void backupList(Context context, String backupFileName) {
        if(context == null) {
            return;
        }
        Log.d(TAG, "backup list by user action!!");
        // Destination is <external storage path>/.BManager_backup/files/<backupFileName>.
        final String rootDst = Environment.getExternalStorageDirectory().getPath() + "/.BManager_backup/files";
        File src = context.getFileStreamPath(backupFileName);
        File dst = new File(rootDst+"/"+backupFileName);

        // Checked before the delete below, so doBackup runs only when no earlier copy of this file
        // exists.
        if(dst.exists() == false) {
            Log.d(TAG, "backup files are not exist!");
            BManagerConnectionService.mBackendService.doBackup();
        }

        try {
            // Delete then create yields an empty destination file. setReadable(true) and
            // setWritable(true) change only the owner's permission bits.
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

                // Copies in chunks of at most 1024 bytes until read returns -1 at end of stream.
                // For example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
                byte [] buf = new byte[1024];
                int len = 0;

                while((len = bis.read(buf, 0, 1024)) != -1) {
                    if(len == 0) {
                        break;
                    }
                    Log.d(TAG, "copying.. len= " + len + " bis.available()= " + bis.available());
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "bis Close FAIL!!!");
                    }
                }
                if(bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "bos Close FAIL!!!");
                    }
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "result backup FAIL!!!");
        }
        Log.i(TAG, "list backup OK : " + backupFileName);
    }

    /**
     * Builds, but does not show, a dialog that asks to turn Bluetooth on, with a "don't show
     * again" checkbox inflated from setupwizard_notice; the caller must create and show it. OK
     * saves the choice and then turns the adapter on if needed. Cancel only unticks the box, and
     * the standard dialog button handling closes the dialog.
     */
    public static AlertDialog.Builder BTConnectQueryDialogBuilder(final Context context) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        View mainView = mInflater.inflate(R.layout.setupwizard_notice, null);
        final CheckBox mBtOnCheckBox = (CheckBox)mainView.findViewById(R.id.notice_checkbox);
        mBtOnCheckBox.setText(" " + context.getString(R.string.smartrelay_not_show));
        mBtOnCheckBox.setChecked(false);
        int theme;
        // The theme comes from the property-based isTablet(), not the screen-size overload: dark
        // when the cached ro.build.characteristics value lacks "tablet", light when it contains
        // it.
        if(!Utilities.isTablet()) {
            theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
        } else {
            theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, theme).setTitle(R.string.sw_bt_off_title)
                .setMessage(R.string.sw_bt_off_message)
                .setView(mainView)
                .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final SharedPreferences sp =
                                context.getSharedPreferences("bmanager_setupwizard", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        // Stored inverted: a ticked "don't show" box saves false, and an unticked
                        // box saves true.
                        ed.putBoolean("bmanager_setupwizard_show_bt_connect_dialog", !mBtOnCheckBox.isChecked());
                        // commit writes synchronously, so the preference is on disk before
                        // Bluetooth is touched.
                        ed.commit();

                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                        // getDefaultAdapter is called a second time if the first call returned
                        // null; if both return null, nothing is enabled and the dialog is still
                        // dismissed.
                        if (btAdapter == null) {
                            btAdapter = BluetoothAdapter.getDefaultAdapter();
                        }
                        if (btAdapter != null) {
                            if (!btAdapter.isEnabled()) {
                                // enable() only starts the turn-on, which finishes asynchronously;
                                // the dialog closes without waiting for the adapter to be on.
                                btAdapter.enable();
                            }
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mBtOnCheckBox.setChecked(false);
                    }
                });
        return builder;
    }

    /**
     * Starts ServiceAlertDialogActivity through a one-shot PendingIntent. The extras carry the
     * message under "notiMessage" and, unless masterappDeeplink equals the sentinel "empty", the
     * link under "deeplink". masterappDeeplink must not be null, because equals is called on it.
     */
    public static void showServiceAlertDialog(Context context, String notiMessage, String masterappDeeplink) {
        Bundle bun = new Bundle();
        bun.putString("notiMessage", notiMessage);
        if(!masterappDeeplink.equals("empty")) {
            bun.putString("deeplink", masterappDeeplink);
        }
        Intent popupIntent = new Intent(context, ServiceAlertDialogActivity.class);
        popupIntent.putExtras(bun);
        // send() starts the activity from the given context; a CanceledException is only printed,
        // so the caller is never told that the popup did not open.
        PendingIntent pie = PendingIntent.getActivity(context, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
        try {
            if(pie != null) {
                pie.send();
            } else {
                Log.i(TAG, "pie is null");
            }
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Cached "DeviceInfo" preferences, created on the first getSoftwareVersionInfo call from
     * whatever context is passed then, and reused by every later call.
     */
    public static SharedPreferences mPreference = null;

    /**
     * Returns the token of the stored SOFTWARE_VERSION that contains GEAR_MODEL_NAME, or null if
     * none does. The version is read only when a MODEL entry exists. For example, a value "a Xb c"
     * in which only "Xb" contains GEAR_MODEL_NAME splits on single spaces into three tokens and
     * returns "Xb". If several tokens match, the last one wins because the loop keeps overwriting
     * gearVersion.
     */
    public static String getSoftwareVersionInfo(Context context) {

        if (mPreference == null)
            mPreference = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);

        String model = mPreference.getString("MODEL", null);
        String mSoftwareVersion = null;
        Log.d(TAG, "getSoftwareVersionInfo model :" + model);
        if (model != null) {
            mSoftwareVersion = mPreference.getString("SOFTWARE_VERSION", null);
            Log.d(TAG, "getSoftwareVersionInfo mSoftwareVersion : " + mSoftwareVersion);
        }

        String gearVersion = null;
        // An empty stored version is treated like a missing one and yields null.
        if (mSoftwareVersion != null && mSoftwareVersion.length() > 0) {
            String[] arr = mSoftwareVersion.split(" ");
            if (arr != null && arr.length > 0) {
                for (String subContent : arr) {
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
     * Returns the value from the separate "WatchId" preference file, or an empty string when
     * setWatchId has never run.
     */
    public static String getWatchId(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("WatchId", Context.MODE_PRIVATE);
        String watchId = mPreference.getString("WatchId", "");
        return watchId;
    }

    /**
     * Always stores the fixed value "BWatch", overwriting any earlier id. commit writes
     * synchronously, and its boolean result is only logged.
     */
    public static void setWatchId(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences("WatchId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreference.edit();
        final String watchid = "BWatch";
        editor.putString("WatchId", watchid);
        boolean result = editor.commit();
        Log.d(TAG, "setSetupWizardFinishSharedPreferences saved result = " + result);
    }

    /**
     * Rewrites notification_result_for_sending.xml in place into a smaller form. When the first
     * onoff reads "false" it sets notification elements to "off". It maps every package text
     * through isChangedPackName, removes all Case, icon, alert, sound and vibration elements, and
     * removes the first onoff, notiIcon and moreNotiOnoff elements. The second try writes the
     * document back only if it was parsed and still has at least one entry. Because root is set
     * right after parsing, an exception partway through the edits still leaves a partly edited
     * document that gets written.
     */
    public static void makeTempNotificationXML(Context context)
    {
        String xmlFileName = "notification_result_for_sending.xml";
        File loadfile = context.getFileStreamPath(xmlFileName);
        Document root = null;
        InputStream xmlData = null;
        int InformationNode_count;
        try {
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            root = builder.parse(xmlData, null);
            if(root != null) {
                // item(0) yields null when no onoff element exists, so getTextContent throws. The
                // RuntimeException handler catches it and every edit below is skipped.
                String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
                if(mOnoff.equals("false")) {
                    // The loop runs once per entry element but indexes notification elements,
                    // which assumes each entry holds exactly one notification in the same order.
                    InformationNode_count = root.getElementsByTagName("entry").getLength();
                    for (int i = 0; i < InformationNode_count; i++) {
                        root.getElementsByTagName("notification").item(i).setTextContent("off");
                    }
                }
                {
                    String packageName;
                    // Changing text does not change how many package elements there are, so index
                    // i stays on the same element. For example, "com.android.mms" becomes
                    // "message", while unknown names are written back unchanged.
                    InformationNode_count = root.getElementsByTagName("package").getLength();
                    for (int i = 0; i < InformationNode_count; i++) {
                        packageName = root.getElementsByTagName("package").item(i).getTextContent();
                        root.getElementsByTagName("package").item(i).setTextContent(isChangedPackName(packageName));
                    }
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("Case");
                    InformationNode_count = InformationNode.getLength();

                    // Walks backwards because the NodeList is live: removing item(i) shifts later
                    // items down, so a forward loop would skip every other node. With three Case
                    // nodes, indexes 2, 1 and 0 are removed in that order.
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("icon");
                    InformationNode_count = InformationNode.getLength();
                    // getElementsByTagName searches the whole document, so icon elements are
                    // removed at any depth, not only directly under entry.
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("alert");
                    InformationNode_count = InformationNode.getLength();
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("sound");
                    InformationNode_count = InformationNode.getLength();
                    // Same backward removal, applied to sound and then to vibration elements.
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("vibration");
                    InformationNode_count = InformationNode.getLength();
                    for (int i = InformationNode_count - 1; i >= 0; i--) {
                        InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                    }
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("onoff");
                    // onoff was already read at the start, so item(0) is present here; only that
                    // first occurrence is removed.
                    InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("notiIcon");
                    // Unlike moreNotiOnoff below, notiIcon has no presence check: if it is absent,
                    // the NullPointerException is caught below and the moreNotiOnoff step is
                    // skipped.
                    InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
                }
                {
                    NodeList InformationNode;
                    InformationNode = root.getElementsByTagName("moreNotiOnoff");
                    // moreNotiOnoff is optional, so it is removed only when at least one exists.
                    if(InformationNode.getLength() > 0) {
                        InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "RuntimeException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "failed to remove uninstalled app's notification.");
        } finally {
            if (xmlData != null) {
                try {
                    xmlData.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try{
            if(root != null) {
                // When no entry element remains, nothing is written and the file on disk stays as
                // it was.
                final int entryCount = root.getElementsByTagName("entry").getLength();
                if(entryCount != 0) {
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer          transformer;
                    transformer = tf.newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    DOMSource           source = new DOMSource(root);
                    // Output goes to the same file that was read, encoded as UTF-8 with
                    // indentation turned on.
                    StreamResult   result = new StreamResult(new FileOutputStream(loadfile));
                    transformer.transform(source, result);
                }
            }
        }catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps a fixed set of package names, compared ignoring case, to short lowercase keys used by
     * makeTempNotificationXML. For example, "COM.ANDROID.PHONE" gives "phone". Any other name is
     * returned unchanged, and a null argument throws NullPointerException at the first
     * equalsIgnoreCase.
     */
    public static String isChangedPackName(String string)
    {
        String result = string;
        if(result.equalsIgnoreCase("com.android.phone")) {
            result = "phone";
        } else if(result.equalsIgnoreCase("com.android.incomingcall")) {
            result = "incomingcall";
        } else if(result.equalsIgnoreCase("com.android.mms")) {
            result = "message";
        } else if(result.equalsIgnoreCase("com.android.email")) {
            result = "email";
        } else if(result.equalsIgnoreCase("com.android.calendar")) {
            result = "calendar";
        } else if(result.equalsIgnoreCase("com.twitter.android")) {
            result = "twitter";
        } else if(result.equalsIgnoreCase("com.facebook.katana")) {
            result = "facebook";
        } else if(result.equalsIgnoreCase("com.google.android.apps.plus")) {
            result = "googleplus";
        } else if(result.equalsIgnoreCase("com.google.android.talk")) {
            result = "googletalk";
        } else if(result.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {
            result = "googlenow";
        } else if(result.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
                || result.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada"))  {
            result = "chaton";
        } else if(result.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")) {
            result = "accuweather";
        } else if(result.equalsIgnoreCase("com.google.android.gm")) {
            result = "googlemail";
        } else if(result.equalsIgnoreCase("com.sec.android.app.clockpackage")) {
            result = "alarm";
        } else if(result.equalsIgnoreCase("com.sec.android.wallet")) {
            result = "wallet";
        } else if(result.equalsIgnoreCase("com.sds.mobiledesk")) {
            result = "mobilemysingle";
        }
        return result;
    }
    /**
     * Looks up a flag constant by reflection, ORs it into the window's privateFlags and reapplies
     * the attributes. getField finds only public fields. When the field does not exist on the
     * running build, NoSuchFieldException is logged and the window stays unchanged.
     */
    public static void enableStatusBarOpenByNotification(Window _window) {
        try {
            Field field = WindowManager.LayoutParams.class
                    .getField("PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
            if (field != null) {
                // Passing field as the receiver works because the object argument is ignored when
                // reading a static field.
                int flag = field.getInt(field);
                WindowManager.LayoutParams lp = _window.getAttributes();
                lp.privateFlags |= flag;
                _window.setAttributes(lp);
            } else {
                Log.w(TAG, "enableStatusBarByNotification - field not exist");
            }
        } catch (SecurityException ex) {
            Log.w(TAG, "enableStatusBarByNotification - SecurityException");
        } catch (NoSuchFieldException ex) {
            Log.w(TAG, "enableStatusBarByNotification - NoSuchFieldException");
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "enableStatusBarByNotification - IllegalArgumentException");
        } catch (IllegalAccessException ex) {
            Log.w(TAG, "enableStatusBarByNotification - IllegalAccessException");
        }
    }
    /**
     * A feature counts as supported only when both list files exist and each one has the tag with
     * text exactly "true". A missing file, missing tag or unreadable file gives false. Both files
     * are parsed again on every call, with nothing cached. For example, GM true and WMS false
     * returns false.
     */
    public static boolean isSupportedFeatured(Context context, String inFeaturedTag) {
            String featuredTag = inFeaturedTag;
            String featuredFileNameForGM = FeaturedFileNameForGM;
            String featuredFileNameForWMS = FeaturedFileNameForWMS;
            boolean isSupported = false;

            File featuredGM = context.getFileStreamPath(featuredFileNameForGM);
            File featuredWMS = context.getFileStreamPath(featuredFileNameForWMS);
           /*
            * checking whether both of featured files(GM and WMS) exist
            */
            if (featuredGM.exists() == true && featuredWMS.exists() == true){
                boolean SupportedGM = getValueOfFeaturedTag(context, true, featuredTag);
                boolean SupportedWMS = getValueOfFeaturedTag(context, false,featuredTag);
                if (SupportedGM == true && SupportedWMS == true) {
                    isSupported = true;
                }

                Log.d(TAG,"==> isSupportedWithFeatured  Supported - GM:"+SupportedGM+" , WMS:"+SupportedWMS+"  and return value:"+isSupported);
            } else {
                Log.d(TAG,"isSupportedWithFeatured  featuredTag:"+featuredTag+" , Exist Tag!! - featuredGM:"+featuredGM.exists()+" | featuredWMS:"+featuredWMS.exists());
            }

            return isSupported;
    }
    /**
     * isTheSideOfGM selects FeaturedFileNameForGM when true and FeaturedFileNameForWMS otherwise.
     * Only the first element with the tag name is checked, compared case-sensitively with "true",
     * so "TRUE" or " true" count as false. Parse and IO errors are caught and also give false.
     */
    private static boolean getValueOfFeaturedTag(Context context, boolean isTheSideOfGM, String featuredTag) {
        Log.d(TAG, "getValueOfFeaturedTag   isTheSideOfGM:" + isTheSideOfGM + "   , featuredTag:" + featuredTag);
        File file = null;
        boolean isSupported = false;

            String featuredFileName = "";
            if(isTheSideOfGM){
                featuredFileName = FeaturedFileNameForGM;
            }else{
                featuredFileName = FeaturedFileNameForWMS;
            }

        file = context.getFileStreamPath(featuredFileName);
            InputStream xmlData = null;
        try
            {
                xmlData = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);

                NodeList supportedTag = root.getElementsByTagName(featuredTag);
                if(supportedTag.getLength() == 0 ) {
                    // Returning here still runs the finally block below, so the stream is closed.
                    return isSupported;
                }

                String supportedTagValue = supportedTag.item(0).getTextContent();

                Log.e(TAG,"supportedTag.getLength():"+supportedTag.getLength()+",   supportedTagValue:"+supportedTagValue);

                 if(supportedTag.getLength()>0 && supportedTagValue.equals(Boolean.toString(true))) {
                     isSupported = true;
                     }
            } catch (Exception e) {
                Log.d(TAG, "===> e:"+e);
                e.printStackTrace();

            }
            finally {
                if (xmlData != null) {
                    try {
                        xmlData.close();
                    } catch (IOException e) {
                        Log.wtf(TAG, "I/O exception while trying to close XML file", e);
                    }
                }
            }
            Log.d(TAG, "getValueOfFeaturedTag  Is Tag supported?  return value:"+isSupported);

         return isSupported;
    }
    /**
     * Cache of ro.build.characteristics used by isTablet(); filled on the first call that finds it
     * null or empty.
     */
    public static String mDeviceType = null;

    /**
     * Property-based check, separate from isTablet(Context), which tests screen size. The property
     * is read again while the cache is null or empty, so an empty property means a read on every
     * call. The match is a substring test: for example, "tablet,nosdcard" counts as a tablet.
     */
    public static boolean isTablet() {
        boolean ret = false;
        if( mDeviceType != null && mDeviceType.length() > 0 )
            ret = mDeviceType.contains("tablet");
        else {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            if( mDeviceType != null && mDeviceType.contains("tablet") )
                ret = true;
        }
        return ret;
    }
    /**
     * Decodes an image file from the private files directory into a Drawable and closes the stream
     * after decoding. createFromStream returns null when the data cannot be decoded, so callers
     * must handle a null result.
     */
    public static Drawable getDrawableIcon(Context mContext, String loadfilename) {
        BufferedInputStream img = null;
        File file = mContext.getFileStreamPath(loadfilename);
        Log.d(TAG,"Utilities getDrawableIcon image file : " + file);

        try {
            img = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(img, null);
        if(img != null) {
            try {
                img.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
    /**
     * Returns true only when the file exists and parses as XML; the content itself is not
     * inspected. A name that contains the external storage path is used as a full path, and any
     * other name is resolved in the private files directory. For example, "<external>/noti.xml" is
     * opened directly, while "noti.xml" goes through getFileStreamPath.
     */
    public static boolean checkNotiXMLFile(Context context, String xmlFileName)
    {
        File loadfile;
        if(xmlFileName.contains(Environment.getExternalStorageDirectory().getPath())) {
            loadfile = new File(xmlFileName);
        } else {
            loadfile = context.getFileStreamPath(xmlFileName);
        }

        if (loadfile.exists()) {
            InputStream xmlData = null;
            try {
                Log.d(TAG, "checkNotiXMLFile()");

                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.parse(xmlData, null);
                // The finally block still runs after this return, so the stream is closed on
                // success too.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "XML file happend Exception");
            } finally {
                if (xmlData != null) {
                    try {
                        xmlData.close();
                    } catch (IOException e) {
                        Log.d(TAG, "XML file Close FAIL!!!");
                    }
                }
            }
        }
        return false;
    }
    public final static String CROSS_CONNECTION_TAG = "CrossConnection";
   /**
    * Reads the "connected_wearable" value from Settings.System and logs it under
    * CROSS_CONNECTION_TAG; the result is null when the setting has never been written.
    */
   public static String getConnectedWearable(Context context){
        ContentResolver resolver = context.getContentResolver();
        String Connected_Wearable = Settings.System.getString(resolver, "connected_wearable");
        Log.d(CROSS_CONNECTION_TAG, "Gear1plugin Utilities getConnectedWearable : " +Connected_Wearable);
       return Connected_Wearable;
    }
    public final static String FEATURE_SUPPORT_CAPABILITY = "feature_support_capability";
    public final static String FEATURE_SUPPORT_CHECKED_XML = "feature_support_check_xml";

    /**
     * Models matched by isSamsungGEDModel give false before the manufacturer is even checked;
     * otherwise Build.MANUFACTURER is compared ignoring case.
     */
    public static boolean isSamsungDevice(){
        if (isSamsungGEDModel()) {
            return false;
        }
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    /**
     * On devices that pass the manufacturer check, large screens need only isVoiceCapable, while
     * other screens also need FEATURE_TELEPHONY. On other devices, voice support means
     * getPhoneType is not PHONE_TYPE_NONE, and FEATURE_TELEPHONY is also required. For example, a
     * large-screen voice-capable device without FEATURE_TELEPHONY returns true on the first path
     * and false on the second.
     */
    public static boolean supportTelephony(Context context){
           boolean hasSystemFeatureTelephony = false;
           boolean supportVoiceCall  =  false;
           boolean retValue;
           PackageManager pm = context.getPackageManager();
           if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
               hasSystemFeatureTelephony = true;
           }
           if(isSamsungDevice()){
               TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
               supportVoiceCall = telephonyManager.isVoiceCapable();
               // Uses the screen-size isTablet(Context), not the property-based isTablet(), so
               // this result can differ from the dialog theme choice.
               if(isTablet(context)){
                   retValue = supportVoiceCall;
               }else{
                   retValue = hasSystemFeatureTelephony && supportVoiceCall;
               }
           } else {
            //not samsung device
               TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
               supportVoiceCall  =  (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)?false:true;
               Log.i(TAG,"ST::supportVoiceCall others "+ supportVoiceCall);
               retValue = hasSystemFeatureTelephony && supportVoiceCall;
           }
           Log.i(TAG,"ST::hasSystemFeatureTelephony "+ hasSystemFeatureTelephony + " supportVoiceCall "+supportVoiceCall);

        return  retValue;
    }

    /**
     * On large-screen devices that pass the manufacturer check, the answer is whether
     * com.android.mms is installed; everywhere else it is just whether FEATURE_TELEPHONY is
     * present.
     */
    public static boolean supportMessaging(Context context){
        boolean hasSystemFeatureTelephony =false;
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            hasSystemFeatureTelephony = true;
        }

        boolean isInstalledMessaging = isInstalledApplication(context,"com.android.mms");
        boolean result = false;
        if(isTablet(context) && isSamsungDevice()){
            result = isInstalledMessaging;
        }else{
            result = hasSystemFeatureTelephony;
        }
        Log.i(TAG,"ST::supportMessaging "+result);
        return result;
    }

    /**
     * Masks screenLayout down to its size bits and compares against SCREENLAYOUT_SIZE_LARGE, so
     * both large (3) and xlarge (4) count, while small (1) and normal (2) do not.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        Log.i(TAG,"isTablet="+xlarge);
        return xlarge;
    }

    /**
     * True when PackageManager returns ApplicationInfo whose packageName equals the requested
     * name. NameNotFoundException and any other exception give false after logging, as does a null
     * PackageManager.
     */
    public static boolean isInstalledApplication(Context context, String packageName){

        boolean getAppInfo = false;
        PackageManager pm = context.getPackageManager();
        if(pm != null){
            try{
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if(ai!=null){
                    if(ai.packageName.equals(packageName)){
                        getAppInfo = true;
                    }
                }
            }catch(PackageManager.NameNotFoundException e) {
                Log.e(TAG,"ST::Package Name Not Search : " +packageName+" / NameNotFoundException = " +e);
            }catch(Exception e){
                Log.e(TAG,"ST::Package Name Not Search : " +packageName+" / Exception = " +e);
            }
        }
        return getAppInfo;
    }

    /**
     * Substring match on Build.MODEL against two model strings, so longer model names containing
     * either string also match; a null model gives false.
     */
    public static boolean isSamsungGEDModel() {
        String mModelName = Build.MODEL;

        if (mModelName != null) {
            if (mModelName.contains("SM-G900FG") || mModelName.contains("GT-I9505G")) {
                Log.d("GedModel", "SamsungGEDModel : " + mModelName);
                return true;
            }
        }
        return false;
    }

}
