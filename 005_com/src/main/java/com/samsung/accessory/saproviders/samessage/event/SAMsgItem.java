/*
 * Plain mutable holder for a message's id, type, date, token, protocol and read state.
 */
package com.samsung.accessory.saproviders.samessage.event;

public class SAMsgItem {
    public long mMsgId;
    public long mDateTime;
    public int mType;
    public String mTokenId;
    public int mProtocol;
    public int mMmsType;
    public int mRead;
}
