package com.samsung.accessory.texttemplateprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model interface
 */
public interface Model {

    /* 
     * KEYs for json
     */
    /** Action key for json */
    public static final String KEY_ACTION               = "action";

    /** Action type definitions */
    public static final String ACTION_SEND_MESSAGE      = "send_message";
    /**
     * Each model's getAction returns one of these; the table and message models also write it
     * under KEY_ACTION in toJSON.
     */
    public static final String ACTION_DB_SYNC           = "db_sync_table";
    public static final String ACTION_DB_SYNC_RECORD    = "db_sync_record";


    /**
     * Serializes object to JSONObject
     */
    public JSONObject toJSON() throws JSONException;

    /**
     * Fills object with the data coming from JSONObject
     */
    public void fromJSON(String json) throws JSONException;

    /**
     * Returns object action
     */
    public String getAction();
}
