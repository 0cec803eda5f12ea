/*
 * Builds the list of apps whose notifications can be relayed to the watch and saves it as XML in
 * the app's files directory. LoadPreloadApps scans every installed package and sorts it into one
 * of three branches: a fixed list of preloaded apps, a second fixed list that also holds the
 * phone's incoming-call entry, and any other app that requests the notification permission. Each
 * app it keeps gets its icon written as a PNG and a WatchNotiInfo in mNotiAlertArray. The sorted
 * list, together with the onoff, notiIcon and moreNotiOnoff flags from the constructor, is written
 * to notification_result.xml and copied to notification_result_for_sending.xml. LoadPreloadApps
 * then calls makeTempXML, which strips the copy down to the fields that are sent.
 */
package com.samsung.android.gear1plugin.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps the three settings strings from the constructor and the list built by the last
 * LoadPreloadApps call; the list, the icon files and both XML files are rebuilt on every call.
 */
public class WatchNotificationPreload {
    /**
     * Stays null until LoadPreloadApps runs, and is replaced by a new list on each run, so entries
     * never build up across calls.
     */
    private ArrayList<WatchNotiInfo> mNotiAlertArray = null;
    static final String TAG = "WatchNotificationPreload";
    private Context mContext;
    File loadfile;
    /**
     * Holds the stream makeTempXML opens on the sending copy; LoadPreloadApps closes any stream
     * left from an earlier run before it calls makeTempXML again.
     */
    InputStream xmlData;
    private String xmlFileName;
    /**
     * Points to the icon PNG most recently written; it is reassigned for every app that is kept.
     */
    File imgFile;
    /**
     * These three strings are written as they are into the onoff, notiIcon and moreNotiOnoff
     * elements, so they are expected to hold "true" or "false".
     */
    private String mNotiOnOFF = "true";
    private String mNotiIcon = "true";
    private String mMoreNotiOnoff = "false";
    /**
     * Refreshed at the start of each LoadPreloadApps run; when true, Twitter, Facebook and the
     * four Google packages are left out of the list.
     */
    private boolean mIsSupportMoreNoti = false;

    /**
     * Defaults: notifications on, notification icon on, more-notifications off.
     */
    public WatchNotificationPreload(Context context) {
        mContext = context;
        mNotiOnOFF = "true";
        mNotiIcon = "true";
        mMoreNotiOnoff = "false";
    }

    /**
     * Index 0 sets onoff and index 1 sets notiIcon, so the list needs at least two elements or get
     * throws IndexOutOfBoundsException. Index 2 is optional; with exactly two elements
     * mMoreNotiOnoff keeps its "false" initializer.
     */
    public WatchNotificationPreload(Context context, ArrayList<String> onoff) {
        mContext = context;
        mNotiOnOFF = onoff.get(0);
        mNotiIcon = onoff.get(1);
        if (onoff.size() > 2) {
            mMoreNotiOnoff = onoff.get(2);
        }
    }

    /**
     * Must run before makeTempXML has a file to work on, and it calls makeTempXML itself as its
     * last step. Every failure while reading package data, writing icons or writing XML is logged
     * or printed and then skipped, so the method never throws for these.
     */
    public void LoadPreloadApps() {
        String mPackName = null;

        // A new list on each call replaces the one from the last run.
        mNotiAlertArray = new ArrayList<WatchNotiInfo>();
        mIsSupportMoreNoti = Utils.isMoreNotificationSupported(mContext);
        Log.d("morenoti", "mIsSupportMoreNoti : " + mIsSupportMoreNoti);

        xmlFileName = "notification_result.xml";
        loadfile = mContext.getFileStreamPath(xmlFileName);
        xmlData = null;

        /* retrieve application's information used to display in Notification settings. */
        String mEntryName = null;
        String mIconRsrc = null;

        PackageManager mManager = mContext.getPackageManager();
        if (mManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {}
        boolean isSupportTelephony = Utilities.supportTelephony(mContext);
        boolean isSupportMessaging = Utilities.supportMessaging(mContext);
        // GET_PERMISSIONS fills requestedPermissions, which the second and third branches read to
        // pick each entry's Case.
        List<PackageInfo> app_list = mManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo app : app_list) {
            // Always skipped: the container email package and this plugin itself. The MMS package
            // is skipped only on devices without messaging support, and the phone package only on
            // devices without telephony support.
            if ((app.packageName.equalsIgnoreCase("sec_container_1.com.android.email"))
                    || (app.packageName.equalsIgnoreCase("com.samsung.android.gear1plugin"))
                    || !isSupportMessaging && (app.packageName.equalsIgnoreCase("com.android.mms"))
                    || !isSupportTelephony && (app.packageName.equalsIgnoreCase("com.android.phone"))) {
                // do nothing to add the list
                continue;
            } else if ((app.packageName.equalsIgnoreCase("com.android.phone"))
                    || (app.packageName.equalsIgnoreCase("com.android.mms"))
                    || (app.packageName.equalsIgnoreCase("com.twitter.android"))
                    || (app.packageName.equalsIgnoreCase("com.facebook.katana"))
                    || (app.packageName.equalsIgnoreCase("com.android.email"))
                    || (app.packageName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather"))
                    || (app.packageName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider"))
                    || (app.packageName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada"))
                    || (app.packageName.equalsIgnoreCase("com.sec.android.wallet"))
                    || (app.packageName.equalsIgnoreCase("com.sds.mobiledesk"))) {
                // The two ChatON provider packages are listed only when com.sec.chaton itself is
                // installed, as isInstalledPkg reports.
                if (((app.packageName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")) || (app.packageName
                        .equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")))
                        && !isInstalledPkg()) {
                    continue;
                }

                // With more notifications supported, Twitter and Facebook are not listed as
                // preloaded entries.
                if (mIsSupportMoreNoti){
                    if((app.packageName.equalsIgnoreCase("com.twitter.android")) 
                            || (app.packageName.equalsIgnoreCase("com.facebook.katana"))){
                        continue;
                    }
                }

                Log.d(TAG, app.packageName + " : has permission");

                try {
                    ApplicationInfo applicationInfo = mManager.getApplicationInfo(app.packageName, 0);
                    mEntryName = (String) mManager.getApplicationLabel(applicationInfo);
                    Drawable mIcon = null;
                    mPackName = app.packageName;
                    // The phone entry in this branch stands for missed calls, so it uses the
                    // plugin's missed-call drawable instead of the phone app's icon.
                    if (!mPackName.equals("com.android.phone")) {
                        mIcon = mManager.getApplicationIcon(applicationInfo);
                    } else {
                        Resources res = mContext.getResources();
                        mIcon = res.getDrawable(com.samsung.android.gear1plugin.R.drawable.b_bmanager_notification_missed_call);
                    }
                    // An icon that is not a BitmapDrawable throws ClassCastException here. The
                    // outer RuntimeException catch logs it and skips the PNG, but the entry below
                    // is still added.
                    Bitmap mBitmap  = ((BitmapDrawable) mIcon).getBitmap();

                    String dirPath = mContext.getFilesDir().getAbsolutePath();
                    String fileName;
                    if (!mPackName.equals("com.android.phone")) {
                        // The file is named after the short key, for example com.twitter.android
                        // gives twitter.png, and the phone package with kind 1 gives
                        // missedcall.png.
                        fileName = isChangedPackName(app.packageName)+".png";
                    } else {
                        fileName = isChangedPackName(app.packageName, 1)+".png";
                    }

                    mIconRsrc = dirPath+"/"+fileName;
                    imgFile = new File(dirPath+"/"+fileName);
                    OutputStream out = null;
                    try {
                        // createNewFile returns false when the file already exists. The
                        // FileOutputStream then truncates it, so each run overwrites the icon
                        // instead of failing.
                        boolean imgFileCreatCheck = imgFile.createNewFile();
                        Log.d(TAG, "imgFileCreatCheck : " + imgFileCreatCheck);
                        out = new FileOutputStream(imgFile);
                        // PNG is lossless, so Android ignores the quality value 48 for this
                        // format.
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 48, out);
                    } catch(RuntimeException e) {
                        Log.d(TAG, "RuntimeException");
                    } catch (Exception e) {
                        Log.d(TAG, "Creating .png file from Icon is failed.");
                    } finally {
                        try {
                            if (out != null) out.close();
                        } catch (Exception e2) { e2.printStackTrace(); }
                    }
                } catch (NameNotFoundException e) {
                    Log.d(TAG, "NameNotFoundException");
                } catch (RuntimeException e) {
                    Log.d(TAG, "RuntimeException");
                } catch (Exception e) {
                    Log.d(TAG, "getting application's info(name, icon, ..) is failed");
                }
                // The label is replaced after the try block, so the missed-call entry gets its
                // localized name even if reading the application label failed.
                mPackName = app.packageName;
                if (mPackName.equals("com.android.phone")) {
                    mEntryName = mContext.getResources().getString(R.string.missed_call);
                }

                // Preloaded entries always get Case 1. The package key is the short name, for
                // example com.android.mms becomes "message" and com.android.phone becomes "phone".
                mNotiAlertArray.add(new WatchNotiInfo(isChangedPackName(mPackName), mEntryName, true,
                        mIconRsrc, false, true, false, 1, true));
                // the phone entry is listed again below as incoming call
                if (!app.packageName.equalsIgnoreCase("com.android.phone")) {
                    continue;
                }
                
            }
            // This branch covers the phone's second pass, the calendar, the clock and four Google
            // apps.
            if (app.packageName.equalsIgnoreCase("com.android.phone")
                    || app.packageName.equalsIgnoreCase("com.android.calendar")
                    || app.packageName.equalsIgnoreCase("com.sec.android.app.clockpackage")
                    || app.packageName.equalsIgnoreCase("com.google.android.apps.plus") 
                    || app.packageName.equalsIgnoreCase("com.google.android.talk")
                    || app.packageName.equalsIgnoreCase("com.google.android.googlequicksearchbox")
                    || app.packageName.equalsIgnoreCase("com.google.android.gm")
                    ) {

                // With more notifications supported, the four Google packages are dropped.
                if (mIsSupportMoreNoti) {

                    if ((app.packageName.equalsIgnoreCase("com.google.android.apps.plus"))
                            || (app.packageName.equalsIgnoreCase("com.google.android.talk"))
                            || (app.packageName.equalsIgnoreCase("com.google.android.googlequicksearchbox"))
                            || (app.packageName.equalsIgnoreCase("com.google.android.gm"))) {

                        continue;
                    }
                }
                // Case starts at 2 and drops to 1 only when the package requests
                // com.samsung.wmanager.ENABLE_NOTIFICATION. The phone skips that check, so its
                // incoming-call entry always keeps Case 2.
                int mCase = 2;
                try {
                    ApplicationInfo applicationInfo = mManager.getApplicationInfo(app.packageName, 0);
                    mEntryName = (String) mManager.getApplicationLabel(applicationInfo);
                    Drawable mIcon = null;
                    mIcon = mManager.getApplicationIcon(applicationInfo);
                    Bitmap mBitmap  = ((BitmapDrawable) mIcon).getBitmap();

                    String dirPath = mContext.getFilesDir().getAbsolutePath();
                    mPackName = app.packageName;
                    String fileName;
                    if (!mPackName.equals("com.android.phone")) {
                        fileName = isChangedPackName(app.packageName)+".png";
                    } else {
                        // With kind 2 the phone's icon is saved as incomingcall.png, apart from
                        // the missedcall.png written in the first branch.
                        fileName = isChangedPackName(app.packageName, 2)+".png";
                    }

                    mIconRsrc = dirPath+"/"+fileName;
                    imgFile = new File(dirPath+"/"+fileName);
                    OutputStream out = null;
                    try {
                        boolean imgFileCreatCheck = imgFile.createNewFile();
                        Log.d(TAG, "imgFileCreatCheck : " + imgFileCreatCheck);
                        out = new FileOutputStream(imgFile);
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 48, out);
                    } catch(RuntimeException e) {
                        Log.d(TAG, "RuntimeException");
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d(TAG, "Creating .png file from Icon is failed.");
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) out.close();
                        } catch (Exception e2) { e2.printStackTrace(); }
                    }
                } catch (NameNotFoundException e) {
                    Log.d(TAG, "NameNotFoundException");
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    Log.d(TAG, "RuntimeException");
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.d(TAG, "getting application's info(name, icon, ..) is failed");
                    e.printStackTrace();
                }
                // Packages that request no permissions keep Case 2.
                if (app.requestedPermissions != null) {
                    if(!app.packageName.equals("com.android.phone")){
                        for (String reqPermission : app.requestedPermissions) {
                            if (reqPermission.equalsIgnoreCase("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
                                Log.d(TAG, app.packageName + " : has permission");
                                mCase = 1;
                            }
                        }
                    }
                }

                // Renaming to com.android.incomingcall makes the one-argument isChangedPackName
                // map this entry to "incomingcall" instead of "phone", so the two phone entries
                // get different keys.
                mPackName = app.packageName;
                if (mPackName.equals("com.android.phone")) {
                    mPackName = "com.android.incomingcall";
                    mEntryName = mContext.getResources().getString(R.string.incoming_call);
                }
                // The Google Now label is used only without more-notification support; with that
                // support this package was already skipped above.
                if (!mIsSupportMoreNoti) {
                    if (mPackName.equals("com.google.android.googlequicksearchbox")) {
                        mEntryName = mContext.getResources().getString(R.string.google_now);
                    }
                }
                // The clock package is listed under the alarm label, and its key becomes "alarm".
                if (mPackName.equals("com.sec.android.app.clockpackage")) {
                    mEntryName = mContext.getResources().getString(R.string.noti_alarm);
                }
                mNotiAlertArray.add(new WatchNotiInfo(isChangedPackName(mPackName), mEntryName, true,
                        mIconRsrc, false, true, false, mCase, true));
            } else {
                // All other packages are listed only if they declare permissions. Packages with a
                // null requestedPermissions are ignored.
                if (app.requestedPermissions != null) {
                    int permissionCNT = 0;
                    boolean hasAppPermission = false;
                    // Counts how many times ENABLE_NOTIFICATION appears and notes whether
                    // com.samsung.wmanager.APP is also requested.
                    for (String reqPermission : app.requestedPermissions) {
                        if (reqPermission.equalsIgnoreCase("com.samsung.wmanager.ENABLE_NOTIFICATION")) {
                            permissionCNT++;
                        }
                        if (reqPermission.equalsIgnoreCase("com.samsung.wmanager.APP")) {
                            hasAppPermission = true;
                        }
                    }
                    // One ENABLE_NOTIFICATION plus APP raises the count to 2, so that app is
                    // listed with Case 0. One without APP stays at 1 and gets Case 1. Two
                    // occurrences give Case 0 whether or not APP is present. Zero, or three or
                    // more, mean the app is not listed.
                    if (permissionCNT == 1 && hasAppPermission) {
                        permissionCNT++;
                    }
                    if (permissionCNT == 1 || permissionCNT == 2) {
                        try {
                            ApplicationInfo applicationInfo = mManager.getApplicationInfo(app.packageName, 0);
                            mEntryName = (String) mManager.getApplicationLabel(applicationInfo);
                            Drawable mIcon = null;
                            mIcon = mManager.getApplicationIcon(applicationInfo);
                            Bitmap mBitmap  = ((BitmapDrawable) mIcon).getBitmap();

                            String dirPath = mContext.getFilesDir().getAbsolutePath();
                            // Unmapped packages keep their full package name as the file name, for
                            // example com.example.app.png.
                            String fileName = isChangedPackName(app.packageName)+".png";
                            mIconRsrc = dirPath+"/"+fileName;
                            imgFile = new File(dirPath+"/"+fileName);
                            OutputStream out = null;
                            try {
                                boolean imgFileCreatCheck = imgFile.createNewFile();
                                Log.d(TAG, "imgFileCreatCheck : " + imgFileCreatCheck);
                                out = new FileOutputStream(imgFile);
                                mBitmap.compress(Bitmap.CompressFormat.PNG, 48, out);
                            } catch(FileNotFoundException e) {
                                e.printStackTrace();
                            } catch(RuntimeException e) {
                                Log.d(TAG, "RuntimeException");
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.d(TAG, "Creating .png file from Icon is failed.");
                            } finally {
                                try {
                                    if (out != null) out.close();
                                } catch (Exception e2) { e2.printStackTrace(); }
                            }
                        } catch (RuntimeException e) {
                            Log.d(TAG, "RuntimeException");
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.d(TAG, "getting application's info(name, icon, ..) is failed");
                        }
                        int mCase = 0;
                        if (permissionCNT == 1) {
                            mCase = 1;
                        }
                        mNotiAlertArray.add(new WatchNotiInfo(isChangedPackName(app.packageName), mEntryName, true,
                                mIconRsrc, false, true, false, mCase, true));
                    }
                }
            }
        }

        try {
            // Uses WatchNotiInfo's natural ordering. If that class is not Comparable, the
            // ClassCastException is logged and the list is written in scan order.
            Collections.sort(mNotiAlertArray);
            Log.d(TAG, "Notification list has been sorted.");
        } catch (ClassCastException e) {
            Log.d(TAG, "Failed to sort notification list.");
        }

        /*
         * Make XML file
         *
         * notification_result.xml in the app's files directory
         */

        try {
            // The XML is a root element holding one entry per list item, followed by the onoff,
            // notiIcon and moreNotiOnoff elements.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            // root element
            Element rootElement = doc.createElement("root");
            doc.appendChild(rootElement);

            int mNotiAlertArray_count = mNotiAlertArray.size();
            String mPack_name;
            String mEntry_name;
            String mIcon_Image;
            String mAlert;
            String mSound;
            String mVibration;
            String mCase;

            // Each entry gets package, entryname, icon, notification, alert, sound, vibration and
            // Case children, in that order; makeTempXML relies on these names.
            for (int position = 0; position < mNotiAlertArray_count; position++) {
                mPack_name = mNotiAlertArray.get(position).getPackage();
                mEntry_name = mNotiAlertArray.get(position).getNotiName();
                mIcon_Image = mNotiAlertArray.get(position).getResId();
                mAlert = Boolean.toString(mNotiAlertArray.get(position).getNotiAlertCheckStatus());
                mSound = Boolean.toString(mNotiAlertArray.get(position).getNotiSoundCheckStatus());
                mVibration = Boolean.toString(mNotiAlertArray.get(position).getNotiVibrationCheckStatus());
                mCase = Integer.toString(mNotiAlertArray.get(position).getCase());

                Element Items = doc.createElement("entry");
                rootElement.appendChild(Items);

                // package name item
                Element packname = doc.createElement("package");
                Items.appendChild(packname);
                packname.setAttribute("type", "text");
                packname.setTextContent(mPack_name);

                // entry name item
                Element entryname = doc.createElement("entryname");
                Items.appendChild(entryname);
                entryname.setAttribute("type", "text");
                entryname.setTextContent(mEntry_name);

                // icon item
                Element iconrsrc = doc.createElement("icon");
                Items.appendChild(iconrsrc);
                iconrsrc.setTextContent(mIcon_Image);

                // notification item
                Element notification = doc.createElement("notification");
                Items.appendChild(notification);
                notification.setAttribute("type", "text");
                // Notification is switched on by default only for this fixed set of keys; every
                // other app starts with "off". The keys are compared after the short-name mapping,
                // which is why names such as "phone", "message", "incomingcall" and "alarm" appear
                // here.
                if (mPack_name.equalsIgnoreCase("jp.co.nttdocomo.carriermail")
                        || mPack_name.equalsIgnoreCase("com.lanretix.android.email")
                        || mPack_name.equalsIgnoreCase("com.lanretix.android.cmail")
                        || mPack_name.equalsIgnoreCase("mobilemysingle")
                        || mPack_name.equalsIgnoreCase("chaton") || mPack_name.equals("phone")
                        || mPack_name.equals("message") || mPack_name.equals("incomingcall")
                        || mPack_name.equals("alarm") || mPack_name.equals("calendar")
                        || mPack_name.equals("com.sec.android.app.saspmodemailerprovider")
                        || mPack_name.equals("com.sec.android.app.saareamailprovider")) {
                    notification.setTextContent("on");
                } else {
                	notification.setTextContent("off");
                }
                // alert item
                Element alert = doc.createElement("alert");
                Items.appendChild(alert);
                alert.setAttribute("type", "text");
                // Boolean.toString gives "true" or "false", which is turned into "on" or "off" in
                // the file.
                if (mAlert.equals("true")) {
                    alert.setTextContent("on");
                } else {
                    alert.setTextContent("off");
                }

                // sound item
                Element sound = doc.createElement("sound");
                Items.appendChild(sound);
                sound.setAttribute("type", "text");
                if (mSound.equals("true")) {
                    sound.setTextContent("on");
                } else {
                    sound.setTextContent("off");
                }

                // vibration item
                Element vibration = doc.createElement("vibration");
                Items.appendChild(vibration);
                vibration.setAttribute("type", "text");
                if (mVibration.equals("true")) {
                    vibration.setTextContent("on");
                } else {
                    vibration.setTextContent("off");
                }

                // Case appears only in notification_result.xml; makeTempXML removes it from the
                // sending copy.
                Element Case = doc.createElement("Case");
                Items.appendChild(Case);
                Case.setAttribute("type", "text");
                Case.setTextContent(mCase);

            }

            // parent item
            Element Items = doc.createElement("onoff");
            rootElement.appendChild(Items);
            Items.setTextContent(mNotiOnOFF);

            Element NotiIcon = doc.createElement("notiIcon");
            rootElement.appendChild(NotiIcon);
            NotiIcon.setTextContent(mNotiIcon);
            Log.i(TAG, "LoadPreloadApps onoff=" + mNotiOnOFF + " notiIcon=" + mNotiIcon);

            Items = doc.createElement("moreNotiOnoff");
            rootElement.appendChild(Items);
            Items.setTextContent(mMoreNotiOnoff);

            // More notifications are forced off when the device does not support them. Otherwise
            // Boolean.valueOf enables them only when mMoreNotiOnoff equals "true", ignoring case;
            // any other value disables them.
            if(!Utils.isMoreNotificationSupported(mContext)){
                Utils.setMoreNotificaionsEnabled(mContext, false);
            }else{
                Utils.setMoreNotificaionsEnabled(mContext, Boolean.valueOf(mMoreNotiOnoff));
            }

            //write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            // This is the same files-directory path that getFileStreamPath returned for
            // xmlFileName above.
            String dirPath = mContext.getFilesDir().getAbsolutePath();
            String fileName = "notification_result.xml";
            File file = new File(dirPath + "/" + fileName);
            StreamResult result = new StreamResult(new FileOutputStream(file));
            transformer.transform(source, result);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            // copy the result file to the file used for sending
            String dirPath = mContext.getFilesDir().getAbsolutePath();
            File src = new File(dirPath + "/notification_result.xml");
            File dst = new File(dirPath + "/notification_result_for_sending.xml");
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and a positive count otherwise, because the buffer
            // is never empty. The loop copies in 1024-byte chunks until the whole file is written.
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "InputStream Close FAIL!!!");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "OutputStream Close FAIL!!!");
                }
            }
        }

        // Closes a stream still held from an earlier makeTempXML call before makeTempXML replaces
        // the field.
        try{
            if(xmlData != null)
                xmlData.close();
        }catch(IOException e){
            e.printStackTrace();
        }

        // Has to come after the copy, because makeTempXML reads and rewrites
        // notification_result_for_sending.xml.
        makeTempXML();
    }

    /**
     * Only the phone package is mapped: kind 1 gives "missedcall" and kind 2 gives "incomingcall".
     * Any other kind, or any other package, is returned unchanged.
     */
    public String isChangedPackName(String mPackageName, int kind) {
        if (mPackageName.equalsIgnoreCase("com.android.phone")) {
            if(kind == 1){
                return "missedcall";
            }else if(kind == 2){
                return "incomingcall";
            }
        }

        return mPackageName;
    }

    /**
     * Maps known package names to the short keys used as icon file names and XML package values.
     * Unknown names are returned as they are, and a null argument throws NullPointerException.
     */
    public String isChangedPackName(String mPackage) {
        String result = mPackage;

        if (result.equalsIgnoreCase("com.android.phone")) {
            result = "phone";
        } else if (result.equalsIgnoreCase("com.android.incomingcall")) {
            result = "incomingcall";
        } else if (result.equalsIgnoreCase("com.android.mms")) {
            result = "message";
        } else if (result.equalsIgnoreCase("com.android.email")) {
            result = "email";
        } else if (result.equalsIgnoreCase("com.android.calendar")) {
            result = "calendar";
        } else if (result.equalsIgnoreCase("com.twitter.android")) {
            result = "twitter";
        } else if (result.equalsIgnoreCase("com.facebook.katana")) {
            result = "facebook";
        } else if (result.equalsIgnoreCase("com.google.android.apps.plus")) {
            result = "googleplus";
        } else if (result.equalsIgnoreCase("com.google.android.talk")) {
            result = "googletalk";
        } else if (result.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {
            result = "googlenow";
        } else if (result.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
                || result.equals("com.samsung.appcessory.chatonw.consumerforcanada")) {
            result = "chaton";
        } else if (result.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")) {
            result = "accuweather";
        } else if (result.equalsIgnoreCase("com.google.android.gm")) {
            result = "googlemail";
        } else if (result.equalsIgnoreCase("com.sec.android.app.clockpackage")) {
            result = "alarm";
        } else if (result.equalsIgnoreCase("com.sec.android.wallet")) {
            result = "wallet";
        } else if (result.equalsIgnoreCase("com.sds.mobiledesk")) {
            result = "mobilemysingle";

        }
        return result;
    }

    /**
     * Re-parses the sending copy and rewrites it in place. If onoff is "false", every notification
     * is set to "off". Package names are passed through Utilities.isChangedPackName, and the Case,
     * icon, alert, sound, vibration, onoff, notiIcon and moreNotiOnoff elements are removed. The
     * result is a list of package, entryname and notification per entry.
     */
    public void makeTempXML() {
        Document root = null;
        int InformationNode_count_entry = 0;

        Log.d(TAG, "makeTempXML");
        // These locals hide the fields of the same names, so the fields set by LoadPreloadApps are
        // left as they were.
        String xmlFileName = "notification_result_for_sending.xml";
        File loadfile = mContext.getFileStreamPath(xmlFileName);
        xmlData = null;

        try {
            // Kept in the field xmlData so it can be closed after the document has been written
            // back to the same file.
            xmlData = new BufferedInputStream(new FileInputStream(loadfile));
            DocumentBuilder build;
            build = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = build.parse(xmlData, null);

            if (root != null) {
                // delete element does not have information
                String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
                if (mOnoff.equals("false")) {
                    // Every entry has exactly one notification child, so index i over the entry
                    // count reaches each notification.
                    InformationNode_count_entry = root.getElementsByTagName("entry").getLength();
                    for (int i = 0; i < InformationNode_count_entry; i++) {
                        root.getElementsByTagName("notification").item(i).setTextContent("off");
                    }
                }

                int InformationNode_count = root.getElementsByTagName("package").getLength();
                for(int i = 0 ; i< InformationNode_count; i++) {
                    // The package NodeList is queried again on every step, but since package nodes
                    // are only changed in text here, the indexes stay valid.
                    String packageName = root.getElementsByTagName("package").item(i).getTextContent();
                    root.getElementsByTagName("package").item(i).setTextContent(Utilities.isChangedPackName(packageName));
                }
                NodeList InformationNode = root.getElementsByTagName("Case");
                InformationNode_count = InformationNode.getLength();
                // getElementsByTagName returns a live list that shrinks as nodes are removed.
                // Walking backwards keeps the remaining indexes valid, whereas a forward walk
                // would skip every other node.
                for (int i = InformationNode_count - 1; i >= 0; i--) {
                    InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                } 
                InformationNode = root.getElementsByTagName("icon");
                InformationNode_count = InformationNode.getLength();
                for (int i = InformationNode_count - 1; i >= 0; i--) {
                    InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                }
                InformationNode = root.getElementsByTagName("alert");
                InformationNode_count = InformationNode.getLength();
                for (int i = InformationNode_count - 1; i >= 0; i--) {
                    InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                }
                InformationNode = root.getElementsByTagName("sound");
                InformationNode_count = InformationNode.getLength();
                for (int i = InformationNode_count - 1; i >= 0; i--) {
                    InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                }
                InformationNode = root.getElementsByTagName("vibration");
                InformationNode_count = InformationNode.getLength();
                for (int i = InformationNode_count - 1; i >= 0; i--) {
                    InformationNode.item(i).getParentNode().removeChild(InformationNode.item(i));
                }
                // onoff and notiIcon are assumed to exist; if either is missing, the exception
                // goes to the generic catch. moreNotiOnoff alone is checked for presence.
                InformationNode = root.getElementsByTagName("onoff");
                InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));

                InformationNode = root.getElementsByTagName("notiIcon");
                InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));

                InformationNode = root.getElementsByTagName("moreNotiOnoff");
                if (InformationNode.getLength() > 0) {
                    InformationNode.item(0).getParentNode().removeChild(InformationNode.item(0));
                }
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "failed to remove uninstalled app's notification.");
            e.printStackTrace();
        }

        // The file is written only when parsing succeeded. It goes back to the same file it was
        // read from, and the input was fully read by parse, so overwriting it is possible here.
        if (root != null) {
            try {
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer;
                transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(root);
                StreamResult result = new StreamResult(new FileOutputStream(loadfile));
                transformer.transform(source, result);
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed whether or not the transform succeeded.
                try{
                    if(xmlData != null)
                        xmlData.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        } else {
            try{
                if(xmlData != null)
                    xmlData.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Reports whether com.sec.chaton is installed: getPackageInfo succeeding gives true, and
     * NameNotFoundException gives false. LoadPreloadApps uses it to decide whether the ChatON
     * provider packages are listed.
     */
    public boolean isInstalledPkg() {
        String mPackageName = "com.sec.chaton";
        boolean result = true;
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(mPackageName, PackageManager.GET_CONFIGURATIONS);
            result = true;
            Log.v(TAG, mPackageName + " is installed");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            result = false;
            Log.v(TAG, mPackageName + " is not installed");
        }
        return result;
    }
}
