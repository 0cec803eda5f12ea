/*
 * Declares sending a message by a long token, which may throw MmsException.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import com.google.android.mms.MmsException;

public interface SAMessageSender {
	final String RECIPIENTS_SEPARATOR = ";";
	
	boolean sendMessage(long token) throws MmsException;
}
