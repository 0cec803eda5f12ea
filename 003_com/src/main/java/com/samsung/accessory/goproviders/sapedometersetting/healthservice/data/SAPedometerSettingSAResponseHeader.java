/*
 * Serializable base for responses, holding a message string and a long code that subclasses reach
 * as protected fields or through the accessors.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

public class SAPedometerSettingSAResponseHeader implements Serializable {

	protected String responseMessage;
	protected long responseCode;
	private static final long serialVersionUID = 1L;
	
	@Override
	public String toString() {
		return "SAResponseHeader [responseMessage=" + responseMessage
				+ ", responseCode=" + responseCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	/**
	 * The code starts at 0 and the message at null until set.
	 */
	public long getReponseCode() {
		return responseCode;
	}
	public void setReponseCode(long reponseCode) {
		this.responseCode = reponseCode;
	}
}
