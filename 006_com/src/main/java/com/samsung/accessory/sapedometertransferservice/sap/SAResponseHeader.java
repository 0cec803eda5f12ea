/*
 * Serializable response header with a message string and a numeric code; Gson serializes the
 * fields responseMessage and responseCode, whatever the accessor names.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

import java.io.Serializable;

public class SAResponseHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String responseMessage;
	protected long responseCode;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public long getReponseCode() {
		return responseCode;
	}

	public void setReponseCode(long reponseCode) {
		this.responseCode = reponseCode;
	}
}
