/*
 * Mutable per-call record with public fields; a new instance starts in state IDLE, with empty
 * strings and mIdx 0.
 */
package com.samsung.accessory.goproviders.sacallhandler;

public class SACallHandlerCallData {
	public String mCallPosition = "";
	public String mCallState = "IDLE";
	public String mCallType = "";
	public boolean mIsConference = false;
	public int mIdx;
	public String mName = "";
	public String mNumber = "";
}
