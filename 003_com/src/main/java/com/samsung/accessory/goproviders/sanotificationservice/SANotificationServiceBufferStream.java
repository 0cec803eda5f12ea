/*
 * Turns byte chunks pushed by one thread into fixed-size reads on another. addbyteStream queues
 * each chunk as a ByteArrayInputStream and wakes a waiter. readByte blocks in getData until a
 * chunk is queued, then keeps reading chunks in arrival order until the requested count is filled.
 * A partly read chunk stays in inputStream, so the next readByte call continues where the last one
 * stopped.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class SANotificationServiceBufferStream {
    private final String TAG = "SANotificationServiceBufferStream";

    /**
     * The chunk now being read; it is kept between readByte calls so that leftover bytes are not
     * lost.
     */
    ByteArrayInputStream inputStream = null;
    private LinkedList<ByteArrayInputStream> bufferStreamQueue = null;

    public SANotificationServiceBufferStream() {
        super();
        this.bufferStreamQueue = new LinkedList<ByteArrayInputStream>();
    }

    public void addbyteStream(byte[] receiveByte) {
        synchronized (this) {
            if (bufferStreamQueue != null) {
                bufferStreamQueue.offer(new ByteArrayInputStream(receiveByte));
                // notify wakes one thread waiting in getData; both methods lock this same object,
                // so the queue and the wait/notify pairing stay consistent.
                this.notify();
            } else {
                SANotificationServiceLogger.e(TAG, "bufferStreamQueue == null");
            }
        }
    }

    private synchronized ByteArrayInputStream getData() throws InterruptedException {
        ByteArrayInputStream retun = null;

        if (bufferStreamQueue != null) {
            // A loop rather than a single wait, so a wake-up that finds the queue still empty
            // waits again.
            while (bufferStreamQueue.peek() == null) {
                this.wait();
            }
            retun = bufferStreamQueue.poll();
        } else {
            SANotificationServiceLogger.e(TAG, "bufferStreamQueue == null");
        }
        return retun;
    }

    public byte[] readByte(int readByteCount) throws InterruptedException {
        byte[] returnByte = new byte[readByteCount];
        int curSeek = 0;
        int allReadCount = readByteCount;
        while (true) {
            Thread.yield();
            if (inputStream == null) {
                inputStream = getData();
            }

            while (inputStream != null) {
                // Example: with queued chunks of 5 and 10 bytes, readByte(8) reads 5 bytes, then
                // gets -1, breaks, fetches the second chunk and reads 3 more; the 7 bytes left go
                // to the next call.
                int readCnt = inputStream.read(returnByte, curSeek, allReadCount);
                if (readCnt != -1) {
                    curSeek += readCnt;
                    allReadCount -= readCnt;
                    if (allReadCount == 0) {
                        try {
                            // Closing a ByteArrayInputStream has no effect, and inputStream is not
                            // cleared on this path, so its remaining bytes are read first by the
                            // next call.
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return returnByte;
                    }
                } else {
                    break;
                }
            }
            inputStream = null;
        }
    }
}
