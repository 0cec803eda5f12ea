/*
 * Holds the string keys, change-type values, content URIs, message names and preference keys
 * shared across the contact sync code. It also provides getFileType, which classifies a file path
 * by the file-type marker it contains. The change-type values are compared by
 * SAContactB2ChangeTypeDataGenerator, and the raw_contact and data_list keys are written and read
 * by SAContactB2ContactBuilderModel.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class SAContactB2Constants {

    private static final String TAG = "SAContactB2Constants";

    /**
     * The generator compares its change type only with CHANGE_TYPE_DELETE, so insert and update
     * both take its query path.
     */
    public static final String CHANGE_TYPE_DELETE = "delete";
    public static final String CHANGE_TYPE_INSERT = "insert";
    public static final String CHANGE_TYPE_UPDATE = "update";

    public static final String TABLE = "table";
    public static final String FILE_TYPE_CONTACTS = "SAContactJSONFile";
    public static final String FILE_TYPE_LOGS = "SALogsJSONFile";
    public final static String FILE_TYPE_UNKNOWN = "unknown";
    public static final String META_DATA = "meta_data";
    public static final String DEVICE_NAME = "device_name";
    public static final String TOTAL_NUMBER_OF_INSERT_CONTACTS = "total_number_of_contacts";
    public static final String FILE_INDEX = "file_index";

    /* contacts table */
    public static final String CONTACTS_TABLE = "contacts";
    public static final String NUMBER_OF_CONTACTS = "number_of_contacts";
    public static final String CONTACTS_LIST = "contact_list";
    public static final String SINGLE_CONTACT_INFO = "single_contact_info";
    public static final String DATA_LIST = "data_list";
    public static final String RAW_CONTACTS_LIST = "raw_contact_list";
    /**
     * RAW_CONTACTS_ROW and DATA_LIST are the keys under which SAContactB2ContactBuilderModel
     * stores a contact's raw contact object and its data rows.
     */
    public static final String RAW_CONTACTS_ROW = "raw_contact";
    public static final String NUMBER_OF_RAW_CONTACTS = "number_of_raw_contacts";
    public final static String DATA_TABLE = "data";
    public static final String ROWS = "rows";
    public static final String CONTENT_TYPE_PHOTO = "photo";

    /* logs table */
    public static final String LOGS_TABLE = "logs";
    public static final String LOGS_ID_LIST = "logs_id_list";

    public static final String CALL_LOGS_COLUMN_FNAME = "fname";
    public static final String CALL_LOGS_COLUMN_LNAME = "lname";
    public static final String CALL_LOGS_COLUMN_BNAME = "bname";
    public static final String CALL_LOGS_COLUMN_CNAP_NAME = "cnap_name";

    /**
     * Each Uri.parse runs once when the class loads; URI_RAW_CONTACTS reuses the platform raw
     * contacts URI rather than parsing a string.
     */
    public static final Uri LOGS_URI = Uri.parse("content://logs/historys/");
    public static final Uri URI_RAW_CONTACTS = ContactsContract.RawContacts.CONTENT_URI;
    public static final Uri URI_EMERGENCY_CONTACTS = Uri.parse("content://com.android.contacts/emergency");

    public static final String ACTION_CONTACT_DATA_CHANGED = "com.samsung.accessory.saproviders.sacontact.DATA_CHANGED";
    public static final String CONTENT_TYPE_EMERGENCY = "emergency_contacts";

    /**
     * Request and response message names; several values differ only in their Request_ or
     * Response_ prefix, for example Request_Resume_Sync_Contact and Response_Resume_Sync_Contact.
     */
    public static final String CALLLOG_MARKASREAD_REQ = "calllog-markasread-req";
    public static final String CALLLOG_MARKASREAD_RSP = "calllog-markasread-rsp";
    public static final String RES_EMERGEGCY_SYNC_REUIRED = "Indicator_Emergency_Contact_Changed";
    public static final String RES_INITIAL_SYNC_CONTACTS = "Response_Initial_Sync_Contact";
    public static final String RES_INITIAL_SYNC_LOGS = "Response_Initial_Sync_Logs";
    public static final String RES_SYNC_EMERGENCY_CONTACT = "Response_Sync_Emergency_Contact";
    public static final String RES_RESUME_SYNC_CONTACT = "Response_Resume_Sync_Contact";
    public static final String RES_SYNC_EMERGENCY_CONTACT_NO_CHANGE = "Response_Sync_Emergency_Contact_Not_Changed";
    public static final String RES_GET_ALL_CALL_LOG_IDS = "Response_get_all_log_ids";
    public static final String RES_INITIAL_SYNC_REQUIRED_CONTACT = "Response_Initial_Sync_Required_Contact";

    public static final String REQ_INITIAL_SYNC_LOGS = "Initial_Sync_Logs";
    public static final String REQ_INITIAL_SYNC_EMERGENCY_CONTACT = "Request_Sync_Emergency_Contact";
    public static final String REQ_RESUME_SYNC_CONTACT = "Request_Resume_Sync_Contact";
    public static final String REQ_INITIAL_SYNC_CONTACTS = "Request_Initial_Sync_Contact";
    public static final String REQ_RESET_DATA = "Request_Reset_Data";
    public static final String REQ_GET_ALL_CALL_LOG_IDS = "Request_get_all_log_ids";
    public static final String REQ_GET_ALL_CALL_LOG_RECORDS = "Request_get_all_log_records";
    public static final String REQ_GET_RECORDS_FOR_IDS = "Request_get_log_records_for_ids";

    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";

    public static final String EXTRA_URI = "URI";

    public static final String EMERGENCY_CONTACTS_LIST = "emergency_contact_list";
    public static final String NUMBER_OF_EMERGENCY_CONTACTS = "number_of_emergency_contacts";

    public static final String IS_FIRST_CONTACT_FILE_SENT = "isFirtTimeContactSent";
    public static final String JSON_MODEL_SHARED_PREFERENCE = "jsonModelSharedPreference";

    public static final String LAST_UPDATED_TIME = "lastUpdatedTime";
    public static final String LAST_UPDATED_TIME_CALL_LOGS = "lastUpdatedTimeCallLogs";

    /**
     * Classifies a path by substring. A null or empty path gives FILE_TYPE_UNKNOWN. The contacts
     * marker is checked first, so a path holding both markers counts as contacts. For example,
     * "SAContactJSONFile_2.json" yields SAContactJSONFile, while "report.txt" yields unknown.
     */
    public static String getFileType(String aFilePath) {

        String lFileType = FILE_TYPE_UNKNOWN;
        if (!TextUtils.isEmpty(aFilePath)) {
            if (aFilePath.contains(FILE_TYPE_CONTACTS)) {
                lFileType = FILE_TYPE_CONTACTS;
            } else if (aFilePath.contains(FILE_TYPE_LOGS)) {
                lFileType = FILE_TYPE_LOGS;
            }
        }
        SAContactB1SecLog.d(TAG, "getFileType--->" + lFileType);
        return lFileType;
    }
}
