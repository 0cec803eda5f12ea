/*
 * Serializable header shared by requests: a numeric request code, request and response message
 * strings and a step goal, with plain getters and setters and defaults of 0 or null. Gson fills
 * these fields by name from JSON keys such as requestCode, requestMessage and responseMessage when
 * a message is parsed into SARequest.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

import java.io.Serializable;

public class SARequestHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	private long requestCode = 0;
	private String requestMessage = null;
	private String responseMessage = null;
	private int stepGoal = 0;

	public String getRequestMessage() {
		return requestMessage;
	}
	public void setRequestMessage(String requestMessage) {
		this.requestMessage = requestMessage;
	}
	public long getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(long requestCode) {
		this.requestCode = requestCode;
	}
	public int getStepGoal() {
		return stepGoal;
	}
	public void setStepGoal(int stepGoal) {
		this.stepGoal = stepGoal;
	}
	public String getResponseMessage()
	{
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage){
		this.responseMessage = responseMessage;
    }

}
