/*
 * A transport endpoint for TransferableData; Connection passes encoded data to send and returns
 * its boolean result.
 */
package com.samsung.svoicedatas;

public interface ITransit {
    boolean send(TransferableData data);
    boolean onReceive(TransferableData data);

}
