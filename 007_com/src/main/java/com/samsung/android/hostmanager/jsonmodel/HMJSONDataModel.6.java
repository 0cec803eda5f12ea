package com.samsung.android.hostmanager.jsonmodel;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nested JSON message classes, each with toJSON and fromJSON conversion.
 */
public class HMJSONDataModel {

    /**
     * Carries a package name under pkgName. Each nested class here writes msgId plus its own keys
     * in toJSON and reads the same keys back in fromJSON, so a key renamed on one side must be
     * renamed on the other.
     */
    public static final class ClockSetIdleReqMessage extends RequestMessage {
        String mPkgName;
        public static final String NAME = "pkgName";

        public ClockSetIdleReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_SET_IDLE_REQ.toString();
        }
        public ClockSetIdleReqMessage(String data) {
            msgId = HMMessage.MGR_CLOCKS_SET_IDLE_REQ.toString();
            mPkgName = data;
        }
        public String getName() {
            return mPkgName;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(ClockSetIdleReqMessage.NAME, mPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String)obj);
            mPkgName = json.getString(ClockSetIdleReqMessage.NAME);
            // msgId is replaced by whatever the text carries, so after parsing it need not match
            // the value set by the constructor.
            msgId = json.getString("msgId");
        }
    }

    /**
     * Has no payload besides msgId.
     */
    public static final class RestoreReqMessage extends RequestMessage {

        public RestoreReqMessage() {
            msgId = HMMessage.MSG_RESTORE_START.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
        }
    }

    /**
     * viewtype travels as a JSON number, and fromJSON reads it with getInt, which throws when the
     * key is absent.
     */
    public static final class WatchAppsListReoderReqMessage extends RequestMessage {
        String mData;
        int mViewType;
        public static final String VIEW_TYPE = "viewtype";

        public WatchAppsListReoderReqMessage() {
            msgId = HMMessage.MGR_WATCHAPPS_REORDER_REQ.toString();
        }
        public WatchAppsListReoderReqMessage(String data, int view_type) {
            msgId = HMMessage.MGR_WATCHAPPS_REORDER_REQ.toString();
            mData = data;
            mViewType = view_type;
        }
        public String getData() {
            return mData;
        }
        public int getViewType() {
            return mViewType;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            json.put(VIEW_TYPE, mViewType);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString("msgId");
            mViewType = json.getInt(VIEW_TYPE);
        }
    }

    /**
     * Uses the same single data key as ClockAppsListSendMessage and FavoritesListReoderReqMessage;
     * only msgId tells the three apart.
     */
    public static final class WatchAppsListSendMessage extends RequestMessage {
        String mData;

        public WatchAppsListSendMessage() {
            msgId = HMMessage.MGR_WATCHAPPS_LIST_SEND.toString();
        }
        public WatchAppsListSendMessage(String data) {
            msgId = HMMessage.MGR_WATCHAPPS_LIST_SEND.toString();
            mData = data;
        }
        public String getData() {
            return mData;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString("msgId");
        }
    }

    public static final class ClockAppsListSendMessage extends RequestMessage {
        String mData;

        public ClockAppsListSendMessage() {
            msgId = HMMessage.MGR_CLOCKAPPS_LIST_SEND.toString();
        }
        public ClockAppsListSendMessage(String data) {
            msgId = HMMessage.MGR_CLOCKAPPS_LIST_SEND.toString();
            mData = data;
        }
        public String getData() {
            return mData;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString("msgId");
        }
    }

    public static final class FavoritesListReoderReqMessage extends RequestMessage {
        String mData;

        public FavoritesListReoderReqMessage() {
            msgId = HMMessage.MGR_FAVORITES_REORDER_REQ.toString();
        }
        public FavoritesListReoderReqMessage(String data) {
            msgId = HMMessage.MGR_FAVORITES_REORDER_REQ.toString();
            mData = data;
        }
        public String getData() {
            return mData;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mData);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString("msgId");
        }
    }

    /**
     * Has two wire forms. toJSON and fromJSON carry no image arrays, while multiWidgetToJSON and
     * multiWidgetFromJSON add imagenamearray and imagedataarray. Keep each pair together: fromJSON
     * ignores the arrays, and multiWidgetFromJSON throws JSONException when they are absent.
     */
    public static final class WappsInstallResMessage extends ResponseMessage {
        public int mReturnCode;
        public String mPackageName;
        public boolean mIsClock;
        public String mAppName;
        public String mClassName;
        public String mAppType;
        public String mImageData;
        public int mFromWhere;
        public boolean mIsMultiFavorite;
        public String[] mImageNameList;
        public String[] mImageDataList;
        public String mSettingFileName;
        public String mSettingFileData;
        public static final String RETURNNCODE = "returncode";
        public static final String PACKAGENAME = "packagename";
        public static final String ISCLOCK = "isclock";
        public static final String APPNAME = "appname";
        public static final String CLASSNAME = "classname";
        public static final String APPTYPE = "apptype";
        public static final String IMAGEDATA = "imagedata";
        public static final String FROM_WHERE = "from_where";
        public static final String IS_MULTI_FAVORITE = "ismultifavorite";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String SETTING_FILE_NANE = "settingfilename";
        public static final String SETTING_FILE_DATA = "settingfiledata";

        public WappsInstallResMessage() {
            msgId = HMMessage.MGR_WAPPS_INSTALL_RES.toString();
        }
        /**
         * Single-image form. It leaves both image lists null and mIsMultiFavorite false, so only
         * toJSON suits an instance built this way.
         */
        public WappsInstallResMessage(int returnCode, String packageName, boolean isClock,
                                        String appName, String className, String isWidget, String imageData,
                                        int fromWhere, String settingFileName, String settingFileData) {
            msgId = HMMessage.MGR_WAPPS_INSTALL_RES.toString();
            mReturnCode = returnCode;
            mPackageName = packageName;
            mIsClock = isClock;
            mAppName = appName;
            mClassName = className;
            // The isWidget argument is stored as the apptype value, and getIsWidget returns it.
            mAppType = isWidget;
            mImageData = imageData;
            mFromWhere = fromWhere;
            mIsMultiFavorite = false;
            mSettingFileName = settingFileName;
            mSettingFileData = settingFileData;
        }
        /**
         * List form for multiWidgetToJSON. The two arrays are paired by index.
         */
        public WappsInstallResMessage(int returnCode, String packageName, boolean isClock,
                                        String appName, String className, String isWidget,
                                        int fromWhere, boolean isMultiFavorite,
                                        String[] imageNameList, String[] imageDataList,
                                        String settingFileName, String settingFileData) {
            msgId = HMMessage.MGR_WAPPS_INSTALL_RES.toString();
            mReturnCode = returnCode;
            mPackageName = packageName;
            mIsClock = isClock;
            mAppName = appName;
            mClassName = className;
            mAppType = isWidget;
            // A non-null placeholder keeps the imagedata key in the output. Both parsing methods
            // call getString on that key and throw JSONException when it is missing.
            mImageData = "empty";
            mFromWhere = fromWhere;
            mIsMultiFavorite = isMultiFavorite;
            mImageNameList = imageNameList;
            mImageDataList = imageDataList;
            mSettingFileName = settingFileName;
            mSettingFileData = settingFileData;
        }
        public int getReturnCode() {
            return mReturnCode;
        }
        public String getPackageName() {
            return mPackageName;
        }
        public boolean isClock() {
            return mIsClock;
        }
        public String getAppName() {
            return mAppName;
        }
        public String getClassName() {
            return mClassName;
        }
        public String getIsWidget() {
            return mAppType;
        }
        public String getImageData() {
            return mImageData;
        }
        public int getFromWhere() {
            return mFromWhere;
        }
        public boolean isMultiFavorite() {
            return mIsMultiFavorite;
        }
        public String[] getImageNameList() {
            return mImageNameList;
        }
        public String[] getImageDataList() {
            return mImageDataList;
        }
        public String getSettingFileName() {
            return mSettingFileName;
        }
        public String getSettingFileData() {
            return mSettingFileData;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(RETURNNCODE, mReturnCode);
            json.put(PACKAGENAME, mPackageName);
            json.put(ISCLOCK, mIsClock);
            json.put(APPNAME, mAppName);
            json.put(CLASSNAME, mClassName);
            json.put(APPTYPE, mAppType);
            json.put(IMAGEDATA, mImageData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(IS_MULTI_FAVORITE, mIsMultiFavorite);
            json.put(SETTING_FILE_NANE, mSettingFileName);
            json.put(SETTING_FILE_DATA, mSettingFileData);

            return json;
        }
        /**
         * Both lists must be non-null. With the single-image constructor they stay null and the
         * for loops throw NullPointerException.
         */
        public Object multiWidgetToJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            // Entry order is kept, so index i in the names array still lines up with index i in
            // the data array.
            for (String item : mImageNameList) {
                image_names.put(item);
            }
            for (String item : mImageDataList) {
                image_datas.put(item);
            }
            json.put("msgId", msgId);
            json.put(RETURNNCODE, mReturnCode);
            json.put(PACKAGENAME, mPackageName);
            json.put(ISCLOCK, mIsClock);
            json.put(APPNAME, mAppName);
            json.put(CLASSNAME, mClassName);
            json.put(APPTYPE, mAppType);
            json.put(IMAGEDATA, mImageData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(IS_MULTI_FAVORITE, mIsMultiFavorite);
            json.put(IMAGE_NAME_ARRAY, image_names);
            json.put(IMAGE_DATA_ARRAY, image_datas);
            json.put(SETTING_FILE_NANE, mSettingFileName);
            json.put(SETTING_FILE_DATA, mSettingFileData);

            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
            mReturnCode = json.getInt(RETURNNCODE);
            mPackageName = json.getString(PACKAGENAME);
            mIsClock = json.getBoolean(ISCLOCK);
            mAppName = json.getString(APPNAME);
            mClassName = json.getString(CLASSNAME);
            mAppType = json.getString(APPTYPE);
            mImageData = json.getString(IMAGEDATA);
            mFromWhere = json.getInt(FROM_WHERE);
            mIsMultiFavorite = json.getBoolean(IS_MULTI_FAVORITE);
            mSettingFileName = json.getString(SETTING_FILE_NANE);
            mSettingFileData = json.getString(SETTING_FILE_DATA);
        }
        public void multiWidgetFromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
            mReturnCode = json.getInt(RETURNNCODE);
            mPackageName = json.getString(PACKAGENAME);
            mIsClock = json.getBoolean(ISCLOCK);
            mAppName = json.getString(APPNAME);
            mClassName = json.getString(CLASSNAME);
            mAppType = json.getString(APPTYPE);
            mImageData = json.getString(IMAGEDATA);
            mFromWhere = json.getInt(FROM_WHERE);
            mIsMultiFavorite = json.getBoolean(IS_MULTI_FAVORITE);
            mSettingFileName = json.getString(SETTING_FILE_NANE);
            mSettingFileData = json.getString(SETTING_FILE_DATA);

            JSONArray image_names = json.getJSONArray(IMAGE_NAME_ARRAY);
            int length = image_names.length();
            mImageNameList = new String[length];
            for (int i = 0; i < length; i++) {
                // Each element is turned into text with toString, so a number arrives as its
                // digits and a JSON null as the text "null".
                mImageNameList[i] = image_names.get(i).toString();
            }
            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            // Sized from the name array so the two lists stay index-aligned. A shorter data array
            // makes get throw JSONException, and extra data entries are dropped. For example, 3
            // names with 2 data entries fail at i = 2, while 2 names with 3 data entries keep only
            // the first two.
            mImageDataList = new String[length];
            for (int i = 0; i < length; i++) {
                mImageDataList[i] = image_datas.get(i).toString();
            }
        }
    }

    /**
     * Carries an app either inline as Base64 in appData or as a path in filePath. The unused one
     * holds the text "null" rather than a Java null, so both keys are always written and
     * fromJSON's getString finds them.
     */
    public static final class WappsInstallReqMessage extends RequestMessage {
        public String mPackageName;
        public String mData;
        public int mFromWhere;
        public String mFilePath;
        public static final String PACKAGE_NAME = "packageName";
        public static final String DATA = "appData";
        public static final String FROM_WHERE = "from_where";
        public static final String FILE_PATH = "filePath";

        public WappsInstallReqMessage() {
            msgId = HMMessage.MGR_WAPPS_INSTALL_REQ.toString();
        }
        public WappsInstallReqMessage(String bPackageName, String filePath, int from) {
            msgId = HMMessage.MGR_WAPPS_INSTALL_REQ.toString();
            mPackageName = bPackageName;
            // Which form arrived can only be told by comparing the field against the string
            // "null". A Java null here would remove the key, and fromJSON would then throw.
            mData = "null";
            mFromWhere = from;
            mFilePath = filePath;
        }
        public WappsInstallReqMessage(String bPackageName, byte[] data, int from) {
            msgId = HMMessage.MGR_WAPPS_INSTALL_REQ.toString();
            mPackageName = bPackageName;
            // Base64.DEFAULT wraps output lines and ends with a newline. For example, 100 bytes
            // become 136 encoded characters plus line breaks, and Base64.decode skips those
            // breaks.
            mData = Base64.encodeToString(data, Base64.DEFAULT);
            mFromWhere = from;
            mFilePath = "null";
        }
        public String getName() {
            return mPackageName;
        }
        public String getData() {
            return mData;
        }
        public int getFromWhere() {
            return mFromWhere;
        }
        public String getFilepath() {
            return mFilePath;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(WappsInstallReqMessage.PACKAGE_NAME, mPackageName);
            json.put(WappsInstallReqMessage.DATA, mData);
            // from_where is written as a number and read back with getInt.
            json.put(FROM_WHERE, mFromWhere);
            json.put(FILE_PATH, mFilePath);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mPackageName = json.getString(PACKAGE_NAME);
            mData = json.getString(DATA);
            msgId = json.getString("msgId");
            mFromWhere = json.getInt(FROM_WHERE);
            mFilePath = json.getString(FILE_PATH);
        }
    }

    /**
     * Carries only the package name alongside msgId.
     */
    public static final class WappsUnInstallReqMessage extends RequestMessage {
        public String mPackageName;
        public static final String PACKAGE_NAME = "packageName";

        public WappsUnInstallReqMessage() {
            msgId = HMMessage.MGR_WAPPS_UNINSTALL_REQ.toString();
        }
        public WappsUnInstallReqMessage(String name) {
            msgId = HMMessage.MGR_WAPPS_UNINSTALL_REQ.toString();
            mPackageName = name;
        }
        public String getName() {
            return mPackageName;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(PACKAGE_NAME, mPackageName);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mPackageName = json.getString(PACKAGE_NAME);
            msgId = json.getString("msgId");
        }
    }

    /**
     * The logs payload is one string, written and read under the logs key.
     */
    public static final class LogsReqMessage extends RequestMessage {
        public String mLogs;
        public static final String LOGS_SYNC = "logs";

        public LogsReqMessage() {
            msgId = HMMessage.MGR_SYNC_LOGS_REQ.toString();
        }
        public LogsReqMessage(String data) {
            msgId = HMMessage.MGR_SYNC_LOGS_REQ.toString();
            mLogs = data;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(LOGS_SYNC, mLogs);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
            mLogs = json.getString(LOGS_SYNC);
        }
    }

    /**
     * The contacts payload is one string, written and read under the contacts key.
     */
    public static final class ContactsReqMessage extends RequestMessage {

        public String mContacts;
        public static final String CONTACTS_SYNC = "contacts";

        public ContactsReqMessage() {
            msgId = HMMessage.MGR_SYNC_CONTACTS_REQ.toString();
        }
        public ContactsReqMessage(String data) {
            msgId = HMMessage.MGR_SYNC_CONTACTS_REQ.toString();
            mContacts = data;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CONTACTS_SYNC, mContacts);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
            mContacts = json.getString(CONTACTS_SYNC);
        }
    }

    /**
     * Has the same locale payload as GetInitialDataRequestMessage; only msgId differs between the
     * two.
     */
    public static final class GetForceInitialDataRequestMessage extends RequestMessage {

        public String mLocale;
        public static final String LOCALE_SYNC = "locale";

        public GetForceInitialDataRequestMessage() {
            msgId = HMMessage.MGR_FORCE_APPINFO_LIST_REQ.toString();
        }
        public GetForceInitialDataRequestMessage(String data) {
            msgId = HMMessage.MGR_FORCE_APPINFO_LIST_REQ.toString();
            mLocale = data;
        }
        public String getLocale() {
            return mLocale;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(LOCALE_SYNC, mLocale);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
            mLocale = json.getString(LOCALE_SYNC);
        }
    }

    public static final class GetInitialDataRequestMessage extends RequestMessage {

        public String mLocale;
        public static final String LOCALE_SYNC = "locale";

        public GetInitialDataRequestMessage() {
            msgId = HMMessage.MGR_APPINFO_LIST_REQ.toString();
        }
        public GetInitialDataRequestMessage(String data) {
            msgId = HMMessage.MGR_APPINFO_LIST_REQ.toString();
            mLocale = data;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(LOCALE_SYNC, mLocale);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString("msgId");
            mLocale = json.getString(LOCALE_SYNC);
        }
    }

    /**
     * Every field travels as a string except is_initialed_watch, which is a JSON boolean.
     */
    public static final class sendWatchInfoResMessage extends ResponseMessage {
        public String mModelNum;
        public String mAndroidVer;
        public String mSoftwareVer;
        public String mBtMacAddress;
        public String mModelName;
        public String mSalescode;
        public String mDefaultPDClassName;
        public String mDefaultClockPkgName;
        public String mSerial;
        public boolean isInitialedWatch;
        public static final String MODEL_NUM = "model_number";
        public static final String ANDROID_VER = "android_version";
        public static final String SOFTWARE_VER = "software_version";
        public static final String BT_MAC_ADDRESS = "bt_mac_address";
        public static final String MODEL_NAME = "model_name";
        public static final String SALES_CODE = "sales_code";
        public static final String IS_INITIALED_WATCH = "is_initialed_watch";
        public static final String DEFAULT_PD_CLASSNAME = "default_pd_classname";
        public static final String DEFAULT_CLOCK_PKGNAME = "default_clock_pkgname";
        public static final String SERIAL = "serial";

        public sendWatchInfoResMessage() {
            msgId = HMMessage.MGR_WATCH_INFO_RES.toString();
        }
        /**
         * The isFirst argument is stored as isInitialedWatch and sent under is_initialed_watch.
         */
        public sendWatchInfoResMessage(String modelNum, String androidVer,
                                       String softwareVer, String btMacAddress,
                                       String modelName, String salesCode, boolean isFirst,
                                       String defaultPDClassName,
                                       String defaultClockPkgName, String serial) {
            msgId = HMMessage.MGR_WATCH_INFO_RES.toString();
            mModelNum = modelNum;
            mAndroidVer = androidVer;
            mSoftwareVer = softwareVer;
            mBtMacAddress = btMacAddress;
            mModelName = modelName;
            mSalescode = salesCode;
            isInitialedWatch = isFirst;
            mDefaultPDClassName = defaultPDClassName;
            mDefaultClockPkgName = defaultClockPkgName;
            mSerial = serial;
        }
        public String getModelNum() {
            return mModelNum;
        }
        public String getAndroidVer() {
            return mAndroidVer;
        }
        public String getSoftwareVer() {
            return mSoftwareVer;
        }
        public String getBtMacAddress() {
            return mBtMacAddress;
        }
        public String getModelName() {
            return mModelName;
        }
        public String getSalesCode() {
            return mSalescode;
        }
        public boolean getIsInitialedWatch() {
            return isInitialedWatch;
        }
        public String getDefaultPDClassName() {
            return mDefaultPDClassName;
        }
        public String getDefaultClockPkgName() {
            return mDefaultClockPkgName;
        }
        public String getSerial() {
            return mSerial;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(MODEL_NUM, mModelNum);
            json.put(ANDROID_VER, mAndroidVer);
            json.put(SOFTWARE_VER, mSoftwareVer);
            json.put(BT_MAC_ADDRESS, mBtMacAddress);
            json.put(MODEL_NAME, mModelName);
            json.put(SALES_CODE, mSalescode);
            json.put(IS_INITIALED_WATCH, isInitialedWatch);
            json.put(DEFAULT_PD_CLASSNAME, mDefaultPDClassName);
            json.put(DEFAULT_CLOCK_PKGNAME, mDefaultClockPkgName);
            json.put(SERIAL, mSerial);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            // Every key is read with getString or getBoolean. If a sender left any field null, put
            // dropped that key, and parsing throws JSONException at the first missing one.
            JSONObject json = new JSONObject((String) obj);
            mModelNum = json.getString(MODEL_NUM);
            mAndroidVer = json.getString(ANDROID_VER);
            mSoftwareVer = json.getString(SOFTWARE_VER);
            mBtMacAddress = json.getString(BT_MAC_ADDRESS);
            mModelName = json.getString(MODEL_NAME);
            mSalescode = json.getString(SALES_CODE);
            msgId = json.getString("msgId");
            isInitialedWatch = json.getBoolean(IS_INITIALED_WATCH);
            mDefaultPDClassName = json.getString(DEFAULT_PD_CLASSNAME);
            mDefaultClockPkgName = json.getString(DEFAULT_CLOCK_PKGNAME);
            mSerial = json.getString(SERIAL);
        }
    }
}
