/*
 * Holds reject message texts in a list that starts empty and can be replaced through setList. Each
 * accessor allows for a null list: getCount then gives 0, getMessage gives null, and add does
 * nothing.
 */
package com.samsung.appcessory.callhandlerprovider.datamodel;

import java.util.ArrayList;

public class RejectMessageList {

	public ArrayList<String> mMessageList;
	
	public RejectMessageList() {
		mMessageList = new ArrayList<String>();
	}

	public int getCount() {
		int size = 0;
		if (mMessageList != null) {
			size = mMessageList.size();
		}
		return size;
	}

	public String getMessage(int position) {
	
		// A position outside 0 to count minus one returns null instead of throwing; e.g. with
		// three messages, getMessage(3) and getMessage(-1) both give null.
		if (mMessageList != null && position >= 0 && position < this.getCount()) {
			return mMessageList.get(position);
		}
		return null;
	}

	public ArrayList<String> getList() {
		return this.mMessageList;
	}
	
	public void setList(ArrayList<String> list) {
		mMessageList = null;
		mMessageList = list;
	}
	
	public void add(String msg)
	{
		if(mMessageList != null) mMessageList.add(msg);
	}
	
}
