/*
 * Builds the concrete messages of the voice memo protocol on top of JsonSerializable, each nested
 * class fixing its message ID in every constructor. A sender builds a message with values and
 * calls toJSON; a receiver uses the no-argument constructor, calls fromJSON, and then reads the
 * getters, which return the field defaults until fromJSON has run. Classes with payload fields
 * write them after "msgId" and read them back in the same order, while field-less classes
 * serialize to just {"msgId": ...}. TextFileReceivedResponseMsg is the exception whose ID is a
 * caller-supplied file name rather than a constant.
 */
package com.samsung.accessory.savmprovider.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice Memo Json Protocol
 */
public class VoiceMemoModelImpl {
    /** Voice Memo Service channelID */
    public static final int VOICEMEMO_CHANNEL_ID = 2738;

    /**
     * Connection Request Message - "voicememo-transfernow-req" Format
     * <p>
     * <pre>
     * { "msgId": "voicememo-transfernow-req" }
     * </pre>
     */
    public static final class TransferNowReqMsg extends JSONModel.JsonSerializable {
        /**
         * Has no payload, so toJSON yields only {"msgId": "voicememo-transfernow-req"}.
         */
        public TransferNowReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERNOW_RQST;
        }
    }

    /**
     * Service Stop Request/Response Message - "voicememo-service-stop-req-rsp" Format
     * <p>
     * <pre>
     * { "msgId":"voicememo-service-stop-req-rsp", "rqst_state":1 }
     * </pre>
     */
    public static final class ServiceStopReqResMsg extends JSONModel.JsonSerializable {
        public static final String RQST_STATE = "rqst_state";

        /**
         * Stays 0 for the no-argument constructor until fromJSON overwrites it.
         */
        int mState = 0;

        public ServiceStopReqResMsg() {
            mMessageId = JSONModel.VOICEMEMO_SERVICE_STOP_RQST_RESP;
        }

        public ServiceStopReqResMsg(int state) {
            mMessageId = JSONModel.VOICEMEMO_SERVICE_STOP_RQST_RESP;
            mState = state;
        }

        @Override
        public Object toJSON() throws JSONException {
            // super.toJSON puts "msgId" first; the cast holds because the base class always
            // returns a JSONObject.
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(RQST_STATE, mState);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            // super.fromJSON assigns mMessageId before the state is read, so if rqst_state is
            // missing, getInt throws after the ID has already changed and mState keeps its old
            // value.
            JSONObject obj = (JSONObject) super.fromJSON(json);
            mState = obj.getInt(RQST_STATE);
            return obj;
        }

        public int getRequestState() {
            return mState;
        }
    }

    /**
     * Connection Request Message - "voicememo-autotransfer-rsp" Format
     * <p>
     * <pre>
     * { "msgId": "voicememo-autotransfer-rsp", "transfer_state": 1 }
     * </pre>
     */
    public static final class AutoTransferResMsg extends JSONModel.JsonSerializable {
        public static final String TRANSFER_STATE = "transfer_state";

        /**
         * Defaults to 0 when the message is built for receiving; only fromJSON or the one-argument
         * constructor changes it.
         */
        int mState = 0;

        public AutoTransferResMsg() {
            mMessageId = JSONModel.VOICEMEMO_AUTOTRANSFER_RESP;
        }

        public AutoTransferResMsg(int state) {
            mMessageId = JSONModel.VOICEMEMO_AUTOTRANSFER_RESP;
            mState = state;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(TRANSFER_STATE, mState);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(json);
            // getInt throws JSONException when transfer_state is missing or not numeric, leaving
            // mState unchanged.
            mState = obj.getInt(TRANSFER_STATE);
            return obj;
        }

        public int getTransferState() {
            return mState;
        }
    }

    /**
     * Connection Request Message - "voicememo-autotransfer_cnt-rsp" Format
     * <p>
     * <pre>
     * { "msgId": "voicememo-autotransfer_cnt-rsp", "transfer_cnt": 1 }
     * </pre>
     */
    public static final class TransferCntResMsg extends JSONModel.JsonSerializable {
        public static final String TRANSFER_CNT = "transfer_cnt";

        /**
         * Number sent as transfer_cnt; 0 unless given to the constructor or read by fromJSON.
         */
        int mTransferFileCount = 0;

        public TransferCntResMsg() {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERCNT_RESP;
        }

        public TransferCntResMsg(int transferFileCount) {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERCNT_RESP;
            mTransferFileCount = transferFileCount;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(TRANSFER_CNT, mTransferFileCount);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(json);
            // Same ordering as the other messages: the ID is stored first, then transfer_cnt, so a
            // missing count leaves the new ID with the old count.
            mTransferFileCount = obj.getInt(TRANSFER_CNT);
            return obj;
        }

        public int getTransferFileCount() {
            return mTransferFileCount;
        }
    }

    /**
     * Connection Request Message - "voicememo-autotransfer_filesize-rsp" Format
     * <p>
     * <pre>
     * { "msgId": "voicememo-autotransfer_filesize-rsp","transfer_filepath": "voicememo/guestmode/050.m4a",  "transfer_rest_memory": 12345 }
     * </pre>
     */
    public static final class TransferAvalableMemoryResMsg extends JSONModel.JsonSerializable {
        public static final String TRANSFER_FILEPATH = "transfer_filepath";
        public static final String TRANSFER_REST_MEMORY = "transfer_rest_memory";

        /**
         * Null by default; org.json's put with a null value removes the key, so a message built
         * with the no-argument constructor serializes without transfer_filepath.
         */
        String mFilePath = null;
        long mTransferRestMemory = 0;

        public TransferAvalableMemoryResMsg() {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERFILESIZE_RESP;
        }

        public TransferAvalableMemoryResMsg(String filePath, long TransferRestMemory) {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERFILESIZE_RESP;
            mFilePath = filePath;
            mTransferRestMemory = TransferRestMemory;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(TRANSFER_FILEPATH, mFilePath);
            // Written as a long so large free-space values are not truncated, for example 12345
            // stays "transfer_rest_memory": 12345.
            obj.put(TRANSFER_REST_MEMORY, mTransferRestMemory);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(json);
            // getString throws when transfer_filepath is absent, which is the case for JSON
            // produced from a message whose path was null.
            mFilePath = obj.getString(TRANSFER_FILEPATH);
            mTransferRestMemory = obj.getLong(TRANSFER_REST_MEMORY);
            return obj;
        }

        public String getTransferFilePath() {
            return mFilePath;
        }

        public long getProviderRestMemory() {
            return mTransferRestMemory;
        }
    }

    /**
     * "voicememo-provider-version-req" Message
     */
    public static final class ProviderVersionReqMsg extends JSONModel.JsonSerializable {
        /**
         * Carries no fields; the reply is expected as a ProviderVersionResMsg.
         */
        public ProviderVersionReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_PROVIDER_VERSION_RQST;
        }
    }

    /**
     * Connection Request Message - "voicememo-provider-version-res" Format
     * <p>
     * <pre>
     * { "msgId":"voicememo-provider-version-res", "resp_version_code": 1, "resp_version_name": "2.0" }
     * </pre>
     */
    public static final class ProviderVersionResMsg extends JSONModel.JsonSerializable {
        public static final String RESP_VERSION_CODE = "resp_version_code";
        public static final String RESP_VERSION_NAME = "resp_version_name";

        /**
         * -1 marks a version code that was never set, since the constructor accepts only values of
         * 1 or more.
         */
        int mVersionCode = -1;
        String mVersionName = "";

        public ProviderVersionResMsg() {
            mMessageId = JSONModel.VOICEMEMO_PROVIDER_VERSION_RESP;
        }

        public ProviderVersionResMsg(int versionCode, String versionName) {
            mMessageId = JSONModel.VOICEMEMO_PROVIDER_VERSION_RESP;
            // invalid values keep the defaults
            if (versionCode >= 1) {
                mVersionCode = versionCode;
            }
            if (versionName != null) {
                mVersionName = versionName;
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(RESP_VERSION_CODE, mVersionCode);
            obj.put(RESP_VERSION_NAME, mVersionName);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(json);
            // Unlike the constructor, fromJSON applies no range check, so a received code of 0 is
            // stored as 0.
            mVersionCode = obj.getInt(RESP_VERSION_CODE);
            mVersionName = obj.getString(RESP_VERSION_NAME);
            return obj;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }
    }

    /**
     * "voicememo-transfer_no_files_res" Message
     */
    public static final class TransferNoFilesResMsg extends JSONModel.JsonSerializable {
        public static final String STORED_CNT = "stored_cnt";

        /**
         * Count sent as stored_cnt; stays 0 unless supplied to the constructor or read by
         * fromJSON.
         */
        int mStoredCount = 0;

        public TransferNoFilesResMsg() {
                mMessageId = JSONModel.VOICEMEMO_TRANSFER_NO_FILES;
        }

        public TransferNoFilesResMsg(int StoredFileCount) {
                mMessageId = JSONModel.VOICEMEMO_TRANSFER_NO_FILES;
                mStoredCount = StoredFileCount;
        }

        @Override
        public Object toJSON() throws JSONException {
                JSONObject obj = (JSONObject) super.toJSON();
                obj.put(STORED_CNT, mStoredCount);
                return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
                JSONObject obj = (JSONObject) super.fromJSON(json);
                // getInt throws JSONException if stored_cnt is missing, after mMessageId has
                // already been replaced.
                mStoredCount = obj.getInt(STORED_CNT);
                return obj;
        }

        public int getStoredFileCount() {
            return mStoredCount;
        }
    }

    /**
     * "voicememo-autotransfer_filesize-req" Message
     */
    public static final class TransferFileSizeReqMsg extends JSONModel.JsonSerializable {
        public static final String TRANSFER_FILEPATH = "transfer_filepath";
        public static final String TRANSFER_FILESIZE = "transfer_filesize";

        /**
         * As in the file-size response, a null path makes toJSON leave out transfer_filepath
         * altogether.
         */
        String mFilePath = null;
        long mTransferFileSize = 0;

        public TransferFileSizeReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERFILESIZE_RQST;
        }

        public TransferFileSizeReqMsg(String filePath, long transferFileSize) {
            mMessageId = JSONModel.VOICEMEMO_TRANSFERFILESIZE_RQST;
            mFilePath = filePath;
            mTransferFileSize = transferFileSize;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(TRANSFER_FILEPATH, mFilePath);
            // The size is written as a long value under transfer_filesize.
            obj.put(TRANSFER_FILESIZE, mTransferFileSize);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(json);
            mFilePath = obj.getString(TRANSFER_FILEPATH);
            // The size is read with getInt and widened into the long field, while toJSON writes
            // the full long.
            mTransferFileSize = obj.getInt(TRANSFER_FILESIZE);
            return obj;
        }

        public String getTransferFilePath() {
            return mFilePath;
        }

        public long getTransferFileSize() {
            return mTransferFileSize;
        }
    }

    /**
     * "voicememo-version-check-req" Message
     */
    public static final class VersionCheckReqMsg extends JSONModel.JsonSerializable {
        /**
         * Field-less request; serializes to {"msgId": "voicememo-version-check-req"}.
         */
        public VersionCheckReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_VERSION_CHECK_RQST;
        }
    }

    /**
     * "voicememo-autotransfer-req" Message
     */
    public static final class AutoTransferReqMsg extends JSONModel.JsonSerializable {
        /**
         * Field-less request; its reply is modelled by AutoTransferResMsg carrying transfer_state.
         */
        public AutoTransferReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_AUTOTRANSFER_RQST;
        }
    }

    /**
     * "voicememo-autotransfer_ok-req" Message
     */
    public static final class TransferOkReqMsg extends JSONModel.JsonSerializable {
        /**
         * Field-less request; serializes only its "msgId".
         */
        public TransferOkReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_TRANSFEROK_RQST;
        }
    }

    /**
     * "voicememo-cancel_transfer-req" Message
     */
    public static final class CancelTransferRequestMsg extends JSONModel.JsonSerializable {
        /**
         * Field-less request; serializes only its "msgId".
         */
        public CancelTransferRequestMsg() {
            mMessageId = JSONModel.VOICEMEMO_CANCELTRANSFER_RQST;
        }
    }

    /**
     * "voicememo-text-request" Message
     */
    public static final class TextFileConvertingRequestMsg extends JSONModel.JsonSerializable {
        /**
         * Field-less request; serializes only its "msgId".
         */
        public TextFileConvertingRequestMsg() {
            mMessageId = JSONModel.VOICEMEMO_TEXT_CONVERTING_REQUEST;
        }
    }

    /**
     * Message whose ID is the given file name.
     */
    public static final class TextFileReceivedResponseMsg extends JSONModel.JsonSerializable {
        /**
         * The file name itself becomes the msgId, so a name "a.txt" yields {"msgId": "a.txt"}. A
         * null name makes put drop the key and yields {}. There is no no-argument constructor, so
         * a receiver needs a name before it can call fromJSON.
         */
        public TextFileReceivedResponseMsg(String fileName) {
            mMessageId = fileName;
        }
    }

    /**
     * "voicememo-send_convert_data-request" Message
     */
    public static final class ConvertDataTransferReqMsg extends JSONModel.JsonSerializable {
        public static final String CONVERT_FILE_NAME = "convert_file_name";
        public static final String CONVERT_DATA = "convert_data";

        /**
         * Defaults are empty strings rather than null, so a no-argument instance still writes both
         * keys with "" values.
         */
        String mFileName = "";
        String mData = "";

        public ConvertDataTransferReqMsg() {
            mMessageId = JSONModel.VOICEMEMO_SEND_CONVERT_DATA_REQUEST;
        }

        /**
         * The parameters share the field names, so the this. qualifier is what assigns the fields;
         * null arguments make toJSON omit the corresponding keys.
         */
        public ConvertDataTransferReqMsg(String mFileName, String mData) {
            mMessageId = JSONModel.VOICEMEMO_SEND_CONVERT_DATA_REQUEST;
            this.mFileName = mFileName;
            this.mData = mData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put(CONVERT_FILE_NAME, mFileName);
            obj.put(CONVERT_DATA, mData);
            return obj;
        }

        @Override
        public Object fromJSON(Object json) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(json);
            // Both keys are required: getString throws JSONException if either is missing, and
            // mFileName may already be updated when convert_data fails.
            mFileName = obj.getString(CONVERT_FILE_NAME);
            mData = obj.getString(CONVERT_DATA);
            return obj;
        }

        public String getConvertFileName() {
            return mFileName;
        }

        public String getConvertData() {
            return mData;
        }
    }
}
