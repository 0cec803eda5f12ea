/*
 * Mutable phone type and state strings with getters and setters, both null until set.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

public class PhoneInfo {

	String mPhoneType;
	String mPhoneState;
	
	public String getPhoneType() {
		return mPhoneType;
	}
	
	public String getPhoneState() {
		return mPhoneState;
	}
	
	public void setPhoneType(String data) {
		this.mPhoneType = data;
	}
	
	public void setPhoneState(String data) {
		this.mPhoneState = data;
	}
	
	
	
}
