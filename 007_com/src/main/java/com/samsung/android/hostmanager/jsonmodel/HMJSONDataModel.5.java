package com.samsung.android.hostmanager.jsonmodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each message class pairs toJSON with fromJSON over the same key constants. fromJSON expects the
 * String form of the object toJSON built.
 */
public class HMJSONDataModel {

    /**
     * One entry of APPINFO_LIST. fromJSON reads all four fields with getString, so each must be
     * non-null when toJSON runs or the entry cannot be read back.
     */
    public static class localeRelatedAppInfo {
        public String appName;
        public String className;
        public String packageName;
        public String imageData;
    }

    /**
     * Carries app entries, setting file names, setting file contents and an apps XML string in one
     * request.
     */
    public static final class updateAppInfoAfterLocaleChangedReqMessage extends RequestMessage {
        public static final String APPINFO_LIST = "appinfolist";
        public static final String SETTING_FILE_NAME_ARRAY = "settingfilenamearray";
        public static final String SETTING_FILE_DATA_ARRAY = "settingfiledataarray";
        public static final String APP_NAME = "appname";
        public static final String CLASS_NAME = "classname";
        public static final String PACKAGE_NAME = "packagename";
        public static final String IMAGE_DATA = "imagedata";
        public static final String APPS_XML = "appsxml";
        private ArrayList<localeRelatedAppInfo> mAppInfoArray;
        private ArrayList<String> mSetttingFileNameList;
        private String[] mSettingFileDataList;
        public String mAppsXml;

        public updateAppInfoAfterLocaleChangedReqMessage() {
            msgId = HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.toString();
        }

        /**
         * The lists and the array are stored by reference, not copied. The getters hand back the
         * same objects, so changes the caller makes after construction show up in the next toJSON.
         */
        public updateAppInfoAfterLocaleChangedReqMessage(ArrayList<localeRelatedAppInfo> appInfo, ArrayList<String> settingFileName, String[] settingFileData, String appsxml) {
            msgId = HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.toString();
            mAppInfoArray = appInfo;
            mSetttingFileNameList = settingFileName;
            mSettingFileDataList = settingFileData;
            mAppsXml = appsxml;
        }

        public ArrayList<localeRelatedAppInfo> getAppInfo() {
            return mAppInfoArray;
        }

        public ArrayList<String> getSettingfileNameArray() {
            return mSetttingFileNameList;
        }

        public String[] getSettingFileData() {
            return mSettingFileDataList;
        }

        public String getAppsXml() {
            return mAppsXml;
        }


        /**
         * Both setting lists and the app list must be non-null, or the loops throw
         * NullPointerException. A message built with the no-argument constructor therefore needs
         * fromJSON or the full constructor first. A null mAppsXml or a null app field is dropped
         * by put, and fromJSON then throws on the missing key.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray settingFileNameArrary = new JSONArray();
            for (String st : mSetttingFileNameList) {
                settingFileNameArrary.put(st);
            }
            JSONArray settingFileDataArray = new JSONArray();
            for (String st : mSettingFileDataList) {
                settingFileDataArray.put(st);
            }
            JSONArray appInfoArray = new JSONArray();
            int size = mAppInfoArray.size();
            for (int i=0; i<size; i++) {
                JSONObject appinfo = new JSONObject();
                appinfo.put(APP_NAME, mAppInfoArray.get(i).appName);
                appinfo.put(CLASS_NAME, mAppInfoArray.get(i).className);
                appinfo.put(PACKAGE_NAME, mAppInfoArray.get(i).packageName);
                appinfo.put(IMAGE_DATA, mAppInfoArray.get(i).imageData);
                appInfoArray.put(appinfo);
            }

            json.put("msgId", msgId);
            json.put(APPINFO_LIST, appInfoArray);
            json.put(SETTING_FILE_NAME_ARRAY, settingFileNameArrary);
            json.put(SETTING_FILE_DATA_ARRAY, settingFileDataArray);
            json.put(APPS_XML, mAppsXml);
            return json;
        }


        @Override
        public void fromJSON(Object object) throws JSONException {
            // The argument must be the JSON text as a String. Passing the JSONObject that toJSON
            // returns throws ClassCastException. Every field is replaced in turn, so a missing key
            // or a wrongly typed value throws JSONException part way, with the fields read so far
            // already overwritten.
            JSONObject jsonObj = new JSONObject((String) object);
            JSONObject appInfoJson;
            mAppInfoArray = new ArrayList<localeRelatedAppInfo>();
            JSONArray appInfoArray = new JSONArray();
            appInfoArray = jsonObj.getJSONArray(APPINFO_LIST);
            int appInfosize = appInfoArray.length();
            for (int i=0; i<appInfosize; i++) {
                appInfoJson = new JSONObject();
                appInfoJson = (JSONObject)appInfoArray.get(i);
                String appName = appInfoJson.getString(APP_NAME);
                String className = appInfoJson.getString(CLASS_NAME);
                String packageName = appInfoJson.getString(PACKAGE_NAME);
                String imagedata = appInfoJson.getString(IMAGE_DATA);
                localeRelatedAppInfo appInfo = new localeRelatedAppInfo();
                appInfo.appName = appName;
                appInfo.className = className;
                appInfo.packageName = packageName;
                appInfo.imageData = imagedata;
                mAppInfoArray.add(appInfo);
            }
            JSONArray settingFileNameArrary = new JSONArray();
            settingFileNameArrary = jsonObj.getJSONArray(SETTING_FILE_NAME_ARRAY);
            mSetttingFileNameList = new ArrayList<String>();
            int settingFileNameSize = settingFileNameArrary.length();
            for (int i=0; i<settingFileNameSize; i++) {
                // Each element goes through toString, so a number or boolean in the array is kept
                // as its text. ClockListInfoReqMessage casts instead and throws ClassCastException
                // on such values.
                mSetttingFileNameList.add(settingFileNameArrary.get(i).toString());
            }

            JSONArray settingFileDataArray = new JSONArray();
            settingFileDataArray = jsonObj.getJSONArray(SETTING_FILE_DATA_ARRAY);
            int settingFileDatasize = settingFileDataArray.length();
            mSettingFileDataList = new String[settingFileDatasize];
            for (int i=0; i<settingFileDatasize; i++) {
                mSettingFileDataList[i] = settingFileDataArray.get(i).toString();
            }
            // msgId comes from the payload and replaces the value the constructor set.
            msgId = jsonObj.getString("msgId");
            mAppsXml = jsonObj.getString(APPS_XML);
        }
    }

    /**
     * Shares MGR_CLOCKS_LIST_REQ with ClockListReqMessage but uses the key "clocklistname" where
     * that class uses "clocklist_name". The message id alone does not tell which class can parse a
     * payload.
     */
    public static final class ClockListInfoReqMessage extends RequestMessage {
        public static final String LIST_NAME = "clocklistname";
        public static final String LIST = "clocklist";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String SETTING_DATA_ARRAY = "settingdataarray";
        /**
         * toJSON and fromJSON both read these constants, so changing a value changes the key on
         * both sides. A peer still using the old string would no longer match.
         */
        public static final String SETTING_NAME_ARRAY = "settinganmearray";
        public static final String RESULT_DATA_ARRAY = "resultdataarray";
        public static final String RESULT_NAME_ARRAY = "resultnamearray";
        public static final String FAVORITE_XML_FILE_DATA = "favoritexmldata";



        public String mClocklistName;
        public String mClocklist;
        public String mFavoriteXMLData;
        public String[] mImageListData;
        public String[] mImageListName;
        public String[] mSettingListData;
        public String[] mSettingListName;

        public String[] mResultListName;
        public String[] mResultListData;

        public ClockListInfoReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_LIST_REQ.toString();
        }

        /**
         * The list text comes first and the name second, the reverse of ClockListReqMessage(name,
         * data).
         */
        public ClockListInfoReqMessage(String clocklist, String name, String favoriteXMLData,
                                   String[] SNameArray, String[] SDataArray,
                                   String[] INameArray, String[] IDataArray,
                                   String[] ResultNameArray, String[] ResultDataArray) {
            msgId = HMMessage.MGR_CLOCKS_LIST_REQ.toString();

            mClocklist= clocklist;
            mClocklistName= name;
            mFavoriteXMLData = favoriteXMLData;

            mSettingListName = SNameArray;
            mSettingListData = SDataArray;

            mImageListName = INameArray;
            mImageListData = IDataArray;

            mResultListName = ResultNameArray;
            mResultListData = ResultDataArray;
        }

        public String getClockList() {
            return mClocklist;
        }

        public String getClockListName() {
            return mClocklistName;
        }

        public String[] getSettingListName() {
            return mSettingListName;
        }

        public String getFavoriteXMLData() {
            return mFavoriteXMLData;
        }

        public String[] getSettingListData() {
            return mSettingListData;
        }

        public String[] getImageListName() {
            return mImageListName;
        }

        public String[] getImageListData() {
            return mImageListData;
        }

        public String[] getResultListName() {
            return mResultListName;
        }

        public String[] getResultListData() {
            return mResultListData;
        }

        /**
         * All six arrays must be non-null before this runs. The three string fields are left out
         * when null, and fromJSON then throws on the missing key.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            JSONArray setting_names = new JSONArray();
            JSONArray setting_datas = new JSONArray();

            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            JSONArray result_names = new JSONArray();
            JSONArray result_data = new JSONArray();

            // Name and data arrays are written separately, each in its given order. Nothing here
            // checks that a name array and its data array have the same length.
            for (String st : mSettingListName) {
                setting_names.put(st);
            }
            for (String st : mSettingListData) {
                setting_datas.put(st);
            }

            for (String st : mImageListName) {
                image_names.put(st);
            }
            for (String st : mImageListData) {
                image_datas.put(st);
            }

            for (String st : mResultListName) {
                result_names.put(st);
            }
            for (String st : mResultListData) {
                result_data.put(st);
            }

            json.put("msgId", msgId);
            json.put(LIST_NAME, mClocklistName);
            json.put(LIST, mClocklist);
            json.put(FAVORITE_XML_FILE_DATA, mFavoriteXMLData);

            json.put(SETTING_NAME_ARRAY, setting_names);
            json.put(SETTING_DATA_ARRAY, setting_datas);

            json.put(IMAGE_NAME_ARRAY, image_names);
            json.put(IMAGE_DATA_ARRAY, image_datas);

            json.put(RESULT_NAME_ARRAY, result_names);
            json.put(RESULT_DATA_ARRAY, result_data);
            return json;
        }

        /**
         * Each array is rebuilt at the exact length of its JSON array, so an empty array gives a
         * zero-length array rather than null. msgId is read last, so a failure on an earlier key
         * keeps the old msgId while other fields may already be replaced.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            int i;

            mClocklist = jsonObj.getString(LIST);
            mClocklistName = jsonObj.getString(LIST_NAME);
            mFavoriteXMLData = jsonObj.getString(FAVORITE_XML_FILE_DATA);

            JSONArray setting_names = jsonObj.getJSONArray(SETTING_NAME_ARRAY);
            mSettingListName = new String[setting_names.length()];
            int setting_names_count = setting_names.length();
            for (i = 0; i < setting_names_count; i++) {
                // The cast requires every element to be a JSON string. Any other type throws
                // ClassCastException.
                mSettingListName[i] = (String) setting_names.get(i);
            }

            JSONArray setting_datas = jsonObj.getJSONArray(SETTING_DATA_ARRAY);
            mSettingListData = new String[setting_datas.length()];
            int setting_datas_count = setting_datas.length();
            for (i = 0; i < setting_datas_count; i++) {
                mSettingListData[i] = (String) setting_datas.get(i);
            }

            JSONArray image_names = jsonObj.getJSONArray(IMAGE_NAME_ARRAY);
            mImageListName = new String[image_names.length()];
            int image_names_count = image_names.length();
            for (i = 0; i < image_names_count; i++) {
                mImageListName[i] = (String) image_names.get(i);
            }

            JSONArray image_datas = jsonObj.getJSONArray(IMAGE_DATA_ARRAY);
            mImageListData = new String[image_datas.length()];
            int image_datas_count = image_datas.length();
            for (i = 0; i < image_datas_count; i++) {
                mImageListData[i] = (String) image_datas.get(i);
            }

            JSONArray result_names = jsonObj.getJSONArray(RESULT_NAME_ARRAY);
            mResultListName = new String[result_names.length()];
            int result_names_count = result_names.length();
            for (i = 0; i < result_names_count; i++) {
                mResultListName[i] = (String) result_names.get(i);
            }

            JSONArray result_data = jsonObj.getJSONArray(RESULT_DATA_ARRAY);
            mResultListData = new String[result_data.length()];
            int result_data_count = result_data.length();
            for (i = 0; i < result_data_count; i++) {
                mResultListData[i] = (String) result_data.get(i);
            }

            msgId = jsonObj.getString("msgId");
        }
    }

    public static final class ClockImageReqMessage extends RequestMessage {
        public static final String IMAGE_NAME = "image_name";
        public static final String IMAGE_DATA = "image_data";

        public String mImageName;
        public String mImageData;

        public ClockImageReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_IMAGE_REQ.toString();
        }

        public ClockImageReqMessage(String name, String data) {
            msgId = HMMessage.MGR_CLOCKS_IMAGE_REQ.toString();
            mImageName = name;
            mImageData = data;
        }

        public String getClockImageName() {
            return mImageName;
        }

        public String getClockImageData() {
            return mImageData;
        }

        /**
         * Both fields are required on the way back: getString throws JSONException when a key is
         * absent. That is also what happens when a field was null here, since put leaves a null
         * value out.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(IMAGE_NAME, mImageName);
            json.put(IMAGE_DATA, mImageData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mImageName = jsonObj.getString(IMAGE_NAME);
            mImageData = jsonObj.getString(IMAGE_DATA);
            msgId = jsonObj.getString("msgId");
        }
    }

    /**
     * Uses the same msgId as ClockSettingReqMessage, but writes "PackageName" and "data" instead
     * of "setting_name" and "setting_data".
     */
    public static final class AppSettingReqMessage extends RequestMessage {
        public static final String PACKAGENAME = "PackageName";
        String mData;
        String mPackageName;

        public AppSettingReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_SETTING_REQ.toString();
        }

        public AppSettingReqMessage(String name,  String data) {
            msgId = HMMessage.MGR_CLOCKS_SETTING_REQ.toString();
            mPackageName = name;
            mData = data;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getData() {
            return mData;
        }

        /**
         * The payload uses the literal "data" key next to PACKAGENAME. A null field is left out,
         * and fromJSON then throws on that key.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(PACKAGENAME, mPackageName);
            json.put("data", mData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mPackageName = jsonObj.getString(PACKAGENAME);
            mData = jsonObj.getString("data");
            msgId = jsonObj.getString("msgId");
        }
    }

    public static final class ClockSettingReqMessage extends RequestMessage {
        public static final String SETTING_NAME = "setting_name";
        public static final String SETTING_DATA = "setting_data";

        public String mSettingName;
        public String mSettingData;

        public ClockSettingReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_SETTING_REQ.toString();
        }

        public ClockSettingReqMessage(String name,  String data) {
            msgId = HMMessage.MGR_CLOCKS_SETTING_REQ.toString();
            mSettingName = name;
            mSettingData = data;
        }

        public String getClockSettingName() {
            return mSettingName;
        }

        public String getClockSettingData() {
            return mSettingData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(SETTING_NAME, mSettingName);
            json.put(SETTING_DATA, mSettingData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mSettingName = jsonObj.getString(SETTING_NAME);
            mSettingData = jsonObj.getString(SETTING_DATA);
            msgId = jsonObj.getString("msgId");
        }
    }

    public static final class ClockListReqMessage extends RequestMessage {
        public static final String LIST_NAME = "clocklist_name";
        public static final String LIST = "clocklist";

        public String mClocklistName;
        public String mClocklist;

        public ClockListReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_LIST_REQ.toString();
        }

        /**
         * Name first, then list text, the opposite order of ClockListInfoReqMessage's constructor.
         */
        public ClockListReqMessage(String name, String data) {
            msgId = HMMessage.MGR_CLOCKS_LIST_REQ.toString();
            mClocklistName = name;
            mClocklist = data;
        }

        public String getClockList() {
            return mClocklist;
        }

        public String getClockListName() {
            return mClocklistName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(LIST_NAME, mClocklistName);
            json.put(LIST, mClocklist);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);

            mClocklistName = jsonObj.getString(LIST_NAME);
            mClocklist = jsonObj.getString(LIST);
            msgId = jsonObj.getString("msgId");
        }
    }

    public static final class ClockSetIdleWidgetReqMessage extends RequestMessage {

        public static final String NAME = "pkgName";
        String mPkgName;

        public ClockSetIdleWidgetReqMessage() {
            msgId = HMMessage.MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ.toString();
        }

        public ClockSetIdleWidgetReqMessage(String name) {
            msgId = HMMessage.MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ.toString();
            mPkgName = name;
        }

        public String getName() {
            return mPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(NAME, mPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mPkgName = jsonObj.getString(NAME);
            msgId = jsonObj.getString("msgId");
        }
    }

    public static final class clockSettingFinishedReqMessage extends ResponseMessage {
        public static final String CLOCK_PKG_NAME = "clockPkgName";

        public String clockPkgName;

        public clockSettingFinishedReqMessage() {
            msgId = HMMessage.MGR_CLOCK_PACKAGE_SETTING_FINISH_REQ.toString();
        }

        public clockSettingFinishedReqMessage(String pkg) {
            msgId = HMMessage.MGR_CLOCK_PACKAGE_SETTING_FINISH_REQ.toString();
            clockPkgName = pkg;
        }

        public String getClockPkgName(){
            return clockPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CLOCK_PKG_NAME, clockPkgName);
            return json;
        }

        /**
         * Unlike most classes here, msgId is read before the payload field. If CLOCK_PKG_NAME is
         * missing, msgId has already been replaced when the exception is thrown.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String)object);
            msgId = json.getString("msgId");
            clockPkgName = json.getString(CLOCK_PKG_NAME);
        }
    }

    /**
     * Its default msgId is MGR_CLOCK_PREVIEW_CAPTURE_RES, the same id
     * clockPreviewCaptureResMessage uses. That class keeps its value under "data" rather than
     * CLOCK_PKG_NAME.
     */
    public static final class clockSettingFinishedResMessage extends ResponseMessage {
        public static final String CLOCK_PKG_NAME = "clockPkgName";

        String clockPkgName;

        public clockSettingFinishedResMessage() {
            msgId = HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_RES.toString();
        }

        public clockSettingFinishedResMessage(String pkg) {
            msgId = HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_RES.toString();
            clockPkgName = pkg;
        }

        public String getClockPkgName(){
            return clockPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CLOCK_PKG_NAME, clockPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String)object);
            msgId = json.getString("msgId");
            clockPkgName = json.getString(CLOCK_PKG_NAME);
        }
    }

    public static final class clockPreviewCaptureReqMessage extends ResponseMessage {
        public static final String CLOCK_PKG_NAME = "clockPkgName";

        public String clockPkgName;

        public clockPreviewCaptureReqMessage() {
            msgId = HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_REQ.toString();
        }

        public clockPreviewCaptureReqMessage(String pkg) {
            msgId = HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_REQ.toString();
            clockPkgName = pkg;
        }

        public String getClockPkgName(){
            return clockPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(CLOCK_PKG_NAME, clockPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String)object);
            msgId = json.getString("msgId");
            clockPkgName = json.getString(CLOCK_PKG_NAME);
        }
    }

    public static final class clockPreviewCaptureResMessage extends ResponseMessage {
        String mImageData;

        public clockPreviewCaptureResMessage() {
            msgId = HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_RES.toString();
        }

        public clockPreviewCaptureResMessage(String data) {
            msgId = HMMessage.MGR_CLOCK_PREVIEW_CAPTURE_RES.toString();
            mImageData = data;
        }

        public String getImageData(){
            return mImageData;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mImageData);
            return json;
        }

        /**
         * The value is read from the literal "data" key. ClockSettingResMessage uses the same key.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            msgId = jsonObj.getString("msgId");
            mImageData = jsonObj.getString("data");
        }
    }

    public static final class ClockSettingResMessage extends ResponseMessage {
        String mImageData;

        public ClockSettingResMessage() {
            msgId = HMMessage.MGR_CLOCKS_SETTING_RES.toString();
        }

        public ClockSettingResMessage(String data) {
            msgId = HMMessage.MGR_CLOCKS_SETTING_RES.toString();
            mImageData = data;
        }

        public String getImageData(){
            return mImageData;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put("data", mImageData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            msgId = jsonObj.getString("msgId");
            mImageData = jsonObj.getString("data");
        }
    }

    /**
     * Carries no payload beyond msgId. fromJSON still requires the "msgId" key.
     */
    public static final class EulaScreenLaunchedReqMessage extends RequestMessage {
        public EulaScreenLaunchedReqMessage() {
            super();
            msgId = HMMessage.MGR_EULA_SCREEN_LAUNCHED_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId",msgId);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            msgId = jsonObj.getString("msgId");
        }
    }

}
