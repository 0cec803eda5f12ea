/*
 * Defines the JSON messages this program exchanges, each as a static nested class whose plain
 * fields toJSON turns into an org.json JSONObject and fromJSON refills from JSON text. Every
 * constructor sets msgId from an HMMessage constant whose toString gives the wire text, so that
 * text is written into the JSON and is what getMsgId reads back from received text. Most fromJSON
 * methods cast their argument to String and parse it, the weather and news requests take an
 * already parsed JSONObject, and some messages have an empty fromJSON. A key that fromJSON reads
 * but the text lacks throws JSONException, and put drops null values, so a string field left null
 * by the sender makes the receiving parse fail. String arrays and lists travel as JSON arrays and
 * are rebuilt element by element.
 */
package com.samsung.android.hostmanager.jsonmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.samsung.android.hostmanager.model.BackAgentInfo;
import java.util.ArrayList;
import java.util.List;
import android.util.Base64;

/**
 * Holds no state of its own; every member is static, so each message is created as
 * HMJSONDataModel.ClassName without an outer instance, and this class acts as the namespace for
 * the message types and the HMMessage ids they use.
 */
public class HMJSONDataModel {
  /**
     * Returns the MsgID for the JSON Message
     * @param jsonString String formatted JSON string
     * @return MsgId of the JSON Object
     */
    public static String getMsgId(String jsonString) throws JSONException {
      // Parses the whole text only to pull out one value, read under the literal key msgId, and
      // then drops the parsed object. Malformed text or a missing msgId throws JSONException. The
      // returned text can be compared with the toString results of HMMessage constants to pick the
      // class whose fromJSON should parse the same text.
      JSONObject json = new JSONObject(jsonString);
      return json.getString("msgId");
    }
  /**
   * Response carrying a single access token next to the id. If the token is null, Android's
   * JSONObject.put removes the key instead of storing null, so the JSON lacks AccessToken and
   * fromJSON on that text throws at getString. An empty string, by contrast, round-trips
   * unchanged.
   */
  public static final class ThreeGConnectionSettingResMessage extends ResponseMessage{
    public static final String ACCESS_TOKEN = "AccessToken";
    String mAccessToken;
    public ThreeGConnectionSettingResMessage(){
      super();
      // Leaves mAccessToken null until fromJSON assigns it, and getAccess returns that null in the
      // meantime.
      this.msgId = HMMessage.MGR_3G_CONNECTION_SETTING_RES.toString();
    }
        
    public ThreeGConnectionSettingResMessage(String AccessToken) {
      super();
      this.msgId = HMMessage.MGR_3G_CONNECTION_SETTING_RES.toString();
      this.mAccessToken = AccessToken;
    }
        
    public String getAccess() {
      return mAccessToken;
    }
    
    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      // Only these two keys are written, so the response's JSON holds nothing but the id and the
      // token.
      json.put(ACCESS_TOKEN, mAccessToken);
      return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
      // Expects the JSON text, not a JSONObject: the argument is cast to String, so handing it the
      // object returned by toJSON throws ClassCastException, while passing that object's
      // toString() works. Both msgId and the token are required keys.
      JSONObject json = new JSONObject((String)jsonObj);
      this.msgId = json.getString(MSG_ID);
      this.mAccessToken = json.getString(ACCESS_TOKEN);
    }      
  }

  /**
   * Request bundling an on/off flag with two parallel blocks of eight account values, one block
   * for the host and one for the wearable. Each value has its own key constant, and the login-id
   * constants hold the email-named key strings shown.
   */
  public static final class ThreeGConnectionSettingReqMessage extends RequestMessage{
    public static final String THREEG_CONNECTION_ENABLED = "3gConnectionEnabled";
    public static final String HOST_GUID = "host_guid";
    public static final String HOST_APPID = "host_appid";
    public static final String HOST_LOGIN_ID = "host_email";
    public static final String HOST_ACCESS_TOKEN = "host_AccessToken";
    public static final String HOST_CC = "host_cc";
    public static final String HOST_MCC = "host_mcc";
    public static final String HOST_REFRESH_TOKEN = "host_refresh_token";
    public static final String HOST_APP_SECRET = "host_app_secret";
    
    public static final String WEARABLE_GUID = "wearable_guid";
    public static final String WEARABLE_APPID = "wearable_appid";
    public static final String WEARABLE_LOGIN_ID = "wearable_email";
    public static final String WEARABLE_ACCESS_TOKEN = "wearable_AccessToken";
    public static final String WEARABLE_CC = "wearable_cc";
    public static final String WEARABLE_MCC = "wearable_mcc";
    public static final String WEARABLE_REFRESH_TOKEN = "wearable_refresh_token";
    public static final String WEARABLE_APP_SECRET = "wearable_app_secret";

    /**
     * Defaults to false and is always written, because a boolean is never dropped the way a null
     * string is.
     */
    public boolean mThreeGConnectionEnabled;
    
    public String mHostGuid;
    public String mHostAppid;
    public String mHostLoginID;
    public String mHostAccessToken;
    public String mHostCC;
    public String mHostMCC;
    public String mHostRefreshToken;
    public String mHostAppSecret;
    
    public String mWearableGuid;
    public String mWearableAppid;
    public String mWearableLoginID;
    public String mWearableAccessToken;
    public String mWearableCC;
    public String mWearableMCC;
    public String mWearableRefreshToken;
    public String mWearableAppSecret;
    
    public ThreeGConnectionSettingReqMessage(){
      super();
      this.msgId = HMMessage.MGR_3G_CONNECTION_SETTING_REQ.toString();
    }
    
    /**
     * Arguments come as the flag, then host guid, appid, login id, access token, cc, mcc, refresh
     * token and app secret, then the same eight for the wearable. The body assigns them in a
     * different order, but each one lands in the field of the same name.
     */
    public ThreeGConnectionSettingReqMessage(boolean enabled, String hostGuid, String hostAppid, String hostLoginID, String hostAccessToken,
            String hostCC, String hostMCC, String hostRefreshToken, String hostAppSecret, String wearableGuid,
            String wearableAppid, String wearableLoginID, String wearableAccessToken, String wearableCC, String wearableMCC,
            String wearableRefreshToken, String wearableAppSecret) {
      super();
      this.msgId = HMMessage.MGR_3G_CONNECTION_SETTING_REQ.toString();

      this.mThreeGConnectionEnabled = enabled;
      this.mHostGuid = hostGuid;
      this.mHostAppid = hostAppid;
      this.mHostAccessToken = hostAccessToken;
      this.mHostCC = hostCC;
      this.mHostMCC = hostMCC;
      this.mHostRefreshToken = hostRefreshToken;
      this.mHostLoginID = hostLoginID;
      this.mHostAppSecret = hostAppSecret;
      
      this.mWearableGuid = wearableGuid; 
      this.mWearableAppid = wearableAppid;
      this.mWearableAccessToken = wearableAccessToken;
      this.mWearableCC = wearableCC;
      this.mWearableMCC = wearableMCC;
      this.mWearableRefreshToken = wearableRefreshToken;
      this.mWearableLoginID = wearableLoginID;
      this.mWearableAppSecret = wearableAppSecret;
    }

    public boolean getThreeGConnectionEnabled() {
      return mThreeGConnectionEnabled;
    }
    public String getHostGuid() {
      return mHostGuid;
    }
    public String getHostAppid() {
      return mHostAppid;
    }
    public String getHostLoginId() {
      return mHostLoginID;
    }
    public String getHostAccessToken() {
      return mHostAccessToken;
    }
    public String getHostCC() {
      return mHostCC;
    }
    public String getHostMCC() {
      return mHostMCC;
    }
    public String getHostRefreshToken() {
      return mHostRefreshToken;
    }
    public String getHostAppSecret() {
      return mHostAppSecret;
    }
    public String getWearableGuid() {
      return mWearableGuid;
    }
    public String getWearableAppid() {
      return mWearableAppid;
    }
    public String getWearableLoginId() {
      return mWearableLoginID;
    }
    public String getWearableAccessToken() {
      return mWearableAccessToken;
    }
    public String getWearableCC() {
      return mWearableCC;
    }
    public String getWearableMCC() {
      return mWearableMCC;
    }
    public String getWearableRefreshToken() {
      return mWearableRefreshToken;
    }
    public String getWearableAppSecret() {
      return mWearableAppSecret;
    }


    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      // Written as a JSON boolean; fromJSON reads it back with getBoolean, which in Android's
      // org.json also accepts the strings true and false regardless of case.
      json.put(THREEG_CONNECTION_ENABLED, mThreeGConnectionEnabled);
      // Any of the sixteen string fields left null is removed by put, and the matching getString
      // in fromJSON then throws, so a message built with the no-argument constructor cannot
      // round-trip until every field holds a value.
      json.put(HOST_GUID, mHostGuid);
      json.put(HOST_APPID, mHostAppid);
      json.put(HOST_LOGIN_ID, mHostLoginID);
      json.put(HOST_ACCESS_TOKEN, mHostAccessToken);
      json.put(HOST_CC, mHostCC);
      json.put(HOST_MCC, mHostMCC);
      json.put(HOST_REFRESH_TOKEN, mHostRefreshToken);
      json.put(HOST_APP_SECRET, mHostAppSecret);

      json.put(WEARABLE_GUID, mWearableGuid);
      json.put(WEARABLE_APPID, mWearableAppid);
      json.put(WEARABLE_LOGIN_ID, mWearableLoginID);
      json.put(WEARABLE_ACCESS_TOKEN, mWearableAccessToken);
      json.put(WEARABLE_CC, mWearableCC);
      json.put(WEARABLE_MCC, mWearableMCC);
      json.put(WEARABLE_REFRESH_TOKEN, mWearableRefreshToken);
      json.put(WEARABLE_APP_SECRET, mWearableAppSecret);
      return json;             
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
      JSONObject json = new JSONObject((String)jsonObj);
      this.msgId = json.getString(MSG_ID);
      
      // Every key is mandatory. The first missing key aborts with JSONException, with the fields
      // read before it already overwritten and those after it keeping their old values, so a
      // failed parse can leave the object part old and part new.
      this.mThreeGConnectionEnabled = json.getBoolean(THREEG_CONNECTION_ENABLED);
      this.mHostGuid = json.getString(HOST_GUID);
      this.mHostAppid = json.getString(HOST_APPID);
      this.mHostLoginID = json.getString(HOST_LOGIN_ID);
      this.mHostAccessToken = json.getString(HOST_ACCESS_TOKEN);
      this.mHostCC = json.getString(HOST_CC);
      this.mHostMCC = json.getString(HOST_MCC);
      this.mHostRefreshToken = json.getString(HOST_REFRESH_TOKEN);
      this.mHostAppSecret = json.getString(HOST_APP_SECRET);
      
      this.mWearableGuid = json.getString(WEARABLE_GUID);
      this.mWearableAppid = json.getString(WEARABLE_APPID);
      this.mWearableLoginID = json.getString(WEARABLE_LOGIN_ID);
      this.mWearableAccessToken = json.getString(WEARABLE_ACCESS_TOKEN);
      this.mWearableCC = json.getString(WEARABLE_CC);
      this.mWearableMCC = json.getString(WEARABLE_MCC);
      this.mWearableRefreshToken = json.getString(WEARABLE_REFRESH_TOKEN);
      this.mWearableAppSecret = json.getString(WEARABLE_APP_SECRET);
    }


  }
  
  /**
   * Carries one int status under DECLARED_STATUS. As a primitive it defaults to 0 and is always
   * written, so even a message from the no-argument constructor serializes and parses back with
   * status 0.
   */
  public static final class safetyDeclaredStatusReqMessage extends RequestMessage{
    
    public static final String DECLARED_STATUS = "safety_declared";

    public int mDeclared_status;
            
    public safetyDeclaredStatusReqMessage(){
        super();
        msgId = HMMessage.MGR_SAFETY_DECLARED_STATUS_REQ.toString();
    }
    
    public safetyDeclaredStatusReqMessage(int status) {
        super();
        msgId = HMMessage.MGR_SAFETY_DECLARED_STATUS_REQ.toString();
        mDeclared_status = status;
    }

    public int getDeclaredStatus() {
        return mDeclared_status;
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(DECLARED_STATUS, mDeclared_status);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        // getInt accepts a JSON number or a numeric string and truncates fractions; for example
        // 2.7, or the text 2.7, both give 2.
        mDeclared_status = json.getInt(DECLARED_STATUS);
    }
  }

  
  
  /**
   * Two settings, incomingCall and usingCamera, travel as strings rather than booleans; the
   * getters hand back exactly the text received, and nothing in this class interprets it.
   */
  public static final class settingVoiceControlResMessage extends ResponseMessage{
    public static final String SETTING_INCOMING_CALL = "incomingCall";
    public static final String SETTING_USING_CAMERA = "usingCamera";
    
    public String incomingCall;
    public String usingCamera;
        
    public settingVoiceControlResMessage(){
        super();
        this.msgId = HMMessage.MGR_SETTING_VOICE_CONTROL_RES.toString();
    }
    
    /**
     * Argument order is incoming call first, then camera, the same order the keys are written in
     * toJSON.
     */
    public settingVoiceControlResMessage(String isIncomingCall, String isusingCamera) {
        super();
        this.msgId = HMMessage.MGR_SETTING_VOICE_CONTROL_RES.toString();
        this.incomingCall = isIncomingCall;
        this.usingCamera = isusingCamera;
    }
        
    public String getUsingIncomingCall() {
        return this.incomingCall;
    }

    public String getUsingCamera() {
        return this.usingCamera;
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(SETTING_INCOMING_CALL, incomingCall);
        json.put(SETTING_USING_CAMERA, usingCamera);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        incomingCall = json.getString(SETTING_INCOMING_CALL);
        usingCamera = json.getString(SETTING_USING_CAMERA);
    }
  }

  /**
   * Same two keys and field layout as settingVoiceControlResMessage; only the id differs. fromJSON
   * copies whatever msgId the text holds, so after parsing the id reflects the text rather than
   * this class.
   */
  public static final class settingVoiceControlReqMessage extends RequestMessage {
        
    public static final String SETTING_INCOMING_CALL = "incomingCall";
    public static final String SETTING_USING_CAMERA = "usingCamera";
    
    public String incomingCall;
    public String usingCamera;
                        
    
    public settingVoiceControlReqMessage(){
        super();
        msgId = HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.toString();
    }
    
    public settingVoiceControlReqMessage(String incomingCall, String usingCamera) {
        super();
        msgId = HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.toString();
        this.incomingCall = incomingCall;
        this.usingCamera = usingCamera;
    }

    public String getUsingIncomingCall() {
        return incomingCall;
    }

    public String getUsingCamera() {
        return usingCamera;
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(SETTING_INCOMING_CALL, incomingCall);
        json.put(SETTING_USING_CAMERA, usingCamera);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        incomingCall = json.getString(SETTING_INCOMING_CALL);
        usingCamera = json.getString(SETTING_USING_CAMERA);
    }
  }
  
  
  /**
   * Holds one reject-message text under rejectMsg. Its getter is named getUsingIncomingCall and
   * returns mRejectMsg.
   */
  public static final class settingRejectMessageResMessage extends ResponseMessage{
    public static final String SETTING_REJECT_MSG = "rejectMsg";
    
    public String mRejectMsg;
        
    public settingRejectMessageResMessage(){
        super();
        this.msgId = HMMessage.MGR_SETTING_REJECT_MESSAGE_RES.toString();
    }
    
    public settingRejectMessageResMessage(String msg) {
        super();
        this.msgId = HMMessage.MGR_SETTING_REJECT_MESSAGE_RES.toString();
        this.mRejectMsg = msg;
    }
        
    public String getUsingIncomingCall() {
        return this.mRejectMsg;
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(SETTING_REJECT_MSG, mRejectMsg);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        mRejectMsg = json.getString(SETTING_REJECT_MSG);
    }
  }

  /**
   * Request counterpart of settingRejectMessageResMessage using the same rejectMsg key; the
   * one-argument constructor stores its send argument as the message text.
   */
  public static final class settingRejectMessageReqMessage extends RequestMessage {
        
    public static final String SETTING_REJECT_MSG = "rejectMsg";
    
    public String mRejectMsg;
                        
    
    public settingRejectMessageReqMessage(){
        super();
        msgId = HMMessage.MGR_SETTING_REJECT_MESSAGE_REQ.toString();
    }
    
    public settingRejectMessageReqMessage(String send) {
        super();
        msgId = HMMessage.MGR_SETTING_REJECT_MESSAGE_REQ.toString();
        this.mRejectMsg = send;
    }

    public String getUsingIncomingCall() {
        return mRejectMsg;
    }

    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(SETTING_REJECT_MSG, mRejectMsg);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        mRejectMsg = json.getString(SETTING_REJECT_MSG);
    }
  }
  
  
  
  /**
   * Sends wallpaper file names and image data as two separate JSON arrays. Each array is written
   * and rebuilt independently with its own length, so nothing in this class checks that a name and
   * a data entry line up.
   */
  public static final class HomeBGWallpaperResMessage extends ResponseMessage {
    public static final String WALLPAPER_NAME_ARRAY = "wallpapernamearray";
    public static final String WALLPAPER_DATA_ARRAY = "wallpaperdataarray";
    
    
    private String[] wallpaperNameArray;
    private String[] wallpaperDataArray;
    
    /**
     * Keeps the caller's arrays by reference, not copies, so changes made to them before toJSON
     * show up in the output.
     */
    public HomeBGWallpaperResMessage(String[] fileName, String[] imageData) {
        super();
        msgId = HMMessage.MGR_BG_WALLPAPER_IMG_RES.toString();
        wallpaperNameArray = fileName;
        wallpaperDataArray = imageData;
    }
    
    /**
     * Leaves both arrays null. toJSON walks them with for-each, so it throws NullPointerException
     * until the arrays are supplied by the other constructor or by fromJSON.
     */
    public HomeBGWallpaperResMessage() {
        super();
        msgId = HMMessage.MGR_BG_WALLPAPER_IMG_RES.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray wallpaper_names = new JSONArray();
        JSONArray wallpaper_images = new JSONArray();

        // Elements are appended in array order, so index i in the Java array becomes index i in
        // the JSON array, and an empty Java array yields an empty JSON array.
        for (String value : wallpaperNameArray) {
            wallpaper_names.put(value);
        }

        for (String value : wallpaperDataArray) {
            wallpaper_images.put(value);
        }

        json.put(MSG_ID, msgId);
        json.put(WALLPAPER_NAME_ARRAY, wallpaper_names);
        json.put(WALLPAPER_DATA_ARRAY, wallpaper_images);

        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);

        // getJSONArray throws JSONException when the key is missing or holds something other than
        // an array; the name array is fully rebuilt before the data key is even looked up.
        JSONArray wallpaper_names = json.getJSONArray(WALLPAPER_NAME_ARRAY);
        wallpaperNameArray = new String[wallpaper_names.length()];
         
        int wallpaper_names_count = wallpaper_names.length();
        for(int i=0; i< wallpaper_names_count; i++) {
          // Each element is cast, not converted: a number, a nested object or a JSON null in the
          // array makes fromJSON throw ClassCastException instead of JSONException.
          wallpaperNameArray[i] = (String)wallpaper_names.get(i);
        }
        JSONArray wallpaper_images = json.getJSONArray(WALLPAPER_DATA_ARRAY);
        wallpaperDataArray = new String[wallpaper_images.length()];
        
        int wallpaper_images_count = wallpaper_images.length();                
        for(int i=0; i < wallpaper_images_count; i++) {
          wallpaperDataArray[i] = (String)wallpaper_images.get(i);
        }
    }
    
    /**
     * Returns the stored array itself, so a caller that modifies it changes this message's state.
     */
    public String[] getWallpaperNameArray() {
        return wallpaperNameArray;
    }
    
    public String[] getWallpaperDataArray() {
        return wallpaperDataArray;
    }
    
  }
  
  /**
   * Carries a single boolean under the literal key data, with no named constant for that key;
   * false is the default from the no-argument constructor.
   */
  public static final class HomeBGWallpaperReqMessage extends RequestMessage {

    private boolean data;

    public HomeBGWallpaperReqMessage() {
        super();
        msgId = HMMessage.MGR_BG_WALLPAPER_IMG_REQ.toString();
    }

    public HomeBGWallpaperReqMessage(boolean data) {
        super();
        msgId = HMMessage.MGR_BG_WALLPAPER_IMG_REQ.toString();
        this.data = data;
    }
    

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        // The key data holds a JSON boolean here, whereas most other classes in this file use the
        // same key for a string.
        json.put("data", data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        // getBoolean makes data a required key: text without it throws rather than falling back to
        // false.
        data = json.getBoolean("data");
    }
    
    public boolean getData() {
        return this.data;
    }

  }
  
  /**
   * Pairs an int mode with a data string. mode always appears in the output, 0 if unset, while a
   * null data string is dropped by put and then makes fromJSON throw.
   */
  public static final class HomeBGResMessage extends ResponseMessage{
    public static final String MODE = "mode";
    
    private int mode;
    private String data;
        
    public HomeBGResMessage(){
        super();
        this.msgId = HMMessage.MGR_HOME_BG_RES.toString();
    }
    
    public HomeBGResMessage(int mMode, String str) {
        super();
        this.msgId = HMMessage.MGR_HOME_BG_RES.toString();
        this.mode = mMode;
        this.data = str;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(MODE, mode);
        json.put("data", data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        mode = json.getInt(MODE);
        data = json.getString("data");
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public String getData() {
        return this.data;
    }
  }
  
  
  /**
   * Request counterpart of HomeBGResMessage with identical mode and data keys, so the text of one
   * parses with the other's fromJSON, msgId taken as found in the text.
   */
  public static final class HomeBGReqMessage extends RequestMessage {

    public static final String MODE = "mode";
    
    private int mode;
    private String data;
                        
    
    public HomeBGReqMessage(){
        super();
        msgId = HMMessage.MGR_HOME_BG_REQ.toString();
    }

    
    public HomeBGReqMessage(int mMode, String str) {
        super();
        msgId = HMMessage.MGR_HOME_BG_REQ.toString();
        this.mode = mMode;
        this.data = str;
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(MODE, mode);
        json.put("data", data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        mode = json.getInt(MODE);
        data = json.getString("data");
    }
    
    public int getMode() {
        return this.mode;
    }

    public String getData() {
        return this.data;
    }
  }
  
  
  /**
   * Carries only its id. fromJSON still parses the whole text and requires msgId, so empty or
   * non-JSON input throws.
   */
  public static final class sendTest1111ReqMessage extends RequestMessage {
      public sendTest1111ReqMessage(){
          super();
          msgId = HMMessage.MGR_TEST1111_REQ.toString();
      }
      
      @Override
      public Object toJSON() throws JSONException {
          JSONObject json = new JSONObject();
          json.put(MSG_ID, msgId);
          return json;
      }

      @Override
      public void fromJSON(Object jsonObj) throws JSONException {
          JSONObject json = new JSONObject((String)jsonObj);
          msgId = json.getString(MSG_ID);
      }
  }
  
  /**
   * Holds one opaque string under data; nothing in this class parses it further, so its inner
   * format is whatever the sender put there.
   */
  public static final class AppsOrderResMessage extends ResponseMessage{
    
    String mData;
        
    public AppsOrderResMessage(){
        super();
        this.msgId = HMMessage.MGR_APPS_ORDER_RES.toString();
    }
    
    public AppsOrderResMessage(String data) {
        super();
        this.msgId = HMMessage.MGR_APPS_ORDER_RES.toString();
        this.mData = data;
    }
    
    public String getData() {
        return this.mData;
    }
    
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put("data", mData);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        mData = json.getString("data");
    }
  }

  /**
   * Id-only request; fromJSON requires msgId and reads nothing else.
   */
  public static final class AppsOrderReqMessage extends RequestMessage {
        
    public AppsOrderReqMessage(){
        super();
        msgId = HMMessage.MGR_APPS_ORDER_REQ.toString();
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
    }
  }
  
  /**
   * Its id is MGR_FAVORITES_ORDER_RES, the same one FavoritesOrderResMessage uses, so msgId alone
   * does not tell the two apart: this class writes orderType where the other writes data.
   */
  public static final class FavoritesOrderTypeResMessage extends ResponseMessage{
    
    /**
     * An instance constant rather than a static one, and private, so the key text is reachable
     * only from inside this class.
     */
    final private String ORDER_TYPE = "orderType";
    
    String mOrderType;
        
    public FavoritesOrderTypeResMessage(){
        super();
        this.msgId = HMMessage.MGR_FAVORITES_ORDER_RES.toString();
    }
    
    public FavoritesOrderTypeResMessage(String orderType) {
        super();
        this.msgId = HMMessage.MGR_FAVORITES_ORDER_RES.toString();
        this.mOrderType = orderType;
    }
    
    public String getOrderType() {
        return this.mOrderType;
    }
    
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        json.put(ORDER_TYPE, mOrderType);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
        mOrderType = json.getString(ORDER_TYPE);
    }
  }

  /**
   * Id-only request under MGR_FAVORITES_ORDER_TYPE_REQ; no data beyond the id is written or read.
   */
  public static final class FavoritesOrderTypeReqMessage extends RequestMessage {
        
    public FavoritesOrderTypeReqMessage(){
        super();
        msgId = HMMessage.MGR_FAVORITES_ORDER_TYPE_REQ.toString();
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MSG_ID, msgId);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString(MSG_ID);
    }
  }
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
    public static final String IS_OLD = "isOld";
    /**
     * An int flag rather than a boolean; 0 after the no-argument constructor, and always written
     * because primitives are never dropped.
     */
    public int mIsOld;

    /**
     * There is no explicit super() here, but Java still runs the superclass no-argument
     * constructor first, so the msgId assignment happens after it, exactly as in the classes that
     * call super() by hand.
     */
    public BSetupwizardFinishMessage() {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.toString();
    }

    public BSetupwizardFinishMessage(int data) {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.toString();
      mIsOld = data;
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      json.put(IS_OLD, mIsOld);
      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String)of);
      msgId = jsonObj.getString(MSG_ID);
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
      json.put(MSG_ID, msgId);
      // Uses the literal key data; a null mData is left out of the object, and fromJSON on that
      // text then fails.
      json.put("data", mData);
      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) of);
      msgId = jsonObj.getString(MSG_ID);
      mData = jsonObj.getString("data");
    }
  }

  // MGR_FAVORITES_ORDER_REQ
  public static final class FavoritesOrderReqMessage extends RequestMessage {

    /**
     * Id-only request; fromJSON parses the text just to copy msgId.
     */
    public FavoritesOrderReqMessage() {
      msgId = HMMessage.MGR_FAVORITES_ORDER_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) of);
      msgId = jsonObj.getString(MSG_ID);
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
     * Stays null after the no-argument constructor; toJSON walks it with for-each, so it must be
     * set by the other constructor or by fromJSON first.
     */
    private ArrayList<String> mBPackageList;

    public SyncInstallPackageListReqMessage() {
      msgId = HMMessage.MGR_SYNC_INSTALL_PACKAGE_LIST_REQ.toString();
    }

    public SyncInstallPackageListReqMessage(ArrayList<String> pkgList) {
      msgId = HMMessage.MGR_SYNC_INSTALL_PACKAGE_LIST_REQ.toString();
      // Keeps the caller's list object itself, so names added to it later still appear in toJSON.
      mBPackageList = pkgList;
    }

    public ArrayList<String> getPackageList() {
      return mBPackageList;
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject json = new JSONObject();
      final JSONArray pkgArrary = new JSONArray();
      // Names go out in list order; for example a list of two names becomes a two-element JSON
      // array under INSTALL_PACKAGE_LIST.
      for (final String name : mBPackageList) {
        pkgArrary.put(name);
      }
      json.put(MSG_ID, msgId);
      json.put(INSTALL_PACKAGE_LIST, pkgArrary);
      return json;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      // getJSONArray throws when the key is missing or is not an array; an empty array yields an
      // empty, non-null list.
      final JSONArray pkgArrary = jsonObj.getJSONArray(INSTALL_PACKAGE_LIST);
      mBPackageList = new ArrayList<String>();
      int listSize=0;
      if (pkgArrary!=null) {
          listSize = pkgArrary.length();
      }
      for (int i = 0; i < listSize; i++) {
        // toString converts any element to text, so numbers are accepted here, unlike the String
        // casts used in other parsers; a JSON null element becomes the text null.
        mBPackageList.add(pkgArrary.get(i).toString());
      }
      // msgId is read last, so text lacking it fails only after the package list has already been
      // replaced.
      msgId = jsonObj.getString(MSG_ID);
    }
  }

  /**
   * Carries two strings, camera data and voice data; the getters are named for file names but
   * return these same fields.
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
     * Argument order is camera first, then voice, the reverse of the field declarations; swapping
     * them at a call site swaps the values without any error.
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

      json.put(MSG_ID, msgId);
      json.put(CAMERA_FILE_NAME, mCameraData);
      json.put(VOICE_FILE_NAME, mVoiceData);

      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) of);

      msgId = jsonObj.getString(MSG_ID);
      mCameraData = jsonObj.getString(CAMERA_FILE_NAME);
      mVoiceData  = jsonObj.getString(VOICE_FILE_NAME);
    }
  }

  // MGR_RESET_DEVICE_REQ
  public static final class ResetDeviceReqMessage extends RequestMessage {

    /**
     * Id-only request. Its fromJSON is empty, so parsing changes nothing and accepts any argument,
     * even one that is not JSON text.
     */
    public ResetDeviceReqMessage() {
      this.msgId = HMMessage.MGR_RESET_DEVICE_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject json = new JSONObject();

      json.put(MSG_ID, msgId);

      return json;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
    }
  }

  public static final class SetupWizardEULAFinishReqMessage extends RequestMessage {

    public static final String IS_OLD = "isOld";
    public static final String BT_MAC = "btMac";
    public int mIsOld;
    /**
     * Starts null, so a message built with the one-argument constructor has no btMac key in its
     * JSON, and fromJSON on that text throws at getString(BT_MAC).
     */
    public String mBtMac = null;

    public SetupWizardEULAFinishReqMessage() {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ.toString();
    }

    public SetupWizardEULAFinishReqMessage(int value) {
      msgId = HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ.toString();
      mIsOld = value;
    }

    /**
     * Full form for when the Bluetooth MAC is known; the value is stored as given, with no format
     * check.
     */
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
      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(IS_OLD, mIsOld);
      // btMac is present in the output only when a non-null MAC was supplied, since put drops null
      // values.
      jsonResp.put(BT_MAC, mBtMac);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object of) throws JSONException {
      // Reads only isOld and btMac; msgId keeps the value set by the constructor rather than the
      // one in the text.
      JSONObject jsonObj = new JSONObject((String)of);
      mIsOld = jsonObj.getInt(IS_OLD);
      mBtMac = jsonObj.getString(BT_MAC);
    }
  }

  /**
   * Carries three strings, an intent action, a key and a value, under the gearSide-named keys; all
   * three start null and all three are required by fromJSON.
   */
  public static final class SettingGearSideBroadCastMessage extends RequestMessage {
    public static final String GEARSIDE_SETTINGS_INTENTACTION = "gearSideIntentAction";
    public static final String GEARSIDE_SETTINGS_KEY   = "gearSideKey";
    public static final String GEARSIDE_SETTINGS_VALUE = "gearSideValue";
    public String gearSideIntentAction = null;
    public String gearSideKey   = null;
    public String gearSideValue = null;

    public SettingGearSideBroadCastMessage() {
      msgId = HMMessage.MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ.toString();
    }

    /**
     * Arguments map in order to the action, the key and the value.
     */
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

      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(GEARSIDE_SETTINGS_INTENTACTION, gearSideIntentAction);
      jsonResp.put(GEARSIDE_SETTINGS_KEY, gearSideKey);
      jsonResp.put(GEARSIDE_SETTINGS_VALUE, gearSideValue);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);

      msgId = jsonObj.getString(MSG_ID);
      gearSideIntentAction = jsonObj.getString(GEARSIDE_SETTINGS_INTENTACTION);
      gearSideKey = jsonObj.getString(GEARSIDE_SETTINGS_KEY);
      gearSideValue = jsonObj.getString(GEARSIDE_SETTINGS_VALUE);
    }
  }

  // MGR_WEARABLE_BACKUP_APPLIST_REQ
  public static final class WearableBackupApplistReqMessage extends RequestMessage {
    /**
     * Has only a no-argument constructor; callers set the public DeviceId and PackageName fields
     * directly before toJSON.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String PACKAGE = "backupappData";

    public String DeviceId = null;
    public String PackageName = null;

    public WearableBackupApplistReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPLIST_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      final JSONObject jsonResp = new JSONObject();
      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(PACKAGE, PackageName);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String)jsonobj);
      // Reads only the two data keys; msgId is not taken from the text and stays as the
      // constructor set it.
      DeviceId = jsonObj.getString(DEVICE_ID);
      PackageName = jsonObj.getString(PACKAGE);
    }
  }

  // MGR_WEARABLE_BACKUP_APPLIST_RES
  public static final class WearableBackupApplistRspMessage extends RequestMessage {
    /**
     * Holds three parallel string arrays, app names, packages and backup-agent intents, beside a
     * device id and a package name; fromJSON also folds the arrays into BackAgentInfoList. Like
     * the request above, it reads no msgId from the text.
     */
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
     * Filled only by fromJSON; toJSON ignores it and serializes the three arrays, so setting this
     * list alone sends nothing.
     */
    public List<BackAgentInfo> BackAgentInfoList = null;

    public WearableBackupApplistRspMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPLIST_RES.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(PACKAGE_NAME, PackageName);

      JSONArray nameArray = new JSONArray();
      JSONArray appArray  = new JSONArray();
      JSONArray intentArray  = new JSONArray();
      // All three arrays must be non-null before toJSON, since each is walked with for-each; each
      // is written with its own length.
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

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      DeviceId = jsonObj.getString(DEVICE_ID);
      PackageName = jsonObj.getString(PACKAGE_NAME);

      // Array
      JSONArray nameArray = jsonObj.getJSONArray(NAME);
      // count is reused for each array in turn, so after the third block it holds the intent
      // array's length; elements are converted with toString, so non-string entries become text.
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
      // Runs to count, the intent array's length, reading the name and package arrays at the same
      // index, so the three arrays are treated as equally long lists; for example three names,
      // three packages and three intents give three BackAgentInfo entries in array order.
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
    /**
     * Asks for one app's data by device id, package and intent filter; msgId and all three values
     * are required on parse.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String INTENT_FILTER = "intentfilter";

    public String DeviceId = null;
    public String packageName = null;
    public String intentFilter = null;

    public WearableBackupAppDataReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPDATA_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();

      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(INTENT_FILTER, intentFilter);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString(MSG_ID);
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      intentFilter = jsonObj.getString(INTENT_FILTER);
    }
  }

  // MGR_WEARABLE_BACKUP_APPDATA_RES
  public static final class WearableBackupAppDataResMessage extends RequestMessage {
    /**
     * Reply with device id, package, file path and result, all four carried as strings; every one
     * of them, plus msgId, is required by fromJSON.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String FILE_PATH = "filepath";
    public static final String RESULT = "result";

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
      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(RESULT, result);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString(MSG_ID);
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_BACKUP_APPDATA_RES_ACK
  public static final class WearableBackupAppDataACKReqMessage extends RequestMessage {
    /**
     * Same four data keys and layout as WearableBackupAppDataResMessage; only msgId differs, and
     * since fromJSON takes msgId from the text, either class can parse the other's text.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String FILE_PATH = "filepath";
    public static final String RESULT = "result";

    public String DeviceId = null;
    public String packageName = null;
    public String filePath = null;
    public String result = null;

    public WearableBackupAppDataACKReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_BACKUP_APPDATA_RES_ACK.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();
      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(RESULT, result);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString(MSG_ID);
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_RESTORE_APPDATA_REQ
  public static final class WearableRestoreAppDataReqMessage extends RequestMessage {
    /**
     * Restore request naming the device, package, intent filter and file path; toJSON writes the
     * path before the filter, but key order has no effect in a JSON object.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String INTENT_FILTER = "intentfilter";
    public static final String FILE_PATH = "filepath";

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

      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(FILE_PATH, filePath);
      jsonResp.put(INTENT_FILTER, intentFilter);

      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString(MSG_ID);
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      intentFilter = jsonObj.getString(INTENT_FILTER);
    }
  }

  // MGR_WEARABLE_RESTORE_APPDATA_REQ_ACK
  public static final class WearableRestoreAppDataACKReqMessage extends RequestMessage {
    /**
     * Restore acknowledgement carrying the restore request's four values plus a result string, all
     * five required alongside msgId.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String FILE_PATH = "filepath";
    public static final String INTENT_FILTER = "intentfilter";
    public static final String RESULT = "result";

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

      jsonResp.put(MSG_ID, msgId);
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
      msgId = jsonObj.getString(MSG_ID);
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      filePath = jsonObj.getString(FILE_PATH);
      intentFilter = jsonObj.getString(INTENT_FILTER);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_RESTORE_APPDATA_RES
  public static final class WearableRestoreAppDataResMessage extends RequestMessage {
    /**
     * Restore result with device id, package and result only; no path or filter is carried.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_PACKAGE = "apppackage";
    public static final String RESULT = "result";

    public String DeviceId = null;
    public String packageName = null;
    public String result = null;

    public WearableRestoreAppDataResMessage() {
      msgId = HMMessage.MGR_WEARABLE_RESTORE_APPDATA_RES.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject jsonResp = new JSONObject();
      jsonResp.put(MSG_ID, msgId);
      jsonResp.put(DEVICE_ID, DeviceId);
      jsonResp.put(APP_PACKAGE, packageName);
      jsonResp.put(RESULT, result);
      return jsonResp;
    }

    @Override
    public void fromJSON(Object jsonobj) throws JSONException {
      JSONObject jsonObj = new JSONObject((String) jsonobj);
      msgId = jsonObj.getString(MSG_ID);
      DeviceId = jsonObj.getString(DEVICE_ID);
      packageName = jsonObj.getString(APP_PACKAGE);
      result = jsonObj.getString(RESULT);
    }
  }

  // MGR_WEARABLE_READY_FOR_RESTORE_REQ
  public static final class SetupWizardReadyForRestoreReqMessage extends RequestMessage {

    /**
     * Id-only request with an empty fromJSON, so parsing leaves the object exactly as constructed.
     */
    public SetupWizardReadyForRestoreReqMessage() {
      msgId = HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

  // MGR_WEARABLE_READY_FOR_RESTORE_RES
  public static final class SetupWizardReadyForRestoreResMessage extends ResponseMessage {

    /**
     * Its toJSON returns an empty object without msgId, so the id set here exists only on the Java
     * object, never in its JSON.
     */
    public SetupWizardReadyForRestoreResMessage() {
      msgId = HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

  // MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ
  public static final class SetupWizardRestoreFinishReqMessage extends RequestMessage {

    /**
     * Id-only request; fromJSON is empty and ignores its argument.
     */
    public SetupWizardRestoreFinishReqMessage() {
      msgId = HMMessage.MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }

  // MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ
  public static final class SetupWizardDataReceivingFinishReqMessage extends RequestMessage {

    /**
     * Same id-only shape as SetupWizardRestoreFinishReqMessage under its own id.
     */
    public SetupWizardDataReceivingFinishReqMessage() {
      msgId = HMMessage.MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(MSG_ID, msgId);
      return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
    }
  }


    public static final class sendDateFormatReqMessage extends ResponseMessage {
        public String data;
        public sendDateFormatReqMessage() { msgId = HMMessage.MGR_SETTINGS_TIME_FORMAT_REQ.toString();}
        public sendDateFormatReqMessage(String s) { msgId = HMMessage.MGR_SETTINGS_TIME_FORMAT_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    /**
     * Same single-data shape as sendDateFormatReqMessage under MGR_SYNC_TIME_ZONE_REQ; the zone
     * text is passed through unchanged.
     */
    public static final class sendTimeZoneReqMessage extends ResponseMessage {
        public String data;
        public sendTimeZoneReqMessage() { msgId = HMMessage.MGR_SYNC_TIME_ZONE_REQ.toString();}
        public sendTimeZoneReqMessage(String s) { msgId = HMMessage.MGR_SYNC_TIME_ZONE_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    /**
     * Same single-data shape under MGR_SYNC_TIME_1224_REQ; the 12/24-hour value travels as text,
     * not as a number or a boolean.
     */
    public static final class SyncTime1224ReqMessage extends ResponseMessage {
        public String data;
        public SyncTime1224ReqMessage() { msgId = HMMessage.MGR_SYNC_TIME_1224_REQ.toString();}
        public SyncTime1224ReqMessage(String s) { msgId = HMMessage.MGR_SYNC_TIME_1224_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    /**
     * Same single-data shape under MGR_AUTO_SYNC_DATE_TIME_REQ, whose wire text is
     * mgr_auto_sync_date_time with no req suffix.
     */
    public static final class autoSyncDateTimeReqMessage extends ResponseMessage {
        public String data;
        public autoSyncDateTimeReqMessage() { msgId = HMMessage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString();}
        public autoSyncDateTimeReqMessage(String s) { msgId = HMMessage.MGR_AUTO_SYNC_DATE_TIME_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    /**
     * All three values travel as strings under safety, safety_cam and safety_voice, and fromJSON
     * requires all three; the constructor takes them in that same order.
     */
    public static final class sendSafetyOnOffReqMessage extends ResponseMessage {
        public String mSafety; // safety onoff
        public String mSafety_cam; // camera
        public String mSafety_voice; // voice call
        public static final String SAFETY= "safety";
        public static final String SAFETY_CAM= "safety_cam";
        public static final String SAFETY_VOICE = "safety_voice";

        public sendSafetyOnOffReqMessage() { msgId = HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ.toString();}
        public sendSafetyOnOffReqMessage(String safety, String safetyCam, String safetyVoice) { msgId = HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ.toString();
            mSafety = safety;
            mSafety_cam = safetyCam;
            mSafety_voice = safetyVoice;
        }
        public String getSafety() { return mSafety; }
        public String getSafetyCam() { return mSafety_cam; }
        public String getSafetyVoice() { return mSafety_voice; }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(SAFETY, mSafety);
            json.put(SAFETY_CAM, mSafety_cam);
            json.put(SAFETY_VOICE, mSafety_voice);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            mSafety = tmpJSON.getString(SAFETY);
            mSafety_cam = tmpJSON.getString(SAFETY_CAM);
            mSafety_voice = tmpJSON.getString(SAFETY_VOICE);
        }
    }

    /**
     * Sends the given Bluetooth MAC text under btMac; the field is package-private and read
     * through getBtMac.
     */
    public static final class sendInitialedWatchReqMessage extends RequestMessage {
        String btMac = null;
        public static final String BT_MAC = "btMac";
        public sendInitialedWatchReqMessage() { msgId = HMMessage.MGR_FIRST_CONNECTION_REQ.toString();}

        public sendInitialedWatchReqMessage(String mac) {
            msgId = HMMessage.MGR_FIRST_CONNECTION_REQ.toString();
            btMac = mac;
        }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(BT_MAC, btMac);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            btMac = tmpJSON.getString(BT_MAC);
        }

        public String getBtMac() { return btMac; }
    }

    /**
     * The boolean answer goes under the generic key data as a JSON boolean and comes back through
     * getBoolean; false is the default when built without an argument.
     */
    public static final class sendInitialedWatchResMessage extends ResponseMessage {
        boolean isInitialedWatch;

        public sendInitialedWatchResMessage() {
            msgId = HMMessage.MGR_FIRST_CONNECTION_RES.toString();
        }

        public sendInitialedWatchResMessage(boolean b) {
            msgId = HMMessage.MGR_FIRST_CONNECTION_RES.toString();
            isInitialedWatch = b;
        }

        public boolean getIsInitialedWatch(){
            return isInitialedWatch;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", isInitialedWatch);
            return json;
        }

        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            isInitialedWatch = tmpJSON.getBoolean("data");
        }
    }

    /**
     * Single data string under MGR_SHORTCUT_CLOCK_REQ; as with the other data-only messages, a
     * null value is dropped by toJSON and then fails to parse.
     */
    public static final class shortcutClcokReqMessage extends ResponseMessage {
        public String data;
        public shortcutClcokReqMessage() { msgId = HMMessage.MGR_SHORTCUT_CLOCK_REQ.toString();}
        public shortcutClcokReqMessage(String s) { msgId = HMMessage.MGR_SHORTCUT_CLOCK_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    /**
     * The power-key double-press request and the response below share this data-only shape and
     * differ only in id.
     */
    public static final class sendPowerKeyDoublePressingReqMessage extends ResponseMessage {
        public String data;
        public sendPowerKeyDoublePressingReqMessage() { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ.toString();}
        public sendPowerKeyDoublePressingReqMessage(String s) { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    public static final class sendPowerKeyDoublePressingResMessage extends ResponseMessage {
        public String data;
        public sendPowerKeyDoublePressingResMessage() { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString();}
        public sendPowerKeyDoublePressingResMessage(String s) { msgId = HMMessage.MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES.toString(); data = s; }
        public String getData() { return data; }
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", data);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            data = tmpJSON.getString("data");
        }
    }

    /**
     * Reply bundling notification, wake-up, smart, power-key, home background, idle clock and
     * favorites order settings into one message keyed by the constants below.
     */
    public static final class initSyncSettingResMessage extends ResponseMessage {
        public static final String NOTIFICATION = "noti_onoff";
        public static final String WAKEUP = "wakeup";
        public static final String SMART = "smart";
        public static final String POWERKEYDOUBLEPRESSING = "powerkeydoublepressing";
        public static final String HOME_BG_MODE = "home_bg_mode";
        public static final String HOME_BG_VALUE = "home_bg_value";
        public static final String IDLE_CLOCK = "idle_clock";
        public static final String FAVORITE_ORDER_TYPE = "orderType";

        /**
         * Four ints and four strings in all: the ints default to 0 and are always written, while
         * the strings drop out of the JSON when null.
         */
        public int mNotification;
        public int mWake;
        public int mSmart;
        public String mPDClassname;
        public int mHomeBGMode;
        public String mHomeBGValue;
        public String mIdleClock;
        public String mFavoriteOrderType;

        public initSyncSettingResMessage() { msgId = HMMessage.MGR_SYNC_INIT_SETTING_RES.toString();}
        /**
         * Arguments map by position, not by field name: notification, smart, wake, then homeValue
         * into mPDClassname (sent under POWERKEYDOUBLEPRESSING), smartProbe into mHomeBGMode,
         * smartMsg into mHomeBGValue, then idleClock and orderType. For example, passing 2 as
         * smartProbe makes getHomeBgMode return 2.
         */
        public initSyncSettingResMessage(int notification, int smart, int wake, String homeValue, int smartProbe, String smartMsg, String idleClock, String orderType) { msgId = HMMessage.MGR_SYNC_INIT_SETTING_RES.toString();
            mNotification = notification;
            mSmart = smart;
            mWake = wake;
            mPDClassname = homeValue;
            mHomeBGMode = smartProbe;
            mHomeBGValue = smartMsg;
            mIdleClock = idleClock;
            mFavoriteOrderType = orderType;
        }
        public int getNotification()      { return mNotification; }
        public int getSmart()       { return mSmart; }
        public int getWakeUp()       { return mWake; }
        public String getPDClassname()      { return mPDClassname; }
        public int getHomeBgMode()      { return mHomeBGMode; }
        public String getHomeBgValue()   { return mHomeBGValue; }
        public String getIdleClock()   { return mIdleClock; }
        public String getFavrotieOrderType()   { return mFavoriteOrderType; }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(NOTIFICATION, mNotification);
            json.put(WAKEUP, mWake);
            json.put(SMART, mSmart);
            json.put(POWERKEYDOUBLEPRESSING, mPDClassname);
            json.put(HOME_BG_MODE, mHomeBGMode);
            json.put(HOME_BG_VALUE, mHomeBGValue);
            json.put(IDLE_CLOCK, mIdleClock);
            json.put(FAVORITE_ORDER_TYPE, mFavoriteOrderType);

            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            // Keys are read in a different order than toJSON writes them, which a JSON object
            // ignores; but the first missing key stops the parse with the earlier fields already
            // replaced.
            mNotification = tmpJSON.getInt(NOTIFICATION);
            mWake = tmpJSON.getInt(WAKEUP);
            mSmart = tmpJSON.getInt(SMART);
            mPDClassname = tmpJSON.getString(POWERKEYDOUBLEPRESSING);
            mHomeBGMode = tmpJSON.getInt(HOME_BG_MODE);
            mHomeBGValue = tmpJSON.getString(HOME_BG_VALUE);
            mIdleClock = tmpJSON.getString(IDLE_CLOCK);
            mFavoriteOrderType = tmpJSON.getString(FAVORITE_ORDER_TYPE);
        }
    }

    /**
     * Bundles time zone, date format, 12/24 setting, date-time, locale, tablet, epoch time,
     * safety, voice-control and safety-version values into one request; all but the initial flag
     * and the safety version are strings.
     */
    public static final class initSyncSettingReqMessage extends RequestMessage {
        public static final String TIMEZONE = "timezone";
        public static final String DATEFORMAT = "dateformat";
        public static final String DATE1224 = "date1224";
        public static final String DATETIME = "datetime";
        public static final String ISFROMINITIAL = "isfrominitial";
        public static final String LOCALE = "locale";
        public static final String ISTABLET = "tablet";
        public static final String DATETIMEEPOCH = "datetimeepoch";
        public static final String SAFETY = "safety";
        public static final String SAFETY_CAM = "safety_cam";
        public static final String SAFETY_VOICE = "safety_voice";
        public static final String SAFETY_DECLARED = "safety_declared";
        public static final String SETTING_INCOMING_CALL = "incomingCall";
        public static final String SETTING_USING_CAMERA = "usingCamera";
        public static final String SAFETY_VERSION = "safetyVersion";
        public String mTimezone;
        public String mDateFormat;
        public String mDate1224;
        public String mDateTime;
        public boolean mFrom;
        public String mLocale;
        public String mTablet;
        public String mDateTimeEpoch;
        public String mSafety;
        public String mSafety_cam;
        public String mSafety_voice;
        public String mSafety_declared;
        public String mIncomingCall;
        public String mUsingCamera;
        public int mSafetyVersion;
        public initSyncSettingReqMessage() { msgId = HMMessage.MGR_SYNC_INIT_SETTING_REQ.toString();}
        /**
         * Fifteen arguments map one-to-one and in order onto the fifteen fields declared above.
         */
        public initSyncSettingReqMessage(String timezone, String dateFormat, String date1224, String dateTime,
                                  boolean isFromInitial, String locale, String tablet, String datetimeepoch,
                                  String safety, String safetyCam, String safetyVoice, String safetyDeclared,
                                         String incomingCall, String usingCamera, int safetyVersion) {
            msgId = HMMessage.MGR_SYNC_INIT_SETTING_REQ.toString();
            mTimezone = timezone;
            mDateFormat = dateFormat;
            mDate1224 = date1224;
            mDateTime = dateTime;
            mFrom = isFromInitial;
            mLocale = locale;
            mTablet = tablet;
            mDateTimeEpoch = datetimeepoch;
            mSafety = safety;
            mSafety_cam = safetyCam;
            mSafety_voice = safetyVoice;
            mSafety_declared = safetyDeclared;
            mIncomingCall = incomingCall;
            mUsingCamera = usingCamera;
            mSafetyVersion = safetyVersion;
        }
        public String getTablet()      { return mTablet; }
        public String getTimezone()      { return mTimezone; }
        public String getDateFormat()       { return mDateFormat; }
        public String getDate1224()       { return mDate1224; }
        public String getDateTime()      { return mDateTime; }
        /**
         * Returns mFrom, the flag sent under isfrominitial.
         */
        public boolean isFromInitial()      { return mFrom; }
        public String getLocale()      { return mLocale; }
        public String getDateTimeEpoch()   { return mDateTimeEpoch; }
        public String getSafety()   { return mSafety; }
        public String getSafetyCam()   { return mSafety_cam; }
        public String getSafetyVoice()   { return mSafety_voice; }
        public String getSafetyDeclared()   { return mSafety_declared; }
        public String getUsingIncomingCall()   { return mIncomingCall; }
        public String getUsingCamera()   { return mUsingCamera; }
        public int getSafetyVersion()   { return mSafetyVersion; }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(TIMEZONE, mTimezone);
            json.put(DATEFORMAT, mDateFormat);
            json.put(DATE1224, mDate1224);
            json.put(DATETIME, mDateTime);
            json.put(ISFROMINITIAL, mFrom);
            json.put(LOCALE, mLocale);
            json.put(ISTABLET, mTablet);
            json.put(DATETIMEEPOCH, mDateTimeEpoch);
            json.put(SAFETY, mSafety);
            json.put(SAFETY_CAM, mSafety_cam);
            json.put(SAFETY_VOICE, mSafety_voice);
            json.put(SAFETY_DECLARED, mSafety_declared);
            json.put(SETTING_INCOMING_CALL, mIncomingCall);
            json.put(SETTING_USING_CAMERA, mUsingCamera);
            // mSafetyVersion is an int, 0 by default and always present; the epoch time, in
            // contrast, travels as a string and vanishes from the JSON if null.
            json.put(SAFETY_VERSION, mSafetyVersion);
            return json;
        }

        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            // All sixteen keys, msgId included, are required; text built from a message with any
            // null string field cannot be read back.
            msgId = tmpJSON.getString(MSG_ID);
            mTimezone = tmpJSON.getString(TIMEZONE);
            mDateFormat = tmpJSON.getString(DATEFORMAT);
            mDate1224 = tmpJSON.getString(DATE1224);
            mDateTime = tmpJSON.getString(DATETIME);
            mFrom = tmpJSON.getBoolean(ISFROMINITIAL);
            mLocale = tmpJSON.getString(LOCALE);
            mTablet = tmpJSON.getString(ISTABLET);
            mDateTimeEpoch = tmpJSON.getString(DATETIMEEPOCH);
            mSafety = tmpJSON.getString(SAFETY);
            mSafety_cam = tmpJSON.getString(SAFETY_CAM);
            mSafety_voice = tmpJSON.getString(SAFETY_VOICE);
            mSafety_declared = tmpJSON.getString(SAFETY_DECLARED);
            mIncomingCall = tmpJSON.getString(SETTING_INCOMING_CALL);
            mUsingCamera = tmpJSON.getString(SETTING_USING_CAMERA);
            mSafetyVersion = tmpJSON.getInt(SAFETY_VERSION);
        }
    }


    /**
     * Carries only a locale string under the literal key data.
     */
    public static final class onlySendLocaleReqMessage extends RequestMessage {
        String mData;
        public onlySendLocaleReqMessage() { msgId = HMMessage.MGR_ONLY_SYNC_LOCALE_REQ.toString();}
        public onlySendLocaleReqMessage(String data) { msgId = HMMessage.MGR_ONLY_SYNC_LOCALE_REQ.toString();
            this.mData = data;
        }
        public String getData()      { return mData;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            return json;
        }

        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            // data is read before msgId, so text lacking both fails on data first.
            mData = tmpJSON.getString("data");
            msgId = tmpJSON.getString(MSG_ID);
        }
    }



    /**
     * Sends a direction flag with a package and a class name; the flag is a JSON boolean under
     * shortcut_isupward_value and is required by fromJSON.
     */
    public static final class ApplicationShortcutsReqMessage extends RequestMessage {
        public static final String SHORTCUT_ISUPWARD_VALUE = "shortcut_isupward_value";
        public static final String SHORTCUT_PACKAGENAME_VALUE = "shortcut_packagename_value";
        public static final String SHORTCUT_CLASSNAME_VALUE = "shortcut_classname_value";
        public boolean mIsUpward;
        public String mPackagename;
        public String mClassname;

        public ApplicationShortcutsReqMessage() { msgId = HMMessage.MGR_APPLICATION_SHORTCUTS_REQ.toString();}
        public ApplicationShortcutsReqMessage(boolean isUpward, String packagename, String classname) { msgId = HMMessage.MGR_APPLICATION_SHORTCUTS_REQ.toString();
            mIsUpward = isUpward;
            mPackagename = packagename;
            mClassname = classname;
        }
        public boolean getIsUpward(){ return mIsUpward;}
        public String getPackagename(){ return mPackagename;}
        public String getClassname(){return mClassname;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(SHORTCUT_ISUPWARD_VALUE, mIsUpward);
            json.put(SHORTCUT_PACKAGENAME_VALUE, mPackagename);
            json.put(SHORTCUT_CLASSNAME_VALUE, mClassname);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            mIsUpward = tmpJSON.getBoolean(SHORTCUT_ISUPWARD_VALUE);
            mPackagename = tmpJSON.getString(SHORTCUT_PACKAGENAME_VALUE);
            mClassname = tmpJSON.getString(SHORTCUT_CLASSNAME_VALUE);
        }
    }

    /**
     * Sends a single int under contacts_setting_value; getValue returns it, and it defaults to 0.
     */
    public static final class ContactsSettingsReqMessage extends RequestMessage {
        public static final String CONTACTS_SETTINGS_VALUE = "contacts_setting_value";
        public int mIndex;

        public ContactsSettingsReqMessage() { msgId = HMMessage.MGR_CONTACTS_SETTINGS_REQ.toString();}
        public ContactsSettingsReqMessage(int data) { msgId = HMMessage.MGR_CONTACTS_SETTINGS_REQ.toString();
            mIndex = data;
        }
        public int getValue(){ return mIndex;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(CONTACTS_SETTINGS_VALUE, mIndex);
            return json;
        }
        public void fromJSON(Object json) throws JSONException {
            JSONObject tmpJSON = new JSONObject((String) json);
            msgId = tmpJSON.getString(MSG_ID);
            mIndex = tmpJSON.getInt(CONTACTS_SETTINGS_VALUE);
        }
    }

    /* ------------------------- APP_LIST_N_SETTINGS ---------------------------- */
    public static final class AppListNSettingsReqMessage extends RequestMessage {
        /**
         * Combines two groups, clock and wapp, each with a list string, a list name and a pair of
         * setting name and setting data arrays, into one request with eight data keys.
         */
        public static final String CLOCK_LIST = "clocklist";
        public static final String CLOCK_LIST_NAME = "clocklistname";
        public static final String CLOCK_SETTING_NAME_ARRAY = "clocksettinganmearray";
        public static final String CLOCK_SETTING_DATA_ARRAY = "clocksettingdataarray";

        public static final String WAPP_LIST = "wapplist";
        public static final String WAPP_LIST_NAME = "wapplistname";
        public static final String WAPP_SETTING_NAME_ARRAY = "wappsettinganmearray";
        public static final String WAPP_SETTING_DATA_ARRAY = "wappsettingdataarray";

        public String mClocklist;
        public String mClocklistName;
        public String mWapplist;
        public String mWapplistName;
        public String[] mClockSettingListName;
        public String[] mClockSettingListData;
        public String[] mWappSettingListName;
        public String[] mWappSettingListData;

        public AppListNSettingsReqMessage() {
            this.msgId = HMMessage.MGR_APP_LIST_N_SETTINGS_REQ.toString();
        }

        public AppListNSettingsReqMessage(String clocklist, String clocklistname,
                String[] clocksettinganmearray, String[] clocksettingdataarray,
                String wapplist, String wapplistname,
                String[] wappsettinganmearray, String[] wappsettingdataarray) {
            this.msgId = HMMessage.MGR_APP_LIST_N_SETTINGS_REQ.toString();

            this.mClocklist = clocklist;
            this.mClocklistName = clocklistname;
            this.mClockSettingListName = clocksettinganmearray;
            this.mClockSettingListData = clocksettingdataarray;

            this.mWapplist = wapplist;
            this.mWapplistName = wapplistname;
            this.mWappSettingListName = wappsettinganmearray;
            this.mWappSettingListData = wappsettingdataarray;
        }

        public String getClockList() {
            return mClocklist;
        }

        public String getClockListName() {
            return mClocklistName;
        }

        public String[] getClockSettingListName() {
            return mClockSettingListName;
        }

        public String[] getClockSettingListData() {
            return mClockSettingListData;
        }

        public String getWappList() {
            return mWapplist;
        }

        public String getWappListName() {
            return mWapplistName;
        }

        public String[] getWappSettingListName() {
            return mWappSettingListName;
        }

        public String[] getWappSettingListData() {
            return mWappSettingListData;
        }

        @Override
        public Object toJSON() throws JSONException {
            // All four arrays must be set before toJSON; each is copied element by element, in
            // order, into its own JSONArray.
            JSONObject json = new JSONObject();
            JSONArray clock_setting_names = new JSONArray();
            JSONArray clock_setting_datas = new JSONArray();
            JSONArray wapp_setting_names = new JSONArray();
            JSONArray wapp_setting_datas = new JSONArray();
            for(String clocksetting_name : mClockSettingListName) {
                clock_setting_names.put(clocksetting_name);
            }
            for(String clocksetting_data : mClockSettingListData) {
                clock_setting_datas.put(clocksetting_data);
            }
            for(String wappsetting_name : mWappSettingListName) {
                wapp_setting_names.put(wappsetting_name);
            }
            for(String wappsetting_data : mWappSettingListData) {
                wapp_setting_datas.put(wappsetting_data);
            }
            // The (Object) casts only select put(String, Object), the overload a String or
            // JSONArray argument would pick anyway, so the JSON written is the same without them.
            json.put(MSG_ID, (Object) msgId);
            json.put(CLOCK_LIST_NAME, (Object) mClocklistName);
            json.put(CLOCK_LIST, (Object) mClocklist);
            json.put(CLOCK_SETTING_NAME_ARRAY, (Object) clock_setting_names);
            json.put(CLOCK_SETTING_DATA_ARRAY, (Object) clock_setting_datas);
            json.put(WAPP_LIST_NAME, (Object) mWapplistName);
            json.put(WAPP_LIST, (Object) mWapplist);
            json.put(WAPP_SETTING_NAME_ARRAY, (Object) wapp_setting_names);
            json.put(WAPP_SETTING_DATA_ARRAY, (Object) wapp_setting_datas);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);

            mClocklist = json.getString(CLOCK_LIST);
            mClocklistName = json.getString(CLOCK_LIST_NAME);
            mWapplist = json.getString(WAPP_LIST);
            mWapplistName = json.getString(WAPP_LIST_NAME);

            // Array elements are cast to String, so non-string entries throw ClassCastException;
            // an empty JSON array gives a zero-length Java array, not null.
            JSONArray clock_setting_names = json.getJSONArray(CLOCK_SETTING_NAME_ARRAY);
            mClockSettingListName = new String[clock_setting_names.length()];
            for(int i=0; i<clock_setting_names.length(); i++) {
                mClockSettingListName[i] = (String) clock_setting_names.get(i);
            }
            JSONArray clock_setting_datas = json.getJSONArray(CLOCK_SETTING_DATA_ARRAY);
            mClockSettingListData = new String[clock_setting_datas.length()];
            for(int i=0; i<clock_setting_datas.length(); i++) {
                mClockSettingListData[i] = (String) clock_setting_datas.get(i);
            }

            JSONArray wapp_setting_names = json.getJSONArray(WAPP_SETTING_NAME_ARRAY);
            mWappSettingListName = new String[wapp_setting_names.length()];
            for(int i=0; i<wapp_setting_names.length(); i++) {
                mWappSettingListName[i] = (String) wapp_setting_names.get(i);
            }
            JSONArray wapp_setting_datas = json.getJSONArray(WAPP_SETTING_DATA_ARRAY);
            mWappSettingListData = new String[wapp_setting_datas.length()];
            for(int i=0; i<wapp_setting_datas.length(); i++) {
                mWappSettingListData[i] = (String) wapp_setting_datas.get(i);
            }

            // msgId is read after everything else, so text missing it fails only after all other
            // fields were replaced.
            msgId = json.getString(MSG_ID);
        }

    }

    /* ------------------------- WAPP_LIST_INFO ---------------------------- */
    public static final class WappListInfoReqMessage extends RequestMessage {
        /**
         * Carries one wapp list with its name, setting name and data arrays, image name and data
         * arrays, and an apps XML text with one image name and its data.
         */
        public static final String LIST = "clocklist";
        public static final String LIST_NAME = "wapplistname";
        public static final String SETTING_NAME_ARRAY = "settinganmearray";
        public static final String SETTING_DATA_ARRAY = "settingdataarray";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String APPS_XML = "appsxml";
        public static final String APPS_IMAGE_NAME = "appsimagename";
        public static final String APPS_IMAGE_DATA = "appsimagedata";

        public String mWapplist;
        public String mWapplistName;
        public String[] mSettingListName;
        public String[] mSettingListData;
        public String[] mImageListName;
        public String[] mImageListData;
        public String mAppsXml;
        public String mAppsImageName;
        public String mAppsImageData;


        public WappListInfoReqMessage() {
            this.msgId = HMMessage.MGR_WAPPS_LIST_REQ.toString();
        }

        /**
         * Arguments map in order onto the nine fields; the four arrays are kept by reference, not
         * copied.
         */
        public WappListInfoReqMessage(String wapplist, String wapplistname,
                String[] settinganmearray, String[] settingdataarray, String[] imagenamearray, String[] imagedataarray,
                String appsxml, String appsimagename, String appsimagedata) {
            this.msgId = HMMessage.MGR_WAPPS_LIST_REQ.toString();

            this.mWapplist = wapplist;
            this.mWapplistName = wapplistname;
            this.mSettingListName = settinganmearray;
            this.mSettingListData = settingdataarray;
            this.mImageListName = imagenamearray;
            this.mImageListData = imagedataarray;
            this.mAppsXml = appsxml;
            this.mAppsImageName = appsimagename;
            this.mAppsImageData = appsimagedata;
        }

        public String getWappList() {
            return mWapplist;
        }

        public String getWappListName() {
            return mWapplistName;
        }

        public String[] getSettingListName() {
            return mSettingListName;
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

        public String getAppsXml() {
            return mAppsXml;
        }

        public String getAppsImageName() {
            return mAppsImageName;
        }

        public String getAppsImageData() {
            return mAppsImageData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray setting_names = new JSONArray();
            JSONArray setting_datas = new JSONArray();
            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            // All four arrays must be non-null here; the three apps values are plain strings and
            // drop out of the JSON when null.
            for(String setting_name : mSettingListName) {
                setting_names.put(setting_name);
            }
            for(String setting_data : mSettingListData) {
                setting_datas.put(setting_data);
            }
            for(String image_name : mImageListName) {
                image_names.put(image_name);
            }
            for(String image_data : mImageListData) {
                image_datas.put(image_data);
            }
            json.put(MSG_ID, (Object) msgId);
            json.put(LIST_NAME, (Object) mWapplistName);
            json.put(LIST, (Object) mWapplist);
            json.put(SETTING_NAME_ARRAY, (Object) setting_names);
            json.put(SETTING_DATA_ARRAY, (Object) setting_datas);
            json.put(IMAGE_NAME_ARRAY, (Object) image_names);
            json.put(IMAGE_DATA_ARRAY, (Object) image_datas);
            json.put(APPS_XML, (Object) mAppsXml);
            json.put(APPS_IMAGE_NAME, (Object) mAppsImageName);
            json.put(APPS_IMAGE_DATA, (Object) mAppsImageData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            // Reads the list and its name, then the four arrays, then the three apps values, and
            // msgId last.
            mWapplist = json.getString(LIST);
            mWapplistName = json.getString(LIST_NAME);
            JSONArray setting_names = json.getJSONArray(SETTING_NAME_ARRAY);
            mSettingListName = new String[setting_names.length()];
            for(int i=0; i<setting_names.length(); i++) {
                mSettingListName[i] = (String) setting_names.get(i);
            }
            JSONArray setting_datas = json.getJSONArray(SETTING_DATA_ARRAY);
            mSettingListData = new String[setting_datas.length()];
            for(int i=0; i<setting_datas.length(); i++) {
                mSettingListData[i] = (String) setting_datas.get(i);
            }
            JSONArray image_names = json.getJSONArray(IMAGE_NAME_ARRAY);
            mImageListName = new String[image_names.length()];
            for(int i=0; i<image_names.length(); i++) {
                mImageListName[i] = (String) image_names.get(i);
            }
            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            mImageListData = new String[image_datas.length()];
            for(int i=0; i<image_datas.length(); i++) {
                mImageListData[i] = (String) image_datas.get(i);
            }
            mAppsXml = json.getString(APPS_XML);
            mAppsImageName= json.getString(APPS_IMAGE_NAME);
            mAppsImageData= json.getString(APPS_IMAGE_DATA);
            this.msgId = json.getString(MSG_ID);
        }
    }

    /* ------------------------- WEATHER_REQ ---------------------------- */
    public static final class WeatherReqMessage extends RequestMessage {
        public static final String TYPE = "weatehrType";
        public static final String UNIT = "tempUnit";
        public static final String PERIOD = "autoRefreshPeriod";

        private String weatehrType;
        private String tempUnit;
        private int autoRefreshPeriod;

        public WeatherReqMessage() {
            this.msgId = HMMessage.MGR_WEATHER_REQ.toString();
        }

        /**
         * The period is stored as an int; getRefreshPeriod later returns it widened to long, so 30
         * comes back as 30L.
         */
        public WeatherReqMessage(String weatherType, String tempUnit, int period) {
            this.msgId = HMMessage.MGR_WEATHER_REQ.toString();
            this.weatehrType = weatherType;
            this.tempUnit = tempUnit;
            this.autoRefreshPeriod = period;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, (Object) msgId);
            // Null type or unit strings are dropped by put, while the period, an int, is always
            // present.
            json.put(TYPE, weatehrType);
            json.put(UNIT, tempUnit);
            json.put(PERIOD, autoRefreshPeriod);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Unlike the parsers that take text, this one casts its argument to JSONObject, so
            // callers must pass an already parsed object, and a String here throws
            // ClassCastException. msgId is not read.
            JSONObject json = (JSONObject) jsonObj;
            weatehrType = json.getString(TYPE);
            tempUnit = json.getString(UNIT);
            autoRefreshPeriod = json.getInt(PERIOD);
        }

        public String getWeatherType() {
            return weatehrType;
        }

        public String getTempUnit() {
            return tempUnit;
        }

        public long getRefreshPeriod() {
            return autoRefreshPeriod;
        }
    }

    /**
     * Sends a single int period under autoRefreshPeriod; as in WeatherReqMessage, fromJSON takes a
     * JSONObject, not text, and leaves msgId alone.
     */
    public static final class NewsReqMessage extends RequestMessage {
        public static final String PERIOD = "autoRefreshPeriod";

        private int autoRefreshPeriod;

        public NewsReqMessage() {
            this.msgId = HMMessage.MGR_NEWS_REQ.toString();
        }

        public NewsReqMessage(int period) {
            this.msgId = HMMessage.MGR_NEWS_REQ.toString();
            this.autoRefreshPeriod = period;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, (Object) msgId);
            json.put(PERIOD, autoRefreshPeriod);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            autoRefreshPeriod = json.getInt(PERIOD);
        }

        public long getRefreshPeriod() {
            return autoRefreshPeriod;
        }
    }

    /* ------------------------- Smart Relay control ---------------------------- */
    public static final class SmartRelayReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private String value;
        /**
         * The only constructor takes the value, so even an instance used for parsing starts with
         * one; fromJSON then overwrites it.
         */
        public SmartRelayReqMessage(String value) {
            this.msgId = HMMessage.MGR_SMARTRELAY_REQ.toString();
            this.value = value;

        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            json.put(VALUE, (Object) value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            // value is read before msgId, and both are required.
            this.value = json.getString(VALUE);
            this.msgId = json.getString(MSG_ID);
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Same single-value shape as SmartRelayReqMessage under its own id, with an added no-argument
     * constructor that leaves value null.
     */
    public static final class WakeupByGestureReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private String value;
        public WakeupByGestureReqMessage() {
            this.msgId = HMMessage.MGR_WAKEUPBYGESTURE_REQ.toString();
        }


        public WakeupByGestureReqMessage(String value) {
            this.msgId = HMMessage.MGR_WAKEUPBYGESTURE_REQ.toString();
            this.value = value;

        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            json.put(VALUE, (Object) value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.value = json.getString(VALUE);
            this.msgId = json.getString(MSG_ID);
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Carries one int value, always written since it is a primitive; only an argument constructor
     * exists.
     */
    public static final class PreviewMessageReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private int value;
        public PreviewMessageReqMessage(int value) {
            this.msgId = HMMessage.MGR_PREVIEW_MESSAGE_REQ.toString();
            this.value = value;

        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            json.put(VALUE, value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.value = json.getInt(VALUE);
            this.msgId = json.getString(MSG_ID);
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Same int-value shape as PreviewMessageReqMessage under MGR_NOTI_SCREEN_ONOFF_MESSAGE_REQ.
     */
    public static final class NotiScreenOffReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        private int value;
        public NotiScreenOffReqMessage(int value) {
            this.msgId = HMMessage.MGR_NOTI_SCREEN_ONOFF_MESSAGE_REQ.toString();
            this.value = value;
        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            json.put(VALUE, value);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.value = json.getInt(VALUE);
            this.msgId = json.getString(MSG_ID);
        }

        public int getValue() {
            return value;
        }
    }

    /* ------------------------- Notification control ---------------------------- */
    public static final class NotificationOnOffReqMessage extends RequestMessage {

        public static final String VALUE = "value";
        /**
         * Public int, 0 by default; fromJSON reads only value, so msgId keeps the constructor's
         * id.
         */
        public int mValue;

        public NotificationOnOffReqMessage() {
            this.msgId = HMMessage.MGR_NOTI_ONOFF_REQ.toString();
        }

        public NotificationOnOffReqMessage(int value) {
            this.msgId = HMMessage.MGR_NOTI_ONOFF_REQ.toString();
            this.mValue = value;
        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,msgId);
            json.put(VALUE, mValue);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.mValue = json.getInt(VALUE);
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Has no argument constructor; the public mValue is set directly before toJSON, and fromJSON,
     * as in the request, reads only value.
     */
    public static final class NotificationOnOffResMessage extends RequestMessage {

        public static final String VALUE = "value";
        public int mValue;

        public NotificationOnOffResMessage() {
            this.msgId = HMMessage.MGR_NOTI_ONOFF_RES.toString();
        }

        public Object toJSON() throws JSONException
        {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,msgId);
            json.put(VALUE, mValue);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException
        {
            JSONObject json = new JSONObject((String) jsonObj);
            this.mValue = json.getInt(VALUE);
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Sends an alert time as text under alertTime; fromJSON reads only that key and leaves msgId
     * as constructed.
     */
    public static final class FindMyWatchStartAlertReqMessage extends RequestMessage {

        public static final String MSG_ALERT_TIME = "alertTime";
        private String alertTime;
        public FindMyWatchStartAlertReqMessage() {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ.toString();
        }

        public FindMyWatchStartAlertReqMessage(String mAlertTime) {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ.toString();
            this.alertTime = mAlertTime;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            json.put(MSG_ALERT_TIME , (Object) alertTime);

            return json;
        }

        /**
         * Returns the same field as getFindMyWatchAlertTime.
         */
        public String getValue() {
            return alertTime;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            this.alertTime = json.getString(MSG_ALERT_TIME);

        }

        public String getFindMyWatchAlertTime() {
            return this.alertTime;
        }
        /**
         * Stores the new time and returns it, so a caller can set and use the value in one
         * expression.
         */
        public String setFindMyWatchAlertTime(final String setAlertTime){
            this.alertTime = setAlertTime;
            return this.alertTime;
        }
    }
    /**
     * Id-only request; fromJSON is empty.
     */
    public static final class FindMyWatchStopAlertReqMessage extends RequestMessage {

        public FindMyWatchStopAlertReqMessage() {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
        }
    }

    /**
     * Same id-only shape as FindMyWatchStopAlertReqMessage under the pause id.
     */
    public static final class FindMyWatchPauseAlertReqMessage extends RequestMessage {

        public FindMyWatchPauseAlertReqMessage() {
            this.msgId = HMMessage.MGR_FIND_MY_WATCH_PAUSE_ALERT_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put( MSG_ID,(Object)msgId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
        }
    }

    public static final class onlySendDateTimeReqMessage extends RequestMessage {
        public static final String DATETIMEEPOCH ="datetimeepoch";
        String mData;
        String mDateTimeEpoch;
        public onlySendDateTimeReqMessage(){
            this.msgId = HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
        }

        /**
         * The one-argument form leaves the epoch null, so toJSON omits datetimeepoch and fromJSON
         * on that text throws at that key.
         */
        public onlySendDateTimeReqMessage(String data){
            this.msgId = HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
            mData = data;
        }

        public onlySendDateTimeReqMessage(String data, String dateTimeEpoch){
            this.msgId = HMMessage.MGR_ONLY_SYNC_DATE_TIME_REQ.toString();
            mData = data;
            mDateTimeEpoch = dateTimeEpoch;
        }

        public String getData(){ return mData; }
        public String getDateTimeEpoch(){return mDateTimeEpoch;}

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            String data = mData;

            json.put(MSG_ID, msgId);
            json.put("data", data);
            json.put(DATETIMEEPOCH, mDateTimeEpoch);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) jsonObj);
            mData = jsonObject.getString("data");

            this.msgId = jsonObject.getString(MSG_ID);
            this.mDateTimeEpoch = jsonObject.getString(DATETIMEEPOCH);
        }

    }

    /**
     * Plain holder for one app's name, class, package and image data, used as the element type of
     * updateAppInfoAfterLocaleChangedReqMessage's list; it has no JSON methods of its own.
     */
    public static class localeRelatedAppInfo {
        public String appName;
        public String className;
        public String packageName;
        public String imageData;
    }

    public static final class updateAppInfoAfterLocaleChangedReqMessage extends RequestMessage {
        public static final String APPINFO_LIST = "appinfolist";
        public static final String SETTING_FILE_NAME_ARRAY = "settingfilenamearray";
        public static final String SETTING_FILE_DATA_ARRAY = "settingfiledataarray";
        public static final String APP_NAME = "appname";
        public static final String CLASS_NAME = "classname";
        public static final String PACKAGE_NAME = "packagename";
        public static final String IMAGE_DATA = "imagedata";
        public static final String APPS_XML = "appsxml";
        /**
         * App entries, setting file names and setting file data are kept in three separate
         * containers: a list of holders, a list of names and an array of data.
         */
        private ArrayList<localeRelatedAppInfo> mAppInfoArray;
        private ArrayList<String> mSetttingFileNameList;
        private String[] mSettingFileDataList;
        public String mAppsXml;

        public updateAppInfoAfterLocaleChangedReqMessage() {
            msgId = HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.toString();
        }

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


        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray settingFileNameArrary = new JSONArray();
            // Setting file names come from the list and their data from the array; each becomes
            // its own JSON array with its own length.
            for (String st : mSetttingFileNameList) {
                settingFileNameArrary.put(st);
            }
            JSONArray settingFileDataArray = new JSONArray();
            for (String st : mSettingFileDataList) {
                settingFileDataArray.put(st);
            }
            // Each app becomes a nested object with four keys, in list order; for example two
            // entries give a two-element array of objects. Null fields inside an entry are simply
            // absent from that object.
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

            json.put(MSG_ID, msgId);
            json.put(APPINFO_LIST, appInfoArray);
            json.put(SETTING_FILE_NAME_ARRAY, settingFileNameArrary);
            json.put(SETTING_FILE_DATA_ARRAY, settingFileDataArray);
            json.put(APPS_XML, mAppsXml);
            return json;
        }


        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            JSONObject appInfoJson;
            mAppInfoArray = new ArrayList<localeRelatedAppInfo>();
            JSONArray appInfoArray = new JSONArray();
            appInfoArray = jsonObj.getJSONArray(APPINFO_LIST);
            int appInfosize = appInfoArray.length();
            for (int i=0; i<appInfosize; i++) {
                appInfoJson = new JSONObject();
                // Each element is cast to JSONObject, so an element of any other type throws
                // ClassCastException; all four keys are required in every entry.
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
                // Names are converted with toString, and the data entries below likewise, so
                // non-string elements become text.
                mSetttingFileNameList.add(settingFileNameArrary.get(i).toString());
            }

            JSONArray settingFileDataArray = new JSONArray();
            settingFileDataArray = jsonObj.getJSONArray(SETTING_FILE_DATA_ARRAY);
            int settingFileDatasize = settingFileDataArray.length();
            mSettingFileDataList = new String[settingFileDatasize];
            for (int i=0; i<settingFileDatasize; i++) {
                mSettingFileDataList[i] = settingFileDataArray.get(i).toString();
            }
            // msgId and the apps XML are read last, after all three collections are rebuilt.
            msgId = jsonObj.getString(MSG_ID);
            mAppsXml = jsonObj.getString(APPS_XML);
        }
    }

    /**
     * Carries a clock list with its name and a favorites XML text, plus three pairs of name and
     * data arrays for settings, images and results.
     */
    public static final class ClockListInfoReqMessage extends RequestMessage {
        public static final String LIST_NAME = "clocklistname";
        public static final String LIST = "clocklist";
        public static final String IMAGE_DATA_ARRAY = "imagedataarray";
        public static final String IMAGE_NAME_ARRAY = "imagenamearray";
        public static final String SETTING_DATA_ARRAY = "settingdataarray";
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
         * Arguments are list, name, favorites XML, then setting names and data, image names and
         * data, result names and data; the list comes before its name here, while the key
         * constants declare the name first.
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

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            JSONArray setting_names = new JSONArray();
            JSONArray setting_datas = new JSONArray();

            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            JSONArray result_names = new JSONArray();
            JSONArray result_data = new JSONArray();

            // All six arrays must be non-null; each is copied in order into its own JSONArray.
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

            json.put(MSG_ID, msgId);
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

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            int i;

            // Scalars first, then the six arrays, each sized from its JSON array and filled by
            // String casts; msgId is read last.
            mClocklist = jsonObj.getString(LIST);
            mClocklistName = jsonObj.getString(LIST_NAME);
            mFavoriteXMLData = jsonObj.getString(FAVORITE_XML_FILE_DATA);

            JSONArray setting_names = jsonObj.getJSONArray(SETTING_NAME_ARRAY);
            mSettingListName = new String[setting_names.length()];
            int setting_names_count = setting_names.length();
            for (i = 0; i < setting_names_count; i++) {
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

            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * Sends one image as a name and a data string; both, plus msgId, are required by fromJSON.
     */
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

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(IMAGE_NAME, mImageName);
            json.put(IMAGE_DATA, mImageData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mImageName = jsonObj.getString(IMAGE_NAME);
            mImageData = jsonObj.getString(IMAGE_DATA);
            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * Shares MGR_CLOCKS_SETTING_REQ with ClockSettingReqMessage but writes PackageName and data
     * instead of setting_name and setting_data, so only the key set tells the two apart.
     */
    public static final class AppSettingReqMessage extends RequestMessage {
        public static final String PACKAGENAME = "PackageName";
        String mData;
        String mPackageName;

        public AppSettingReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_SETTING_REQ.toString();
        }

        /**
         * Argument order is package name first, then data.
         */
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

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(PACKAGENAME, mPackageName);
            json.put("data", mData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mPackageName = jsonObj.getString(PACKAGENAME);
            mData = jsonObj.getString("data");
            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * A setting name and its data under setting_name and setting_data, both required on parse.
     */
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
            json.put(MSG_ID, msgId);
            json.put(SETTING_NAME, mSettingName);
            json.put(SETTING_DATA, mSettingData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mSettingName = jsonObj.getString(SETTING_NAME);
            mSettingData = jsonObj.getString(SETTING_DATA);
            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * Uses the same id as ClockListInfoReqMessage and the same clocklist key, but its name key is
     * clocklist_name with an underscore, where ClockListInfoReqMessage uses clocklistname.
     */
    public static final class ClockListReqMessage extends RequestMessage {
        public static final String LIST_NAME = "clocklist_name";
        public static final String LIST = "clocklist";

        public String mClocklistName;
        public String mClocklist;

        public ClockListReqMessage() {
            msgId = HMMessage.MGR_CLOCKS_LIST_REQ.toString();
        }

        /**
         * The first argument is the list name and the second the list itself.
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
            json.put(MSG_ID, msgId);
            json.put(LIST_NAME, mClocklistName);
            json.put(LIST, mClocklist);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);

            mClocklistName = jsonObj.getString(LIST_NAME);
            mClocklist = jsonObj.getString(LIST);
            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * Sends one package name under pkgName; both it and msgId are required by fromJSON.
     */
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
            json.put(MSG_ID, msgId);
            json.put(NAME, mPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            mPkgName = jsonObj.getString(NAME);
            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * Sends the clock package name under clockPkgName; here the field is public, while in the
     * response class below it is package-private.
     */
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
            json.put(MSG_ID, msgId);
            json.put(CLOCK_PKG_NAME, clockPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String)object);
            msgId = json.getString(MSG_ID);
            clockPkgName = json.getString(CLOCK_PKG_NAME);
        }
    }

    /**
     * Its default msgId is MGR_CLOCK_PACKAGE_SETTING_FINISH_RES. clockPreviewCaptureResMessage
     * keeps its value under "data" rather than CLOCK_PKG_NAME.
     */
    public static final class clockSettingFinishedResMessage extends ResponseMessage {
        public static final String CLOCK_PKG_NAME = "clockPkgName";

        /**
         * Package-private, so code outside this package reads it through getClockPkgName.
         */
        String clockPkgName;

        public clockSettingFinishedResMessage() {
            msgId = HMMessage.MGR_CLOCK_PACKAGE_SETTING_FINISH_RES.toString();
        }

        public clockSettingFinishedResMessage(String pkg) {
            msgId = HMMessage.MGR_CLOCK_PACKAGE_SETTING_FINISH_RES.toString();
            clockPkgName = pkg;
        }

        public String getClockPkgName(){
            return clockPkgName;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(CLOCK_PKG_NAME, clockPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String)object);
            msgId = json.getString(MSG_ID);
            clockPkgName = json.getString(CLOCK_PKG_NAME);
        }
    }

    /**
     * Same shape as clockSettingFinishedReqMessage under MGR_CLOCK_PREVIEW_CAPTURE_REQ, with a
     * public clockPkgName.
     */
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
            json.put(MSG_ID, msgId);
            json.put(CLOCK_PKG_NAME, clockPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String)object);
            msgId = json.getString(MSG_ID);
            clockPkgName = json.getString(CLOCK_PKG_NAME);
        }
    }

    public static final class clockPreviewCaptureResMessage extends ResponseMessage {
        /**
         * Returned by getImageData exactly as received; nothing in this class decodes or checks
         * it.
         */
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
            json.put(MSG_ID, msgId);
            json.put("data", mImageData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            msgId = jsonObj.getString(MSG_ID);
            mImageData = jsonObj.getString("data");
        }
    }

    /**
     * Same single-data shape as clockPreviewCaptureResMessage under MGR_CLOCKS_SETTING_RES; the
     * field is named mImageData in both.
     */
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
            json.put(MSG_ID, msgId);
            json.put("data", mImageData);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            msgId = jsonObj.getString(MSG_ID);
            mImageData = jsonObj.getString("data");
        }
    }

    /**
     * Id-only request that calls super() explicitly before setting the id; fromJSON requires
     * msgId.
     */
    public static final class EulaScreenLaunchedReqMessage extends RequestMessage {
        public EulaScreenLaunchedReqMessage() {
            super();
            msgId = HMMessage.MGR_EULA_SCREEN_LAUNCHED_REQ.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID,msgId);
            return json;
        }

        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) object);
            msgId = jsonObj.getString(MSG_ID);
        }
    }

/**
 * Nested JSON message classes, each with toJSON and fromJSON conversion.
 */

    public static final class ClockSetIdleReqMessage extends RequestMessage {
        /**
         * Uses the same pkgName key text as ClockSetIdleWidgetReqMessage; the two differ only in
         * msgId.
         */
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
            json.put(MSG_ID, msgId);
            json.put(ClockSetIdleReqMessage.NAME, mPkgName);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String)obj);
            mPkgName = json.getString(ClockSetIdleReqMessage.NAME);
            msgId = json.getString(MSG_ID);
        }
    }

    /**
     * Id-only request under MSG_RESTORE_START, one of the ids prefixed MSG rather than MGR.
     */
    public static final class RestoreReqMessage extends RequestMessage {

        public RestoreReqMessage() {
            msgId = HMMessage.MSG_RESTORE_START.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(MSG_ID);
        }
    }

    /**
     * Sends a data string and an int view type; the view type is always written, 0 if unset.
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
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            json.put(VIEW_TYPE, mViewType);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            // data is read first, then msgId, then viewtype; all three are required.
            mData = json.getString("data");
            msgId = json.getString(MSG_ID);
            mViewType = json.getInt(VIEW_TYPE);
        }
    }

    /**
     * Data-only message under MGR_WATCHAPPS_LIST_SEND, whose wire text ends in send rather than
     * req or res.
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
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString(MSG_ID);
        }
    }

    /**
     * Same data-only shape as WatchAppsListSendMessage under the clock apps id.
     */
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
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString(MSG_ID);
        }
    }

    /**
     * Data-only reorder request for favorites, with the data string as its only payload.
     */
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
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mData = json.getString("data");
            msgId = json.getString(MSG_ID);
        }
    }

    /**
     * Reports an app install outcome with a return code, package and app details, an origin code,
     * a setting file, and either one image string or lists of image names and data.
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
         * Single-image form: stores one imageData string, forces mIsMultiFavorite to false and
         * leaves both image arrays null.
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
            // The isWidget argument is stored in mAppType, written under apptype and returned by
            // getIsWidget.
            mAppType = isWidget;
            mImageData = imageData;
            mFromWhere = fromWhere;
            mIsMultiFavorite = false;
            mSettingFileName = settingFileName;
            mSettingFileData = settingFileData;
        }
        /**
         * Multi-image form: stores the literal text empty in mImageData and keeps the caller's
         * name and data arrays by reference.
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
        /**
         * Omits the two image arrays, so it works even when they are null; fromJSON reads back the
         * same twelve keys.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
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
         * Writes everything toJSON writes plus the two image arrays, which must then be non-null;
         * the receiver needs multiWidgetFromJSON to read them, since fromJSON ignores those keys.
         */
        public Object multiWidgetToJSON() throws JSONException {
            JSONObject json = new JSONObject();
            JSONArray image_names = new JSONArray();
            JSONArray image_datas = new JSONArray();
            for (String item : mImageNameList) {
                image_names.put(item);
            }
            for (String item : mImageDataList) {
                image_datas.put(item);
            }
            json.put(MSG_ID, msgId);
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
            msgId = json.getString(MSG_ID);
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
        /**
         * Reads the same twelve keys as fromJSON, then the two image arrays, converting each
         * element with toString.
         */
        public void multiWidgetFromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(MSG_ID);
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
                mImageNameList[i] = image_names.get(i).toString();
            }
            JSONArray image_datas = json.getJSONArray(IMAGE_DATA_ARRAY);
            mImageDataList = new String[length];
            for (int i = 0; i < length; i++) {
                mImageDataList[i] = image_datas.get(i).toString();
            }
        }
    }

    /**
     * Install request carrying a package name, app data, an origin code and a file path, under
     * keys that WearableAppInstallReqMessage uses too.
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
        /**
         * File-path form: data is the four-letter text null, not a JSON null, so the appData key
         * is still written and reads back as that text.
         */
        public WappsInstallReqMessage(String bPackageName, String filePath, int from) {
            msgId = HMMessage.MGR_WAPPS_INSTALL_REQ.toString();
            mPackageName = bPackageName;
            mData = "null";
            mFromWhere = from;
            mFilePath = filePath;
        }
        /**
         * Byte form: Base64-encodes the bytes with DEFAULT flags, so long output contains line
         * breaks, and sets the path to the text null; three input bytes become four Base64
         * characters.
         */
        public WappsInstallReqMessage(String bPackageName, byte[] data, int from) {
            msgId = HMMessage.MGR_WAPPS_INSTALL_REQ.toString();
            mPackageName = bPackageName;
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
            json.put(MSG_ID, msgId);
            json.put(WappsInstallReqMessage.PACKAGE_NAME, mPackageName);
            json.put(WappsInstallReqMessage.DATA, mData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(FILE_PATH, mFilePath);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mPackageName = json.getString(PACKAGE_NAME);
            mData = json.getString(DATA);
            msgId = json.getString(MSG_ID);
            mFromWhere = json.getInt(FROM_WHERE);
            mFilePath = json.getString(FILE_PATH);
        }
    }

    /**
     * Sends one package name to uninstall under packageName; both it and msgId are required on
     * parse.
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
            json.put(MSG_ID, msgId);
            json.put(PACKAGE_NAME, mPackageName);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            mPackageName = json.getString(PACKAGE_NAME);
            msgId = json.getString(MSG_ID);
        }
    }

    /**
     * Sends a logs string; there is no getter, so the public mLogs is read directly.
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
            json.put(MSG_ID, msgId);
            json.put(LOGS_SYNC, mLogs);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(MSG_ID);
            mLogs = json.getString(LOGS_SYNC);
        }
    }

    /**
     * Same shape as LogsReqMessage with a contacts string under contacts.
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
            json.put(MSG_ID, msgId);
            json.put(CONTACTS_SYNC, mContacts);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(MSG_ID);
            mContacts = json.getString(CONTACTS_SYNC);
        }
    }

    /**
     * Sends a locale string under locale; getLocale returns it.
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
            json.put(MSG_ID, msgId);
            json.put(LOCALE_SYNC, mLocale);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(MSG_ID);
            mLocale = json.getString(LOCALE_SYNC);
        }
    }

    /**
     * Same key and shape as GetForceInitialDataRequestMessage but under MGR_APPINFO_LIST_REQ and
     * without a getter.
     */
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
            json.put(MSG_ID, msgId);
            json.put(LOCALE_SYNC, mLocale);
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = new JSONObject((String) obj);
            msgId = json.getString(MSG_ID);
            mLocale = json.getString(LOCALE_SYNC);
        }
    }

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
         * Ten arguments map in order except isFirst, passed seventh, which is stored in
         * isInitialedWatch and written under is_initialed_watch.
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
            json.put(MSG_ID, msgId);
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
            // All eleven keys are required; msgId is read after the six identity strings, so text
            // lacking it fails with those already replaced.
            JSONObject json = new JSONObject((String) obj);
            mModelNum = json.getString(MODEL_NUM);
            mAndroidVer = json.getString(ANDROID_VER);
            mSoftwareVer = json.getString(SOFTWARE_VER);
            mBtMacAddress = json.getString(BT_MAC_ADDRESS);
            mModelName = json.getString(MODEL_NAME);
            mSalescode = json.getString(SALES_CODE);
            msgId = json.getString(MSG_ID);
            isInitialedWatch = json.getBoolean(IS_INITIALED_WATCH);
            mDefaultPDClassName = json.getString(DEFAULT_PD_CLASSNAME);
            mDefaultClockPkgName = json.getString(DEFAULT_CLOCK_PKGNAME);
            mSerial = json.getString(SERIAL);
        }
    }
    /**
     * Sends a Bluetooth MAC and a version name under btMac and hmVer; both start null and both are
     * required by fromJSON.
     */
    public static final class sendWatchInfoReqMessage extends RequestMessage {
        public static final String BT_MAC = "btMac";
        public static final String HM_VERSION_NAME = "hmVer";

        String btMac = null;
        String hmVersionName = null;

        public sendWatchInfoReqMessage() {
            msgId = HMMessage.MGR_WATCH_INFO_REQ.toString();
        }

        public sendWatchInfoReqMessage(String myBtMac, String hmVer) {
            msgId = HMMessage.MGR_WATCH_INFO_REQ.toString();
            btMac = myBtMac;
            hmVersionName = hmVer;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put(BT_MAC, btMac);
            json.put(HM_VERSION_NAME, hmVersionName);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            msgId = jsonObj.getString(MSG_ID);
            btMac = jsonObj.getString(BT_MAC);
            hmVersionName = jsonObj.getString(HM_VERSION_NAME);
        }

        public String getBtMac() {
            return btMac;
        }

        public String getHMVersionName() {
            return hmVersionName;
        }
    }

    /**
     * Shares MGR_WEARABLE_STATUS_RES with WearableStatusResponse, but its toJSON returns an empty
     * object, so the id never reaches its JSON, and its fromJSON is empty.
     */
    public static final class WearableInstallConsumerAppResponse extends ResponseMessage {
        public WearableInstallConsumerAppResponse() {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {

        }
    }

    public static final class WearableAppInstallReqMessage extends RequestMessage {
        public static final String PACKAGE_NAME = "packageName";
        public static final String DATA = "appData";
        public static final String FROM_WHERE = "from_where";
        public static final String FILE_PATH = "filePath";
        public String mPackageName;
        public String mData;
        public int mFromWhere;
        public String mFilePath;

        public WearableAppInstallReqMessage() {
            // The wire text of this id equals that of MGR_WAPPS_INSTALL_REQ, and the four keys
            // match WappsInstallReqMessage's, so the JSON of the two classes has the same shape.
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
        }

        /**
         * Sets mData to a real null, so toJSON drops appData, unlike the three-argument form that
         * stores the text null; mFromWhere stays 0.
         */
        public WearableAppInstallReqMessage(String bPackageName, String filePath) {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
            mPackageName = bPackageName;
            mData = null;
            mFilePath = filePath;
        }

        public WearableAppInstallReqMessage(String bPackageName, String filePath, int from) {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
            mPackageName = bPackageName;
            mData = "null";
            mFromWhere = from;
            mFilePath = filePath;
        }

        /**
         * Byte form: Base64-encodes the data and stores the text null as the path.
         */
        public WearableAppInstallReqMessage(String bPackageName, byte[] data, int fromWhere) {
            msgId = HMMessage.MGR_WEARABLE_INSTALL_APP_REQ.toString();
            mPackageName = bPackageName;
            mData = Base64.encodeToString(data, 0);
            mFromWhere = fromWhere;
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
            json.put(MSG_ID, msgId);
            json.put(PACKAGE_NAME, mPackageName);
            json.put(DATA, mData);
            json.put(FROM_WHERE, mFromWhere);
            json.put(FILE_PATH, mFilePath);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            mPackageName = jsonObj.getString(PACKAGE_NAME);
            mData = jsonObj.getString(DATA);
            msgId = jsonObj.getString(MSG_ID);
            mFromWhere = jsonObj.getInt(FROM_WHERE);
            mFilePath = jsonObj.getString(FILE_PATH);
        }
    }

    public static final class HostStatusResponse extends ResponseMessage {
        public static final String PREINSTALLED = "preinstalled";
        String mData;
        String mType;
        String mInstalled;

        /**
         * Constructors with fewer arguments leave mType and mInstalled null; toJSON then omits
         * those keys, and fromJSON, which requires type and preinstalled, cannot read that text
         * back.
         */
        public HostStatusResponse() {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
        }

        public HostStatusResponse(String data) {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
            mData = data;
        }

        public HostStatusResponse(String data, String _type) {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
            mData = data;
            mType = _type;
        }

        public HostStatusResponse(String data, String _type, boolean bState) {
            msgId = HMMessage.MGR_HOST_STATUS_RES.toString();
            mData = data;
            mType = _type;
            // Concatenation turns the flag into text, so true becomes the string true and
            // preinstalled travels as a string, not a JSON boolean.
            mInstalled = "" + bState;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            json.put("type", mType);
            json.put(PREINSTALLED, mInstalled);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            mData = jsonObj.getString("data");
            msgId = jsonObj.getString(MSG_ID);
            mType = jsonObj.getString("type");
            mInstalled = jsonObj.getString(PREINSTALLED);
        }
    }

    /**
     * Sends one data string under data; data and msgId are both required on parse.
     */
    public static final class HostStatusRequest extends RequestMessage {
        String mData;

        public HostStatusRequest() {
            msgId = HMMessage.MGR_HOST_STATUS_REQ.toString();
        }

        public HostStatusRequest(String data) {
            msgId = HMMessage.MGR_HOST_STATUS_REQ.toString();
            mData = data;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            mData = jsonObj.getString("data");
            msgId = jsonObj.getString(MSG_ID);
        }
    }

    /**
     * Reply with data and type strings; the one-argument constructor leaves type null, which
     * toJSON omits and fromJSON then requires.
     */
    public static final class WearableStatusResponse extends ResponseMessage {
        String mData;
        String mType;

        public WearableStatusResponse() {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
        }

        public WearableStatusResponse(String data) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
            mData = data;
        }

        public WearableStatusResponse(String data, String _type) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_RES.toString();
            mData = data;
            mType = _type;
        }

        public String getData() {
            return mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("data", mData);
            json.put("type", mType);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            msgId = jsonObj.getString(MSG_ID);
            mData = jsonObj.getString("data");
            mType = jsonObj.getString("type");
        }
    }

    public static final class WearableStatusRequest extends RequestMessage {
        /**
         * The timestamp travels as text; the one-argument constructor leaves it null, so its key
         * is omitted and fromJSON, which requires it, fails on that text.
         */
        public static final String TIMESTAMP = "timestamp";
        String mType;
        String mTimeStamp;

        public WearableStatusRequest() {
            msgId = HMMessage.MGR_WEARABLE_STATUS_REQ.toString();
        }

        public WearableStatusRequest(String _type) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_REQ.toString();
            mType = _type;
        }

        public WearableStatusRequest(String _type, String _timestamp) {
            msgId = HMMessage.MGR_WEARABLE_STATUS_REQ.toString();
            mType = _type;
            mTimeStamp = _timestamp;
        }

        public String getType() {
            return mType;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, msgId);
            json.put("type", mType);
            json.put(TIMESTAMP, mTimeStamp);
            return json;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) json);
            mType = jsonObj.getString("type");
            msgId = jsonObj.getString(MSG_ID);
            mTimeStamp = jsonObj.getString(TIMESTAMP);
        }
    }

    // Message ids and their wire names
    public static enum HMMessage {

        //--- Watch Status Protocol ---//
        MGR_WEARABLE_STATUS_REQ("mgr_wearable_status_req"),
        MGR_WEARABLE_STATUS_RES("mgr_wearable_status_res"),
        //--- Host Status Protocol ---//
        MGR_HOST_STATUS_REQ("mgr_host_status_req"),
        MGR_HOST_STATUS_RES("mgr_host_status_res"),
        /**
         * Its wire text is the same as that of MGR_WAPPS_INSTALL_REQ below, so once serialized the
         * two ids cannot be told apart.
         */
        MGR_WEARABLE_INSTALL_APP_REQ("mgr_wapps_install_req"),
        MGR_WATCH_INFO_REQ("mgr_watch_info_req"),
        MGR_WATCH_INFO_RES("mgr_watch_info_res"),
        MGR_APPINFO_LIST_REQ("mgr_appinfo_list_req"),
        MGR_APPINFO_LIST_RES("mgr_appinfo_list_res"),
        MGR_FORCE_APPINFO_LIST_REQ("mgr_force_appinfo_list_req"),
        MGR_FORCE_APPINFO_LIST_RES("mgr_force_appinfo_list_res"),
        MGR_CLOCKS_LIST_REQ("mgr_clocks_list_req"),
        MGR_CLOCKS_LIST_RES("mgr_clocks_list_res"),
        MGR_APP_LIST_N_SETTINGS_REQ("mgr_APP_list_n_settings_req"),
        MGR_WAPPS_LIST_REQ("mgr_wapps_list_req"),
        MGR_WAPPS_LIST_RES("mgr_wapps_list_res"),
        MGR_CLOCKS_SETTING_REQ("mgr_clocks_setting_req"),
        MGR_CLOCKS_SETTING_RES("mgr_clocks_setting_res"),
        MGR_CLOCKS_IMAGE_REQ("mgr_clocks_image_req"),
        MGR_CLOCKS_SET_IDLE_REQ("mgr_clock_set_idle_req"),
        MGR_SEND_IDLE_CLCOK_TO_ROVIDER_REQ("mgr_send_idle_clock_to_provider_req"),
        MGR_CLOCK_IDLE_CLOCK_WIDGET_REQ("mgr_clock_set_widget_req"),
        MGR_FAVORITES_REORDER_REQ("mgr_favorites_reoder_req"),
        MGR_WAPPS_INSTALL_REQ("mgr_wapps_install_req"),
        MGR_WAPPS_INSTALL_RES("mgr_wapps_install_res"),
        MGR_WAPPS_UNINSTALL_REQ("mgr_wapps_uninstall_req"),
        MGR_WAPPS_UNINSTALL_RES("mgr_wapps_uninstall_res"),
        //---- weather ----//
        MGR_WEATHER_REQ("mgr-weather-req"),
        /**
         * The weather, news, smart relay, gesture, preview, screen on/off and find-my-watch alert
         * ids use hyphenated wire text, unlike the underscored rest; each text must match exactly
         * wherever it is compared.
         */
        MGR_WEATHER_RES("mgr-weather-res"),
        //---- news ----//
        MGR_NEWS_REQ("mgr-news-req"),
        MGR_NEWS_RES("mgr-news-res"),
        //----- Smart Relay -----//
        MGR_SMARTRELAY_REQ("mgr-smartrelay-req"),
        MGR_SMARTRELAY_RES("mgr-smartrelay-res"),

        //--- WakeUp by gesture ---//
        MGR_WAKEUPBYGESTURE_REQ("mgr-wakeupbygesture-req"),
        MGR_WAKEUPBYGESTURE_RES("mgr-wakeupbygesture-res"),
        //---- Notification Preview ----//
        MGR_PREVIEW_MESSAGE_REQ("mgr-preview-req"),
        /* Notification Setting */
        MGR_NOTI_SCREEN_ONOFF_MESSAGE_REQ("mgr-notiscreenonoff-req"),
        MGR_NOTI_SCREEN_ONOFF_MESSAGE_RES("mgr-notiscreenonoff-res"),
        //--- Find My Watch ---//
        MGR_FIND_MY_WATCH_START_ALERT_REQ("mgr-startalert-rsq"),
        MGR_FIND_MY_WATCH_START_ALERT_RES("mgr-startalert-res"),
        MGR_FIND_MY_WATCH_STOP_ALERT_REQ("mgr-stopalert-rsq"),
        MGR_FIND_MY_WATCH_STOP_ALERT_RES("mgr-stopalert-res"),
        MGR_FIND_MY_WATCH_PAUSE_ALERT_REQ("mgr-pausealert-rsq"),
        MGR_FIND_MY_WATCH_PAUSE_ALERT_RES("mgr-pausealert-res"),
        MGR_FIND_MY_WATCH_RESUME_ALERT_RES("mgr-resumealert-res"),
        MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES("mgr-startactivityalert-res"),
        MGR_NOTI_ONOFF_REQ("mgr_noti_onoff_req"),
        MGR_NOTI_ONOFF_RES("mgr_noti_onoff_res"),
        // Sync Date & Time only
        MGR_ONLY_SYNC_DATE_TIME_REQ("mgr_only_sync_date_time_req"),
        // Sync Locale Setting : Only Locale
        MGR_ONLY_SYNC_LOCALE_REQ("mgr_only_sync_locale_req"),
        MGR_AUTO_SYNC_DATE_TIME_REQ("mgr_auto_sync_date_time"),
        // Update app info after locale sync
        MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ("mgr_update_appinfo_after_sync_locale_req"),
        // Setup Wizard //
        MGR_SETUPWIZARD_EULA_FINISHED_RES("mgr_setupwizard_eula_finished_res"),
        // Sync 12/24-hour time format
        MGR_SYNC_TIME_1224_REQ("mgr_sync_time_1224_time"),
        MSG_INITIAL_DONE("mgr_initial_done"),
        MSG_RESTORE_START("mgr_restore_start"),
        //for sync Time Zone
        MGR_SYNC_TIME_ZONE_REQ("mgr_sync_time_zone_req"),
        //Settings
        MGR_SETTINGS_ALPM_ONOFF_REQ("mgr_always_on_clock_res"),
        MGR_SETTINGS_POWERKEYDOUBLEPRESSING_REQ("mgr_powerkeydoublepressing_req"),
        MGR_SETTINGS_POWERKEYDOUBLEPRESSING_RES("mgr_powerkeydoublepressing_res"),
        MGR_SETTINGS_SAFETY_ONOFF_REQ("mgr_setting_safety_req"),
        MGR_SETTINGS_SAFETY_MESSAGE_REQ("mgr_setting_safety_message_req"),

        MGR_FIRST_CONNECTION_REQ("mgr_first_connection_req"),
        MGR_FIRST_CONNECTION_RES("mgr_first_connection_res"),

        // Settings: time format changed
        MGR_SETTINGS_TIME_FORMAT_REQ("mgr_setting_time_format_req"),

        MGR_SHORTCUT_CLOCK_REQ("mgr_shortcut_clock_req"),

        MGR_SYNC_ALL_REQ("mgr_sync_all_req"),
        MGR_SYNC_ALL_RES("mgr_sync_all_res"),
        MGR_SYNC_CONTACTS_REQ("mgr_sync_contacts"),
        MGR_SYNC_LOGS_REQ("mgr_sync_logs"),

        MGR_CONTACTS_SETTINGS_REQ("mgr_contacts_settings"),
        MGR_APPLICATION_SHORTCUTS_REQ("mgr_application_shortcuts"),
        MGR_RESET_DEVICE_REQ("mgr_reset_device_req"),
        MGR_SYNC_INSTALL_PACKAGE_LIST_REQ("mgr_sync_install_package_list_req"),
        MGR_GM_SETUPWIZARD_DATA_RECEIVING_FINISHED_REQ("mgr_setupwizard_data_receiving_finished_req"),
        MGR_GM_SETUPWIZARD_RESTORE_FINISHED_REQ("mgr_setupwizard_restore_finished_req"),
        MGR_SETUPWIZARD_EULA_FINISHED_REQ("mgr_setupwizard_eula_finished_req"),
        MGR_SETTINGS_GEARSIDE_INTENTACTION_BROADCAST_REQ("mgr_setting_gearside_intentaction_broadcast_req"),
        MGR_WATCHAPPS_REORDER_REQ("mgr_watchapps_reorder_req"),
        MGR_CLOCKAPPS_LIST_SEND("mgr_clockapps_list_send"),
        MGR_WATCHAPPS_LIST_SEND("mgr_watchapps_list_send"),
        //beginning of backup restore - gear app
        MGR_WEARABLE_BACKUP_APPLIST_REQ("mgr_wearable_backup_applist_req"),
        MGR_WEARABLE_BACKUP_APPLIST_RES("mgr_wearable_backup_applist_res"),
        MGR_WEARABLE_BACKUP_APPDATA_REQ("mgr_wearable_backup_appdata_req"),
        MGR_WEARABLE_BACKUP_APPDATA_RES("mgr_wearable_backup_appdata_res"),
        MGR_WEARABLE_RESTORE_APPDATA_REQ("mgr_wearable_restore_appdata_req"),
        MGR_WEARABLE_RESTORE_APPDATA_RES("mgr_wearable_restore_appdata_res"),
        MGR_WEARABLE_BACKUP_APPDATA_RES_ACK("mgr_wearable_backup_appdata_res_ack"),
        MGR_WEARABLE_RESTORE_APPDATA_REQ_ACK("mgr_wearable_restore_appdata_req_ack"),
        MGR_WEARABLE_READY_FOR_RESTORE_REQ("mgr_wearable_ready_for_restore_req"),
        MGR_WEARABLE_READY_FOR_RESTORE_RES("mgr_wearable_ready_for_restore_res"),
        //end of backup restore - gear app
        MGR_STATUS_EXCHANGE_DONE("mgr_status_exchange_done"),
        MGR_FAVORITES_ORDER_REQ("mgr_favorites_order_req"),
        MGR_FAVORITES_ORDER_RES("mgr_favorites_order_res"),
        MGR_FAVORITES_ORDER_TYPE_REQ("mgr_favorites_order_type_req"),
        MGR_FAVORITES_ORDER_TYPE_RES("mgr_favorites_order_type_res"),
        MGR_APPS_ORDER_REQ("mgr_apps_order_req"),
        MGR_APPS_ORDER_RES("mgr_apps_order_res"),
        MGR_TEST1111_REQ("mgr_test1111_req"),
        MGR_HOME_BG_REQ("mgr_home_bg_req"),
        MGR_HOME_BG_RES("mgr_home_bg_res"),
        MGR_BG_WALLPAPER_IMG_REQ("mgr_bg_wallpaper_img_req"),
        MGR_BG_WALLPAPER_IMG_RES("mgr_bg_wallpaper_img_res"),
        MGR_CLOCK_PREVIEW_CAPTURE_REQ("mgr_clock_preview_capture_req"),
        MGR_CLOCK_PREVIEW_CAPTURE_RES("mgr_clock_preview_capture_res"),

        MGR_CLOCK_PACKAGE_SETTING_FINISH_REQ("mgr_clock_package_setting_finish_req"),
        MGR_CLOCK_PACKAGE_SETTING_FINISH_RES("mgr_clock_package_setting_finish_res"),

        MGR_SETTING_REJECT_MESSAGE_REQ("mgr_setting_reject_message_req"),
        MGR_SETTING_REJECT_MESSAGE_RES("mgr_setting_reject_message_res"),
        MGR_SETTING_VOICE_CONTROL_REQ("mgr_setting_voice_control_req"),
        MGR_SETTING_VOICE_CONTROL_RES("mgr_setting_voice_control_res"),
        MGR_SYNC_INIT_SETTING_REQ("mgr_sync_init_setting_req"),
        MGR_SYNC_INIT_SETTING_RES("mgr_sync_init_setting_res"),
        MGR_3G_CONNECTION_SETTING_REQ("mgr_3g_connection_setting_req"),
        MGR_3G_CONNECTION_SETTING_RES("mgr_3g_connection_setting_res"),
        MGR_SAFETY_DECLARED_STATUS_REQ("mgr_safety_declared_status_req"),
        MGR_EULA_SCREEN_LAUNCHED_REQ("mgr_eula_screen_launched_req"),
        MGR_EULA_SCREEN_LAUNCHED_RES("mgr_eula_screen_launched_res");

        /**
         * Wire text fixed at construction; it is what each message stores in msgId and writes into
         * its JSON.
         */
        private final String mMsg;

        HMMessage(String s) {
            mMsg = s;
        }

        /**
         * Returns the wire text instead of the constant's name: MGR_WEATHER_REQ.toString() gives
         * mgr-weather-req while name() still gives MGR_WEATHER_REQ, so renaming a constant leaves
         * the wire unchanged, but editing its string changes it.
         */
        @Override
        public String toString() {
            return mMsg;
        }
    }

}
