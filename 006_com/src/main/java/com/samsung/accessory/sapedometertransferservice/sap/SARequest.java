/*
 * Generic request envelope that adds a typed parameter payload, any SARequestParam subtype, to the
 * serializable header fields.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

public class SARequest<T extends SARequestParam> extends SARequestHeader {
	private static final long serialVersionUID = 1L;

	protected T requestParam;

	public T getRequestParam() {
		return requestParam;
	}

	public void setRequestParam(T param) {
		this.requestParam = param;
	}
}
