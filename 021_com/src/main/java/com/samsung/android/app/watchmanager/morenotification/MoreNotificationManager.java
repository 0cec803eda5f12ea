/*
 * Keeps the list of apps whose notifications may be forwarded, stores it in
 * notification_result.xml, and turns a parsed notification into a broadcast intent. On creation it
 * loads the saved list from the XML. It then rebuilds the list on a worker thread from the
 * installed apps, keeping each known app's saved entry and adding new apps unmarked. setAppList
 * sorts the list by label and saves it on a new thread. That save edits the XML, copies it for
 * sending and, for user changes, pushes the settings out. Callers in the same process bind to
 * reach the instance, then use isMarkedApp and addNotification.
 */
package com.samsung.android.app.watchmanager.morenotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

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
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.samsung.android.gear1plugin.morenotification.AppInfo;
import com.samsung.android.gear1plugin.morenotification.CNotification;

public class MoreNotificationManager extends Service {


    /**
     * Returned from onBind for every bind request; it carries no state of its own.
     */
    private final IBinder mBinder = new MoreNotificationLocalServiceBinder();

    /**
     * getService hands back this very instance, so a client bound from the same process calls the
     * manager's methods directly.
     */
    public class MoreNotificationLocalServiceBinder extends Binder {
        public MoreNotificationManager getService() {
            return MoreNotificationManager.this;
        }
    }


    private static final String TAG = "NotificationManager";
    /**
     * Current list of known apps. setAppList replaces it, and readXML clears and refills it. It is
     * null until one of them runs, and it is read and written from the main thread, the rebuild
     * thread and the save thread.
     */
    private ArrayList<AppInfo> listApp = null;

    /**
     * Bit flag passed to readXML; when set in its argument, the list is reset and the parsed
     * entries are added to it.
     */
    private static final int NOTI_MORE = 1;

    /**
     * Sorts the given list in place by label and makes it the current list before saving, so
     * getAppList later returns that same object. bUserSet goes through to saving, where true also
     * pushes the settings out. The save runs on its own thread, so this returns before the file is
     * written.
     */
    public void setAppList(ArrayList<AppInfo> appList, boolean bUserSet) {
        Log.d(TAG, "setAppList");
        listApp = appList;
        Collections.sort(listApp, new AppListComparator());

        try {
            saveListInThread(listApp, bUserSet);
        } catch (Exception e) {
            Log.e(TAG, "Exception while saving app list");
            e.printStackTrace();
        }

    }

    public ArrayList<AppInfo> getAppList() {
        return listApp;
    }


    /**
     * Builds an ALERT_NOTIFICATION_ITEM broadcast from a notification of a marked app; nothing
     * happens when app is null. The package name is sent both as the package and as the
     * launch-intent extra. The icon is sent as a string made from the package's bitmap.
     */
    public void addNotification(final AppInfo app, final CNotification notification) {

        if (app != null) {

            String text1 = null;
            String text2 = null;
            String packageName = null;
            String appName = null;
            String icon = null;
            long notificationId = 0;
            long recvTime = 0;

            Log.d(TAG, "!!!!!!!!!!!!!!!addNotification!!!!!!!!!!!!!!!!!!!");

            packageName = notification.getPackage();

            appName = app.getLabel();

            Log.d(TAG, "pack = " + packageName);
            Log.d(TAG, "appName = " + appName);


            if (notification.getLine1() != null) {
                text1 = notification.getLine1();
            }
            if (notification.getLine2() != null) {
                text2 = notification.getLine2();
            }

            Log.d(TAG, "text1 = " + text1);
            Log.d(TAG, "text2 = " + text2);



            notificationId = notification.getId();
            Log.d(TAG, "notificationId = " + notificationId);


            // Get icon bitmap
            Bitmap bitmapIcon = Utils.getBitmapByPackageName(this, packageName);
            if (bitmapIcon != null) {
                // Convert Bitmap to string
                icon = Utils.convertBitmapToStringAndReduce(bitmapIcon);
            }


            // Get received time
            if (notification.getTime() == 0) {
                // A time of 0 means no post time was set, so the moment of handling is used
                // instead.
                recvTime = System.currentTimeMillis();
            } else {
                recvTime = notification.getTime();
            }



            // The bitmap is only needed to build the icon string, so its memory is released once
            // the string exists.
            if (bitmapIcon != null) {
                bitmapIcon.recycle();
            }


            final Intent myIntent = new Intent(
                    "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
            myIntent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);
            myIntent.putExtra("NOTIFICATION_ID", notificationId);
            myIntent.putExtra("NOTIFICATION_TIME", recvTime);
            myIntent.putExtra("NOTIFICATION_LAUNCH_INTENT", packageName);


            if ((text1 == null || text1.equals("")) && (text2 == null || text2.equals(""))) {
                Log.d(TAG, "there is no text for this notification");
                text1 = getResources().getString(R.string.unable_to_parse_notification);
                notification.setLine1(text1);
            }

            if (text2 == null || text2.equals("")) {
                myIntent.putExtra("NOTIFICATION_TEXT_MESSAGE", text1);
                Log.d(TAG, "not adding line2 to Intent");
            } else {
                myIntent.putExtra("NOTIFICATION_MAIN_TEXT", text1);
                myIntent.putExtra("NOTIFICATION_TEXT_MESSAGE", text2);
            }

            if (icon != null) {
                myIntent.putExtra("NOTIFICATION_APP_ICON", icon);
            }

            // Posting on the main looper makes the broadcast go out on the main thread 100 ms
            // later, whatever thread called this, such as the parsing task's worker.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(myIntent);
                    Log.d(TAG, "sent");
                }
            }, 100);

        }
    }

    /**
     * Returns the first entry whose package equals packageName, ignoring case, and that is marked.
     * It returns null when packageName or the list is null, the list is empty, or every matching
     * entry is unmarked. An unmarked match does not stop the scan.
     */
    public AppInfo isMarkedApp(String packageName) {
        AppInfo matchingApp = null;

        if (packageName != null && listApp != null && listApp.size() > 0) {
            for (AppInfo app : listApp) {
                if (app.getPackage().equalsIgnoreCase(packageName)) {
                    if (app.isMarked()) {
                        matchingApp = app;
                        break;
                    }
                }
            }
        }

        return matchingApp;
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        try {
            // The saved list is loaded synchronously, so getAppList has data as soon as onCreate
            // returns. res is false when reading failed with a checked exception such as a missing
            // file.
            final boolean res = readXML(NOTI_MORE);
            final Handler hadler = new Handler();
            // This handler belongs to the thread running onCreate. After 100 ms it announces the
            // loaded list, only if loading succeeded, and starts the rebuild thread, which
            // announces the list again once createAppList has replaced it.
            hadler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (res) {
                        Log.d(TAG, "send update activity list Intent2");
                        Utils.sendUpdateListIntent(MoreNotificationManager.this);
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            createAppList(MoreNotificationManager.this);
                            Log.d(TAG, "send update activity list Intent3");
                            Utils.sendUpdateListIntent(MoreNotificationManager.this);
                        }
                    }.start();
                }
            }, 100);

        } catch (Exception e) {
            Log.e(TAG, "Exception while loading app list");
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // START_STICKY asks the system to recreate the service if its process is killed; the
        // intent itself is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();
    }

    // create app list (app label, package name)
    private void createAppList(Context context) {
        // Rebuilds the list from the apps the device reports as applicable. listApp1 is the
        // current list and is used to look up earlier entries; new entries are also appended to
        // it. listApp2 gets one entry per installed app and becomes the new list, so apps no
        // longer installed drop out.
        List<ResolveInfo> pkgAppsList = Utils.getListOfApplicableApps(context);
        ArrayList<AppInfo> listApp1;
        if (getAppList() != null) {
            listApp1 = getAppList();
        } else {
            listApp1 = new ArrayList<AppInfo>();
        }

        ArrayList<AppInfo> listApp2 = new ArrayList<AppInfo>();
        for (ResolveInfo rInfo : pkgAppsList) {

            String pkg = rInfo.activityInfo.applicationInfo.packageName;
            String label = rInfo.activityInfo.applicationInfo.loadLabel(getPackageManager())
                    .toString();
            // Apps for which this check is true are left out of the list entirely.
            if (Utils.hasEnableNotificationPermission(context, pkg)) {
                Log.d(TAG, "It has Enable Notification permission, skip.");
                continue;
            }
            AppInfo app = new AppInfo(pkg, label, false);
            if (!Utils.isExcludeApp(app)) {
                // An app already known keeps its earlier AppInfo, and so its marked state; an
                // unknown app is added unmarked.
                AppInfo original = Utils.isExistApp(listApp1, app);



                if (original != null) {
                    Log.d(TAG, "NOT added to list1");
                    // Skips a package already taken in this pass, so several activities of one app
                    // yield a single entry.
                    if (Utils.isExistApp(listApp2, app) == null) {
                        listApp2.add(original);
                        Log.d(TAG, "added to list2");
                        // Caching application icon
                        String fileName = Utils.getAppIconNameByPackageName(original.getPackage());
                        File file = new File(fileName);
                        // The icon is written to the cache file only when no file exists yet, and
                        // only for apps already known; new apps are not cached here.
                        if (!file.exists()) {
                            Drawable appIcon = rInfo.activityInfo.applicationInfo
                                    .loadIcon(getPackageManager());
                            Bitmap bitmap = Utils.convertDrawableToBitmap(appIcon);
                            Utils.saveBitmapToFile(bitmap, fileName);
                            bitmap.recycle();
                            Log.d(TAG, "app icon is cached");
                        }
                    }
                } else {
                    listApp1.add(app);
                    listApp2.add(app);
                    Log.d(TAG, "added to both lists");
                }
            }
        }

        Log.d(TAG, "try to set list of app to Manager");
        // false saves the rebuilt list without pushing the settings out, as this is not a user
        // change.
        setAppList(listApp2, false);
        Log.d(TAG, "list is setted");
    }

    // Read notification_result
    private boolean readXML(int Case) throws Exception {

        // Loads the saved list from notification_result.xml in the app's files directory. It
        // returns false when opening or parsing throws a checked exception other than
        // ParserConfigurationException, for example a missing file. ParserConfigurationException
        // and runtime errors are only logged and still return true.
        Log.d(TAG, "read notification_result.xml");
        boolean res = true;
        String mTagEntry = "entry";
        String mTagPackage = "package";
        String mTagEntryname = "entryname";
        String mTagNotification = "notification";
        String mTagVibration = "vibration";

        String xmlFileName = "notification_result.xml";
        /** Read notification_result.xml. **/
        InputStream inputxml = null;
        File loadfile = this.getFileStreamPath(xmlFileName);

        try {
            inputxml = new BufferedInputStream(new FileInputStream(loadfile));
            // DOM (Document Object Model) create
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document xml = builder.parse(inputxml, null);

            // Save all tags "entry" (now: "entry" is fixed) documents
            NodeList items = xml.getElementsByTagName(mTagEntry);
            String mPackname;
            String mEntryname;
            String mNotification;
            String mVibration;

            // Clear the list before reloading it
            if ((Case & NOTI_MORE) == NOTI_MORE) {
                // Reached only after a successful parse, so a missing file leaves the list as it
                // was, while a file with no entries yields an empty, non-null list.
                if (listApp == null) {
                    listApp = new ArrayList<AppInfo>();
                } else {
                    listApp.clear();
                }
            }

            // parsing data
            for (int k = 0; k < items.getLength(); k++) {
                // The k-th package, entryname, notification and vibration elements in document
                // order are read as the fields of the k-th entry, so every entry must hold exactly
                // one of each.
                mPackname = ((Element) xml.getElementsByTagName(mTagPackage).item(k))
                        .getTextContent();
                mEntryname = ((Element) xml.getElementsByTagName(mTagEntryname).item(k))
                        .getTextContent();
                mNotification = ((Element) xml.getElementsByTagName(mTagNotification).item(k))
                        .getTextContent();
                // Only the exact text "on" counts as true; anything else, including "true",
                // becomes false.
                mNotification = (mNotification.equals("on")) ? "true" : "false";
                mVibration = ((Element) xml.getElementsByTagName(mTagVibration).item(k))
                        .getTextContent();
                mVibration = (mVibration.equals("on")) ? "true" : "false";
                // Only entries whose vibration is "on" are loaded, and an entry's notification
                // value decides whether it is marked. Example: notification "on" with vibration
                // "on" loads a marked app; vibration "off" skips the entry.
                if (Boolean.parseBoolean(mVibration) && ((Case & NOTI_MORE) == NOTI_MORE)) {
                    listApp.add(new AppInfo(mPackname, mEntryname, Boolean
                            .parseBoolean(mNotification)));
                }
            }

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        } finally {
            if (inputxml != null) {
                try {
                    inputxml.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }

        int size = 0;
        if (listApp != null) {
            size = listApp.size();
        } else {
            Log.e(TAG, "app list is NULL");
        }
        Log.d(TAG, "read notification_result.xml is finished, list size is [" + size + "]");

        return res;
    }

    /**
     * Runs saveAppMarkedList on a new thread. Any failure there is only logged, and the caller is
     * never told when the save has finished.
     */
    private void saveListInThread(final ArrayList<AppInfo> appList, final boolean bUserSet) throws Exception {
        new Thread() {
            public void run() {
                try {
                    saveAppMarkedList(appList, bUserSet);
                } catch (Exception e) {
                    Log.e(TAG, "Exception while saving app list");
                    e.printStackTrace();

                }
            }
        }.start();
    }

    /* Store and Send XML. */
    private void saveAppMarkedList(ArrayList<AppInfo> newAppList, final boolean bUserSet) throws Exception {
        // Saving happens only when the feature is supported; otherwise neither file is touched and
        // nothing is sent.
        if (Utils.isMoreNotificationSupported(getApplicationContext())) {
            boolean bOnDemand = bUserSet;
            Log.d(TAG, "SettingResultSaveAndSendXML  bUserSet : " + bOnDemand);

            String mPackname;
            String mEntryname;
            String mNotification;

            String xmlFileName = "notification_result.xml";

            File loadfile = this.getFileStreamPath(xmlFileName);
            InputStream inputxml = null;
            try {
                // The existing file is edited rather than rebuilt, so entries for apps no longer
                // in the list, and other elements, are kept.
                inputxml = new BufferedInputStream(new FileInputStream(loadfile));
                // DocumentBuilder
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                // Document
                Document xml = builder.parse(inputxml, null);

                // Walks the current listApp field, which setAppList has just set to the list it
                // passes in.
                int mListAppSize = listApp.size();
                Log.d(TAG, "mListAppSize = " + mListAppSize);


                for (int j = 0; j < mListAppSize; j++) {

                    mPackname = listApp.get(j).getPackage();
                    mEntryname = listApp.get(j).getLabel();
                    mNotification = Boolean.toString(listApp.get(j).isMarked());

                    // Package names are matched exactly, case included, against every package
                    // element. i then indexes the same entry's entryname, icon and notification
                    // elements by document order.
                    NodeList items = xml.getElementsByTagName("package");
                    int length = items.getLength();
                    boolean bAlreadyExist = false;
                    int i;
                    for (i = 0; i < length; i++) {
                        if (items.item(i).getTextContent().equals(mPackname)) {
                            bAlreadyExist = true;
                            break;
                        }
                    }



                    Log.d(TAG, "Packname : " + mPackname + "   mNotification : " + mNotification);
                    if (!bAlreadyExist) {// need to add
                        Element Items = createMoreNotificaitonItemForXML(xml, mPackname,
                                mEntryname, mNotification);
                        // A new entry goes under the grandparent of the first package element,
                        // ahead of the first onoff element. Under DOM, a missing onoff gives a
                        // null reference and the entry is appended at the end.
                        items.item(0)
                                .getParentNode()
                                .getParentNode()
                                .insertBefore(Items,
                                        xml.getElementsByTagName("onoff").item(0));
                    } else {// already exist.
                        // Changing value
                        xml.getElementsByTagName("package").item(i)
                                .setTextContent(mPackname);
                        xml.getElementsByTagName("entryname").item(i)
                                .setTextContent(mEntryname);
                        // The icon text is cleared for every entry that is updated.
                        xml.getElementsByTagName("icon").item(i)
                                .setTextContent(null);
                        // The marked state is stored as "on" or "off", the form readXML reads
                        // back.
                        if (mNotification.equals("true")) {
                            xml.getElementsByTagName("notification").item(i)
                                    .setTextContent("on");
                        } else {
                            xml.getElementsByTagName("notification").item(i)
                                    .setTextContent("off");
                        }

                    }

                }

                int length = xml.getElementsByTagName("entry").getLength();

                // The file is rewritten only when it still holds at least one entry.
                if (length != 0) {
                    Transformer transformer = TransformerFactory.newInstance()
                            .newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    DOMSource source = new DOMSource(xml);
                    String dirPath = getFilesDir().getAbsolutePath();
                    File file = new File(dirPath + "/" + "notification_result.xml");
                    StreamResult result = new StreamResult(new FileOutputStream(file));
                    transformer.transform(source, result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }

            // Copy the xml file for sending
            try {
                // Copies notification_result.xml byte for byte to
                // notification_result_for_sending.xml in 1024-byte chunks. The copy runs even if
                // the save above threw, and then carries the file's earlier contents.
                String dirPath = getFilesDir().getAbsolutePath();
                File src = new File(dirPath + "/" + "notification_result.xml");
                File dst = new File(dirPath + "/" + "notification_result_for_sending.xml");
                InputStream in;
                OutputStream out;
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                byte[] buf = new byte[1024];
                int len;
                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                in.close();
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Notice to module that user changed settings.
            if (bOnDemand) {
                // Only a user change pushes the settings out: a temporary notification XML is made
                // and the backend service sends the setting.
                Utilities.makeTempNotificationXML(this);
                BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
            }
        }
    }

    /**
     * Builds a new entry element owned by xml but not yet attached. It holds the given package,
     * label and notification text, plus fixed defaults: empty icon, alert off, sound on, vibration
     * on and Case 1. Vibration on is what lets readXML load the entry back.
     */
    public static Element createMoreNotificaitonItemForXML(Document xml, String mPackname,
            String mEntryname, String mNotification) {
        Element Items = xml.createElement("entry");
        Element Package = xml.createElement("package");
        Items.appendChild(Package);
        Package.setAttribute("type", "text");
        Package.setTextContent(mPackname);
        Element Entryname = xml.createElement("entryname");
        Items.appendChild(Entryname);
        Entryname.setTextContent(mEntryname);
        Element Icon = xml.createElement("icon");
        Items.appendChild(Icon);
        Icon.setTextContent(null);
        Element Notification = xml.createElement("notification");
        Items.appendChild(Notification);
        Notification.setAttribute("type", "text");
        Notification.setTextContent(mNotification);
        Element Alert = xml.createElement("alert");
        Items.appendChild(Alert);
        Alert.setAttribute("type", "text");
        Alert.setTextContent("off");
        Element Sound = xml.createElement("sound");
        Items.appendChild(Sound);
        Sound.setAttribute("type", "text");
        Sound.setTextContent("on");
        Element Vibration = xml.createElement("vibration");
        Items.appendChild(Vibration);
        Vibration.setAttribute("type", "text");
        Vibration.setTextContent("on");
        Element Case = xml.createElement("Case");
        Items.appendChild(Case);
        Case.setAttribute("type", "text");
        Case.setTextContent("1");
        return Items;
    }

    /**
     * Refreshes each entry's label from the PackageManager; a package that is no longer installed
     * keeps its old label. The list is not re-sorted or saved afterwards.
     */
    public void updateAppName(Context context) {
        if (listApp != null && listApp.size() > 0) {
            for (AppInfo app : listApp) {
                final PackageManager pm = context.getPackageManager();
                ApplicationInfo ai;
                try {
                    ai = pm.getApplicationInfo(app.getPackage(), 0);
                    app.setLable(pm.getApplicationLabel(ai).toString());
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Orders entries by label with String.compareTo, which is case-sensitive. For example "Zoo"
     * sorts before "apple" because uppercase letters have lower code values.
     */
    private class AppListComparator implements Comparator<AppInfo> {

        @Override
        public int compare(AppInfo first, AppInfo second) {
            return first.getLabel().compareTo(second.getLabel());
        }
    }
}
