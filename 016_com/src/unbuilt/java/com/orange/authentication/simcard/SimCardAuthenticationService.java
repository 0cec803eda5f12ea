/*
 * Exposes a Binder service that reports the SIM card type and runs GSM and AKA authentication by
 * turning each Binder call into a blocking radio request. Each public method checks the caller's
 * permission, validates its input and packs it into a byte array, then passes a Message to
 * sendMessage, which holds the object's lock so requests run one after another. sendMessage first
 * queries the card status and then, if the card type allows it, sends the packed bytes as a raw
 * OEM request and parks the calling thread until the reply arrives or a timeout passes. Replies
 * arrive on a private HandlerThread in handleMessage, which parses them into result objects and
 * wakes the waiting thread. The waiter is matched through a sequence number carried in
 * Message.arg1 and a shared list of pending records.
 */
package com.orange.authentication.simcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.uicc.IccCardStatus;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * SIM card authentication service.
 * Reads the SIM card type and runs GSM and AKA authentication through the RIL.
 */
public class SimCardAuthenticationService extends ISimCardAuthenticationService.Stub implements Handler.Callback {

    // ----- constants -----
    private static final String TAG = "SERVICE_TEST";

    private static final boolean DBG = true;

    private static final String REQUEST_THREAD_NAME = "SimCardAuhtServRequestThread";

    /**
     * Header size shared by both request layouts: three fixed bytes followed by one byte holding
     * the total request length.
     */
    private static final int GSM_AUTH_HEADER_SIZE = 4;
    private static final int AKA_AUTH_HEADER_SIZE = 4;
    /**
     * Each AKA input array is preceded by a two-byte prefix, its length and then a zero byte;
     * there are two such prefixes, hence the factor of two wherever this constant is used.
     */
    private static final int AKA_ARRAYS_LENGTHS_SIZE = 2;
    /**
     * Both RAND inputs and AUTN must be exactly 16 bytes; the public methods reject any other
     * length with ILLEGAL_ARG_EX before packing.
     */
    private static final int GSM_RAND_ARR_SIZE = 16;
    private static final int AKA_RAND_ARR_SIZE = 16;
    private static final int AKA_AUTN_ARR_SIZE = 16;

    /**
     * These codes serve twice: as Message.what on the outgoing request, and as the key
     * handleMessage uses to pick the parser for the reply, because the RIL hands the same Message
     * object back to its handler.
     */
    private static final int REQUEST_GET_SIM_CARD_TYPE = 0;
    private static final int REQUEST_AKA_AUTH = 1;
    private static final int REQUEST_GSM_AUTH = 2;
    /**
     * Milliseconds that each blocking step in afterRILrequest waits; sendMessage can wait twice,
     * once for the card status and once for the authentication, so one call can block for up to
     * about 16 seconds.
     */
    private static final int WAIT_TIMEOUT = 8000;

    // ----- members -----
    private Context mContext;
    /**
     * Used for the card status query and the raw OEM request channel; both take a response Message
     * that is later delivered to mRILrequestsHandler.
     */
    private CommandsInterface mCommandsInterface;
    /**
     * Bound to mRequestThread's looper with this object as its callback, so every RIL reply runs
     * handleMessage on that thread and not on the Binder thread that is blocked waiting for it.
     */
    private Handler mRILrequestsHandler;
    private HandlerThread mRequestThread;
    /**
     * Pending requests, one record per in-flight RIL call, guarded by synchronizing on the list
     * itself; Binder threads add and remove records while the handler thread looks them up by
     * sequence id.
     */
    private ArrayList<RequestThread> mRequestOriginatorArray;

    // ----- sub-classes -----
    private class RequestThread {

        /**
         * Copied into Message.arg1 so that handleMessage can find this record when the reply comes
         * back.
         */
        public int mSequenceId;
        /**
         * The thread parked in afterRILrequest; its Thread object is the monitor that both sides
         * lock to hand over the response.
         */
        public Thread mCallingThread;
        /**
         * Set to true by handleMessage under mCallingThread's monitor; afterRILrequest reads it
         * under the same monitor before waiting, so a reply that lands before the wait starts is
         * not missed.
         */
        public boolean mIsResponseValid;
        /**
         * Parsed reply from one of the response parsers, or null if the parser threw.
         */
        private Object mResponse;
    }


    // -----Implemented methods -----

    /**
     * Returns the type of the sim card in the phone.
     * Requires the <code>com.orange.permission.SIMCARD_AUTHENTICATION</code> permission.
     * @return
     *      sim-card type
     */
    @Override
    public ServiceSimCardType getSimCardType() {
        String errorMessage;
        ServiceSimCardType serviceSimCardType;
        Message request;

        // Any throwable, including one from a null handler or a failed cast, becomes an
        // INTERNAL_ERR result, so nothing propagates back across Binder.
        try {
            Logi("");
            if (checkPermission() == false) {
                errorMessage = "Permission denied";
                Loge(errorMessage);
                serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.PERM_DENIED, errorMessage);
                return serviceSimCardType;
            }

            // create request message
            request = mRILrequestsHandler.obtainMessage(REQUEST_GET_SIM_CARD_TYPE);
            // The message only carries the request code; sendMessage runs its own card status
            // query and, for this code, returns that result.
            if (request == null) {
                errorMessage = "Can not obtain message from mRILrequestsHandler";
                Loge(errorMessage);
                serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
                return serviceSimCardType;
            }

            serviceSimCardType = (ServiceSimCardType)sendMessage(request);
            return serviceSimCardType;

        } catch (Throwable t) {
            errorMessage = "Throwable: " + t.toString();
            Loge(errorMessage);
            serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
            return serviceSimCardType;
        }
    }

    /**
     * Execute GSM authentication procedure on a given rand.
     * Requires the <code>com.orange.permission.SIMCARD_AUTHENTICATION</code> permission.
     *
     * @param rand
     *        Data in 16 bytes
     * @return
     *        Instance of {@link ServiceGsmAuthenticationResult} class. If an error occurs
     *        the result will contain the error code.
     * @throws android.os.RemoteException
     */
    @Override
    public ServiceGsmAuthenticationResult gsmAuthentication(byte[] rand) throws RemoteException {
        String errorMessage;
        byte[] gsmRequestData = null;
        Message request;
        ServiceGsmAuthenticationResult gsmAuthenticationResult = null;

        try {
            Logi("");

            if (checkPermission() == false) {
                errorMessage = "Permission denied";
                Loge(errorMessage);
                gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.PERM_DENIED, errorMessage);
                return gsmAuthenticationResult;
            }

            // rand must be non-null and exactly 16 bytes; each failure gets its own error code so
            // callers can tell the two cases apart.
            if (rand == null) {
                errorMessage = "rand is null";
                Loge(errorMessage);
                gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.NULL_POINTER_EX, errorMessage);
                return gsmAuthenticationResult;
            }
            if (rand.length != GSM_RAND_ARR_SIZE) {
                errorMessage = "size of the rand array is not valid";
                Loge(errorMessage);
                gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.ILLEGAL_ARG_EX, errorMessage);
                return gsmAuthenticationResult;
            }

            // Request layout, 20 bytes in all: three fixed header bytes, a length byte equal to 4
            // + 16 = 20, then the 16 RAND bytes starting at index 4.
            int index = 0;
            gsmRequestData = new byte[GSM_AUTH_HEADER_SIZE + GSM_RAND_ARR_SIZE];
            gsmRequestData[index++] = 0x15;
            gsmRequestData[index++] = 0x06;
            gsmRequestData[index++] = 0x00;
            gsmRequestData[index++] = (GSM_AUTH_HEADER_SIZE + GSM_RAND_ARR_SIZE);
            try {
                System.arraycopy(rand, 0, gsmRequestData, index, GSM_RAND_ARR_SIZE);
            } catch (Throwable t) {
                errorMessage = "System.arraycopy exception: " + t.toString();
                Loge(errorMessage);
                gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
                return gsmAuthenticationResult;
            }

            // create request message
            request = mRILrequestsHandler.obtainMessage(REQUEST_GSM_AUTH, gsmRequestData);
            if (request == null) {
                errorMessage = "Can not obtain message from mRILrequestsHandler";
                Loge(errorMessage);
                gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
                return gsmAuthenticationResult;
            }

            // The byte array travels as Message.obj; sendMessage copies what and obj into a fresh
            // Message for the OEM request.
            gsmAuthenticationResult = (ServiceGsmAuthenticationResult) sendMessage(request);
            return gsmAuthenticationResult;

        } catch (Throwable t) {
            errorMessage = "Throwable: " + t.toString();
            Loge(errorMessage);
            gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return gsmAuthenticationResult;
        }
    }

    /**
     * Execute AKA authentication procedure on given
     * rand and autn.
     * This function should be used for UMTS authentication procedure.
     * Requires the <code>com.orange.permission.SIMCARD_AUTHENTICATION</code> permission.
     *
     * @param rand
     *          Data used for authentication
     * @param autn
     *          Authentication request from the network
     * @return
     *        Returns instance of {@link ServiceAkaAuthenticationResult} class.
     *        If an error occurs the result will contain the error code.
     * @throws android.os.RemoteException
     */
    @Override
    public ServiceAkaAuthenticationResult akaAuthentication(byte[] rand, byte[] autn) throws RemoteException {
        String errorMessage;
        byte[] akaRequestData = null;
        Message request;
        ServiceAkaAuthenticationResult akaAuthenticationResult = null;

        try {
            Logi("");

            if (checkPermission() == false) {
                errorMessage = "Permission denied";
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.PERM_DENIED, errorMessage);
                return akaAuthenticationResult;
            }

            // Null checks come before length checks, so a null autn paired with a short rand still
            // reports NULL_POINTER_EX.
            if (rand == null) {
                errorMessage = "rand is null";
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.NULL_POINTER_EX, errorMessage);
                return akaAuthenticationResult;
            }
            if (autn == null) {
                errorMessage = "autn is null";
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.NULL_POINTER_EX, errorMessage);
                return akaAuthenticationResult;
            }

            if (rand.length != AKA_RAND_ARR_SIZE) {
                errorMessage = "size of the rand array is not valid";
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.ILLEGAL_ARG_EX, errorMessage);
                return akaAuthenticationResult;
            }
            if (autn.length != AKA_AUTN_ARR_SIZE) {
                errorMessage = "size of the autn array is not valid";
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.ILLEGAL_ARG_EX, errorMessage);
                return akaAuthenticationResult;
            }

            //construct the request array
            int index = 0;

            // Request layout, 40 bytes: header (4), RAND prefix (2), RAND (16), AUTN prefix (2),
            // AUTN (16); 4 + 2*2 + 16 + 16 = 40.
            akaRequestData = new byte[AKA_AUTH_HEADER_SIZE + AKA_ARRAYS_LENGTHS_SIZE*2 + AKA_RAND_ARR_SIZE + AKA_AUTN_ARR_SIZE];

            akaRequestData[index++] = 0x15;
            akaRequestData[index++] = 0x07;
            akaRequestData[index++] = 0x00;
            // Byte 3 carries the total, 40, in the same way the GSM header carries 20.
            akaRequestData[index++] = (AKA_AUTH_HEADER_SIZE + AKA_ARRAYS_LENGTHS_SIZE*2 + AKA_RAND_ARR_SIZE + AKA_AUTN_ARR_SIZE);

            // Length prefix for RAND: the array size, 16, followed by a zero byte.
            akaRequestData[index++] = AKA_RAND_ARR_SIZE;
            akaRequestData[index++] = 0x00;

            try {
                // RAND fills indices 6 to 21; arraycopy does not advance index, so index is moved
                // by hand below.
                System.arraycopy(rand, 0, akaRequestData, index, AKA_RAND_ARR_SIZE);
            } catch (Throwable t) {
                errorMessage = "System.arraycopy exception: " + t.toString();
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
                return akaAuthenticationResult;
            }

            // index becomes 22, where the AUTN prefix goes; AUTN then fills indices 24 to 39.
            index += AKA_RAND_ARR_SIZE;

            akaRequestData[index++] = AKA_AUTN_ARR_SIZE;
            akaRequestData[index++] = 0x00;

            try {
                System.arraycopy(autn, 0, akaRequestData, index, AKA_AUTN_ARR_SIZE);
            } catch (Throwable t) {
                errorMessage = "System.arraycopy exception: " + t.toString();
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
                return akaAuthenticationResult;
            }
            // create request message
            request = mRILrequestsHandler.obtainMessage(REQUEST_AKA_AUTH, akaRequestData);
            if (request == null) {
                errorMessage = "Can not obtain message from mRILrequestsHandler";
                Loge(errorMessage);
                akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
                return akaAuthenticationResult;
            }

            akaAuthenticationResult = (ServiceAkaAuthenticationResult) sendMessage(request);
            return akaAuthenticationResult;

        } catch (Throwable t) {
            errorMessage = "Throwable: " + t.toString();
            Loge(errorMessage);
            akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return akaAuthenticationResult;
        }
    }

    /**
     * Checks the named permission against the process on the other side of the current Binder
     * call; each public method runs it as its first step.
     */
    private boolean checkPermission() {
        if (mContext.checkCallingPermission("com.orange.permission.SIMCARD_AUTHENTICATION") ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // ----------------- Not exported methods

    /**
     * Constructor.
     *
     * @param ci - CommandsInterface
     * @param context - Application Context
     */
    public SimCardAuthenticationService(CommandsInterface ci, Context context) {

        mCommandsInterface = ci;
        mContext = context;

        mRequestOriginatorArray = new ArrayList<RequestThread>();
        // Starts the thread whose looper delivers RIL replies; this must be a separate thread,
        // because Binder threads block in afterRILrequest and could not process their own replies.
        mRequestThread = new HandlerThread(REQUEST_THREAD_NAME);
        mRequestThread.start();
        // getLooper blocks until the thread's looper is prepared and returns null only if the
        // thread is not alive; in that case mRILrequestsHandler stays null and every public call
        // ends in the INTERNAL_ERR branch of its catch.
        Looper looper = mRequestThread.getLooper();
        if (looper != null) {
            // responses are handled on the request thread
            mRILrequestsHandler = new Handler(looper, this);
        }
    }

    /**
     * Next sequence id, read and incremented only in obtainSequenceNumber, which is synchronized
     * on this object; it wraps to negative values after Integer.MAX_VALUE.
     */
    private int mSequenceNumber = 0;
    private synchronized int obtainSequenceNumber()  {
        return mSequenceNumber++;
    }

    /**
     * Registers a pending record for a message that is about to go to the RIL: it stamps a fresh
     * sequence id into request.arg1 and adds the record to the shared list. It must run before the
     * RIL call so that a fast reply already finds its record. Returns null if the message is null
     * or the add fails.
     */
    private RequestThread beforeRILrequest(Message request, String rilRequestIdentifier) {

        RequestThread requester;

        if (request == null) {
            Loge(rilRequestIdentifier + " - can not obtain message from mRILrequestsHandler");
            return null;
        }

        requester = new RequestThread();

        requester.mIsResponseValid = false;
        requester.mCallingThread = Thread.currentThread();
        requester.mSequenceId = obtainSequenceNumber();
        requester.mResponse = null;

        // arg1 survives the round trip because the reply comes back in this same Message object.
        request.arg1 = requester.mSequenceId;

        Logi("beforeRILrequest with allocated seq number=" + requester.mSequenceId);
        synchronized (mRequestOriginatorArray){
            if (! mRequestOriginatorArray.add(requester)) {
                // can not add the requester to the array
                Loge(rilRequestIdentifier + " - no memory to add requester to pull");
                return null;
            }
        }
        return requester;
    }

    /**
     * Blocks the calling thread until handleMessage marks the record valid or WAIT_TIMEOUT passes,
     * then unregisters the record. Returns null on success and otherwise an error string naming
     * the request, so callers test the result for null.
     */
    private String afterRILrequest(RequestThread requester, String rilRequestIdentifier) {
        String waitExceptionString = null;
        boolean isException = false;

        Logi(rilRequestIdentifier + " afterRILrequest invocation");

        try{
            // Locking the current thread's monitor pairs with handleMessage locking
            // mCallingThread, the same object, so the flag test and the wait are atomic with
            // respect to the notify.
            synchronized(Thread.currentThread()) {
                if (requester.mIsResponseValid == false) {
                    Logi(rilRequestIdentifier + " - going into WAIT");
                    // wait releases the monitor while parked; an interrupt lands in the catch
                    // below and is reported as a wait exception.
                    Thread.currentThread().wait(WAIT_TIMEOUT);
                }
            }
        }
        catch (Throwable th){
            waitExceptionString = th.toString();
            isException = true;
            Loge(rilRequestIdentifier + " - Thread.currentThread().wait(WAIT_TIMEOUT): " + waitExceptionString);
        }

        // The record is removed in every outcome, so a reply that arrives after a timeout finds no
        // record in handleMessage and is dropped.
        synchronized (mRequestOriginatorArray){
            mRequestOriginatorArray.remove(requester);
        }

        // Success is judged by the flag alone; the parsed response stays in requester.mResponse
        // for the caller to read.
        if (requester.mIsResponseValid) {
            Logi(rilRequestIdentifier + "response is valid");
            return null;
        }
        else {
            String errorMessage;
            if (isException) {
                errorMessage = rilRequestIdentifier + " - wait exception: " + waitExceptionString;
                Loge(errorMessage);
                return errorMessage;
            } else {
                errorMessage = rilRequestIdentifier + " - wait timeout - invalid response";
                Loge(errorMessage);
                return errorMessage;
            }
        }
    }

    /**
     * Runs one complete request while holding this object's lock, so concurrent Binder calls are
     * served one at a time. Every call, whatever its type, first fetches the card status. The
     * incoming Message only supplies its what code and obj; fresh Messages are obtained for the
     * actual RIL calls. Returns the result object for the request code, or null for an unknown
     * code.
     */
    private synchronized Object sendMessage(Message request) {
        Object result = null;

        Logi("message.what=" + request.what);

        Message message_get_sim_type = mRILrequestsHandler.obtainMessage(REQUEST_GET_SIM_CARD_TYPE);
        ServiceSimCardType simType = null;
        String errorMessage = null;
        // Card status goes out with a REQUEST_GET_SIM_CARD_TYPE message, so handleMessage routes
        // the reply to hanleGetCardState.
        RequestThread sim_requester = beforeRILrequest(message_get_sim_type, "Get sim type");
        if (sim_requester != null) {
            // This call returns at once; the reply is delivered later to handleMessage on
            // mRequestThread while afterRILrequest parks this thread.
            mCommandsInterface.getIccCardStatus(message_get_sim_type);
            errorMessage = afterRILrequest(sim_requester, "Get sim type");
            // After a successful wait, result holds the parsed status even when that status
            // carries an error, so a card type request returns the error object unchanged.
            if (errorMessage == null) {
                simType = (ServiceSimCardType)sim_requester.mResponse;
                result = simType;
                if (result == null) {
                    errorMessage = "Get sim type - response is null";
                } else if (simType.getError() != ServiceSimCardType.Error.OK) {
                    errorMessage = "Get sim type mResponse.error = " + simType.getErrorMessage();
                } else if (simType.getSimCardType() == null) {
                    errorMessage = "serviceSimCardType.getSimCardType() == null";
                }
            }
        }

        boolean isAuthentSupported = false;
        boolean is3GsimCard = false;

        if (errorMessage != null) {
            Loge("GET sim card type error: " + errorMessage);
        } else if (result != null) {
            Logi("SIM card type=" + simType.getSimCardType().name());
            // USIM, CSIM and RUIM allow both GSM and AKA, SIM allows GSM only, and any other type,
            // such as ABSENT, ERROR or UNKNOWN, allows neither.
            switch (simType.getSimCardType()) {
                case USIM:
                case CSIM:
                case RUIM:
                    is3GsimCard = true;
                    isAuthentSupported = true;
                    break;

                case SIM:
                    //gsmAuthentication will be supported
                    isAuthentSupported = true;
                    //akaAuthentication will not be supported
                    is3GsimCard = false;
                    break;

                default:
                    isAuthentSupported = false;
                    is3GsimCard = false;
                    break;
            }
        }

        // From here each code draws on the status outcome: errorMessage and result from the query,
        // and isAuthentSupported and is3GsimCard from the card type.
        switch (request.what) {
            case REQUEST_GET_SIM_CARD_TYPE:

                // result is null here only when the status query produced no response;
                // errorMessage then holds the wait error, or stays null if no record could be
                // created.
                if (result == null) {
                    result = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR,errorMessage);
                }
                break;

            case REQUEST_GSM_AUTH:
                // A failed status query is reported as SIM_NOT_READY_EX with an empty message; the
                // detail goes only to the log.
                if (errorMessage != null) { // error during get sim card type
                    result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.SIM_NOT_READY_EX,""); 
                    // bigger information contained in Loge
                    break;
                }

                if (! isAuthentSupported) {
                    Loge("GSM AUTH, sim not ready: " + simType.getSimCardType().name());
                    result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.SIM_NOT_READY_EX,""); 
                    // bigger information contained in Loge
                    break;
                }

                // now send as raw OEM RIL request
                Logi("Sending GSM");
                Message message_gsm;
                // A new Message with the same what keeps the reply routed to
                // handleGsmAuthResponse; obj is the 20-byte array built by gsmAuthentication.
                message_gsm = mRILrequestsHandler.obtainMessage(request.what, request.obj);
                RequestThread requester_gsm = beforeRILrequest(message_gsm, "GSM Auth");
                if (requester_gsm == null) {
                    result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR,"Cannot initiate");
                    break;
                }

                // The packed bytes are sent as the raw OEM payload; the same Message returns to
                // handleMessage with the reply wrapped in an AsyncResult.
                mCommandsInterface.invokeOemRilRequestRaw((byte[])message_gsm.obj, message_gsm);

                errorMessage = afterRILrequest(requester_gsm, "GSM Auth");
                if (errorMessage != null) { // error during GSM authentication
                    result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR,errorMessage);
                } else {
                    // mResponse holds whatever handleGsmAuthResponse built, which can itself be an
                    // error result; it is null if the parser threw.
                    result = requester_gsm.mResponse;
                }
                break;

            case REQUEST_AKA_AUTH:
                if (errorMessage != null) { // error during get sim card type
                    result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.SIM_NOT_READY_EX,""); 
                    // bigger information contained in Loge
                    break;
                }

                if (! isAuthentSupported) {
                    Loge("AKA AUTH, sim not ready: " + simType.getSimCardType().name());
                    result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.SIM_NOT_READY_EX,""); 
                    // bigger information contained in Loge
                    break;
                }
                // A SIM-type card passes isAuthentSupported but is rejected here with
                // NO_SUCH_AUTH_EX, since only USIM, CSIM and RUIM set is3GsimCard.
                if (is3GsimCard == false) {
                    errorMessage = "modem or SIM card do not handle AKA authentication";
                    Loge(errorMessage);
                    result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.NO_SUCH_AUTH_EX,errorMessage);
                    break;
                }

                // now send as raw OEM RIL request
                Logi("Sending AKA");
                Message message_aka;
                // Same what code, so the reply goes to handleAkaAuthResponse; obj is the 40-byte
                // array built by akaAuthentication.
                message_aka = mRILrequestsHandler.obtainMessage(request.what, request.obj);
                RequestThread requester_aka = beforeRILrequest(message_aka, "AKA Auth");
                if (requester_aka == null) {
                    result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR,"Cannot initiate");
                    break;
                }

                mCommandsInterface.invokeOemRilRequestRaw((byte[])message_aka.obj, message_aka);

                errorMessage = afterRILrequest(requester_aka, "AKA Auth");
                if (errorMessage != null) { // error during AKA authentication
                    result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR,errorMessage);
                } else {
                    result = requester_aka.mResponse;
                }
                break;

            default:
                Loge("message.what - default");
                result = null;
                break;
        }

        return result;
    }

    /**
     * Handles response from modem for each issued request.
     * Fill in corresponding response object with response result and notify the caller.
     *
     * @param response message with obtained response
     * @return  true if event consumed, false if not
     */
    public boolean handleMessage(Message response) {

        // Runs on mRequestThread for every reply. It parses first and then wakes the matching
        // waiter; if a parser throws, the throwable is logged and the waiter is still woken, with
        // a null response.
        Object respObject = null;

        Logi("response.what=" + response.what);
        Logi("handleMessage with seq number=" + response.arg1);

        try
        {
            // Routing relies on response.what still being the code the Message was obtained with.
            switch(response.what) {

                case REQUEST_GSM_AUTH:
                    respObject = handleGsmAuthResponse(response);
                    break;

                case REQUEST_AKA_AUTH:
                    respObject = handleAkaAuthResponse(response);
                    break;

                case REQUEST_GET_SIM_CARD_TYPE:
                    respObject = hanleGetCardState(response);
                    break;

                default:
                    Loge("respons.what default");
                    // Unknown codes return false without touching any pending record.
                    return false;
            }
        } catch (Throwable t) {
            Loge("Caught throwable in handle response: " + t.toString());
        }

        // The list lock is held for the whole search, so afterRILrequest cannot remove the record
        // in the middle of the lookup.
        synchronized (mRequestOriginatorArray){
            ListIterator<RequestThread> itr = mRequestOriginatorArray.listIterator();
            while (itr.hasNext() ){
                RequestThread element = itr.next();
                // A reply whose sequence id matches no record, for example after a timeout, falls
                // through the loop and is discarded.
                if (element.mSequenceId == response.arg1) {
                    try {
                        Logi("notify");
                        synchronized (element.mCallingThread) {
                            element.mIsResponseValid = true;
                            element.mResponse = respObject;
                            // If the waiting thread has died, its record is dropped here; the
                            // break right after keeps the iterator from being used again after
                            // this direct removal.
                            if (element.mCallingThread.isAlive()) {
                                element.mCallingThread.notify();
                            } else {
                                mRequestOriginatorArray.remove(element);
                            }
                        }
                        Logi("notified");
                    } catch (Throwable t) {
                        Loge("Caught throwable while notifying: " + t.toString());
                    }
                    break;
                }
            }
        }

        // Every known code returns true, whether or not a waiter was found.
        return true;
    }

    /**
     * Turns a getIccCardStatus reply into a ServiceSimCardType. A missing piece anywhere along the
     * chain (Message, AsyncResult, result, card state, first application, its type) yields
     * INTERNAL_ERR with a message naming that piece. Otherwise the card state, and for a present
     * card the type of application 0, picks the SimCardType.
     */
    private Object hanleGetCardState(Message response)
    {
        Object result = null;
        ServiceSimCardType serviceSimCardType;
        String errorMessage;

        //Check response received
        if (response == null)
        {
            errorMessage = "response == null";
            Loge(errorMessage);
            serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
            result = serviceSimCardType;
            return result;
        }

        if (response.obj == null)
        {
            errorMessage = "response.obj == null";
            Loge(errorMessage);
            serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
            result = serviceSimCardType;
            return result;
        }

        // The RIL wraps its outcome in an AsyncResult placed in Message.obj; exception and result
        // are checked separately.
        AsyncResult ar = (AsyncResult)response.obj;
        if (ar.exception != null)
        {
            errorMessage = "ar.exception: " + ar.exception.toString();
            Loge(errorMessage);
            serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR,errorMessage);
            result = serviceSimCardType;
            return result;
        }

        if (ar.result == null)
        {
            errorMessage = "ar.result == null";
            Loge(errorMessage);
            serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
            result = serviceSimCardType;
            return result;
        }

        IccCardStatus iccCardStatus = (IccCardStatus) ar.result;

        if (iccCardStatus.getCardState() == null)
        {
            errorMessage = "iccCardStatus.getCardState() == null";
            Loge(errorMessage);
            serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
            result = serviceSimCardType;
            return result;
        }

        switch (iccCardStatus.getCardState()) {
            case CARDSTATE_ABSENT:
                result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.ABSENT);
                break;

            case CARDSTATE_PRESENT:
                // Only application 0 is examined; any further applications on the card do not
                // affect the reported type.
                if (iccCardStatus.getApplication(0) == null)
                {
                    errorMessage = "iccCardStatus.getApplication(0) == null";
                    Loge(errorMessage);
                    serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
                    result = serviceSimCardType;
                    return result;
                }
                if (iccCardStatus.getApplication(0).app_type == null)
                {
                    errorMessage = "iccCardStatus.getApplication(0).app_type == null";
                    Loge(errorMessage);
                    serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
                    result = serviceSimCardType;
                    return result;
                }

                switch (iccCardStatus.getApplication(0).app_type) {
                    case APPTYPE_CSIM:
                        result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.CSIM);
                        break;

                    case APPTYPE_RUIM:
                        result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.RUIM);
                        break;

                    case APPTYPE_SIM:
                        result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.SIM);
                        break;

                    case APPTYPE_UNKNOWN:
                        result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.UNKNOWN);
                        break;

                    case APPTYPE_USIM:
                        result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.USIM);
                        break;

                    default:
                        errorMessage = "switch(iccCardStatus.getApplication(0).app_type) - default";
                        Loge(errorMessage);
                        serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
                        result = serviceSimCardType;
                        return result;

                }

                break;

            case CARDSTATE_ERROR:
                result = new ServiceSimCardType(SimCardAuthenticationManager.SimCardType.ERROR);
                break;

            default:
                errorMessage = "switch(iccCardStatus.getCardState()) - default";
                Loge(errorMessage);
                serviceSimCardType = new ServiceSimCardType(ServiceSimCardType.Error.INTERNAL_ERR, errorMessage);
                result = serviceSimCardType;
                return result;
        }

        Logi("successfully parsed response");
        return result;
    }

    /**
     * Parses the raw OEM reply to a GSM request into SRES and Kc. As read here, byte 0 must be 1
     * and byte 1 is a status; byte 2 holds the SRES length, SRES starts at byte 3, and it is
     * followed by one Kc length byte and then the Kc bytes. Anything that cannot be parsed ends
     * with the INTERNAL_ERR result prepared before parsing.
     */
    private Object handleGsmAuthResponse(Message response)
    {
        Object result = null;
        String errorMessage;

        //Check response received
        if (response == null)
        {
            errorMessage = "response == null";
            Loge(errorMessage);
            result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return result;
        }

        if (response.obj == null)
        {
            errorMessage = "response.obj == null";
            Loge(errorMessage);
            result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return result;
        }

        AsyncResult ar = (AsyncResult)response.obj;
        // A radio-level exception is reported as USER_AUTH_REJECT_EX, whereas the AKA parser
        // reports it as INTERNAL_ERR.
        if (ar.exception != null)
        {
            errorMessage = "ar.exception: " + ar.exception.toString();
            Loge(errorMessage);
            if (ar.result != null) {
                Logi("gsmResponse length=" + ((byte[])ar.result).length);
            } else {
                Logi("gsmResponse is null");
            }

            result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.USER_AUTH_REJECT_EX, errorMessage);
            return result;
        }

        if (ar.result == null)
        {
            errorMessage = "ar.result == null";
            Loge(errorMessage);
            result = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return result;
        }

        ServiceGsmAuthenticationResult parsedResult = new ServiceGsmAuthenticationResult();
        ServiceGsmAuthenticationResult gsmAuthenticationResult = null;
        String  rejectionDescription = "invalid gsm response";
        byte [] gsmResponse;
        int index;
        //Initialize the object to fatal to handle case for no result return from SIM.
        //If there is any other issue with local variables, this will ensure default fatal status is returned to upper layers

        gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.INTERNAL_ERR, rejectionDescription);

        gsmResponse = (byte[])ar.result;
        Logi("gsmResponse length=" + gsmResponse.length);

        index = 0;
        // index++ runs only when the length test passes, because && short-circuits; after both
        // reads index is 2.
        if ((gsmResponse.length >= 2) && (gsmResponse[index++] == 1)) {
            switch(gsmResponse[index++]) {
                case 0:
                    Logi("No error reported");
                    // A status of 0 with fewer than four bytes leaves the INTERNAL_ERR default.
                    if(gsmResponse.length >= 4) {
                        int len_sres = gsmResponse[index++];
                        // SRES plus one byte beyond it, the Kc length, must fit: 3 + len_sres + 1
                        // <= length.
                        if ((len_sres + 4) > gsmResponse.length) {
                            Logi("buffer length is not valid");
                            break;
                        }

                        // kc length follows the sres data
                        int len_kc = gsmResponse[gsmResponse[2] + 3];
                        Logi("len sres " + len_sres);
                        Logi("len kc " + len_kc);
                        // A zero length means the card returned no SRES or no Kc, and this counts
                        // as a rejection.
                        if ((len_sres == 0) || (len_kc == 0)) {
                            gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.USER_AUTH_REJECT_EX, "No Data returned");

                            break;
                        }

                        // The whole layout must fit, len_sres + 4 + len_kc bytes. Example: [1, 0,
                        // 4, s0, s1, s2, s3, 8, k0..k7] is 16 bytes, len_kc comes from byte 3 + 4
                        // = 7, and 4 + 4 + 8 = 16 passes.
                        if (((len_sres + 4 + len_kc) > gsmResponse.length)) {
                            Logi("buffer length is not valid");
                            break;
                        }

                        int sres=0 ;
                        try{
                        // Bytes 3 to 6 in the example; byteArrayToInt keeps at most the last four
                        // bytes of a longer SRES.
                        sres = byteArrayToInt(ByteBuffer.wrap(gsmResponse, index, len_sres));
                        }catch(Throwable t){
                        	Logi("Cannot convert sres to int");
                        	break;
                        }
                        // Skips SRES and the Kc length byte: 3 + 4 + 1 = 8 in the example, which
                        // is the first Kc byte.
                        index += len_sres + 1;
                        long kc;
                        try{
                        // A Kc of up to eight bytes becomes a big-endian long; a longer one keeps
                        // only its last eight bytes.
                        kc = byteArrayToLong(ByteBuffer.wrap(gsmResponse, index, len_kc));
                        }catch(Throwable t){
                        	Logi("Cannot convert kc to long");
                        	break;
                        }
                        parsedResult.setSres(sres);
                        parsedResult.setKc(kc);
                        Logi("successfully parsed response");
                        gsmAuthenticationResult = parsedResult;
                    }
                    break;
                // Status values 1, 3, 4 and 5 are rejections; any other nonzero status keeps the
                // INTERNAL_ERR default.
                case 1:
                case 3:
                case 4:
                case 5:
                    Logi("Rejection error type");
                    gsmAuthenticationResult = new ServiceGsmAuthenticationResult(ServiceGsmAuthenticationResult.Error.USER_AUTH_REJECT_EX, "cannot perform");
                    break;
                default:
                    Logi("Unexpected error type");
                    break;
            }
        }

        result = gsmAuthenticationResult;
        return result;
    }

    /**
     * Parses the raw OEM reply to an AKA request. Byte 0 must be 2 and byte 1 is a status. Status
     * 0 goes on to full parsing, status 4 (logged as SQN_FAIL) builds a result from the first
     * field alone, 1, 3, 5 and 6 map to rejection codes, and any other value keeps the
     * INTERNAL_ERR default. From byte 3 on, the reply is a run of length-prefixed fields read in
     * order: res_auts, CK, IK and Kc.
     */
    private Object handleAkaAuthResponse(Message response)
    {
        Object result = null;
        String errorMessage;

        //Check response received
        if (response == null)
        {
            errorMessage = "response == null";
            Loge(errorMessage);
            result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return result;
        }

        if (response.obj == null)
        {
            errorMessage = "response.obj == null";
            Loge(errorMessage);
            result = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return result;
        }

        ServiceAkaAuthenticationResult akaAuthenticationResult = null;
        String rejectionDescription = "invalid aka response";
        int index, response_error_type;
        byte [] akaResponse;

        //Initialize the object to fatal to handle case for no result return from SIM.
        //If there is any other issue with local variables, this will ensure default fatal status is returned to upper layers
        akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, rejectionDescription);

        AsyncResult ar = (AsyncResult)response.obj;

        // Unlike the GSM parser, a radio exception here yields INTERNAL_ERR.
        if (ar.exception != null)
        {
            errorMessage = "ar.exception: " + ar.exception.toString();
            Loge(errorMessage);
            akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return akaAuthenticationResult;
        }

        if (ar.result == null)
        {
            errorMessage = "ar.result == null";
            Loge(errorMessage);
            akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.INTERNAL_ERR, errorMessage);
            return akaAuthenticationResult;
        }

        index = 0;
        ServiceAkaAuthenticationResult parsedResult = new ServiceAkaAuthenticationResult();
        akaResponse = (byte[])ar.result;
        Logi("akaResponse length=" + akaResponse.length);

        // As in the GSM parser, index ends at 2 after these two reads when the test passes.
        if ((akaResponse.length >= 2) && (akaResponse[index++] == 2)) {
            response_error_type = akaResponse[index++];
            switch(response_error_type){
                case 0:
                    Loge("response type - IPC_SEC_IMS_AUTH_NO_ERR");
                    // Status 0 and 4 break out to the field parsing below; the other handled
                    // values return at once.
                    break;

                case 1:
                case 3:
                case 5:
                    Loge("response type - IPC_SEC_IMS_AUTH_CANNOT_PERFORM");
                    akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.USER_AUTH_REJECT_EX, "cannot perform");
                    return akaAuthenticationResult;

                case 4:
                    Loge("response type - IPC_SEC_IMS_AUTH_SQN_FAIL");
                    break;

                case 6:
                    Loge("response type - IPC_SEC_IMS_AUTH_UNSUPPORTED_CONTEX");
                    akaAuthenticationResult = new ServiceAkaAuthenticationResult(ServiceAkaAuthenticationResult.Error.NO_SUCH_AUTH_EX, "unsupported context");
                    return akaAuthenticationResult;

                default:
                    Logi("response type - Unexpected error type = " + response_error_type);
                    return akaAuthenticationResult;
            }

            // A reply of two or three bytes carries no fields; for status 4 it still yields a
            // sync-failure result with null AUTS, while status 0 keeps the default error.
            if (akaResponse.length < 4) {
                if (response_error_type == 4) {
                    // no auts:
                    akaAuthenticationResult = new ServiceAkaAuthenticationResult((byte[]) null);
                }

                return akaAuthenticationResult;
            }
            else{
                // Example of a full reply: [2, 0, x, 8, eight bytes, 16, sixteen CK bytes, 16,
                // sixteen IK bytes, 8, eight Kc bytes] is 55 bytes. The first field takes bytes 4
                // to 11, CK's length is at 12 with its data at 13 to 28, IK's length at 29 with
                // data at 30 to 45, and Kc's length at 46 with data at 47 to 54.
                byte[] res_auts=null;//data
                byte[] res_ck=null;//data
                byte[] res_ik=null;//data
                byte[] res_kc=null;//data

                // Skips byte 2, which this parser never reads, so the first length prefix is read
                // from byte 3.
                index++;

                // Length bytes are signed Java bytes, so a value of 128 or more reads as negative;
                // a length that is not positive copies nothing and leaves that field null.
                int auts_len = akaResponse[index++];
                Loge("auts_len = " + auts_len);
                if (auts_len > 0) {
                    res_auts = new byte[auts_len];
                    try {
                        // A length that runs past the end makes arraycopy throw, and the default
                        // error is returned.
                        System.arraycopy(akaResponse, index, res_auts, 0, auts_len);
                    } catch (Throwable t) {
                        Loge("cannot copy auts ");
                        return akaAuthenticationResult;
                    }
                    index += auts_len;
                }

                if (res_auts != null) {
                    Loge("AUTS length=" + res_auts.length);
                }

                // Status 4 stops after the first field, with no CK or IK.
                if (response_error_type == 4) {
                    if (res_auts == null) {
                        Loge("Since error type is SQN_FAIL we are retunring synch error with auts NULL");
                    } else {
                        Loge("Since error type is SQN_FAIL we are retunring synch error with auts of length " + res_auts.length);
                    } // no ck/ik
                    akaAuthenticationResult = new ServiceAkaAuthenticationResult(res_auts);
                    return akaAuthenticationResult;
                }

                if (akaResponse.length <= index ) {
                    return akaAuthenticationResult;
                }

                int ck_len = akaResponse[index];//length
                Loge("ck_len = " + ck_len);
                // The length byte sits at index and the data at index + 1 through index + ck_len,
                // so the reply must be longer than index + ck_len; in the example, 55 > 12 + 16.
                if (akaResponse.length <= (index + ck_len) ) {
                    return akaAuthenticationResult;
                }

                // Steps past the length byte, so CK is copied starting at index.
                index++;
                if (ck_len > 0) {
                    res_ck = new byte[ck_len];
                    try {
                        System.arraycopy(akaResponse, index, res_ck, 0, ck_len);
                    } catch (Throwable t) {
                        return akaAuthenticationResult;
                    }
                    index += ck_len;
                }

                if (res_ck != null) {
                    Loge("CK=" + res_ck.toString());
                }

                if (akaResponse.length <= index ) {
                    return akaAuthenticationResult;
                }

                int ik_len = akaResponse[index];//length
                Loge("ik_len = " + ik_len);
                if (akaResponse.length <= (index + ik_len) ) {
                    return akaAuthenticationResult;
                }

                index++;
                if (ik_len > 0) {
                    res_ik = new byte[ik_len];
                    try {
                        System.arraycopy(akaResponse, index, res_ik, 0, ik_len);
                    } catch (Throwable t) {
                        return akaAuthenticationResult;
                    }
                    index += ik_len;
                }

                if (res_ik != null) {
                    Loge("IK=" + res_ik.toString());
                }

                if (akaResponse.length <= index ) {
                    return akaAuthenticationResult;
                }

                int kc_len = akaResponse[index];//length
                Loge("kc_len = " + kc_len);
                if (akaResponse.length <= (index + kc_len) ) {
                    return akaAuthenticationResult;
                }

                // Kc is copied from index + 1 because index was not moved past its length byte;
                // nothing is read after Kc, so index is not used again.
                if (kc_len > 0) {
                    res_kc = new byte[kc_len];
                    try {
                        System.arraycopy(akaResponse, index + 1, res_kc, 0, kc_len);
                    } catch (Throwable t) {
                        return akaAuthenticationResult;
                    }

                    index += kc_len;
                }

                if (res_kc != null) {
                    Loge("KC=" + res_kc.toString());
                }

                // Kc is optional: only res_auts, CK and IK must be present for success.
                if ((res_ck == null) || (res_ik == null) || (res_auts == null)) {
                    return akaAuthenticationResult;
                }

                parsedResult.setCk(res_ck);
                parsedResult.setIk(res_ik);
                // The first field, held in res_auts, is the value setRes receives on success.
                parsedResult.setRes(res_auts);
                Logi("successfully parsed response");
                akaAuthenticationResult = parsedResult;
            }
        }
        return akaAuthenticationResult;
    }

    /**
     * Reads the buffer's remaining bytes as a big-endian int, right-aligned: with fewer than four
     * bytes it pads the high end with zeros, and with more it keeps the last four. Example: bytes
     * 0x12, 0x34 give 0x00001234, and six bytes 1 to 6 give 0x03040506. An empty buffer gives 0.
     */
    private int byteArrayToInt(ByteBuffer value) throws BufferUnderflowException, NullPointerException
	{
    	if (value==null){
            throw new NullPointerException();	
    	}else{
        int bufferLength = value.remaining();
        int CORRECT_VALUE_SIZE = (bufferLength > 4) ? 4 : bufferLength;
 
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.BIG_ENDIAN);
 
        // Writes 4 - CORRECT_VALUE_SIZE leading zero bytes.
        for (int i = CORRECT_VALUE_SIZE; i < Integer.SIZE /8 ; i++){
            bb.put((byte)0);
        }
 
        int startPosition = value.position();
        // Absolute reads at offsets counted from the source's position copy its last
        // CORRECT_VALUE_SIZE bytes and leave the source position where it was.
        for (int i = bufferLength - CORRECT_VALUE_SIZE; i < bufferLength; i++){
            bb.put(value.get(startPosition + i ));
        }
 
        // Absolute read from offset 0, because the puts left bb's position at 4.
        return bb.getInt(0);
    }
        
	}

    /**
     * Same scheme as byteArrayToInt with eight bytes: fewer are zero-padded at the high end and
     * more keep the last eight; two bytes 0x01, 0x02 give 258.
     */
    private long byteArrayToLong(ByteBuffer value) throws BufferUnderflowException,NullPointerException
	{
    if (value==null){
        throw new NullPointerException();	
    }else{
        int bufferLength = value.remaining();
        int CORRECT_VALUE_SIZE = (bufferLength > 8) ? 8 : bufferLength;
 
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.BIG_ENDIAN);
 
        for (int i = CORRECT_VALUE_SIZE; i < Long.SIZE /8 ; i++){
            bb.put((byte)0);
        }
 
        int startPosition = value.position();
        for (int i = bufferLength - CORRECT_VALUE_SIZE; i < bufferLength; i++){
            bb.put(value.get(startPosition + i ));
        }
 
        return bb.getLong(0);
    }
	}

    /**
     * Tags each line with the kernel thread id, which tells Binder threads apart from the handler
     * thread in the log, and with the name of the calling method.
     */
    private void Logi(String msg) {
        String action_name = getMethodName();
        Log.i(TAG, " tid=" + Process.myTid() + " " + action_name + "  - " + msg);
     }

     private void Loge(String msg) {
        String action_name = getMethodName();
        Log.e(TAG, " tid=" + Process.myTid() + " " + action_name + "  - " + msg);
    }

    // name of the method that called Logi/Loge
    private String getMethodName() {
        // On Android's runtime, frames 0 and 1 belong to the stack trace calls, 2 to this method
        // and 3 to Logi or Loge, so frame 4 is their caller; if that frame is an accessor whose
        // name contains "access", the next frame is used instead.
        String mName =  Thread.currentThread().getStackTrace()[4].getMethodName();
        if (mName.indexOf("access") != -1) {
            mName =  Thread.currentThread().getStackTrace()[5].getMethodName();

        }
        return mName;
    }

    /**
     * Formats bytes as unsigned decimals joined by ", "; for example {-1, 16} gives "255, 16", and
     * null gives "null".
     */
    private String byteArrayToString(byte[] data) {
        String s;

        if (data == null) {
            return "null";
        }

        StringBuilder line = new StringBuilder();

        for(int i = 0; i < data.length; i++) {
            int unsignedData = data[i] & 0xFF;
            line.append(unsignedData);
            line.append(", ");
        }

        // Drops the separator appended after the last value.
        s = line.substring(0, line.length() - 2);
        return s;
    }
}
