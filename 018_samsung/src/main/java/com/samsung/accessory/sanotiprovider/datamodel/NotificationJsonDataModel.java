/*
 * Defines the JSON shapes of the notification messages built and read here, each nested class
 * pairing a few fields with a toJSON that writes them under fixed keys and a fromJSON that reads
 * them back. Message classes set a fixed "msgId" in their data constructor and nest item or
 * parameter classes, either as JSON arrays or as a single "param" object. Their fromJSON takes a
 * String of JSON text, parses it once, and hands each already-parsed JSONObject down to a fresh
 * item's fromJSON. That is why most item classes cast their argument instead of parsing it. An
 * object is used in one of two ways: the data constructor followed by toJSON when sending, or the
 * no-argument constructor followed by fromJSON when receiving. Nothing is shared between instances
 * except the key constants.
 */
package com.samsung.accessory.sanotiprovider.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; it only groups the nested message types and the shared id key.
 */
public class NotificationJsonDataModel {
    //common
    static final String MSG_ID = "msgId";

    /**
     * Batch message of alert items: an id, a count supplied by the caller, and a JSON array under
     * "list" with one object per AlertNotificationItemList.
     */
    public static final class AlertNotificationItemMessage implements Model.Accessory_Message, Model.JsonSerializable {

        private static final String MSG_COUNT = "count";
        private static final String MSG_ALERT_ITEMLIST = "list";

        String msgId;
        /**
         * Stored exactly as given and never recomputed from the list. A count of 2 with three
         * items is sent as "count":2 next to a three-entry array.
         */
        int msgCount;
        List<AlertNotificationItemList> m_msgalertList;

        /**
         * Leaves every field unset so that fromJSON can fill them from received text.
         */
        public AlertNotificationItemMessage(){
            //do nothing.
        }

        /**
         * Copies the caller's list into a new ArrayList, so later adds or removes on the caller's
         * list do not change this message. The item objects themselves are shared, not copied, and
         * the list must not be null because addAll rejects null.
         */
        public AlertNotificationItemMessage(int count, List<AlertNotificationItemList> list){
            msgId = "noti-received-ind";
            msgCount = count;
            m_msgalertList = new ArrayList<>();
            m_msgalertList.addAll(list);
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes msgId and count, then serializes each item with its own toJSON in list order.
            // An empty list still produces "list":[], which keeps the key present for fromJSON.
            JSONObject param_obj = new JSONObject();

            param_obj.put(MSG_ID, this.msgId);
            param_obj.put(MSG_COUNT, this.msgCount);

            JSONArray jsonarray = new JSONArray();
            for (AlertNotificationItemList p : m_msgalertList){
                Object json = p.toJSON();
                jsonarray.put(json);
            }

            param_obj.put(MSG_ALERT_ITEMLIST, jsonarray);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Expects a String of JSON text. Passing an already-parsed JSONObject fails the cast,
            // and malformed text throws JSONException from the parser.
            JSONObject json = new JSONObject((String) jsonObj);

            // A missing msgId quietly becomes "", but "count" is required: getInt throws
            // JSONException when it is absent or not numeric.
            this.msgId = json.optString(MSG_ID, "");
            this.msgCount = json.getInt(MSG_COUNT);

            // The "list" array is also required. Each of its entries must be an object, and each
            // is handed over already parsed to a new item's fromJSON.
            JSONArray jsonarray = json.getJSONArray(MSG_ALERT_ITEMLIST);
            m_msgalertList = new ArrayList<>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                AlertNotificationItemList msgAlertList = new AlertNotificationItemList();
                msgAlertList.fromJSON(jsonObjct);
                m_msgalertList.add(msgAlertList);
            }

        }

        @Override
        public String getMsgId(){
            return msgId;
        }
        public int getMsgCount(){
            return msgCount;
        }
        /**
         * Returns the internal list rather than a copy. Changes made by the caller show up in the
         * next toJSON.
         */
        public List<AlertNotificationItemList> getMsgAlertList(){
            return m_msgalertList;
        }

    }

    /**
     * One notification entry with eighteen fields, each under its own key. A phone-number array
     * sits among plain strings, numbers and flags.
     */
    public static final class AlertNotificationItemList implements Model.JsonSerializable {
        /**
         * The package name travels under "application", the same key used by the update, checked,
         * sync and launch parameter classes further down.
         */
        private static final String PACKAGE = "application";
        private static final String ITEM_DB_ID = "itemId";
        private static final String NOTIFICATION_ID  = "notificationId";
        private static final String DATE_TIME = "dateTime";
        private static final String CONTACT_NAME = "contactName";
        private static final String MAIN_TEXT = "mainText";
        /**
         * Despite the singular key, this carries an array of number/type objects built by
         * PhoneNumberList.
         */
        private static final String NUMBER_LIST = "phoneNumber";
        private static final String TEXT_MESSAGE = "textMessage";
        private static final String URL = "url";
        private static final String EMAIL_ADDRESS = "emailAddress";
        private static final String ATTACHED_NUM  = "attachedNum";
        private static final String PHOTO = "photo";
        private static final String DEVICE_LAUNCH = "deviceLaunch";
        private static final String ACCESSORY_LAUNCH = "accessoryLaunch";
        private static final String HASIMAGE = "hasImage";
        private static final String TYPE_DISTINGUISH = "typeDistinguish";
        private static final String CUSTOM_FIELD1 = "customField1";
        private static final String CUSTOM_FIELD2 = "customField2";

        private String m_package_name;
        /**
         * Numbers and flags are boxed, so a default-constructed item holds null in them.
         * org.json's put removes a key whose value is null, so such fields are left out of the
         * output rather than written as null.
         */
        private Integer m_item_db_id;
        private Integer m_notification_id;
        private Long m_date_time;
        private String m_contact_name;
        private String m_main_text;
        private List<PhoneNumberList> m_numberlist;
        private String m_text_message;
        private String m_url;
        private String m_email_address;
        private Integer m_attached_num;
        private String m_photo;
        private String m_device_launch;
        private String m_accessory_launch;
        private Boolean m_has_image;
        private Boolean m_type_distinguish;
        private String m_custom_field1;
        private String m_custom_field2;

        public AlertNotificationItemList(){
            //do nothing.
        }

        /**
         * Primitive arguments are autoboxed into the fields. The number list is kept by reference,
         * not copied, unlike the message constructors, so later changes to that list reach toJSON.
         */
        public AlertNotificationItemList(String package_name,
                                         int item_db_id,
                                         int notification_id,
                                         long date_time,
                                         String contact_name,
                                         String main_text,
                                         List<PhoneNumberList> number_list,
                                         String text_message,
                                         String url,
                                         String email_address,
                                         int attached_num,
                                         String photo,
                                         String device_launch,
                                         String accessory_launch,
                                         boolean has_image,
                                         boolean type_distinguish,
                                         String custom_filed1,
                                         String custom_filed2){
                m_package_name = package_name;
                m_item_db_id = item_db_id;
                m_notification_id = notification_id;
                m_date_time = date_time;
                m_contact_name = contact_name;
                m_main_text = main_text;
                m_numberlist = number_list;
                m_text_message = text_message;
                m_url = url;
                m_email_address = email_address;
                m_attached_num = attached_num;
                m_photo = photo;
                m_device_launch = device_launch;
                m_accessory_launch = accessory_launch;
                m_has_image = has_image;
                m_type_distinguish = type_distinguish;
                m_custom_field1 = custom_filed1;
                m_custom_field2 = custom_filed2;
        }

        @Override
        public Object toJSON() throws JSONException{
            // Any field still null is dropped from the object, because put with a null value
            // removes the key instead of storing it.
            JSONObject param_obj = new JSONObject();

            param_obj.put(PACKAGE, this.m_package_name);
            param_obj.put(ITEM_DB_ID, this.m_item_db_id);
            param_obj.put(NOTIFICATION_ID, this.m_notification_id);
            param_obj.put(DATE_TIME, this.m_date_time);
            param_obj.put(CONTACT_NAME, this.m_contact_name);
            param_obj.put(MAIN_TEXT, this.m_main_text);

            // Serializes phone numbers in list order. An empty list writes "phoneNumber":[], so
            // the key fromJSON insists on is always there.
            JSONArray numarray = new JSONArray();
            for (PhoneNumberList no : m_numberlist) {
                Object json = no.toJSON();
                numarray.put(json);
            }
            param_obj.put(NUMBER_LIST, numarray);

            param_obj.put(TEXT_MESSAGE, this.m_text_message);
            param_obj.put(URL, this.m_url);
            param_obj.put(EMAIL_ADDRESS, this.m_email_address);
            param_obj.put(ATTACHED_NUM, this.m_attached_num);
            param_obj.put(PHOTO, this.m_photo);
            param_obj.put(DEVICE_LAUNCH, this.m_device_launch);
            param_obj.put(ACCESSORY_LAUNCH, this.m_accessory_launch);
            param_obj.put(HASIMAGE, this.m_has_image);
            param_obj.put(TYPE_DISTINGUISH, this.m_type_distinguish);
            param_obj.put(CUSTOM_FIELD1, this.m_custom_field1);
            param_obj.put(CUSTOM_FIELD2, this.m_custom_field2);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException{
            // Receives the JSONObject already parsed by the parent message's loop. A String here
            // would fail the cast.
            JSONObject json = (JSONObject) jsonObj;

            // Reads are split between lenient and strict. Text fields use optString and default to
            // "". itemId, notificationId, dateTime, phoneNumber, attachedNum, hasImage,
            // typeDistinguish and both custom fields use get calls, which throw JSONException when
            // the key is missing.
            this.m_package_name = json.optString(PACKAGE, "");
            this.m_item_db_id = json.getInt(ITEM_DB_ID);
            this.m_notification_id = json.getInt(NOTIFICATION_ID);
            // getLong also accepts a numeric string, so "dateTime":"1500" reads as 1500.
            this.m_date_time = json.getLong(DATE_TIME);
            // Without an explicit default, optString still yields "" for a missing key, matching
            // the neighbouring reads.
            this.m_contact_name = json.optString(CONTACT_NAME);
            this.m_main_text = json.optString(MAIN_TEXT, "");

            // The phone-number array must be present even when empty. Each entry must be an object
            // and is parsed by a fresh PhoneNumberList.
            JSONArray jsonarray = json.getJSONArray(NUMBER_LIST);
            this.m_numberlist = new ArrayList<PhoneNumberList>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                PhoneNumberList numberlist = new PhoneNumberList();
                numberlist.fromJSON(jsonObjct);
                this.m_numberlist.add(numberlist);
            }

            this.m_text_message = json.optString(TEXT_MESSAGE, "");
            this.m_url = json.optString(URL, "");
            this.m_email_address = json.optString(EMAIL_ADDRESS, "");
            // getInt truncates a fractional value, so an incoming 2.7 is stored as 2.
            this.m_attached_num = json.getInt(ATTACHED_NUM);
            this.m_photo = json.optString(PHOTO, "");
            this.m_device_launch = json.optString(DEVICE_LAUNCH, "");
            this.m_accessory_launch = json.optString(ACCESSORY_LAUNCH, "");
            // getBoolean accepts JSON true or false and also the strings "true" or "false" in any
            // case. Any other value throws JSONException.
            this.m_has_image = json.getBoolean(HASIMAGE);
            this.m_type_distinguish = json.getBoolean(TYPE_DISTINGUISH);
            // Unlike the other strings, both custom fields are required: a missing key throws
            // rather than defaulting to "".
            this.m_custom_field1 = json.getString(CUSTOM_FIELD1);
            this.m_custom_field2 = json.getString(CUSTOM_FIELD2);
        }

        public String getPackage() { return m_package_name; }
        public Integer getItem_DB_ID() { return m_item_db_id; }
        public Integer getNotification_ID() { return m_notification_id; }
        public Long getdateTime() { return m_date_time; }
        public String getContact_Name(){ return m_contact_name; }
        public String getMain_Text(){ return m_main_text; }
        public List<PhoneNumberList> getNumber_List(){ return m_numberlist; }
        public String getText_Message(){ return m_text_message; }
        public String getUrl(){ return m_url; }
        public String getEmail_Address() {return m_email_address; }
        public Integer getAttached_num(){ return m_attached_num; }
        public String getPhoto() { return m_photo; }
        public String getDeviceLaunch() { return m_device_launch; }
        public String getAccessoryLaunch() { return m_accessory_launch; }
        public Boolean getHasImage() { return m_has_image; }
        public Boolean getTypeDistinguish() { return m_type_distinguish; }
        /**
         * The only mutator in this class. It changes the typeDistinguish flag after construction
         * or parsing, and the next toJSON sends the new value.
         */
        public void setTypeDistinguish(boolean set) { m_type_distinguish = set; }
        public String getCustom_field1() { return m_custom_field1; }
        public String getCustom_field2() { return m_custom_field2; }

    }

    /**
     * Six sync counters and tokens. Instances appear as the entries of the "listInform" array in
     * NotificationSyncDataMessage.
     */
    public static final class NotificationSyncStatusParam implements Model.JsonSerializable {
        private static final String SYNC_STATUS = "syncStatus";
        private static final String SYNC_WHAT  = "syncWhat";
        private static final String SYNC_DELIVER_SIZE  = "syncDeliverSize";
        private static final String SYNC_DELETE_SIZE  = "syncDeleteSize";
        private static final String SYNC_DELIVER_TOKEN  = "syncDeliveryToken";
        private static final String SYNC_DELETE_TOKEN  = "syncDeleteToken";

        /**
         * Package-private with no getters, so other classes in the package read these fields
         * directly.
         */
        int m_sync_status;
        int m_sync_what;
        int m_sync_deliver_size;
        int m_sync_delete_size;
        /**
         * The tokens are boxed. A null token is dropped on output and read back as 0, so a null
         * token becomes 0L after a round trip.
         */
        Long m_sync_delivery_token;
        Long m_sync_delete_toekn;

        public NotificationSyncStatusParam(){
            //do nothing.
        }

        public NotificationSyncStatusParam(int status, int what, int deliveryssize, int deletessize, Long deliveryken, Long deletetoken){
            m_sync_status = status;
            m_sync_what = what;
            m_sync_deliver_size = deliveryssize;
            m_sync_delete_size = deletessize;
            m_sync_delivery_token = deliveryken;
            m_sync_delete_toekn = deletetoken;
        }

        @Override
        public Object toJSON() throws JSONException {
            // The four ints are always written, including zeros. The two tokens are written only
            // when non-null.
            JSONObject param_obj = new JSONObject();

            param_obj.put(SYNC_STATUS, this.m_sync_status);
            param_obj.put(SYNC_WHAT, this.m_sync_what);
            param_obj.put(SYNC_DELIVER_SIZE, this.m_sync_deliver_size);
            param_obj.put(SYNC_DELETE_SIZE, this.m_sync_delete_size);
            param_obj.put(SYNC_DELIVER_TOKEN, this.m_sync_delivery_token);
            param_obj.put(SYNC_DELETE_TOKEN, this.m_sync_delete_toekn);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // list entries arrive as parsed objects, whole messages as strings
            JSONObject json = (jsonObj instanceof JSONObject)
                    ? (JSONObject) jsonObj
                    : new JSONObject((String) jsonObj);

            // All reads are lenient: optInt and optLong give 0 for a missing or non-numeric value,
            // so this never throws over absent keys. For example, {"syncStatus":1} gives status 1,
            // zero for what and both sizes, and 0L for both tokens.
            this.m_sync_status = json.optInt(SYNC_STATUS);
            this.m_sync_what = json.optInt(SYNC_WHAT);
            this.m_sync_deliver_size = json.optInt(SYNC_DELIVER_SIZE);
            this.m_sync_delete_size = json.optInt(SYNC_DELETE_SIZE);
            this.m_sync_delivery_token = json.optLong(SYNC_DELIVER_TOKEN);
            this.m_sync_delete_toekn = json.optLong(SYNC_DELETE_TOKEN);
        }

        /**
         * These setters let a default-constructed param be filled one field at a time before
         * toJSON.
         */
        public void setStatus(int status) {
            this.m_sync_status = status;
        }
        public void setWhat(int what) {
            this.m_sync_what = what;
        }
        public void setDeliverSize(int delivery_size) {
            this.m_sync_deliver_size = delivery_size;
        }
        public void setDeleteSize(int delete_size) {
            this.m_sync_delete_size = delete_size;
        }
        public void setDeliverToken(Long delivery_toekn) {
            this.m_sync_delivery_token = delivery_toekn;
        }
        public void setDeleteToken(Long delete_token) {
            this.m_sync_delete_toekn = delete_token;
        }
    }

    /**
     * Carries three lists in one message under fixed keys: sync status params, alert items, and
     * entries to delete, the last expressed as NotificationCheckedParam objects.
     */
    public static final class NotificationSyncDataMessage implements Model.Accessory_Message, Model.JsonSerializable
    {

        private static final String MSG_INFORM = "listInform";
        private static final String MSG_ALERT_LIST = "alertList";
        private static final String MSG_DELETE_LIST = "deleteList";

        String m_msgId;

        List<NotificationSyncStatusParam> m_sync_status_param;
        List<AlertNotificationItemList> m_sync_alert_list;
        List<NotificationCheckedParam> m_sync_delete_list;

        public NotificationSyncDataMessage()
        {
            /* do nothing */
        }
        public NotificationSyncDataMessage(
                List<NotificationSyncStatusParam> status,
                List<AlertNotificationItemList> alertlist,
                List<NotificationCheckedParam> checkedlist)
        {
            // The id is fixed. Each list is copied shallowly into a new ArrayList, so none of the
            // three arguments may be null.
            m_msgId = "noti-newsync-ind";

            m_sync_status_param = new ArrayList<NotificationSyncStatusParam>();
            m_sync_status_param.addAll(status);
            m_sync_alert_list = new ArrayList<AlertNotificationItemList>();
            m_sync_alert_list.addAll(alertlist);
            m_sync_delete_list = new ArrayList<NotificationCheckedParam>();
            m_sync_delete_list.addAll(checkedlist);
        }

        /**
         * Always writes all three arrays, even when empty. This matters because fromJSON requires
         * every one of them.
         */
        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);

            JSONArray status_jsonarray = new JSONArray();
            for (NotificationSyncStatusParam p : m_sync_status_param) {
                Object json = p.toJSON();
                status_jsonarray.put(json);
            }
            msg_obj.put(MSG_INFORM, status_jsonarray);

            JSONArray alert_jsonarray = new JSONArray();
            for (AlertNotificationItemList p : m_sync_alert_list) {
                Object json = p.toJSON();
                alert_jsonarray.put(json);
            }
            msg_obj.put(MSG_ALERT_LIST, alert_jsonarray);

            JSONArray delete_jsonarray = new JSONArray();
            for (NotificationCheckedParam p : m_sync_delete_list) {
                Object json = p.toJSON();
                delete_jsonarray.put(json);
            }
            msg_obj.put(MSG_DELETE_LIST, delete_jsonarray);

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            // Expects JSON text. The three arrays are then read in a fixed order: status, alerts,
            // deletes.
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID,  "");

            // Each array is required. If a later one is missing, the exception is thrown after the
            // earlier lists on this object have already been replaced.
            JSONArray jsonarray = jsonObj.getJSONArray(MSG_INFORM);
            m_sync_status_param = new ArrayList<NotificationSyncStatusParam>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                NotificationSyncStatusParam msgStatusList = new NotificationSyncStatusParam();
                // Passes a parsed JSONObject, so NotificationSyncStatusParam.fromJSON takes its
                // instanceof branch instead of parsing text.
                msgStatusList.fromJSON(jsonObjct);
                m_sync_status_param.add(msgStatusList);
            }

            jsonarray = jsonObj.getJSONArray(MSG_ALERT_LIST);
            m_sync_alert_list = new ArrayList<AlertNotificationItemList>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                AlertNotificationItemList msgAlertList = new AlertNotificationItemList();
                msgAlertList.fromJSON(jsonObjct);
                m_sync_alert_list.add(msgAlertList);
            }

            // Delete entries use NotificationCheckedParam, so each entry's ids must satisfy that
            // class's stricter per-element read.
            jsonarray = jsonObj.getJSONArray(MSG_DELETE_LIST);
            m_sync_delete_list = new ArrayList<NotificationCheckedParam>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                NotificationCheckedParam msgDeletetList = new NotificationCheckedParam();
                msgDeletetList.fromJSON(jsonObjct);
                m_sync_delete_list.add(msgDeletetList);
            }

        }

        /**
         * The only accessor. Other code in the package reaches the three lists through the
         * package-private fields.
         */
        public String getMsgId() { return m_msgId; }
    }

    /**
     * A phone number and its type label, both plain strings.
     */
    public static final class PhoneNumberList implements Model.JsonSerializable {

        private static final String NUMBER = "number";
        private static final String TYPE = "type";

        String number;
        String type;

        public PhoneNumberList(){
            //do nothing.
        }

        public PhoneNumberList(String m_number, String m_type){
            number = m_number;
            type = m_type;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException{
            // Receives a parsed JSONObject. Both reads are lenient, so a missing number or type
            // becomes "".
            JSONObject json = (JSONObject) jsonObj;

            this.number = json.optString(NUMBER, "");
            this.type = json.optString(TYPE, "");
        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();

            // A null field is omitted from the output, and on the way back in it reads as "".
            param_obj.put(NUMBER, this.number);
            param_obj.put(TYPE, this.type);

            return param_obj;
        }

        /**
         * Setters for filling a default-constructed entry before serializing it.
         */
        public void setMsgNumber(String MsgNumber){
            this.number = MsgNumber;
        }
        public void setMsgType(String MsgType){
            this.type = MsgType;
        }

        public String getMsgNumber(){ return number; }
        public String getMsgType(){ return type; }
    }

    /**
     * Identifies updated items: a package name, an array of item ids, and a notification id.
     */
    public static final class NotificationUpdateParam implements Model.JsonSerializable {

        private String m_package_name;
        /**
         * Held by reference. The constructor keeps the caller's array and getItemID hands it out,
         * so writes made on either side show in the next toJSON.
         */
        private int[]  m_item_db_id;
        private int m_notification_id;

        private static final String PACKAGE = "application";
        private static final String ITEM_ID  = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";

        public NotificationUpdateParam(){
            //do nothing
        }
        public NotificationUpdateParam(String Pkg, int[] Id, int NotificationId){
            m_package_name = Pkg;
            m_item_db_id = Id;
            m_notification_id = NotificationId;
        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();
            param_obj.put(PACKAGE, this.m_package_name);

            JSONArray jsonarray = new JSONArray();
            for (int id : m_item_db_id) {
                jsonarray.put(id);
            }
            param_obj.put(ITEM_ID, jsonarray);

            param_obj.put(NOTIFICATION_ID, this.m_notification_id);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            this.m_package_name = json.optString(PACKAGE, "");

            // Each element is read with optInt, so a numeric string is coerced and anything else
            // becomes 0. For example, ["4","x",7] yields {4, 0, 7}.
            JSONArray jsonarray_id = json.optJSONArray(ITEM_ID);
            this.m_item_db_id = new int[jsonarray_id.length()];
            for (int k = 0; k < jsonarray_id.length(); k++) {
                this.m_item_db_id[k] = jsonarray_id.optInt(k);
            }

            // notificationId is required, while the package name falls back to "".
            this.m_notification_id = json.getInt(NOTIFICATION_ID);
        }

        public String getPkgName(){ return m_package_name; }
        public int[] getItemID(){ return m_item_db_id; }
        public int getNotificationID() { return m_notification_id; }
    }

    /**
     * Wraps a single NotificationUpdateParam as the "param" object, with the fixed id
     * "noti-update-ind".
     */
    public static final class NotificationUpdateMessage implements Model.Accessory_Message, Model.JsonSerializable {
        private static final String MSG_PARAM = "param";

        String m_msgId;
        NotificationUpdateParam m_msgCheckParam;

        public NotificationUpdateMessage(){
            // do nothing.
        }

        public NotificationUpdateMessage(NotificationUpdateParam param)
        {
            m_msgId = "noti-update-ind";
            // The param is stored by reference, so changes to it before toJSON are reflected in
            // the output.
            m_msgCheckParam = param;
        }

        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);
            // make & set msg param object
            msg_obj.put(MSG_PARAM, m_msgCheckParam.toJSON());

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            // Expects JSON text. The "param" object is then read with optJSONObject and given to a
            // fresh NotificationUpdateParam.
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID, "");

            // get msg param
            JSONObject jsonobj = jsonObj.optJSONObject(MSG_PARAM);
            m_msgCheckParam = new NotificationUpdateParam();
            m_msgCheckParam.fromJSON(jsonobj);
        }

        public String getMsgId() { return m_msgId; }
        /**
         * Typed as Object, so callers cast the result to NotificationUpdateParam.
         */
        public Object getMsgNotiUpdateParam() { return m_msgCheckParam; }

    }

    /**
     * Same keys and shape as NotificationUpdateParam. It also serves as the delete-list entry type
     * inside NotificationSyncDataMessage.
     */
    public static final class NotificationCheckedParam implements Model.JsonSerializable {

        private String m_package_name;
        private int[]  m_item_db_id;
        private int m_notification_id;

        private static final String PACKAGE = "application";
        private static final String ITEM_ID  = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";

        public NotificationCheckedParam(){
            //do nothing
        }
        public NotificationCheckedParam(String Pkg, int[] Id, int NotificationId){
            m_package_name = Pkg;
            m_item_db_id = Id;
            m_notification_id = NotificationId;
        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();
            param_obj.put(PACKAGE, this.m_package_name);

            JSONArray jsonarray = new JSONArray();
            for (int id : m_item_db_id) {
                jsonarray.put(id);
            }
            param_obj.put(ITEM_ID, jsonarray);

            param_obj.put(NOTIFICATION_ID, this.m_notification_id);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            this.m_package_name = json.optString(PACKAGE, "");

            JSONArray jsonarray_id = json.optJSONArray(ITEM_ID);
            this.m_item_db_id = new int[jsonarray_id.length()];
            for (int k = 0; k < jsonarray_id.length(); k++) {
                // Each element must come back from the parser as an Integer. A string such as "4"
                // or a fractional value throws ClassCastException here, whereas the update and
                // sync variants coerce these with optInt.
                this.m_item_db_id[k] = (Integer) jsonarray_id.get(k);
            }

            this.m_notification_id = json.getInt(NOTIFICATION_ID);
        }

        public String getPkgName(){ return m_package_name; }
        public int[] getItemID(){ return m_item_db_id; }
        public int getNotificationID() { return m_notification_id; }
    }

    public static final class NotificationCheckedMessage implements Model.Accessory_Message, Model.JsonSerializable {
        private static final String MSG_PARAM = "param";

        String m_msgId;
        NotificationCheckedParam m_msgCheckParam;

        public NotificationCheckedMessage(){
            // do nothing.
        }

        public NotificationCheckedMessage(NotificationCheckedParam param)
        {
            // Fixed id that distinguishes this message from the update message, which has the same
            // shape.
            m_msgId = "noti-checked-ind";
            m_msgCheckParam = param;
        }

        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);
            // make & set msg param object
            msg_obj.put(MSG_PARAM, m_msgCheckParam.toJSON());

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID, "");

            // get msg param
            JSONObject jsonobj = jsonObj.optJSONObject(MSG_PARAM);
            m_msgCheckParam = new NotificationCheckedParam();
            // Parses the nested object with NotificationCheckedParam, so its per-element Integer
            // rule applies to "itemId".
            m_msgCheckParam.fromJSON(jsonobj);
        }

        public String getMsgId() { return m_msgId; }
        /**
         * Typed as Object, so callers cast the result to NotificationCheckedParam.
         */
        public Object getMsgNotiCheckedParam() { return m_msgCheckParam; }

    }

    /**
     * A name/value string pair, sent under "name" and "value", which builds up the request's
     * "appList".
     */
    public static final class NotificationSettingList implements Model.JsonSerializable{
        private static final String PKG_NAME = "name";
        private static final String PKG_VALUE = "value";
        private String m_msgPkgName;
        private String m_msgPkgValue;

        public NotificationSettingList(){
            //do nothing.
        }
        public NotificationSettingList(String pkgName, String pkgValue){
            m_msgPkgName = pkgName;
            m_msgPkgValue = pkgValue;
        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();
            param_obj.put(PKG_NAME, this.m_msgPkgName);
            param_obj.put(PKG_VALUE, this.m_msgPkgValue);
            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException{
            // Receives a parsed entry. Both values are lenient and default to "".
            JSONObject json = (JSONObject) jsonObj;
            this.m_msgPkgName = json.optString(PKG_NAME, "");
            this.m_msgPkgValue = json.optString(PKG_VALUE, "");
        }

        public String getMsgPkgName(){ return this.m_msgPkgName; }
        public String getMsgPkgValue(){ return this.m_msgPkgValue; }
    }

    /**
     * Request carrying an id "noti-setting-req", a count, and an "appList" array of name/value
     * pairs.
     */
    public static final class NotificationSettingMessageRequest implements Model.Accessory_Message, Model.JsonSerializable {

        private static final String MSG_COUNT  = "count";
        private static final String MSG_SETLIST = "appList";

        String m_msgId;
        int m_msgCount;
        List<NotificationSettingList> m_msgSettingList;

        public NotificationSettingMessageRequest(){
            //do nothing.
        }

        public NotificationSettingMessageRequest(int count, List<NotificationSettingList> param){
            m_msgId = "noti-setting-req";

            // The count is taken as given, independent of the list's size. The list is copied
            // shallowly into a new ArrayList.
            m_msgCount = count;
            m_msgSettingList = new ArrayList<>();
            m_msgSettingList.addAll(param);

        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();
            param_obj.put(MSG_ID, this.m_msgId);

            param_obj.put(MSG_COUNT, this.m_msgCount);

            JSONArray jsonarray = new JSONArray();
            for (NotificationSettingList log : m_msgSettingList) {
                Object json = log.toJSON();
                jsonarray.put(json);
            }

            param_obj.put(MSG_SETLIST, jsonarray);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);

            this.m_msgId = json.optString(MSG_ID, "");

            // "count" and "appList" are both required here, while a missing msgId becomes "".
            this.m_msgCount = json.getInt(MSG_COUNT);

            JSONArray jsonarray = json.getJSONArray(MSG_SETLIST);
            this.m_msgSettingList = new ArrayList<>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                NotificationSettingList msgSettingList = new NotificationSettingList();
                msgSettingList.fromJSON(jsonObjct);
                this.m_msgSettingList.add(msgSettingList);
            }
        }

        @Override
        public String getMsgId(){
            return m_msgId;
        }
        public int getMsgCount(){ return m_msgCount; }
        public List<NotificationSettingList> getMsgSettingList(){
            return m_msgSettingList;
        }
    }

    /**
     * Response carrying a result string and an integer reason, with the fixed id
     * "noti-setting-rsp".
     */
    public static final class NotificationSettingMessageResponse implements Model.Accessory_Message, Model.JsonSerializable
    {

        private static final String MSG_RESULT = "result";
        private static final String MSG_REASON = "reason";

        String m_msgId;
        String m_msgResult;
        int m_msgReason;

        public NotificationSettingMessageResponse() {
            /* do nothing */
        }

        public NotificationSettingMessageResponse(
                int result)
        {
            m_msgId = "noti-setting-rsp";

            // Maps the integer code to the string sent on the wire: 0 gives "failure" and 1 gives
            // "success", both from ResultCode. Any other value, such as 2 or -1, gives "Invalid".
            switch(result)
            {
                case 0:
                    m_msgResult = ResultCode.FAILURE.getResult();
                    break;
                case 1:
                    m_msgResult = ResultCode.SUCCESS.getResult();
                    break;
                default:
                    m_msgResult = "Invalid";
                    break;
            }

            // This constructor always sets the reason to 0. Only fromJSON can set another value.
            m_msgReason=0;
        }

        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);
            // make & set msg param1(result)
            msg_obj.put(MSG_RESULT, m_msgResult);
            // make & set msg param2(reason)
            msg_obj.put(MSG_REASON, m_msgReason);

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID, "");

            // get msg param(result)
            m_msgResult = jsonObj.optString(MSG_RESULT, "");

            // get msg param(reason)
            m_msgReason = jsonObj.getInt(MSG_REASON);
        }

        public String getMsgId() { return m_msgId; }
        public String getMsgResult() { return m_msgResult; }
        public int getMsgReason() { return m_msgReason; }
    }

    /**
     * Same keys and shape as NotificationUpdateParam. Instances form the "updatedList" array of
     * NotificationSyncMessage.
     */
    public static final class NotificationSyncList implements Model.JsonSerializable {

        private static final String PACKAGE = "application";
        private static final String ITEM_ID  = "itemId";
        private static final String NOTIFICATION_ID = "notificationId";
        private String m_package_name;
        private int[]  m_item_db_id;
        private int m_notification_id;

        public NotificationSyncList(){
            //do nothing.
        }
        public NotificationSyncList(String Pkg, int[] Id, int NotificationId){
            m_package_name = Pkg;
            m_item_db_id = Id;
            m_notification_id = NotificationId;
        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();

            param_obj.put(PACKAGE, this.m_package_name);
            JSONArray jsonarray = new JSONArray();
            for (int id : m_item_db_id) {
                jsonarray.put(id);
            }
            param_obj.put(ITEM_ID, jsonarray);
            param_obj.put(NOTIFICATION_ID, this.m_notification_id);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            this.m_package_name = json.optString(PACKAGE, "");

            JSONArray jsonarray_id = json.optJSONArray(ITEM_ID);
            this.m_item_db_id = new int[jsonarray_id.length()];
            for (int k = 0; k < jsonarray_id.length(); k++) {
                // Lenient per-element read: numeric strings are coerced and other values become 0.
                this.m_item_db_id[k] = jsonarray_id.optInt(k);
            }

            this.m_notification_id = json.getInt(NOTIFICATION_ID);
        }

        public String getPkgName(){
            return m_package_name;
        }
        public int[] getItemID(){
            return m_item_db_id;
        }
        public int getNotificationID() { return m_notification_id; }
    }

    /**
     * Carries a count and an "updatedList" array of NotificationSyncList, under the fixed id
     * "noti-sync-ind".
     */
    public static final class NotificationSyncMessage implements Model.Accessory_Message, Model.JsonSerializable {
        private static final String MSG_COUNT  = "count";
        private static final String MSG_SYNC_LIST = "updatedList";

        String m_msgId;
        int m_msgCount;
        List<NotificationSyncList> m_msgSyncList;

        public NotificationSyncMessage() {
            /* do nothing */
        }

        public NotificationSyncMessage(
                int count,
                List<NotificationSyncList> list)
        {
            m_msgId = "noti-sync-ind";

            // Count and list are independent. The list is copied shallowly, so later changes to
            // the caller's list are not seen.
            m_msgCount = count;
            m_msgSyncList = new ArrayList<NotificationSyncList>();
            m_msgSyncList.addAll(list);
        }

        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);
            // make & set msg param1(count)
            msg_obj.put(MSG_COUNT,m_msgCount);
            // make & set msg param2(list)
            JSONArray jsonarray = new JSONArray();
            for(NotificationSyncList p : m_msgSyncList){
                Object json = p.toJSON();
                jsonarray.put(json);
            }
            msg_obj.put(MSG_SYNC_LIST, jsonarray);

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID,  "");
            // get msg param(count)
            m_msgCount = jsonObj.getInt(MSG_COUNT);
            // get msg param(list)
            JSONArray jsonarray = jsonObj.getJSONArray(MSG_SYNC_LIST);
            m_msgSyncList = new ArrayList<NotificationSyncList>();
            for (int i=0; i<jsonarray.length(); i++){
                JSONObject jsonObjct = jsonarray.getJSONObject(i);
                NotificationSyncList msgSyncList = new NotificationSyncList();
                msgSyncList.fromJSON(jsonObjct);
                m_msgSyncList.add(msgSyncList);
            }
        }

        public String getMsgId() { return m_msgId; }
        public int getMsgCount() { return m_msgCount; }
        public List<NotificationSyncList> getMsgSyncList() { return m_msgSyncList; }

    }

    /**
     * Carries a free-form result string under the fixed id "noti-syncresult-ind".
     */
    public static final class NotificationSyncResultMessage implements Model.Accessory_Message, Model.JsonSerializable
    {
        private static final String MSG_RESULT = "result";

        String m_msgId;
        String m_msgResult;

        public NotificationSyncResultMessage() {
            /* do nothing */
        }

        public NotificationSyncResultMessage(
                String result)
        {
            m_msgId = "noti-syncresult-ind";
            // Passed through unchanged, unlike the setting and launch responses, which map an int
            // code through ResultCode.
            m_msgResult = result;
        }

        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);
            // make & set msg param(result)
            msg_obj.put(MSG_RESULT, m_msgResult );

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID,  "");
            // get msg param(result)
            m_msgResult = jsonObj.optString(MSG_RESULT, "");
        }

        public String getMsgId() { return m_msgId; }
        public String getMsgResult() { return m_msgResult; }
    }

    /**
     * Holds only a package name, sent under the same "application" key used elsewhere.
     */
    public static final class NotificationLaunchParam implements Model.JsonSerializable {
        private static final String PKG_NAME = "application";
        String m_Pkg;

        public NotificationLaunchParam(){
            //do nothing.
        }
        public NotificationLaunchParam(String Pkg){
            m_Pkg = Pkg;
        }

        @Override
        public Object toJSON() throws JSONException{
            JSONObject param_obj = new JSONObject();
            param_obj.put(PKG_NAME, this.m_Pkg);

            return param_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException{
            JSONObject json = (JSONObject) jsonObj;
            // Receives a parsed object. A missing name becomes "".
            this.m_Pkg = json.optString(PKG_NAME, "");
        }

        public String getPkgName(){ return m_Pkg; }
    }

    /**
     * Wraps a NotificationLaunchParam under "param", with the fixed id "noti-launch-req".
     */
    public static final class NotificationLaunchMessageRequest implements Model.Accessory_Message, Model.JsonSerializable{
        private static final String MSG_PARAM = "param";

        String m_msgId;
        NotificationLaunchParam m_msgLaunchParam;

        public NotificationLaunchMessageRequest(){
            //do nothing.
        }

        public NotificationLaunchMessageRequest(NotificationLaunchParam param){
            m_msgId = "noti-launch-req";
            m_msgLaunchParam = param;
        }

        @Override
        public Object toJSON() throws JSONException{
            /* make msg object */
            JSONObject msg_obj = new JSONObject();
            msg_obj.put(MSG_ID, m_msgId);
            msg_obj.put(MSG_PARAM, m_msgLaunchParam.toJSON());

            return msg_obj;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException{
            JSONObject json = new JSONObject((String) jsonObj);

            this.m_msgId = json.optString(MSG_ID, "");

            // Here the param is required: getJSONObject throws JSONException if "param" is absent
            // or not an object, unlike the update and checked messages, which use optJSONObject.
            JSONObject jsonobj = json.getJSONObject(MSG_PARAM);
            this.m_msgLaunchParam = new NotificationLaunchParam();
            m_msgLaunchParam.fromJSON(jsonobj);
        }

        public String getMsgId() { return m_msgId; }
        /**
         * Typed as Object, so callers cast the result to NotificationLaunchParam.
         */
        public Object getMsgLaunchParam() {return m_msgLaunchParam; }
    }

    /**
     * Same result-and-reason layout as the setting response, but with the fixed id
     * "noti-launch-rsp".
     */
    public static final class NotificationLaunchMessageResponse implements Model.Accessory_Message, Model.JsonSerializable
    {

        private static final String MSG_RESULT = "result";
        private static final String MSG_REASON = "reason";

        String m_msgId;
        String m_msgResult;
        int m_msgReason;

        public NotificationLaunchMessageResponse() {
            /* do nothing */
        }

        public NotificationLaunchMessageResponse(
                int result)
        {
            m_msgId = "noti-launch-rsp";

            // Same mapping as the setting response: 0 gives "failure", 1 gives "success", and
            // anything else gives "Invalid".
            switch(result)
            {
                case 0:
                    m_msgResult = ResultCode.FAILURE.getResult();
                    break;
                case 1:
                    m_msgResult = ResultCode.SUCCESS.getResult();
                    break;
                default:
                    m_msgResult = "Invalid";
                    break;
            }

            m_msgReason=0;
        }

        public Object toJSON() throws JSONException
        {
            // make msg object
            JSONObject msg_obj = new JSONObject();
            // make & set msg id
            msg_obj.put(MSG_ID, m_msgId);
            // make & set msg param1(result)
            msg_obj.put(MSG_RESULT, m_msgResult);
            // make & set msg param2(reason)
            msg_obj.put(MSG_REASON, m_msgReason);

            return msg_obj;
        }
        public void fromJSON(Object obj) throws JSONException
        {
            JSONObject jsonObj = new JSONObject((String)obj);

            // get msg id from msg object
            m_msgId = jsonObj.optString(MSG_ID, "");

            // get msg param(result)
            m_msgResult = jsonObj.optString(MSG_RESULT, "");

            // get msg param(reason)
            m_msgReason = jsonObj.getInt(MSG_REASON);
        }

        public String getMsgId() { return m_msgId; }
        public String getMsgResult() { return m_msgResult; }
        public int getMsgReason() { return m_msgReason; }
    }

    /**
     * The two result strings sent on the wire. Both response constructors pick from these, and the
     * package-private enum is not visible outside the package.
     */
    enum ResultCode {
        SUCCESS("success"),
        FAILURE("failure");

        private String type;

        ResultCode(String str) {
            type = str;
        }

        public String getResult() {
            return type;
        }
    }
}
