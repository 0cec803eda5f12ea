/*
 * Wraps one service connection to a peer agent and moves byte blobs and files over it.
 * setupInitiator or setupAcceptor builds one service channel with a ChannelCallback for each
 * supported channel id and hands them to the adapter. A non-empty connection id marks the socket
 * open and stores the peer, context and channel list. send splits a blob of up to 1 MB into
 * fragments, each with a one-byte header, and blocks on a per-channel SendBlobLocker whenever a
 * write is refused; onSpaceAvailable, onError, cleanup or a 5 s timeout wakes it. onRead rebuilds
 * blobs per channel in a ReceiveBlobLocker, while file transfers go through the file-transfer
 * adapter, whose JSON results FTCallbackReceiver turns into the progress and completion callbacks.
 */
package com.samsung.android.sdk.accessory;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.api.SAServiceChannel;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceConnection;
import com.samsung.accessory.api.SAServiceDescription;
import com.samsung.accessory.safiletransfer.core.SAFTAdapter;
import com.samsung.accessory.safiletransfer.datamodel.OnErrorMessage;
import com.samsung.accessory.safiletransfer.core.OnTransferCompleteMsg;
import com.samsung.accessory.safiletransfer.core.OnTransferProgressMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * This class provides APIs to exchange data with a peer agent over service channels.
 * Data is sent with send() and files with sendFile().
 * Notification of data received and of errors is passed through onReceive() and onError().
 * The socket can be closed by calling close().
 */
public abstract class SASocket {

	/**
	 * Reasons passed to onServiceConnectionLost: ConnectionEventCallback passes 513 from
	 * onDisconnected and 521 from onConnectionError.
	 */
	public static final int CONNECTION_LOST_UNKNOWN_REASON =  512;
	public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
	public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;
	private static final int ERROR_INVALID_CHANNEL = 2566;
	public static final int ERROR_CONNECTION_CLOSED = 2561;
	
	/**
	 * Payload bytes per fragment: 65536 - 8 = 65528; a full chunk adds the one header byte, giving
	 * 65529.
	 */
	private static final int MAX_FRAGMENT_DATA_SIZE = (64*1024)-8;
	private static final int MAX_CHUNK_SIZE = MAX_FRAGMENT_DATA_SIZE + 1;
	/**
	 * Upper bound on a blob in both directions: send rejects larger data, and onRead drops a blob
	 * once its reassembled size would pass it.
	 */
	public static final int MAX_ALLOWED_SIZE = 1*1024*1024;
	
	/**
	 * The result handed to onSendComplete and onReceiveComplete on success; on failure they get
	 * the adapter's error code instead.
	 */
	public static final int SENDFILE_SUCCESS = 0;
	public static final int SENDFILE_FAIL_REQUEST_NOT_QUEUED = -1;
	
	public static final int SENDCOMPLETE_FAIL_PEER_UNREACHABLE = 5;
	public static final int SENDCOMPLETE_FAIL_CONSUMER_BUSY = 8;

	/**
	 * Failure codes a transfer result can carry; FTCallbackReceiver forwards the adapter's code as
	 * it is, and handleIncomingFTRequest passes 9 itself when it cannot register its callback.
	 */
	public static final int TRANSFER_COMPLETE_FAIL_CHANNEL_IO = 1;
	public static final int TRANSFER_COMPLETE_FAIL_FILE_IO = 2;
	public static final int TRANSFER_COMPLETE_FAIL_CMD_DROPPED = 3;
	public static final int TRANSFER_COMPLETE_FAIL_PEER_UNRESPONSIVE = 4;
	public static final int TRANSFER_COMPLETE_FAIL_PEER_CANCELLED = 9;
	public static final int TRANSFER_COMPLETE_FAIL_PEER_CONN_LOST = 10;
	public static final int TRANSFER_COMPLETE_FAIL_SPACE_NOT_AVAILABLE = 11;
	private static final String TAG = "SASocket";
	/**
	 * Values of SendBlobLocker.mState. A waiting sender sets TIMED_OUT before each wait, and the
	 * callbacks overwrite it: KEEP_WAITING makes it wait again, ON_SPACE_AVAILABLE makes it retry
	 * the chunk, and CLEANUP_SOCKET makes it fail.
	 */
	static final int SEND_DATA_TIMED_OUT = -1;
	static final int SEND_DATA_KEEP_WAITING = 0;
	static final int SEND_DATA_ON_SPACE_AVAILABLE = 1;
	static final int SEND_DATA_CLEANUP_SOCKET = 2;

	private SAServiceConnection mConnection;
	private SAPeerAgent mConnectedPeer;
	private Context mContext;
	private String mLocalAgentId; 
	private boolean mIsOpened;
	/**
	 * Transaction ids of files this socket sent; FTCallbackReceiver uses membership to tell a
	 * finished send from a finished receive and removes the id when it reports it.
	 */
	private List<Long> mFileSendTransactions = new ArrayList<Long>();
	/**
	 * Set only by a successful setup; send and sendBlobChunk search it to map a channel id to its
	 * channel object.
	 */
	private List<SAServiceChannel> mChannelList;
	/**
	 * Set by either disconnect callback, so a setupInitiator still waiting for its connection id
	 * will not mark the socket open.
	 */
	private boolean misDisconnectionReceived;
	/**
	 * At most one entry per channel; its presence marks the channel busy, and the locker object is
	 * also the monitor that the sender waits on.
	 */
	private Map<Integer, SendBlobLocker> mSendLockers = new HashMap<Integer, SendBlobLocker>();
	/**
	 * Partially reassembled incoming blobs, keyed by channel id, kept until the last fragment
	 * arrives or an error, overflow or cleanup drops them.
	 */
	private Map<Integer, ReceiveBlobLocker> mReceiveBlobLockers = new HashMap<Integer, ReceiveBlobLocker>();
	/**
	 * onRead waits in 10 ms steps until setReadyToReceive sets this, so no data reaches onReceive
	 * before then.
	 */
	private boolean mIsAppReadyToReceive;
	
	/**
	 * The name is not stored; the socket stays closed until setupInitiator or setupAcceptor
	 * succeeds.
	 */
	protected SASocket(String name) {}

	/**
	 * Receives the adapter's results for one transaction: code 100 is progress, 101 completion and
	 * 102 error, each with a JSON message under "CallBackJson". uTransactionId is overwritten from
	 * each message, so the id passed to the constructor serves only until the first result. A
	 * message that fails to parse is only printed, and no callback fires for it.
	 */
	public class FTCallbackReceiver extends ResultReceiver{
		int uTransactionId;
		String uLocalPath;
		
		public FTCallbackReceiver(Handler handler,int id) {
			super(handler);
			uTransactionId = id;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			String jsonMsg = resultData.getString("CallBackJson");
			switch(resultCode) {
			case 100: // progress
				OnTransferProgressMsg progmsg= new OnTransferProgressMsg();
				try {
					progmsg.fromJSON(jsonMsg);
					uTransactionId = progmsg.getTransactionId();
					long prog = progmsg.getProgress();
					onFileProgress(uTransactionId, prog);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 101: // complete
				OnTransferCompleteMsg compmsg = new OnTransferCompleteMsg();
				try {
					compmsg.fromJSON(jsonMsg);
					uTransactionId = compmsg.getTransactionId();
					// remove returns true only for ids that sendFile added, so a completion for a
					// sent file reports its source path and anything else is treated as a received
					// file with its destination path.
					if (mFileSendTransactions.remove(Long.valueOf(uTransactionId))) 
					{
						uLocalPath = compmsg.getSourcePath();
						onSendComplete(uTransactionId, uLocalPath, SENDFILE_SUCCESS);
					} 
					else 
					{
						uLocalPath = compmsg.getDestPath();
						onReceiveComplete(uTransactionId, uLocalPath, SENDFILE_SUCCESS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "Transfer Complete");
				// The transaction is finished at this point; -1 marks the receiver as no longer
				// tied to an id.
				uTransactionId = -1;
				break;
			case 102: // error
				Log.e(TAG, "FT Error");
				OnErrorMessage errmsg = new OnErrorMessage();
				try {
					errmsg.fromJSON(jsonMsg);
					uTransactionId = errmsg.getTransactionId();
					int errorCode = errmsg.getErrorCode();
					// Same rule as on completion, but the path is null and the adapter's error
					// code replaces SENDFILE_SUCCESS.
					if (mFileSendTransactions.remove(Long.valueOf(uTransactionId))) 
					{
						onSendComplete(uTransactionId, null, errorCode);
					} 
					else 
					{
						onReceiveComplete(uTransactionId, null, errorCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uTransactionId = -1;
				uLocalPath = null;
				break;
			default:
				Log.e(TAG, "Wrong resultCode");
				break;
			}
			
		}
	}

	/**
	 * Only valid after a successful setup, because mConnectedPeer is null before then.
	 */
	String getRemotePeerId(){
		return mConnectedPeer.getPeerId();
	}
	
	void setReadyToReceive() {
		mIsAppReadyToReceive = true;
	}

	/**
	 * Resolves the argument to a file system path, checks that the file exists, and queues it with
	 * the file-transfer adapter for the connected peer. It returns -1 when the adapter gives no
	 * bundle, and otherwise the bundle's "ID". The callback receiver is registered, and the id
	 * recorded as an outgoing send, only when "STATUS" is true.
	 */
	public int sendFile(String localSrc) {

		if(!mIsOpened)
		{
			Log.e(TAG, "Cannot write. Socekt already closed!");
			throw new IllegalArgumentException("Invalid file path");
		}
		
		String srcToSend = localSrc;  
		// Paths under /data/data/ are rejected, as are null and empty strings, before any URI
		// parsing.
		if (localSrc == null || localSrc.length() == 0 || localSrc.matches("/data/data/(.*)"))
			throw new IllegalArgumentException("Wrong file path");

		
		// Considering path/uri as local uri
		Uri localUri = Uri.parse(localSrc);

		if ( "file".equalsIgnoreCase(localUri.getScheme() ) ) {

			srcToSend = localUri.getPath(); 

		} else if ( "content".equalsIgnoreCase(localUri.getScheme() ) ) {

			ContentResolver cr = mContext.getContentResolver();
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cur = cr.query(localUri, projection, null, null, null);
			// When the first row is read, the finally block closes the cursor and nulls it, so the
			// check below closes it only when there was no row.
			if (cur != null) {
				if (cur.moveToFirst()) {
					try {
						srcToSend = cur.getString(0);
					} finally {
						cur.close();
						cur = null;
					}
				}
			}
			if (cur != null)
				cur.close();
		}

		// A content URI with no matching row keeps the original string, which then fails this
		// existence check unless it happens to name a file.
		File file = new File(srcToSend);
		if (! file.exists())
			throw new IllegalArgumentException("Wrong file path");
		
		boolean status =false;
		int FileSendTxId=-1;
		SAFTAdapter uAdapter = SAFTAdapter.getDefaultAdapter(mContext);
		// The peer passed to the adapter combines the remote peer id and accessory id with this
		// socket's local agent id.
		SAPeerAgent uCookedPeer = new SAPeerAgent(mConnectedPeer.getPeerId(), mLocalAgentId, mConnectedPeer.getAccessoryId());
		Bundle bundle = uAdapter.sendFile(srcToSend, uCookedPeer);
		if (bundle != null) {
			status = bundle.getBoolean("STATUS");
			FileSendTxId = bundle.getInt("ID");
		}
		if (status) {
			// Recorded before registering the receiver, so a completion for this id is reported
			// through onSendComplete.
			mFileSendTransactions.add((long) FileSendTxId);
			
			uAdapter.registerCallbackFacilitator(FileSendTxId, new FTCallbackReceiver(null, FileSendTxId));
			Log.i(TAG, "File Pushed");
		}			
		return FileSendTxId;
	}

	/**
	 * With a valid path the caller's decision is forwarded. With an invalid path the transfer is
	 * always declined, and the exception is thrown only if the caller meant to accept it; a
	 * rejection with a bad path returns normally.
	 */
	public void receiveFile(int transId, String path, boolean accept){
		Log.i(TAG, "receiveFile:" + transId + " path:" + path + " accept:" + accept);
		SAFTAdapter uAdapter = SAFTAdapter.getDefaultAdapter(mContext);
			if (isPathValid(path)) {
				uAdapter.receiveFile(transId, path, accept);
			} else {
				uAdapter.receiveFile(transId, "invalid path", false);
				if (accept) 
					throw new IllegalArgumentException("Invalid file path or transactionId");
			}
	}

	/**
	 * null and directories are invalid, and the empty string is valid. Any other path must contain
	 * a "." or name an existing file, and its parent directory must exist. For example,
	 * "/sdcard/a.txt" passes when /sdcard exists, "/sdcard/newdir" fails if it does not exist, and
	 * "a.txt" fails because it has no parent.
	 */
	private boolean isPathValid(String filePath) {
		Log.i(TAG, "File Path : " + filePath);
		boolean isValid = false;
		if (null != filePath) {
			if (filePath.length() == 0) {
				isValid = true;
			} else {
				File f = new File(filePath);
				// A directory is not accepted; a file path is valid if its parent exists
				if (!f.isDirectory()) {
					if(f.toString().contains(".") || f.isFile()) {
						f = f.getParentFile();
						if(null != f) {
							isValid = f.exists();
						}
					} else {
						Log.i(TAG, "File Path : Its a not a file or Dir");
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Forwards the cancel only while the socket is open; after close the request is logged and
	 * dropped.
	 */
	public void cancelFile(int transId) {
		if(mIsOpened)
		{
			SAFTAdapter uAdapter = SAFTAdapter.getDefaultAdapter(mContext);
			uAdapter.cancelFile(transId);
		}
		else
		{
			Log.w(TAG,"Purging FT cancel.Socket already closed");
		}
	}

	/**
	 * Gets the connected peer agent.
	 * @return the connected peer agent
	 */
	/**
	 * True while the connection to the peer agent is open: from its set-up until it is closed or
	 * lost.
	 */
	public boolean isConnected() {
		return mIsOpened;
	}

	public SAPeerAgent getConnectedPeerAgent() {
		return mConnectedPeer;
	}
	
	/**
	 * Linear search over the channels made at setup, returning null when no channel has the id.
	 */
	private SAServiceChannel getServiceChannelObj(long ChnId){
		Iterator<SAServiceChannel> iterator = mChannelList.iterator();
		SAServiceChannel channel;
		while (iterator.hasNext()) {
			channel= iterator.next();
			if(channel.getChannelId() == ChnId){
				return channel;
			}
		}
		return null;
	}
	
	/**
	 * Registers the result receiver before telling the app, so progress and completion for this
	 * incoming transfer reach this socket. If registration fails, onSendFile is never called and
	 * the transfer is reported failed with code 9.
	 */
	void handleIncomingFTRequest(int id, String filePath) {

		Log.i(TAG, "SOCKET: handleIncomingFTRequest");
		SAFTAdapter uAdapter = SAFTAdapter.getDefaultAdapter(mContext);
		boolean status = uAdapter.registerCallbackFacilitator(id, new FTCallbackReceiver(null, id));
		if(status)
		{
			onSendFile(id, filePath);
		} else {
			Log.e(TAG, "Callback could not be registered for transactionId " + id);
			onReceiveComplete(id, null, 9);
		}

	}

	/**
	 * Builds three parallel lists in channel-description order: channel objects, channel ids as
	 * strings, and their result receivers. The connection object is made before the connection id
	 * is known, because its event listener is passed to the adapter's connect call. Success needs
	 * a non-empty id and no disconnection during setup; otherwise mConnection is cleared and the
	 * socket stays closed.
	 */
	boolean setupInitiator(SAAgent serviceAgent, String registeredKey,SAPeerAgent peerAgent,
								SAServiceDescription uDescriptionForThisConnection, SAAdapter uAdapter) {

		Log.i(TAG, "Setting up initiator and making service connection for serviceAgent " + serviceAgent.toString()+" registeredKey " + registeredKey+" peerId " + peerAgent.getPeerId());
		
		List<SAServiceChannelDescription> serviceChannelDescList = 
				SAServiceDescriptionAccessor.getDefault().getChannelsSupported(uDescriptionForThisConnection);
		List<String> uChannelsNumberList = new ArrayList<String>();
		List<ResultReceiver> uListResultReceivers = new ArrayList<ResultReceiver>();
		List<SAServiceChannel> uChannelsList  = new ArrayList<SAServiceChannel>();
		for (SAServiceChannelDescription channelDesc: serviceChannelDescList) {
			SAServiceChannelAccessor uThisChnAccessor = SAServiceChannelAccessor.getDefault();
			ChannelCallback uChannelCB = new ChannelCallback(channelDesc.getChannelId());
			SAServiceChannel uThisChannelObj = uThisChnAccessor.makeServiceChannel(channelDesc.getChannelId(),uAdapter, uChannelCB);
			uChannelsList.add(uThisChannelObj);
			uChannelsNumberList.add(String.valueOf(channelDesc.getChannelId()) );
			uListResultReceivers.add(uThisChnAccessor.getResultReceiver2BRegistered(uThisChannelObj));
		}
		
		SAServiceConnection.DisconnectCallback uListener = new ConnectionEventCallback(serviceAgent);
		SAServiceConnectionAccessor uThisConnAccessor = SAServiceConnectionAccessor.getDefault();
		mConnection = uThisConnAccessor.makeServiceConnection(uAdapter, uChannelsList, uListener);
				
		 String connectionId = SAAdapterAccessor.getDefault().
				 	makeServiceConnectionAtomic(uAdapter, peerAgent.getAccessory(),
				 			registeredKey, 
				 			peerAgent.getPeerId(),
				 			uChannelsNumberList, 
				 			uListResultReceivers, 
				 			uThisConnAccessor.getConnectionEventListener(mConnection));
		 
		 if ( (connectionId != null) && !connectionId.isEmpty() && !misDisconnectionReceived) {
			 uThisConnAccessor.setConnectionIdentifier(mConnection, connectionId);
			 mConnectedPeer = peerAgent;
			 mContext = serviceAgent.getApplicationContext();
			 mLocalAgentId = registeredKey;
			 mIsOpened = true;
			 mChannelList = uChannelsList;
			 // Called with the new context only; the returned adapter is not kept.
			 SAFTAdapter.getDefaultAdapter(mContext);
			 return true;
		 } else {
			 mConnection = null;
		}
		return false;
	}

	/**
	 * When bTrueAccepted is false, only a rejection with null lists is sent and false is returned
	 * without touching any field. When it is true, the channels are built as in setupInitiator,
	 * and the socket opens only if the accept call returns a non-empty connection id.
	 */
	boolean setupAcceptor(SAAgent serviceAgent, SAPeerAgent peerAgent, 
							String ProviderId, String consumerId, boolean bTrueAccepted, 
							SAServiceDescription uDescriptionForThisConnection ,SAAdapter uAdapter) 
	{
		Log.i(TAG, "Setting up initiator and making service connection for serviceAgent " + serviceAgent.toString()
				+" registeredKey " + ProviderId
				+" consumerId" + consumerId
				+" peerId " + peerAgent.getPeerId());

		if (bTrueAccepted) {
			List<SAServiceChannelDescription> serviceChannelDescList = 
					SAServiceDescriptionAccessor.getDefault().getChannelsSupported(uDescriptionForThisConnection);

			List<SAServiceChannel> uChannelsList  = new ArrayList<SAServiceChannel>();
			List<String> uChannelsNumberList = new ArrayList<String>();
			List<ResultReceiver> uListResultReceivers = new ArrayList<ResultReceiver>();
			for (SAServiceChannelDescription channelDesc: serviceChannelDescList) {

				SAServiceChannelAccessor uThisChnAccessor = SAServiceChannelAccessor.getDefault();
				ChannelCallback uChannelCB = new ChannelCallback(channelDesc.getChannelId());
				SAServiceChannel uThisChannelObj = uThisChnAccessor.makeServiceChannel(channelDesc.getChannelId(),uAdapter, uChannelCB);
				uChannelsList.add(uThisChannelObj);
				uChannelsNumberList.add(String.valueOf(channelDesc.getChannelId()) );
				uListResultReceivers.add(uThisChnAccessor.getResultReceiver2BRegistered(uThisChannelObj));
			}

			SAServiceConnection.DisconnectCallback uListener = new ConnectionEventCallback(serviceAgent);
			SAServiceConnectionAccessor uThisConnAccessor = SAServiceConnectionAccessor.getDefault();
			mConnection = uThisConnAccessor.makeServiceConnection(uAdapter,uChannelsList,uListener);
			String connectionId = SAAdapterAccessor.getDefault().serviceConnectionAcceptAtomic(
					uAdapter,peerAgent,ProviderId,consumerId,bTrueAccepted,
					uChannelsNumberList,
					uListResultReceivers,
					uThisConnAccessor.getConnectionEventListener(mConnection)
			);
			if ( (connectionId != null) && !connectionId.isEmpty()) {
				uThisConnAccessor.setConnectionIdentifier(mConnection, connectionId);
				mConnectedPeer = peerAgent;
				mContext = serviceAgent.getApplicationContext();
				mLocalAgentId = ProviderId;
				mIsOpened = true;
				mChannelList = uChannelsList;
				SAFTAdapter.getDefaultAdapter(mContext);
				return true;
			}
		} else {

			SAAdapterAccessor.getDefault().serviceConnectionAcceptAtomic(
					uAdapter, peerAgent, ProviderId, consumerId, bTrueAccepted, null, null, null);
		}
		return false;
	}

	/**
	 * This method is used to send data to the peer agent. This method may be called multiple times on the same or different channel.
	 * This method returns after sending the data completely.
	 * @param channelId the channel identifier used for the communication
	 * @param data the data to send
	 * @exception IOException if the socket is closed, another write is in progress on the channel or the data cannot be sent successfully.
	 * @exception IllegalArgumentException if the data or channel id is invalid.
	 */
	public synchronized void send(int channelId, byte[] data) throws IOException {

		if(data == null)
		{
			throw new IllegalArgumentException("Cannot send null data");
		}
		if (!mIsOpened) {
			Log.e(TAG, "Cannot write. Socekt already closed!");
			throw new IOException("Service Connection Closed!!");
		} else {

			int uBlobSize =  data.length;
			Log.v(TAG,"Send size:" +uBlobSize);

			SAServiceChannel uChannel = getServiceChannelObj(channelId);

			if (uChannel == null) {
				throw new IllegalArgumentException("Not a valid channel");
			}

			if (uBlobSize > MAX_ALLOWED_SIZE) { // 1 MB max
				throw new IllegalArgumentException("Data too big");
			}

			if(mSendLockers.get(channelId) != null) {
				Log.e(TAG, "Attempt to write on channel when it is already busy.");
				throw new IOException("Concurrent Write Error.Another thread is already writing on channel:"+channelId);
			}
			else {
				Log.v(TAG, "Received a new send request on channel:"+channelId + " Creating a new locker");
				// The locker starts with totalSent 0 and a stream over the caller's array;
				// fragments are read from that stream in order.
				mSendLockers.put(channelId, new SendBlobLocker(channelId,data.length,0,new ByteArrayInputStream(data)));
			}

			// The locker's monitor is taken so that sendBlobChunk can wait on it and the channel
			// callbacks can notify it.
			synchronized (mSendLockers.get(channelId)) {
					SendBlobLocker uSendLocker= mSendLockers.get(channelId);
					Fragment fragment= new Fragment();
					fragment.generateFragment(uSendLocker);

					try {
						// Example for 200000 bytes: three full chunks of 65529 bytes with header 1
						// carry 196584 bytes, then a last chunk of 3417 bytes with header 3. Data
						// under 65528 bytes goes as one chunk with header 0, so even empty data
						// sends a single header byte. Exactly 65528 bytes gives a full chunk
						// followed by a header-only last chunk.
						while(true){
							sendBlobChunk(uSendLocker,fragment.mBuffer);
							if(!fragment.mIsFragment || fragment.mIsLastFragment)
								break;
							fragment.generateFragment(uSendLocker);

						}
						Log.v(TAG,"Data sent successfully");
					} 
					catch (IOException ioException) {
						Log.e(TAG,"Blob send failed on channel:"+channelId+" Reason:"+ioException.getMessage());
						throw ioException;
					} 
					finally {
						// Runs on success and failure alike; removing the entry frees the channel
						// for the next send.
						uSendLocker.close();
						mSendLockers.remove(channelId);
					}
			}

		}
	}

	/**
	 * Sends data that the peer may only read over an encrypted link. The framework encrypts the
	 * connection's channels itself, so the data goes out as with send().
	 * @exception IOException as for send().
	 */
	public void secureSend(int channelId, byte[] data) throws IOException {
		send(channelId, data);
	}

	/**
	 * Writes one chunk. If the channel refuses it, the method waits in rounds of up to 5 s, and
	 * only SEND_DATA_KEEP_WAITING from onSpaceAvailable(false) starts another round. After waking
	 * it closes the socket on timeout, throws when hasError is set, and otherwise retries the same
	 * chunk by calling itself.
	 */
	private void sendBlobChunk(SendBlobLocker sendLocker,byte chunk[]) throws IOException {

		SAServiceChannel uChannel = getServiceChannelObj(sendLocker.channelId);
		if (uChannel == null) {
			throw new IllegalArgumentException("Not a valid channel");
		}

		if (!mIsOpened) { // Socket already closed
			throw new IOException("Send Failed.Socket closed");
		}
		else if(!SAServiceChannelAccessor.getDefault().write(uChannel, chunk))
		{ // Wait send completion only if space available is false;
			// Cleared by onSpaceAvailable(true); the loop below also exits on any state other than
			// KEEP_WAITING.
			sendLocker.isWaiting = true;

			sendLocker.mState = SEND_DATA_TIMED_OUT;

			try {
				Log.v(TAG,"Sender in wait state");
				while (sendLocker.isWaiting) {

					sendLocker.mState = SEND_DATA_TIMED_OUT;
					// Needs the locker's monitor, which send holds around the whole fragment loop.
					sendLocker.wait(5000);

					if ( 	 (sendLocker.mState == SEND_DATA_TIMED_OUT) 
							|| (sendLocker.mState == SEND_DATA_ON_SPACE_AVAILABLE)
							|| (sendLocker.mState == SEND_DATA_CLEANUP_SOCKET) ) {
						break;
					}

					Log.i(TAG, "Got notified to re-run the timer for another 5 sec");
				}

				// ChannelCallback.onError also sets this state, so a channel error during a wait
				// closes the socket here as well.
				if (sendLocker.mState == SEND_DATA_TIMED_OUT) { // Socket has timed out
					close();
					throw new IOException("Socket unresponsive due to timeout");
				}

				Log.v(TAG,"Sender Notified");

				// Set by cleanup (state CLEANUP_SOCKET) after the connection is closed or lost.
				if (sendLocker.hasError) { // Error has occured like connection closure
					throw new IOException("Send Failed");
				} 
				else {
					sendBlobChunk(sendLocker,chunk);
				}
			} 
			catch (InterruptedException e) {

				Log.e(TAG, e.getMessage());
				throw new IOException("Send Failed,thread interrupted.", e);

			}
		}
		else { 
			// Counts payload bytes only: a full chunk of 65529 bytes adds 65528. generateFragment
			// uses this count to size the last fragment.
			sendLocker.totalSent = sendLocker.totalSent + chunk.length - 1 ;
		}
	}


	/**
	 * This method is used to close the active peers and connections.
	 */
	public void close() {

		if (!mIsOpened) {
			Log.e(TAG, "Cannot close the socket. Socekt was already closed!");
		}else {
			cleanup();
			SAServiceConnectionAccessor.getDefault().close(mConnection);
		}
	}

	/**
	 * Marks the socket closed and wakes every blocked sender with hasError and the CLEANUP_SOCKET
	 * state, so each one throws "Send Failed". Send lockers stay in the map until their send's
	 * finally removes them. Partial incoming blobs are closed and dropped without any onReceive
	 * call.
	 */
	void cleanup() {
		mIsOpened = false;
		if(!mSendLockers.isEmpty()) {
			for (Map.Entry<Integer, SendBlobLocker> sendLockerEntry : mSendLockers.entrySet()) {		
				synchronized (sendLockerEntry.getValue())
				{
					SendBlobLocker uLocker= sendLockerEntry.getValue();
					uLocker.hasError = true;
					uLocker.mState = SEND_DATA_CLEANUP_SOCKET;
					uLocker.notify();
				}
			}
			Log.i(TAG, "Cleanedup pending writes");
		}
		if(!mReceiveBlobLockers.isEmpty()) {
			for (Map.Entry<Integer, ReceiveBlobLocker> receiveLockerEntry : mReceiveBlobLockers.entrySet()) {			

				ReceiveBlobLocker uLocker = receiveLockerEntry.getValue();
				uLocker.close(); 
			}
			mReceiveBlobLockers.clear();
			Log.i(TAG, "Cleanedup pending reads");
		}
	}
	
	/**
	 * This method is called when the peer requests to send a file.
	 * @param id the file transfer identifier.
	 * @param filePath the file path.
	 */
	protected void onSendFile(int id, String filePath) {
		// An empty path passes isPathValid, so by default every incoming file is accepted;
		// override to choose a path or decline.
		receiveFile(id, "", true);
	}
	
	/**
	 * This method indicates the progress of the file transfer.
	 * @param id the file transfer identifier.
	 * @param progress the file transfer progress.
	 */

	protected void onFileProgress(int id, long progress) {
		Log.i(TAG, "Transaction: " + id + " Progress: " + progress);
	}

	/**
	 * This method is called when a file transfer is completed from a local app to peer.
	 * @param id the file transfer identifier.
	 * @param localPath the local path of the file.
	 * @param result the result of sent file
	 */
	protected void onSendComplete(int id, String localPath, int result) {
		// localPath is the source path on success and null when the adapter reported an error.
		if(result == SENDFILE_SUCCESS)
		{
			Log.i(TAG, "Transaction: " + id + "is successfully completed");
		}
		else
		{
			Log.e(TAG, "Error in transaction: " + id + " Error: " + result);
		}
		
	}

	/**
	 * This method is called when a file transfer is completed from peer to a local app.
	 * @param id the file transfer identifier.
	 * @param localPath the local path of the file.
	 * @param result the result of received file
	 */
	protected void onReceiveComplete(int id, String localPath, int result) {
		// localPath is the destination path on success and null when the adapter reported an
		// error.
		if(result == SENDFILE_SUCCESS)
		{
			Log.i(TAG, "Transaction: " + id + "is successfully completed");
		}
		else
		{
			Log.e(TAG, "Error in transaction: " + id + " Error: " + result);
		}
		
	}
		
	/**
	 * This method is called when the service connection is lost.
	 * @param timeout the reason of the disconnection.
	 */
	protected abstract void onServiceConnectionLost(int timeout);
	

	/**
	 * The callback is called when data is received from the peer agent.
	 * @param channelId the channel identifier
	 * @param data the received data
	 */
	public abstract void onReceive(int channelId, byte[] data);
	
	/**
	 * This method is called when an error occurs.
	 * @param channelId the channel identifier
	 * @param errorString the error message
	 * @param error the error code
	 */
	public abstract void onError(int channelId, String errorString, int error);
	
	/**
	 * Handles loss of the whole connection; the two handlers differ only in the reason they pass
	 * on. mConnectedPeer is set only by a successful setup and is never cleared, so the "already
	 * disconnected" guard holds only for a socket that never opened. A socket closed with close()
	 * still gets onServiceConnectionLost.
	 */
	class ConnectionEventCallback implements SAServiceConnection.DisconnectCallback {

		private SAAgent uServiceAgent;

		public ConnectionEventCallback(SAAgent serviceAgent) {
			uServiceAgent = serviceAgent;
		}

		@Override
		public int onDisconnected() {

			boolean bSocketFoundDisconnectedAlready = false;
			misDisconnectionReceived = true;
			if ( !mIsOpened && (mConnectedPeer == null)) {
				Log.e(TAG, "onServiceConnectionLost: Called when Socket is not open");
				bSocketFoundDisconnectedAlready = true;
			}
			cleanup();
			// Removes this socket from the agent before the app callback runs.
			uServiceAgent.clearClosedSocket(SASocket.this);
			
			if(!bSocketFoundDisconnectedAlready) {
				Log.i(TAG, "onServiceConnectionLost : CONNECTION_LOST_PEER_DISCONNECTED ");
				SASocket.this.onServiceConnectionLost(CONNECTION_LOST_PEER_DISCONNECTED);
			}
			return 0;
		}

		@Override
		public int onConnectionError() {

			boolean bSocketFoundDisconnectedAlready = false;
			misDisconnectionReceived = true;
			if ( !mIsOpened && (mConnectedPeer == null)) {
				Log.e(TAG, "onConnectionError: Called when Socket is not open");
				bSocketFoundDisconnectedAlready = true;
			}
			cleanup();
			uServiceAgent.clearClosedSocket(SASocket.this);
			
			if(!bSocketFoundDisconnectedAlready) {
				Log.i(TAG, "onServiceConnectionLost : CONNECTION_LOST_DEVICE_DETACHED");
				SASocket.this.onServiceConnectionLost(CONNECTION_LOST_DEVICE_DETACHED);
			}
			return 0;
		}
		
	}

	/**
	 * One instance per channel, created at setup; it routes the adapter's error, read and space
	 * events for thisChannelId to the matching locker.
	 */
	class ChannelCallback implements SAServiceChannel.EventCallback {
		
		int thisChannelId;
		
		ChannelCallback(int channelId) {
			thisChannelId = channelId;
		}

		/**
		 * During a send on this channel, it flags the error and wakes the sender with
		 * SEND_DATA_TIMED_OUT, which takes the timeout path in sendBlobChunk. Otherwise it drops
		 * any partial incoming blob on the channel. In both cases the error is reported to the
		 * app.
		 */
		@Override
		public int onError(String errorString, int error) {
			
			if (mSendLockers.get(thisChannelId) != null) { //Error in write
				SendBlobLocker uSendLocker = mSendLockers.get(thisChannelId);
				uSendLocker.hasError= true;
				SASocket.this.onError(thisChannelId, errorString, error);
				synchronized (uSendLocker) {
					uSendLocker.mState = SEND_DATA_TIMED_OUT;
					uSendLocker.notify();
				}
			}
			else if (mReceiveBlobLockers.get(thisChannelId) != null) { //Read error, reset locker and send error callback
				ReceiveBlobLocker uReceiveLocker = mReceiveBlobLockers.get(thisChannelId);
				uReceiveLocker.close();
				mReceiveBlobLockers.remove(thisChannelId);
			}

			SASocket.this.onError(thisChannelId, errorString, error);
			return 0;
		}


		/**
		 * Holds the adapter's calling thread until setReadyToReceive. Reads shorter than the
		 * one-byte header are dropped, and reads after close are ignored. Each fragment is
		 * appended to the channel's locker, and the whole blob goes to onReceive only after an
		 * unfragmented or last fragment.
		 */
		@Override
		public int onRead(byte[] data) {
			
			Log.v(TAG,"In onRead() : Thread Name "+Thread.currentThread().getName() +" mIsOpened " +mIsOpened);
			
			while(!mIsAppReadyToReceive)
			{
				try {
					Thread.sleep(10); //Wait until the app is ready to receive.
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}

			if (data == null || data.length < Fragment.FRAGMENT_HEADER_SIZE) {
				Log.w(TAG, "Dropping empty read on channel:" + thisChannelId);
				return 0;
			}

			if(mIsOpened)
			{
				ReceiveBlobLocker mReceiveBlobLocker;
				if (mReceiveBlobLockers.get(thisChannelId) == null) {
					mReceiveBlobLocker = new ReceiveBlobLocker(thisChannelId,0,new ByteArrayOutputStream());
					mReceiveBlobLockers.put(thisChannelId, mReceiveBlobLocker);
				} else {
					mReceiveBlobLocker = mReceiveBlobLockers.get(thisChannelId); 
				}

				// Checked before appending, in long arithmetic. Example: with 1000000 bytes held,
				// a 65529-byte read gives 1065528 > 1048576, so the blob is discarded with no
				// onReceive or onError.
				long uIncomingTotal = (long) mReceiveBlobLocker.totalReceived + (data.length - Fragment.FRAGMENT_HEADER_SIZE);
				if (uIncomingTotal > MAX_ALLOWED_SIZE) {
					Log.e(TAG, "Received data exceeds max allowed size on channel:" + thisChannelId);
					mReceiveBlobLocker.close();
					mReceiveBlobLockers.remove(thisChannelId);
					return 0;
				}

				Fragment fragment= new Fragment();
				fragment.parseFragment(data, mReceiveBlobLocker);

				Log.v(TAG,"IsFragment:"+fragment.mIsFragment+" Is Last :"+fragment.mIsLastFragment);
				// A header of 0 (single fragment) or 3 (last fragment) completes the blob.
				if(!fragment.mIsFragment || fragment.mIsLastFragment) //Transmission complete.
				{
					Log.v(TAG,"total read : "+mReceiveBlobLocker.totalReceived);
					try {
						SASocket.this.onReceive(thisChannelId, mReceiveBlobLocker.receieveStream.toByteArray());
					} 
					finally {
						// The finally block removes the locker even if onReceive throws, so the
						// next read starts a new blob.
						mReceiveBlobLocker.close();
						mReceiveBlobLockers.remove(thisChannelId);
					}
				}
			}
			return 0;
		}
		
		/**
		 * written true ends the sender's wait and lets it retry its chunk; written false keeps it
		 * waiting for another 5 s. A call with no send in progress on the channel is only logged.
		 */
		@Override
		public void onSpaceAvailable(boolean written) {

			if(mSendLockers.containsKey(thisChannelId)){

				Log.v(TAG,"On space available Call received for channel Id in send locker");
				SendBlobLocker uSendLocker = mSendLockers.get(thisChannelId);

				if(written) {
					uSendLocker.isWaiting = false;
					synchronized (uSendLocker) {
						uSendLocker.mState = SEND_DATA_ON_SPACE_AVAILABLE;
						uSendLocker.notify();
					}
					Log.i(TAG, "Data written successfully. Socket will be notified");
				} else {
					synchronized (uSendLocker) {
						uSendLocker.mState = SEND_DATA_KEEP_WAITING;
						uSendLocker.notify();
					}
					Log.i(TAG, "Socket should wait for another 5 sec");
				}
			}
			else
			{
				Log.w(TAG,"Invalid onspace available call on channel:" +thisChannelId);
			}
		}
	}

	/**
	 * Header bit 0 marks a blob sent in pieces and bit 1 marks its last piece: 0 means a whole
	 * blob, 1 a non-last piece, 3 the last piece.
	 */
	@SuppressLint("ValidFragment")
	private static final class Fragment{
		public static final int FRAGMENT_HEADER_SIZE = 1;

		byte[]  mBuffer;
		boolean mIsFragment;
		boolean mIsLastFragment;

		private  byte generateFragmentHeader(){
			int uHeader = 0;
			if(mIsFragment && mIsLastFragment)
			{
				uHeader = uHeader | 3;
			}
			else if(mIsFragment)
			{
				uHeader = uHeader | 1;
			}
			return (byte)uHeader;
		}

		/**
		 * The last flag is read only when the fragment bit is set; onRead uses a new Fragment for
		 * every read, so it otherwise stays false.
		 */
		private  void parseHeader(Byte byteHeader){
			int uHeader = byteHeader.byteValue();
			mIsFragment = (uHeader & 1) == 1;
			if(mIsFragment)
			{
				mIsLastFragment = (uHeader & 2) == 2;
			}
		}

		/**
		 * Blobs under 65528 bytes get one buffer of size + 1. Larger blobs get a 65529-byte
		 * buffer, reused for every full piece, until fewer than 65528 bytes remain; the last piece
		 * then gets a buffer sized to the rest + 1. The read advances the stream, so each call
		 * fills the payload with the next bytes.
		 */
		public void generateFragment(SendBlobLocker sendLocker){
			if(sendLocker.bufferSize < MAX_FRAGMENT_DATA_SIZE){
				mBuffer = new byte[sendLocker.bufferSize+FRAGMENT_HEADER_SIZE];
			}
			else{
				mIsFragment = true;
				if(sendLocker.bufferSize - sendLocker.totalSent < MAX_FRAGMENT_DATA_SIZE)
				{
					mIsLastFragment = true;
					mBuffer = new byte[sendLocker.bufferSize - sendLocker.totalSent +FRAGMENT_HEADER_SIZE];
				}
				else if(mBuffer == null){
					mBuffer = new byte[MAX_CHUNK_SIZE];
				}
			}
			Log.v(TAG,"IsFragment:"+mIsFragment+" Is Last :"+mIsLastFragment);
			// Written after the flags for this piece are set, so the header matches the buffer
			// chosen above.
			mBuffer[0] = generateFragmentHeader();
			int uReadLength = sendLocker.sendStream.read(mBuffer,1,mBuffer.length-FRAGMENT_HEADER_SIZE);
			Log.v(TAG,"REad :"+(uReadLength));
		}

		/**
		 * Appends the payload after the header byte and adds its length to the running total that
		 * onRead checks against MAX_ALLOWED_SIZE.
		 */
		public void parseFragment(byte[] blobData,ReceiveBlobLocker receiveLocker){
			byte uHeaderByte= blobData[0];
			parseHeader(uHeaderByte);
			receiveLocker.receieveStream.write(blobData, FRAGMENT_HEADER_SIZE,blobData.length - FRAGMENT_HEADER_SIZE);
			receiveLocker.totalReceived = receiveLocker.totalReceived + (blobData.length - FRAGMENT_HEADER_SIZE);
		}
	}

	/**
	 * State for one blob being reassembled on a channel: totalReceived counts payload bytes only,
	 * and the stream holds them in arrival order.
	 */
	final static class ReceiveBlobLocker{

		int channelId;
		int totalReceived;
		ByteArrayOutputStream receieveStream;

		public ReceiveBlobLocker(int channelId,int totalReceived,ByteArrayOutputStream outputStream) {
			this.channelId = channelId;
			this.totalReceived = totalReceived;
			this.receieveStream = outputStream;
		}

		public void close(){
			if (receieveStream != null) {
				try {
					receieveStream.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * State for one blob being sent on a channel, also used as the monitor for wait and notify.
	 * bufferSize is the blob length, and totalSent the payload bytes accepted by the channel so
	 * far. hasError, isWaiting and mState carry the wake-up handshake with the channel callbacks
	 * and cleanup.
	 */
	private static final class SendBlobLocker{
		int channelId;
		int totalSent;
		int bufferSize;
		ByteArrayInputStream sendStream;
		boolean hasError;
		boolean isWaiting;
		int mState;


		public SendBlobLocker(int channelId,int bufferSize, int totalSent,ByteArrayInputStream inputStream) {
			this.channelId = channelId;
			this.bufferSize = bufferSize;
			this.totalSent = totalSent;
			this.sendStream = inputStream;
			this.hasError = false;
			this.isWaiting = false;
			this.mState = SEND_DATA_TIMED_OUT;
		}

		public void close(){
			if (sendStream != null) {
				try {
					sendStream.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}

	}
}
