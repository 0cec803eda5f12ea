/*
 * Defines the JSON payloads and messages for email notification sync, checked, update, setting and
 * launch exchanges, each able to write itself to and read itself from org.json objects. Each
 * message class gets a fixed id string such as "email-received-ind" from its full constructor and
 * puts it under MSG_ID. It then nests payload classes such as AlertNotificationItemList or
 * NotificationCheckedParam, whose toJSON output it places in arrays or a "param" object. Going
 * out, build with the full constructors and call toJSON. Coming in, create with the no-argument
 * constructor and call fromJSON. Most message classes take the raw JSON string, and they pass each
 * parsed JSONObject down to the payload's own fromJSON.
 */
package com.samsung.accessory.emailnotiprovider.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only nested static types and no state of its own; each nested type keeps its key names as
 * private constants, so the same wire key can be spelled separately in several classes.
 */
public class NotificationJsonDataModel {

	/**
	 * Substitute Data Model for NotificationCheckedMessage - Payload
	 */
	public static final class NotificationCheckedParam implements Model.JsonSerializable {
		/**
		 * These four keys give the payload the same application/itemId/notificationId layout as
		 * NotificationSyncList and NotificationUpdateParam, plus the extra deleteitem flag.
		 */
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private static final String DELETE_ITEM = "deleteitem";
		private String m_package_name;
		/**
		 * Held by reference; the constructor and getItemID pass the caller's array through without
		 * copying it in this class.
		 */
		private int[] m_item_db_id;
		private int m_notification_id;
		private boolean m_delete_item;

		public NotificationCheckedParam() {
		}

		/**
		 * Stores the arguments as given; Id must be non-null before toJSON, because toJSON
		 * iterates it.
		 */
		public NotificationCheckedParam(String Pkg, int[] Id, int NotificationId, boolean deleteItem) {
			m_package_name = Pkg;
			m_item_db_id = Id;
			m_notification_id = NotificationId;
			m_delete_item = deleteItem;
		}

		/**
		 * Builds one JSONObject from the fields. For example, Pkg "p", Id {3, 7}, NotificationId 5
		 * and deleteItem true give
		 * {"application":"p","itemId":[3,7],"notificationId":5,"deleteitem":true}. A null package
		 * name makes org.json drop the application key.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Package Name */
			json.put(PACKAGE, m_package_name);

			/** Item DB ID */
			JSONArray idArray = new JSONArray();
			// Copies the ids one by one into a JSONArray in array order, so the receiver sees the
			// same order.
			for (int i : m_item_db_id) {
				idArray.put(i);
			}
			json.put(ITEM_ID, idArray);

			/** Notification ID */
			json.put(NOTIFICATION_ID, m_notification_id);

			/** Delete Item */
			json.put(DELETE_ITEM, m_delete_item);

			return json;
		}

		/**
		 * Expects an already parsed JSONObject rather than a string, which is how
		 * NotificationCheckedMessage and NotificationSyncDataMessage hand it each nested item.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;

			// A missing application key gives "" rather than null.
			m_package_name = json.optString(PACKAGE, "");

			JSONArray jsonArray = json.optJSONArray(ITEM_ID);
			// The array is sized to the JSON array's length, so an empty itemId array yields a
			// zero-length int array.
			m_item_db_id = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				m_item_db_id[i] = (Integer) jsonArray.get(i);
			}

			// notificationId and deleteitem are required; getInt and getBoolean throw
			// JSONException when the key is absent or not convertible, and fields set before the
			// throw keep their new values.
			m_notification_id = json.getInt(NOTIFICATION_ID);

			m_delete_item = json.getBoolean(DELETE_ITEM);
		}

		public String getPkgName() {
			return m_package_name;
		}

		/**
		 * Returns the held array itself, so changes a caller makes through it appear in the next
		 * toJSON.
		 */
		public int[] getItemID() {
			return m_item_db_id;
		}

		public int getNotificationID() {
			return m_notification_id;
		}

		public boolean deleteItem() {
			return m_delete_item;
		}
	}

	/**
	 * Substitute Data Model for NotificationSyncMessage - Payload
	 */
	public static final class NotificationSyncList implements Model.JsonSerializable {
		/**
		 * Same keys as NotificationCheckedParam minus deleteitem; NotificationSyncMessage carries
		 * a list of these under "updatedList".
		 */
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private String m_package_name;
		private int[] m_item_db_id;
		private int m_notification_id;

		public NotificationSyncList() {
		}

		/**
		 * Stores the array by reference; it must be non-null before toJSON.
		 */
		public NotificationSyncList(String Pkg, int[] Id, int NotificationId) {
			m_package_name = Pkg;
			m_item_db_id = Id;
			m_notification_id = NotificationId;
		}

		/**
		 * Writes application, itemId and notificationId. For example, Pkg "p", Id {1} and
		 * NotificationId 9 give {"application":"p","itemId":[1],"notificationId":9}.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Package Name */
			json.put(PACKAGE, m_package_name);

			/** Item DB ID */
			JSONArray idArray = new JSONArray();
			for (int i : m_item_db_id) {
				idArray.put(i);
			}
			json.put(ITEM_ID, idArray);

			/** Notification ID */
			json.put(NOTIFICATION_ID, m_notification_id);

			return json;
		}

		/**
		 * Takes a parsed JSONObject; application falls back to "", and notificationId is required
		 * via getInt.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;

			m_package_name = json.optString(PACKAGE, "");

			JSONArray jsonArray = json.optJSONArray(ITEM_ID);
			m_item_db_id = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				// optInt converts each element rather than casting it, so ["4","x"] reads as {4,
				// 0}: a numeric string is coerced and an unconvertible value becomes 0.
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
	 * Substitute Data Model for NotificationUpdateMessage - Payload
	 */
	public static final class NotificationUpdateParam implements Model.JsonSerializable {
		/**
		 * Has the same keys and parsing as NotificationSyncList; only the Java type differs, and
		 * NotificationUpdateMessage wraps it under "param".
		 */
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private String m_package_name;
		private int[] m_item_db_id;
		private int m_notification_id;

		public NotificationUpdateParam() {
		}

		/**
		 * Keeps the array reference; Id must be non-null before toJSON.
		 */
		public NotificationUpdateParam(String Pkg, int[] Id, int NotificationId) {
			m_package_name = Pkg;
			m_item_db_id = Id;
			m_notification_id = NotificationId;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Package Name */
			json.put(PACKAGE, m_package_name);

			/** Item DB ID */
			JSONArray idArray = new JSONArray();
			for (int i : m_item_db_id) {
				idArray.put(i);
			}
			json.put(ITEM_ID, idArray);

			/** Notification ID */
			json.put(NOTIFICATION_ID, m_notification_id);

			return json;
		}

		/**
		 * Reads a parsed JSONObject; each itemId element goes through optInt, so unconvertible
		 * entries become 0, and notificationId is required.
		 */
		@Override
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

	/** Substitute Data Model -- Payload Area */
	public static final class NotificationSyncStatusParam implements Model.JsonSerializable {
		/**
		 * The constant SYNC_DELIVER_TOKEN maps to the wire key "syncDeliveryToken", while the
		 * delete token key is "syncDeleteToken"; the sender and the receiver must use these exact
		 * spellings.
		 */
		private static final String SYNC_STATUS = "syncStatus";
		private static final String SYNC_WHAT = "syncWhat";
		private static final String SYNC_DELIVER_SIZE = "syncDeliverSize";
		private static final String SYNC_DELIVER_TOKEN = "syncDeliveryToken";
		private static final String SYNC_DELETE_SIZE = "syncDeleteSize";
		private static final String SYNC_DELETE_TOKEN = "syncDeleteToken";

		/**
		 * These fields are package-private with setters but no getters here, so they can be read
		 * only from this package.
		 */
		int m_sync_status;

		int m_sync_what;

		int m_sync_deliver_size;

		int m_sync_delete_size;

		/**
		 * The boxed tokens may be null when they come from the constructor or a setter, but never
		 * after fromJSON, which always stores an optLong result.
		 */
		Long m_sync_delivery_token;

		Long m_sync_delete_toekn;

		public NotificationSyncStatusParam() {
		}

		/**
		 * Takes the four counts and two tokens in this order: status, what, deliver size, delete
		 * size, delivery token, delete token.
		 */
		public NotificationSyncStatusParam(int syncStatus, int syncWhat, int deliverSize, int deleteSize,
				Long deliveryToken, Long deleteToken) {
			m_sync_status = syncStatus;
			m_sync_what = syncWhat;
			m_sync_deliver_size = deliverSize;
			m_sync_delete_size = deleteSize;
			m_sync_delivery_token = deliveryToken;
			m_sync_delete_toekn = deleteToken;
		}

		/**
		 * Writes all six values. A null token makes org.json drop that key, and the reader then
		 * sees 0 for it, so null and 0 look the same after a round trip.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Sync Status */
			json.put(SYNC_STATUS, m_sync_status);

			/** Sync What */
			json.put(SYNC_WHAT, m_sync_what);

			/** Sync Deliver Size */
			json.put(SYNC_DELIVER_SIZE, m_sync_deliver_size);

			/** Sync Delete Size */
			json.put(SYNC_DELETE_SIZE, m_sync_delete_size);

			/** Sync Deliver Token */
			json.put(SYNC_DELIVER_TOKEN, m_sync_delivery_token);

			/** Sync Delete Token */
			json.put(SYNC_DELETE_TOKEN, m_sync_delete_toekn);

			return json;
		}

		/**
		 * All six keys are optional. For example, {"syncStatus":2} yields status 2, and the other
		 * ints and both tokens become 0. A value that is neither a JSONObject nor a String makes
		 * the cast throw ClassCastException.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			/** Accepts an already parsed object or its string form */
			JSONObject json = (obj instanceof JSONObject) ? (JSONObject) obj : new JSONObject((String) obj);

			m_sync_status = json.optInt(SYNC_STATUS);

			m_sync_what = json.optInt(SYNC_WHAT);

			m_sync_deliver_size = json.optInt(SYNC_DELIVER_SIZE);

			m_sync_delete_size = json.optInt(SYNC_DELETE_SIZE);

			// optLong returns a primitive that is boxed into the Long field, so a missing or
			// unconvertible token is stored as 0L and not as null.
			m_sync_delivery_token = json.optLong(SYNC_DELIVER_TOKEN);

			m_sync_delete_toekn = json.optLong(SYNC_DELETE_TOKEN);
		}

		/**
		 * The setters let a caller adjust a param after construction and before toJSON; nothing
		 * here validates ranges.
		 */
		public void setStatus(int status) {
			m_sync_status = status;
		}

		public void setWhat(int what) {
			m_sync_what = what;
		}

		public void setDeliverSize(int size) {
			m_sync_deliver_size = size;
		}

		public void setDeleteSize(int size) {
			m_sync_delete_size = size;
		}

		public void setDeliverToken(Long token) {
			m_sync_delivery_token = token;
		}

		public void setDeleteToken(Long token) {
			m_sync_delete_toekn = token;
		}
	}

	/** Substitute Data Model -- Payload Area */
	public static final class AlertNotificationItemList implements Model.JsonSerializable {
		/**
		 * The phone number list travels under the key "phoneNumber" as an array of PhoneNumberList
		 * objects, each with number and type.
		 */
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

		/**
		 * The boxed fields stay null until the full constructor or fromJSON fills them;
		 * m_account_id is a primitive and starts at 0.
		 */
		private String m_package_name;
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
		 * The primitive arguments are autoboxed into the Integer, Long and Boolean fields, so
		 * after this constructor none of those boxed fields is null.
		 */
		public AlertNotificationItemList(String package_name, int item_db_id, int notification_id, long date_time,
				String contact_name, String main_text, List<PhoneNumberList> number_list, String text_message,
				String url, String email_address, int attached_num, String photo, String device_launch,
				String accessory_launch, boolean has_image, boolean type_distinguish,
				int accountId, boolean is_eas, boolean is_it_policy, String account_name) {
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
			m_account_id = accountId;
			m_is_eas = is_eas;
			m_is_itpolicy = is_it_policy;
			m_account_name = account_name;
		}

		/**
		 * Writes every field in a flat object except the phone numbers, which become a nested
		 * array. m_numberlist must be non-null, and any null String field is dropped from the
		 * output by org.json.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(PACKAGE, m_package_name);
			json.put(ITEM_DB_ID, m_item_db_id);
			json.put(NOTIFICATION_ID, m_notification_id);
			json.put(DATE_TIME, m_date_time);
			json.put(CONTACT_NAME, m_contact_name);
			json.put(MAIN_TEXT, m_main_text);

			/** Convert Number List json */
			JSONArray numarray = new JSONArray();
			// Each PhoneNumberList serialises itself, so the array holds {"number":..,"type":..}
			// objects in list order.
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

		/**
		 * Reads from a parsed JSONObject. itemId, notificationId, attachedNum and accountId are
		 * required ints, dateTime is a required long, and the four flags are required booleans; a
		 * missing one throws JSONException. String keys fall back to "".
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;

			m_package_name = json.optString(PACKAGE, "");
			m_item_db_id = json.getInt(ITEM_DB_ID);
			m_notification_id = json.getInt(NOTIFICATION_ID);
			m_date_time = json.getLong(DATE_TIME);
			// optString without a default also yields "" for a missing key in org.json, so
			// contactName behaves like the other text fields.
			m_contact_name = json.optString(CONTACT_NAME);
			m_main_text = json.optString(MAIN_TEXT, "");

			// The phoneNumber array is required but may be empty; an empty array gives an empty,
			// non-null list.
			JSONArray jsonArray = json.getJSONArray(NUMBER_LIST);
			m_numberlist = new ArrayList<PhoneNumberList>();

			// Each element must be a JSON object, since getJSONObject throws on anything else;
			// entries keep their wire order.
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
		 * Only this flag has a setter, so it is the one value that can change after construction
		 * or parsing.
		 */
		public void setTypeDistinguish(boolean set) {
			m_type_distinguish = set;
		}

		public int getAccountId() {
			return m_account_id;
		}

		/**
		 * Unboxes m_is_eas, so the object must first be filled by the full constructor or
		 * fromJSON; the same holds for isITPolicyAccount.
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

	/** Substitute Data Model -- Payload Area */
	public static final class NotificationSettingList implements Model.JsonSerializable {
		/**
		 * Each setting entry is a name/value string pair under the keys "name" and "value".
		 */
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

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(PKG_NAME, m_msgPkgName);
			json.put(PKG_VALUE, m_msgPkgValue);

			return json;
		}

		/**
		 * Both values are optional and fall back to "" when absent.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;

			m_msgPkgName = json.optString(PKG_NAME, "");
			m_msgPkgValue = json.optString(PKG_VALUE, "");
		}

		public String getMsgPkgName() {
			return m_msgPkgName;
		}

		public String getMsgPkgValue() {
			return m_msgPkgValue;
		}
	}

	/** Define Message's Values */
	enum ResultCode {
		/**
		 * The two response constructors turn their int status into one of these strings; only 1
		 * and 0 map onto a constant.
		 */
		SUCCESS("success"), FAILURE("failure");

		private String type;

		ResultCode(String result) {
			type = result;
		}

		public String getResult() {
			return type;
		}
	}

	/**
	 * Payload define
	 */
	public static final class PhoneNumberList implements Model.JsonSerializable {
		/**
		 * A single phone number entry with two string keys, number and type.
		 */
		private static final String NUMBER = "number";
		private static final String TYPE = "type";

		/**
		 * Both start null; toJSON on an untouched instance therefore gives an empty object,
		 * because org.json drops null values.
		 */
		String m_number = null;
		String m_type = null;

		public PhoneNumberList() {
		}

		public PhoneNumberList(String number, String type) {
			m_number = number;
			m_type = type;
		}

		/**
		 * Missing keys become "", so after parsing neither field is null.
		 */
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = (JSONObject) jsonObj;
			m_number = json.optString(NUMBER, "");
			m_type = json.optString(TYPE, "");
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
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

	/** Substitute Data Model */
	public static final class AlertITPolicyItemList implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * Carries one account id and its IT policy flag, with its message id at the top level next
		 * to them.
		 */
		private static final String ACCOUNT_ID = "accountId";
		private static final String IS_ITPOLICY_ACCOUNT = "isITPolicyAccount";

		/**
		 * Set to "email-itpolicy-ind" only by the full constructor; after the no-argument
		 * constructor it stays null until fromJSON.
		 */
		String m_msgId;
		private int m_account_id;
		private Boolean m_is_itpolicy;

		public AlertITPolicyItemList() {
		}

		public AlertITPolicyItemList(int accountId, boolean is_it_policy) {
			m_msgId = "email-itpolicy-ind";
			m_account_id = accountId;
			m_is_itpolicy = is_it_policy;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(MSG_ID, m_msgId);
			json.put(ACCOUNT_ID, m_account_id);
			json.put(IS_ITPOLICY_ACCOUNT, m_is_itpolicy);

			return json;
		}

		/**
		 * Unlike the other message classes, this one expects a parsed JSONObject rather than a
		 * JSON string. accountId and isITPolicyAccount are required and throw JSONException when
		 * missing.
		 */
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject json = (JSONObject) jsonObj;

			m_msgId = json.optString(MSG_ID, "");
			m_account_id = json.getInt(ACCOUNT_ID);
			m_is_itpolicy = json.getBoolean(IS_ITPOLICY_ACCOUNT);
		}

		public int getAccountId() {
			return m_account_id;
		}

		/**
		 * Unboxes m_is_itpolicy, so it needs a filled object.
		 */
		public boolean isITPolicyAccount() {
			return m_is_itpolicy;
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}
	}

	/** Substitute Data Model */
	public static final class AlertNotificationItemMessage implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * The outgoing alert message puts a count and an alert list under "count" and "list".
		 */
		private static final String MSG_COUNT = "count";
		private static final String MSG_ALERT_ITEMLIST = "list";

		String m_msgId;
		int m_msgCount;
		List<AlertNotificationItemList> m_msgalertList = null;

		public AlertNotificationItemMessage() {
		}

		/**
		 * Copies the caller's list into a new ArrayList, so later changes to that list don't
		 * affect this message. The list must be non-null, and count is stored as passed, with
		 * nothing tying it to the list's size.
		 */
		public AlertNotificationItemMessage(int count, List<AlertNotificationItemList> list) {
			m_msgId = "email-received-ind";
			m_msgCount = count;

			m_msgalertList = new ArrayList<AlertNotificationItemList>();
			m_msgalertList.addAll(list);
		}

		/**
		 * Produces {MSG_ID:"email-received-ind","count":n,"list":[...]}, with each alert
		 * serialised by AlertNotificationItemList.toJSON.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(MSG_ID, m_msgId);
			json.put(MSG_COUNT, m_msgCount);

			JSONArray listArray = new JSONArray();
			for (AlertNotificationItemList i : m_msgalertList) {
				Object obj = i.toJSON();
				listArray.put(obj);
			}
			json.put(MSG_ALERT_ITEMLIST, listArray);

			return json;
		}

		/**
		 * Expects the raw JSON string, which it parses itself; passing a JSONObject fails the
		 * String cast.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
			// The count is read on its own and not checked against the list length, so the two can
			// disagree.
			m_msgCount = json.getInt(MSG_COUNT);
			JSONArray jsonArray = json.getJSONArray(MSG_ALERT_ITEMLIST);

			m_msgalertList = new ArrayList<AlertNotificationItemList>();
			// Each list element must be a JSON object and is parsed with
			// AlertNotificationItemList.fromJSON, which throws when any of its required keys is
			// missing.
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

	/** Substitute Data Model for Checked Message */
	public static final class NotificationCheckedMessage implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * Wraps one NotificationCheckedParam under "param", with the id "email-checked-ind".
		 */
		private static final String MSG_PARAM = "param";

		String m_msgId;
		NotificationCheckedParam m_msgCheckParam = null;

		public NotificationCheckedMessage() {
		}

		/**
		 * Keeps the param by reference; it must be non-null before toJSON.
		 */
		public NotificationCheckedMessage(NotificationCheckedParam param) {
			m_msgId = "email-checked-ind";
			m_msgCheckParam = param;
		}

		/**
		 * Nests the param's own JSONObject, so the output has the form
		 * {MSG_ID:..,"param":{"application":..,"itemId":[..],"notificationId":..,"deleteitem":..}}.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(MSG_ID, m_msgId);
			json.put(MSG_PARAM, m_msgCheckParam.toJSON());

			return json;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			// Parses the raw string; the "param" object is then handed to
			// NotificationCheckedParam.fromJSON, which enforces its own required keys.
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

		/**
		 * Returned as Object, so callers must cast it to NotificationCheckedParam.
		 */
		public Object getMsgNotiCheckedParam() {
			return m_msgCheckParam;
		}
	}

	/** Substitute Data Model for Update Message */
	public static final class NotificationUpdateMessage implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * Mirrors NotificationCheckedMessage but wraps a NotificationUpdateParam, with the id
		 * "email-update-ind".
		 */
		private static final String MSG_PARAM = "param";

		String m_msgId;
		NotificationUpdateParam m_msgCheckParam = null;

		public NotificationUpdateMessage() {
		}

		/**
		 * Stores the param reference; toJSON dereferences it, so it must be non-null by then.
		 */
		public NotificationUpdateMessage(NotificationUpdateParam param) {
			m_msgId = "email-update-ind";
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
			// Parses the raw string, then builds the param from the nested "param" object.
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
			JSONObject jsonObj = json.optJSONObject(MSG_PARAM);
			m_msgCheckParam = new NotificationUpdateParam();
			m_msgCheckParam.fromJSON(jsonObj);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		/**
		 * Returned as Object; callers cast it to NotificationUpdateParam.
		 */
		public Object getMsgNotiUpdateParam() {
			return m_msgCheckParam;
		}

	}

	/**
	 * Substitute Data Model of the SyncData Message
	 */
	public static final class NotificationSyncDataMessage implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * One sync message carries three parallel arrays: status entries under "listInform", new
		 * alerts under "alertList" and deleted items under "deleteList".
		 */
		private static final String MSG_INFORM = "listInform";
		private static final String MSG_ALERT_LIST = "alertList";
		private static final String MSG_DELETE_LIST = "deleteList";

		String m_msgId;
		List<NotificationSyncStatusParam> m_sync_status_param;
		List<AlertNotificationItemList> m_sync_alert_list;
		List<NotificationCheckedParam> m_sync_delete_list;

		public NotificationSyncDataMessage() {
		}

		/**
		 * Copies each of the three lists into its own ArrayList with id "email-newsync-ind"; none
		 * of the arguments may be null, since addAll is called on each.
		 */
		public NotificationSyncDataMessage(List<NotificationSyncStatusParam> listStatus,
				List<AlertNotificationItemList> alertList, List<NotificationCheckedParam> deleteList) {
			m_msgId = "email-newsync-ind";

			m_sync_status_param = new ArrayList<NotificationSyncStatusParam>();
			m_sync_status_param.addAll(listStatus);

			m_sync_alert_list = new ArrayList<AlertNotificationItemList>();
			m_sync_alert_list.addAll(alertList);

			m_sync_delete_list = new ArrayList<NotificationCheckedParam>();
			m_sync_delete_list.addAll(deleteList);
		}

		/**
		 * Writes the three arrays in a fixed order, each built from its elements' own toJSON, so
		 * an empty list yields an empty array rather than a missing key.
		 */
		@Override
		public Object toJSON() throws JSONException {

			JSONObject json = new JSONObject();

			json.put(MSG_ID, m_msgId);

			JSONArray statusArray = new JSONArray();
			for (NotificationSyncStatusParam i : m_sync_status_param) {
				Object obj = i.toJSON();
				statusArray.put(obj);
			}
			json.put(MSG_INFORM, statusArray);

			JSONArray alertArray = new JSONArray();
			for (AlertNotificationItemList i : m_sync_alert_list) {
				Object obj = i.toJSON();
				alertArray.put(obj);
			}
			json.put(MSG_ALERT_LIST, alertArray);

			JSONArray deleteArray = new JSONArray();
			for (NotificationCheckedParam i : m_sync_delete_list) {
				Object obj = i.toJSON();
				deleteArray.put(obj);
			}
			json.put(MSG_DELETE_LIST, deleteArray);

			return json;
		}

		/**
		 * Parses the raw string; all three array keys are required, and getJSONArray throws
		 * JSONException when any one is absent.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");

			JSONArray statusArray = json.getJSONArray(MSG_INFORM);
			m_sync_status_param = new ArrayList<NotificationSyncStatusParam>();
			for (int i = 0; i < statusArray.length(); i++) {
				JSONObject jsonObjct = statusArray.getJSONObject(i);
				// Status entries get a JSONObject here, which NotificationSyncStatusParam.fromJSON
				// accepts directly, as it also does a string.
				NotificationSyncStatusParam msgStatusList = new NotificationSyncStatusParam();
				msgStatusList.fromJSON(jsonObjct);
				m_sync_status_param.add(msgStatusList);
			}

			JSONArray alertArray = json.getJSONArray(MSG_ALERT_LIST);
			m_sync_alert_list = new ArrayList<AlertNotificationItemList>();
			for (int i = 0; i < alertArray.length(); i++) {
				JSONObject jsonObjct = alertArray.getJSONObject(i);
				AlertNotificationItemList msgAlertList = new AlertNotificationItemList();
				msgAlertList.fromJSON(jsonObjct);
				m_sync_alert_list.add(msgAlertList);
			}

			// Delete entries reuse NotificationCheckedParam, so each one needs notificationId and
			// deleteitem.
			JSONArray deleteArray = json.getJSONArray(MSG_DELETE_LIST);
			m_sync_delete_list = new ArrayList<NotificationCheckedParam>();
			for (int i = 0; i < deleteArray.length(); i++) {
				JSONObject jsonObjct = deleteArray.getJSONObject(i);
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
	 * Substitute Data Model of the SyncResultMessage
	 */
	public static final class NotificationSyncResultMessage implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * Carries a single result string under "result", with the id "email-syncresult-ind".
		 */
		private static final String MSG_RESULT = "result";

		String m_msgId;
		String m_msgResult;

		public NotificationSyncResultMessage() {
		}

		/**
		 * The result string is stored as given, with no mapping through ResultCode.
		 */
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

		/**
		 * Parses the raw string; a missing result becomes "".
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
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
	 * Substitute Data Model of the NotificationSyncMessage
	 */
	public static final class NotificationSyncMessage implements Model.Accessory_Message, Model.JsonSerializable {
		/**
		 * Sync updates travel as a count plus an array of NotificationSyncList under
		 * "updatedList".
		 */
		private static final String MSG_COUNT = "count";
		private static final String MSG_SYNC_LIST = "updatedList";

		String m_msgId;
		int m_msgCount;
		List<NotificationSyncList> m_msgSyncList = null;

		public NotificationSyncMessage() {
		}

		/**
		 * Copies the list and keeps count as passed; the list must be non-null.
		 */
		public NotificationSyncMessage(int count, List<NotificationSyncList> syncList) {
			m_msgId = "email-sync-ind";
			m_msgCount = count;

			m_msgSyncList = new ArrayList<NotificationSyncList>();
			m_msgSyncList.addAll(syncList);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(MSG_ID, m_msgId);
			json.put(MSG_COUNT, m_msgCount);

			JSONArray listArray = new JSONArray();
			for (NotificationSyncList i : m_msgSyncList) {
				Object obj = i.toJSON();
				listArray.put(obj);
			}
			json.put(MSG_SYNC_LIST, listArray);

			return json;
		}

		/**
		 * count and updatedList are required; each element is parsed by
		 * NotificationSyncList.fromJSON.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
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

		public List<NotificationSyncList> getMsgSyncList() {
			return m_msgSyncList;
		}
	}

	/** Substitute Data Model for Request of NotificationSettingMessage */
	public static final class NotificationSettingMessageRequest implements Model.Accessory_Message,
			Model.JsonSerializable {

		/**
		 * Setting requests carry a count and an "appList" array of name/value pairs.
		 */
		private static final String MSG_COUNT = "count";
		private static final String MSG_SETLIST = "appList";

		String m_msgId;
		int m_msgCount;
		List<NotificationSettingList> m_msgSettingList;

		public NotificationSettingMessageRequest() {
		}

		/**
		 * Uses the id "email-setting-req" and copies the given list; count is independent of the
		 * list size.
		 */
		public NotificationSettingMessageRequest(int count, List<NotificationSettingList> param) {
			m_msgId = "email-setting-req";
			m_msgCount = count;
			m_msgSettingList = new ArrayList<NotificationSettingList>();
			m_msgSettingList.addAll(param);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Add Message Id */
			json.put(MSG_ID, m_msgId);

			/** Add Message Count */
			json.put(MSG_COUNT, m_msgCount);

			/** Add Message AppList */
			JSONArray paramArray = new JSONArray();
			for (NotificationSettingList log : m_msgSettingList) {
				Object obj = log.toJSON();
				paramArray.put(obj);
			}
			json.put(MSG_SETLIST, paramArray);

			return json;
		}

		/**
		 * Parses the raw string; a missing count or appList throws JSONException, while missing
		 * name or value inside an entry become "".
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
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

	/** Substitute Data Model for Response of NotificationSettingMessage */
	public static final class NotificationSettingMessageResponse implements Model.Accessory_Message,
			Model.JsonSerializable {
		/**
		 * Responses carry a result string and an int reason.
		 */
		private static final String MSG_RESULT = "result";
		private static final String MSG_REASON = "reason";

		String m_msgId;
		String m_msgResult;
		int m_msgReason;

		public NotificationSettingMessageResponse() {
		}

		/**
		 * Maps the status int onto a result string: 1 gives "success", 0 gives "failure", and any
		 * other value, for example 2 or -1, gives "Invalid".
		 */
		public NotificationSettingMessageResponse(int result_status) {
			m_msgId = "email-setting-rsp";

			switch (result_status) {
			case 1:
				m_msgResult = ResultCode.SUCCESS.getResult();
				break;
			case 0:
				m_msgResult = ResultCode.FAILURE.getResult();
				break;
			default:
				m_msgResult = "Invalid";
				break;
			}

			// This constructor always sends reason 0; only fromJSON can load another value.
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

		/**
		 * The reason is required: getInt throws JSONException when it is absent, while a missing
		 * result becomes "".
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
			m_msgResult = json.optString(MSG_RESULT, "");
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

	/** Substitute Data Model for Request of NotificationLaunchMessage */
	public static final class NotificationLaunchMessageRequest implements Model.Accessory_Message,
			Model.JsonSerializable {

		/**
		 * Wraps one NotificationLaunchParam under "param", with the id "email-launch-req".
		 */
		private static final String MSG_PARAM = "param";

		String m_msgId;
		NotificationLaunchParam m_msgLaunchParam = null;

		public NotificationLaunchMessageRequest() {
		}

		public NotificationLaunchMessageRequest(NotificationLaunchParam param) {
			m_msgId = "email-launch-req";
			m_msgLaunchParam = param;
		}

		/**
		 * m_msgLaunchParam must be non-null here, because its toJSON is called to build the nested
		 * object.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Add Message Id */
			json.put(MSG_ID, m_msgId);

			/** Add Message Param */
			json.put(MSG_PARAM, m_msgLaunchParam.toJSON());

			return json;
		}

		/**
		 * Uses getJSONObject, so unlike the checked and update messages a missing "param" throws
		 * JSONException at this point.
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
			JSONObject jsonObj = json.getJSONObject(MSG_PARAM);

			m_msgLaunchParam = new NotificationLaunchParam();
			m_msgLaunchParam.fromJSON(jsonObj);
		}

		@Override
		public String getMsgId() {
			return m_msgId;
		}

		/**
		 * Returned as Object; callers cast it to NotificationLaunchParam.
		 */
		public Object getMsgLaunchParam() {
			return m_msgLaunchParam;
		}

	}

	/** Substitute Data Model for Response of NotificationLaunchMessage */
	public static final class NotificationLaunchMessageResponse implements Model.Accessory_Message,
			Model.JsonSerializable {
		private static final String MSG_RESULT = "result";
		private static final String MSG_REASON = "reason";

		String m_msgId;
		String m_msgResult;
		int m_msgReason;

		public NotificationLaunchMessageResponse() {
		}

		/**
		 * Uses the same 1/0/other mapping as the setting response, with the id "email-launch-rsp",
		 * and always sets reason 0.
		 */
		public NotificationLaunchMessageResponse(int result_status) {
			m_msgId = "email-launch-rsp";

			switch (result_status) {
			case 1:
				m_msgResult = ResultCode.SUCCESS.getResult();
				break;
			case 0:
				m_msgResult = ResultCode.FAILURE.getResult();
				break;
			default:
				m_msgResult = "Invalid";
				break;
			}

			m_msgReason = 0;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			/** Add Message Id */
			json.put(MSG_ID, m_msgId);

			/** Add Message Result */
			json.put(MSG_RESULT, m_msgResult);

			/** Add Message Reason */
			json.put(MSG_REASON, m_msgReason);

			return json;
		}

		/**
		 * Parses the raw string; the reason is required and the result falls back to "".
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = new JSONObject((String) obj);

			m_msgId = json.optString(MSG_ID, "");
			m_msgResult = json.optString(MSG_RESULT, "");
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

	/** Substitute Data Model -- Packagename Area */
	public static final class NotificationLaunchParam implements Model.JsonSerializable {
		/**
		 * Uses the same "application" key as the other payloads.
		 */
		private static final String PKG_NAME = "application";

		String m_Pkg = null;

		public NotificationLaunchParam() {
		}

		public NotificationLaunchParam(String Pkg) {
			m_Pkg = Pkg;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();

			json.put(PKG_NAME, m_Pkg);

			return json;
		}

		/**
		 * Reads a parsed JSONObject; a missing application key gives "".
		 */
		@Override
		public void fromJSON(Object obj) throws JSONException {
			JSONObject json = (JSONObject) obj;

			m_Pkg = json.optString(PKG_NAME, "");
		}

		public String getPkgName() {
			return m_Pkg;
		}
	}
}
