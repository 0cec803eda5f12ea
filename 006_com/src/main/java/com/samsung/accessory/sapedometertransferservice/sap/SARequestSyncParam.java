/*
 * A request parameter that holds a start time and an end time as plain longs with getters and
 * setters; both stay 0 until they are set.
 */
package com.samsung.accessory.sapedometertransferservice.sap;

/**
 * Parameter of a sync request from the watch: the period, in milliseconds since the epoch, whose
 * pedometer data is asked for. Zero means not given.
 */
public class SARequestSyncParam extends SARequestParam {

	private static final long serialVersionUID = 1L;
	private long startTime = 0;
	private long endTime = 0;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
