/*
 * Checks a remote store for a newer version of one installed package and, when asked, downloads
 * and installs it on a background thread. Each stage is reported to a Handler as Message.what
 * codes. The constructor's request type picks one of two paths in run(). The check path builds a
 * query from the package version, device model, SIM codes and a CSC value, parses the XML reply in
 * checkUpdate and classifies it in getResultUpdateCheck into mResult. The download path parses a
 * stub XML reply in checkDownload, writes the file in downloadApk and hands it to installApk. The
 * check path keeps progress and timing in UpdateWriter settings, and each run that gets past the
 * connection test ends by sending REQUEST_TYPE_UPDATE_COMPLETE when a handler is set.
 */
package com.samsung.android.app.watchmanager.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.watchmanager.packagecontroller.PackageController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Carries out one request per instance: the constructor fixes what to do, and run() writes
 * mVersionName and mResult and reads them back later in the same run. Because a Thread can be
 * started only once, a new instance is needed for each request.
 */
public class UpdateDownloadThread extends Thread {

    private static final String TAG = UpdateDownloadThread.class.getSimpleName();
    private static final String FIRST_VERSION_NAME = "1.0.0";
    /**
     * These four labels are the only values getResultUpdateCheck stores in mResult; run() starts a
     * download only for Critical or Normal.
     */
    public static final String MATCHING_BUT_NO_UPDATE = "No_Update";
    public static final String MATCHING_UPDATEABLE_CRITICAL = "Critical";
    public static final String MATCHING_UPDATEABLE_NORMAL = "Normal";
    public static final String NO_MATCHING_APPLICATION = "No_Matching_App";
    /**
     * Endpoint for the version check; run() appends the query parameters after a "?".
     */
    private static final String SERVER_URL = "http://hub.samsungapps.com/product/appCheck.as";
    private static final String SERVER_URL_DOWNLOAD = "https://vas.samsungapps.com/stub/stubDownload.as";
    private static final String OLD_APK_NAME = "GearManager.apk";
    private static final String APK_NAME = "UnifiedHostManager.apk";
    /**
     * Read by getCSCVersion and tested by isCSCExistFile; getCSC builds the csc query value from
     * its first three characters.
     */
    private static final String CSC_PATH = "/system/csc/sales_code.dat";
    /**
     * Stripped from Build.MODEL before the model is sent as deviceId.
     */
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";
    /**
     * This is for testing new update process
     */
    private static final String TEST_FILE_NAME_FOR_UPDATE = "go_to_andromeda.test";
    /**
     * Resolved once, when the class loads; isTestMode4Update lists this folder on every call.
     */
    private static final String TEST_FILE_FOLDER = Environment.getExternalStorageDirectory()
            .getPath();
    /**
     * These codes travel as Message.what to mHandler; only UPDATE_CHECK and UPDATE_DOWNLOAD select
     * a path in run().
     */
    public static final int REQUEST_TYPE_UPDATE_CHECK = 0;
    public static final int REQUEST_TYPE_UPDATE_CHECK_RUNNING = 1;
    public static final int REQUEST_TYPE_UPDATE_CHECK_COMPLETE = 2;
    public static final int REQUEST_TYPE_UPDATE_DOWNLOAD = 3;
    public static final int REQUEST_TYPE_UPDATE_DOWNLOADING = 4;
    public static final int REQUEST_TYPE_UPDATE_DOWNLOADED = 5;
    public static final int REQUEST_TYPE_START_DOWNLOAD = 9;
    public static final int REQUEST_TYPE_UPDATE_COMPLETE = 6;
    /**
     * Both failure messages carry mPackageName in Message.obj, so the handler can tell which
     * package failed.
     */
    public static final int DOWNLOAD_FAILED = 7;
    public static final int INSTALL_FAILED = 8;

    private Context mContext;
    private int mRequestType;
    private Handler mHandler;
    private String mPackageName;
    /**
     * Created only in installApk's single-file branch, just before it is used.
     */
    PackageController mPackageController;
    /**
     * Installed version, or FIRST_VERSION_NAME when the package is not found; sent as appInfo and
     * compared in getResultUpdateCheck.
     */
    private String mVersionName;
    /**
     * Stays null until a reply entry for mPackageName passes the checks in getResultUpdateCheck;
     * run() treats null as no update.
     */
    private String mResult;
    /**
     * Store for the IsUpdateInProgress flag and the PreviouslyUpdatedAt time used by the 24-hour
     * throttle.
     */
    private UpdateWriter mWriter;

    /**
     * Only stores its arguments; no network or file work happens until start() invokes run().
     */
    public UpdateDownloadThread(Context context, int requestType, String packageName, Handler handler) {
        mContext = context;
        mPackageName = packageName;
        mRequestType = requestType;
        mHandler = handler;
        mVersionName = null;
        mResult = null;
        mWriter = new UpdateWriter(context);
    }

    @Override
    public void run() {
        Log.d(TAG, "Start update thread...");

        // Sent before any network work, so the handler hears of progress even when the check ends
        // up being skipped.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = REQUEST_TYPE_UPDATE_CHECK_RUNNING;
            mHandler.sendMessage(msg);
        }

        if (mContext != null) {
            if (mRequestType == REQUEST_TYPE_UPDATE_CHECK) {

                // history stays 0 when no time is stored or the stored text cannot be parsed, and
                // the test below treats 0 as never checked.
                long history = 0;
                if (mWriter != null) {
                    /* Flag updateInProgress */
                    mWriter.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(true),
                            null);
                    /* Get previouslyUpdatedAt */
                    String data = mWriter.readUHMUpdateSetting("PreviouslyUpdatedAt");
                    if (data != null) {
                        try {
                            // Stored text must follow this pattern exactly, including
                            // milliseconds; anything else throws ParseException and leaves history
                            // at 0.
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSS");
                            Date date = dateFormat.parse(data.trim());
                            history = date.getTime();
                        } catch (ParseException e) {
                            Log.d(TAG, "Invalid history.");
                        }
                    }
                } else {
                    sendMessage(REQUEST_TYPE_UPDATE_CHECK_COMPLETE);
                    Log.d(TAG, "mWriter Instance is null, so stopping update check...");
                }

                long currentTimeInMillis = System.currentTimeMillis();
                Log.d(TAG, "[Step] UpdateCheckThread :: run() --> REQUEST_TYPE_UPDATE_CHECK, mPackageName = "
                        + mPackageName + ", history = " + history + ", (history + 24 hours) = " + (history + 24 * 60 * 60 * 1000)
                        + ", currentTimeInMillis = " + currentTimeInMillis);
                // The window is 24*60*60*1000 = 86,400,000 ms. With history = H, the check runs
                // once currentTimeInMillis reaches H + 86,400,000; the test uses <=, so that exact
                // instant counts.
                if (history == 0 || history + 24 * 60 * 60 * 1000 <= currentTimeInMillis) {
                    String szModel = Build.MODEL;
                    // Only a leading prefix with more text after it is removed: the prefix
                    // followed by "ABC" becomes "ABC", while a model equal to the prefix alone
                    // stays unchanged.
                    if (szModel.startsWith(NEED_TO_SUBSTRING)
                            && NEED_TO_SUBSTRING.length() < szModel.length()) {
                        szModel = szModel.substring(NEED_TO_SUBSTRING.length(), szModel.length());
                    }

                    PackageInfo packInfo = null;
                    try {
                        packInfo = mContext.getPackageManager()
                                .getPackageInfo(mPackageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // The check does not stop here: the handler gets CHECK_COMPLETE, and the
                        // query below still goes out with FIRST_VERSION_NAME as the version.
                        sendMessage(REQUEST_TYPE_UPDATE_CHECK_COMPLETE);
                        e.printStackTrace();
                    }
                    if (packInfo != null) {
                        mVersionName = packInfo.versionName;
                    } else {
                        mVersionName = FIRST_VERSION_NAME;
                    }

                    int apiLevel = Build.VERSION.SDK_INT;
                    String mcc;

                    // isWifiOnlyModel is true when the device reports no mobile network at all; a
                    // fixed value then replaces the SIM-derived mcc.
                    if (isWifiOnlyModel(mContext))
                        mcc = "505"; // WIFI only, therefore a fixed mcc code is used
                    else
                        mcc = getMCC();

                    String mnc = getMNC();
                    String csc = getCSC();

                    // Each key is always sent, even when its value is missing; a null mcc, mnc or
                    // csc becomes an empty value such as "&mcc=".
                    String server_url = SERVER_URL + "?";
                    server_url += "appInfo=" + mPackageName + "@" + mVersionName;
                    server_url += "&deviceId=" + szModel;

                    if (mcc != null) {
                        server_url += "&mcc=" + mcc;
                    } else {
                        server_url += "&mcc=";
                    }

                    if (mnc != null) {
                        server_url += "&mnc=" + mnc;
                    } else {
                        server_url += "&mnc=";
                    }

                    if (csc != null) {
                        server_url += "&csc=" + csc;
                    } else {
                        server_url += "&csc=";
                    }

                    server_url += "&openApi=" + apiLevel;
                    server_url += "&pd=";
                    // pd is left empty unless the test marker file exists, in which case it is
                    // "1".
                    if (isTestMode4Update()) {
                        server_url += "1";
                    }

                    try {
                        Log.d(TAG, "Check url: " + server_url);
                        URL url = new URL(server_url);

                        // A false result gets one retry after a one-second pause. checkUpdate also
                        // returns true on UnknownHostException, so an unknown host is not retried.
                        boolean result = checkUpdate(url);
                        if (!result) {
                            Log.d(TAG, "update check failed.");
                            // Retry
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            result = checkUpdate(url);
                            if (!result) {
                                Log.d(TAG, "Retired, update check failed again.");
                            }
                        }

                        // Only an update-available result clears the in-progress flag and sends
                        // REQUEST_TYPE_UPDATE_DOWNLOAD; this thread does not download anything
                        // itself.
                        if (result && (mResult != null) && ((mResult.equals(MATCHING_UPDATEABLE_CRITICAL)) || (mResult.equals(MATCHING_UPDATEABLE_NORMAL)))) {
                            if (mHandler != null) {
                                mWriter.saveUHMUpdateSetting("IsUpdateInProgress",
                                        String.valueOf(false), null);
                                Message msg = mHandler.obtainMessage();
                                msg.what = REQUEST_TYPE_UPDATE_DOWNLOAD;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // Reached for No_Update, No_Matching_App, a null mResult, or two
                            // failed attempts.
                            Message msg = mHandler.obtainMessage();
                            msg.what = REQUEST_TYPE_UPDATE_CHECK_COMPLETE;
                            mHandler.sendMessage(msg);
                        }
                    } catch (MalformedURLException e) {
                        // A malformed URL is only logged; no check message is sent, and control
                        // falls through to the UPDATE_COMPLETE message below.
                        e.printStackTrace();
                    }

                } else {
                    sendMessage(REQUEST_TYPE_UPDATE_CHECK_COMPLETE);
                    Log.d(TAG, "Update is checked before 24 hours, so stopping update check...");
                }

            } else if (mRequestType == REQUEST_TYPE_UPDATE_DOWNLOAD) {
                // replaceFirst removes the first occurrence anywhere in the model, unlike the
                // check path, which strips only a leading prefix.
                String szModel = Build.MODEL;

                String szPrefix = "SAMSUNG-";
                if (szModel.contains(szPrefix)) {
                    szModel = szModel.replaceFirst(szPrefix, "");
                }

                ConnectivityManager cManager;
                NetworkInfo mobile, wifi;
                boolean result = false;

                // When Wi-Fi carries the connection, these fixed values are sent instead of the
                // SIM codes.
                final String szWifiMCC = "505";
                final String szWifiMNC = "00";

                String szMCC;
                String szMNC;

                cManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Wi-Fi takes precedence over mobile. With neither connected, the handler gets
                // UPDATE_COMPLETE here, and the early return skips the final message, so it is
                // sent only once.
                if (wifi != null && wifi.isConnected())
                {
                    szMCC = szWifiMCC;
                    szMNC = szWifiMNC;
                } else if (mobile != null && mobile.isConnected())
                {
                    szMCC = getMCC();
                    szMNC = getMNC();
                } else
                {
                    Log.d(TAG, "Connection failed.");
                    if (mHandler != null) {
                        sendMessage(REQUEST_TYPE_UPDATE_COMPLETE);
                    }
                    return;
                }

                // Values are concatenated without null checks, so a null MCC, MNC or CSC shows up
                // as the literal text "null" in the query.
                String server_url = SERVER_URL_DOWNLOAD;
                server_url += "?appId=" + mPackageName;
                server_url += "&encImei=" + getIMEI();
                server_url += "&deviceId=" + szModel;
                server_url += "&mcc=" + szMCC;
                server_url += "&mnc=" + szMNC;
                server_url += "&csc=" + getCSC();
                server_url += "&sdkVer=" + String.valueOf(Build.VERSION.SDK_INT);
                server_url += "&pd=" + getPD();

                try {
                    Log.d(TAG, "StubDownload url: " + server_url);
                    URL url = new URL(server_url);

                    // checkDownload downloads and installs while it parses the reply; its boolean
                    // result is only logged.
                    result = checkDownload(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } finally {
                    Log.d(TAG, "End StubDownload: " + result);
                }
            }

            // Both request paths end here, so after DOWNLOAD or CHECK_COMPLETE the handler also
            // gets UPDATE_COMPLETE.
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = REQUEST_TYPE_UPDATE_COMPLETE;
                mHandler.sendMessage(msg);
            }
        } else {
            Log.d(TAG, "mContext is null.");
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = REQUEST_TYPE_UPDATE_COMPLETE;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Needs a non-null mHandler, because obtainMessage is called on it directly.
     */
    private void sendMessage(int msgValue) {
        Message msg = mHandler.obtainMessage();
        msg.what = msgValue;
        mHandler.sendMessage(msg);
    }

    /**
     * Issues an HTTP GET for url and scans the XML reply. For each appInfo element it hands the
     * appId, resultCode and version texts to getResultUpdateCheck. It returns true once the
     * document has been read to the end, and also on UnknownHostException.
     */
    private boolean checkUpdate(URL url) {

        Log.d(TAG, "checkUpdate(" + url + ")");

        boolean res = false;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // A new DefaultHttpClient is created for each call, so no connection state is shared
            // between the first attempt and the retry.
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url.toString());
            // Request and stream errors are only logged here; the parse below runs whether or not
            // setInput succeeded, and any parser failure lands in the outer catches.
            try {
                HttpResponse response = httpclient.execute(httpget);
                Log.d(TAG + "::checkUpdate()-->", response.getStatusLine().toString());
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = null;

                    try {
                        instream = entity.getContent();

                        parser.setInput(instream, null);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int parserEvent = parser.getEventType();
            String name;
            // These hold the texts of the current appInfo entry and start as "" so that a missing
            // element reads as blank.
            String id = "", type = "", version = "";
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                if (parserEvent == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    if (name.equals("appId")) {
                        // next() moves from the start tag to its content; for an empty element the
                        // next event is not TEXT, so the value stays "".
                        int event = parser.next();
                        if (event == XmlPullParser.TEXT) {
                            id = parser.getText();

                        }
                    }

                    if (name.equals("resultCode")) {
                        int event = parser.next();
                        if (event == XmlPullParser.TEXT) {
                            type = parser.getText();
                        }
                    }

                    if (name.equals("version")) {
                        int event = parser.next();
                        if (event == XmlPullParser.TEXT) {
                            version = parser.getText();
                        }
                    }
                }

                if (parserEvent == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    // At the end of each appInfo the collected values are classified, then reset
                    // so one entry's texts cannot carry into the next.
                    if (name.equals("appInfo")) {
                        // Get update check result
                        getResultUpdateCheck(id, type, version);

                        id = "";
                        type = "";
                        version = "";
                    }
                }

                parserEvent = parser.next();
            }

            // Reached only after END_DOCUMENT, which means the whole reply was read.
            res = true;

        } catch (XmlPullParserException e) {
            Log.d(TAG, "xml parsing error.");
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
            Log.d(TAG, "Network is unavailable.");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.d(TAG, "Server is not responding.");
            // Returns true even though nothing was read, so run() does not retry.
            res = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Network error.");
        }

        return res;
    }

    /**
     * Sets mResult from one reply entry, but only when all four values are non-blank and
     * packageName equals mPackageName. Entries for other packages leave mResult unchanged; when
     * several entries match, the last one wins.
     */
    private void getResultUpdateCheck(String packageName, String code, String version) {
        Log.d(TAG, "Found: " + packageName + ", type: " + code
                + ", version: " + version);

        if ((mVersionName == null) || mVersionName.trim().isEmpty() || (packageName == null)
                || packageName.trim().isEmpty() || (version == null)
                || version.trim().isEmpty() || (code == null) || code.trim().isEmpty()) {
            Log.d(TAG, "At least one of the parameters is invalid (mVersionName, packageName, version, code)");
            return;
        }

        if (packageName.equals(mPackageName)) {
            // Result code "2" means a newer version exists; the text before the first '.' in each
            // version decides between Normal and Critical.
            if (code.equals("2")) {
                /* '.' 앞까지의 문자열을 비교해서 그 부분이 같으면 Normal, 다르면 Critical */

                String haveFirstCharGroup = mVersionName.trim();
                String latestFirstCharGroup = version.trim();

                // For installed "2.1.3" and latest "2.4.0", both groups are "2", so the result is
                // Normal; with latest "3.0.0" they differ, so it is Critical. A version with no
                // '.' is compared whole, after trimming.
                if (mVersionName.contains("."))
                    haveFirstCharGroup = mVersionName.substring(0, mVersionName.indexOf(".")).trim();
                if (version.contains("."))
                    latestFirstCharGroup = version.substring(0, version.indexOf(".")).trim();

                if (haveFirstCharGroup.equals(latestFirstCharGroup))
                    mResult = MATCHING_UPDATEABLE_NORMAL;
                else
                    mResult = MATCHING_UPDATEABLE_CRITICAL;
            } else if (code.equals("1")) {
                // Code "1" means the server knows the app but has no newer build; any other code
                // counts as no matching application.
                mResult = MATCHING_BUT_NO_UPDATE;
            } else {
                mResult = NO_MATCHING_APPLICATION;
            }
        } else {
            Log.d(TAG, "No matching application was found.");
        }
    }

    /**
     * Issues an HTTP GET for the stub download URL and scans the XML reply. Each closing
     * downloadURI tag triggers downloadApk and, if that succeeds, installApk. The return value
     * follows the same rules as checkUpdate.
     */
    private boolean checkDownload(URL url) {
        Log.d(TAG, "checkDownload(" + url + ")");

        boolean res = false;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url.toString());
            try {
                HttpResponse response = httpclient.execute(httpget);
                Log.d(TAG + "::checkDownload()-->", response.getStatusLine().toString());
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = null;

                    try {
                        instream = entity.getContent();

                        parser.setInput(instream, null);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int parserEvent = parser.getEventType();
            String name;
            // These accumulate across the document; at the downloadURI end tag they hold the most
            // recent appId, resultCode and URI texts seen so far.
            String id = "", type = "", DownloadURI = "";

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                Log.d(TAG, "checkDownload()-->parserEvent = " + parserEvent);

                if (parserEvent == XmlPullParser.START_TAG) {
                    name = parser.getName();

                    if (name.equals("appId")) {
                        int event = parser.next();
                        if (event == XmlPullParser.TEXT) {
                            id = parser.getText();
                            Log.d(TAG, "downloadCheck(), appId = " + id);
                        }

                    }

                    if (name.equals("resultCode")) {
                        int event = parser.next();
                        if (event == XmlPullParser.TEXT) {
                            type = parser.getText();
                            Log.d(TAG, "downloadCheck(), resultCode = " + type);
                        }
                    }

                    if (name.equals("downloadURI")) {
                        int event = parser.next();
                        if (event == XmlPullParser.TEXT) {
                            DownloadURI = parser.getText();
                            Log.d(TAG, "downloadCheck(), DownloadURI = "
                                    + DownloadURI);
                        }

                    }
                }

                if (parserEvent == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    // Download and install start at this end tag using the values read so far, so
                    // appId and resultCode must come before downloadURI in the reply to be
                    // counted.
                    if (name.equals("downloadURI")) {
                        if (downloadApk(id, type, DownloadURI)) {
                            installApk();
                        }

                        // id and type are cleared after each attempt, but DownloadURI keeps its
                        // text until a later downloadURI element replaces it.
                        id = "";
                        type = "";
                    } else {
                        Log.d(TAG, "checkDownload()--> tag at END_TAG: "
                                + name);
                    }
                }

                parserEvent = parser.next();
            }
            res = true;

        } catch (XmlPullParserException e) {
            Log.e(TAG, "xml parsing error.");
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "Network is unavailable.");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(TAG, "Server is not responding.");
            // As in checkUpdate, an unknown host still yields true.
            res = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Network error.");
        }

        return res;
    }

    /**
     * Downloads downloadURI into the download directory under getApkName(), but only when
     * packageName matches mPackageName, code is "1" (here "1" means ready, unlike in checkUpdate)
     * and the URI is non-blank. It returns true only after the whole stream has been written.
     */
    private boolean downloadApk(String packageName, String code, String downloadURI) {
        Log.d(TAG, "downloadApk(" + packageName + ", " + code + ", "
                + downloadURI + ")");

        boolean res = false;

        if (packageName.equals(mPackageName) && code.equals("1")
                && !downloadURI.trim().isEmpty()) {

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            final long size = 1024;

            // mkdir creates only the last directory level, so this fails when the parent directory
            // is missing.
            File directory = new File(UpdateUtil.getPathToDownload(mContext));
            boolean isExist;
            if (!directory.exists())
                isExist = directory.mkdir();
            else {
                isExist = true;
                Log.d(TAG, "Unable to create directory: " + directory.getAbsolutePath());
            }

            if (isExist) {
                // An older file with the same name is removed first. If that deletion fails,
                // nothing is downloaded and false is returned without any handler message.
                File file = new File(directory, getApkName());
                boolean isDeleted = true;
                if (file.exists()) {
                    isDeleted = file.delete();
                    if (!isDeleted) {
                        Log.d(TAG, "Unable to delete pre-existing file at " + file.getAbsolutePath());
                    }
                }

                if (isDeleted) {
                    try {
                        long sizeDownload = 0;

                        httpGet.setURI(new URI(downloadURI));
                        HttpResponse response = httpclient.execute(httpGet);
                        InputStream InStream = response.getEntity().getContent();

                        // The entity's reported content length is the denominator for the progress
                        // percentage.
                        long sizeTotal = response.getEntity().getContentLength();

                        FileOutputStream fout = new FileOutputStream(file);
                        // The body is copied in 1024-byte chunks until read returns 0 or less.
                        byte[] buffer = new byte[(int) size];
                        int len1 = 0;
                        int prePercentage = -1;

                        while ((len1 = InStream.read(buffer)) > 0) {
                            int currentPercentage = -1;
                            fout.write(buffer, 0, len1);

                            sizeDownload += len1;
                            // For a 10,240-byte body, the first 1,024-byte chunk gives
                            // 1024*100/10240 = 10, and the tenth chunk gives 100.
                            currentPercentage = (int) (sizeDownload * 100 / sizeTotal);

                            // A message is sent only when the whole-number percentage changes.
                            // arg1 carries the previous chunk's percentage, so the first message
                            // carries -1.
                            if (prePercentage != currentPercentage) {
                                Message mymsg = mHandler.obtainMessage();
                                mymsg.what = REQUEST_TYPE_UPDATE_DOWNLOADING;
                                mymsg.arg1 = prePercentage;
                                mHandler.sendMessage(mymsg);
                            }

                            prePercentage = currentPercentage;
                        }
                        fout.close();

                        res = true;
                        Log.d(TAG, "Download completed.");
                        // Waits one second before returning, so installApk runs after that pause.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Download fail - " + e.getMessage());
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = DOWNLOAD_FAILED;
                            msg.obj = mPackageName;
                            mHandler.sendMessage(msg);
                        }

                        file.delete();
                        res = false;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Installs the downloaded file through PackageController. It returns the number of install
     * attempts made, not the number that succeeded; checkDownload ignores this value.
     */
    private int installApk() {
        Log.d(TAG, "installApk()");

        int result = 0;
        // The directory path and file name are joined with no separator added here.
        String filePath = UpdateUtil.getPathToDownload(mContext) + getApkName();
        File folder = new File(filePath);
        // A missing file sends INSTALL_FAILED, with the package name in obj.
        if (!folder.exists()) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = INSTALL_FAILED;
                msg.obj = mPackageName;
                mHandler.sendMessage(msg);
            }
        } else if (folder.isFile()) {
            result++;

            try {
                mPackageController = new PackageController(mContext);
                mPackageController.installPackage(folder);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // When the path is a directory, each regular file whose name contains the APK name
            // adds one attempt, and each attempt passes the directory itself to installPackage.
            File[] list = folder.listFiles();
            if (list != null) {
                for (File file : list) {
                    if (file.isFile()) {
                        if (file.getName().contains(getApkName())) {
                            result++;

                            try {
                                mPackageController.installPackage(folder);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first three characters of the SIM operator code, for example "123" from "12345",
     * or null when that code is shorter than three characters or no TelephonyManager is available.
     */
    private String getMCC() {
        Log.d(TAG, "getMCC()");

        String mcc = null;
        TelephonyManager telMgr = (TelephonyManager) mContext.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            String networkOperator = telMgr.getSimOperator();
            if ((networkOperator != null) && (networkOperator.length() >= 3)) {
                mcc = networkOperator.substring(0, 3);
            }
        }
        return mcc;
    }

    /**
     * Returns everything after the first three characters of the SIM operator code, for example
     * "45" from "12345"; a code of exactly three characters yields null.
     */
    private String getMNC() {
        Log.d(TAG, "getMNC()");

        String mnc = null;
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            String networkOperator = telMgr.getSimOperator();
            if ((networkOperator != null) && (networkOperator.length() > 3)) {
                mnc = networkOperator.substring(3);
            }
        }
        return mnc;
    }

    /**
     * Returns the first three characters read from the sales code file, or null when the file is
     * absent, unreadable or yields "FAIL".
     */
    private String getCSC() {
        Log.d(TAG, "getCSC()");

        // read csc file;
        String result = null;

        if (isCSCExistFile()) {
            String value = getCSCVersion();
            if (value == null) {
                Log.d(TAG, "getCSC()-->getCSCVersion() :: value is null.");
            } else if (value.equalsIgnoreCase("FAIL")) {
                Log.d(TAG, "getCSC()-->getCSCVersion() ::Failed to read CSC Version.");
            } else {
                result = value.substring(0, 3);
            }
        }

        return result;
    }

    /**
     * Reads up to 20 bytes from CSC_PATH and returns a String built from the whole 20-byte buffer,
     * not just the bytes read. It returns "FAIL" only when read reports zero bytes, and null when
     * the path is not a regular file or an I/O error occurs.
     */
    private String getCSCVersion() {
        Log.d(TAG, "getCSCVersion()");

        String result = null;
        InputStream inputStream = null;

        File mFile = new File(CSC_PATH);

        if (mFile.isFile()) {
            byte[] buffer = new byte[20];

            try {
                inputStream = new FileInputStream(mFile);
                int length = inputStream.read(buffer);
                if (length != 0) {
                    result = new String(buffer);

                } else {
                    result = new String("FAIL");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reports whether CSC_PATH exists; any exception from the check is logged and treated as
     * absent.
     */
    private boolean isCSCExistFile() {
        Log.d(TAG, "isCSCExistFile()");

        boolean result = false;

        File file = new File(CSC_PATH);

        try {
            result = file.exists();
            if (!result) {
                Log.d(TAG, "CSC doesn't exist.");
            }
        } catch (Exception e) {
            Log.d(TAG, "isCSCExistFile() :: " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns true only when the system has no mobile NetworkInfo at all; whether that network is
     * connected is not checked.
     */
    private boolean isWifiOnlyModel(Context mContext) {
        Log.d(TAG, "isWifiOnlyModel()");

        boolean res = true;

        ConnectivityManager cManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (networkInfo != null) {
            res = false;
        }

        return res;
    }

    /**
     * Returns the MD5 digest of the bytes of szImei, written as two lowercase hex digits per byte
     * (32 characters), then Base64-encoded. Hashing is skipped when no TelephonyManager is
     * available.
     */
    private String getIMEI() {
        Log.d(TAG, "getIMEI()");

        TelephonyManager telMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        String szImei = "000000000000000";
        byte[] b = null;
        StringBuffer md5 = new StringBuffer();

        if (telMgr != null) {

            try {
                b = MessageDigest.getInstance("MD5").digest(szImei.getBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // Each byte becomes two hex digits, high nibble first: a byte 0xA3 appends "a" and
            // then "3", and a leading zero such as 0x05 gives "0" then "5".
            for (int i = 0, len = b.length; i < len; i++) {
                md5.append(Integer.toString((b[i] & 0xf0) >> 4, 16));
                md5.append(Integer.toString((b[i] & 0x0f) >> 0, 16));
            }
        }

        // Base64.DEFAULT ends the output with a newline; trim removes it so the value can sit
        // inside the query string.
        return Base64.encodeToString(md5.toString().getBytes(), Base64.DEFAULT).trim();
    }

    /**
     * Scans the top level of external storage on every call and returns true if any entry's name
     * matches the marker name, ignoring case. When the folder cannot be listed, listFiles returns
     * null and the result is false.
     */
    public static boolean isTestMode4Update() {
        Log.d(TAG, "isTestMode4Update()");

        boolean bIsTestMode = false;
        File rootFolder = new File(TEST_FILE_FOLDER);
        if (rootFolder.listFiles() != null) {
            for (File file : rootFolder.listFiles()) {
                if (file.getName().equalsIgnoreCase(TEST_FILE_NAME_FOR_UPDATE)) {
                    bIsTestMode = true;
                    break;
                }
            }
        }
        Log.d(TAG, "isTestMode4Update(): bIsTestMode = [" + bIsTestMode + "]");
        return bIsTestMode;
    }

    /**
     * Download-query counterpart of the check path's pd value: "1" when test mode is on, otherwise
     * "0" rather than empty.
     */
    private String getPD() {
        Log.d(TAG, "getPD()");

        String result = "0";
        if (isTestMode4Update()) {
            result = "1";
        }

        return result;
    }

    /**
     * The one package name tested here maps to OLD_APK_NAME; every other package uses APK_NAME for
     * both download and install.
     */
    private String getApkName() {
        Log.d(TAG, "getApkName()");

        if ("com.samsung.android.hostmanager.app".equals(mPackageName))
            return OLD_APK_NAME;
        else
            return  APK_NAME;
    }
}
