/*
 * Wraps an accessory SDK socket so byte messages of any length can cross the link. send prefixes
 * every outgoing chunk with a two-byte FragmentHeader and splits payloads above 65527 bytes into
 * numbered fragments. onReceive reads that header back, appends fragment payloads to a buffer
 * until the last one arrives, and hands the result to the registered DataReader as a string. The
 * fields out and mDataReceiveCount carry this reassembly state from one onReceive call to the
 * next. Connection-loss and file-transfer callbacks are forwarded to the ServiceConnection and
 * FileTransfer listeners, and each is skipped with a log line while its listener is null.
 */
package com.samsung.android.managerprovider.backend;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ManagerServiceConnectionHandler extends SASocket {

	private static final String TAG = "EasyServiceConnectionHandler";

	/**
	 * The type argument is "send" or "receive", as passed by onSendComplete and onReceiveComplete;
	 * onFileRequested is driven by onSendFile.
	 */
	public interface FileTransfer {
		void onTransferComplete(String type, int id, String localPath,
				int result);
		void onFileRequested(int id, String filePath);
	}

	public interface DataReader {
		/**
		 * Gets each complete message, single chunk or reassembled, decoded with the platform
		 * default charset through ByteArrayOutputStream.toString().
		 */
		void onDataAvailableonChannel(int channelId, String data);
	}

	public interface ServiceConnection {
		/**
		 * Called only from onServiceConnectionLost; onError does not reach this listener.
		 */
		void onConnectionLost(int ErrorCode);
	}

	/**
	 * Any listener may be null; each callback below checks for null before using it.
	 */
	private DataReader mDataReader;
	private ServiceConnection mServiceConnection;
	private FileTransfer mFileTransfer;
	
	// Largest payload per chunk; each chunk additionally carries a 2-byte fragment header
	private final int MAX_SAP_BUFFER_SIZE = 65527;

	// Largest reassembled data: highest fragment index times the largest chunk with its header
	private final long MAX_FRAGMENTED_DATA_SIZE = (long) ((1 << 14) - 1) * (MAX_SAP_BUFFER_SIZE + FragmentHeader.SIZE);

	public ManagerServiceConnectionHandler() {
		super(ManagerServiceConnectionHandler.class.getName());
	}

	public void setDataReader(DataReader uDataReader) {
		this.mDataReader = uDataReader;
		Log.v(TAG, "ConnectionEventListener registered");
	}

	public void setServiceConnectionInd(ServiceConnection uServiceConnection) {
		this.mServiceConnection = uServiceConnection;
		Log.v(TAG, "ServiceConnectionLost registered");
	}

	public void setFileTransfer(FileTransfer trans) {
		this.mFileTransfer = trans;
	}

	@Override
	public void send(int channelId, byte[] data) {
		// Null or empty data sends nothing.
		if (data != null && data.length != 0) {
			int size = data.length;
			Log.i(TAG, "Data size: " + size + " MAX Buffer Size: " + MAX_SAP_BUFFER_SIZE);
			try {
				if (size <= MAX_SAP_BUFFER_SIZE) {
					Log.i(TAG, "Send in Single chunk...");
					
					// A payload that fits in one chunk gets an all-zero header, which
					// parseFragmentHeader leaves at its defaults, so the receiver treats it as
					// unfragmented.
					byte[] sBVal = new byte[data.length + 2];
					sBVal[0] = (byte) 0x00;
					sBVal[1] = (byte) 0x00;
					System.arraycopy(data, 0, sBVal, 2, data.length);
					super.send(channelId, sBVal);
					return;
				}

				Log.i(TAG, "Send in Multiple chunks...");
				// Example: 140000 bytes go out as fragments 1 and 2 of 65527 bytes each and
				// fragment 3 of 8946 bytes, and only the third is flagged last.
				int index = 0;
				int fragmentIndex = 1;
				// One scratch buffer is reused for every fragment; Arrays.copyOf trims it to
				// header plus chunk, so the shorter last fragment carries no leftover bytes from
				// the one before.
				byte[] sBVal = new byte[MAX_SAP_BUFFER_SIZE + 2];
				FragmentHeader header;
				do {
					header = new FragmentHeader(true, false, fragmentIndex++);
					int reminder = size-index;
					Log.i(TAG, "remaining: "+reminder);
					int chunksize = -1;
					if (reminder <= MAX_SAP_BUFFER_SIZE) {
						Log.i(TAG, "Last Fragment...");
						header.isLast = true;
						chunksize = reminder;
					}
					else
					{
						chunksize = MAX_SAP_BUFFER_SIZE;
					}

					byte fWrap[] = header.generateFragmentHeader();
					// generateFragmentHeader returns null once the index passes 16383, so a
					// payload that needs more fragments stops here after the earlier fragments
					// have already been sent.
					if (fWrap == null) {
						Log.i(TAG, "Invalid Fragment Index or Max Fragment size, no more allowed.");		
						return;
					}

					sBVal[0] = fWrap[0];
					sBVal[1] = fWrap[1];
					System.arraycopy(data, index, sBVal, 2,
							chunksize);
					index += chunksize;

					Log.i(TAG, "Send Fragment: " + header.index + " isLast: " + header.isLast + " Chunk Size: "  + chunksize);
					super.send(channelId, Arrays.copyOf(sBVal, chunksize + 2));
					Log.i(TAG, "Send Fragment - Complete");
				} while (!header.isLast);

			} catch (Exception e2) {
				Log.i(TAG, "Multi-Chunk data transfer Failed..." + e2.getMessage());
				e2.printStackTrace();
				return;
			}

			// Reached only on the multi-chunk path, because the single-chunk branch returns early.
			Log.i(TAG, "Multi-Chunk data transfer Success...");

		}
	}

	// To Track onReceive() Complete Fragment Data Received...
	ByteArrayOutputStream out = null;
	/**
	 * Counts fragment bytes, headers included, since the current buffer was created; it is reset
	 * when a new buffer starts or the size limit is exceeded.
	 */
	int mDataReceiveCount = 0;

	@Override
	public void onReceive(int ChannelId, byte[] data) {
		// Anything shorter than the two-byte header is dropped.
		if (data == null || data.length < FragmentHeader.SIZE) {
			Log.i(TAG, "Invalid data received, missing Fragment Header...");
			return;
		}
		byte HeaderBuffer[] = { data[0], data[1] };

		FragmentHeader rHeader = new FragmentHeader();
		rHeader.parseFragmentHeader(HeaderBuffer);

		// An unfragmented message reuses the shared out field as scratch space, so a fragmented
		// message still being reassembled is discarded when one arrives.
		if (!rHeader.isFragment) {
			Log.i(TAG, "Single Chunk. It is not fragmented...");
			if (mDataReader != null) {
				try {
					out = new ByteArrayOutputStream();
					out.write(data, 2, data.length - 2);
					mDataReader.onDataAvailableonChannel(ChannelId,
							out.toString());
					out.close();
					out = null;
					return;
				} catch (Exception e) {
					e.printStackTrace();
					out = null;
					return;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} else {
				Log.i(TAG, "No Data Listener defined...");
				return;
			}
		}

		// A new buffer starts with the first fragment after a completed, discarded or failed
		// message; fragment indexes are never checked, so payloads are appended in arrival order.
		if (out == null) {
			System.out.println("Initialize the Buffer to hold Fragment Data...");
			out = new ByteArrayOutputStream();
			mDataReceiveCount = 0;
		}
		// The cast to long keeps the sum from overflowing int; the limit is 16383 × 65529 =
		// 1,073,561,607 bytes, and going past it drops everything collected so far.
		if ((long) mDataReceiveCount + data.length > MAX_FRAGMENTED_DATA_SIZE) {
			Log.i(TAG, "Max fragmented data size reached, discarding Fragment Data...");
			out = null;
			mDataReceiveCount = 0;
			return;
		}
		mDataReceiveCount += data.length;

		try {
			Log.i(TAG, "Fragmented Data...Index: " + rHeader.index + " isLast: " + rHeader.isLast + " Size: " + (data.length - 2));
			// The last fragment is appended and the whole buffer is decoded and delivered; out is
			// then nulled so the next fragment starts a new message.
			if (rHeader.isLast) {
				Log.i(TAG, "This is Last Fragment");
				out.write(data, 2, data.length - 2);
				out.flush();
				if (mDataReader != null) {
					String s = out.toString();
					mDataReader.onDataAvailableonChannel(ChannelId, s);
				} else {
					Log.i(TAG, "No Data Listener defined...");
				}
				out.close();
				out = null;
				Log.i(TAG, "This is Last Fragment");
				Log.i(TAG, "Total Data size: " + mDataReceiveCount);
			} else {
				out.write(data, 2, data.length - 2);
				out.flush();
			}

		} catch (Exception e2) {
			// On failure the partial message is dropped; the counter is reset when the next buffer
			// is created.
			e2.printStackTrace();
			out = null;
		} finally {

			// After a middle fragment out is still set, and closing a ByteArrayOutputStream has no
			// effect, so later fragments keep appending to it.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onError(int ChannelId, String ErrorString, int Error) {
		Log.e(TAG, "Connection is not alive ERROR: " + ErrorString + "  " + Error);
	}

	@Override
	public void onServiceConnectionLost(int ErrorCode) {
		Log.e(TAG, "onServiceConectionLost error code =" + ErrorCode);
		if (mServiceConnection != null) {
			mServiceConnection.onConnectionLost(ErrorCode);
		}
	}

	@Override
	protected void onReceiveComplete(int id, String localPath, int result) {
		Log.i(TAG, "onReceiveComplete ID : " + id + " localPath= " + localPath
				+ " result= " + result);
		if (mFileTransfer != null) {
			this.mFileTransfer.onTransferComplete("receive", id, localPath,
					result);
		} else {
			Log.d(TAG, "mFileTransfer is null");
		}
	}

	@Override
	protected void onSendComplete(int id, String localPath, int result) {
		Log.i(TAG, "onSendComplete ID : " + id + " localPath= " + localPath
				+ " result= " + result);
		if (mFileTransfer != null) {
			this.mFileTransfer.onTransferComplete("send", id, localPath,
					result);
		} else {
			Log.d(TAG, "mFileTransfer is null");
		}
	}

	@Override
	protected void onFileProgress(int id, long progress) {
		Log.i(TAG, "onFileProgress ID : " + id + " progress= " + progress
				+ " %");
	}
	
	@Override
    protected void onSendFile(final int id, final String filePath) {
        Log.i(TAG, "onSendFile id: " + id + " filePath: " + filePath);
        if (mFileTransfer != null) {
            mFileTransfer.onFileRequested(id, filePath);
        } else {
            Log.d(TAG, "mFileTransfer is null");
        }
    }
	
	/**
	 * | Fragment Header           
	 * | Bytes  0              1                      
	 *   Bits  | 1 1 1 1 1 1 1 1| 1 1 1 1 1 1 1 1| 
	 *  |-----------|---------------|				 
	 *   Bit 0		- Fragment or not --> [1 = Yes; 0 = No]
	 *   Bit 1		- Is Last Fragment [ 0=NO ; 1=YES] 
	 *   Bit 2-15	- Fragment Index (1 - 16383).
	 *   
	 *   <Note: Bit 0 is always on the right end side. The header is stored little endian.>				 			 
	 **/
	public static class FragmentHeader {

		public static final int SIZE = 2;
		/**
		 * These defaults match an all-zero header (not a fragment, last, index 0), and
		 * parseFragmentHeader keeps them when bit 0 is clear.
		 */
		public boolean isFragment = false;
		public boolean isLast = true;
		public int index = 0;

		public FragmentHeader() {

		}

		public FragmentHeader(boolean fragment, boolean last, int index) {
			this.isFragment = fragment;
			this.isLast = last;
			this.index = index;
		}

		/*
		 * Generate Two Byte Header
		 */
		public byte[] generateFragmentHeader() {
			byte retHeader[] = new byte[SIZE];
			if (!isFragment) {
				retHeader[0] = 0;
				retHeader[1] = 0;
			}

			// Valid indexes run from 1 to 16383, the range that fits the 14 index bits.
			if (index <= 0) {
				Log.i(TAG, "Invalid Fragment Index (Fragment Index should be > 0)..." + index);
				return null;
			} else if (index > (Math.pow(2, 14) - 1)) {
				Log.i(TAG, "Max fragment reached. It can support Max: " + Math.pow(2, 15) + " fragments or (" + (int) Math.pow(2, 15) + " * 64 * 1024) bytes"); 
				return null;
			}

			// Example: index 3 marked last gives ((3 << 1) | 1) << 1 | 1 = 15, stored as bytes
			// 0x0F, 0x00; index 2 not last gives 9, stored as 0x09, 0x00.
			int def = 0;
			def = ((index & 0xFFFF) << 1);
			def = ((def | (isLast == true ? 1 : 0)) << 1);
			def = def | 0x01;

			// Little Endian
			retHeader[0] = (byte) (def & 0xFF);
			retHeader[1] = (byte) ((def >> 8) & 0xFF);

			return retHeader;
		}

		/**
		 * Parsing two byte header to get Header Data
		 */
		public void parseFragmentHeader(byte HeaderBuffer[]) {
			// With bit 0 clear the method returns at once and the defaults stand, which marks the
			// chunk as unfragmented.
			if ((HeaderBuffer[0] & (1 << 0)) == 0) {
				return;
			}

			// The & 0xFF masks stop sign extension of the signed bytes, and the right shift by 2
			// drops the two flag bits; for example, bytes 0x0F, 0x00 give 15 >> 2 = index 3 with
			// bit 1 set, so isLast is true.
			int def = HeaderBuffer[1] & 0xFF;
			def = (def << 8);
			def = (def | (HeaderBuffer[0] & 0xFF));
			def = def >> 2;

			index = def;

			// last fragment or not
			def = HeaderBuffer[0] & 2;
			def = def >> 1;
			isLast = (def == 1 ? true : false);

			// is fragment or not
			def = HeaderBuffer[0] & 1;

			isFragment = (def == 1 ? true : false);
		}

		@Override
		public String toString() {
			return "FragmentFlag [isFragment=" + isFragment + ", isLast="
					+ isLast + ", index=" + index + "]";
		}

	}

}
