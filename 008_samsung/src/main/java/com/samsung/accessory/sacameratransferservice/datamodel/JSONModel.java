/*
 * Holds the shared msgId key, the identifier strings for the camera transfer messages, and the
 * interface that each message class implements to convert itself to and from JSON.
 */
package com.samsung.accessory.sacameratransferservice.datamodel;

import org.json.JSONException;

public class JSONModel {

	public static final String MSG_ID = "msgId";
	public static final String SACAMERA_TRANSFERNOW_RQST = "sacamera-transfernow-req";
	public static final String SACAMERA_AUTOTRANSFER_RESP = "sacamera-autotransfer-rsp";
	public static final String SACAMERA_AUTOTRANSFER_RQST = "sacamera-autotransfer-req";
	public static final String SACAMERA_TRANSFER_CNT = "sacamera-transfer-cnt";
	public static final String SACAMERA_VERSION = "sacamera-version";
	public static final String SACAMERA_TRANSFER_OK = "sacamera-transfer-ok";

	/**
	 * Implementers write their fields into the result of toJSON and read the same fields back in
	 * fromJSON.
	 */
	public interface JsonSerializable {
	    public Object toJSON() throws JSONException;
	    public void fromJSON(Object jsonObj) throws JSONException;
	}
}
