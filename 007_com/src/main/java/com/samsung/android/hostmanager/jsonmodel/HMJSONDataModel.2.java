package com.samsung.android.hostmanager.jsonmodel;

import com.samsung.android.hostmanager.model.BackAgentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Provides the value and data structure used in communication with JSON.
 * </p>
 * <p>
 * Each message is created using specific model class defined below, provides
 * <code>toJSON()</code> and <code>fromJSON()</code>. The type of the message
 * is identified by its message id <code>msgId</code>.
 * </p>
 */
public class HMJSONDataModel {

  // MGR_SETUPWIZARD_EULA_FINISHED_RES
  /**
   * <p>
   * Provides the data structure for the response to the
   * <code>SetupWizardEULAFinishReqMessage</code>
   * </p>
   * <p>
   * Provide <code>toJSON</code> and <code>fromJSON</code>
   * </p>
   *
   */
  public static final class BSetupwizardFinishMessage extends RequestMessage {
    /**
     * The request SetupWizardEULAFinishReqMessage uses the same "isOld" key, so request and
     * response share the field name.
     */
    public static final String IS_OLD = "isOld";
    public int mIsOld;

    public BSetupwizardFinishMessage() {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.toString();
    }

    public BSetupwizardFinishMessage(int data) {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.toString();
      mIsOld = data;
    }

    /**
     * toJSON returns a JSONObject rather than a String. Send its toString(), and pass that same
     * text to fromJSON on the receiving side.
     */
    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("msgId", msgId);
      json.put(IS_OLD, mIsOld);
      return json;
    }

    /**
     * fromJSON takes JSON text, not a JSONObject. Any other argument type fails the cast with
     * ClassCastException. A missing "msgId" or "isOld" key throws JSONException. Because msgId is
     * assigned first, it may already be overwritten when the later key fails.
     */
    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String)of);
      msgId = jsonObj.getString("msgId");
      mIsOld = jsonObj.getInt(IS_OLD);
    }

    public int getValue() {
      return mIsOld;
    }
  }

  // MGR_FAVORITES_ORDER_RES
  /**
   * <p>
   * Provides the data structure for the favorites order response message.
   * </p>
   *
   */
  public static final class FavoritesOrderResMessage extends ResponseMessage {
    String mData;

    public FavoritesOrderResMessage() {
      msgId = HMMessage.MGR_FAVORITES_ORDER_RES.toString();
    }

    public FavoritesOrderResMessage(String data) {
      msgId = HMMessage.MGR_FAVORITES_ORDER_RES.toString();
      mData = data;
    }

    /**
     * <p>
     * Provides the data JSON string.
     * </p>
     *
     * @return JSON data string
     */
    public String getData() {
      return mData;
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("msgId", msgId);
      // JSONObject.put removes the key when the value is null. A message built with the
      // no-argument constructor is therefore sent without "data", and fromJSON on that text throws
      // JSONException from getString.
      json.put("data", mData);
      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) of);
      msgId = jsonObj.getString("msgId");
      mData = jsonObj.getString("data");
    }
  }

  // MGR_FAVORITES_ORDER_REQ
  public static final class FavoritesOrderReqMessage extends RequestMessage {

    /**
     * Carries no payload; the message consists of its msgId only.
     */
    public FavoritesOrderReqMessage() {
      msgId = HMMessage.MGR_FAVORITES_ORDER_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("msgId", msgId);
      return json;
    }

    /**
     * Reads only msgId; any other keys in the text are ignored.
     */
    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) of);
      msgId = jsonObj.getString("msgId");
    }
  }

  // MGR_SYNC_INSTALL_PACKAGE_LIST_REQ
  /**
   * <p>
   * Provides the data structure for App Install Sync request message.
   * </p>
   *
   */
  public static final class SyncInstallPackageListReqMessage extends RequestMessage {
    public static final String INSTALL_PACKAGE_LIST = "installpackagelist";
    /**
     * Stays null with the no-argument constructor until fromJSON fills it. toJSON iterates it
     * directly and throws NullPointerException while it is still null.
     */
    private ArrayList<String> mBPackageList;

    public SyncInstallPackageListReqMessage() {
      msgId = HMMessage.MGR_SYNC_INSTALL_PACKAGE_LIST_REQ.toString();
    }

    public SyncInstallPackageListReqMessage(ArrayList<String> pkgList) {
      msgId = HMMessage.MGR_SYNC_INSTALL_PACKAGE_LIST_REQ.toString();
      // Keeps the caller's list reference, so later changes to that list appear in toJSON output.
      mBPackageList = pkgList;
    }

    /**
     * Returns the list held by this message, so changes made through it also reach a later toJSON.
     */
    public ArrayList<String> getPackageList() {
      return mBPackageList;
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject json = new JSONObject();
      final JSONArray pkgArrary = new JSONArray();
      for (final String name : mBPackageList) {
        pkgArrary.put(name);
      }
      json.put("msgId", msgId);
      json.put(INSTALL_PACKAGE_LIST, pkgArrary);
      return json;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      // getJSONArray throws JSONException when the key is missing or not an array. An empty array
      // yields an empty list.
      final JSONArray pkgArrary = jsonObj.getJSONArray(INSTALL_PACKAGE_LIST);
      mBPackageList = new ArrayList<String>();
      int listSize=0;
      if (pkgArrary!=null) {
          listSize = pkgArrary.length();
      }
      for (int i = 0; i < listSize; i++) {
        // Each element is stored as its text form, so a numeric entry 5 becomes "5".
        mBPackageList.add(pkgArrary.get(i).toString());
      }
      // msgId is read after the list, so a failure while reading the list leaves the previous
      // msgId in place.
      msgId = jsonObj.getString("msgId");
    }
  }

  /**
   * Request carrying two strings: the camera data under "cameraData" and the voice data under
   * "voiceData". The getters return these same strings.
   */
  public static final class SafetyMessageReqMessage extends RequestMessage {
    public static final String VOICE_FILE_NAME = "voiceData";
    public static final String CAMERA_FILE_NAME = "cameraData";

    public String mVoiceData;
    public String mCameraData;

    public SafetyMessageReqMessage() {
      this.msgId = HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.toString();
    }

    /**
     * Argument order is camera first, then voice.
     */
    public SafetyMessageReqMessage(String cameraData, String voiceData) {
      this.msgId = HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.toString();
      this.mCameraData = cameraData;
      this.mVoiceData = voiceData;
    }

    public String getCameraFileName() {
      return mCameraData;
    }

    public String getVoiceFileName() {
      return mVoiceData;
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject json = new JSONObject();

      json.put("msgId", msgId);
      json.put(CAMERA_FILE_NAME, mCameraData);
      json.put(VOICE_FILE_NAME, mVoiceData);

      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) of);

      msgId = jsonObj.getString("msgId");
      mCameraData = jsonObj.getString(CAMERA_FILE_NAME);
      mVoiceData  = jsonObj.getString(VOICE_FILE_NAME);
    }
  }

  // MGR_RESET_DEVICE_REQ
  public static final class ResetDeviceReqMessage extends RequestMessage {

    public ResetDeviceReqMessage() {
      this.msgId = HMMessage.MGR_RESET_DEVICE_REQ.toString();
    }

    /**
     * The output holds msgId only.
     */
    @Override
    public Object toJSON() throws JSONException {
      final JSONObject json = new JSONObject();

      json.put("msgId", msgId);

      return json;
    }

    /**
     * Ignores its input; msgId keeps the value set by the constructor.
     */
    @Override
    public void fromJSON(Object of) throws JSONException {
    }
  }

  /**
   * Request sent when the setup-wizard EULA step finishes; BSetupwizardFinishMessage is the
   * response to it.
   */
  public static final class SetupWizardEULAFinishReqMessage extends RequestMessage {

    public static final String IS_OLD = "isOld";
    public static final String BT_MAC = "btMac";
    public int mIsOld;
    /**
     * Null unless the two-argument constructor is used. A null value is left out of toJSON output,
     * and fromJSON then throws JSONException on the missing "btMac" key.
     */
    public String mBtMac = null;

    public SetupWizardEULAFinishReqMessage() {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ.toString();
    }

    public SetupWizardEULAFinishReqMessage(int value) {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ.toString();
      mIsOld = value;
    }

    public SetupWizardEULAFinishReqMessage(int value, String btMac) {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ.toString();
      mIsOld = value;
      mBtMac = btMac;
    }

    public int getValue() {
      return mIsOld;
    }

    public String getBtMac() {
      return mBtMac;
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject jsonResp = new JSONObject();
      jsonResp.put("msgId", msgId);
      jsonResp.put(IS_OLD, mIsOld);
      jsonResp.put(BT_MAC, mBtMac);
      return jsonResp;
    }

    /**
     * Does not read msgId; it keeps the constructor's value. Both keys must be present, and mIsOld
     * is already set if reading "btMac" fails.
     */
    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String)of);
      mIsOld = jsonObj.getInt(IS_OLD);
      mBtMac = jsonObj.getString(BT_MAC);
    }
  }

  public static final class SettingGearSideBroadCastMessage extends RequestMessage {
    public static final String GEARSIDE_SETTINGS_INTENTACTION = "gearSideIntentAction";
    public static final String GEARSIDE_SETTINGS_KEY   = "gearSideKey";
    public static final String GEARSIDE_SETTINGS_VALUE = "gearSideValue";
    /**
     * All three start null unless the three-argument constructor sets them. Any still null at
     * toJSON is left out of the output, and fromJSON then throws on the missing key.
     */
    public String gearSideIntentAction = null;
    public String gearSideKey   = null;
    public String gearSideValue = null;

    public SettingGearSideBroadCastMessage() {
      msgId = HMMessage.MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ.toString();
    }

    public SettingGearSideBroadCastMessage(String intentAction, String key, String value) {
      msgId = HMMessage.MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ.toString();
      gearSideIntentAction = intentAction;
      gearSideKey          = key;
      gearSideValue        = value;
    }

    public String getGearSideIntentAction() {
      return gearSideIntentAction;
    }

    public String getGearSideSettingKey() {
      return gearSideKey;
    }

    public String getGearSideSettingValue() {
      return gearSideValue;
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put("msgId", msgId);
      jsonResp.put(GEARSIDE_SETTINGS_INTENTACTION, gearSideIntentAction);
      jsonResp.put(GEARSIDE_SETTINGS_KEY, gearSideKey);
      jsonResp.put(GEARSIDE_SETTINGS_VALUE, gearSideValue);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);

      msgId = jsonObj.getString("msgId");
      gearSideIntentAction = jsonObj.getString(GEARSIDE_SETTINGS_INTENTACTION);
      gearSideKey = jsonObj.getString(GEARSIDE_SETTINGS_KEY);
      gearSideValue = jsonObj.getString(GEARSIDE_SETTINGS_VALUE);
    }
  }

  // MGR_WEARABLE_BACKUP_APPLIST_REQ
  public static final class WearableBackupApplistReqMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String PACKAGE = "backupappData";

    /**
     * Both start null and no constructor sets them, so assign them before toJSON. Null values are
     * dropped from the output, while fromJSON requires both keys.
     */
    public String DeviceId = null;
    public String PackageName = null;

    public WearableBackupApplistReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPLIST_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject jsonResp = new JSONObject();
      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(PACKAGE, PackageName);
      return jsonResp;
    }

    /**
     * Does not read msgId; it keeps the constructor's value.
     */
    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String)jsonobj);
      DeviceId = jsonObj.getString(DEVICE_ID);
      PackageName = jsonObj.getString(PACKAGE);
    }
  }

  // MGR_WEARABLE_BACKUP_APPLIST_RES
  public static final class WearableBackupApplistRspMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String PACKAGE_NAME = "package";
    public static final String NAME = "appnamearray";
    public static final String PACKAGE = "appapackagearray";
    public static final String INTENT = "appintentarray";

    public String DeviceId = null;
    public String PackageName = null;
    public String[] AppNameArray = null;
    public String[] AppPackageArray = null;
    public String[] BackupAgentIntentArray = null;

    /**
     * Built only by fromJSON, as one BackAgentInfo per index joining the three arrays. toJSON does
     * not read it.
     */
    public List<BackAgentInfo> BackAgentInfoList = null;

    public WearableBackupApplistRspMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPLIST_RES.toString();
    }

    /**
     * All three arrays must be non-null before toJSON, or the loops throw NullPointerException.
     * They are written as parallel arrays, so index i of each describes the same app.
     */
    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(PACKAGE_NAME, PackageName);

      JSONArray nameArray = new JSONArray();
      JSONArray appArray  = new JSONArray();
      JSONArray intentArray  = new JSONArray();
      for (String name : AppNameArray) {
        nameArray.put(name);
      }
      for (String appPackage : AppPackageArray) {
        appArray.put(appPackage);
      }
      for (String intent : BackupAgentIntentArray) {
        intentArray.put(intent);
      }

      jsonResp.put(NAME, nameArray);
      jsonResp.put(PACKAGE, appArray);
      jsonResp.put(INTENT, intentArray);

      return jsonResp;
    }

    /**
     * Does not read msgId; it keeps the constructor's value. Each of the three array keys must be
     * present, or getJSONArray throws JSONException.
     */
    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      DeviceId = jsonObj.getString(DEVICE_ID);
      PackageName = jsonObj.getString(PACKAGE_NAME);

      // Array
      JSONArray nameArray = jsonObj.getJSONArray(NAME);
      int count = nameArray.length();
      AppNameArray = new String[count];
      for (int i = 0; i < count; ++i) {
        AppNameArray[i] = nameArray.get(i).toString();
      }

      JSONArray appArray = jsonObj.getJSONArray(PACKAGE);
      count = appArray.length();
      AppPackageArray = new String[count];
      for (int i = 0; i < count; ++i) {
        AppPackageArray[i] = appArray.get(i).toString();
      }

      JSONArray intentArray = jsonObj.getJSONArray(INTENT);
      count = intentArray.length();
      BackupAgentIntentArray = new String[count];
      for (int i = 0; i < count; ++i) {
        BackupAgentIntentArray[i] = intentArray.get(i).toString();
      }

      // Combine the parallel arrays into one entry per app
      BackAgentInfoList  = new ArrayList<BackAgentInfo>();
      // count here is the intent array's length, so the list gets one entry per intent. The name
      // and package arrays must be at least that long, or indexing throws
      // ArrayIndexOutOfBoundsException. Example: 3 names, 3 packages and 2 intents give a list of
      // 2 entries, and the third name and package are not included.
      for (int i = 0; i < count; ++i) {
        BackAgentInfo info = new BackAgentInfo();
        info.AppName = AppNameArray[i];
        info.AppPackage = AppPackageArray[i];
        info.BackupAgentIntent = BackupAgentIntentArray[i];
        BackAgentInfoList.add(info);
      }
    }
  }

  // MGR_WEARABLE_BACKUP_APPDATA_REQ
  public static final class WearableBackupAppDataReqMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String INTENT_FILTER = "intentfilter";

    /**
     * Set these fields directly before toJSON. A null value is dropped from the output, and
     * fromJSON requires all three keys.
     */
    public String DeviceId = null;
    public String packageName = null;
    public String intentFilter = null;

    public WearableBackupAppDataReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPDATA_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(INTENT_FILTER, intentFilter);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString("msgId");
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      intentFilter = jsonObj.getString(INTENT_FILTER);
    }
  }

  // MGR_WEARABLE_BACKUP_APPDATA_RES
  public static final class WearableBackupAppDataResMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String FILE_PATH = "filepath";
    public static final String RESULT = "result";

    /**
     * Set these fields directly before toJSON. A null value is dropped from the output, and
     * fromJSON requires all four keys.
     */
    public String DeviceId = null;
    public String packageName = null;
    public String filePath = null;
    public String result = null;

    public WearableBackupAppDataResMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPDATA_RES.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();
      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(RESULT, result);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString("msgId");
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_BACKUP_APPDATA_RES_ACK
  public static final class WearableBackupAppDataACKReqMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String FILE_PATH = "filepath";
    public static final String RESULT = "result";

    public String DeviceId = null;
    public String packageName = null;
    public String filePath = null;
    public String result = null;

    /**
     * Uses the same keys and fields as WearableBackupAppDataResMessage. Only the msgId differs, so
     * msgId alone tells the two apart.
     */
    public WearableBackupAppDataACKReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPDATA_RES_ACK.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();
      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(RESULT, result);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString("msgId");
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_RESTORE_APPDATA_REQ
  public static final class WearableRestoreAppDataReqMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String INTENT_FILTER = "intentfilter";
    public static final String FILE_PATH = "filepath";

    /**
     * Set these fields directly before toJSON. A null value is dropped from the output, and
     * fromJSON requires all four keys.
     */
    public String DeviceId = null;
    public String packageName = null;
    public String intentFilter = null;
    public String filePath = null;

    public WearableRestoreAppDataReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_RESTORE_APPDATA_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(INTENT_FILTER, intentFilter);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString("msgId");
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      intentFilter = jsonObj.getString(INTENT_FILTER);
    }
  }

  // MGR_WEARABLE_RESTORE_APPDATA_REQ_ACK
  public static final class WearableRestoreAppDataACKReqMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String FILE_PATH = "filepath";
    public static final String INTENT_FILTER = "intentfilter";
    public static final String RESULT = "result";

    /**
     * Set these fields directly before toJSON. A null value is dropped from the output, and
     * fromJSON requires all five keys.
     */
    public String DeviceId = null;
    public String packageName = null;
    public String filePath = null;
    public String intentFilter = null;
    public String result = null;

    public WearableRestoreAppDataACKReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_RESTORE_APPDATA_REQ_ACK.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(INTENT_FILTER, intentFilter);
      jsonResp.put(RESULT, result);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString("msgId");
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      intentFilter = jsonObj.getString(INTENT_FILTER);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_RESTORE_APPDATA_RES
  public static final class WearableRestoreAppDataResMessage extends RequestMessage {
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String RESULT = "result";

    /**
     * Set these fields directly before toJSON. A null value is dropped from the output, and
     * fromJSON requires all three keys.
     */
    public String DeviceId = null;
    public String packageName = null;
    public String result = null;

    public WearableRestoreAppDataResMessage() {
      msgId = HMMessage.MGR_WEARABLE_RESTORE_APPDATA_RES.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();
      jsonResp.put("msgId", msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(RESULT, result);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString("msgId");
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_READY_FOR_RESTORE_REQ
  public static final class SetupWizardReadyForRestoreReqMessage extends RequestMessage {

    /**
     * Carries no payload; the message consists of its msgId only.
     */
    public SetupWizardReadyForRestoreReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("msgId", msgId);
      return json;
    }

    /**
     * Ignores its input; msgId keeps the value set by the constructor.
     */
    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

  // MGR_WEARABLE_READY_FOR_RESTORE_RES
  public static final class SetupWizardReadyForRestoreResMessage extends ResponseMessage {

    public SetupWizardReadyForRestoreResMessage() {
      msgId = HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.toString();
    }

    /**
     * Unlike the other messages, the output is an empty object without "msgId".
     */
    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      return json;
    }

    /**
     * Ignores its input; msgId keeps the value set by the constructor.
     */
    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

  // MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ
  public static final class SetupWizardRestoreFinishReqMessage extends RequestMessage {

    public SetupWizardRestoreFinishReqMessage() {
      msgId = HMMessage.MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("msgId", msgId);
      return json;
    }

    /**
     * Ignores its input; msgId keeps the value set by the constructor.
     */
    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

  // MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ
  public static final class SetupWizardDataReceivingFinishReqMessage extends RequestMessage {

    public SetupWizardDataReceivingFinishReqMessage() {
      msgId = HMMessage.MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("msgId", msgId);
      return json;
    }

    /**
     * Ignores its input; msgId keeps the value set by the constructor.
     */
    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

}
