package com.samsung.android.managerprovider.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.samsung.android.gear1plugin.notification.BlockingMode;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.setting.BackupNResetProgressListener;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Accessory agent that collects phone-side settings from preferences, system settings and private
 * XML files, and sends them to the connected device as one sync message.
 */
public class ManagerProviderService extends SAAgent implements ManagerServiceConnectionHandler.DataReader,
        ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
        BackupNResetProgressListener {
    private static String TAG = ManagerProviderService.class.getSimpleName();

    /**
     * syncAll declares locals with these four names, so these fields are never read or written by
     * it.
     */
    File loadfile;
    InputStream xmlData;
    DocumentBuilder builder;
    Document root;

    /**
     * Sync data
     */
    private String allsyncdata = null;
    /**
     * These fields keep their values between syncAll calls, so a parse that fails partway leaves
     * the previous call's values, or null on the first call.
     */
    private String mAlpm = null;
    private String mTimezone = null;
    private String mDateFormat = null;
    private String mDate1224 = null;
    private String mDateTime = null;
    private String mLocale = null;
    private String mNotification = null;
    private String mNotiIcon = null;
    private String mNotiPreview = null;
    private String mNotiOnOff = null;
    private String mMusicController = null;
    private String mPDClassname = null;
    private String mClockColor = null;
    private String mWake = null;
    private String mContacts = null;
    private String mLogs = null;
    private String mSmart = null;
    private String mIsTablet = null;

    private boolean isSupportedShortcutsUpDownSwipe = false;

    /**
     * This function collects the data from local storage and responds to a data
     * request.
     *
     * @param from passed on in the sync message
     */
    public void syncAll(boolean from) {
        // Contacts, shortcut and safety settings go out as separate messages before the combined
        // sync message is posted at the end.
        try {
            boolean isTablet = isTablet();
            boolean smartRelayCanUse =smartRelayCanUse();
            isSupportedShortcutsUpDownSwipe = Utilities.isSupportedFeatured(this, "feature_support_favorite_shortcuts_updownswipe");

            Log.d(TAG, "ManagerProviderService  syncAll");
            Log.d(TAG,"is tablet = " + isTablet + ", smart relay can use = " + smartRelayCanUse);
            /* Start Smart relay can use value for the initial start */
            if (!isTablet && smartRelayCanUse) {
                mIsTablet = "true";
            } else {
                mIsTablet = "false";
            }

            SharedPreferences prefs = getSharedPreferences("contacts_setting_preference", MODE_PRIVATE);
            // 0 is sent when the contacts setting has never been stored.
            int nContactSetting = prefs.getInt("contacts_setting", 0);
            sendContactsSettings(nContactSetting);

            SharedPreferences prefs_shortcut = getSharedPreferences("application_shortcuts_preference", MODE_PRIVATE);
            String nPackageName = prefs_shortcut.getString("upwards_packagename", "com.samsung.accessory.ContactsConsumerService");
            String nClassName = prefs_shortcut.getString("upwards_classname", "com.samsung.accessory.ContactsConsumerService.ui.dialer.DialpadConsumerActivity");

            if (Utilities.isSupportedFeatured(this, "feature_support_wifionly_device")) {
                boolean wifionlyDevice = false;
                PackageManager pm = this.getPackageManager();

                // Tablets are judged by voice capability, other devices by the telephony system
                // feature.
                if (isTablet()) {
                    TelephonyManager telepathony = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    boolean isVoiceCapable = telepathony.isVoiceCapable();
                    wifionlyDevice = isVoiceCapable ? false : true;
                } else {
                    wifionlyDevice = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? false : true;
                }
                // On a wifi-only device, the default dialer shortcut is replaced by the literal
                // string "null" for both names; any other chosen shortcut is kept.
                if(wifionlyDevice && nPackageName.equals("com.samsung.accessory.ContactsConsumerService")){
                    nPackageName = "null";
                    nClassName = "null";
                }
            }

            sendApplicationShortcut(true,nPackageName,nClassName);

            nPackageName = prefs_shortcut.getString("downwards_packagename", "com.sec.android.app.camera");
            nClassName = prefs_shortcut.getString("downwards_classname", "com.sec.android.app.camera.CameraActivity");
            sendApplicationShortcut(false,nPackageName,nClassName);

            int nSafety = Settings.System.getInt(getApplicationContext()
               .getContentResolver(), "safety_enable", 0);
            int nSafety_cam = Settings.System.getInt(getApplicationContext()
               .getContentResolver(), "safety_cam_disable", 0);
            String stringCam = Integer.toString(nSafety_cam);
            // Only the value 1 counts as on; the camera flag is passed on as its integer text, "0"
            // when unset.
            if (nSafety == 1) {
                sendSafetyOnOff("true", stringCam);
            } else {
                sendSafetyOnOff("false", stringCam);
            }

            /**
             * Start Setting values for the initial start
             */
            String SETTIME_FILENAME = "settings_result" +
                    ".xml";
            File loadfile = getFileStreamPath(SETTIME_FILENAME);
            InputStream xmlData = null;
            SharedPreferences sharedPref = getSharedPreferences("wakeupPref", Context.MODE_PRIVATE);
            // 1 turns a "true" wake value into "true1"; 0 or any other value leaves it as read.
            int forLog = sharedPref.getInt("WHEN_SCREEN_ON", 0);
            if( loadfile.exists() ) {
                Log.d(TAG, "settings_result.xml is exist.");
                try {
                    xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document root = builder.parse(xmlData, null);
                    String mAlpm_switch = null;
                    if (mAlpm_switch == null)
                        mAlpm_switch = "false";
                    if (mAlpm_switch.equals("true"))
                        mAlpm_switch = "1";
                    else
                        mAlpm_switch = "0";
                    // If a tag is missing, item(0) is null and the exception lands in the catch
                    // below, so the fields after it keep their earlier values.
                    mClockColor = root.getElementsByTagName("clockcolor").item(0).getTextContent();
                    if (mClockColor == null)
                        mClockColor = "0";

                    mAlpm = mAlpm_switch;

                    NodeList mMCNodeList = root.getElementsByTagName("musiccontroller");
                    String mMCSwitch = ((Element) mMCNodeList.item(0)).getTextContent();
                    if (mMCSwitch == null)
                        mMCSwitch = "true";
                    if (mMCSwitch.equals("true"))
                        mMCSwitch = "1";
                    else
                        mMCSwitch = "0";
                    mMusicController = mMCSwitch;

                    NodeList mPowerKeyDoublePressingNodeList = root.getElementsByTagName("powerkeydoublepressing");
                    mPDClassname = getWappListPackageName(((Element) mPowerKeyDoublePressingNodeList.item(0)).getTextContent());
                    Log.d(TAG, "jdoe mPDClassname = " + mPDClassname);
                    if (mPDClassname == null) {
                        mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
                    }

                    NodeList mWGList = root.getElementsByTagName("wakeupbygesture");
                    mWake = ((Element) mWGList.item(0)).getTextContent();
                    if (mWake == null)
                        mWake = "true";
                    if (mWake.equals("true") && forLog == 0) {
                        mWake = "true";
                    } else if (mWake.equals("true") && forLog == 1) {
                        mWake = "true1";
                    }
                    /** added for smart relay on/off */
                    mSmart = root.getElementsByTagName("smartrelay").item(0).getTextContent();
                    if (mSmart == null) mSmart = "false";
                    // With swipe shortcuts supported, contacts and logs are always sent as
                    // "false", the same as when the file is absent.
                    if(isSupportedShortcutsUpDownSwipe) {
                        NodeList mContactsList = root.getElementsByTagName("contacts");
                        mContacts = ((Element) mContactsList.item(0)).getTextContent();
                        mContacts = "false";
                        NodeList mLogsList = root.getElementsByTagName("logs");
                        mLogs = ((Element) mLogsList.item(0)).getTextContent();
                        mLogs = "false";
                    } else {
                        NodeList mContactsList = root.getElementsByTagName("contacts");
                        mContacts = ((Element) mContactsList.item(0)).getTextContent();
                        if (mContacts == null) mContacts = "true";
                        NodeList mLogsList = root.getElementsByTagName("logs");
                        mLogs = ((Element) mLogsList.item(0)).getTextContent();
                        if (mLogs == null) mLogs = "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (xmlData != null) {
                        try {
                            xmlData.close();
                        } catch (IOException ee) {
                            Log.d("Settings", "XML file Close FAIL!!!");
                        }
                    }
                }
            } else {
                // Defaults used when the settings file has never been written.
                Log.d(TAG, "setting_result.xml is not exist.");
                mAlpm = "0";
                mMusicController = "0";
                mClockColor = "0";
                mWake = "true";
                if (mWake.equals("true") && forLog == 0) {
                    mWake = "true";
                } else if (mWake.equals("true") && forLog == 1) {
                    mWake = "true1";
                }
                mSmart = "false";
                if(!isSupportedShortcutsUpDownSwipe) {
                    mContacts = "true";
                    mLogs = "true";
                } else {
                    mContacts = "false";
                    mLogs = "false";
                }
                mPDClassname = "com.samsung.bvoice/com.samsung.bvoice.BVoiceActivity";
            }

            sendContacts(mContacts);
            sendLogs(mLogs);
            /**
             * - GMT & Local Timezone
             */
            mTimezone = TimeZone.getDefault().getID();

            /**
             * - Date format information
             */
            mDateFormat = Settings.System.getString(getApplicationContext()
                    .getContentResolver(), Settings.System.DATE_FORMAT);
            /*
             * - dd-MM-yyyy format is applied when the setting has no date format
             */
            if (mDateFormat == null) {
                Log.d(TAG, "Settings.System.DATE_FORMAT is null.");
                mDateFormat = "dd-MM-yyyy";
            }

            /**
             * - 12/24hr information
             */
            mDate1224 = Integer.toString(Settings.System.getInt(getContentResolver(),
                    Settings.System.TIME_12_24, 12));
            if (mDate1224 == null) {
                Log.d(TAG, "Settings.System.TIME_12_24 is null.");
                mDate1224 = "12";
            }

            /**
             * - Time of the mobile in string format
             */
            Calendar calendar = Calendar.getInstance();
            // Space-separated fields with a 24-hour hour, created before the default locale is
            // changed below.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
            mDateTime = mSimpleDateFormat.format(calendar.getTime());

            /**
             * - System language information
             */
            Locale.setDefault(Locale.US);
            Locale locale = getResources().getConfiguration().locale;
            // Locale text in language_COUNTRY form, for example "en_US".
            mLocale = locale.toString();

            /**
             * - Notification data, preloaded when the result file is missing
             */
            String S_FILENAME = "notification_result.xml";
            String SENDING_S_FILENAME = "notification_result_for_sending.xml";
            loadfile = getFileStreamPath(S_FILENAME);
            // If the file is still absent after the preload, the open below throws
            // FileNotFoundException and the notification fields keep their earlier values.
            if (!loadfile.exists()) {
                new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
            }
            try {
                xmlData = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document root = builder.parse(xmlData, null);
                // A missing tag makes item(0) null; that exception is not one of the types caught
                // here, so it leaves syncAll through the outer catch.
                if (root.getElementsByTagName("notiIcon") != null && root.getElementsByTagName("alert") != null && root.getElementsByTagName("onoff") != null) {
                    mNotiIcon = root.getElementsByTagName("notiIcon").item(0).getTextContent();
                    mNotiPreview = root.getElementsByTagName("alert").item(0).getTextContent();
                    mNotiOnOff = root.getElementsByTagName("onoff").item(0).getTextContent();
                } else {
                    // If the file cannot be deleted, syncAll returns without sending the sync
                    // message.
                    if (!loadfile.delete()) {
                        return;
                    }
                    new WatchNotificationPreload(getApplicationContext()).LoadPreloadApps();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (xmlData != null) {
                    try {
                        xmlData.close();
                    } catch (IOException ee) {
                        Log.d("Settings", "XML file Close FAIL!!!");
                    }
                }
            }

            if (mNotiIcon == null) mNotiIcon = "true";

            // A missing preview value is treated as off.
            if (mNotiPreview == null || mNotiPreview.equals("off")) {
                int setting = 0; // off
                updatePrevieMessage(setting);
            } else {
                int setting = 1; // on
                updatePrevieMessage(setting);
            }

            // A missing on/off value is treated as on (1); anything but "true" sends 2.
            if (mNotiOnOff == null || mNotiOnOff.equals("true")) {
                sendNotiOnOffReq(1);
            } else {
                sendNotiOnOffReq(2);
            }

            // The sending copy is removed first so the copy below writes it fresh from the current
            // result file.
            loadfile = getFileStreamPath(SENDING_S_FILENAME);
            boolean isLoadfileFilename = loadfile.exists();
            if (isLoadfileFilename) {
                loadfile.delete();
            }
            File src = null;
            File dst = null;
            InputStream in = null;
            OutputStream out = null;
            // A failed copy is only logged; the sync continues with whatever the sending file
            // holds.
            try {
                String dirPathForNoti = getFilesDir().getAbsolutePath();
                src = new File(dirPathForNoti + "/" + S_FILENAME);
                dst = new File(dirPathForNoti + "/" + SENDING_S_FILENAME);
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                // transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    in = null;
                    out.close();
                    out = null;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (FileNotFoundException fnfe1) {
                fnfe1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utilities.makeTempNotificationXML(getApplicationContext());

            // In blocking mode, the blocking-mode file is read instead of the regular sending
            // file.
            if (BlockingMode.isBlockingMode(getApplicationContext())) {
                BlockingMode.makeTempNotificationXMLBlockingMode(getApplicationContext());
                SENDING_S_FILENAME = "notification_result_for_sending_blockingmode.xml";
            }
            StringBuilder sb = null;
            try {
                InputStream is = new BufferedInputStream(getApplicationContext().openFileInput(SENDING_S_FILENAME));
                sb = new StringBuilder();
                // The buffer is sized from available(); if that reports 0, the buffer is empty,
                // read returns 0 and the notification text becomes an empty string.
                byte[] noti = new byte[is.available()];
                int len = 0;
                try {
                    while ((len = is.read(noti)) > 0) {
                        // Bytes are decoded with the platform default charset.
                        sb.append(new String(noti, 0, len));
                    }
                    is.close();
                    is = null;
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the file could not be opened, sb stays null and mNotification keeps its value
            // from an earlier call.
            if (sb != null) {
                mNotification = sb.toString();
            }
            /**
             * - Send Music Control information
             */
            mMusicController = "LATEST_1";

            /**
             * - All Data is ready now. then send SyncAll
             */
            Log.d(TAG, "jdoe syncAllReqMessage = " + mPDClassname);
            // Argument order must match the syncAllReqMessage constructor; every value is a string
            // except from.
            ManagerJSONDataModel.syncAllReqMessage resp = new ManagerJSONDataModel.syncAllReqMessage(allsyncdata, mAlpm, mTimezone, mDateFormat,
                    mDate1224, mDateTime, mLocale,
                    mNotification, mMusicController, mPDClassname, "true", from, mNotiIcon, mClockColor, mWake, mSmart, mIsTablet);
            String uJsonStringToSend = "";
            try {
                uJsonStringToSend = resp.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The message is posted even when serialisation fails, carrying an empty string.
            mMessagesHandler.obtainMessage(4096, uJsonStringToSend).sendToTarget();
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
