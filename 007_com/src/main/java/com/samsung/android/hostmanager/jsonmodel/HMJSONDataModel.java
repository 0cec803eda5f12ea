package com.samsung.android.hostmanager.jsonmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the JSON messages as static nested classes. Each class sets its msgId from HMMessage in
 * its constructors and writes it under the key "msgId", the same key getMsgId reads, so a receiver
 * can choose the class before calling fromJSON.
 */
public class HMJSONDataModel {
  /**
     * Returns the MsgID for the JSON Message
     * @param jsonString String formatted JSON string
     * @return MsgId of the JSON Object
     */
    public static String getMsgId(String jsonString) throws JSONException {
      // Parses the whole string to read one key. Throws JSONException if the text is not a JSON
      // object or has no msgId.
      JSONObject json = new JSONObject(jsonString);
      return json.getString("msgId");
    }
  public static final class ThreeGConnectionSettingResMessage extends ResponseMessage{
    public static final String ACCESS_TOKEN = "AccessToken";
    String mAccessToken;
    /**
     * The no-argument constructor lets a receiver create an empty message and fill it with
     * fromJSON.
     */
    public ThreeGConnectionSettingResMessage(){
      super();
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
      json.put("msgId", msgId);
      json.put(ACCESS_TOKEN, mAccessToken);
      return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
      // fromJSON takes the serialized text, not the JSONObject that toJSON returns. Passing that
      // object in fails the String cast with a ClassCastException, and the same holds for every
      // fromJSON in this file.
      JSONObject json = new JSONObject((String)jsonObj);
      this.msgId = json.getString("msgId");
      this.mAccessToken = json.getString(ACCESS_TOKEN);
    }      
  }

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
    
    /**
     * Every field starts null and the flag starts false until fromJSON or the full constructor
     * sets them.
     */
    public ThreeGConnectionSettingReqMessage(){
      super();
      this.msgId = HMMessage.MGR_3G_CONNECTION_SETTING_REQ.toString();
    }
    
    /**
     * Seventeen positional arguments, sixteen of them strings. Swapping two of them still
     * compiles, so call sites must keep this order: the flag, the eight host values, then the
     * eight wearable values in the same layout.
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
      json.put("msgId", msgId);
      json.put(THREEG_CONNECTION_ENABLED, mThreeGConnectionEnabled);
      // JSONObject.put drops a key whose value is null. A null field is therefore absent from this
      // output, and fromJSON on that text throws for the missing key.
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
      // Fields are assigned one by one. If a key is missing or holds the wrong kind of value, the
      // JSONException leaves the earlier fields already replaced and the later ones unchanged. All
      // seventeen keys plus msgId must be present.
      JSONObject json = new JSONObject((String)jsonObj);
      // msgId is overwritten with whatever the input carries. After fromJSON it reflects the
      // received text, not the id set in the constructor.
      this.msgId = json.getString("msgId");
      
      // getBoolean also accepts the strings "true" and "false" in any case; any other value
      // throws.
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
  
  public static final class safetyDeclaredStatusReqMessage extends RequestMessage{
    
    /**
     * With the no-argument constructor the status stays 0, and toJSON writes 0 under this key.
     */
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
        json.put("msgId", msgId);
        json.put(DECLARED_STATUS, mDeclared_status);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        // getInt accepts any JSON number and truncates a fractional one, so 2.9 becomes 2. A
        // missing key throws.
        mDeclared_status = json.getInt(DECLARED_STATUS);
    }
  }

  
  
  public static final class settingVoiceControlResMessage extends ResponseMessage{
    public static final String SETTING_INCOMING_CALL = "incomingCall";
    public static final String SETTING_USING_CAMERA = "usingCamera";
    
    public String incomingCall;
    public String usingCamera;
        
    public settingVoiceControlResMessage(){
        super();
        this.msgId = HMMessage.MGR_SETTING_VOICE_CONTROL_RES.toString();
    }
    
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
        json.put("msgId", msgId);
        json.put(SETTING_INCOMING_CALL, incomingCall);
        json.put(SETTING_USING_CAMERA, usingCamera);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        incomingCall = json.getString(SETTING_INCOMING_CALL);
        usingCamera = json.getString(SETTING_USING_CAMERA);
    }
  }

  public static final class settingVoiceControlReqMessage extends RequestMessage {
        
    /**
     * Same key strings as settingVoiceControlResMessage, so the request and response share one
     * JSON layout apart from msgId.
     */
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
        json.put("msgId", msgId);
        json.put(SETTING_INCOMING_CALL, incomingCall);
        json.put(SETTING_USING_CAMERA, usingCamera);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        incomingCall = json.getString(SETTING_INCOMING_CALL);
        usingCamera = json.getString(SETTING_USING_CAMERA);
    }
  }
  
  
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
        
    /**
     * Returns mRejectMsg, the only payload of this message.
     */
    public String getUsingIncomingCall() {
        return this.mRejectMsg;
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        json.put(SETTING_REJECT_MSG, mRejectMsg);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        mRejectMsg = json.getString(SETTING_REJECT_MSG);
    }
  }

  public static final class settingRejectMessageReqMessage extends RequestMessage {
        
    /**
     * Same key string as settingRejectMessageResMessage, so both messages share one layout apart
     * from msgId.
     */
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
        json.put("msgId", msgId);
        json.put(SETTING_REJECT_MSG, mRejectMsg);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        mRejectMsg = json.getString(SETTING_REJECT_MSG);
    }
  }
  
  
  
  public static final class HomeBGWallpaperResMessage extends ResponseMessage {
    public static final String WALLPAPER_NAME_ARRAY = "wallpapernamearray";
    public static final String WALLPAPER_DATA_ARRAY = "wallpaperdataarray";
    
    
    private String[] wallpaperNameArray;
    private String[] wallpaperDataArray;
    
    public HomeBGWallpaperResMessage(String[] fileName, String[] imageData) {
        super();
        msgId = HMMessage.MGR_BG_WALLPAPER_IMG_REQ.toString();
        wallpaperNameArray = fileName;
        wallpaperDataArray = imageData;
    }
    
    public HomeBGWallpaperResMessage() {
        super();
        msgId = HMMessage.MGR_BG_WALLPAPER_IMG_REQ.toString();
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray wallpaper_names = new JSONArray();
        JSONArray wallpaper_images = new JSONArray();

        // Both arrays must be set before toJSON is called. The no-argument constructor leaves them
        // null, and the for-each then throws NullPointerException. The two arrays are written
        // separately and their lengths are never compared.
        for (String value : wallpaperNameArray) {
            wallpaper_names.put(value);
        }

        for (String value : wallpaperDataArray) {
            wallpaper_images.put(value);
        }

        json.put("msgId", msgId);
        json.put(WALLPAPER_NAME_ARRAY, wallpaper_names);
        json.put(WALLPAPER_DATA_ARRAY, wallpaper_images);

        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");

        JSONArray wallpaper_names = json.getJSONArray(WALLPAPER_NAME_ARRAY);
        wallpaperNameArray = new String[wallpaper_names.length()];
         
        int wallpaper_names_count = wallpaper_names.length();
        for(int i=0; i< wallpaper_names_count; i++) {
          // A non-string element, including a JSON null, fails this cast with a ClassCastException
          // rather than a JSONException. An empty JSON array gives a zero-length array, not null.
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
     * Returns the internal array itself, so a caller that changes an element also changes this
     * message.
     */
    public String[] getWallpaperNameArray() {
        return wallpaperNameArray;
    }
    
    /**
     * Same as the name array: the returned reference is the field itself.
     */
    public String[] getWallpaperDataArray() {
        return wallpaperDataArray;
    }
    
  }
  
  public static final class HomeBGWallpaperReqMessage extends RequestMessage {

    /**
     * Written under the literal key "data", which HomeBGReqMessage and AppsOrderResMessage use for
     * a string. Here it is a boolean, false unless the constructor sets it.
     */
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
        json.put("msgId", msgId);
        json.put("data", data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        // Only a boolean, or the text "true" or "false", is accepted here; a number throws.
        data = json.getBoolean("data");
    }
    
    public boolean getData() {
        return this.data;
    }

  }
  
  public static final class HomeBGResMessage extends ResponseMessage{
    public static final String MODE = "mode";
    
    private int mode;
    private String data;
        
    public HomeBGResMessage(){
        super();
        this.msgId = HMMessage.MGR_HOME_BG_REQ.toString();
    }
    
    public HomeBGResMessage(int mMode, String str) {
        super();
        this.msgId = HMMessage.MGR_HOME_BG_REQ.toString();
        this.mode = mMode;
        this.data = str;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        json.put(MODE, mode);
        json.put("data", data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        // Reads the mode before data, so an input with a bad mode throws before data is touched.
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
        json.put("msgId", msgId);
        json.put(MODE, mode);
        json.put("data", data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        // Reads the mode before data, so an input with a bad mode throws before data is touched.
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
   * Carries only msgId, so toJSON and fromJSON round-trip with no other keys.
   */
  public static final class sendTest1111ReqMessage extends RequestMessage {
      public sendTest1111ReqMessage(){
          super();
          msgId = HMMessage.MGR_TEST1111_REQ.toString();
      }
      
      @Override
      public Object toJSON() throws JSONException {
          JSONObject json = new JSONObject();
          json.put("msgId", msgId);
          return json;
      }

      @Override
      public void fromJSON(Object jsonObj) throws JSONException {
          JSONObject json = new JSONObject((String)jsonObj);
          msgId = json.getString("msgId");
      }
  }
  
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
        json.put("msgId", msgId);
        json.put("data", mData);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        // The key is the literal "data", so text built elsewhere must use exactly that name.
        mData = json.getString("data");
    }
  }

  /**
   * Carries only msgId, so toJSON and fromJSON round-trip with no other keys.
   */
  public static final class AppsOrderReqMessage extends RequestMessage {
        
    public AppsOrderReqMessage(){
        super();
        msgId = HMMessage.MGR_APPS_ORDER_REQ.toString();
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
    }
  }
  
  public static final class FavoritesOrderTypeResMessage extends ResponseMessage{
    
    /**
     * ORDER_TYPE is private, so other code can write or read this key only through this class.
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
        json.put("msgId", msgId);
        json.put(ORDER_TYPE, mOrderType);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
        mOrderType = json.getString(ORDER_TYPE);
    }
  }

  /**
   * Carries only msgId, so toJSON and fromJSON round-trip with no other keys.
   */
  public static final class FavoritesOrderTypeReqMessage extends RequestMessage {
        
    public FavoritesOrderTypeReqMessage(){
        super();
        msgId = HMMessage.MGR_FAVORITES_ORDER_TYPE_REQ.toString();
    }
    
    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        return json;
    }

    @Override
    public void fromJSON(Object jsonObj) throws JSONException {
        JSONObject json = new JSONObject((String)jsonObj);
        msgId = json.getString("msgId");
    }
  }
}
