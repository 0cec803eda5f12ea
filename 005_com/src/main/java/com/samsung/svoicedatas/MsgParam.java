/*
 * Integer message codes for received data, connection changes, state reports, mic clicks and sent
 * commands.
 */
package com.samsung.svoicedatas;

interface MsgParam {
	public static final int MSG_RECEIVED_DATA = 0;
	public static final int MSG_CONN_CHANGED = 1;
	public static final int MSG_STATE = 5;
	public static final int MSG_CORE_STATE = 6;
	public static final int MSG_MIC_CLICK = 7;
	public static final int MSG_SEND_COMMAND = 8;
}
