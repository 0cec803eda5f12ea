/*
 * Wraps an accessory-framework socket so that text messages larger than one packet can cross a
 * link whose packets carry at most 65527 payload bytes, and adds file transfer on top. send and
 * secureSend put a 2-byte FragmentHeader in front of every packet. Short payloads go out as one
 * unfragmented packet, and long ones go out as numbered fragments. onReceive reads that header and
 * either delivers the payload at once or appends it to the shared out buffer until the last
 * fragment arrives. It then passes the text to the DataReader with the peer's device name. File
 * transfers run through an SAFileTransfer whose events reach mCallback and are forwarded to the
 * FileTransfer listener, while onServiceConnectionLost notifies the ServiceConnection listener and
 * drops the file-transfer object, which sendFile and receiveFile rebuild on demand.
 */
package com.samsung.android.hostmanager.service;

import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.HostManagerUtils;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class HMSAPServiceConnection extends SASocket {
    private static final String TAG = "HMSAPServiceConnection";
    /**
     * Set only through setPeerAgent and used only by sendFile as the file target; while it is
     * null, sendFile sends nothing and returns -1.
     */
    private SAPeerAgent mPeerAgent;
    private DataReader mDataReader;
    private ServiceConnection mServiceConnection;
    /**
     * 65536 - 9 = 65527 payload bytes per packet. Payloads up to this size go out in one packet;
     * larger ones are cut into chunks of exactly this size plus a shorter or equal last chunk,
     * each with the 2 header bytes added.
     */
    private final int MAX_SAP_BUFFER_SIZE = 1024 * 64 - 9;
    /**
     * Upper bound for one reassembled message, headers included: 16383 fragments (the largest
     * 14-bit index, 2^14 - 1) times 65529 bytes per full packet, giving 1,073,561,607 bytes.
     * onReceive discards a message whose received bytes would pass this.
     */
    private final long MAX_FRAGMENTED_DATA_SIZE = ((1L << ((FragmentHeader.SIZE * 8) - 2)) - 1)
            * (MAX_SAP_BUFFER_SIZE + FragmentHeader.SIZE);
    /**
     * Reassembly buffer kept across onReceive calls. null means no fragmented message is in
     * progress, and the next fragment starts a new one.
     */
    ByteArrayOutputStream out = null;
    /**
     * Sum of whole packet lengths, 2-byte headers included, received for the message now in out.
     * It is reset to 0 whenever a new buffer is started or the limit is hit.
     */
    int mDataReceiveCount = 0;
    /**
     * Created by setFileTransfer, or lazily by sendFile and receiveFile. It is stopped and set
     * back to null by onServiceConnectionLost.
     */
    private SAFileTransfer mSAFileTransfer = null;
    private FileTransfer mFileTransfer;

    /**
     * Receives results from mCallback: onTransferComplete for error code 0, always with the
     * literal "receive" as the first argument, and onFileTransferFailed with an error name for the
     * other codes mCallback knows.
     */
    public static interface FileTransfer {
        public void onFileTransferFailed(String error);

        public void onFileRequested(int transId, String fileName);

        public void onTransferComplete(String tranReceive, int transId, String fileName, int error);
    }

    public static interface DataReader {
        /**
         * This is called after receiving data from the provider.
         * 
         * @param channelId
         *            : channel ID from which data are received
         * @param data
         *            : data received from the provider
         * @param name
         *            : sending peer of a received data
         */
        public abstract void onDataAvailable(int channelId, String data, String name);
    }

    public static interface ServiceConnection {
        /**
         * This is called after Receive Socket is Disconnected from provider.
         * 
         * @param errorcode
         *            : error code of the lost connection
         */
        public abstract void onConnectionLost(int errorcode);
    }

    public HMSAPServiceConnection() {
        // The class name is handed to SASocket as this socket's name.
        super(HMSAPServiceConnection.class.getName());
    }

    public void setDataReader(DataReader dataReader) {
        Log.v(TAG, "ConnectionEventListener");
        mDataReader = dataReader;
    }

    public void setServiceConnectionInd(ServiceConnection sc) {
        mServiceConnection = sc;
        Log.v(TAG, "ServiceConnectionLost registered");
    }

    /**
     * Synchronized, so the fragments of one secureSend call are not interleaved with those of
     * another secureSend call on this object. Example: 100,000 bytes become fragment 1 with 65527
     * bytes and header [0x05, 0x00], then the last fragment 2 with 34473 bytes and header [0x0B,
     * 0x00]. Null or empty data sends nothing.
     */
    @Override
    public synchronized void secureSend(int ChannelId, byte[] data) throws IOException {
        if (data == null || data.length == 0)
            return;
        int mDataSize = data.length;

        Log.d(TAG, "SAP::secureSend :: channelId = " + ChannelId);
        Log.i(TAG, "SAP:: Data size: " + mDataSize + " MAX Buffer Size: " + MAX_SAP_BUFFER_SIZE);

        try {
            if (mDataSize <= MAX_SAP_BUFFER_SIZE) {
                /* Single chunk Data */
                Log.i(TAG, "secureSend in Single chunk...");
                byte[] mArray = new byte[data.length + FragmentHeader.SIZE];
                // Two zero bytes leave bit 0 clear, so onReceive treats the packet as
                // unfragmented.
                mArray[0] = 0x00;
                mArray[1] = 0x00;
                System.arraycopy(data, 0, mArray, FragmentHeader.SIZE, data.length);
                super.secureSend(ChannelId, mArray);
                return;
            } else {
                /* Multiple Chunks of Data */
                Log.i(TAG, "secureSend in Multiple chunks...");
                int dataPosition = 0;
                int fragmentIndex = 1;
                FragmentHeader mFragmentFlag = null;
                byte[] mHeaderarray;
                // The same buffer is reused for every chunk. Arrays.copyOf at the send trims it to
                // the chunk's real length and gives each send its own array.
                byte[] mArray = new byte[MAX_SAP_BUFFER_SIZE + FragmentHeader.SIZE];
                do {
                    mFragmentFlag = new FragmentHeader(true, false, fragmentIndex);
                    fragmentIndex++;

                    int remaining = mDataSize - dataPosition;
                    Log.i(TAG, "remaining: " + remaining);
                    // The remaining byte count decides the end of the loop. When the rest fits in
                    // one packet it becomes the last fragment; otherwise exactly
                    // MAX_SAP_BUFFER_SIZE bytes are taken.
                    if (remaining <= MAX_SAP_BUFFER_SIZE) {
                        Log.i(TAG, "Last Fragment...");
                        mFragmentFlag.isLast = true;
                    } else {
                        remaining = MAX_SAP_BUFFER_SIZE;
                    }

                    mHeaderarray = mFragmentFlag.generateFragmentHeader();
                    // null comes back once the index passes 16383. The method then returns with
                    // the earlier fragments already sent and the rest never sent.
                    if (mHeaderarray == null) {
                        Log.i(TAG, "Invalid Fragment Index or Max Fragment size, no more allowed.");
                        return;
                    }
                    mArray[0] = mHeaderarray[0];
                    mArray[1] = mHeaderarray[1];

                    System.arraycopy(data, dataPosition, mArray, FragmentHeader.SIZE, remaining);
                    dataPosition = dataPosition + remaining;

                    Log.i(TAG, "secureSend Fragment: " + mFragmentFlag.index + " isLast: "
                            + mFragmentFlag.isLast + " Chunk Size: " + remaining);
                    super.secureSend(ChannelId, Arrays.copyOf(mArray, remaining + FragmentHeader.SIZE));
                    Log.i(TAG, "secureSend Fragment - Complete");

                } while (mFragmentFlag.isLast == false);
            }
        } catch (Exception e) {
            // Any exception from the transport ends the send here and is only logged, so the
            // caller gets neither an exception nor a return value that shows the failure.
            Log.i(TAG, "Multi-Chunk data transfer Failed..." + e.getMessage());
            e.printStackTrace();
            return;
        }
        Log.i(TAG, "Multi-Chunk data transfer Success...");
    }

    @Override
    public void send(int ChannelId, byte[] data) {
        if (data == null || data.length == 0)
            return;
        int mDataSize = data.length;

        Log.d(TAG, "SAP::send :: channelId = " + ChannelId);
        Log.i(TAG, "SAP:: Data size: " + mDataSize + " MAX Buffer Size: " + MAX_SAP_BUFFER_SIZE);

        try {
            if (mDataSize <= MAX_SAP_BUFFER_SIZE) {
                /* Single chunk Data */
                Log.i(TAG, "Send in Single chunk...");
                byte[] mArray = new byte[data.length + FragmentHeader.SIZE];
                mArray[0] = 0x00;
                mArray[1] = 0x00;
                System.arraycopy(data, 0, mArray, FragmentHeader.SIZE, data.length);
                super.send(ChannelId, mArray);
                return;
            } else {
                /* Multiple Chunks of Data */
                Log.i(TAG, "Send in Multiple chunks...");
                int dataPosition = 0;
                int fragmentIndex = 1;
                FragmentHeader mFragmentFlag = null;
                byte[] mHeaderarray;
                byte[] mArray = new byte[MAX_SAP_BUFFER_SIZE + FragmentHeader.SIZE];
                do {
                    mFragmentFlag = new FragmentHeader(true, false, fragmentIndex);
                    fragmentIndex++;

                    int remaining = mDataSize - dataPosition;
                    Log.i(TAG, "remaining: " + remaining);
                    if (remaining <= MAX_SAP_BUFFER_SIZE) {
                        Log.i(TAG, "Last Fragment...");
                        mFragmentFlag.isLast = true;
                    } else {
                        remaining = MAX_SAP_BUFFER_SIZE;
                    }

                    mHeaderarray = mFragmentFlag.generateFragmentHeader();
                    if (mHeaderarray == null) {
                        Log.i(TAG, "Invalid Fragment Index or Max Fragment size, no more allowed.");
                        return;
                    }
                    mArray[0] = mHeaderarray[0];
                    mArray[1] = mHeaderarray[1];

                    System.arraycopy(data, dataPosition, mArray, FragmentHeader.SIZE, remaining);
                    dataPosition = dataPosition + remaining;

                    Log.i(TAG, "Send Fragment: " + mFragmentFlag.index + " isLast: " + mFragmentFlag.isLast
                            + " Chunk Size: " + remaining);
                    super.send(ChannelId, Arrays.copyOf(mArray, remaining + FragmentHeader.SIZE));
                    Log.i(TAG, "Send Fragment - Complete");

                } while (mFragmentFlag.isLast == false);
            }
        } catch (Exception e) {
            Log.i(TAG, "Multi-Chunk data transfer Failed..." + e.getMessage());
            e.printStackTrace();
            return;
        }
        Log.i(TAG, "Multi-Chunk data transfer Success...");
    }

    @Override
    public void onError(int channID, String error, int errorcode) {
        Log.i(TAG, "onError  Arg: channID = " + channID + ", error = " + error + ", errorcode = " + errorcode);
    }

    /**
     * Two-byte frame header, little endian. Bit 0 marks a fragment, bit 1 marks the last fragment,
     * and bits 2 to 15 hold a fragment index from 1 to 16383. The defaults (not a fragment, last,
     * index 0) are what onReceive sees for an unfragmented packet, because parseFragmentHeader
     * then leaves them unchanged.
     */
    public static class FragmentHeader {
        public static final int SIZE = 2;// bytes(16bits)

        public boolean isFragment = false; // bit 0
        public boolean isLast = true; // bit 1
        public int index = 0; // bits 2~15

        public FragmentHeader() {
        }

        public FragmentHeader(boolean isFragment, boolean isLast, int index) {
            this.isFragment = isFragment;
            this.isLast = isLast;
            this.index = index;
        }

        /**
         * This method generates a Fragment Header. Returns null if the index
         * is out of range, otherwise the 2 header bytes (little endian):
         * bit 0 = fragment flag, bit 1 = last fragment flag, bits 2~15 =
         * fragment index.
         */
        public byte[] generateFragmentHeader() {
            byte[] mHeaderBytes = new byte[2];
            if (!isFragment) {
                mHeaderBytes[0] = 0x00;
                mHeaderBytes[1] = 0x00;
            }

            // Valid indices are 1 to 2^14 - 1 = 16383, the range that fits in the 14 index bits;
            // anything outside this range yields null.
            if (index <= 0) {
                Log.i(TAG, "Invalid Fragment Index (Fragment Index should be > 0)..." + index);
                mHeaderBytes = null;
            } else if (index > (Math.pow(2, (FragmentHeader.SIZE * 8) - 2) - 1)) {
                Log.i(TAG, "Max fragment reached. It can support Max: "
                        + (Math.pow(2, (FragmentHeader.SIZE * 8) - 1))
                        + " fragments or (32768 * 64 * 1024) bytes");
                mHeaderBytes = null;
            } else {
                // The index is shifted left past the two flag bits. Example: index 2 with isLast
                // true gives 2 -> 4 -> 5 -> 10 -> 11 = 0x000B.
                int mFlag = 0;
                mFlag = index & 0xFFFF; // MAX uint16
                mFlag = mFlag << 1;
                mFlag = mFlag | (isLast ? 0x01 : 0x00);
                mFlag = mFlag << 1;
                mFlag = mFlag | 0x01;

                // Low byte first: 0x000B becomes [0x0B, 0x00].
                mHeaderBytes[0] = (byte) (mFlag & 0xFF);
                mHeaderBytes[1] = (byte) ((mFlag >> 8) & 0xFF);
            }

            return mHeaderBytes;
        }

        /**
         * This method parses the Fragment Header and fills this header
         * object.
         * 
         */
        public void parseFragmentHeader(byte[] mHeaderArray) {
            // Fields are filled only when bit 0 is set; otherwise they keep their values, which
            // for a new FragmentHeader means an unfragmented packet. The array must hold at least
            // 2 bytes. Example: [0x0B, 0x00] gives 11 >> 2 = index 2, with bit 1 set so isLast is
            // true.
            if ((mHeaderArray[0] & 0x01) != 0x00) {
                int value = mHeaderArray[1] & 0xFF;
                value = value << 8;
                value = value | (mHeaderArray[0] & 0xFF);
                value = value >> 2;
                int finalFlag = (mHeaderArray[0] & 0x02) >> 1;
                isLast = (finalFlag == 0x01) ? true : false;
                int fragmentFlag = mHeaderArray[0] & 0x01;
                isFragment = (fragmentFlag == 0x01) ? true : false;

                index = value;
            }
        }

        @Override
        public String toString() {
            return "FragmentFlag [isFragment=" + isFragment + ", isLast=" + isLast + ", index=" + index + "]";
        }

    }

    @Override
    public void onReceive(int ChannelId, byte[] data) {

        Log.i(TAG, "SAP::onReceive  Arg: channID = " + ChannelId);
        // A packet shorter than the 2 header bytes cannot be framed and is dropped.
        if (data == null || data.length < FragmentHeader.SIZE) {
            Log.i(TAG, "Invalid data received, no fragment header...");
            return;
        }
        byte[] header = new byte[FragmentHeader.SIZE];
        header[0] = data[0];
        header[1] = data[1];

        FragmentHeader mFragmentHeader = new FragmentHeader();
        mFragmentHeader.parseFragmentHeader(header);
        String Data;
        if (mFragmentHeader.isFragment == false) {
            Log.i(TAG, "Single Chunk. It is not fragmented...");
            if (mDataReader != null) {
                try {
                    // The payload after the header is turned into a String with the platform
                    // default charset. The sender name comes from the currently connected peer
                    // agent, not from mPeerAgent.
                    out = new ByteArrayOutputStream();
                    out.write(data, FragmentHeader.SIZE, data.length - FragmentHeader.SIZE);
                    mDataReader.onDataAvailable(ChannelId, out.toString(), getConnectedPeerAgent().getDeviceName());
                    out.close();
                    out = null;
                } catch (Exception e) {
                    e.printStackTrace();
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
            }
        } else {
            // The first fragment of a message opens a new buffer and restarts the byte count.
            if (out == null) {
                System.out.println("Initialize the Buffer to hold Fragment Data...");
                out = new ByteArrayOutputStream();
                mDataReceiveCount = 0;
            }
            // The sum is computed as long so a large count plus packet length cannot wrap around.
            // Past the limit the whole partial message is dropped, and the next fragment starts
            // fresh.
            if ((long) mDataReceiveCount + data.length > MAX_FRAGMENTED_DATA_SIZE) {
                Log.i(TAG, "Max fragmented data size reached, discarding fragments...");
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out = null;
                mDataReceiveCount = 0;
                return;
            }
            // This counts the whole packet, header included, which keeps it in the same units as
            // MAX_FRAGMENTED_DATA_SIZE.
            mDataReceiveCount += data.length;

            try {
                Log.i(TAG, "Fragmented Data..." + "Index: " + mFragmentHeader.index + " isLast: "
                        + mFragmentHeader.isLast + " Size: " + (data.length - FragmentHeader.SIZE));
                // The fragment index is only logged: payloads are appended in arrival order, and
                // only the isLast flag ends the message. Setting out to null afterwards makes the
                // next fragment start a new message.
                if (mFragmentHeader.isLast) {
                    Log.i(TAG, "This is Last Fragment");
                    out.write(data, FragmentHeader.SIZE, data.length - FragmentHeader.SIZE);
                    out.flush();
                    if (mDataReader != null) {
                        Data = out.toString();
                        mDataReader.onDataAvailable(ChannelId, Data, getConnectedPeerAgent().getDeviceName());
                    } else {
                        Log.i(TAG, "No Data Listener defined...");
                    }
                    out.close();
                    out = null;
                    Log.i(TAG, "This is Last Fragment");
                    Log.i(TAG, "Total Data size: " + mDataReceiveCount);
                } else {
                    out.write(data, FragmentHeader.SIZE, data.length - FragmentHeader.SIZE);
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so a buffer still held in out
                // keeps accepting bytes from later fragments.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setPeerAgent(SAPeerAgent peerAgent) {
        mPeerAgent = peerAgent;
    }

    public void setFileTransfer(HMSAPProviderService SAAgent, FileTransfer fileTransfer) {
        Log.d(TAG, "setFileTransfer()");
        mFileTransfer = fileTransfer;
        mSAFileTransfer = new SAFileTransfer(SAAgent, mCallback);
    }

    /**
     * Registered with every SAFileTransfer this class creates; it turns transfer events into calls
     * on mFileTransfer.
     */
    private SAFileTransfer.EventListener mCallback = new SAFileTransfer.EventListener() {
        @Override
        public void onProgressChanged(int id, int progress) {
            Log.d(TAG, "SAP::progress received : " + progress + " for transaction : " + id);
        }

        @Override
        public void onTransferCompleted(int id, String filename, int errorCode) {
            Log.d(TAG, "SAP::onTransferComplete tr id : " + id + " file name : " + filename + " error : "
                    + errorCode);
            // Each known code is logged by name. Success goes to onTransferComplete, and the other
            // listed codes go to onFileTransferFailed. Codes not listed here, such as 6, produce
            // no callback at all.
            switch (errorCode) {
                case 0:
                    Log.d(TAG, "SAP::error =  ERROR_NONE");
                    if (mFileTransfer != null) {
                        mFileTransfer.onTransferComplete("receive", id, filename, errorCode);
                    } else {
                        Log.d(TAG, "mFileTransfer is null");
                    }
                    break;
                case 1:
                    Log.d(TAG, "SAP::error =  ERROR_CHANNEL_IO");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_CHANNEL_IO");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 2:
                    Log.d(TAG, "SAP::error =  ERROR_FILE_IO");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_FILE_IO");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 3:
                    Log.d(TAG, "SAP::error =  ERROR_COMMAND_DROPPED");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_COMMAND_DROPPED");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 4:
                    Log.d(TAG, "SAP::error =  ERROR_PEER_AGENT_NO_RESPONSE");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_PEER_AGENT_NO_RESPONSE");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 5:
                    Log.d(TAG, "SAP::error =  ERROR_CONNECTION_LOST");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_CONNECTION_LOST");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case -1:
                    Log.d(TAG, "SAP::error =  ERROR_REQUEST_NOT_QUEUED");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_REQUEST_NOT_QUEUED");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 9:
                    Log.d(TAG, "SAP::error =  ERROR_PEER_AGENT_REJECTED");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_PEER_AGENT_REJECTED");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 11:
                    Log.d(TAG, "SAP::error =  ERROR_SPACE_NOT_AVAILABLE");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_SPACE_NOT_AVAILABLE");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
                case 8:
                    Log.d(TAG, "SAP::error =  ERROR_PEER_AGENT_BUSY");
                    if (mFileTransfer != null)
                        mFileTransfer.onFileTransferFailed("ERROR_PEER_AGENT_BUSY");
                    else
                        Log.d(TAG, "mFileTransfer is null");
                    break;
            }
        }

        @Override
        public void onTransferRequested(int id, String fileName) {
            Log.d(TAG, "onTransferRequested()");
            String temp;
            File tFile = new File(fileName);
            temp = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext()) + tFile.getName();
            Log.d(TAG, "onTransferRequested transId : " + id + " src path: " + fileName + ", receive path = "
                    + temp);
            mSAFileTransfer.receive(id, temp);
        }
    };

    public int sendFile(HMSAPProviderService SAAgent, String mSelectedFileName) {
        // Creates the file-transfer object if connection loss or a missing setFileTransfer left
        // none. It returns the transaction id from SAFileTransfer.send, or -1 when no peer agent
        // has been set.
        Log.d(TAG, "sendFile()");
        if (mSAFileTransfer == null) {
            Log.d(TAG, "SAP:: sendfile :: mSAFileTransfer == null");
            mSAFileTransfer = new SAFileTransfer(SAAgent, mCallback);
        }
        int trId = -1;
        Log.d(TAG, "SAP:: sendfile :: SAAgent = " + SAAgent);
        Log.d(TAG, "SAP:: sendfile :: mPeerAgent = " + mPeerAgent);
        Log.d(TAG, "SAP:: sendfile :: mSelectedFileName = " + mSelectedFileName);
        if (mSAFileTransfer != null && mPeerAgent != null) {
            Log.d(TAG, "SAP:: mSAFileTransfer.send");
            trId = mSAFileTransfer.send(mPeerAgent, mSelectedFileName);
        }

        return trId;
    }

    @Override
    protected void onServiceConnectionLost(int errorcode) {
        Log.i(TAG, "SAP::onServiceConnectionLost errorcode = " + errorcode);
        HMSAPProviderService.resetReadyForRestoreTimer();
        HostManagerUtils.updatePreferenceBoolean(HMApplication.getAppContext(),
                "isFirstConnection", false);
        if (mServiceConnection != null) {
            mServiceConnection.onConnectionLost(errorcode);
        }
        if (mSAFileTransfer != null) {
            mSAFileTransfer.stopFileTransferService();
            mSAFileTransfer = null;
        }
    }

    /**
     * This method is used to receive files from the provider.
     * 
     * @param SelectedFileName
     *            : the destination filename with full path on the consumer
     *            device
     */
    public void receiveFile(HMSAPProviderService SAAgent, String SelectedFileName, int txId) {
        Log.d(TAG, "receiveFile");
        // Rebuilt here if onServiceConnectionLost cleared it, so a receive still works afterwards;
        // txId must be the id from the matching transfer request.
        if (mSAFileTransfer == null) {
            Log.d(TAG, "SAP:: receiveFile :: mSAFileTransfer == null");
            mSAFileTransfer = new SAFileTransfer(SAAgent, mCallback);
        }
        mSAFileTransfer.receive(txId, SelectedFileName);
    }
}
