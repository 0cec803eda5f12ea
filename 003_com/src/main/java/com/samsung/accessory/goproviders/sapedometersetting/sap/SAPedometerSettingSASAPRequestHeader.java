/*
 * Serializable header shared by requests: request code and message, response code and message, a
 * connector mode, a step goal and a list of request results, each read and written through plain
 * getters and setters.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingSASAPRequestHeader implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Protected, unlike the other fields, so subclasses can reach the response code directly.
     */
    protected long responseCode;
    private String requestMessage;
    private long requestCode;
    private String responseMessage;
    private int connectorMode;
    private int stepGoal;
    /**
     * Not initialized, so getResults returns null until setResults has stored a list; the list is
     * kept by reference, not copied.
     */
    private ArrayList<SAPedometerSettingSARequestResult> results;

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

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public int getConnectorMode() {
        return connectorMode;
    }

    public void setConnectorMode(int connectorMode) {
        this.connectorMode = connectorMode;
    }

    public void setResults(ArrayList<SAPedometerSettingSARequestResult> results) {
        this.results = results;
    }

    public ArrayList<SAPedometerSettingSARequestResult> getResults() {
        return results;
    }

    public long getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(long responseCode) {
        this.responseCode = responseCode;
    }
}
