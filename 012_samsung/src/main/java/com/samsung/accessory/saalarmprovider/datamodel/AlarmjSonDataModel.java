/*
 * Defines the JSON messages of an alarm protocol as nested classes, each implementing
 * Model.JsonSerializable. Every fromJSON casts its argument to String, parses it as a JSON object
 * and reads fixed keys with getInt, getLong or getString. Every toJSON builds a new JSONObject
 * tagged with a msgId taken from a Model constant. Key names are repeated as constants in each
 * class, so a rename has to be made in every class that uses the key. The classes share no state;
 * the only link between them is that AlarmAlertNotification copies its alarm fields from an
 * AlarmModelJson.
 */
package com.samsung.accessory.saalarmprovider.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields or methods of its own; it only groups the nested message types.
 */
public class AlarmjSonDataModel {

	  // Defines alarm object used for alarm data response
	  public final static class AlarmModelJson implements Model.JsonSerializable{
	    /**
	     * Wire key names; fromJSON and toJSON below both use them, so changing one changes both
	     * what is read and what is written.
	     */
	    public static final String CUR_TIME = "currentTime";
	    public static final String SNZ_COUNT = "snzCount";
	    public static final String SNZ_REPEAT = "snzRepeat";
	    public static final String SNZ_DUR = "snzDuration";
	    public static final String ALERT_TIME = "alertTime";
	    public static final String SNZ_VAL = "snz";
	    public static final String ENABLE = "active";
	    public static final String ALARM_TIME = "alarmTime";
	    public static final String ALARM_NAME = "alarmName";
	    public static final String ALARM_ID = "id";
	    public static final String MSG_ID = "msgId";
	    public static final String RESULT = "result";
	    public static final String REASON = "reason";
	    /**
	     * Field types must match the JSON getter used in fromJSON: ints go through getInt, while
	     * mAlertTime and mCurTime are longs read with getLong.
	     */
	    int mAlarmId;
	    String mAlarmName;
	    int mAlarmTime;
	    int mEnable;
	    int mSnz;
	    long mAlertTime;
	    int mSnzDuration;
	    int mSnzRepeat;
	    int mSnzCount;
	    long mCurTime;

	    public String getAlarmName() {
	      return mAlarmName;
	    }

	    public int getAlarmTime() {
	      return mAlarmTime;
	    }
	    public long getAlertTime() {
	      return mAlertTime;
	    }
	    public int getEnable() {
	      return mEnable;
	    }
	    public int getAlarmId() {
	      return mAlarmId;
	    }
	    public int getSnz() {
	      return mSnz;
	    }

	    public void setAlarmName(String AlarmName) {
	      this.mAlarmName = AlarmName;
	    }

	    public void setAlarmTime(int getDateTime) {
	      this.mAlarmTime = getDateTime;
	    }
	    public void setAlertTime(long AlertTime) {
	      this.mAlertTime = AlertTime;
	    }
	    /**
	     * Takes the flag as text and parses it with Integer.parseInt, so "1" stores 1, while null
	     * or non-numeric text throws NumberFormatException.
	     */
	    public void setEnable(String Enable) {
	      this.mEnable = Integer.parseInt(Enable);
	    }
	    /**
	     * Same parsing rule as setEnable: "12" stores 12, and any input that is not an integer
	     * throws NumberFormatException.
	     */
	    public void setAlarmId(String AlarmId) {
	      this.mAlarmId = Integer.parseInt(AlarmId);
	    }
	    public void setSnz(int Snz) {
	      this.mSnz = Snz;
	    }
	    public int getSnzDuration() {
	    return mSnzDuration;
	  }

	  public void setSnzDuration(int snzDuration) {
	    this.mSnzDuration = snzDuration;
	  }

	  public int getSnzRepeat() {
	    return mSnzRepeat;
	  }

	  public void setSnzRepeat(int snzRepeat) {
	    this.mSnzRepeat = snzRepeat;
	  }

	  public int getSnzCount() {
	    return mSnzCount;
	  }

	  public void setSnzCount(int snzCount) {
	    this.mSnzCount = snzCount;
	  }

	  public long getCurrentTime() {
	    return mCurTime;
	  }

	  public void setCurrentTime(long curTime) {
	    this.mCurTime = curTime;
	  }
	    public AlarmModelJson()
	    {
	    }
	    /**
	     * The argument order (name, time, id, ...) differs from the field order, so callers must
	     * pass the values positionally in exactly this sequence.
	     */
	    public AlarmModelJson(String AlarmName, int AlarmTime, int AlarmId, int isEnable, int isSnz, long AlertTime, int Snzdur, int isSnzrepeat, int Snzcount, long curtime) {
	      this.mAlarmId = AlarmId;
	      this.mAlarmName = AlarmName;
	      this.mAlarmTime = AlarmTime;
	      this.mEnable = isEnable;
	      this.mSnz = isSnz;
	      this.mAlertTime = AlertTime;
	      this.mSnzDuration = Snzdur;
	      this.mSnzRepeat = isSnzrepeat;
	      this.mSnzCount = Snzcount;
	      this.mCurTime = curtime;
	    }

	    @Override
	    public void fromJSON(Object args) throws JSONException {
	      // Throws ClassCastException if the argument is not a String and JSONException if the
	      // text is not a JSON object.
	      JSONObject data = new JSONObject((String) args);
	      // Every key is required, and a missing or mistyped key throws JSONException partway
	      // through, leaving the fields assigned before it already overwritten.
	      mAlarmId = data.getInt(ALARM_ID);
	      mAlarmName = data.getString(ALARM_NAME);
	      mAlarmTime = data.getInt(ALARM_TIME);
	      mEnable = data.getInt(ENABLE);
	      mSnz = data.getInt(SNZ_VAL);
	      mAlertTime = data.getLong(ALERT_TIME);
	      mSnzDuration = data.getInt(SNZ_DUR);
	      mSnzRepeat = data.getInt(SNZ_REPEAT);
	      mSnzCount = data.getInt(SNZ_COUNT);
	      mCurTime = data.getLong(CUR_TIME);
	    }

	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();

	      // msgId, result and reason are written on every response, but fromJSON never reads them,
	      // so they do not survive a round trip into this object.
	      json.put(MSG_ID, Model.ALARM_DATA_RESPONSE);
	      json.put(RESULT, "success");
	      json.put(REASON, 0);
	      json.put(ALARM_ID, mAlarmId);
	      json.put(ALARM_NAME, mAlarmName);
	      json.put(ALARM_TIME, mAlarmTime);
	      json.put(ENABLE, mEnable);
	      json.put(SNZ_VAL, mSnz);
	      json.put(ALERT_TIME, mAlertTime);
	      json.put(SNZ_DUR, mSnzDuration);
	      json.put(SNZ_REPEAT, mSnzRepeat);
	      json.put(SNZ_COUNT, mSnzCount);
	      json.put(CUR_TIME, mCurTime);

	      return json;
	     }
	  }

    // Defines alarm list response
	  public final static class AlarmListRespMsg implements Model.JsonSerializable{

	    /**
	     * Response carrying a count and a list of alarm ids; num is stored separately and is never
	     * checked against the list's size.
	     */
	    public static final String ALARMS = "numAlarms";
	    public static final String ALARM_LIST = "alarmList";
	    public static final String REASON = "reason";
	    public static final String RESULT = "result";
	    public static final String MSG_ID = "msgId";
	    public int num;
	    /**
	     * Starts as an empty list, and fromJSON appends to it, so parsing twice into the same
	     * instance yields duplicate ids.
	     */
	    public List<Integer> mAlarmList = new ArrayList<Integer>();
	    public AlarmListRespMsg()
	    {
	    }
	    /**
	     * Keeps the caller's list object itself, so later changes to that list show up in toJSON
	     * output.
	     */
	    public AlarmListRespMsg(int alnum,List<Integer> alId) {
	      this.mAlarmList = alId;
	      this.num =alnum;
	    }
	    @Override
	    public void fromJSON(Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      num = data.getInt(ALARMS);
	      JSONArray v = data.getJSONArray(ALARM_LIST);
	      // Each element must be convertible to an int, or getInt throws JSONException; for
	      // example, [3,7] appends 3 and then 7.
	      for(int i=0;i<v.length();i++){
	    	Integer Alarmid = v.getInt(i);
	        mAlarmList.add(Alarmid);
	      }

	    }
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();

	      json.put(MSG_ID, Model.ALARM_LIST_RESPONSE);
	      json.put(RESULT, "success");
	      json.put(REASON, 0);
	      json.put(ALARMS, num);
	      json.put(ALARM_LIST, mAlarmList);

	      // The ids are copied into an explicit JSONArray so that the value written under
	      // alarmList is a JSON array of numbers.
	      JSONArray jsonArray = new JSONArray();

	      for (Integer item : mAlarmList)
	      {
	    	  jsonArray.put(item);
	      }

	      // Putting under ALARM_LIST again replaces the earlier value, so ids 3 and 7 serialize as
	      // "alarmList":[3,7].
	      json.put(ALARM_LIST,jsonArray);

	      return json;
	    }

	    public List<Integer> getAlarmList() {
	      return mAlarmList;
	    }
	    public int getAlarm() {
	      return num;
	    }
	  }

	  /**
	   * Request for the data of one alarm; toJSON writes msgId and id, while fromJSON reads only
	   * id.
	   */
	  public final static class AlarmDataReqMsgArgs implements Model.JsonSerializable{

	    public static final String MSG_ID = "msgId";
	    public static final String ALARMS_ID = "id";
	    int mAlarmId;
	    public AlarmDataReqMsgArgs()
	    {
	    }
	    public AlarmDataReqMsgArgs(int AlarmId) {
	      this.mAlarmId = AlarmId;
	    }
	    @Override
	    public void fromJSON(Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mAlarmId = data.getInt(ALARMS_ID);
	    }

	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();

	      json.put(MSG_ID, Model.ALARM_DATA_REQUEST);
	      json.put(ALARMS_ID, mAlarmId);

	      return json;
	    }

	    public int getId() {
	      return mAlarmId;
	    }
	  }

	 /**
	  * Alert notification carrying a full copy of one alarm's fields plus a value string.
	  */
	 public final static class AlarmAlertNotification implements Model.JsonSerializable{
	    public static final String ALARM_ID = "id";
	    public static final String ALARM_NAME = "alarmName";
	    public static final String ALARM_TIME = "alarmTime";
	    public static final String ALERT_TIME = "alertTime";
	    public static final String ENABLE = "active";
	    /**
	     * ID has the same text as ALARM_ID ("id"), so both constants address one key.
	     */
	    public static final String ID = "id";
	    public static final String VALUE = "value";
	    public static final String MSG_ID = "msgId";
	    public static final String REASON = "reason";
	    public static final String RESULT = "result";
	    public static final String SNZ_VAL = "snz"; 
	    public static final String SNZ_DUR = "snzDuration";
	    public static final String SNZ_REPEAT = "snzRepeat";
	    public static final String SNZ_COUNT = "snzCount";
	    public static final String CUR_TIME = "currentTime";
	    String mMsgId;
	    String mValue;
	    int mAlarmId;
	    String mAlarmName;
	    int mAlarmTime;
	    int mEnable;
	    int mSnz;
	    long mAlertTime;

	    int mSnzDuration;
	    int mSnzRepeat;
	    int mSnzCount;
	    long mCurTime;

	    public String getAlarmName() {
	      return mAlarmName;
	    }

	    public int getAlarmTime() {
	      return mAlarmTime;
	    }
	    public long getAlertTime() {
	      return mAlertTime;
	    }
	    public int getEnable() {
	      return mEnable;
	    }
	    public int getSnz() {
	      return mSnz;
	    }

	    public void setAlarmName(String AlarmName) {
	      this.mAlarmName = AlarmName;
	    }

	    public void setAlarmTime(int getDateTime) {
	      this.mAlarmTime = getDateTime;
	    }
	    public void setAlertTime(long AlertTime) {
	      this.mAlertTime = AlertTime;
	    }
	    public void setEnable(String Enable) {
	      this.mEnable = Integer.parseInt(Enable);
	    }
	    public void setAlarmId(String AlarmId) {
	      this.mAlarmId = Integer.parseInt(AlarmId);
	    }
	    public void setSnz(int Snz) {
	      this.mSnz = Snz;
	    }


	    public int getSnzDuration() {
	    return mSnzDuration;
	  }

	  public void setSnzDuration(int snzDuration) {
	    this.mSnzDuration = snzDuration;
	  }

	  public int getSnzRepeat() {
	    return mSnzRepeat;
	  }

	  public void setSnzRepeat(int snzRepeat) {
	    this.mSnzRepeat = snzRepeat;
	  }

	  public int getSnzCount() {
	    return mSnzCount;
	  }

	  public void setSnzCount(int snzCount) {
	    this.mSnzCount = snzCount;
	  }

	  public long getCurrentTime() {
	    return mCurTime;
	  }

	  public void setCurrentTime(long curTime) {
	    this.mCurTime = curTime;
	  }

	    public AlarmAlertNotification()
	    {
	    }
	    /**
	     * The first argument is stored in mValue and sent under "value"; mMsgId stays null until
	     * fromJSON runs. eventalarm must be non-null, since its getters are called directly.
	     */
	    public AlarmAlertNotification(String msgId, int AlarmId, AlarmModelJson eventalarm) {
	      this.mValue = msgId;
	      this.mAlarmId = AlarmId;
	      this.mAlarmName = eventalarm.getAlarmName();
	      this.mAlarmTime = eventalarm.getAlarmTime();
	      this.mEnable = eventalarm.getEnable();
	      this.mSnz = eventalarm.getSnz();
	      this.mAlertTime = eventalarm.getAlertTime();
	      this.mSnzDuration = eventalarm.getSnzDuration();
	      this.mSnzRepeat = eventalarm.getSnzRepeat();
	      this.mSnzCount = eventalarm.getSnzCount();
	      this.mCurTime = eventalarm.getCurrentTime();
	    }

	    @Override
	    public void fromJSON(Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      // Unlike AlarmModelJson, this fromJSON also requires msgId and value keys to be present.
	      mMsgId = data.getString(MSG_ID);
	      mValue = data.getString(VALUE);
	      mAlarmId = data.getInt(ALARM_ID);
	      mAlarmName = data.getString(ALARM_NAME);
	      mAlarmTime = data.getInt(ALARM_TIME);
	      mEnable = data.getInt(ENABLE);
	      mSnz = data.getInt(SNZ_VAL);
	      mAlertTime = data.getLong(ALERT_TIME);
	      mSnzDuration = data.getInt(SNZ_DUR);
	      mSnzRepeat = data.getInt(SNZ_REPEAT);
	      mSnzCount = data.getInt(SNZ_COUNT);
	      mCurTime = data.getLong(CUR_TIME);
	    }

	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();

	      // This msgId is also used by the stop notification and the stop ack, so receivers must
	      // tell the three apart by their other keys, such as value.
	      json.put(MSG_ID, Model.ALARM_ALERT_IND);
	      // JSONObject.put with a null value removes the key, so a null mValue leaves "value" out
	      // of the output.
	      json.put(VALUE, mValue);
	      json.put(ALARM_ID, mAlarmId);
	      json.put(ALARM_NAME, mAlarmName);
	      json.put(ALARM_TIME, mAlarmTime);
	      json.put(ENABLE, mEnable);
	      json.put(SNZ_VAL, mSnz);
	      json.put(ALERT_TIME, mAlertTime);
	      json.put(SNZ_DUR, mSnzDuration);
	      json.put(SNZ_REPEAT, mSnzRepeat);
	      json.put(SNZ_COUNT, mSnzCount);
	      json.put(CUR_TIME, mCurTime);

	      return json;
	    }



	    public String getMessageId() {
	      return mMsgId;
	    }

	    public String getVal() {
	      return mValue;
	    }

	    public int getID() {
	      return mAlarmId;
	    }

	  }

	  /**
	   * Alert-stop message; it shares the alert msgId and is marked by value "off".
	   */
	  public final static class AlarmAlertStopNotification implements Model.JsonSerializable{
	    public static final String ID = "id";
	    public static final String VALUE = "value";
	    public static final String MSG_ID = "msgId";

	    String mMsgId;
	    String mValue;
	    int mAlarmId;

	    public AlarmAlertStopNotification()
	    {
	    }
	    /**
	     * Sets only the id; mMsgId and mValue stay null until fromJSON runs.
	     */
	    public AlarmAlertStopNotification(int AlarmId) {
	      this.mAlarmId = AlarmId;
	    }

	    @Override
	    public void fromJSON(Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mMsgId = data.getString(MSG_ID);
	      mValue = data.getString(VALUE);
	      mAlarmId = data.getInt(ID);
	    }

	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();

	      json.put(MSG_ID, Model.ALARM_ALERT_IND);
	      // Always writes "off", whatever mValue holds.
	      json.put(VALUE, "off");
	      json.put(ID, mAlarmId);

	      return json;
	    }



	    public String getMessageId() {
	      return mMsgId;
	    }

	    public String getVal() {
	      return mValue;
	    }

	    public int getID() {
	      return mAlarmId;
	    }


	  }

	  /**
	   * Acknowledgement of an alert stop; toJSON writes only msgId and id, with no value key, and
	   * fromJSON reads only id.
	   */
	  public final static class AlarmAlertStopAck implements Model.JsonSerializable {

	    public static final String MSG_ID = "msgId";
	    public static final String ID = "id";
	    public static final String VALUE = "value";
	    int mAlarmId;

	    public AlarmAlertStopAck()
	    {
	    }

	    public AlarmAlertStopAck(int id) {
	      this.mAlarmId = id;
	    }
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();
	      json.put(MSG_ID, Model.ALARM_ALERT_IND);
	      json.put(ID, mAlarmId);
	      return json;
	    }
	    @Override
	   public  void fromJSON  (Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mAlarmId = data.getInt(ID);
	    }

	    public int getId() {
	      return mAlarmId;
	    }

	  }

	  /**
	   * Response to an alarm action; result "success" and reason 0 are fixed in toJSON, and only
	   * the action and the id come from the fields.
	   */
	  public final static class AlarmActionRespMsgArgs implements Model.JsonSerializable{

	    public static final String MSG_ID = "msgId";
	    public static final String ACTION = "action";
	    public static final String ALARM_ID = "id";
	    public static final String RESULT = "result";
	    public static final String REASON = "reason";
	    int mAlarmId;
	    String mAction;
	    String mReason;

	    public AlarmActionRespMsgArgs()
	    {
	    }

	    /**
	     * The parameter ACTION hides the class constant of the same name inside this constructor.
	     * status, reason and mValue are stored here but are not written by toJSON.
	     */
	    public AlarmActionRespMsgArgs(int AlarmId,String ACTION,boolean STATUS,String reason,int mValue) {
	      this.mAlarmId = AlarmId;
	      this.mAction = ACTION;
	      this.status = STATUS;
	      this.mReason = reason;
	      this.mValue = mValue;
	    }
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();
	      json.put(MSG_ID, Model.ALARM_ACTION_RESPONSE);
	      json.put(RESULT, "success");
	      json.put(REASON, 0);
	      json.put(ACTION, mAction);
	      json.put(ALARM_ID, mAlarmId);

	      return json;
	    }

	    /**
	     * Set only by the constructor; fromJSON leaves them alone, so on a no-arg instance they
	     * stay false and 0.
	     */
	    boolean status;
	    int mValue;
	    public  void fromJSON  (Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mAlarmId = data.getInt(ALARM_ID);
	      mAction = data.getString(ACTION);
	      mReason = data.getString(REASON);
	    }

	    public int getAlarmId() {
	      return mAlarmId;
	    }

	    public String getAction() {
	      return mAction;
	    }

	    public boolean getStatus() {
	      return status;
	    }

	    public String getReason() {
	      return mReason;
	    }

	    public int getValue() {
	      return mValue;
	    }

	    }

	  /**
	   * Request to act on one alarm; an integer code chooses the action string that is sent.
	   */
	  public final static class AlarmActionReqMsgArgs implements Model.JsonSerializable{

	    public static final String MSG_ID = "msgId";
	    public static final String ACTION = "action";
	    public static final String ALARMS_ID = "id";
	    public static final String VALUE = "mValue";
	    int mAlarmId;
	    String mAction;
	    int mActionVal;

	    public AlarmActionReqMsgArgs()
	    {
	    }

	    /**
	     * Sets the numeric code only; mAction, which getActionVal returns, stays null until
	     * fromJSON runs.
	     */
	    public AlarmActionReqMsgArgs(int AlarmId, int mValue) {
	      this.mAlarmId = AlarmId;
	      this.mActionVal = mValue;
	    }

	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();
	      json.put(MSG_ID, Model.ALARM_ACTION_REQUEST);
	      json.put(ALARMS_ID, mAlarmId);

	      // Maps codes to actions: 0 disable, 1 enable, 2 snooze-alarm, 3 dismiss-alarm, 4
	      // dismiss-smart, 5 snooze-smart; any other code writes no action key. For example, id 4
	      // with code 2 gives {"msgId":"alarm-action-req","id":4,"action":"snooze-alarm"}.
	      if (mActionVal == 0) {
	        json.put(ACTION,"disable");
	      }

	      if (mActionVal == 1) {
	        json.put(ACTION,"enable");
	      } else if (mActionVal == 2) {
	        json.put(ACTION,"snooze-alarm");
	      } else if (mActionVal == 3) {
	        json.put(ACTION,"dismiss-alarm");
	      } else if (mActionVal == 4){
	        json.put(ACTION,"dismiss-smart");
	      } else if (mActionVal == 5) {
	        json.put(ACTION,"snooze-smart");
	      }

	      return json;
	    }

	    /**
	     * Fills the mAction string but not mActionVal, so toJSON and fromJSON work on separate
	     * fields.
	     */
	    public void fromJSON  (Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mAlarmId = data.getInt(ALARMS_ID);
	      mAction = data.getString(ACTION);
	    }

	    public int getId() {
	      return mAlarmId;
	    }

	    public String getActionVal() {
	      return mAction;
	    }

	  }

	  /**
	   * Data-change notice; the id is held and sent as a string, and fromJSON reads it with
	   * getString.
	   */
	  public final static class AlarmDataChangedNotification implements Model.JsonSerializable{

	    public static final String MSG_ID = "msgId";
	    public static final String ID = "id";
	    String mMsgId;
	    String mAlarmId;

	    public AlarmDataChangedNotification()
	    {
	    }

	    public AlarmDataChangedNotification(String mAlarmId) {
	      this.mAlarmId = mAlarmId;
	    }
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();
	      json.put(MSG_ID, Model.ALARM_DATA_CHANGED);
	      json.put(ID, mAlarmId);

	      return json;
	    }
	    @Override
	   public  void fromJSON  (Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mMsgId = data.getString(MSG_ID);
	      mAlarmId = data.getString(ID);
	    }

	    public String getMessageId() {
	      return mMsgId;
	    }
	  }

	  /**
	   * List request made up of a msgId only.
	   */
	  public final static class AlarmListReqProp implements Model.JsonSerializable{
	    public static final String MSG_ID = "msgId";
	    
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject result = new JSONObject();
	      result.put(MSG_ID, Model.ALARM_LIST_REQUEST);
	      return result;
	    }
	    String mMsgId;
	    public void fromJSON(Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mMsgId = data.getString(MSG_ID);

	    }

	    public String getMessageId() {
	      return mMsgId;
	    }

	  }

	  /**
	   * Request to turn notifications on or off; the consumer's version arrives only through
	   * fromJSON.
	   */
	  public final static class AlarmNotificationOnOffReq implements Model.JsonSerializable {
	    public static final String MSG_ID = "msgId";
	    public static final String NOTI_STATE = "notiState";
	    public static final String VERSION = "version";
	    String mMsgId;
	    String mNotiOnoff;
	    int mConsumerVersion;

	    public AlarmNotificationOnOffReq()
	    {
	    }
	    public AlarmNotificationOnOffReq(String notionoff) {
	      this.mNotiOnoff = notionoff;
	    }
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject result = new JSONObject();
	      result.put(MSG_ID, Model.ALARM_NOTIONOFF_REQ);
	      result.put(NOTI_STATE, mNotiOnoff);
	      return result;
	    }
	    @Override
	   public  void fromJSON  (Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mMsgId = data.getString(MSG_ID);
	      mNotiOnoff = data.getString(NOTI_STATE);
	      // fromJSON requires a version key that toJSON does not write, so incoming requests must
	      // carry it.
	      mConsumerVersion = data.getInt(VERSION);

	    }

	    public String getMessageId() {
	      return mMsgId;
	    }

	    public String getOnOff() {
	      return mNotiOnoff;
	    }
	    public int getConsumerVersion(){
	      return mConsumerVersion;
	    }

	  }

	  /**
	   * Reply to the on/off request; it carries the result string and the provider's version under
	   * the same "version" key the request uses.
	   */
	  public final static class AlarmNotificationOnOffRes implements Model.JsonSerializable  {

	    public static final String MSG_ID = "msgId";
	    public static final String RESULT = "result";
	    public static final String PROVIDER_VERSION = "version";
	    String mMsgId;
	    String mResult;
	    int mProviderVer;

	    public AlarmNotificationOnOffRes()
	    {
	    }

	    public AlarmNotificationOnOffRes(String OnOff,int Pver) {
	      // The on/off string is stored as the result, which is what getOnOff returns.
	      this.mResult = OnOff;
	      this.mProviderVer = Pver;
	    }
	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();
	      json.put(MSG_ID, Model.ALARM_NOTIONOFF_RSP);
	      json.put(RESULT, mResult);
	      json.put(PROVIDER_VERSION, mProviderVer);
	      return json;
	    }
	    @Override
	    public  void fromJSON  (Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mMsgId = data.getString(MSG_ID);
	      mResult = data.getString(RESULT);
	      mProviderVer = data.getInt(PROVIDER_VERSION);
	    }

	    public String getMessageId() {
	      return mMsgId;
	    }

	    public String getOnOff() {
	      return mResult;
	    }

	  }

	  /**
	   * Palm-flip motion event made up of a msgId only.
	   */
	  public final static class PalmFlipMotionNotification implements Model.JsonSerializable  {

	    public static final String MSG_ID = "msgId";
	    String mMsgId;

	    public PalmFlipMotionNotification()
	    {
	    }

	    @Override
	    public Object toJSON() throws JSONException {
	      JSONObject json = new JSONObject();
	      json.put(MSG_ID, Model.PALM_FLIP_MOTION_EVENT);
	      return json;
	    }

	    @Override
	    public  void fromJSON(Object args) throws JSONException {
	      JSONObject data = new JSONObject((String) args);
	      mMsgId = data.getString(MSG_ID);
	    }

	    public String getMessageId() {
	      return mMsgId;
	    }

	  }
}
