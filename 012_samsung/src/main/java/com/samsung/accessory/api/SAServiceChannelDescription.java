/*
 * Describes one channel's id and its QoS settings (priority, type and data rate) as ints, and
 * carries them across a Parcel in a fixed order. The constant groups list the accepted values, but
 * the constructors do not check arguments against them.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceChannelDescription implements Parcelable
{

	public static final int QosPriority_Low = 0;
	public static final int QosPriority_Medium = 1;
	public static final int QosPriority_High = 2;

    public static final int QosType_UnrestrictedDatagramInOrder = 0;
    public static final int QosType_UnrestrictedDatagramUnOrder = 1;
    public static final int QosType_RestrictedDatagramInOrder = 2;
    public static final int QosType_RestrictedDatagramUnOrder = 3;

    public static final int QosDataRate_Low = 0;
    public static final int QosDataRate_High = 1;

    int m_SessionId;
    int m_ChannelId;
    int m_QosPriority;
    int m_QosType;
    int m_QosDataRate;

    public int getChannelId()
    {
    	return m_ChannelId;
    }
    /**
     * Defaults to low priority, low data rate and restricted unordered delivery; these values
     * reach the Parcel unchanged.
     */
    public SAServiceChannelDescription(int Channelid)
    {
    	m_ChannelId = Channelid;
    	m_QosPriority = SAServiceChannelDescription.QosPriority_Low;
    	m_QosDataRate = SAServiceChannelDescription.QosDataRate_Low;
    	m_QosType = SAServiceChannelDescription.QosType_RestrictedDatagramUnOrder;
    }
    public SAServiceChannelDescription(int Channelid, int QosPriority, int QosDataRate, int QosType)
    {
        m_ChannelId = Channelid;
        m_QosPriority = QosPriority;
        m_QosDataRate = QosDataRate;
        m_QosType = QosType;
    }

    @Override
    public int describeContents()
    {
    	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Order is id, priority, data rate, type. createFromParcel reads in the same order and
    	// passes the values in the four-argument constructor's order, so changing one side needs
    	// the other changed too.
    	dest.writeInt(m_ChannelId);
    	dest.writeInt(m_QosPriority);
    	dest.writeInt(m_QosDataRate);
    	dest.writeInt(m_QosType);
    }

    public static final Parcelable.Creator<SAServiceChannelDescription> CREATOR
    = new Parcelable.Creator<SAServiceChannelDescription>() {
    public SAServiceChannelDescription createFromParcel(Parcel in) {

    	int channelId,qosPriority, qosDataRate, qosType;

    	channelId = in.readInt();
    	qosPriority = in.readInt();
    	qosDataRate = in.readInt();
    	qosType = in.readInt();

    	SAServiceChannelDescription m =
    			new SAServiceChannelDescription(channelId, qosPriority, qosDataRate, qosType);

        return m;
    }

    public SAServiceChannelDescription[] newArray(int size) {
        return null;
    }
};
/**
 * Only the channel id is checked: 0 or a negative id fails and 1 passes. QoS values are not
 * checked.
 */
public boolean validate()
{
	return (m_ChannelId > 0);
}
}
