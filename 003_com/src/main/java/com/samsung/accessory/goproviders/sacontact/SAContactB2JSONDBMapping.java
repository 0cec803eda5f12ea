/*
 * Holds the JSON key strings shared by the contact models, so that a model's toJSON and fromJSON
 * write and read the same names.
 */
package com.samsung.accessory.goproviders.sacontact;

public class SAContactB2JSONDBMapping {
    /**
     * Keys for raw contact rows; SAContactB2RawContactRowModel writes the raw contact's own id
     * under "id".
     */
    public static final String RAW_CONTACT_ID = "id";
    public static final String FIRST_NAME = "first";
    public static final String LAST_NAME = "last";
    public static final String MIDDLE_NAME = "middle";
    public static final String PHONETIC_FIRST_NAME = "phonetic_first";
    public static final String PHONETIC_LAST_NAME = "phonetic_last";
    public static final String PHONETIC_MIDDLE_NAME = "phonetic_middle";
    public static final String PREFIX_NAME = "prefix";
    public static final String SUFFIX_NAME = "suffix";
    public static final String DISPLAY_NAME = "display_name";
    public static final String IS_FAVOURITE = "is_favorite";
    public static final String IS_EMERGENCY = "is_emergency";
    public static final String HAS_PHOTO = "has_photo";

    public static final String PHOTO_DATA = "photo";

    /**
     * Keys for data rows, which refer to their owning raw contact through DATA_RAW_CONTACT_ID
     * ("raw_contact_id") rather than RAW_CONTACT_ID.
     */
    public static final String DATA_RAW_CONTACT_ID = "raw_contact_id";
    public static final String IS_DEFAULT = "is_default";
    public static final String NORMALIZED_NUMBER = "normalized_number";
    public static final String PHONE_NUMBER = "number";
    public static final String DATA_TYPE = "type";
    public static final String CUSTOM_DATA_LABEL = "label";
    public static final String NAME_DATA_TYPE = "name";
    public static final String EMAIL_DATA = "email";
}
