/*
 * Plain pair of a phone number and its contact name, both null until set.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

public class ContactName {
	public String mPhoneNumber;
	public String mContactName;
}
