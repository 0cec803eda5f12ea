/*
 * Gives SDK code outside this package access to the package-private methods of SAAdapter. Each
 * override takes the adapter as its first argument, forwards to the matching SAAdapter method and
 * returns that result unchanged. SAAdapter's static initializer installs an instance of this class
 * as SAAdapterAccessor.DEFAULT, so this is the route by which the SDK reaches the adapter.
 */
package com.samsung.accessory.api;

import android.content.Context;
import android.os.ResultReceiver;

import com.samsung.android.sdk.accessory.SAAdapterAccessor;
import com.samsung.android.sdk.accessory.SAException;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.List;

public class SAAdapterAccessorImpl extends SAAdapterAccessor {

	/**
	 * Yields 0 when the adapter holds no framework proxy or the remote call fails, so 0 cannot be
	 * told apart from "no error".
	 */
	@Override
	protected int getLastErrorCode(SAAdapter uThisAdapter) {
		return uThisAdapter.getLastErrorCode();
	}

	/**
	 * The result always carries a non-null list; callers decide by its error code, where 0 means
	 * at least one peer was matched.
	 */
	@Override
	protected SAAdapter.PeerAgentList getListOfPeerAgents(SAAdapter uThisAdapter,
			SAServiceDescription desiredService, long accId) {
		return uThisAdapter.getListOfPeerAgents(desiredService, accId);
	}

	@Override
	protected List<SAServiceDescription> getServicesRegistered(
			SAAdapter uThisAdapter, int transportId) {
		return uThisAdapter.getServicesRegistered(transportId);
	}

	@Override
	protected String register(SAAdapter uThisAdapter,
			SAServiceDescription uServiceDescription) {
		return uThisAdapter.register(uServiceDescription);
	}

	@Override
	protected String serviceConnectionAcceptAtomic(SAAdapter uThisAdapter,
			SAPeerAgent peerAgent, String uLocalRegisteredKey,
			String uRemoteConsumserKey, boolean bAccept,
			List<String> uChannelNumberList,
			List<ResultReceiver> uChannelResultReceiverList,
			ResultReceiver uConnectionEventReceiver) {
		return uThisAdapter.serviceConnectionAcceptAtomic(peerAgent,
				uLocalRegisteredKey, uRemoteConsumserKey, bAccept,
				uChannelNumberList, uChannelResultReceiverList,
				uConnectionEventReceiver);
	}

	/**
	 * Two locks apply here: this method is synchronized on the accessor, and
	 * SAAdapter.getDefaultAdapter is static synchronized on SAAdapter.class. The call may block
	 * until the framework service connects, and it throws SAException when the bind is refused.
	 */
	@Override
	protected synchronized SAAdapter getDefaultAdapter(Context uContext)
			throws SAException {
		return SAAdapter.getDefaultAdapter(uContext);
	}

	@Override
	protected String getPackageName(SAAdapter uThisAdapter, String peerId) {
		return uThisAdapter.getPackageName(peerId);
	}

	@Override
	protected List<SAAccessory> getAttachedDeviceList(SAAdapter uThisAdapter,
			int transportId) {
		return uThisAdapter.getAttachedDeviceList(transportId);
	}

	@Override
	protected void cleanUponAppCrash(SAAdapter uThisAdapter) {
		uThisAdapter.cleanUponAppCrash();
	}

	/**
	 * uAdapter is passed both as the receiver and as the first argument, but
	 * SAAdapter.makeServiceConnectionAtomic never reads that argument; it uses the receiver's own
	 * proxy.
	 */
	@Override
	protected String makeServiceConnectionAtomic(SAAdapter uAdapter,
			SAAccessory uAccessory, String registeredKey, String peerId,
			List<String> uChannelNumberList,
			List<ResultReceiver> uChannelResultReceiverList,
			ResultReceiver uConnectionEventReceiver) {
		return uAdapter.makeServiceConnectionAtomic(uAdapter, uAccessory,
				registeredKey, peerId, uChannelNumberList,
				uChannelResultReceiverList, uConnectionEventReceiver);
	}

}
