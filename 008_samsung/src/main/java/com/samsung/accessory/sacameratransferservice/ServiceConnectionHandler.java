/*
 * Wraps an accessory SDK socket and relays its events to one registered DataCallback. Incoming
 * bytes are decoded as UTF-8 and passed on with their channel id. Errors and connection loss are
 * forwarded only when a callback is set. File-transfer events (send request, progress, send and
 * receive completion) are logged and forwarded without that check, so setDataCallback must be
 * called before any transfer starts.
 */
package com.samsung.accessory.sacameratransferservice;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

import java.io.UnsupportedEncodingException;

public class ServiceConnectionHandler extends SASocket {
	private static final String TAG = "SACameraTransferService/ServiceConnectionHandler";

	/**
	 * Sole receiver of relayed events; null until setDataCallback is first called, and replaced by
	 * each later call.
	 */
	private DataCallback mDataCallback;
	public ServiceConnectionHandler() {
		// The superclass is given this class's fully qualified name.
		super(ServiceConnectionHandler.class.getName());
		Log.d(TAG, "ServiceConnectionHandler");
	}

	public void setDataCallback(DataCallback uDataCallback) {
		mDataCallback = uDataCallback;
		Log.d(TAG, "setDataCallback() registered");
	}

	/**
	 * Passes data received from the remote peer to the registered data
	 * callback as a UTF-8 string.
	 */
	@Override
	public void onReceive(int channelId, byte[] data) {
		Log.d(TAG, "onRead()" + data.length);
		
		// Without a callback, received data is logged and dropped, not buffered for a later
		// callback.
		if(mDataCallback != null) {
			try {
				// UTF-8 is a charset every Java platform must support, so the catch branch is not
				// expected to run.
				mDataCallback.onDataAvailableOnChannel(channelId, new String(data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
			}
		} else {
			Log.e(TAG, "ConnectionEventListener not registered." +
					"Ignoring incoming data");
		}
	}

	/**
	 * Invoked when an error occurs on the connection with the remote peer
	 */
	@Override
	public void onError(int channelId, String errorString, int error) {
		Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
		// Errors are logged even when no callback is registered.
		if (mDataCallback != null) {
			mDataCallback.onError(channelId, errorString, error);
		}
	}

	/** 
	 * Invoked when the connection with the remote peer is lost
	 */
	@Override
	protected void onServiceConnectionLost(int errorCode) {
		Log.e(TAG, "onServiceConectionLost  for peer = "
				+ getConnectedPeerAgent() + ": error code" + errorCode);
		
		if (mDataCallback != null) {
			mDataCallback.onServiceConnectionLost(errorCode);
		}
	}

	@Override
	protected void onSendComplete(int tId, String fName, int err) {
		// The log line shows the path passed through SACameraTransferService.getSHA1, while the
		// callback still receives the full path.
		Log.d(TAG, "onSendComplete : "+ SACameraTransferService.getSHA1(fName) + " is sent to remote peer transactionId " + tId);
		mDataCallback.onSendComplete(tId, fName, err);
	}
	
	@Override
	protected void onSendFile(int tId, String fName) {
		Log.d(TAG, "onSendFile : sending request from remote peer. \n transactionId = " + tId + " filePath = " + SACameraTransferService.getSHA1(fName) );
		mDataCallback.onSendFile(tId, fName);
	}

	@Override
	protected void onReceiveComplete(int tId, String fName, int err) {
		Log.d(TAG, "onReceiveComplete : " + SACameraTransferService.getSHA1(fName) + " is received from remote peer transactionId = " + tId );
		mDataCallback.onReceiveComplete(tId, fName, err);
	}

	@Override
	protected void onFileProgress(int tId, long p) {
		Log.d(TAG, "onFileProgress : file is sending / receiving is progressing " + p + " transationId " + tId );
		// The progress value is forwarded unchanged.
		mDataCallback.onFileProgress(tId, p);
	}
	
	

	/**
	 * Implemented by whoever owns the connection; every file-transfer method receives the full
	 * path of the file.
	 */
	public interface DataCallback {
		void onDataAvailableOnChannel(int channelId, String data);
		void onError(int channelId, String errorString, int error);
		void onStatus(boolean status);
		void onServiceConnectionLost(int errorCode);
		void onSendComplete(int transactionId, String fullPathName, int error);
		void onSendFile(int transactionId, String fullPathName);
		void onReceiveComplete(int transactionId, String fullPathName, int error);
		void onFileProgress(int transactionId, long progress);
	}
}
