/*
 * Generic response that carries a list of results of one result type, added to the code and
 * message inherited from the response header; the list starts empty and grows through addResult.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.util.ArrayList;

public class SAPedometerSettingSAResponse<T extends SAPedometerSettingSAResponseResult> extends
        SAPedometerSettingSASAPResponseHeader {
    private static final long serialVersionUID = 1L;
    private ArrayList<T> results = new ArrayList<T>();

    /**
     * Calls the no-arg constructor first, then replaces the empty list with the caller's list by
     * reference; passing null makes a later addResult throw NullPointerException.
     */
    public SAPedometerSettingSAResponse(ArrayList<T> results) {
        this();
        this.results = results;
    }

    public SAPedometerSettingSAResponse() {
    }

    public ArrayList<T> getResults() {
        return results;
    }

    public void setResults(ArrayList<T> results) {
        this.results = results;
    }

    public void addResult(T result) {
        this.results.add(result);
    }
}
