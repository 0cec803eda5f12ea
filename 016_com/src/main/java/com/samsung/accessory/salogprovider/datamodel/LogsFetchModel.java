/*
 * Defines the JSON messages of a call-log fetch exchange: a request holding only its
 * "logs-fetch-req" tag, a response with a count, result text, fetch status and a list of log
 * entries, and an ack with start and end bounds. toJSON builds JSONObjects, and the response
 * serialises each LogListModelJson into an array under "list". fromJSON on the request, response
 * and ack parses JSON text, while each log entry is read from a JSONObject the response has
 * already parsed. A status code given to the response is mapped to "success", "failure" or
 * "Invalid" through the local ResultCode enum.
 */
package com.samsung.accessory.salogprovider.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsFetchModel {

	public static final class LogsAck implements JsonSerializable {
		public static final String MSGID = "msgId";
		public static final String START = "start";
		public static final String END = "end";

		private String msgId = "";
		private int mStart = 0;
		private int mEnd = 0;

		public LogsAck() {

		}

		/**
		 * Stamps the "logs-ack" tag; the no-argument constructor leaves msgId empty and both
		 * bounds 0.
		 */
		public LogsAck(int start, int end) {
			mStart = start;
			mEnd = end;

			msgId = "logs-ack";

		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSGID, msgId);
			json.put(START, mStart);
			json.put(END, mEnd);
			return json;
		}

		/**
		 * Expects JSON text, so toJSON output must be converted to a string before it is read
		 * back; a missing key throws JSONException.
		 */
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSGID);
			mStart = json.getInt(START);
			mEnd = json.getInt(END);

		}

		public int getStart() {
			return mStart;
		}

		public int getEnd() {
			return mEnd;
		}
	}

	public static final class LogsFetchRequest implements JsonSerializable {
		public static final String MSGID = "msgId";
		private transient String msgId = "";

		public LogsFetchRequest() {

		}

		/**
		 * Only the "logs-fetch-req" tag is set; the request carries no other field.
		 */
		public LogsFetchRequest(String number) {
			msgId = "logs-fetch-req";
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSGID, msgId);
			return json;
		}

		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = new JSONObject((String) jsonObj);
			msgId = json.getString(MSGID);
		}
	}

	public static final class LogsFetchResponse implements JsonSerializable {

		public static final String MSGID = "msgId";
		public static final String COUNT = "count";
		public static final String RESULT = "result";
		public static final String REASON = "reason";
		public static final String FETCHSTATUS = "fetchStatus";
		public static final String LIST = "list";

		private transient String msgId = "";
		private transient int mCount = 0;
		private transient String mResult = "";
		private transient int mReason = 0;
		private int mFetchStatus = 0;
		public transient List<LogListModelJson> logList;

		public String getMStatusString() {
			return mResult;
		}

		public List<LogListModelJson> getLogList() {
			return logList;
		}

		/**
		 * Returns the count stored by the constructor or read from "count", not the size of
		 * logList.
		 */
		public int getCount() {
			return mCount;
		}

		public int getFetchStatus() {
			return mFetchStatus;
		}

		public LogsFetchResponse() {

		}

		/**
		 * Copies loglist into a fresh ArrayList, and a null list throws. status_code 1 gives
		 * "success", 0 gives "failure", and any other value, e.g. 2, gives "Invalid".
		 */
		public LogsFetchResponse(int count, List<LogListModelJson> loglist,
				int status_code, int fetchStatus) {
			mCount = count;
			msgId = "logs-fetch-rsp";
			mReason = 0;
			mFetchStatus = fetchStatus;
			logList = new ArrayList<LogListModelJson>();
			logList.addAll(loglist);

			switch (status_code) {
			case 1: {
				mResult = ResultCode.SUCCESS.getResult();
				break;
			}
			case 0: {
				mResult = ResultCode.FAILURE.getResult();
				break;
			}
			default:
				mResult = "Invalid";
				break;
			}

		}

		/**
		 * Requires logList to be set; with the no-argument constructor it is null and the loop
		 * fails.
		 */
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSGID, msgId);
			json.put(COUNT, mCount);
			json.put(RESULT, mResult);
			json.put(REASON, mReason);
			json.put(FETCHSTATUS, mFetchStatus);

			JSONArray msgarray = new JSONArray();
			for (LogListModelJson log : logList) {
				Object obj = log.toJSON();
				msgarray.put(obj);
			}
			json.put(LIST, msgarray);
			return json;
		}

		public void fromJSON(Object Obj) throws JSONException {

			JSONObject json = new JSONObject((String) Obj);
			msgId = json.getString(MSGID);
			mCount = json.getInt(COUNT);
			mResult = json.getString(RESULT);
			mReason = json.getInt(REASON);
			// Unlike the other fields, a missing "fetchStatus" falls back to 0 instead of
			// throwing.
			mFetchStatus = json.optInt(FETCHSTATUS, 0);

			JSONArray jsonArray = json.getJSONArray(LIST);
			// A new list replaces the old one on each call, so a list taken earlier from
			// getLogList keeps its former entries.
			logList = new ArrayList<LogListModelJson>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				LogListModelJson ctlist = new LogListModelJson();
				ctlist.fromJSON(jsonObjct);
				logList.add(ctlist);

			}
		}

	}

	/**
	 * One call-log entry; id and date are longs, and the log and call types are ints passed
	 * through unchanged.
	 */
	public static final class LogListModelJson implements JsonSerializable {

		public static final String ID = "id";
		public static final String DATE = "date";
		public static final String DISPLAY_NAME = "name";
		public static final String LOG_TYPE = "logType";
		public static final String CALL_TYPE = "callType";
		public static final String NUMBER = "number";

		private transient long mId = 0;
		private transient long mDate = 0;
		private transient String mName = "";
		private transient int mLogType = 0;
		private transient int mCallType = 0;
		private transient String mNumber = "";

		public long getId() {
			return mId;
		}

		public long getDate() {
			return mDate;
		}

		public String getName() {
			return mName;
		}

		public String getNumber() {
			return mNumber;
		}

		public int getLogType() {
			return mLogType;
		}

		public int getCallType() {
			return mCallType;
		}

		public LogListModelJson() {

		}

		public LogListModelJson(long id, long date, String displayName,
				int LogType, int calltype, String Number) {

			mId = id;
			mDate = date;
			mName = displayName;
			mLogType = LogType;
			mCallType = calltype;
			mNumber = Number;

		}

		/**
		 * Takes an already parsed JSONObject. All six keys are required, and a missing one throws
		 * JSONException midway, after the earlier fields have been overwritten.
		 */
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject result = (JSONObject) jsonObj;

			mId = result.getLong(ID);
			mDate = result.getLong(DATE);
			mName = result.getString(DISPLAY_NAME);
			mLogType = result.getInt(LOG_TYPE);
			mCallType = result.getInt(CALL_TYPE);
			mNumber = result.getString(NUMBER);
		}

		/**
		 * Writes the same six keys that fromJSON reads, so an entry survives a trip through toJSON
		 * and fromJSON.
		 */
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(ID, mId);
			json.put(DATE, mDate);
			json.put(DISPLAY_NAME, mName);
			json.put(LOG_TYPE, mLogType);
			json.put(CALL_TYPE, mCallType);
			json.put(NUMBER, mNumber);

			return json;
		}
	}

	public interface JsonSerializable {

		void fromJSON(Object jsonObj) throws JSONException;

		Object toJSON() throws JSONException;

	}

	/**
	 * Same mapping as in the contacts model, kept as a separate package-private enum within this
	 * class.
	 */
	enum ResultCode {
		SUCCESS("success"), FAILURE("failure");
		private String type = "";

		ResultCode(String value) {
			type = value;
		}

		public String getResult() {
			return type;
		}

	}
}
