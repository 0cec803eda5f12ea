/*
 * Models the messages of the camera transfer protocol as small classes, each of which converts to
 * a JSON object and back. Every class sets its msgId from a JSONModel constant in its
 * constructors. toJSON writes that id plus at most one int field, and fromJSON overwrites the same
 * fields from a parsed object. fromJSON stores whatever msgId the input holds and does not compare
 * it with the class's own constant.
 */
package com.samsung.accessory.sacameratransferservice.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SACameraTransferServiceImpl {

    public static final int SACAMERA_CHANNEL_ID = 110;

    /**
     * A request that carries only msgId and has no payload field.
     */
    public static final class TransferNowReqMsg implements JSONModel.JsonSerializable {

        String mMessageId = "";

        public TransferNowReqMsg() {
            mMessageId = JSONModel.SACAMERA_TRANSFERNOW_RQST;
        }

        /**
         * Builds a new JSONObject on every call, so changing the returned object does not change
         * this message.
         */
        public Object toJSON() throws JSONException {
            JSONObject jObject = new JSONObject();
            jObject.put(JSONModel.MSG_ID, mMessageId);
            return jObject;
        }

        /**
         * The argument must be a JSONObject, or the cast throws ClassCastException. getString
         * throws JSONException when msgId is missing.
         */
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jObject = (JSONObject) obj;
            mMessageId = jObject.getString(JSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    /**
     * Serializes only msgId; the transfer state is carried by AutoTransferResMsg instead.
     */
    public static final class AutoTransferReqMsg implements JSONModel.JsonSerializable {
        public static final String TRANSFER_STATE = "transfer_state";
        String mMessageId = "";

        public AutoTransferReqMsg() {
            mMessageId = JSONModel.SACAMERA_AUTOTRANSFER_RQST;
        }

        public Object toJSON() throws JSONException {
            JSONObject jObject = new JSONObject();
            jObject.put(JSONModel.MSG_ID, mMessageId);
            return jObject;
        }

        public void fromJSON(Object obj) throws JSONException {
            JSONObject jObject = (JSONObject) obj;
            mMessageId = jObject.getString(JSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

    /**
     * A response that carries an int transfer state, which is 0 when built with the no-argument
     * constructor. For example, new AutoTransferResMsg(2).toJSON() gives
     * {"msgId":"sacamera-autotransfer-rsp","transfer_state":2}.
     */
    public static final class AutoTransferResMsg implements JSONModel.JsonSerializable {
        public static final String TRANSFER_STATE = "transfer_state";
        String mMessageId = "";
        int mState = 0;

        public AutoTransferResMsg() {
            mMessageId = JSONModel.SACAMERA_AUTOTRANSFER_RESP;
        }

        public AutoTransferResMsg(int state) {
            mMessageId = JSONModel.SACAMERA_AUTOTRANSFER_RESP;
            mState = state;
        }

        public Object toJSON() throws JSONException {
            JSONObject jObject = new JSONObject();
            jObject.put(JSONModel.MSG_ID, mMessageId);
            jObject.put(TRANSFER_STATE, mState);
            return jObject;
        }

        /**
         * msgId is stored before transfer_state is read. If transfer_state is missing, getInt
         * throws JSONException after msgId has already been overwritten.
         */
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jObject = (JSONObject) obj;
            mMessageId = jObject.getString(JSONModel.MSG_ID);
            mState = jObject.getInt(TRANSFER_STATE);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getTransferState() {
            return mState;
        }
    }

    /**
     * Carries a file count under the transfer_count key, which defaults to 0 with the no-argument
     * constructor.
     */
    public static final class TransferCountMsg implements JSONModel.JsonSerializable {
        public static final String TRANSFER_COUNT = "transfer_count";
        String mMessageId = "";
        int mCount = 0;

        public TransferCountMsg() {
            mMessageId = JSONModel.SACAMERA_TRANSFER_CNT;
        }

        public TransferCountMsg(int count) {
            mMessageId = JSONModel.SACAMERA_TRANSFER_CNT;
            mCount = count;
        }

        public Object toJSON() throws JSONException {
            JSONObject jObject = new JSONObject();
            jObject.put(JSONModel.MSG_ID, mMessageId);
            jObject.put(TRANSFER_COUNT, mCount);
            return jObject;
        }

        /**
         * Follows the same order as the other readers, so a missing transfer_count throws only
         * after msgId has changed.
         */
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jObject = (JSONObject) obj;
            mMessageId = jObject.getString(JSONModel.MSG_ID);
            mCount = jObject.getInt(TRANSFER_COUNT);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getTransferCount() {
            return mCount;
        }
    }

    /**
     * Carries a version code under versionCode. Unlike the other int fields it defaults to 1, so a
     * no-argument instance still reports version 1.
     */
    public static final class SACameraVersionMsg implements JSONModel.JsonSerializable {
        public static final String VERSION_CODE = "versionCode";
        String mMessageId = "";
        int mVersionCode = 1;

        public SACameraVersionMsg() {
            mMessageId = JSONModel.SACAMERA_VERSION;
        }

        public SACameraVersionMsg(int versionCode) {
            mMessageId = JSONModel.SACAMERA_VERSION;
            mVersionCode = versionCode;
        }

        public Object toJSON() throws JSONException {
            JSONObject jObject = new JSONObject();
            jObject.put(JSONModel.MSG_ID, mMessageId);
            jObject.put(VERSION_CODE, mVersionCode);
            return jObject;
        }

        public void fromJSON(Object obj) throws JSONException {
            JSONObject jObject = (JSONObject) obj;
            mMessageId = jObject.getString(JSONModel.MSG_ID);
            mVersionCode = jObject.getInt(VERSION_CODE);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }

        public int getVersionCode() {
            return mVersionCode;
        }
    }

    /**
     * Carries only msgId, set to the transfer-ok identifier.
     */
    public static final class TransferOKMsg implements JSONModel.JsonSerializable {

        String mMessageId = "";

        public TransferOKMsg() {
            mMessageId = JSONModel.SACAMERA_TRANSFER_OK;
        }

        public Object toJSON() throws JSONException {
            JSONObject jObject = new JSONObject();
            jObject.put(JSONModel.MSG_ID, mMessageId);
            return jObject;
        }

        public void fromJSON(Object obj) throws JSONException {
            JSONObject jObject = (JSONObject) obj;
            mMessageId = jObject.getString(JSONModel.MSG_ID);
        }

        public String getMessageIdentifier() {
            return mMessageId;
        }
    }

}
