/*
 * Wraps one accessory channel, known by a numeric channel id and a connection id. It sends bytes
 * to the remote service through the adapter's connection proxy. Results that the service posts to
 * its ResultReceiver become EventCallback calls. Loading the class installs an accessor into
 * SAServiceChannelAccessor.DEFAULT, which code in the other package uses to build channels, set
 * their connection id, fetch the receiver to register and write data. Only the stateful flag, the
 * JSON flag and the channel id cross a Parcel.
 */
package com.samsung.accessory.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAServiceChannelAccessor;

public class SAServiceChannel  implements Parcelable
{
	private static final int ERROR_CONNECTION_CLOSED = -1;

	private static final int ERROR_SIZE_EXCEEDED = -2;

	/**
	 * Largest payload that write accepts in one call: 65529 bytes pass, while 65530 are rejected
	 * with ERROR_SIZE_EXCEEDED.
	 */
	private static final int MAX_DATA_SIZE = 65529;


	private long    mChannelId;
	private String           mConnectionId;
	private boolean          mStateful;
	private boolean          mjSon;
	private SAAdapter        mAdapter;
	private EventCallback    mChannelListener;
	private EventCallBackResultReceiver mEventResultReceiver;

	/**
	 * Runs when the class is loaded, so the accessor exists only once something has touched
	 * SAServiceChannel.
	 */
	static
	{
		SAServiceChannelAccessor.DEFAULT = new SAServiceChannelAccessorImpl();
	}
	
	SAServiceChannel(boolean bJson)
	{
		mStateful = bJson;
		mjSon = true;
	}

	/**
	 * Used for channels retrieved from an existing connection. No listener or result receiver is
	 * set, so such a channel reports no events and an oversized write just returns false.
	 */
	SAServiceChannel(long sessionId,String connectionId,SAAdapter adapter)
	{
		this.mAdapter = adapter;
		this.mConnectionId = connectionId;
		this.mChannelId = sessionId;
	}



	/**
	 * Listener variant: the connection id is left null here and is filled in through
	 * setConnectionId. write sends whatever mConnectionId holds at that moment, so the id should
	 * be set first.
	 */
	SAServiceChannel(long sessionId,SAAdapter adapter,EventCallback uListener)
	{
		this.mAdapter = adapter;
		this.mChannelId = sessionId;
		this.mChannelListener = uListener;
		// With a null Handler, ResultReceiver runs onReceiveResult directly on the thread that
		// delivers the result instead of posting it to a looper.
		this.mEventResultReceiver = new EventCallBackResultReceiver(null);
	}

	//package private
	ResultReceiver getResultReceiver2BRegistered()
	{
		return mEventResultReceiver;
	}

	//package private
	void setConnectionId(String connId)
	{
		this.mConnectionId = connId;
	}

	/**
	 * Adapter, connection id and listener stay null, so a channel rebuilt by CREATOR has no
	 * adapter to write through.
	 */
	SAServiceChannel(boolean stateful,boolean jSon,long sessionId)
	{
		mStateful = stateful;
		mjSon = jSon;
		mChannelId = sessionId;
	}



	public long getChannelId()
	{
		return this.mChannelId;
	}


	//package private
	boolean isStatefull()
	{
		return this.mStateful;
	}

	//package private
	boolean isJson()
	{
		return this.mjSon;
	}

	String getConnectionId()
	{
		return mConnectionId;
	}

	/**
	 * Builds a fresh SAServiceConnection on every call from the stored id and adapter; the result
	 * carries no channel list or listener.
	 */
	SAServiceConnection getServiceConnection()
	{		
		return new SAServiceConnection(mConnectionId,mAdapter);
	}

	/**
	 * Returns false for null data, for oversized data and when the remote call throws
	 * RemoteException; otherwise it returns the service's own result.
	 */
	boolean write(byte[] data)
	{
		boolean bRes = false;
		if(null != data)
		{
			try
			{
				// Check for max size to send
				if(data.length > MAX_DATA_SIZE)
				{
					if (null != mChannelListener)
						mChannelListener.onError("Size exceeded. Fragmentation needed!", ERROR_SIZE_EXCEEDED);
					return false;
				}

				bRes = mAdapter.getConnectionProxy().getService().write(mAdapter.getConnectionProxy().getClientId(), mChannelId, mConnectionId, data);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		return bRes;
	}



	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Field order here must match the reads in CREATOR: stateful byte, then JSON byte, then
		// channel id.
		dest.writeByte((byte) ((this.mStateful)?1:0));
		dest.writeByte((byte) ((this.mjSon)?1:0));
		dest.writeLong(this.mChannelId);
	}



	public static final Parcelable.Creator<SAServiceChannel> CREATOR = new Parcelable.Creator<SAServiceChannel>()
	{
		@Override
		public SAServiceChannel createFromParcel(Parcel source)
		{
			
			boolean mtStateful = false;
			// Any byte other than 1 reads as false.
			if(source.readByte() == 1)
				mtStateful = true;
			
			boolean mtjSon = false;
			if(source.readByte() == 1)
				mtjSon = true;
			
			long mSessionId = source.readLong();
			SAServiceChannel uChannel = new SAServiceChannel(mtStateful,mtjSon,mSessionId);
			return uChannel;
		}

		@Override
		public SAServiceChannel[] newArray(int size)
		{
			return null;
		}
	};


	public interface EventCallback
	{
		public int onRead(byte[] data); 
		public int onError(String errorString, int errorCode); 
		public void onSpaceAvailable(boolean timeOut); 

	};


	public class EventCallBackResultReceiver extends ResultReceiver
	{
		public EventCallBackResultReceiver(Handler handler)
		{
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			if(null != resultData)
			{
				// 203 carries error text and an id, 201 carries received bytes, and 202 signals
				// free send space with a timeout flag. Other codes, and a null bundle, are
				// ignored.
				switch(resultCode)
				{
				case 203:
					mChannelListener.onError(resultData.getString("com.samsung.accessory.adapter.extra.ERROR"), resultData.getInt("com.samsung.accessory.adapter.extra.ERROR_ID"));
					break;
				case 201:
					int l = resultData.getInt("com.samsung.accessory.adapter.extra.READ_LENGHT");
					// A zero or negative length skips the callback even when bytes are present.
					if((l > 0)&& (null != mChannelListener))
					{
						byte[] data =  resultData.getByteArray("com.samsung.accessory.adapter.extra.READ_BYTES");
						if(null != data)
							mChannelListener.onRead(data);
					}
					break;
				case 202:
					boolean timeOut = resultData.getBoolean("com.samsung.accessory.adapter.extra.SEND_TIMEOUT");
					if (null != mChannelListener)
						mChannelListener.onSpaceAvailable(timeOut);
					break;
				default:
					break;
				}
			}
		}
	};
}
