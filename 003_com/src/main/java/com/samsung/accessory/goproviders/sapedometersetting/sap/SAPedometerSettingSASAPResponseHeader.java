/*
 * Serializable base for responses that holds a response code and message; both fields are
 * protected so subclasses such as the generic response can use them.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.io.Serializable;

public class SAPedometerSettingSASAPResponseHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    protected long responseCode;
    protected String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Reads the same responseCode field that setReponseCode writes; callers must use these
     * spellings.
     */
    public long getReponseCode() {
        return responseCode;
    }

    public void setReponseCode(long reponseCode) {
        this.responseCode = reponseCode;
    }
}
