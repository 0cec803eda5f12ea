/*
 * Wraps an accessory SASocket so that string messages of any length can cross a channel, and
 * forwards socket callbacks to three optional listeners. send prefixes each packet with a two-byte
 * FragmentHeader: messages up to 65527 bytes go as one packet with a zero header, longer ones are
 * split into numbered fragments. onReceive parses that header, hands unfragmented payloads
 * straight to the DataReader, and otherwise appends fragments to out2 until the last one, checking
 * each index against mExpectedFragmentIndex. Reassembly state lives in instance fields and ignores
 * channelId, so one fragmented message is assembled at a time. When a listener is null the event
 * is only logged.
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
     * Largest payload per packet excluding the header, so a packet on the wire is at most 65529
     * bytes.
     */
    private final int MAX_SAP_BUFFER_SIZE = 65527;

    /**
     * Receives each complete message, already decoded to a String, with the channel it arrived on.
     */
    public interface DataReader {
        public void onDataAvailableonChannel(int mChannelID, String mData);
    }

    public interface ServiceConnection {
        public void onConnectionLost(int ErrorCode);
    }

    public interface FileTransfer {
        public void onFileRequested(int mChannelID, String mPath);

        public void onTransferComplete(String mOpration, int mChannelID, String mPath, int mResult);
    }

    private DataReader mDataReader;
    private ServiceConnection mServiceConnection;
    private FileTransfer mFileTransfer;

    public ManagerServiceConnectionHandler() {
        super(ManagerServiceConnectionHandler.class.getName());
    }

    public void setDataReader(DataReader uDataReader) {
        mDataReader = uDataReader;
        Log.v(TAG, "ConnectionEventListener registered");
    }

    public void setServiceConnectionInd(ServiceConnection uServiceConnection) {
        mServiceConnection = uServiceConnection;
        Log.v(TAG, "ServiceConnectionLost registered");
    }

    public void setFileTransfer(FileTransfer trans) {
        mFileTransfer=trans;

    }

    @Override
    public void send(int channelId, byte[] data) {
        // Null or empty data sends nothing and raises nothing.
        if (data != null && data.length != 0) {
            int dataSize = data.length;
            Log.i(TAG, "Data size: " + dataSize + " MAX Buffer Size: " + MAX_SAP_BUFFER_SIZE);
            try {
                // Example: 100 bytes of data become one 102-byte packet whose first two bytes are
                // zero, which the receiver parses as not fragmented.
                if (dataSize <= MAX_SAP_BUFFER_SIZE) {
                    Log.i(TAG, "Send in Single chunk...");
                    /** Data fits in one packet, prefix it with an empty (non-fragment) header */
                    byte[] buf = new byte[dataSize + FragmentHeader.SIZE];
                    buf[0] = 0x00;
                    buf[1] = 0x00;
                    System.arraycopy(data, 0, buf, FragmentHeader.SIZE, dataSize);
                    super.send(channelId, buf);
                    return;
                }

                Log.i(TAG, "Send in Multiple chunks...");
                // Fragment numbering starts at 1 because generateFragmentHeader rejects indexes of
                // 0 or less and the receiver expects 1 first.
                int index = 0;
                int fragmentIndex = 1;
                byte[] buf = new byte[MAX_SAP_BUFFER_SIZE + FragmentHeader.SIZE];
                FragmentHeader header;
                do {
                    header = new FragmentHeader(true, false, fragmentIndex);
                    fragmentIndex++;
                    // Trace for 150000 bytes: fragment 1 sends 65527, fragment 2 sends 65527,
                    // fragment 3 finds 18946 remaining, marks itself last and ends the loop.
                    int remaining = dataSize - index;
                    Log.i(TAG, "remaining: " + remaining);
                    if (remaining <= MAX_SAP_BUFFER_SIZE) {
                        Log.i(TAG, "Last Fragment...");
                        header.isLast = true;
                    } else {
                        remaining = MAX_SAP_BUFFER_SIZE;
                    }

                    byte[] headerBytes = header.generateFragmentHeader();
                    // A null header means the index passed 16383; the loop stops and fragments
                    // already sent are not withdrawn.
                    if (headerBytes == null) {
                        Log.i(TAG, "Invalid Fragment Index or Max Fragment size, no more allowed.");
                        return;
                    }
                    buf[0] = headerBytes[0];
                    buf[1] = headerBytes[1];
                    System.arraycopy(data, index, buf, FragmentHeader.SIZE, remaining);
                    index = index + remaining;

                    Log.i(TAG, "Send Fragment: " + header.index
                            + " isLast: " + header.isLast
                            + " Chunk Size: " + remaining);
                    // buf is reused and still holds bytes from the previous fragment past the
                    // current chunk, so only header plus remaining bytes are copied into a fresh
                    // array per send.
                    super.send(channelId, Arrays.copyOf(buf, remaining + FragmentHeader.SIZE));
                    Log.i(TAG, "Send Fragment - Complete");
                } while (!header.isLast);
            } catch (Exception e1) {
                // Any send failure ends the message at whatever fragment was reached; earlier
                // fragments have already gone out.
                Log.i(TAG, "Multi-Chunk data transfer Failed..." + e1.getMessage());
                e1.printStackTrace();
                return;
            }
            Log.i(TAG, "Multi-Chunk data transfer Success...");
        }
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // The header check below reads two bytes, so shorter packets are dropped before indexing.
        if (data == null || data.length < FragmentHeader.SIZE) {
            Log.i(TAG, "Received data is shorter than the fragment header, ignored.");
            return;
        }
        /** Parse the first 2 bytes */
        byte[] headerBytes = new byte[2];
        headerBytes[0] = data[0];
        headerBytes[1] = data[1];

        FragmentHeader header = new FragmentHeader();
        header.parseFragmentHeader(headerBytes);

        // A clear low bit in the first byte means a plain message, which parseFragmentHeader
        // leaves at its defaults.
        if(!header.isFragment) {
            Log.i(TAG, "Single Chunk. It is not fragmented...");
            /** There is no Fragment, Deliver Data to Application which is registered.*/
            if(mDataReader != null) {
                try {
                    out1 = new ByteArrayOutputStream();
                    // Skips the two header bytes; toString decodes with the platform default
                    // charset.
                    out1.write(data, 2, data.length-2);
                    mDataReader.onDataAvailableonChannel(channelId, out1.toString());
                    out1.close();
                    out1 = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if (out1 != null) {
                        try {
                            out1.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } else {
                Log.i(TAG, "No Data Listener defined...");
            }
        } else {
            // A null buffer marks the start of a new message, so the counters are reset only here.
            if(out2 == null) {
                System.out.println("Initialize the Buffer to hold Fragment Data...");
                out2 = new ByteArrayOutputStream();
                mDataReceiveCount = 0;
                mExpectedFragmentIndex = 1;
            }
            // Any out-of-order fragment drops the whole partial message and itself. Example:
            // expecting 3 but receiving 1 resets state and drops that 1, so its following 2 then
            // also mismatches the fresh expectation of 1 and is dropped.
            if (header.index != mExpectedFragmentIndex
                    || data.length - FragmentHeader.SIZE > MAX_SAP_BUFFER_SIZE) {
                Log.i(TAG, "Unexpected Fragment Index: " + header.index
                        + " (expected " + mExpectedFragmentIndex + ") or Size: "
                        + (data.length - FragmentHeader.SIZE) + ", Fragment Data discarded.");
                try {
                    out2.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                out2 = null;
                mDataReceiveCount = 0;
                mExpectedFragmentIndex = 1;
                return;
            }
            mExpectedFragmentIndex++;
            // The count includes the two header bytes of each fragment, so the logged total
            // exceeds the payload by two per fragment.
            mDataReceiveCount = mDataReceiveCount + data.length;

            try {
                Log.i(TAG, "Fragmented Data..."
                        +"Index: "+header.index
                        +" isLast: "+header.isLast
                        +" Size: "+(data.length-2));

                if(!header.isLast) {
                    /** N number of data */
                    out2.write(data, 2, data.length-2);
                    out2.flush();

                } else {
                    Log.i(TAG, "This is Last Fragment");
                    /** Current Receive is last fragment. Append and prepare the data...*/
                    out2.write(data, 2, data.length-2);
                    out2.flush();
                    // Decoding happens only after all fragments are joined, so a multibyte
                    // character split across two fragments still decodes whole.
                    if(mDataReader != null) {
                        String outStr = out2.toString();
                        mDataReader.onDataAvailableonChannel(channelId, outStr);
                    } else {
                        Log.i(TAG, "No Data Listener defined...");
                    }

                    out2.close();
                    // Nulling the buffer lets the next fragment start a new message, where the
                    // expected index goes back to 1.
                    out2 = null;
                    Log.i(TAG, "This is Last Fragment");
                    Log.i(TAG, "Total Data size: "+mDataReceiveCount);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // Dropping the buffer discards the partial message; counters reset when the next
                // fragment builds a new one.
                out2 = null;
            } finally {
                // out2 is still set only after a non-last fragment; closing a
                // ByteArrayOutputStream has no effect, so later writes keep accumulating in it.
                if(out2 != null) {
                    try {
                        out2.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * out1 is used only inside the unfragmented branch; out2 carries a partial message between
     * onReceive calls.
     */
    ByteArrayOutputStream out1 = null;
    ByteArrayOutputStream out2 = null;

    int mDataReceiveCount = 0;
    int mExpectedFragmentIndex = 1;

    @Override
    public void onError(int errorCode, String message, int details) {
        // Errors are only logged; no listener is told.
        Log.e(TAG, "Connection is not alive ERROR: " + message + "  "
                + details);
    }

    @Override
    public void onServiceConnectionLost(int reason) {
        Log.e(TAG, "onServiceConectionLost error code =" + reason);
        if (mServiceConnection != null) {
            mServiceConnection.onConnectionLost(reason);
        }

    }

    @Override
    protected void onReceiveComplete(int id, String localPath, int result) {

        Log.i(TAG, "onReceiveComplete ID : " + id + " localPath= " + localPath
                + " result= " + result);

        if (mFileTransfer != null) {
            // The operation label "receive" or "send" lets one FileTransfer callback tell the two
            // directions apart.
            mFileTransfer.onTransferComplete("receive", id, localPath, result);
        } else {
            Log.d(TAG, "mFileTransfer is null");
        }

    }

    @Override
    protected void onSendComplete(int id, String localPath, int result) {
        Log.i(TAG, "onSendComplete ID : " + id + " localPath= " + localPath
                + " result= " + result);

        if (mFileTransfer != null) {
            mFileTransfer.onTransferComplete("send", id, localPath, result);
        } else {
            Log.d(TAG, "mFileTransfer is null");
        }
    }

    @Override
    protected void onFileProgress(int id, long progress) {
        // Progress is logged only and not forwarded to any listener.
        Log.i(TAG, "onFileProgress ID : " + id + " progress= " + progress
                + " %");

    }

    @Override
    protected void onSendFile(int id, String filePath) {
        Log.i(TAG, "onSendFile id: " + id + " filePath: " + filePath);
        if (mFileTransfer != null) {
            mFileTransfer.onFileRequested(id, filePath);
        } else {
            Log.d(TAG, "mFileTransfer is null");
        }
    }

    /**
     * Defaults (not a fragment, last, index 0) describe an unfragmented packet, which is what
     * parseFragmentHeader leaves when the flag bit is clear.
     */
    public static class FragmentHeader {
        public boolean isFragment = false;
        public boolean isLast = true;
        public int index = 0;
        public static final int SIZE = 2;

        public FragmentHeader() {

        }

        public FragmentHeader(boolean isFrag, boolean isLast, int index) {
            this.isFragment = isFrag;
            this.isLast = isLast;
            this.index = index;
        }

        @Override
        public String toString() {
            return "FragmentFlag [isFragment=" + isFragment + ", isLast="
                    + isLast + ", index=" + index + "]";
        }

        public byte[] generateFragmentHeader() {
            boolean ilast = isLast;
            int iIndex = index;

            byte[] out = new byte[SIZE];
            if (!isFragment) {
                out[0] = 0x00;
                out[1] = 0x00;
            }

            if (iIndex <= 0) {
                Log.i(TAG, "Invalid Fragment Index (Fragment Index should be > 0)..."+iIndex);
                return null;
            }

            /** The index occupies 14 bits of the header */
            double maxFrag = Math.pow(2, 14);
            // Fourteen bits hold at most 16383, so that is the highest index allowed.
            maxFrag--;
            if(iIndex > maxFrag){
                Log.i(TAG, "Max fragment reached. It can support Max: "+Math.pow(2, 15)+" fragments or (32768 * 64 * 1024) bytes");
                return null;
            }

            int dataVal = 0;

            // Layout is index shifted left by two, last flag in bit 1, fragment flag in bit 0.
            // Example: index 3, last true gives (3<<1|1)<<1|1 = 15, bytes 0x0F, 0x00; index 1, not
            // last gives 5, bytes 0x05, 0x00.
            dataVal = iIndex & 0xFFFF;
            dataVal = dataVal << 1;

            dataVal = dataVal | (ilast == true ? (0x1) : (0x0));
            dataVal = dataVal << 1;

            /** The fragment flag bit is always set */
            dataVal = dataVal | 0x1;

            // Low byte goes first and high byte second, the order parseFragmentHeader expects.
            out[0] = (byte) (dataVal & 0xFF);
            out[1] = (byte) ((dataVal >> 8) & 0xFF);

            return out;
        }

        public void parseFragmentHeader(byte[] data) {
            // Reads the low byte first: bytes 0x0F, 0x00 give value 15, flag bit 1, last bit 1 and
            // index 15 >> 2 = 3. With the low bit clear nothing is changed. The array must hold at
            // least two bytes.
            if ((data[0] & (0x1)) != 0) {
                int dataInput = data[0] & 0xFF;
                int dataInput2 = (data[1] & 0xFF) << 8;

                int dataIn = dataInput2 | dataInput;
                dataIn = (dataIn >> 2);

                int isLastFlag = ((data[0] & (0x2)) >> 1);
                isLast = (isLastFlag == 0x1 ? true : false);

                int fragFlag = (data[0] & (0x1));
                isFragment = (fragFlag == 0x1 ? true : false);

                index = dataIn;
            }
        }
    }
}
