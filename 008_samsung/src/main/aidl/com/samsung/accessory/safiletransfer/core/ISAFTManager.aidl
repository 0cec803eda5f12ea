package com.samsung.accessory.safiletransfer.core;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * The framework's file transfer service that SAFTAdapter binds to (bind action
 * "com.samsung.accessory.ISAFTManager"). A command is an FTJson text: OpCode 1 start (returns
 * "STATUS" and "ID"), 2 confirm a received file, 3 cancel. Progress (100), completion (101) and
 * errors (102) of a transfer go to the receiver registered for its id, as JSON under
 * "CallBackJson".
 */
interface ISAFTManager {
    Bundle sendCommand(String command);
    boolean registerCallbackFacilitator(int transactionId, in ResultReceiver callback);
}
