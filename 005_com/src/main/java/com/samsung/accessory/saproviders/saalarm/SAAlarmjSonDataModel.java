/*
 * Holds the JSON message bodies for alarm data exchange, each as a static nested class. Every
 * class except SyncAlarmModel implements SAAlarmModel.JsonSerializable. Its toJSON builds a new
 * JSONObject stamped with a fixed msgId constant from SAAlarmModel plus its own fields, and its
 * fromJSON parses a JSON text String back into those fields. The two directions are not mirror
 * images: some toJSON methods write fixed result and reason values or fields that fromJSON skips,
 * and no fromJSON compares the incoming msgId with the expected constant. SyncAlarmModel is a
 * plain record whose one method reports whether an alarm's active flag or times differ from given
 * values.
 */
package com.samsung.accessory.saproviders.saalarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A container only: it has no state of its own, and each nested class is static, so each can be
 * created without an outer instance.
 */
public class SAAlarmjSonDataModel {

    /**
     * A message that carries only a msgId; toJSON always sends the palm flip motion event
     * constant, whatever mMsgId holds.
     */
    public static final class PalmFlipMotionNotification implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";

        /**
         * Null until fromJSON runs, because the constructor sets nothing and toJSON writes the
         * constant rather than this field.
         */
        String mMsgId;

        public PalmFlipMotionNotification() {}

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.PALM_FLIP_MOTION_EVENT);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // The argument must be a String of JSON text: any other type fails the cast with
            // ClassCastException, and text without a msgId string throws JSONException.
            mMsgId = new JSONObject((String) jsonObj).getString(MSG_ID);
        }

        public String getMessageId() {
            return mMsgId;
        }
    }

    /**
     * A snapshot of one alarm's identity and timing, kept so that a later reading can be compared
     * against it.
     */
    public static final class SyncAlarmModel{
        /* package */ int mAlarmId;
        /* package */ long mCreateTime;
        /* package */ long mAlertTime;
        /* package */ int mActive;

        /**
         * super() calls Object's constructor, which the compiler would insert anyway; the four
         * values are stored unchanged.
         */
        public SyncAlarmModel(int Id, long createTime, long alertTime, int active) {
            super();
            mAlarmId = Id;
            mCreateTime = createTime;
            mAlertTime = alertTime;
            mActive = active;
        }

        public int getId(){
            return mAlarmId;
        }

        /**
         * Returns true when any one of the three values differs from the stored one; the alarm id
         * takes no part. For example, a stored state of active 1, create time 1000 and alert time
         * 5000 compared with 1, 1000 and 6000 gives true, and an exact match gives false.
         */
        public boolean isAlarmNeedSyncUpdate(int active, long createTime, long alertTime){
            if(mActive == active && mCreateTime == createTime && mAlertTime == alertTime){
                return false;
            }
            return true;
        }

    }



    /**
     * JSON Based model class representing alarm data request message.
     */
    public static final class AlarmDataReqMsgArgs implements SAAlarmModel.JsonSerializable {
        public static final String ALARMS_ID = "id";
        public static final String MSG_ID = "msgId";

        /* package */ int mAlarmId;

        /**
         * The no-argument form leaves the id at 0 until fromJSON fills it.
         */
        public AlarmDataReqMsgArgs() {}

        public AlarmDataReqMsgArgs(int alId) {
            mAlarmId = alId;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            // Writes the data request constant as msgId, followed by the alarm id as a JSON number
            // under "id".
            obj.put(MSG_ID, SAAlarmModel.ALARM_DATA_REQUEST);
            obj.put(ALARMS_ID, mAlarmId);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Reads only the id; msgId in the text is not checked, so any message that has an
            // integer "id" parses without error.
            JSONObject obj = new JSONObject((String) jsonObj);
            mAlarmId = obj.getInt(ALARMS_ID);
        }

        public  int getId(){
            return mAlarmId;
        }
    }

    /**
     * The full settings of one alarm. toJSON always frames them as a successful data response, and
     * fromJSON reads the same eleven fields back.
     */
    public static final class AlarmModelJson implements SAAlarmModel.JsonSerializable {
        public static final String ALARM_ID = "id";
        public static final String RESULT = "result";
        public static final String REASON = "reason";
        public static final String SNZ_COUNT = "snzCount";
        public static final String SNZ_REPEAT = "snzRepeat";
        public static final String SNZ_DUR = "snzDuration";
        public static final String SNZ_VAL = "snz";
        public static final String ENABLE = "active";
        public static final String ALARM_TIME = "alarmTime";
        public static final String ALARM_NAME = "alarmName";
        public static final String ALERT_TIME = "alertTime";
        public static final String CUR_TIME = "currentTime";
        public static final String ALARM_SOUNDTYPE = "alarmSoundType";
        public static final String MSG_ID = "msgId";

        /* package */ int mAlarmId;
        /* package */ String mAlarmName;
        /* package */ int mAlarmTime;
        /* package */ int mEnable;
        /* package */ int mSnz;
        /* package */ int mSnzDuration;
        /* package */ int mSnzRepeat;
        /* package */ int mSnzCount;
        /* package */ long mAlertTime;
        /* package */ int mAlarmSoundType;
        /* package */ long mCurTime;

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
        public void setAlarmName(String alarmName) {
            this.mAlarmName = alarmName;
        }
        public void setAlarmTime(int mAlarmTime) {
            this.mAlarmTime = mAlarmTime;
        }

        public void setAlertTime(long mAlertTime) {
            this.mAlertTime = mAlertTime;
        }

        /**
         * Takes the flag as text and parses it, so "1" stores 1; text that is not a decimal int
         * throws NumberFormatException, and the stored value stays as it was.
         */
        public void setEnable(String mEnable) {
            this.mEnable = Integer.parseInt(mEnable);
        }

        /**
         * Parses the id from text the same way as setEnable; a null or non-numeric string throws
         * NumberFormatException.
         */
        public void setAlarmId(String mAlarmId) {
            this.mAlarmId = Integer.parseInt(mAlarmId);
        }
        public void setSnz(int mSNZ) {
            this.mSnz = mSNZ;
        }


        public int getSnzDuration() {
            return mSnzDuration;
        }

        public void setSnzDuration(int mSnzDuration) {
            this.mSnzDuration = mSnzDuration;
        }

        public int getSnzRepeat() {
            return mSnzRepeat;
        }

        public void setSnzRepeat(int mSnzRepeat) {
            this.mSnzRepeat = mSnzRepeat;
        }

        public int getSnzCount() {
            return mSnzCount;
        }

        public void setSnzCount(int mSnzCount) {
            this.mSnzCount = mSnzCount;
        }

        public void setAlarmSoundType(int mAlarmSoundType) {
            this.mAlarmSoundType = mAlarmSoundType;
        }

        public int getAlarmSoundType() {
            return mAlarmSoundType;
        }

        public long getCurrentTime() {
            return mCurTime;
        }

        public void setCurrentTime(long mCurTime) {
            this.mCurTime = mCurTime;
        }


        /**
         * Leaves every field at its default (0, or null for the name) until fromJSON or the
         * setters fill them.
         */
        public AlarmModelJson() { }

        /**
         * The id is the third parameter, even though it comes first in the stored fields; callers
         * must pass the arguments in this order.
         */
        public AlarmModelJson(String alarmName, int alarmTime, int ID, int enable, int SNZ, long alertTime,int snzDuration, int snzReapeat, int snzCount,int alarmSoundType, long currentTime) {
            super();
            this.mAlarmId = ID;
            this.mAlarmName = alarmName;
            this.mAlarmTime = alarmTime;
            this.mEnable = enable;
            this.mSnz = SNZ;
            this.mAlertTime = alertTime;
            this.mSnzDuration = snzDuration;
            this.mSnzRepeat = snzReapeat;
            this.mSnzCount = snzCount;
            mAlarmSoundType = alarmSoundType;
            this.mCurTime = currentTime;
        }


        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Every key below is required: a missing key, or a value that cannot be read as the
            // requested type, throws JSONException partway through, leaving earlier fields already
            // overwritten.
            JSONObject obj = new JSONObject((String) jsonObj);
            this.mAlarmId = obj.getInt(ALARM_ID);
            this.mAlarmName = obj.getString(ALARM_NAME);
            this.mAlarmTime = obj.getInt(ALARM_TIME);
            this.mEnable = obj.getInt(ENABLE);
            this.mSnz = obj.getInt(SNZ_VAL);
            // The alert time and the current time are read with getLong, while the other numeric
            // fields use getInt.
            this.mAlertTime = obj.getLong(ALERT_TIME);
            this.mSnzDuration = obj.getInt(SNZ_DUR);
            this.mSnzRepeat = obj.getInt(SNZ_REPEAT);
            this.mSnzCount = obj.getInt(SNZ_COUNT);
            this.mAlarmSoundType = obj.getInt(ALARM_SOUNDTYPE);
            this.mCurTime = obj.getLong(CUR_TIME);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            // The result is always "success" and the reason always 0, whatever this object holds;
            // fromJSON does not read either field back.
            obj.put(MSG_ID, SAAlarmModel.ALARM_DATA_RESPONSE);
            obj.put(RESULT, "success");
            obj.put(REASON, 0);
            obj.put(ALARM_ID, this.mAlarmId);
            // With a null name, JSONObject.put removes the key instead of writing it, so the
            // output would then lack "alarmName", and fromJSON on that text would throw.
            obj.put(ALARM_NAME, this.mAlarmName);
            obj.put(ALARM_TIME, this.mAlarmTime);
            obj.put(ENABLE, this.mEnable);
            obj.put(SNZ_VAL, this.mSnz);
            obj.put(ALERT_TIME, this.mAlertTime);
            obj.put(SNZ_DUR, this.mSnzDuration);
            obj.put(SNZ_REPEAT, this.mSnzRepeat);
            obj.put(SNZ_COUNT, this.mSnzCount);
            obj.put(ALARM_SOUNDTYPE, this.mAlarmSoundType);
            obj.put(CUR_TIME, this.mCurTime);
            return obj;
        }
    }


    /**
     * JSON Based model class representing alarm action request message.
     */
    public static final class AlarmActionReqMsgArgs implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ALARMS_ID = "id";
        public static final String ACTION = "action";
        /**
         * The key is "mValue"; no method in this class reads or writes it.
         */
        public static final String VALUE = "mValue";

        /* package */ int mAlarmId;
        /* package */ String mAction;
        /* package */ int mActionVal;

        public AlarmActionReqMsgArgs() {
        }
        /**
         * val picks the action word in toJSON, from 0 to 5; the no-argument constructor leaves
         * both id and code at 0.
         */
        public AlarmActionReqMsgArgs(int alId,int val) {
            mAlarmId = alId;
            mActionVal=val;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_ACTION_REQUEST);
            obj.put(ALARMS_ID, mAlarmId);
            // The check for 0 stands on its own while 1 to 5 form one else-if chain; because the
            // codes exclude each other, at most one action is written. For example, val 2 gives
            // "snooze-alarm", and a code outside 0 to 5, such as 6 or -1, leaves the "action" key
            // out altogether.
            if(mActionVal==0)
                obj.put(ACTION, "disable");
            if(mActionVal==1)
                obj.put(ACTION, "enable");
            else if(mActionVal==2)
                obj.put(ACTION, "snooze-alarm");
            else if(mActionVal==3)
                obj.put(ACTION, "dismiss-alarm");
            else if(mActionVal==4)
                obj.put(ACTION, "dismiss-smart");
            else if(mActionVal==5)
                obj.put(ACTION, "snooze-smart");
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Reads the action as the word itself into mAction, so after parsing getActionVal
            // returns that string, such as "dismiss-alarm", and not an integer code.
            JSONObject obj = new JSONObject((String) jsonObj);
            mAlarmId = obj.getInt(ALARMS_ID);
            mAction = obj.getString(ACTION);
        }


        public int getId(){
            return mAlarmId;
        }

        /**
         * Returns the parsed action word. It stays null for objects built with the int
         * constructor, because that constructor sets only the code.
         */
        public String getActionVal(){
            return mAction;
        }

    }


    /**
     * @brief JSON Based model class representing alarm action response message.
     */

    public static final class AlarmActionRespMsgArgs implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String RESULT = "result";
        public static final String REASON = "reason";
        public static final String ALARM_ID = "id";
        public static final String ACTION = "action";

        /* package */ int mAlarmId;
        /* package */ String mAction;
        /**
         * Set only by the five-argument constructor; fromJSON does not touch it, so a freshly
         * parsed object reports false.
         */
        boolean status;
        String reason;
        /**
         * Set only by the constructor; parsing leaves it at 0 on a new instance.
         */
        int value;

        public AlarmActionRespMsgArgs() {
        }
        public AlarmActionRespMsgArgs(int alId,String act,boolean stat,String res,int val) {
            mAlarmId = alId;
            mAction = act;
            status=stat;
            reason=res;
            value=val;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_ACTION_RESPONSE);
            obj.put(RESULT, "success");
            obj.put(REASON, 0);
            // A null action makes JSONObject.put drop the "action" key, and fromJSON on that text
            // would then throw.
            obj.put(ACTION, mAction);
            obj.put(ALARM_ID, mAlarmId);


            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Needs "id", "action" and "reason" in the text; status and value keep whatever they
            // held before the call.
            JSONObject obj = new JSONObject((String) jsonObj);
            mAlarmId = obj.getInt(ALARM_ID);
            mAction = obj.getString(ACTION);
            // Reads "reason" with getString, although toJSON writes it as the number 0.
            reason = obj.getString(REASON);
        }


        public int getAlarmId(){
            return mAlarmId;
        }

        public String getAction(){
            return mAction;
        }

        public boolean getStatus(){
            return status;
        }

        public String getReason(){
            return reason;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * JSON Based model class representing alarm list response message.
     */
    public static final class AlarmListRespMsg implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String RESULT = "result";
        public static final String REASON = "reason";
        public static final String ALARMS = "numAlarms";
        public static final String ALARM_LIST = "alarmList";

        /**
         * Starts as an empty list, but the two-argument constructor replaces it with the caller's
         * own list. fromJSON then appends to that same list.
         */
        public List<Integer> mAlarmList = new ArrayList<Integer>();
        public int num;

        public AlarmListRespMsg() {
        }
        public AlarmListRespMsg(int number, List<Integer> mlist) {
            mAlarmList = mlist;
            num = number;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_LIST_RESPONSE);
            obj.put(RESULT, "success");
            obj.put(REASON, 0);
            // A null list would make the loop below throw NullPointerException, so callers must
            // pass a non-null list.
            obj.put(ALARMS,num);
            obj.put(ALARM_LIST,mAlarmList);
            // The array built here is stored under "alarmList" at the last put, replacing the raw
            // list put just before, so the sent message carries a JSON array of ids.
            JSONArray alarmArray = new JSONArray( );
            for (Integer i : mAlarmList) {
                alarmArray.put(i);
            }

            obj.put(ALARM_LIST,alarmArray);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject obj = new JSONObject((String) jsonObj);
            // Requires both "numAlarms" and an "alarmList" array, or JSONException is thrown.
            num = obj.getInt(ALARMS);
            JSONArray jsonArr = obj.getJSONArray(ALARM_LIST);
            // Appends to the existing list without clearing it, so parsing twice into the same
            // object doubles the ids. For example, [3,7] parsed twice gives [3,7,3,7], while num
            // is simply overwritten.
            for(int i = 0; i < jsonArr.length(); i++){
                Integer alarmId = jsonArr.getInt(i);
                mAlarmList.add(alarmId);
            }
        }


        /**
         * Returns the live list rather than a copy; changes by the caller show up in later toJSON
         * output.
         */
        public  List<Integer> getAlarmList(){
            return mAlarmList;
        }

        /**
         * Returns the count read from "numAlarms" or passed to the constructor, not the size of
         * the list.
         */
        public  int getAlarm(){
            return num;
        }

    }


    /**
     * JSON Based model class representing alarm List request message.
     */
    public static final class AlarmListReqProp implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";

        String mMsgId;
        public AlarmListReqProp() {
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_LIST_REQUEST);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject obj = new JSONObject((String) jsonObj);
            // The parsed msgId is kept only for getMessageId; nothing here compares it with the
            // list request constant.
            mMsgId = obj.getString(MSG_ID);
        }

        public  String getMessageId(){
            return mMsgId;
        }

    }


    /**
     * JSON Based model class representing alarm DataChange Indication message.
     */
    public static final class AlarmDataChangedNotification implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ID = "id";

        String mAlarmId;
        String mMsgId;

        public AlarmDataChangedNotification() {
        }
        /**
         * Stores the id text unchanged; with null, JSONObject.put omits "id" from the output.
         */
        public AlarmDataChangedNotification(String Id) {
            mAlarmId = Id;

        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_DATA_CHANGED);
            obj.put(ID, mAlarmId);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Needs both "msgId" and "id" as readable strings. The id has no getter, so after
            // parsing only the message id can be read.
            JSONObject obj = new JSONObject((String) jsonObj);
            mMsgId = obj.getString(MSG_ID);
            mAlarmId = obj.getString(ID);
        }


        public  String getMessageId(){
            return mMsgId;
        }

    }


    /**
     * JSON Based model class representing alarm Alert Indication message.
     */
    public static final class AlarmAlertNotification implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ID = "id";
        public static final String RESULT = "result";
        public static final String VALUE = "value";
        public static final String REASON = "reason";
        public static final String ALARM_NAME = "alarmName";
        public static final String ALARM_TIME = "alarmTime";
        public static final String ENABLE = "active";
        public static final String SNZ_VAL = "snz";
        public static final String ALERT_TIME = "alertTime";
        /**
         * Both ALARM_ID and ID are "id": toJSON writes with one and fromJSON reads with the other,
         * so they name the same field on the wire.
         */
        public static final String ALARM_ID = "id";
        public static final String SNZ_DUR = "snzDuration";
        public static final String SNZ_REPEAT = "snzRepeat";
        public static final String SNZ_COUNT = "snzCount";
        public static final String CUR_TIME = "currentTime";
        public static final String ALARM_SOUNDTYPE = "alarmSoundType";


        /* package */ int mAlarmId;
        String mAlarmName;
        int mAlarmTime;
        int mEnable;
        int mSnz;

        int mSnzDuration;
        int mSnzRepeat;
        int mSnzCount;
        long mAlertTime;
        long mCurTime;
        int mAlarmSoundType;



        String mMsgId;

        /**
         * The alert value sent under "value"; it comes from the constructor or from fromJSON.
         */
        String mValue;

        public AlarmAlertNotification() {
        }

        /**
         * The id comes from the Id argument and not from the model, so the two can differ. Every
         * other setting is copied from mAlarmjason at construction time, so later changes to that
         * model are not seen here. A null model throws NullPointerException.
         */
        public AlarmAlertNotification(String val,int Id,AlarmModelJson mAlarmjason) {
            mValue = val;
            mAlarmId = Id;
            mAlarmName = mAlarmjason.getAlarmName();
            mAlarmTime = mAlarmjason.getAlarmTime();
            mEnable = mAlarmjason.getEnable();
            mSnz = mAlarmjason.getSnz();
            mAlertTime = mAlarmjason.getAlertTime();
            mSnzDuration = mAlarmjason.getSnzDuration();
            mSnzRepeat = mAlarmjason.getSnzRepeat();
            mSnzCount = mAlarmjason.getSnzCount();
            mCurTime = mAlarmjason.getCurrentTime();
            mAlarmSoundType = mAlarmjason.getAlarmSoundType();
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            // The alert stop notification and the stop ack below use this same message id
            // constant.
            obj.put(MSG_ID, SAAlarmModel.ALARM_ALERT_IND);
            obj.put(VALUE, mValue);
            obj.put(ID, mAlarmId);
            obj.put(ALARM_NAME, mAlarmName);
            obj.put(ALARM_TIME, mAlarmTime);
            obj.put(ENABLE, mEnable);
            obj.put(SNZ_VAL, mSnz);
            obj.put(ALERT_TIME, mAlertTime);
            obj.put(SNZ_DUR, mSnzDuration);
            obj.put(SNZ_REPEAT, mSnzRepeat);
            obj.put(SNZ_COUNT, mSnzCount);
            obj.put(CUR_TIME, mCurTime);
            obj.put(ALARM_SOUNDTYPE, mAlarmSoundType);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // All thirteen keys, including "msgId" and "value", must be present or JSONException
            // is thrown, leaving the fields read so far already changed.
            JSONObject obj = new JSONObject((String) jsonObj);
            mMsgId = obj.getString(MSG_ID);
            mValue = obj.getString(VALUE);
            mAlarmId = obj.getInt(ALARM_ID);
            mAlarmName = obj.getString(ALARM_NAME);
            mAlarmTime = obj.getInt(ALARM_TIME);
            mEnable = obj.getInt(ENABLE);
            mSnz = obj.getInt(SNZ_VAL);
            mAlertTime = obj.getLong(ALERT_TIME);
            mSnzDuration = obj.getInt(SNZ_DUR);
            mSnzRepeat = obj.getInt(SNZ_REPEAT);
            mSnzCount = obj.getInt(SNZ_COUNT);
            mCurTime = obj.getLong(CUR_TIME);
            mAlarmSoundType = obj.getInt(ALARM_SOUNDTYPE);
        }


        public  String getMessageId(){
            return mMsgId;
        }

        public  String getVal(){
            return mValue;
        }

        public int getID() {
            return mAlarmId;
        }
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
        public void setAlarmName(String alarmName) {
            this.mAlarmName = alarmName;
        }
        public void setAlarmTime(int mAlarmTime) {
            this.mAlarmTime = mAlarmTime;
        }

        public void setAlertTime(long mAlertTime) {
            this.mAlertTime = mAlertTime;
        }

        /**
         * Parses the text the same way as AlarmModelJson.setEnable, throwing NumberFormatException
         * on text that is not a number.
         */
        public void setEnable(String mEnable) {
            this.mEnable = Integer.parseInt(mEnable);
        }

        public void setAlarmId(String mAlarmId) {
            this.mAlarmId = Integer.parseInt(mAlarmId);
        }
        public void setSnz(int mSNZ) {
            this.mSnz = mSNZ;
        }


        public int getSnzDuration() {
            return mSnzDuration;
        }

        public void setSnzDuration(int mSnzDuration) {
            this.mSnzDuration = mSnzDuration;
        }

        public int getSnzRepeat() {
            return mSnzRepeat;
        }

        public void setSnzRepeat(int mSnzRepeat) {
            this.mSnzRepeat = mSnzRepeat;
        }

        public int getSnzCount() {
            return mSnzCount;
        }

        public void setSnzCount(int mSnzCount) {
            this.mSnzCount = mSnzCount;
        }

        public long getCurrentTime() {
            return mCurTime;
        }

        public void setCurrentTime(long mCurTime) {
            this.mCurTime = mCurTime;
        }

        public int getAlarmSoundType() {
            return mAlarmSoundType;
        }

        public void setAlarmSoundType(int mAlarmSoundType) {
            this.mAlarmSoundType = mAlarmSoundType;
        }
    }


    /**
     * JSON Based model class representing alarm Alert stop message.
     */
    public static final class AlarmAlertStopNotification implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ID = "id";
        public static final String VALUE = "value";
        /* package */ int mAlarmId;
        String mMsgId;

        String mValue;

        public AlarmAlertStopNotification() {
        }

        public AlarmAlertStopNotification(int Id) {
            mAlarmId = Id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_ALERT_IND);
            // The value is always "off" here; mValue is filled only when parsing.
            obj.put(VALUE, "off");
            obj.put(ID, mAlarmId);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Reads "msgId", "value" and "id" as required keys, so text without a value string
            // fails with JSONException.
            JSONObject obj = new JSONObject((String) jsonObj);
            mMsgId = obj.getString(MSG_ID);
            mValue = obj.getString(VALUE);
            mAlarmId = obj.getInt(ID);
        }


        public  String getMessageId(){
            return mMsgId;
        }

        public  String getVal(){
            return mValue;
        }

        public int getID() {
            return mAlarmId;
        }
    }

    /**
     * JSON Based model class representing alarm Alert stop acknowledgement message.
     */
    public static final class AlarmAlertStopAck implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ID = "id";
        public static final String VALUE = "value";

        /* package */ int mAlarmId;
        public AlarmAlertStopAck() {
        }

        public AlarmAlertStopAck(int Id) {
            mAlarmId = Id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_ALERT_IND);
            obj.put(ID, mAlarmId);

            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Only "id" is read; the msgId is neither stored nor checked.
            JSONObject obj = new JSONObject((String) jsonObj);

            mAlarmId = obj.getInt(ID);
        }

        public int getId(){
            return mAlarmId;
        }
    }

    /**
     * JSON Based model class representing alarm Notification request message.
     */
    public static final class AlarmNotificationOnOffReq implements SAAlarmModel.JsonSerializable{
        public static final String MSG_ID = "msgId";
        public static final String NOTI_STATE = "notiState";
        public static final String VERSION = "version";

        String mMsgId;
        /**
         * The state text, as given to the constructor or read from "notiState"; its allowed values
         * are not checked here.
         */
        String mNotiOnoff;
        /**
         * Stays 0 when the incoming text has no "version" key, or keeps its earlier value if this
         * object was parsed before.
         */
        int mConsumerVersion;

        public AlarmNotificationOnOffReq() {
        }

        public AlarmNotificationOnOffReq(String onoff) {
            mNotiOnoff = onoff;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_NOTIONOFF_REQ);
            obj.put(NOTI_STATE, mNotiOnoff);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject obj = new JSONObject((String)jsonObj);
            mMsgId = obj.getString(MSG_ID);
            mNotiOnoff = obj.getString(NOTI_STATE);
            // has() guards the read, so older senders that omit the version parse without error,
            // while a present value that is not an int still throws.
            if(obj.has(VERSION)) {
                mConsumerVersion = obj.getInt(VERSION);
            }
        }

        public  String getMessageId(){
            return mMsgId;
        }

        public  String getOnOff(){
            return mNotiOnoff;
        }

        public int getConsumerVersion() {
            return mConsumerVersion;
        }
    }

    /**
     * JSON Based model class representing alarm Notification response message.
     */
    public static final class AlarmNotificationOnOffRes implements SAAlarmModel.JsonSerializable{
        public static final String MSG_ID = "msgId";
        public static final String RESULT = "result";
        public static final String PROVIDER_VERSION = "version";

        String mMsgId;
        String mResult;
        int mProviderVer;

        public AlarmNotificationOnOffRes() {
        }

        /**
         * on becomes the result text and version the provider version; both are written by toJSON
         * unchanged.
         */
        public AlarmNotificationOnOffRes(String on,int version) {
            mResult = on;
            mProviderVer =version;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, SAAlarmModel.ALARM_NOTIONOFF_RSP);
            obj.put(RESULT, mResult);
            obj.put(PROVIDER_VERSION, mProviderVer);
            return obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject obj = new JSONObject((String) jsonObj);
            mMsgId = obj.getString(MSG_ID);
            mResult = obj.getString(RESULT);
            // Unlike the request, the version is required here: a missing "version" key throws
            // JSONException.
            mProviderVer = obj.getInt(PROVIDER_VERSION);
        }


        public  String getMessageId(){
            return mMsgId;
        }

        /**
         * Returns the result text, read from "result" or given as the first constructor argument.
         */
        public  String getOnOff(){
            return mResult;
        }

    }

    }
