/*
 * Wraps a public list of reject message strings with null-tolerant access: when the list is null,
 * the count is 0, lookups return null and add does nothing.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import java.util.ArrayList;

public class SACallHandlerRejectMessageList {

	public ArrayList<String> mMessageList = new ArrayList<String>(); 
	
	public int getCount() {
		int count = 0;
		if( mMessageList != null)
			count = mMessageList.size();
		return count;
	}
	
	/**
	 * Returns null for a null list or an index outside 0..count-1; for example, idx 3 on a 3-item
	 * list gives null.
	 */
	public String getMessage(int idx) {
		String message = null;
		int count = getCount();
		if( mMessageList != null && idx >= 0 && idx < count) {
			message = mMessageList.get(idx);
		}
		return message;
	}
	
	public ArrayList<String> getList() {
		return mMessageList;
	}

	/**
	 * Stores the given reference itself, including null; later add calls then do nothing.
	 */
	public void setList(ArrayList<String> data) {
		mMessageList = null;
		mMessageList = data;
	}
	
	public void add(String data) {
		if(mMessageList!= null) {
			mMessageList.add(data);
		}
	}
}
