/*
 * Abstract serializable base with no fields that bounds the result type SAResponse stores.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

import java.io.Serializable;

public abstract class SAResponseResult implements Serializable{
	private static final long serialVersionUID = 1L;

	public SAResponseResult() {
		super();
	}
}
