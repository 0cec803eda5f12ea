/*
 * Installed as SAServiceChannelAccessor.DEFAULT by SAServiceChannel's static block. It forwards
 * each call to the matching package-private SAServiceChannel member, so code in the other package
 * can reach them.
 */
package com.samsung.accessory.api;

import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAServiceChannelAccessor;

public class SAServiceChannelAccessorImpl extends SAServiceChannelAccessor
{
	@Override
	protected boolean write(SAServiceChannel uServiceChannel, byte[] data)
	{
		return uServiceChannel.write(data);
	}


	@Override
	protected SAServiceChannel makeServiceChannel(long sessionId,
			SAAdapter adapter, SAServiceChannel.EventCallback uListener)
	{

		// Builds the listener variant, which creates its own result receiver.
		return new SAServiceChannel(sessionId,adapter,uListener);
	}

	@Override
	protected void setConnectionId(SAServiceChannel uChannel,
			String ConnectionId)
	{
		uChannel.setConnectionId(ConnectionId);
	}

	@Override
	protected ResultReceiver getResultReceiver2BRegistered(
			SAServiceChannel uChannel)
	{
		return uChannel.getResultReceiver2BRegistered();
	}
	
	
	
}
