/*
 * Marshals the messages of the camera transfer channel to and from org.json objects. Each nested
 * class sets its own msgId from SACameraJSONModel in every constructor, holds its typed fields,
 * writes them beside msgId in toJSON and reads the same keys back in fromJSON. Six classes carry
 * nothing but the id, most others add a single value, and the location response adds seven. No
 * class keeps shared state; fromJSON only fills the instance it is called on, so a caller picks
 * the class by msgId first and then parses.
 */
package com.samsung.accessory.goproviders.sacamera.datamodel;

import com.samsung.accessory.goproviders.sacamera.datamodel.SACameraJSONModel.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marshall classes for passing messages in JSONObject format
 * for file transfer channel.
 */
public class SACameraTransferServiceImpl {
    public static final int SACAMERA_CHANNEL_ID = 110;


    // JSON classes for version exchange.
    public static final class SACameraVersionMsg implements JsonSerializable {
        /**
         * Every message class starts its id as an empty string, but every constructor overwrites
         * it with the class's own identifier at once, so the id can only differ from that constant
         * after fromJSON copies one in.
         */
        String mMessageId = "";
        int mVersionCode = 1; // Default version number
        public static final String VERSION_CODE = "versionCode";

        public SACameraVersionMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_VERSION;
        }

        /**
         * Lets a sender state a version other than the default; any int passes through unchanged.
         */
        public SACameraVersionMsg(int versionCode) {
            mMessageId = SACameraJSONModel.SACAMERA_VERSION;
            mVersionCode = versionCode;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            // Builds a body such as msgId "sacamera-version" with versionCode 2 for new
            // SACameraVersionMsg(2), or versionCode 1 from the no-arg constructor.
            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            json.put(VERSION_CODE, mVersionCode);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            // The cast expects the caller to have parsed the payload into a JSONObject already;
            // any other type throws ClassCastException rather than JSONException, and the same
            // holds in every fromJSON below.
            JSONObject json = (JSONObject) jsonObj;

            // The id is taken as received and not checked against SACAMERA_VERSION, so parsing a
            // body that names another message still succeeds as long as the keys are present.
            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            // Fields are read in order, so if versionCode is missing or not a number, getInt
            // throws after mMessageId has already been replaced and the object is left
            // half-updated.
            mVersionCode = json.getInt(VERSION_CODE);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getVersionCode() {
            return mVersionCode;
        }
    }

    public static final class LocationDataReqMsg implements JsonSerializable {
        String mMessageId = "";
        boolean mRequestLocationData = true; // enable by default.
        public static final String REQUEST_LOCATION_DATA = "request_location_data";

        public LocationDataReqMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_LOCATIONDATA_RQST;
        }

        /**
         * The no-arg constructor always asks for location data; this one is the only way to send
         * request_location_data as false.
         */
        public LocationDataReqMsg(boolean enableLocationService) {
            mMessageId = SACameraJSONModel.SACAMERA_LOCATIONDATA_RQST;
            mRequestLocationData = enableLocationService;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            // For example new LocationDataReqMsg(false) yields msgId "sacamera-locationdata-req"
            // with request_location_data false.
            json.put(REQUEST_LOCATION_DATA, mRequestLocationData);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            mRequestLocationData = json.getBoolean(REQUEST_LOCATION_DATA);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public boolean getRequestLocationData() {
            return mRequestLocationData;
        }
    }

    public static final class LocationDataRspMsg implements JsonSerializable {
        String mMessageId = "";
        /**
         * All fields start at false or zero, so a response built with the two-argument constructor
         * and no setters reports latitude 0, longitude 0, altitude 0 and timestamp 0; nothing here
         * ties the numbers to the flags or clears them when is_available is false.
         */
        boolean mIsEnabled = false;
        boolean mIsAvailable = false;
        boolean mHasAltitude = false;
        double mLatitude = 0;
        double mLongitude = 0;
        double mAltitude = 0;
        long mTimestamp = 0;
        public static final String IS_ENABLED = "is_enabled";
        public static final String IS_AVAILABLE = "is_available";
        public static final String HAS_ALTITUDE = "has_altitude";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ALTITUDE = "altitude";
        public static final String TIMESTAMP = "timestamp";

        public LocationDataRspMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_LOCATIONDATA_RESP;
        }

        /**
         * Sets only the two flags; position, altitude and timestamp come from the setters, which
         * may be called in any order before toJSON.
         */
        public LocationDataRspMsg(boolean isEnabled, boolean isAvailable) {
            mMessageId = SACameraJSONModel.SACAMERA_LOCATIONDATA_RESP;
            mIsEnabled = isEnabled;
            mIsAvailable = isAvailable;
        }

        public void setIsEnabled(boolean isEnabled) {
            mIsEnabled = isEnabled;
        }

        public void setIsAvailable(boolean isAvailable) {
            mIsAvailable = isAvailable;
        }

        /**
         * The altitude flag is stored apart from the altitude value, so a sender that sets an
         * altitude must also set this flag for the reader to see one.
         */
        public void setHasAltitude(boolean hasAltitude) {
            mHasAltitude = hasAltitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public void setAltitude(double altitude) {
            mAltitude = altitude;
        }

        public void setTimestamp(long timestamp) {
            mTimestamp = timestamp;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            json.put(IS_ENABLED, mIsEnabled);
            json.put(IS_AVAILABLE, mIsAvailable);
            json.put(HAS_ALTITUDE, mHasAltitude);
            // JSONObject.put with a double throws JSONException for NaN or infinite values, so
            // latitude, longitude and altitude must be finite before toJSON; the zero defaults
            // pass.
            json.put(LATITUDE, mLatitude);
            json.put(LONGITUDE, mLongitude);
            json.put(ALTITUDE, mAltitude);
            // The timestamp is written as the raw long it was given, with no unit conversion here.
            json.put(TIMESTAMP, mTimestamp);

            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            // Every one of the eight keys is required: each getter throws JSONException on a
            // missing key, and since fields are assigned one by one, a failure midway leaves the
            // earlier ones already overwritten.
            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            mIsEnabled = json.getBoolean(IS_ENABLED);
            mIsAvailable = json.getBoolean(IS_AVAILABLE);
            mHasAltitude = json.getBoolean(HAS_ALTITUDE);
            mLatitude = json.getDouble(LATITUDE);
            mLongitude = json.getDouble(LONGITUDE);
            mAltitude = json.getDouble(ALTITUDE);
            // getLong keeps the full 64-bit value, so a timestamp written by toJSON above reads
            // back unchanged.
            mTimestamp = json.getLong(TIMESTAMP);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public boolean isEnabled() {
            return mIsEnabled;
        }

        public boolean isAvailable() {
            return mIsAvailable;
        }

        public boolean hasAltitude() {
            return mHasAltitude;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public double getAltitude() {
            return mAltitude;
        }

        public long getTimestamp() {
            return mTimestamp;
        }
    }

    /**
     * Carries only its identifier, so its body is just msgId "sacamera-signature-req"; the other
     * id-only classes below follow the same shape.
     */
    public static final class SignatureReqMsg implements JsonSerializable {
        String mMessageId = "";

        public SignatureReqMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_RQST;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    public static final class SignatureRspMsg implements JsonSerializable {
        String mMessageId = "";
        String mSignatureText = null; // No signature is set by default.
        public static final String SIGNATURE_TEXT = "signature_text";

        /**
         * With the no-arg constructor mSignatureText stays null, and JSONObject.put with a null
         * value removes the key, so toJSON then writes only the msgId.
         */
        public SignatureRspMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_RESP;
        }

        public SignatureRspMsg(String signatureText) {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_RESP;
            // The text is stored as given; an empty string is still written under signature_text,
            // unlike null.
            mSignatureText = signatureText;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            json.put(SIGNATURE_TEXT, mSignatureText);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            mSignatureText = json.getString(SIGNATURE_TEXT);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public String getSignatureText() {
            return mSignatureText;
        }
    }

    public static final class SignatureSettingReqMsg implements JsonSerializable {
        String mMessageId = "";
        boolean mSettingValue = false;
        /**
         * The same key literal is used by SignatureSettingRspMsg, so new
         * SignatureSettingReqMsg(true) and new SignatureSettingRspMsg(true) differ only in msgId.
         */
        public static final String SETTING_VALUE = "setting_value";

        public SignatureSettingReqMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_SETTING_RQST;
        }

        /**
         * Without this constructor the setting is sent as false.
         */
        public SignatureSettingReqMsg(boolean settingValue) {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_SETTING_RQST;
            mSettingValue = settingValue;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            json.put(SETTING_VALUE, mSettingValue);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            // getBoolean throws JSONException when setting_value is missing or cannot be read as a
            // boolean.
            mSettingValue = json.getBoolean(SETTING_VALUE);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public boolean getSettingValue() {
            return mSettingValue;
        }
    }

    public static final class SignatureSettingRspMsg implements JsonSerializable {
        String mMessageId = "";
        boolean mSettingValue = false;
        public static final String SETTING_VALUE = "setting_value";

        public SignatureSettingRspMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_SETTING_RESP;
        }

        /**
         * Echoes a boolean setting back under setting_value; the no-arg form sends false.
         */
        public SignatureSettingRspMsg(boolean settingValue) {
            mMessageId = SACameraJSONModel.SACAMERA_SIGNATURE_SETTING_RESP;
            mSettingValue = settingValue;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            json.put(SETTING_VALUE, mSettingValue);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            mSettingValue = json.getBoolean(SETTING_VALUE);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public boolean getSettingValue() {
            return mSettingValue;
        }
    }

    /**
     * Id-only request whose body is msgId "sacamera-autotransfer-req".
     */
    public static final class AutoTransferReqMsg implements JsonSerializable {
        String mMessageId = "";

        public AutoTransferReqMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_AUTOTRANSFER_RQST;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    public static final class AutoTransferResMsg implements JsonSerializable {
        String mMessageId = "";
        /**
         * The transfer state is an opaque int; this class defines no named states, sends 0 from
         * the no-arg constructor and passes any other value through unchanged.
         */
        int mState = 0;
        public static final String TRANSFER_STATE = "transfer_state";

        public AutoTransferResMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_AUTOTRANSFER_RESP;
        }

        public AutoTransferResMsg(int state) {
            mMessageId = SACameraJSONModel.SACAMERA_AUTOTRANSFER_RESP;
            mState = state;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            // For example new AutoTransferResMsg(3) yields msgId "sacamera-autotransfer-rsp" with
            // transfer_state 3.
            json.put(TRANSFER_STATE, mState);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            // A missing or non-numeric transfer_state makes getInt throw after the id has already
            // been replaced.
            mState = json.getInt(TRANSFER_STATE);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getTransferState() {
            return mState;
        }
    }

    /**
     * Id-only request; its body is msgId "sacamera-transfernow-req".
     */
    public static final class TransferNowReqMsg implements JsonSerializable {
        String mMessageId = "";

        public TransferNowReqMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFERNOW_RQST;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    public static final class TransferNowResMsg implements JsonSerializable {
        String mMessageId = "";
        /**
         * Left without an initializer, so the language default false applies when the no-arg
         * constructor is used.
         */
        boolean mHasFilesToTransfer;
        /**
         * The wire key is "files_to_transfer", not the constant's name, so a peer must match this
         * literal.
         */
        public static final String HAS_FILES = "files_to_transfer";

        public TransferNowResMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFERNOW_RESP;
        }

        public TransferNowResMsg(boolean has_file) {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFERNOW_RESP;
            mHasFilesToTransfer = has_file;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            // For example new TransferNowResMsg(true) yields msgId "sacamera-transfernow-rsp" with
            // files_to_transfer true.
            json.put(HAS_FILES, mHasFilesToTransfer);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            mHasFilesToTransfer = json.getBoolean(HAS_FILES);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public boolean getHasFilesToTransfer() {
            return mHasFilesToTransfer;
        }
    }

    public static final class TransferCountMsg implements JsonSerializable {
        String mMessageId = "";
        /**
         * The count starts at 0, which the no-arg constructor sends as is; no range is checked, so
         * negative values are written and read unchanged.
         */
        int mCount = 0;
        public static final String TRANSFER_COUNT = "transfer_count";

        public TransferCountMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFER_CNT;
        }

        public TransferCountMsg(int count) {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFER_CNT;
            mCount = count;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            // For example new TransferCountMsg(5) yields msgId "sacamera-transfer-cnt" with
            // transfer_count 5.
            json.put(TRANSFER_COUNT, mCount);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            // getInt throws JSONException if transfer_count is absent or cannot be read as a
            // number.
            mCount = json.getInt(TRANSFER_COUNT);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getTransferCount() {
            return mCount;
        }
    }

    /**
     * Id-only acknowledgement of a count message; it echoes no count back, so its body is just
     * msgId "sacamera-transfer-cnt-ack".
     */
    public static final class TransferCountAckMsg implements JsonSerializable {
        String mMessageId = "";

        public TransferCountAckMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFER_CNT_ACK;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    /**
     * Id-only message; its body is msgId "sacamera-transfer-received".
     */
    public static final class TransferReceivedMsg implements JsonSerializable {
        String mMessageId = "";

        public TransferReceivedMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFER_RECEIVED;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    public static final class TransferDoneMsg implements JsonSerializable {
        String mMessageId = "";
        /**
         * The reason is an opaque int that defaults to 0 from the no-arg constructor; no reason
         * codes are named in this class.
         */
        int mReason = 0;
        public static final String COMPLETE_REASON = "transfer_done_reason";

        public TransferDoneMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFER_DONE;
        }

        public TransferDoneMsg(int reason) {
            mMessageId = SACameraJSONModel.SACAMERA_TRANSFER_DONE;
            mReason = reason;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            // For example new TransferDoneMsg(2) yields msgId "sacamera-transfer-done" with
            // transfer_done_reason 2.
            json.put(COMPLETE_REASON, mReason);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
            // A missing or non-numeric transfer_done_reason makes getInt throw after mMessageId
            // has already been replaced.
            mReason = json.getInt(COMPLETE_REASON);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getReasonCode() {
            return mReason;
        }
    }

    /**
     * Id-only request; its body is msgId "sacamera-emergency-req".
     */
    public static final class EmergencyReqMsg implements JsonSerializable {
        String mMessageId = "";

        public EmergencyReqMsg() {
            mMessageId = SACameraJSONModel.SACAMERA_EMERGENCY_RQST;
        }

        @Override
        public Object toJSON()throws JSONException {
            JSONObject json = new JSONObject();

            json.put(SACameraJSONModel.MSG_ID, mMessageId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj)throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            // As in the other classes, the received id is stored without checking it against
            // SACAMERA_EMERGENCY_RQST.
            mMessageId = json.getString(SACameraJSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }
}
