/*
 * Immutable holder for a caller image: phone number, width, height, image data as a String, and
 * whether an image exists. All are private, set once by the constructor, and have no setters.
 */
package com.samsung.accessory.goproviders.sacallhandler;

public class SACallHandlerImageStructure {
	private String mPhoneNumber;
	private int mWidth;
	private int mHeight;
	private String mData;
	private boolean mCallerImageExists;
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public String getData() {
		return mData;
	}
	
	public boolean getCallerImageExists() {
		return mCallerImageExists;
	}
	
	public SACallHandlerImageStructure(String phoneNumber, int width, int height, String data, boolean callerImageExists) {
		this.mPhoneNumber = phoneNumber;
		this.mWidth = width;
		this.mHeight = height;
		this.mData = data;
		this.mCallerImageExists = callerImageExists;
	}
}
