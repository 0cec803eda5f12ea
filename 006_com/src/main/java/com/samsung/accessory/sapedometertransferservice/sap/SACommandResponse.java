/*
 * A response type that adds no fields, taking its header and results from SAResponse with
 * SAResponseResult.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

/**
 * The watch's answer to a command: the response header fields and the results.
 */
public class SACommandResponse extends SAResponse<SAResponseResult> {

	private static final long serialVersionUID = 1L;

	public SACommandResponse() {
		super();
	}
}
