/*
 * A command request that, when built from a message, also carries its creation time in
 * milliseconds as its request code.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

/**
 * A command the phone sends to the watch (for example "pedometer-sync"), written as JSON with
 * Gson: the request header fields and the command's parameters.
 */
public class SACommandRequest extends SARequest<SARequestParam> {

	private static final long serialVersionUID = 1L;

	public SACommandRequest() {
		super();
	}

	public SACommandRequest(String requestMessage) {
		this();
		setRequestMessage(requestMessage);
		// Two requests made within the same millisecond get the same code.
		setRequestCode(System.currentTimeMillis());
	}
}
