/*
 * Abstract serializable base with no fields that bounds the parameter type SARequest carries.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

import java.io.Serializable;

public abstract class SARequestParam implements Serializable{
	private static final long serialVersionUID = 1L;

	public SARequestParam() {
		super();
	}

}
