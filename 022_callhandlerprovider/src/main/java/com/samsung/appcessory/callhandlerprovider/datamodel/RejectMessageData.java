/*
 * Plain pair of a phone number and the reject message text for it.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

public class RejectMessageData {

	public String mPhoneNumber;
	public String mRejectMessage;
}
