/*
 * Defines the JSON message models for syncing message notifications: batches of received items,
 * per-item details with phone numbers, delete, clear, checked and update notices, resync
 * completion, resized image payloads and show-on-device requests. Each nested type implements
 * SAModel. Its toJSON builds a JSONObject from its fields and usually tags it with the SAModel
 * action key taken from getAction; most fromJSON methods parse a string back into the same fields.
 * Container types nest children by calling each child's toJSON when writing. When reading, they
 * pass each child object's string form to a fresh child's fromJSON. An instance is either built
 * through a field constructor and then written, or created empty and then filled by fromJSON.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMessageNotiSyncModel {

    /**
     * Shared key for the message identifier. AlertNotificationItemMessage,
     * NotificationUpdatedListMessageRequest and syncResizedImage resolve to this constant.
     * ShowOnDeviceRequest declares its own lowercase variant that hides it.
     */
    public static final String MSG_ID = "msgId";

    /**
     * Batch of newly received notification items, sent under the fixed msgId noti-received-ind
     * together with a count, an acquainted flag and a sync reason. The items are serialised as a
     * nested JSON array under the list key.
     */
    public static final class AlertNotificationItemMessage implements SAModel {
        private static final String MSG_COUNT = "count";
        private static final String SYNC_REASON = "sync_reason";
        private static final String MSG_ALERT_ITEMLIST = "list";
        private static final String ACQUAINTED = "acquainted";
        private int m_msgCount;
        private String m_msgId;
        private List<AlertNotificationItemList> m_msgalertList;
        /**
         * The acquainted flag and sync reason are boxed, so they stay null after the no-argument
         * constructor until fromJSON sets them. A null value here is dropped from toJSON output,
         * because org.json removes a key whose value is null.
         */
        private Boolean m_acquainted;
        private Integer m_sync_reason;

        /**
         * Empty instance for fromJSON to fill. toJSON needs the list to be set first, because it
         * iterates over it.
         */
        public AlertNotificationItemMessage() {

        }

        /**
         * Copies the given items into a new ArrayList, so later additions to or removals from the
         * caller's list are not seen, though the item objects themselves are shared. A null list
         * makes addAll throw NullPointerException. count is stored as passed and is not derived
         * from or checked against the list size.
         */
        public AlertNotificationItemMessage(int count, List<AlertNotificationItemList> list,
                boolean acquainted, int sync_reason) {
            this.m_msgId = "noti-received-ind";
            this.m_msgCount = count;
            m_msgalertList = new ArrayList<AlertNotificationItemList>();
            this.m_msgalertList.addAll(list);
            m_acquainted = acquainted;
            m_sync_reason = sync_reason;
        }

        /**
         * Writes the scalar fields and the action, then builds the list array by calling toJSON on
         * each item in order. One item carrying two phone numbers therefore yields list:[{...,
         * phoneNumber:[{...},{...}]}]. count is a primitive and is always written.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(MSG_ID, this.m_msgId);
            json.put(MSG_COUNT, this.m_msgCount);
            json.put(ACQUAINTED, this.m_acquainted);
            json.put(SYNC_REASON, this.m_sync_reason);
            json.put(KEY_ACTION, this.getAction());

            JSONArray listArray = new JSONArray();
            for (AlertNotificationItemList i : this.m_msgalertList) {
                JSONObject obj = i.toJSON();
                listArray.put(obj);
            }
            json.put(MSG_ALERT_ITEMLIST, listArray);
            return json;
        }

        /**
         * msgId is optional and becomes an empty string when absent. count, acquainted,
         * sync_reason and list are required, and a missing or mistyped one throws JSONException.
         * Fields read before the failing key keep their new values. The item list is rebuilt from
         * scratch, so any earlier list is replaced rather than merged.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            this.m_msgId = json.optString(MSG_ID, "");
            this.m_msgCount = json.getInt(MSG_COUNT);
            this.m_acquainted = json.getBoolean(ACQUAINTED);
            this.m_sync_reason = json.getInt(SYNC_REASON);

            JSONArray jsonArray = json.getJSONArray(MSG_ALERT_ITEMLIST);
            m_msgalertList = new ArrayList<AlertNotificationItemList>();

            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // json에 있는값을 detail로 만들기
                // 기준은 jsonarray보면 jsonobject들이 객체로 나와있잖아. 근데 그 jsonobject는 그안에
                // 변수들이 있음. 이것을 순서대로 객체화 해준다고 생각
                final JSONObject jsonObjct = jsonArray.getJSONObject(i);
                // Each element is converted back to text because SAModel.fromJSON takes a string.
                // The text is then parsed into a fresh item and appended, which keeps the array
                // order.
                AlertNotificationItemList msgAlertList = new AlertNotificationItemList();
                msgAlertList.fromJSON(jsonObjct.toString());
                this.m_msgalertList.add(msgAlertList);
            }
        }

        public String getMsgId() {
            return this.m_msgId;
        }

        public int getMsgCount() {
            return this.m_msgCount;
        }

        /**
         * Unboxes the stored Integer, so it throws NullPointerException on an instance that
         * neither the field constructor nor fromJSON has filled.
         */
        public int getSyncReason() {
            return this.m_sync_reason;
        }

        /**
         * Unboxes the stored Boolean, with the same NullPointerException precondition as
         * getSyncReason.
         */
        public boolean getAcquainted() {
            return this.m_acquainted;
        }

        /**
         * Returns the internal list itself, not a copy, so changes made by the caller show up in
         * the next toJSON.
         */
        public List<AlertNotificationItemList> getMsgAlertList() {
            return this.m_msgalertList;
        }

        /**
         * This string is written under the action key by toJSON.
         */
        @Override
        public String getAction() {
            return "AlertNotificationItemMessage";
        }
    }

    /**
     * Details of one notification item, including its list of phone numbers, serialised as one
     * element of AlertNotificationItemMessage's list.
     */
    public static final class AlertNotificationItemList implements SAModel {
        private static final String PACKAGE = "application";
        private static final String ITEM_DB_ID = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";
        private static final String DATE_TIME = "dateTime";
        private static final String CONTACT_NAME = "contactName";
        private static final String MAIN_TEXT = "mainText";
        private static final String NUMBER_LIST = "phoneNumber";
        private static final String TEXT_MESSAGE = "textMessage";
        private static final String URL = "url";
        private static final String ATTACHED_NUM = "attachedNum";
        private static final String HASIMAGE = "hasImage";
        private static final String TYPE_DISTINGUISH = "typeDistinguish";
        private static final String DDM_TYPE = "ddmType";
        private static final String DDM_STATUS = "ddmStatus";
        private static final String RETRIEVING_NOTI = "retrieving_noti";
        private static final String PROTOCOL = "protocol";
        /**
         * All scalar fields are boxed, so each is null until the field constructor, a setter or
         * fromJSON assigns it. A null field is omitted from toJSON output.
         */
        private String m_package_name;
        private Long m_item_db_id;
        private Integer m_notification_id;
        private Long m_date_time;
        private String m_contact_name;
        private String m_main_text;
        private List<PhoneNumberList> m_numberlist;
        private String m_text_message;
        private String m_url;
        private Integer m_attached_num;
        private Boolean m_has_image;
        private Boolean m_type_distinguish;
        private Integer m_ddm_type;
        private Integer m_ddm_status;
        private Boolean m_retrieving_noti;
        private Integer m_protocol;

        public AlertNotificationItemList() {

        }

        /**
         * Boxes the primitive arguments into the wrapper fields. number_list is stored by
         * reference without copying, unlike the batch constructor, so the caller's list is the one
         * serialised later.
         */
        public AlertNotificationItemList(final String package_name, final long item_db_id,
                final int notification_id, final long date_time, final String contact_name,
                final String main_text, final List<PhoneNumberList> number_list,
                final String text_message, final String url, final int attached_num,
                final boolean has_image, final boolean type_distinguish, final int ddmType,
                final int ddmStatus, final boolean retrieving_noti, final int protocol) {
            this.m_package_name = package_name;
            this.m_item_db_id = item_db_id;
            this.m_notification_id = notification_id;
            this.m_date_time = date_time;
            this.m_contact_name = contact_name;
            this.m_main_text = main_text;
            this.m_numberlist = number_list;
            this.m_text_message = text_message;
            this.m_url = url;
            this.m_attached_num = attached_num;
            this.m_has_image = has_image;
            this.m_type_distinguish = type_distinguish;
            this.m_ddm_type = ddmType;
            this.m_ddm_status = ddmStatus;
            this.m_retrieving_noti = retrieving_noti;
            this.m_protocol = protocol;
        }

        /**
         * String or boxed fields that are null are left out by org.json rather than written as
         * JSON null. For example, a null url produces no url key. The phone-number array is
         * appended last and needs m_numberlist to be non-null, since the loop iterates it.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(PACKAGE, this.m_package_name);
            json.put(ITEM_DB_ID, this.m_item_db_id);
            json.put(NOTIFICATION_ID, this.m_notification_id);
            json.put(DATE_TIME, this.m_date_time);
            json.put(CONTACT_NAME, this.m_contact_name);
            json.put(MAIN_TEXT, this.m_main_text);
            json.put(TEXT_MESSAGE, this.m_text_message);
            json.put(URL, this.m_url);
            json.put(ATTACHED_NUM, this.m_attached_num);
            json.put(HASIMAGE, this.m_has_image);
            json.put(TYPE_DISTINGUISH, this.m_type_distinguish);
            json.put(DDM_TYPE, this.m_ddm_type);
            json.put(DDM_STATUS, this.m_ddm_status);
            json.put(RETRIEVING_NOTI, this.m_retrieving_noti);
            json.put(PROTOCOL, this.m_protocol);
            json.put(KEY_ACTION, this.getAction());
            JSONArray numarray = new JSONArray();
            for (PhoneNumberList no : this.m_numberlist) {
                JSONObject obj = no.toJSON();
                numarray.put(obj);
            }

            json.put(NUMBER_LIST, numarray);
            return json;
        }

        /**
         * Optional keys get defaults: application, contactName, mainText, textMessage and url
         * become empty strings, notificationId becomes 0 and typeDistinguish becomes false. The
         * other keys are required. If one is missing, JSONException is thrown after the earlier
         * fields have already been overwritten.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            JSONObject json = new JSONObject(obj);
            this.m_package_name = json.optString(PACKAGE, "");
            this.m_item_db_id = json.getLong(ITEM_DB_ID);
            this.m_notification_id = json.optInt(NOTIFICATION_ID);
            this.m_date_time = json.getLong(DATE_TIME);
            this.m_contact_name = json.optString(CONTACT_NAME, "");
            this.m_main_text = json.optString(MAIN_TEXT, "");
            this.m_text_message = json.optString(TEXT_MESSAGE, "");
            this.m_url = json.optString(URL, "");
            this.m_attached_num = json.getInt(ATTACHED_NUM);
            this.m_has_image = json.getBoolean(HASIMAGE);
            this.m_type_distinguish = json.optBoolean(TYPE_DISTINGUISH);
            this.m_ddm_type = json.getInt(DDM_TYPE);
            this.m_ddm_status = json.getInt(DDM_STATUS);
            this.m_retrieving_noti = json.getBoolean(RETRIEVING_NOTI);
            this.m_protocol = json.getInt(PROTOCOL);
            json.put(KEY_ACTION, this.getAction());
            JSONArray jsonArray = json.getJSONArray(NUMBER_LIST);
            // The phone-number list is replaced with a new one on every call, so numbers from a
            // previous parse do not accumulate.
            m_numberlist = new ArrayList<PhoneNumberList>();
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObjct = jsonArray.getJSONObject(i);
                // Each phone entry is round-tripped through its string form into a fresh
                // PhoneNumberList, keeping array order.
                PhoneNumberList numberlist = new PhoneNumberList();
                numberlist.fromJSON(jsonObjct.toString());
                this.m_numberlist.add(numberlist);
            }
        }

        public void setPackage(final String pkg) {
            this.m_package_name = pkg;
        }

        public String getPackage() {
            return this.m_package_name;
        }

        /**
         * Accepts a boxed Long, so null is allowed and is then omitted by toJSON.
         */
        public void setItem(final Long id) {
            this.m_item_db_id = id;
        }

        public Long getItem_DB_ID() {
            return this.m_item_db_id;
        }

        public void setNotification_ID(final int notiID) {
            this.m_notification_id = notiID;
        }

        public Integer getNotification_ID() {
            return this.m_notification_id;
        }

        public void setdate(final long datetime) {
            this.m_date_time = datetime;
        }

        public Long getdateTime() {
            return this.m_date_time;
        }

        public void setContact_Name(final String contactName) {
            this.m_contact_name = contactName;
        }

        public String getContact_Name() {
            return this.m_contact_name;
        }

        public void setMainText(final String mainText) {
            this.m_main_text = mainText;
        }

        public String getMain_Text() {
            return this.m_main_text;
        }

        /**
         * Returns the stored list by reference. The list can be replaced only through the
         * constructor or fromJSON, since there is no setter for it.
         */
        public List<PhoneNumberList> getNumber_List() {
            return this.m_numberlist;
        }

        public void setTextMessage(final String textMessage) {
            this.m_text_message = textMessage;
        }

        public String getText_Message() {
            return this.m_text_message;
        }

        public void setUrl(final String url) {
            this.m_url = url;
        }

        public String getUrl() {
            return this.m_url;
        }

        public void setAttachedNum(final int attachedNum) {
            this.m_attached_num = attachedNum;
        }

        public Integer getAttached_num() {
            return this.m_attached_num;
        }

        public void setHasImage(final boolean hasImage) {
            this.m_has_image = hasImage;
        }

        /**
         * Unboxes the stored Boolean, so it throws NullPointerException if the flag was never set.
         */
        public boolean getHasImage() {
            return this.m_has_image;
        }

        /**
         * Returns the boxed value, which may be null on an instance that has not been filled.
         */
        public Boolean getTypeDistinguish() {
            return this.m_type_distinguish;
        }

        public Integer getDdmType() {
            return this.m_ddm_type;
        }

        public Integer getDdmStatus() {
            return this.m_ddm_status;
        }

        public void setRetrievingNoti(final boolean retrievingNoti) {
            this.m_retrieving_noti = retrievingNoti;
        }

        /**
         * Unboxes, with the same NullPointerException precondition as getHasImage.
         */
        public boolean getRetrievingNoti() {
            return this.m_retrieving_noti;
        }

        public void setProtocol(int protocol) {
            this.m_protocol = protocol;
        }

        public Integer getProtocol() {
            return this.m_protocol;
        }

        @Override
        public String getAction() {
            return "AlertNotificationItemList";
        }
    }

    /**************************** phone number detail ******************************/
    public static final class PhoneNumberList implements SAModel {
        private static final String NUMBER = "number";
        private static final String TYPE = "type";
        /**
         * Log tag built from the simple class name, so it reads GM/PhoneNumberList.
         */
        private static final String TAG = "GM/" + PhoneNumberList.class.getSimpleName();
        /**
         * Number and type are plain strings, null until set. They are package-private rather than
         * private.
         */
        String m_number;
        String m_type;

        public PhoneNumberList() {

        }

        /**
         * Logs only the number's length, never the number itself. A 13-character number logs
         * number size = 13, and a null number logs 0.
         */
        public PhoneNumberList(String number, String type) {
            Log.d(TAG, "number size = " + ((number == null) ? "0" : number.length()));
            this.m_number = number;
            this.m_type = type;
        }

        /**
         * Both keys are optional and default to empty strings. No input key makes this throw
         * except text that is not a JSON object.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);

            m_number = json.optString(NUMBER, "");
            m_type = json.optString(TYPE, "");

        }

        /**
         * A null number or type is omitted from the output by org.json instead of being written as
         * null.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(NUMBER, this.m_number);
            json.put(TYPE, this.m_type);
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        public void setMsgNumber(final String MsgNumber) {
            this.m_number = MsgNumber;
        }

        public void setMsgType(final String type) {
            this.m_type = type;
        }

        public String getMsgNumber() {
            return this.m_number;
        }

        public String getMsgType() {
            return this.m_type;
        }

        @Override
        public String getAction() {
            return "PhoneNumberList";
        }
    }

    /**
     * Single boolean status message with the action notify_db_sync_done.
     */
    public static final class NotifyReSyncDone implements SAModel {
        private static final String STATUS = "status";
        boolean mIsDone;

        public NotifyReSyncDone() {

        }

        public NotifyReSyncDone(boolean isDone) {
            mIsDone = isDone;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(KEY_ACTION, getAction());
            json.put(STATUS, mIsDone);
            return json;
        }

        /**
         * status is required; a missing or non-boolean value throws JSONException and leaves
         * mIsDone unchanged.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            mIsDone = json.getBoolean(STATUS);
        }

        public boolean getNotifyReSyncStatus() {
            return mIsDone;
        }

        public void setNotifyReSyncStatus(boolean isDone) {
            mIsDone = isDone;
        }

        @Override
        public String getAction() {
            return "notify_db_sync_done";
        }
    }

    /**
     * Same shape as NotifyReSyncDone, a lone boolean under status, but with the action
     * noti_clear_update.
     */
    public static final class NotiClearUpdate implements SAModel {
        private static final String STATUS = "status";
        boolean mIsClear;

        public NotiClearUpdate() {

        }

        public NotiClearUpdate(boolean isClear) {
            mIsClear = isClear;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(KEY_ACTION, getAction());
            json.put(STATUS, mIsClear);
            return json;
        }

        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            mIsClear = json.getBoolean(STATUS);
        }

        /**
         * Despite the resync name, this reads and the setter writes the clear flag.
         */
        public boolean getNotifyReSyncStatus() {
            return mIsClear;
        }

        public void setNotifyReSyncStatus(boolean isClear) {
            mIsClear = isClear;
        }

        @Override
        public String getAction() {
            return "noti_clear_update";
        }
    }

    /**
     * Delete notice carrying the package name, the database ids of the removed items, the
     * acquainted flag and the sync reason.
     */
    public static final class NotiDeleteUpdate implements SAModel {
        private static final String ITEM_ID = "itemId";
        private static final String ACQUAINTED = "acquainted";
        private static final String SYNC_REASON = "sync_reason";
        private static final String PACKAGE = "application";
        private String m_package_name;
        private long[] m_item_db_id;
        private Boolean m_acquainted;
        private Integer m_sync_reason;

        public NotiDeleteUpdate() {

        }

        /**
         * Stores the id array by reference, so the caller's array is the one serialised later.
         */
        public NotiDeleteUpdate(String packageName, long[] msgId, boolean acquainted,
                int syncReason) {
            m_package_name = packageName;
            m_item_db_id = msgId;
            m_acquainted = acquainted;
            m_sync_reason = syncReason;
        }

        /**
         * Writes the ids in array order, so {3, 7} becomes itemId:[3,7] and an empty array becomes
         * itemId:[]. The loop requires m_item_db_id to be non-null, and null package or boxed
         * fields are omitted.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(KEY_ACTION, getAction());
            json.put(PACKAGE, m_package_name);
            json.put(ACQUAINTED, m_acquainted);
            json.put(SYNC_REASON, m_sync_reason);

            JSONArray idArray = new JSONArray();
            for (long i : m_item_db_id) {
                idArray.put(i);
            }
            json.put(ITEM_ID, idArray);
            return json;
        }

        /**
         * Reads the id array, acquainted and sync_reason. The id array is fetched with
         * optJSONArray and its length sizes m_item_db_id, so the key must be present.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            final JSONArray jsonArray = json.optJSONArray(ITEM_ID);
            m_item_db_id = new long[jsonArray.length()];
            // Each element is unboxed as an int and then widened into the long slot; for example,
            // [3,7] yields {3L, 7L}.
            for (int i = 0; i < m_item_db_id.length; i++) {
                m_item_db_id[i] = (int) jsonArray.get(i);
            }
            m_acquainted = json.getBoolean(ACQUAINTED);
            m_sync_reason = json.getInt(SYNC_REASON);
        }

        public void setPackage(final String pkg) {
            m_package_name = pkg;
        }

        public String getPackage() {
            return m_package_name;
        }

        public void setItem(final long[] is) {
            m_item_db_id = is;
        }

        public long[] getItem_DB_ID() {
            return m_item_db_id;
        }

        /**
         * Unboxes; an instance from the no-argument constructor must be filled before this is
         * called.
         */
        public int getSyncReason() {
            return m_sync_reason;
        }

        public boolean getAcquainted() {
            return m_acquainted;
        }

        @Override
        public String getAction() {
            return "noti_delete_update";
        }
    }

    /**
     * Resized-image payload carrying a message id and path, plus the image bytes as Base64 with
     * their raw size, a JPEG content type and slide location when bytes are given.
     */
    public static final class syncResizedImage implements SAModel {
        private static final String TAG = "GM/MessageNotiSyncModel/syncResizedImage";
        private static final String ID = MSG_ID;
        private static final String PATH = "path";
        private static final String DATA = "data";
        private static final String CONTENT_TYPE = "contenttype";
        private static final String SIZE = "size";
        private static final String LOCATION = "slide_location";
        long mMsgId;
        /**
         * Defaults apply when no image bytes are supplied: null path, data and content type, and 0
         * for slide location and size.
         */
        String mPath = null;
        String mData = null;
        int mSlideLocation = 0;
        String mContentType = null;
        int mFilesize = 0;

        public syncResizedImage() {

        }

        /**
         * With data present, encodes it as Base64 without line breaks and records the raw byte
         * count, not the encoded length. For example, 3000 bytes gives a 4000-character string and
         * mFilesize 3000. With null data, only the id and path are set.
         */
        public syncResizedImage(long msgId, String path, byte[] data) {
            mMsgId = msgId;
            mPath = path;
            if (data != null) {
                mData = Base64.encodeToString(data, Base64.NO_WRAP);
                mFilesize = data.length;
                mContentType = "image/jpeg";
                mSlideLocation = 0;
                Log.d(TAG, "image data base 64 length = " + mData.length());
                Log.d(TAG, "mFilesize = " + mFilesize);
            } else {
                Log.d(TAG, "data is null. send only id and path");
            }
        }

        /**
         * When no bytes were given, contenttype and data are null and org.json leaves them out,
         * while slide_location and size are still written as 0. The id key resolves to the outer
         * msgId constant.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(KEY_ACTION, getAction());
            json.put(ID, mMsgId);
            json.put(PATH, mPath);
            json.put(CONTENT_TYPE, mContentType);
            json.put(DATA, mData);
            json.put(LOCATION, mSlideLocation);
            json.put(SIZE, mFilesize);
            return json;
        }

        @Override
        public void fromJSON(String obj) throws JSONException {
        }

        public long getMsgId() {
            return mMsgId;
        }

        public void setMsgId(long msgId) {
            mMsgId = msgId;
        }

        public String getSyncResizedImagePath() {
            return mPath;
        }

        public void setSyncResizedImagePath(String path) {
            mPath = path;
        }

        public int getSyncResizedImageSize() {
            return mFilesize;
        }

        /**
         * Changes the recorded size without touching the encoded data, so the two are set
         * independently.
         */
        public void setSyncResizedImageSize(int size) {
            mFilesize = size;
        }

        public int getSlideLocation() {
            return mSlideLocation;
        }

        public void setSlideLocation(int slideLocation) {
            mSlideLocation = slideLocation;
        }

        @Override
        public String getAction() {
            return "resize_image_update";
        }
    }

    /**
     * Request carrying a message id and a type string. Its own MSG_ID constant hides the outer
     * one, so the key written and read here is the lowercase msgid.
     */
    public static final class ShowOnDeviceRequest implements SAModel {
        private static final String MSG_TYPE = "msgtype";
        private static final String MSG_ID = "msgid";

        long messageId;
        String msgType;

        public ShowOnDeviceRequest() {

        }

        public ShowOnDeviceRequest(long messageId,String type) {
            this.messageId = messageId;
            this.msgType = type;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(KEY_ACTION, getAction());
            json.put(MSG_ID, messageId);
            json.put(MSG_TYPE, msgType);
            return json;
        }

        /**
         * Both keys are required. getLong and getString throw JSONException when the key is
         * missing, so a partial object leaves messageId set but msgType unchanged.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            messageId = json.getLong(MSG_ID);
            msgType = json.getString(MSG_TYPE);
        }

        public long getShowOnDeviceMessgeId() {
            return messageId;
        }

        public void setShowOnDeviceMessgeId(long messageid) {
            messageId = messageid;
        }

        public String getShowOnDeviceMessageType() {
            return msgType;
        }

        public void setShowOnDeviceMessageType(String msgType) {
            this.msgType = msgType;
        }

        @Override
        public String getAction() {
            return "show_on_device_request";
        }
    }


    /**************************** Notification Sync ******************************/
    public static final class NotificationUpdatedList implements SAModel {
        /**
         * One notification sync entry: a package, an array of item ids and a notification id.
         * Unlike the other parameter types, its toJSON writes no action key.
         */
        private static final String PACKAGE = "application";
        private static final String ITEM_ID = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";
        private String m_package_name;
        private long[] m_item_db_id;
        private int m_notification_id;

        public NotificationUpdatedList() {

        }

        /**
         * Stores the id array by reference without copying.
         */
        public NotificationUpdatedList(final String Pkg, final long[] Id, final int NotificationId) {
            this.m_package_name = Pkg;
            this.m_item_db_id = Id;
            this.m_notification_id = NotificationId;

        }

        /**
         * Writes the ids in array order and requires a non-null array for the loop. A null package
         * is omitted by org.json.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();

            json.put(PACKAGE, this.m_package_name);
            JSONArray idArray = new JSONArray();
            for (long i : this.m_item_db_id) {
                idArray.put(i);
            }
            json.put(ITEM_ID, idArray);
            json.put(NOTIFICATION_ID, this.m_notification_id);

            return json;
        }

        /**
         * The package defaults to an empty string. The itemId array must be present because its
         * length sizes the long array. Each value is unboxed as an int before widening.
         * notificationId is required through getInt.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            m_package_name = json.optString(PACKAGE, "");
            JSONArray jsonArray = json.optJSONArray(ITEM_ID);
            m_item_db_id = new long[jsonArray.length()];
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                m_item_db_id[i] = (int) jsonArray.get(i);
            }
            m_notification_id = json.getInt(NOTIFICATION_ID);
        }

        public String getPkgName() {
            return this.m_package_name;
        }

        public long[] getItemID() {
            return this.m_item_db_id;
        }

        public int getNotificationID() {
            return this.m_notification_id;
        }

        @Override
        public String getAction() {
            return "NotificationUpdatedList";
        }
    }

    /**
     * Wraps a list of NotificationUpdatedList entries under the fixed msgId noti-sync-ind,
     * together with a count.
     */
    public static final class NotificationUpdatedListMessageRequest implements SAModel {
        private static final String MSG_COUNT = "count";
        private static final String MSG_UPDATEDLIST = "updatedList";

        String m_msgId;
        int m_msgCount;
        private List<NotificationUpdatedList> m_msgUpdatedgList;

        public NotificationUpdatedListMessageRequest() {

        }

        /**
         * Copies the given entries into a new list, so the caller's later list changes are not
         * seen, while the entry objects are shared.
         */
        public NotificationUpdatedListMessageRequest(int Count,
                List<NotificationUpdatedList> mUpdatedList) {
            this.m_msgId = "noti-sync-ind";
            this.m_msgCount = Count;
            m_msgUpdatedgList = new ArrayList<NotificationUpdatedList>();
            this.m_msgUpdatedgList.addAll(mUpdatedList);
        }

        /**
         * Iterates the entries as Object and casts each back to NotificationUpdatedList before
         * asking it for its JSON. The action key is written last, which has no effect on the
         * object's meaning since JSON keys are unordered.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(MSG_ID, this.m_msgId);
            json.put(MSG_COUNT, this.m_msgCount);

            JSONArray paramArray = new JSONArray();
            NotificationUpdatedList log;
            for (final Object element : this.m_msgUpdatedgList) {
                log = (NotificationUpdatedList) element;
                JSONObject obj = log.toJSON();
                paramArray.put(obj);
            }
            json.put(MSG_UPDATEDLIST, paramArray);
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        /**
         * The updatedList array is fetched first, so a missing array throws before msgId or count
         * are touched. count is required, and msgId defaults to an empty string.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            JSONArray jsonArray = json.getJSONArray(MSG_UPDATEDLIST);
            final int length = jsonArray.length();
            this.m_msgId = json.optString(MSG_ID, "");
            this.m_msgCount = json.getInt(MSG_COUNT);

            m_msgUpdatedgList = new ArrayList<NotificationUpdatedList>();
            for (int i = 0; i < length; i++) {
                // json에 있는값을 detail로 만들기
                // 기준은 jsonarray보면 jsonobject들이 객체로 나와있잖아. 근데 그 jsonobject는 그안에
                // 변수들이 있음. 이것을 순서대로 객체화 해준다고 생각
                final JSONObject jsonObjct = jsonArray.getJSONObject(i);
                // Each entry is parsed through its string form into a fresh
                // NotificationUpdatedList and appended in array order.
                NotificationUpdatedList msgUpdatedList = new NotificationUpdatedList();
                msgUpdatedList.fromJSON(jsonObjct.toString());
                this.m_msgUpdatedgList.add(msgUpdatedList);
            }
        }

        public String getMsgId() {
            return this.m_msgId;
        }

        public int getMsgCount() {
            return this.m_msgCount;
        }

        /**
         * Returns the internal list itself, so caller changes affect the next toJSON.
         */
        public List<NotificationUpdatedList> getMsgUpdatedList() {
            return this.m_msgUpdatedgList;
        }

        @Override
        public String getAction() {
            return "NotificationUpdatedListMessageRequest";
        }
    }

    /***************************************************
     * Notification Check
     ***************************************************/
    public static final class NotificationCheckedParam implements SAModel {
        /**
         * Parameters of a checked notice: package, item ids and notification id. Written nested
         * under param by NotificationCheckedMessage.
         */
        private static final String PACKAGE = "application";
        private static final String ITEM_ID = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";
        private String m_package_name;
        private long[] m_item_db_id;
        private int m_notification_id;

        public NotificationCheckedParam() {

        }

        public NotificationCheckedParam(final String Pkg, final long[] Id, final int NotificationId) {
            this.m_package_name = Pkg;
            this.m_item_db_id = Id;
            this.m_notification_id = NotificationId;
        }

        /**
         * Ids are written in array order, and a non-null array is required. The action key is
         * written here, so the nested param object carries its own action.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(PACKAGE, this.m_package_name);
            JSONArray idArray = new JSONArray();
            for (long i : this.m_item_db_id) {
                idArray.put(i);
            }
            json.put(ITEM_ID, idArray);
            json.put(NOTIFICATION_ID, this.m_notification_id);
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        /**
         * Unlike NotificationUpdatedList and NotificationUpdateParam, notificationId is optional
         * here and defaults to 0 through optInt. The itemId array must still be present because
         * its length sizes the array.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            this.m_package_name = json.optString(PACKAGE, "");
            JSONArray jsonArray = json.optJSONArray(ITEM_ID);
            final int length = jsonArray.length();
            m_item_db_id = new long[length];
            for (int i = 0; i < length; i++) {
                this.m_item_db_id[i] = (int) jsonArray.get(i);
            }
            this.m_notification_id = json.optInt(NOTIFICATION_ID);
        }

        public String getPkgName() {
            return this.m_package_name;
        }

        public long[] getItemID() {
            return this.m_item_db_id;
        }

        public int getNotificationID() {
            return this.m_notification_id;
        }

        @Override
        public String getAction() {
            return "NotificationCheckedParam";
        }
    }

    /**
     * Checked notice sent under the fixed msgId noti-checked-ind, nesting a
     * NotificationCheckedParam under param along with the acquainted flag and sync reason.
     */
    public static final class NotificationCheckedMessage implements SAModel {
        private static final String MSG_PARAM = "param";
        private static final String MSG_ID = "msgId";
        private static final String SYNC_REASON = "sync_reason";
        private static final String ACQUAINTED = "acquainted";
        NotificationCheckedParam m_msgCheckParam;
        String m_msgId;
        private Boolean m_acquainted;
        private Integer m_sync_reason;

        public NotificationCheckedMessage() {

        }

        public NotificationCheckedMessage(NotificationCheckedParam noticePkgParam,
                boolean acquainted, int syncReason) {
            this.m_msgId = "noti-checked-ind";
            this.m_msgCheckParam = noticePkgParam;
            this.m_acquainted = acquainted;
            this.m_sync_reason = syncReason;
        }

        /**
         * Requires m_msgCheckParam to be non-null, since its toJSON is called to build the nested
         * param object.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(MSG_ID, this.m_msgId);
            json.put(MSG_PARAM, this.m_msgCheckParam.toJSON());
            json.put(ACQUAINTED, this.m_acquainted);
            json.put(SYNC_REASON, this.m_sync_reason);
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        /**
         * acquainted and sync_reason are required. param is fetched with optJSONObject and must be
         * present, because its string form is parsed into a new NotificationCheckedParam that
         * replaces any earlier one.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            this.m_msgId = json.optString(MSG_ID, "");
            this.m_acquainted = json.getBoolean(ACQUAINTED);
            this.m_sync_reason = json.getInt(SYNC_REASON);
            final JSONObject jsonObj = json.optJSONObject(MSG_PARAM);
            m_msgCheckParam = new NotificationCheckedParam();
            m_msgCheckParam.fromJSON(jsonObj.toString());
        }

        public String getMsgId() {
            return this.m_msgId;
        }

        /**
         * Declared as Object, so callers have to cast the result to NotificationCheckedParam.
         */
        public Object getMsgNotiCheckedParam() {
            return this.m_msgCheckParam;
        }

        public int getSyncReason() {
            return this.m_sync_reason;
        }

        /**
         * Unboxes, so the instance must have been filled by the constructor or fromJSON.
         */
        public boolean getAcquainted() {
            return this.m_acquainted;
        }

        @Override
        public String getAction() {
            return "NotificationCheckedMessage";
        }
    }

    public static final class NotificationSettingList implements SAModel {
        /**
         * Name/value pair of strings. The key constants are public, unlike those of the other
         * types.
         */
        public static final String PKG_NAME = "name";
        public static final String PKG_VALUE = "value";
        private String m_msgPkgName;
        private String m_msgPkgValue;

        public NotificationSettingList() {

        }

        public NotificationSettingList(String pkgName, String pkgValue) {
            this.m_msgPkgName = pkgName;
            this.m_msgPkgValue = pkgValue;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(PKG_NAME, this.m_msgPkgName);
            json.put(PKG_VALUE, this.m_msgPkgValue);
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        /**
         * Both keys are optional and default to empty strings.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            this.m_msgPkgName = json.optString(PKG_NAME, "");
            this.m_msgPkgValue = json.optString(PKG_VALUE, "");
        }

        public String getMsgPkgName() {
            return this.m_msgPkgName;
        }

        public String getMsgPkgValue() {
            return this.m_msgPkgValue;
        }

        @Override
        public String getAction() {
            return "NotificationSettingList";
        }
    }

    /***************************************************
     * Update Checked
     ***************************************************/
    public static final class NotificationUpdateParam implements SAModel {
        /**
         * Same layout as NotificationCheckedParam, but notificationId is required on read and the
         * action is NotificationUpdateParam.
         */
        private static final String PACKAGE = "application";
        private static final String ITEM_ID = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";
        private String m_package_name;
        private long[] m_item_db_id;
        private int m_notification_id;

        public NotificationUpdateParam() {

        }

        public NotificationUpdateParam(final String Pkg, final long[] Id, final int NotificationId) {
            this.m_package_name = Pkg;
            this.m_item_db_id = Id;
            this.m_notification_id = NotificationId;
        }

        /**
         * Ids are written in array order, and the action key is included, so the nested param in
         * NotificationUpdateMessage carries its own action.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(PACKAGE, this.m_package_name);
            JSONArray idArray = new JSONArray();
            for (long i : this.m_item_db_id) {
                idArray.put(i);
            }
            json.put(ITEM_ID, idArray);
            json.put(NOTIFICATION_ID, this.m_notification_id);
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        /**
         * The itemId array must be present because its length sizes the long array. Each element
         * is unboxed as an int before widening, and getInt makes notificationId mandatory.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            this.m_package_name = json.optString(PACKAGE, "");
            JSONArray jsonArray = json.optJSONArray(ITEM_ID);
            this.m_item_db_id = new long[jsonArray.length()];
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                this.m_item_db_id[i] = (int) jsonArray.get(i);
            }
            this.m_notification_id = json.getInt(NOTIFICATION_ID);
        }

        public String getPkgName() {
            return this.m_package_name;
        }

        public long[] getItemID() {
            return this.m_item_db_id;
        }

        public int getNotificationID() {
            return this.m_notification_id;
        }

        @Override
        public String getAction() {
            return "NotificationUpdateParam";
        }
    }

    /**
     * Update notice sent under the fixed msgId noti-update-ind, nesting a NotificationUpdateParam
     * under param. It has no acquainted flag or sync reason.
     */
    public static final class NotificationUpdateMessage implements SAModel {
        private static final String MSG_PARAM = "param";
        private static final String MSG_ID = "msgId";
        NotificationUpdateParam m_msgCheckParam;
        String m_msgId;

        public NotificationUpdateMessage() {

        }

        public NotificationUpdateMessage(NotificationUpdateParam noticeUpdatePkgParam) {
            this.m_msgId = "noti-update-ind";
            this.m_msgCheckParam = noticeUpdatePkgParam;
        }

        /**
         * Requires a non-null param, whose toJSON output is nested as an object rather than a
         * string.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put(MSG_ID, this.m_msgId);
            json.put(MSG_PARAM, this.m_msgCheckParam.toJSON());
            json.put(KEY_ACTION, this.getAction());
            return json;
        }

        /**
         * msgId defaults to an empty string. param must be present because its string form is
         * parsed into a fresh NotificationUpdateParam.
         */
        @Override
        public void fromJSON(String obj) throws JSONException {
            final JSONObject json = new JSONObject(obj);
            this.m_msgId = json.optString(MSG_ID, "");
            final JSONObject jsonObj = json.optJSONObject(MSG_PARAM);
            m_msgCheckParam = new NotificationUpdateParam();
            m_msgCheckParam.fromJSON(jsonObj.toString());
        }

        public String getMsgId() {
            return this.m_msgId;
        }

        /**
         * Declared as Object, so callers cast the result to NotificationUpdateParam.
         */
        public Object getMsgNotiUpdateParam() {
            return this.m_msgCheckParam;
        }

        @Override
        public String getAction() {
            return "NotificationUpdateMessage";
        }
    }
}
