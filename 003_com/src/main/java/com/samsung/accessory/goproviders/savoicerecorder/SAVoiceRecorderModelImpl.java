/*
 * Defines the JSON message types exchanged for voice memos, each one a nested subclass of
 * SAVoiceRecorderJSONModel.JsonSerializable. Every constructor sets the inherited mMessageId to
 * the type's id string. Types with a payload extend toJSON and fromJSON by writing or reading
 * their own keys on the JSONObject that the base call returns. Outgoing messages are built with
 * the field constructor and then serialized. Incoming ones are made with the no-arg constructor,
 * filled by fromJSON and then read through getters. SttRequestJson also maps a requested file name
 * onto a fixed storage root and rejects names that resolve outside it.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SAVoiceRecorderModelImpl {

	public static final int VOICEMEMO_CHANNEL_ID = 2738;

	/**
	 * Speech-to-text response carrying a file name and a status string. Both default to empty, so
	 * toJSON on a no-arg instance writes empty values rather than failing.
	 */
	public static final class SttResponseJson extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String RESP_FILE_NAME = "resp_file_name";
		private String mFileName = "";
		final public static String RESP_VALUE = "resp_value";
		private String mValue = "";

		/**
		 * Named status strings defined alongside resp_value. The class stores and returns whatever
		 * string it is given and never compares it against these.
		 */
		public static final String FILE_IS_NOT_EXISTS = "file_is_not_exists";
		public static final String NETWORK_SETTINGS = "network_settings";
		public static final String THE_FILE_SENDING = "the_file_sending";
		public static final String OTHER_FILE_CONVERTING = "other_file_converting";
		public static final String THIS_FILE_CONVERTING = "the_file_converting";
		public static final String ETC_ERROR = "etc_error";
		public static final String DEVICE_STATE = "device_state";

		public SttResponseJson() {
			mMessageId = "voicememo-stt-res";
		}

		public SttResponseJson(String file_name, String value) {
			mMessageId = "voicememo-stt-res";
			mFileName = file_name;
			mValue = value;
		}

		/**
		 * getString throws JSONException when a key is absent. mFileName is assigned before
		 * resp_value is read, so a message that lacks only resp_value leaves the new file name
		 * stored while the call fails.
		 */
		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mFileName = outer_object.getString(RESP_FILE_NAME);
			mValue = outer_object.getString(RESP_VALUE);
			return outer_object;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(RESP_FILE_NAME, mFileName);
			outer_object.put(RESP_VALUE, mValue);
			return outer_object;
		}

		public String getFileName(Object obj) {
			return mFileName;
		}

		public String getState(Object obj) {
			return mValue;
		}

	}

	/**
	 * Speech-to-text request that names a recording by a file name relative to rootFilePath.
	 */
	public static final class SttRequestJson extends SAVoiceRecorderJSONModel.JsonSerializable {

		public final static String RQST_FILE_NAME = "rqst_file_name";

		public final static String rootFilePath = "/storage/emulated/0/Sounds/Galaxy_Gear/";
		private String mFileName = "";

		public SttRequestJson() {
			mMessageId = "voicememo-stt-req";
		}

		public SttRequestJson(String file_name) {
			mMessageId = "voicememo-stt-req";
			mFileName = file_name;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mFileName = outer_object.getString(RQST_FILE_NAME);
			return outer_object;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(RQST_FILE_NAME, mFileName);
			return outer_object;
		}

		public String getFileName() {
			return mFileName;
		}

		/**
		 * Returns rootFilePath joined with the raw stored name, not its canonical form, and only
		 * after isInsideRoot accepts it. A null name, or one resolving outside the root, yields
		 * null, so callers must handle null.
		 */
		public String getFullPath() {
			if (mFileName == null)
				return null;
			else if (!isInsideRoot(mFileName))
				return null;
			else
				return rootFilePath + mFileName;
		}

		/**
		 * Canonicalizes both the root and root-plus-name, which resolves . and .. segments and
		 * symbolic links, then accepts only a target strictly below the root. For example,
		 * "memo.m4a" becomes <root>/memo.m4a and passes, while "../x.m4a" resolves to the root's
		 * parent and fails. Requiring base plus a separator also rejects the root itself, and any
		 * sibling directory whose name merely starts with the root's name.
		 */
		private static boolean isInsideRoot(String fileName) {
			try {
				String base = new File(rootFilePath).getCanonicalPath();
				String target = new File(rootFilePath, fileName).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

	}

	/**
	 * Carries only its message id and overrides neither toJSON nor fromJSON, so nothing beyond the
	 * base fields is written or read.
	 */
	public static final class EmergencyRespJson extends SAVoiceRecorderJSONModel.JsonSerializable {
		public EmergencyRespJson() {
			mMessageId = "voicememo-emergency-rsp";
		}
	}

	public static final class VersionCheckReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public VersionCheckReqMsg() {
			mMessageId = "voicememo-version-check-req";
		}
	}

	/**
	 * Version reply carrying a numeric code and a name. The defaults of -1 and an empty name
	 * remain whenever the constructor rejects its arguments.
	 */
	public static final class ProviderVersionResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String RESP_VERSION_CODE = "resp_version_code";
		int mVersionCode = -1;

		final public static String RESP_VERSION_NAME = "resp_version_name";
		String mVersionName = "";

		public ProviderVersionResMsg() {
			mMessageId = "voicememo-provider-version-res";
		}

		public ProviderVersionResMsg(int version_code, String version_name) {
			mMessageId = "voicememo-provider-version-res";
			// Only codes of 1 or more are stored, and a null name is ignored, so (0, null)
			// serializes as -1 and an empty name. fromJSON applies no such check and takes
			// whatever the message holds.
			if (version_code >= 1) {
				mVersionCode = version_code;
			}
			if (version_name != null) {
				mVersionName = version_name;
			}
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(RESP_VERSION_CODE, mVersionCode);
			outer_object.put(RESP_VERSION_NAME, mVersionName);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mVersionCode = outer_object.getInt(RESP_VERSION_CODE);
			mVersionName = outer_object.getString(RESP_VERSION_NAME);
			return outer_object;
		}

		public int getVersionCode() {
			return mVersionCode;
		}

		public String getVersionName() {
			return mVersionName;
		}
	}

	public static final class ProviderVersionReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public ProviderVersionReqMsg() {
			mMessageId = "voicememo-provider-version-req";
		}
	}

	/**
	 * The same id string is used for both the stop request and its response. The integer state is
	 * the only payload and defaults to 0.
	 */
	public static final class ServiceStopReqResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String RQST_STATE = "rqst_state";
		int mState = 0;

		public ServiceStopReqResMsg() {
			mMessageId = "voicememo-service-stop-req-rsp";
		}

		public ServiceStopReqResMsg(int state) {
			mMessageId = "voicememo-service-stop-req-rsp";
			mState = state;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(RQST_STATE, mState);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mState = outer_object.getInt(RQST_STATE);
			return outer_object;
		}

		public int getRequestState() {
			return mState;
		}
	}

	/**
	 * Carries a count of stored files under stored_cnt, 0 by default.
	 */
	public static final class TransferNoFilesResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String STORED_CNT = "stored_cnt";
		int mStoredCount = 0;

		public TransferNoFilesResMsg() {
			mMessageId = "voicememo-transfer_no_files_res";
		}

		public TransferNoFilesResMsg(int count) {
			mMessageId = "voicememo-transfer_no_files_res";
			mStoredCount = count;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(STORED_CNT, mStoredCount);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mStoredCount = outer_object.getInt(STORED_CNT);
			return outer_object;
		}

		public int getStoredFileCount() {
			return mStoredCount;
		}
	}

	/**
	 * Pairs with the file-size request: it reuses the transfer_filepath key and the same id stem
	 * with an -rsp suffix, and adds the remaining memory as a long.
	 */
	public static final class TransferAvalableMemoryResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String TRANSFER_FILEPATH = "transfer_filepath";
		/**
		 * Null by default. org.json's put with a null value removes the key rather than writing
		 * it, so a message built with a null path has no transfer_filepath, and fromJSON on such a
		 * message throws JSONException.
		 */
		String mFilePath = null;

		final public static String TRANSFER_REST_MEMORY = "transfer_rest_memory";
		long mTransferRestMemory = 0;

		public TransferAvalableMemoryResMsg() {
			mMessageId = "voicememo-autotransfer_filesize-rsp";
		}

		public TransferAvalableMemoryResMsg(String filePath, long restMemory) {
			mMessageId = "voicememo-autotransfer_filesize-rsp";
			mFilePath = filePath;
			mTransferRestMemory = restMemory;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(TRANSFER_FILEPATH, mFilePath);
			outer_object.put(TRANSFER_REST_MEMORY, mTransferRestMemory);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mFilePath = outer_object.getString(TRANSFER_FILEPATH);
			mTransferRestMemory = outer_object.getLong(TRANSFER_REST_MEMORY);
			return outer_object;
		}

		public String getTransferFilePath() {
			return mFilePath;
		}

		public long getProviderRestMemory() {
			return mTransferRestMemory;
		}
	}

	/**
	 * Request announcing a file to transfer by its path and size. toJSON writes the size as a
	 * long.
	 */
	public static final class TransferFileSizeReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String TRANSFER_FILEPATH = "transfer_filepath";
		String mFilePath = null;

		final public static String TRANSFER_FILESIZE = "transfer_filesize";
		long mTransferFileSize = 0;

		public TransferFileSizeReqMsg() {
			mMessageId = "voicememo-autotransfer_filesize-req";
		}

		public TransferFileSizeReqMsg(String filePath, long fileSize) {
			mMessageId = "voicememo-autotransfer_filesize-req";
			mFilePath = filePath;
			mTransferFileSize = fileSize;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(TRANSFER_FILEPATH, mFilePath);
			outer_object.put(TRANSFER_FILESIZE, mTransferFileSize);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mFilePath = outer_object.getString(TRANSFER_FILEPATH);
			mTransferFileSize = outer_object.getInt(TRANSFER_FILESIZE);
			return outer_object;
		}

		public String getTransferFilePath() {
			return mFilePath;
		}

		public long getTransferFileSize() {
			return mTransferFileSize;
		}
	}

	/**
	 * Carries converted data for a named file. Both strings default to empty.
	 */
	public static final class ConvertDataTransferReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		final public static String CONVERT_FILE_NAME = "convert_file_name";
		String mFileName = "";
		final public static String CONVERT_DATA = "convert_data";
		String mData = "";

		public ConvertDataTransferReqMsg() {
			mMessageId = "voicememo-send_convert_data-request";
		}

		public ConvertDataTransferReqMsg(String convertFileName, String data) {
			mMessageId = "voicememo-send_convert_data-request";
			mFileName = convertFileName;
			mData = data;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(CONVERT_FILE_NAME, mFileName);
			outer_object.put(CONVERT_DATA, mData);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mFileName = outer_object.getString(CONVERT_FILE_NAME);
			mData = outer_object.getString(CONVERT_DATA);
			return outer_object;
		}

		public String getConvertFileName() {
			return mFileName;
		}

		public String getConvertData() {
			return mData;
		}
	}

	public static final class TextFileConvertingRequestMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public TextFileConvertingRequestMsg() {
			mMessageId = "voicememo-text-request";
		}

	}

	/**
	 * Unlike the other types, the message id is the caller's file path rather than a fixed string,
	 * so each instance's id follows the path passed in.
	 */
	public static final class TextFileReceivedResponseMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		public TextFileReceivedResponseMsg(String filePath) {
			mMessageId = filePath;
		}
	}

	public static final class CancelTransferRequestMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public CancelTransferRequestMsg() {
			mMessageId = "voicememo-cancel_transfer-req";
		}

	}

	public static final class TransferOkReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public TransferOkReqMsg() {
			mMessageId = "voicememo-autotransfer_ok-req";
		}
	}

	/**
	 * Reply carrying a transfer file count under transfer_cnt, 0 by default.
	 */
	public static final class TransferCntResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String TRANSFER_CNT = "transfer_cnt";
		int mTransferFileCount = 0;

		public TransferCntResMsg() {
			mMessageId = "voicememo-autotransfer_cnt-rsp";
		}

		public TransferCntResMsg(int count) {
			mMessageId = "voicememo-autotransfer_cnt-rsp";
			mTransferFileCount = count;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(TRANSFER_CNT, mTransferFileCount);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mTransferFileCount = outer_object.getInt(TRANSFER_CNT);
			return outer_object;
		}

		public int getTransferFileCount() {
			return mTransferFileCount;
		}
	}

	/**
	 * Auto-transfer reply with an integer state and a speech-to-text validity flag that defaults
	 * to true. The constructor's second argument sets that flag.
	 */
	public static final class AutoTransferResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {

		final public static String TRANSFER_STATE = "transfer_state";
		int mState = 0;

		final public static String IS_VALID_STT = "is_valid_stt";
		boolean mIsValidSTT = true;

		public AutoTransferResMsg() {
			mMessageId = "voicememo-autotransfer-rsp";
		}

		public AutoTransferResMsg(int state, boolean isValidTTS) {
			mMessageId = "voicememo-autotransfer-rsp";
			mState = state;
			mIsValidSTT = isValidTTS;
		}

		public Object toJSON() throws JSONException {
			JSONObject outer_object = (JSONObject) super.toJSON();
			outer_object.put(TRANSFER_STATE, mState);
			outer_object.put(IS_VALID_STT, mIsValidSTT);
			return outer_object;
		}

		public Object fromJSON(Object json_obj) throws JSONException {
			JSONObject outer_object = (JSONObject) super.fromJSON(json_obj);
			mState = outer_object.getInt(TRANSFER_STATE);
			// getBoolean throws JSONException if is_valid_stt is missing, and by then mState has
			// already been updated.
			mIsValidSTT = outer_object.getBoolean(IS_VALID_STT);
			return outer_object;
		}

		public int getTransferState() {
			return mState;
		}

		public boolean isValidSpeechToText() {
			return mIsValidSTT;
		}
	}

	/**
	 * Like the other id-only types, it sends no payload of its own.
	 */
	public static final class AutoTransferReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public AutoTransferReqMsg() {
			mMessageId = "voicememo-autotransfer-req";
		}
	}

	public static final class TransferNowReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
		public TransferNowReqMsg() {
			mMessageId = "voicememo-transfernow-req";
		}
	}
}
