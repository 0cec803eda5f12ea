/*
 * Defines the JSON messages for email notifications that pass between this side and an accessory:
 * sync batches, received-mail alerts, checked, update, launch and setting requests and responses,
 * account lists and IT-policy flags. Each message class's value constructor sets a fixed message
 * id, which toJSON writes under the shared MSG_ID key. Nested item and parameter objects are
 * serialized through their own toJSON into arrays or sub-objects. To receive, a caller uses the
 * no-arg constructor and then fromJSON, which fills every field. Most message types take raw JSON
 * text there, while nested items and two message types take an already parsed JSONObject. Getters
 * return null or zero until a value constructor or fromJSON has run.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailModel.Accessory_Message;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailModel.JsonSerializable;

/**
 * Pure container: it has no fields of its own, and every nested class is static, so each message
 * or item object is created and used on its own.
 */
public class SAEmailNotificationJsonDataModel {
	/**
	 * Sends status entries, new alerts and deletions together in one message, serialized as three
	 * arrays under the keys listInform, alertList and deleteList.
	 */
	public static final class NotificationSyncDataMessage implements Accessory_Message, JsonSerializable {
		private static final String MSG_INFORM = "listInform";
		private static final String MSG_ALERT_LIST = "alertList";
		private static final String MSG_DELETE_LIST="deleteList";
		String m_msgId;
		List<NotificationSyncStatusParam> m_sync_status_param;
		List<AlertNotificationItemList> m_sync_alert_list;
		List<NotificationCheckedParam> m_sync_delete_list;

		/**
		 * Used on the receiving side; every field stays null until fromJSON runs.
		 */
		public NotificationSyncDataMessage() {
		}

		/**
		 * Each list is copied into a fresh ArrayList, so later changes to the caller's lists do
		 * not alter this message. Any null argument throws NullPointerException from addAll.
		 */
		public NotificationSyncDataMessage(List<NotificationSyncStatusParam> listStatus, List<AlertNotificationItemList> alertList,
				List<NotificationCheckedParam> deleteList) {
			m_msgId = "email-newsync-ind";
			m_sync_status_param = new ArrayList<NotificationSyncStatusParam>();
			m_sync_status_param.addAll(listStatus);
			m_sync_alert_list = new ArrayList<AlertNotificationItemList>();
			m_sync_alert_list.addAll(alertList);
			m_sync_delete_list = new ArrayList<NotificationCheckedParam>();
			m_sync_delete_list.addAll(deleteList);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			JSONArray statusArray = new JSONArray();
			// Array order follows list order. An empty list still writes its key, with an empty
			// array.
			for(Iterator<NotificationSyncStatusParam> iterator = m_sync_status_param.iterator(); iterator.hasNext(); ) {
				NotificationSyncStatusParam i = iterator.next();
				Object obj = i.toJSON();
				statusArray.put(obj);
			}
			json.put(MSG_INFORM, statusArray);
			JSONArray alertArray = new JSONArray();
			for(Iterator<AlertNotificationItemList> iterator = m_sync_alert_list.iterator(); iterator.hasNext(); ) {
				AlertNotificationItemList i = iterator.next();
				Object obj = i.toJSON();
				alertArray.put(obj);
			}
			json.put(MSG_ALERT_LIST, alertArray);
			JSONArray deleteArray = new JSONArray();
			for(Iterator<NotificationCheckedParam> iterator = m_sync_delete_list.iterator(); iterator.hasNext(); ) {
				NotificationCheckedParam i = iterator.next();
				Object obj = i.toJSON();
				deleteArray.put(obj);
			}
			json.put(MSG_DELETE_LIST, deleteArray);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			// obj must be a String of JSON text. A JSONObject argument throws ClassCastException
			// here.
			JSONObject json = new JSONObject((String) obj);
			// A missing id becomes an empty string, not null.
			m_msgId = json.optString(MSG_ID, "");
			// getJSONArray throws JSONException if the key is absent or not an array, so all three
			// arrays are required. If a later array fails, the fields already assigned stay
			// replaced.
			JSONArray statusArray = json.getJSONArray(MSG_INFORM);
			m_sync_status_param = new ArrayList<NotificationSyncStatusParam>();
			for (int i = 0; i < statusArray.length(); i++) {
				JSONObject jsonObjct = statusArray.getJSONObject(i);
				NotificationSyncStatusParam msgStatusList = new NotificationSyncStatusParam();
				// Passes an already parsed JSONObject, which NotificationSyncStatusParam.fromJSON
				// accepts through its instanceof check.
				msgStatusList.fromJSON(jsonObjct);
				m_sync_status_param.add(msgStatusList);
			}
			JSONArray alertArray = json.getJSONArray(MSG_ALERT_LIST);
			m_sync_alert_list = new ArrayList<AlertNotificationItemList>();
			for (int i = 0; i < alertArray.length(); i++) {
				JSONObject jsonObjct = alertArray.getJSONObject(i);
				AlertNotificationItemList msgAlertList = new AlertNotificationItemList();
				// AlertNotificationItemList.fromJSON requires many keys, so one incomplete alert
				// element aborts parsing of the whole message.
				msgAlertList.fromJSON(jsonObjct);
				m_sync_alert_list.add(msgAlertList);
			}
			JSONArray deleteArray = json.getJSONArray(MSG_DELETE_LIST);
			m_sync_delete_list = new ArrayList<NotificationCheckedParam>();
			for (int i = 0; i < deleteArray.length(); i++) {
				JSONObject jsonObjct = deleteArray.getJSONObject(i);
				// Delete entries reuse the checked-parameter shape, so each needs its deleteitem
				// and islaunched flags as well as the ids.
				NotificationCheckedParam msgDeletetList = new NotificationCheckedParam();
				msgDeletetList.fromJSON(jsonObjct);
				m_sync_delete_list.add(msgDeletetList);
			}
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}
	}

	/**
	 * Carries sync counters and two tokens for one status entry of NotificationSyncDataMessage.
	 * Every field is optional when parsed.
	 */
	public static final class NotificationSyncStatusParam implements JsonSerializable {
		private static final String SYNC_STATUS = "syncStatus";
		private static final String SYNC_WHAT = "syncWhat";
		private static final String SYNC_DELIVER_SIZE = "syncDeliverSize";
		private static final String SYNC_DELETE_SIZE = "syncDeleteSize";
		private static final String SYNC_DELIVER_TOKEN = "syncDeliveryToken";
		private static final String SYNC_DELETE_TOKEN = "syncDeleteToken";
		int m_sync_status;
		int m_sync_what;
		int m_sync_deliver_size;
		int m_sync_delete_size;
		/**
		 * The tokens are boxed and may be null when set through the constructor or setters.
		 */
		Long m_sync_delivery_token;
		Long m_sync_delete_toekn;

		public NotificationSyncStatusParam() {
		}

		public NotificationSyncStatusParam(int SyncStatus, int SyncWhat, int SyncDeliverSize,
				int SyncDeleteSize, Long SyncDeliveryToken, Long SyncDeleteToken) {
			m_sync_status = SyncStatus;
			m_sync_what = SyncWhat;
			m_sync_deliver_size = SyncDeliverSize;
			m_sync_delete_size = SyncDeleteSize;
			m_sync_delivery_token = SyncDeliveryToken;
			m_sync_delete_toekn = SyncDeleteToken;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(SYNC_STATUS, m_sync_status);
			json.put(SYNC_WHAT, m_sync_what);
			json.put(SYNC_DELIVER_SIZE, m_sync_deliver_size);
			json.put(SYNC_DELETE_SIZE, m_sync_delete_size);
			// org.json drops a key whose value is null. A null token is therefore absent from the
			// output, and reading it back yields 0; for example, a null delivery token becomes 0L
			// after a round trip.
			json.put(SYNC_DELIVER_TOKEN, m_sync_delivery_token);
			json.put(SYNC_DELETE_TOKEN, m_sync_delete_toekn);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			// Accepts a parsed object (as passed by NotificationSyncDataMessage) or raw JSON text
			JSONObject json = obj instanceof JSONObject ? (JSONObject) obj : new JSONObject((String) obj);
			// Missing int keys become 0 rather than throwing, so a partial or empty object still
			// parses.
			m_sync_status = json.optInt(SYNC_STATUS);
			m_sync_what = json.optInt(SYNC_WHAT);
			m_sync_deliver_size = json.optInt(SYNC_DELIVER_SIZE);
			m_sync_delete_size = json.optInt(SYNC_DELETE_SIZE);
			// optLong returns a primitive that is autoboxed, so after parsing neither token is
			// ever null.
			m_sync_delivery_token = json.optLong(SYNC_DELIVER_TOKEN);
			m_sync_delete_toekn = json.optLong(SYNC_DELETE_TOKEN);
		}

		/**
		 * The setters let a default-constructed entry be filled field by field before toJSON. None
		 * of them checks its value.
		 */
		public void setStatus(int status) {
			m_sync_status = status;
		}

		public void setWhat(int What) {
			m_sync_what = What;
		}

		public void setDeliverSize(int DeliverSize) {
			m_sync_deliver_size = DeliverSize;
		}

		public void setDeleteSize(int DeleteSize) {
			m_sync_delete_size = DeleteSize;
		}

		public void setDeliverToken(Long deliverToken)
		{
			m_sync_delivery_token = deliverToken;
		}

		public void setDeleteToken(Long deleteToken)
		{
			m_sync_delete_toekn = deleteToken;
		}
	}

	/**
	 * Reports a sync result as a free-form string supplied by the caller, unlike the launch and
	 * setting responses, which derive theirs from an int code.
	 */
	public static final class NotificationSyncResultMessage implements Accessory_Message, JsonSerializable {
		private static final String MSG_RESULT = "result";
		String m_msgId;
		String m_msgResult;

		public NotificationSyncResultMessage() {
		}

		public NotificationSyncResultMessage(String result_status) {
			m_msgId = "email-syncresult-ind";
			m_msgResult = result_status;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			json.put(MSG_RESULT, m_msgResult);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			// Expects JSON text; a missing result becomes an empty string.
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			m_msgResult = json.optString(MSG_RESULT, "");
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public String getMsgResult() {
			return m_msgResult;
		}
	}

	/**
	 * Lists notifications whose state changed, each naming a package, item ids and a notification
	 * id.
	 */
	public static final class NotificationSyncMessage implements Accessory_Message, JsonSerializable {
		private static final String MSG_COUNT = "count";
		private static final String MSG_SYNC_LIST = "updatedList";
		String m_msgId;
		int	m_msgCount;
		List<NotificationSyncList> m_msgSyncList;

		public NotificationSyncMessage() {
		}

		public NotificationSyncMessage(int count, List<NotificationSyncList> SyncList) {
			m_msgId = "email-sync-ind";
			m_msgCount = count;
			m_msgSyncList = new ArrayList<NotificationSyncList>();
			// The list is copied, so the caller may reuse its own list afterwards.
			m_msgSyncList.addAll(SyncList);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			// The count is written as given and is never derived from the list. Example: count 3
			// with two entries writes "count":3 and a two-element array.
			json.put(MSG_COUNT, m_msgCount);
			JSONArray listArray = new JSONArray();
			for(NotificationSyncList i: m_msgSyncList) {
				Object obj = i.toJSON();
				listArray.put(obj);
			}
			json.put(MSG_SYNC_LIST, listArray);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			// count is required; a missing or non-numeric value throws JSONException. It is not
			// compared with the array length.
			m_msgCount = json.getInt(MSG_COUNT);
			JSONArray jsonArray = json.getJSONArray(MSG_SYNC_LIST);
			m_msgSyncList = new ArrayList<NotificationSyncList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				NotificationSyncList msgSyncList = new NotificationSyncList();
				msgSyncList.fromJSON(jsonObjct);
				m_msgSyncList.add(msgSyncList);
			}
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public int getMsgCount() {
			return m_msgCount;
		}

		/**
		 * Returns the internal list itself, so changes made by the caller alter this message.
		 */
		public List<NotificationSyncList> getMsgSyncList() {
			return m_msgSyncList;
		}
	}

	/**
	 * One entry of NotificationSyncMessage: a package name, an array of item ids and one
	 * notification id.
	 */
	public static final class NotificationSyncList implements JsonSerializable {
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private String m_package_name;
		private int[] m_item_db_id;
		private int m_notification_id;

		public NotificationSyncList() {
		}

		public NotificationSyncList(String Pkg, int[] Id, int NotificationId) {
			m_package_name = Pkg;
			// Keeps the caller's array reference rather than a copy, so later edits to that array
			// show up in toJSON.
			m_item_db_id = Id;
			m_notification_id = NotificationId;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(PACKAGE, m_package_name);
			JSONArray idArray = new JSONArray();
			// The id array must be non-null, because a for-each over null throws
			// NullPointerException. An empty array writes an empty itemId array.
			for(int i: m_item_db_id) {
				idArray.put(i);
			}
			json.put(ITEM_ID, idArray);
			json.put(NOTIFICATION_ID, m_notification_id);
			return json;
		}

		public void fromJSON(Object obj) throws JSONException {
			// Expects the parsed JSONObject handed over by NotificationSyncMessage; a String
			// argument throws ClassCastException.
			JSONObject json = (JSONObject) obj;
			m_package_name = json.optString(PACKAGE, "");
			// optJSONArray returns null when itemId is missing or not an array, and the next line
			// reads its length, so the key must be present.
			JSONArray jsonArray = json.optJSONArray(ITEM_ID);
			m_item_db_id = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				// Elements that cannot be read as ints become 0. Example: [7, "x"] gives {7, 0}.
				m_item_db_id[i] = jsonArray.optInt(i);
			}
			// notificationId is required; getInt throws JSONException when it is missing.
			m_notification_id = json.getInt(NOTIFICATION_ID);
		}

		public String getPkgName() {
			return m_package_name;
		}

		public int[] getItemID() {
			return m_item_db_id;
		}

		public int getNotificationID() {
			return m_notification_id;
		}
	}


	/**
	 * Wraps one NotificationUpdateParam under the key "param".
	 */
	public static final class NotificationUpdateMessage implements Accessory_Message, JsonSerializable {
		private static final String MSG_PARAM = "param";
		String m_msgId;
		NotificationUpdateParam m_msgCheckParam;

		public NotificationUpdateMessage() {
		}

		public NotificationUpdateMessage(NotificationUpdateParam param) {
			m_msgId = "email-update-ind";
			m_msgCheckParam = param;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			// The parameter must be non-null, because its toJSON is called directly.
			json.put(MSG_PARAM, m_msgCheckParam.toJSON());
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			// optJSONObject yields null when "param" is missing. That null is passed on and
			// dereferenced inside NotificationUpdateParam.fromJSON, so "param" must be present.
			JSONObject jsonObj = json.optJSONObject(MSG_PARAM);
			m_msgCheckParam = new NotificationUpdateParam();
			m_msgCheckParam.fromJSON(jsonObj);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		/**
		 * Declared as Object, so callers must cast the result to NotificationUpdateParam.
		 */
		public Object getMsgNotiUpdateParam() {
			return m_msgCheckParam;
		}
	}





	/**
	 * Uses the same three keys and the same parse rules as NotificationSyncList. Its item id array
	 * is stored by reference, must be non-null for toJSON and must be present when parsed.
	 */
	public static final class NotificationUpdateParam implements JsonSerializable {
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private String m_package_name;
		private int[] m_item_db_id;
		private int m_notification_id;

		public NotificationUpdateParam() {
		}

		public NotificationUpdateParam(String Pkg, int Id[], int NotificationId) {
			m_package_name = Pkg;
			m_item_db_id = Id;
			m_notification_id = NotificationId;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(PACKAGE, m_package_name);
			JSONArray idArray = new JSONArray();
			for(int i: m_item_db_id) {
				idArray.put(i);
			}
			json.put(ITEM_ID, idArray);
			json.put(NOTIFICATION_ID, m_notification_id);
			return json;
		}

		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;
			m_package_name = json.optString(PACKAGE, "");
			JSONArray jsonArray = json.optJSONArray(ITEM_ID);
			m_item_db_id = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				m_item_db_id[i] = jsonArray.optInt(i);
			}
			m_notification_id = json.getInt(NOTIFICATION_ID);
		}

		public String getPkgName() {
			return m_package_name;
		}

		public int[] getItemID() {
			return m_item_db_id;
		}

		public int getNotificationID() {
			return m_notification_id;
		}
	}

	/**
	 * Wraps one NotificationCheckedParam under "param"; the parameter must be non-null for toJSON
	 * and present for fromJSON.
	 */
	public static final class NotificationCheckedMessage implements Accessory_Message, JsonSerializable {
		private static final String MSG_PARAM = "param";
		String m_msgId;
		NotificationCheckedParam m_msgCheckParam;

		public NotificationCheckedMessage() {
		}

		public NotificationCheckedMessage(NotificationCheckedParam param) {
			m_msgId = "email-checked-ind";
			m_msgCheckParam = param;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			json.put(MSG_PARAM, m_msgCheckParam.toJSON());
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			JSONObject jsonObj = json.optJSONObject(MSG_PARAM);
			m_msgCheckParam = new NotificationCheckedParam();
			m_msgCheckParam.fromJSON(jsonObj);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public Object getMsgNotiCheckedParam() {
			// Declared as Object, so callers must cast the result to NotificationCheckedParam.
			return m_msgCheckParam;
		}
	}

	/**
	 * Extends the package, item ids and notification id shape with two flags, deleteitem and
	 * islaunched. NotificationSyncDataMessage reuses it for deletions.
	 */
	public static final class NotificationCheckedParam implements JsonSerializable {
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private static final String DELETE_ITEM = "deleteitem";
		private static final String IS_LAUNCHED = "islaunched";
		private String m_package_name;
		private int[]  m_item_db_id;
		private int    m_notification_id;
		private boolean m_delete_item;
		private boolean m_is_launched;

		public NotificationCheckedParam() {
		}

		public NotificationCheckedParam(String Pkg, int Id[], int NotificationId,
				boolean deleteItem, boolean isLaunched) {
			m_package_name = Pkg;
			// The id array is stored by reference, and toJSON needs it non-null.
			m_item_db_id = Id;
			m_notification_id = NotificationId;
			m_delete_item = deleteItem;
			m_is_launched = isLaunched;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(PACKAGE, m_package_name);
			JSONArray idArray = new JSONArray();
			for(int i: m_item_db_id) {
				idArray.put(i);
			}
			json.put(ITEM_ID, idArray);
			json.put(NOTIFICATION_ID, m_notification_id);
			json.put(DELETE_ITEM, m_delete_item);
			json.put(IS_LAUNCHED, m_is_launched);
			return json;
		}

		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;
			m_package_name = json.optString(PACKAGE, "");
			JSONArray jsonArray = json.optJSONArray(ITEM_ID);
			m_item_db_id = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				// The element is cast directly to Integer rather than read with optInt as in the
				// sibling classes, so a string or fractional element throws ClassCastException.
				m_item_db_id[i] = (Integer)jsonArray.get(i);
			}
			m_notification_id = json.getInt(NOTIFICATION_ID);
			// Both flags are required; getBoolean throws JSONException when either key is missing.
			m_delete_item = json.getBoolean(DELETE_ITEM);
			m_is_launched = json.getBoolean(IS_LAUNCHED);
		}

		public String getPkgName() {
			return m_package_name;
		}

		public int[] getItemID() {
			return m_item_db_id;
		}
		public int getNotificationID() {
			return m_notification_id;
		}

		/**
		 * Only reports the flag and deletes nothing.
		 */
		public boolean deleteItem(){
			return m_delete_item;
		}

		public boolean isLaunched(){
			return m_is_launched;
		}
	}

	/**
	 * Carries newly received mail alerts under the key "list", together with a caller-supplied
	 * count.
	 */
	public static final class AlertNotificationItemMessage implements Accessory_Message, JsonSerializable {
		private static final String MSG_ALERT_ITEMLIST = "list";
		private static final String MSG_COUNT = "count";
		String m_msgId;
		int	m_msgCount;
		List<AlertNotificationItemList> m_msgalertList;

		public AlertNotificationItemMessage() {
		}

		public AlertNotificationItemMessage(int count, List<AlertNotificationItemList> list) {
			m_msgId = "email-received-ind";
			m_msgCount = count;
			m_msgalertList = new ArrayList<AlertNotificationItemList>();
			// Copies the caller's list; a null list throws NullPointerException.
			m_msgalertList.addAll(list);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			// The count is written exactly as given, with no check against the list size.
			json.put(MSG_COUNT, m_msgCount);
			JSONArray listArray = new JSONArray();
			for(AlertNotificationItemList i: m_msgalertList) {
				Object obj = i.toJSON();
				listArray.put(obj);
			}
			json.put(MSG_ALERT_ITEMLIST, listArray);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			// count and the list are both required. Each element goes through
			// AlertNotificationItemList.fromJSON, whose strict keys can abort the parse.
			m_msgCount = json.getInt(MSG_COUNT);
			JSONArray jsonArray = json.getJSONArray(MSG_ALERT_ITEMLIST);
			m_msgalertList = new ArrayList<AlertNotificationItemList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				AlertNotificationItemList msgAlertList = new AlertNotificationItemList();
				msgAlertList.fromJSON(jsonObjct);
				m_msgalertList.add(msgAlertList);
			}
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public int getMsgCount() {
			return m_msgCount;
		}

		public List<AlertNotificationItemList> getMsgAlertList() {
			return m_msgalertList;
		}
	}

	/**
	 * One alert for a received mail: identifiers, time, sender, text fields, phone numbers, launch
	 * strings, image and account flags. It serves as an element of both
	 * AlertNotificationItemMessage and NotificationSyncDataMessage.
	 */
	public static final class AlertNotificationItemList implements JsonSerializable {
		private static final String PACKAGE = "application";
		private static final String ITEM_DB_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private static final String DATE_TIME = "dateTime";
		private static final String CONTACT_NAME = "contactName";
		private static final String MAIN_TEXT = "mainText";
		private static final String NUMBER_LIST = "phoneNumber";
		private static final String TEXT_MESSAGE = "textMessage";
		private static final String URL = "url";
		private static final String EMAIL_ADDRESS = "emailAddress";
		private static final String ATTACHED_NUM = "attachedNum";
		private static final String PHOTO = "photo";
		private static final String DEVICE_LAUNCH = "deviceLaunch";
		private static final String ACCESSORY_LAUNCH = "accessoryLaunch";
		private static final String HASIMAGE = "hasImage";
		private static final String TYPE_DISTINGUISH = "typeDistinguish";
		private static final String ACCOUNT_ID = "accountId";
		private static final String IS_EAS_ACCOUNT = "isEASAccount";
		private static final String IS_ITPOLICY_ACCOUNT = "isITPolicyAccount";
		private static final String ACCOUNT_NAME = "accountName";
		private String m_package_name;
		/**
		 * The boxed fields stay null on a default-constructed instance until fromJSON runs.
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
		private int m_account_id;
		private Boolean m_is_eas;
		private Boolean m_is_itpolicy;
		private String m_account_name;

		public AlertNotificationItemList() {
		}

		/**
		 * The primitive arguments are autoboxed. number_list is stored by reference, not copied,
		 * and must be non-null for toJSON.
		 */
		public AlertNotificationItemList(String package_name, int item_db_id, int notification_id, long date_time, String contact_name,
				String main_text, List<PhoneNumberList> number_list,
				String text_message, String url, String email_address, int attached_num,
				String photo, String device_launch, String accessory_launch, boolean has_image,
				boolean type_distinguish, int accountId, boolean is_eas, boolean is_it_policy,
				String account_name) {
			this.m_package_name = package_name;
			this.m_item_db_id = item_db_id;
			this.m_notification_id = notification_id;
			this.m_date_time = date_time;
			this.m_contact_name = contact_name;
			this.m_main_text = main_text;
			this.m_numberlist = number_list;
			this.m_text_message = text_message;
			this.m_url = url;
			this.m_email_address = email_address;
			this.m_attached_num = attached_num;
			this.m_photo = photo;
			this.m_device_launch = device_launch;
			this.m_accessory_launch = accessory_launch;
			this.m_has_image = has_image;
			this.m_type_distinguish = type_distinguish;
			this.m_account_id = accountId;
			this.m_is_eas = is_eas;
			this.m_is_itpolicy = is_it_policy;
			this.m_account_name = account_name;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(PACKAGE, m_package_name);
			// A null boxed value drops its key from the output. For the keys that fromJSON reads
			// with getInt, getLong or getBoolean, parsing that output again throws JSONException.
			json.put(ITEM_DB_ID, m_item_db_id);
			json.put(NOTIFICATION_ID, m_notification_id);
			json.put(DATE_TIME, m_date_time);
			json.put(CONTACT_NAME, m_contact_name);
			json.put(MAIN_TEXT, m_main_text);
			JSONArray numarray = new JSONArray();
			// Each phone entry becomes a {number, type} object, in list order.
			for (PhoneNumberList no : m_numberlist) {
				Object obj = no.toJSON();
				numarray.put(obj);
			}
			json.put(NUMBER_LIST, numarray);
			json.put(TEXT_MESSAGE, m_text_message);
			json.put(URL, m_url);
			json.put(EMAIL_ADDRESS, m_email_address);
			json.put(ATTACHED_NUM, m_attached_num);
			json.put(PHOTO, m_photo);
			json.put(DEVICE_LAUNCH, m_device_launch);
			json.put(ACCESSORY_LAUNCH, m_accessory_launch);
			json.put(HASIMAGE, m_has_image);
			json.put(TYPE_DISTINGUISH, m_type_distinguish);
			json.put(ACCOUNT_ID, m_account_id);
			json.put(IS_EAS_ACCOUNT, m_is_eas);
			json.put(IS_ITPOLICY_ACCOUNT, m_is_itpolicy);
			json.put(ACCOUNT_NAME, m_account_name);
			return json;
		}

		public void fromJSON(Object jsonObj) throws JSONException {
			// Expects a parsed JSONObject; a String argument throws ClassCastException.
			JSONObject json = (JSONObject) jsonObj;
			m_package_name = json.optString(PACKAGE, "");
			// itemId, notificationId, dateTime, phoneNumber, attachedNum, hasImage,
			// typeDistinguish, accountId and both account flags are required and throw
			// JSONException when missing. The string fields fall back to empty strings.
			m_item_db_id = json.getInt(ITEM_DB_ID);
			m_notification_id = json.getInt(NOTIFICATION_ID);
			m_date_time = json.getLong(DATE_TIME);
			m_contact_name = json.optString(CONTACT_NAME);
			m_main_text = json.optString(MAIN_TEXT, "");

			// phoneNumber must be an array of objects but may be empty.
			JSONArray jsonArray = json.getJSONArray(NUMBER_LIST);
			m_numberlist = new ArrayList<PhoneNumberList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				PhoneNumberList numberlist = new PhoneNumberList();
				numberlist.fromJSON(jsonObjct);
				m_numberlist.add(numberlist);
			}

			m_text_message = json.optString(TEXT_MESSAGE, "");
			m_url = json.optString(URL, "");
			m_email_address = json.optString(EMAIL_ADDRESS, "");
			m_attached_num = json.getInt(ATTACHED_NUM);
			m_photo = json.optString(PHOTO, "");
			m_device_launch = json.optString(DEVICE_LAUNCH, "");
			m_accessory_launch = json.optString(ACCESSORY_LAUNCH, "");
			m_has_image = json.getBoolean(HASIMAGE);
			m_type_distinguish = json.getBoolean(TYPE_DISTINGUISH);
			m_account_id = json.getInt(ACCOUNT_ID);
			m_is_eas = json.getBoolean(IS_EAS_ACCOUNT);
			m_is_itpolicy = json.getBoolean(IS_ITPOLICY_ACCOUNT);
			m_account_name = json.optString(ACCOUNT_NAME, "");
		}

		public String getPackage() {
			return m_package_name;
		}

		public Integer getItem_DB_ID() {
			return m_item_db_id;
		}

		public Integer getNotification_ID() {
			return m_notification_id;
		}

		public Long getdateTime() {
			return m_date_time;
		}

		public String getContact_Name() {
			return m_contact_name;
		}

		public String getMain_Text() {
			return m_main_text;
		}

		public List<PhoneNumberList> getNumber_List() {
			return m_numberlist;
		}

		public String getText_Message() {
			return m_text_message;
		}

		public String getUrl() {
			return m_url;
		}

		public String getEmail_Address() {
			return m_email_address;
		}

		public Integer getAttached_num() {
			return m_attached_num;
		}

		public String getPhoto() {
			return m_photo;
		}

		public String getDeviceLaunch() {
			return m_device_launch;
		}

		public String getAccessoryLaunch() {
			return m_accessory_launch;
		}

		public Boolean getHasImage() {
			return m_has_image;
		}

		public Boolean getTypeDistinguish() {
			return m_type_distinguish;
		}

		/**
		 * The only mutator on this class, for changing the flag after construction and before
		 * serializing again.
		 */
		public void setTypeDistinguish(boolean set) {
			m_type_distinguish = set;
		}

		public int getAccountId() {
			return m_account_id;
		}

		/**
		 * The auto-unboxing throws NullPointerException if neither a value constructor nor
		 * fromJSON has set the field.
		 */
		public boolean isEASAccount() {
			return m_is_eas;
		}

		public boolean isITPolicyAccount() {
			return m_is_itpolicy;
		}

		public String getAccountName() {
			return m_account_name;
		}
	}

	/**
	 * A standalone message with id "email-itpolicy-ind" that reports whether one account is under
	 * IT policy.
	 */
	public static final class AlertITPolicyItemList implements Accessory_Message, JsonSerializable {
		private static final String ACCOUNT_ID = "accountId";
		private static final String IS_ITPOLICY_ACCOUNT = "isITPolicyAccount";
		String m_msgId;
		private int m_account_id;
		private Boolean m_is_itpolicy;

		public AlertITPolicyItemList() {
		}

		public AlertITPolicyItemList(int accountId, boolean is_it_policy) {
			m_msgId = "email-itpolicy-ind";
			this.m_account_id = accountId;
			this.m_is_itpolicy = is_it_policy;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			json.put(ACCOUNT_ID, m_account_id);
			json.put(IS_ITPOLICY_ACCOUNT, m_is_itpolicy);
			return json;
		}

		public void fromJSON(Object jsonObj) throws JSONException {
			// Unlike most message types here, it takes a parsed JSONObject, not JSON text;
			// accountId and isITPolicyAccount are required.
			JSONObject json = (JSONObject) jsonObj;
			m_msgId = json.optString(MSG_ID, "");
			m_account_id = json.getInt(ACCOUNT_ID);
			m_is_itpolicy = json.getBoolean(IS_ITPOLICY_ACCOUNT);
		}

		public int getAccountId() {
			return m_account_id;
		}

		/**
		 * The auto-unboxing throws NullPointerException on an instance that was never filled.
		 */
		public boolean isITPolicyAccount() {
			return m_is_itpolicy;
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}
	}

	/**
	 * Sends the list of account ids; the key "accountId" holds an array of {id} objects.
	 */
	public static final class AccountItemList implements Accessory_Message, JsonSerializable {
		private static final String ACCOUNT_ID = "accountId";
		String m_msgId;
		List<AccountIdList> m_accountId;

		public AccountItemList() {
		}

		public AccountItemList(List<AccountIdList> id) {
			m_msgId = "email-account-info";
			// Stores the caller's list reference, unlike the other message constructors, which
			// copy.
			this.m_accountId = id;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			// Expects a parsed JSONObject; the array under accountId is required, though it may be
			// empty.
			JSONObject json = (JSONObject) jsonObj;
			m_msgId = json.optString(MSG_ID, "");

			JSONArray jsonArray = json.getJSONArray(ACCOUNT_ID);
			m_accountId = new ArrayList<AccountIdList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				AccountIdList numberlist = new AccountIdList();
				numberlist.fromJSON(jsonObjct);
				m_accountId.add(numberlist);
			}
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			JSONArray listArray = new JSONArray();
			// m_accountId must be non-null here, or the for-each throws NullPointerException.
			for(AccountIdList i: m_accountId) {
				Object obj = i.toJSON();
				listArray.put(obj);
			}
			json.put(ACCOUNT_ID, listArray);
			return json;
		}

		/**
		 * Replaces the list reference without copying it.
		 */
		public void setAccountId(List<AccountIdList> accountId) {
			this.m_accountId = accountId;
		}

		public List<AccountIdList> getAccountId() {
			return m_accountId;
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}
	}

	public static final class AccountIdList implements JsonSerializable {
		private static final String ID = "id";
		int m_id;

		public AccountIdList() {
		}

		public AccountIdList(int id) {
			m_id = id;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = (JSONObject) jsonObj;
			// A missing or non-numeric id becomes -1, so -1 marks an absent id after parsing.
			m_id = json.optInt(ID, -1);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(ID, m_id);
			return json;
		}

		public void setAccountId(int id) {
			m_id = id;
		}

		public int getAccountId() {
			return m_id;
		}
	}

	/**
	 * One phone number and its type label, both kept as strings.
	 */
	public static final class PhoneNumberList implements JsonSerializable {
		private static final String NUMBER = "number";
		private static final String TYPE = "type";
		String m_number;
		String m_type;

		public PhoneNumberList() {
		}

		public PhoneNumberList(String number, String type) {
			m_number = number;
			m_type = type;
		}

		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = (JSONObject) jsonObj;
			// Both keys are optional and fall back to empty strings.
			m_number = json.optString(NUMBER, "");
			m_type = json.optString(TYPE, "");
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			// A null value drops its key, and parsing that output back gives an empty string.
			json.put(NUMBER, m_number);
			json.put(TYPE, m_type);
			return json;
		}

		public void setMsgNumber(String MsgNumber) {
			m_number = MsgNumber;
		}

		public void setMsgType(String type) {
			m_type = type;
		}

		public String getMsgNumber() {
			return m_number;
		}

		public String getMsgType() {
			return m_type;
		}
	}

	/**
	 * Replies to a launch request with a result string and a reason number.
	 */
	public static final class NotificationLaunchMessageResponse implements Accessory_Message, JsonSerializable {
		private static final String MSG_RESULT = "result";
		private static final String MSG_REASON = "reason";
		String m_msgId;
		String m_msgResult;
		int    m_msgReason;

		public NotificationLaunchMessageResponse() {
		}

		/**
		 * Maps the int code: 0 gives "failure", 1 gives "success", and anything else gives
		 * "Invalid". Example: new NotificationLaunchMessageResponse(2) serializes result
		 * "Invalid".
		 */
		public NotificationLaunchMessageResponse(int result_status) {
			m_msgId = "email-launch-rsp";
			switch (result_status) {
			case 0:
				m_msgResult = ResultCode.FAILURE.getResult();
				break;

			case 1:
				m_msgResult = ResultCode.SUCCESS.getResult();
				break;

			default:
				m_msgResult = "Invalid";
			}

			// This constructor always sets reason to 0; only fromJSON can load another value.
			m_msgReason = 0;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			json.put(MSG_RESULT, m_msgResult);
			json.put(MSG_REASON, m_msgReason);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			m_msgResult = json.optString(MSG_RESULT, "");
			// reason is required; getInt throws JSONException when it is absent.
			m_msgReason = json.getInt(MSG_REASON);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public String getMsgResult() {
			return m_msgResult;
		}

		public int getMsgReason() {
			return m_msgReason;
		}
	}

	/**
	 * Package-private, so only this package can read the result strings that the response
	 * constructors write.
	 */
	enum ResultCode {
		SUCCESS("success"),
		FAILURE("failure");

		private String type;

		private ResultCode(String result) {
			this.type = result;
		}

		public String getResult() {
			return this.type;
		}
	}

	/**
	 * Asks for a launch of the package named in its NotificationLaunchParam.
	 */
	public static final class NotificationLaunchMessageRequest implements Accessory_Message, JsonSerializable {
		private static final String MSG_PARAM = "param";
		String m_msgId;
		NotificationLaunchParam m_msgLaunchParam;

		public NotificationLaunchMessageRequest() {
		}

		public NotificationLaunchMessageRequest(NotificationLaunchParam param) {
			m_msgId = "email-launch-req";
			m_msgLaunchParam = param;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			json.put(MSG_PARAM, m_msgLaunchParam.toJSON());
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			// getJSONObject throws JSONException when "param" is missing or is not an object.
			JSONObject jsonObj = json.getJSONObject(MSG_PARAM);
			m_msgLaunchParam = new NotificationLaunchParam();
			m_msgLaunchParam.fromJSON(jsonObj);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		/**
		 * Declared as Object, so callers cast the result to NotificationLaunchParam.
		 */
		public Object getMsgLaunchParam() {
			return m_msgLaunchParam;
		}
	}

	/**
	 * Holds the package name to launch, under the key "application".
	 */
	public static final class NotificationLaunchParam implements JsonSerializable {
		private static final String PKG_NAME = "application";
		String m_Pkg;

		public NotificationLaunchParam() {
		}

		public NotificationLaunchParam(String Pkg) {
			m_Pkg = Pkg;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(PKG_NAME, m_Pkg);
			return json;
		}

		public void fromJSON(Object obj) throws JSONException {
			// Expects a parsed JSONObject; a missing name becomes an empty string.
			m_Pkg = ((JSONObject)obj).optString(PKG_NAME,"");
		}

		public String getPkgName() {
			return m_Pkg;
		}
	}

	/**
	 * Replies to a setting request with id "email-setting-rsp". The result and reason follow the
	 * same rules as NotificationLaunchMessageResponse.
	 */
	public static final class NotificationSettingMessageResponse implements Accessory_Message, JsonSerializable {
		private static final String MSG_RESULT = "result";
		private static final String MSG_REASON = "reason";
		String m_msgId;
		String m_msgResult;
		int	   m_msgReason;

		public NotificationSettingMessageResponse() {
		}

		/**
		 * Same mapping as the launch response: 0 gives failure, 1 gives success, anything else
		 * gives "Invalid", and reason is 0.
		 */
		public NotificationSettingMessageResponse(int result_status) {
			m_msgId = "email-setting-rsp";
			switch (result_status) {
			case 0:
				m_msgResult = ResultCode.FAILURE.getResult();
				break;

			case 1:
				m_msgResult = ResultCode.SUCCESS.getResult();
				break;

			default:
				m_msgResult = "Invalid";
			}

			m_msgReason = 0;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			json.put(MSG_RESULT, m_msgResult);
			json.put(MSG_REASON, m_msgReason);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			m_msgResult = json.optString(MSG_RESULT, "");
			// reason is required when parsing.
			m_msgReason = json.getInt(MSG_REASON);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public String getMsgResult() {
			return m_msgResult;
		}

		public int getMsgReason() {
			return m_msgReason;
		}
	}

	/**
	 * Carries name/value setting pairs under "appList", together with a caller-supplied count.
	 */
	public static final class NotificationSettingMessageRequest implements Accessory_Message, JsonSerializable {
		private static final String MSG_COUNT = "count";
		private static final String MSG_SETLIST = "appList";
		String m_msgId;
		int	   m_msgCount;
		List<NotificationSettingList> m_msgSettingList;

		public NotificationSettingMessageRequest() {
		}

		public NotificationSettingMessageRequest(int count, List<NotificationSettingList> param) {
			m_msgId = "email-setting-req";
			m_msgCount = count;
			m_msgSettingList = new ArrayList<NotificationSettingList>();
			// Copies the caller's list; a null list throws NullPointerException.
			m_msgSettingList.addAll(param);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, m_msgId);
			// The count is written as given and may differ from the number of pairs.
			json.put(MSG_COUNT, m_msgCount);
			JSONArray paramArray = new JSONArray();
			for (NotificationSettingList log : m_msgSettingList) {
				Object obj = log.toJSON();
				paramArray.put(obj);
			}
			json.put(MSG_SETLIST, paramArray);
			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);
			m_msgId = json.optString(MSG_ID, "");
			// count and appList are required; each element must be an object, or getJSONObject
			// throws.
			m_msgCount = json.getInt(MSG_COUNT);
			JSONArray jsonArray = json.getJSONArray(MSG_SETLIST);
			m_msgSettingList = new ArrayList<NotificationSettingList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjct = jsonArray.getJSONObject(i);
				NotificationSettingList msgSettingList = new NotificationSettingList();
				msgSettingList.fromJSON(jsonObjct);
				m_msgSettingList.add(msgSettingList);
			}
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		public int getMsgCount() {
			return m_msgCount;
		}

		public List<NotificationSettingList> getMsgSettingList() {
			return m_msgSettingList;
		}
	}

	/**
	 * One setting pair, written as the strings "name" and "value".
	 */
	public static final class NotificationSettingList implements JsonSerializable {
		private static final String PKG_NAME = "name";
		private static final String PKG_VALUE = "value";
		private String m_msgPkgName;
		private String m_msgPkgValue;

		public NotificationSettingList() {
		}

		public NotificationSettingList(String pkgName, String pkgValue) {
			m_msgPkgName = pkgName;
			m_msgPkgValue = pkgValue;
		}

		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(PKG_NAME, m_msgPkgName);
			json.put(PKG_VALUE, m_msgPkgValue);
			return json;
		}

		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;
			// Both keys are optional; a missing one becomes an empty string.
			m_msgPkgName = json.optString(PKG_NAME,"");
			m_msgPkgValue = json.optString(PKG_VALUE,"");
		}

		public String getMsgPkgName() {
			return m_msgPkgName;
		}

		public String getMsgPkgValue() {
			return m_msgPkgValue;
		}
	}
}
