/*
 * Response envelope that holds a list of typed results on top of the response header; the list
 * starts empty, so addResult works at once.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

import java.util.ArrayList;

public class SAResponse<T extends SAResponseResult> extends SAResponseHeader {
	private static final long serialVersionUID = 1L;
	private ArrayList<T> results = new ArrayList<T>();

	/**
	 * Keeps the caller's list itself, so a null argument makes later addResult calls throw.
	 */
	public SAResponse(ArrayList<T> results) {
		this();
		this.results = results;
	}

	public SAResponse() {
		super();
	}

	public ArrayList<T> getResults() {
		return results;
	}

	public void setResults(ArrayList<T> results) {
		this.results = results;
	}

	public void addResult(T aResult) {
		results.add(aResult);
	}
}
