/*
 * Wraps one exchange with the service as a Parcelable envelope: the sender fills in the type, ids
 * and bundle and sets the Messenger to answer to. The parcel then carries all six fields in a
 * fixed order.
 */
package com.sec.android.api.iface;

import android.os.Bundle;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message exchanged with the Connection Manager service: its type (2 request, 4 event
 * subscription), a request id, the command or event id, a bundle of CMKey values and the Messenger
 * the service answers to.
 */
public class CVMessage implements Parcelable {
	private int mMsgType;
	private long mMsgID;
	private int mCmdID;
	private int mEventID;
	private Bundle mBundle;
	private Messenger mMessenger;

	/**
	 * The no-argument form starts with an empty bundle; the three-argument form keeps the given
	 * bundle, even a null one, and leaves the message id, command id and Messenger at 0 or null.
	 */
	public CVMessage() {
		mBundle = new Bundle();
	}

	public CVMessage(int msgType, int eventID, Bundle bundle) {
		mMsgType = msgType;
		mEventID = eventID;
		mBundle = bundle;
	}

	protected CVMessage(Parcel in) {
		mMsgType = in.readInt();
		mMsgID = in.readLong();
		mCmdID = in.readInt();
		mEventID = in.readInt();
		// The bundle is read with this class's loader so that Parcelable values stored in it can
		// be resolved.
		mBundle = in.readBundle(getClass().getClassLoader());
		// The Messenger goes last; the OrNull helpers accept a null one, so a message without a
		// reply target still round-trips.
		mMessenger = Messenger.readMessengerOrNullFromParcel(in);
	}

	public static final Creator<CVMessage> CREATOR = new Creator<CVMessage>() {
		@Override
		public CVMessage createFromParcel(Parcel in) {
			return new CVMessage(in);
		}

		@Override
		public CVMessage[] newArray(int size) {
			return new CVMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Uses the same field order as the parcel constructor; changing one without the other
		// misreads every later field.
		out.writeInt(mMsgType);
		out.writeLong(mMsgID);
		out.writeInt(mCmdID);
		out.writeInt(mEventID);
		out.writeBundle(mBundle);
		Messenger.writeMessengerOrNullToParcel(mMessenger, out);
	}

	public int getMsgType() {
		return mMsgType;
	}

	public void setMsgType(int msgType) {
		mMsgType = msgType;
	}

	public long getMsgID() {
		return mMsgID;
	}

	public void setMsgID(long msgID) {
		mMsgID = msgID;
	}

	public int getCmdID() {
		return mCmdID;
	}

	public void setCmdID(int cmdID) {
		mCmdID = cmdID;
	}

	/**
	 * The event id has no setter; it is set only by the three-argument constructor or read from a
	 * parcel.
	 */
	public int getEventID() {
		return mEventID;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public Messenger getMessenger() {
		return mMessenger;
	}

	public void setMessenger(Messenger messenger) {
		mMessenger = messenger;
	}
}
