/*
 * Generic request that adds one typed parameter object to the fields inherited from the request
 * header; the type bound keeps the parameter a request-parameter subclass.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

public class SAPedometerSettingSASAPRequest<T extends SAPedometerSettingSARequestParam> extends SAPedometerSettingSASAPRequestHeader {
    private static final long serialVersionUID = 1L;
    /**
     * Protected so subclasses can read it directly; it stays null until setRequestParam is called.
     */
    protected T requestParam;

    public T getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(T requestParam) {
        this.requestParam = requestParam;
    }
}
