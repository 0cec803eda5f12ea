/*
 * Serializable base for the exchanged requests. Callers set the message, code and start time
 * themselves, while the exercise fields have only getters, so they are filled only through
 * deserialization or reflection on incoming JSON.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

/**
 * Base for the requests the watch and the phone exchange as Gson JSON: the request message and
 * code, the sync start time, and the exercise fields of a GPS exercise start (id, type, user
 * height and weight).
 */
public class SAPedometerSettingSARequestHeader implements Serializable {
	/**
	 * A fixed version id keeps serialized requests compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String requestMessage;
	private long requestCode;
	private long startTime;
	private long id;
	private int exerciseType;
	private float userHeight;
	private float userWeight;

	public String getRequestMessage() {
		return requestMessage;
	}
	public void setRequestMessage(String requestMessage) {
		this.requestMessage = requestMessage;
	}
	public void setRequestCode(long requestCode) {
		this.requestCode = requestCode;
	}
	public long getStartTime() {
		return startTime;
	}
	/**
	 * The start time is copied as given, with no check or unit conversion.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getId() {
		return id;
	}
	public int getExerciseType() {
		return exerciseType;
	}
	public float getUserHeight() {
		return userHeight;
	}
	public float getUserWeight() {
		return userWeight;
	}
}
