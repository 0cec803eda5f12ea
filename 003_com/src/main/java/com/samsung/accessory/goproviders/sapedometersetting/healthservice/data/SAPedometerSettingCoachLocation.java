/*
 * Serializable value for one coached route point. It has only getters and no constructor or
 * setters, so its values arrive only through deserialization or reflection.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;

/**
 * One route point of a coached exercise, in the watch's short keys: time, latitude, longitude and
 * speed.
 */
public class SAPedometerSettingCoachLocation implements Serializable {
	/**
	 * A fixed version id keeps older serialized forms readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private long ti;
	private double la;
	private double lo;
	private float sp;

	public long getTi() {
		return ti;
	}
	public double getLa() {
		return la;
	}
	public double getLo() {
		return lo;
	}
	public float getSp() {
		return sp;
	}
}
