/*
 * Implements the telephony command interface for IMS calls by keeping its own in-memory table of
 * DriverCall entries, most request methods being empty and a few forwarding to a wrapped
 * CommandsInterface. Call entries are built by addToCallsList, changed or removed by matching
 * their index, and handed out as a copied list through getCurrentCalls. Replies that are not sent
 * back on the caller's Message go to one call-tracker Handler, so registerCallTrackerHandler has
 * to run before rejectCall, hangupWaitingOrBackground, hangupConnection or getLastCallFailCause.
 * Other components subscribe through registerForIMSCallChanged and receive whatever
 * notifyIMSCallChanged passes in. A one-time initialization flag and the video event Handler are
 * static, so every instance in the process shares them.
 */
package com.android.internal.telephony.ims;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.os.RegistrantList;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.CbConfig;
import android.util.Log;

import com.android.internal.telephony.AdnRecord;
import com.android.internal.telephony.BaseCommands;
import com.android.internal.telephony.Call;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.DriverCall;
import com.android.internal.telephony.UUSInfo;
import com.android.internal.telephony.cdma.CdmaSmsBroadcastConfigInfo;
import com.android.internal.telephony.gsm.SmsBroadcastConfigInfo;

import java.util.ArrayList;
import java.util.List;

public final class IMSInterface extends BaseCommands {

    private static final String LOG_TAG = "IMSPhone/IMSInterface";

    private static final int IMS_EVENT_CALL_IDLE = 0;
    private static final int IMS_EVENT_CALL_DIAL = 1;
    private static final int IMS_EVENT_CALL_ALERT = 2;
    private static final int IMS_EVENT_CALL_ACTIVE = 3;
    private static final int IMS_EVENT_CALL_HOLD = 4;
    private static final int IMS_EVENT_CALL_INCOMING = 5;
    private static final int IMS_EVENT_CALL_WAITING = 6;
    private static final int IMS_EVENT_CALL_DISCONNECT = 7;
    private static final int IMS_GET_CURRENT_CALLS = 0;

    //For ISIM Authentication
    protected static final int EVENT_ISIM_AUTHENTICATION_DONE = 401;
    /**
     * Used as the what of the reply Message that requestAuthForMediaShare attaches to its iccAUTH
     * request on the wrapped interface.
     */
    protected static final int EVENT_ISIM_AUTHENTICATION_DONE_MEDIASHARE = 402;

    private static int CallIndex = 0;
    /**
     * Static, so the guard in the constructor runs getIMSInstance once per process, not once per
     * instance; later instances see true and skip it.
     */
    private static boolean bImsRegisterDone = false;
    private static int iEnablerIndex = 0;
    private int callid = -1;

    /**
     * Message what codes. Of these, this class itself only sends EVENT_OPERATION_COMPLETE and
     * EVENT_GET_LAST_CALL_FAIL_CAUSE, both to mIMSCTHandler; the codes are not in numeric order,
     * so check for collisions by value when adding one.
     */
    protected static final int EVENT_POLL_CALLS_RESULT = 1;
    protected static final int EVENT_CALL_STATE_CHANGE = 2;
    protected static final int EVENT_REPOLL_AFTER_DELAY = 3;
    protected static final int EVENT_OPERATION_COMPLETE = 4;
    protected static final int EVENT_GET_LAST_CALL_FAIL_CAUSE = 5;
    protected static final int EVENT_SWITCH_RESULT = 8;
    protected static final int EVENT_RADIO_AVAILABLE = 9;
    protected static final int EVENT_RADIO_NOT_AVAILABLE = 10;

    protected static final int EVENT_CONFERENCE_RESULT = 11;
	 protected static final int EVENT_THREE_WAY_DIAL_L2_RESULT_CDMA = 16;
    protected static final int EVENT_SEPARATE_RESULT = 12;
    protected static final int EVENT_ECT_RESULT = 13;

    protected static final int EVENT_EXIT_ECM_RESPONSE_CDMA = 14;
    protected static final int EVENT_CALL_WAITING_INFO_CDMA = 15;


    protected static final int EVENT_END_CALL_SIMULATE = 19;

    protected static final int EVENT_IMS_CALL_STATE_CHANGE = 17;
    protected static final int EVENT_IMS_NEW_RINGING_CALL = 18;

    protected static final int EVENT_IMS_NOT_ON = 20;
    protected static final int EVENT_IMS_NOT_REGISTERED = 21;


    /**
     * Holds the subscribers added by registerForIMSCallChanged; notifyIMSCallChanged posts to each
     * of them.
     */
    RegistrantList mIMSCallStateRegistrants = new RegistrantList();

    /**
     * The call table. Entries are matched by DriverCall.index, which addToCallsList fills from its
     * callId argument; nothing prevents two entries with the same index, and the lookup methods
     * then act only on the first one.
     */
    List<DriverCall> ImsCallList = new ArrayList<DriverCall>();
    List ImsCallIDList = new ArrayList();
    /**
     * Null until registerCallTrackerHandler is called; rejectCall, getLastCallFailCause and
     * hangupConnection dereference it without a check.
     */
    Handler  mIMSCTHandler = null;
    Context mContext = null;
	/**
	 * Null when the one-argument constructor is used; requestAuthForMediaShare and
	 * invokeOemRilRequestRaw check for that before forwarding.
	 */
	CommandsInterface mRilCm =null;
    public int mCallType;

    /**
     * Copied into DriverCall.isVideo for each entry built by addToCallsList; no shown code assigns
     * it after its declaration.
     */
    private boolean isVideoCall = true;

    /**
     * Command code passed as the first argument of the iccAUTH request in
     * requestAuthForMediaShare.
     */
    private final int COMMAND_ISIM_AUTH = 136;

    /**
     * Static, so a listener registered through any instance is the one every instance sees, and
     * unregistering through any instance clears it for all.
     */
    private static Handler mVTHandler = null;


    /**
     * Stores the Context needed later by setMute and writeErrorData; mRilCm stays null on this
     * path.
     */
    public IMSInterface(Context context) {
        super(context);
        mContext = context;
        // Checking and setting the static flag here means the first instance created does the IMS
        // setup and every later one skips it, even after the first is disposed.
        if (bImsRegisterDone == false) {
            getIMSInstance(context);
            bImsRegisterDone = true;
        }

    }

    /**
     * Chains to the one-argument constructor first, so the one-time setup runs before the wrapped
     * interface is stored.
     */
    public IMSInterface(Context context, CommandsInterface ril){
        this(context);
        mRilCm = ril;
    }

    public  void dispose() {
    }

    private synchronized void getIMSInstance(Context context)
    {

    }

    public void getSIMLockInfo(int parameter, int parameter2, Message response) {
    }

    /**
     * Requires both a wrapped interface and a nonce; if either is null the request is dropped with
     * only an error log, and no reply is produced for anyone.
     */
    public void requestAuthForMediaShare (String nonce) {
        if ((mRilCm != null) && (nonce != null)) {
            // The authentication reply is routed to this class's own myHandler, tagged
            // EVENT_ISIM_AUTHENTICATION_DONE_MEDIASHARE, not to a Message supplied by the caller.
            mRilCm.iccAUTH(COMMAND_ISIM_AUTH, nonce, myHandler.obtainMessage(EVENT_ISIM_AUTHENTICATION_DONE_MEDIASHARE));
        } else {
            Log.e(LOG_TAG,"requestAuthForMediaShare Error Scenario!!");
        }
    }

    public void writeErrorData(int ac, int param0, int param1, int param2, String param3) {

       String IMSErrorstr = null;
       String IMSErrorCode = null;

       int showCaseName = 0;

          if(showCaseName ==1)
          {
               Intent isimAuthIntent = new Intent();
               isimAuthIntent.setAction("com.android.reciever.activities.ERROR_TABLE");

               isimAuthIntent.putExtra("IMS_ERROR_CODE",IMSErrorCode);

               isimAuthIntent.putExtra("IMS_ERROR_STRING",IMSErrorstr);
               mContext.sendBroadcast(isimAuthIntent);
           }
    }


    /**
     * Scans ImsCallList for the first entry whose index equals callID, overwrites its state with
     * the value derived from mEvent, and stops; returns true only when such an entry was found,
     * false for an empty list or an unknown id. Synchronized on this instance, like
     * deleteFromCallsList and checkForCallIDInCallsList.
     */
    private synchronized boolean updateCallsList( int mEvent, int callID) {
        DriverCall callStatus = null;
        boolean bRetVal = false;
	    Log.e(LOG_TAG, " updateCallsList");
        for( int i =0; i< ImsCallList.size(); i++ )
        {
            callStatus = ImsCallList.get(i);
            if( callID == callStatus.index ){
                callStatus.state = stateFromEventType(mEvent);
                Log.e(LOG_TAG, "  present call state is " +  callStatus.state);
                bRetVal = true;
                break;
            }
        }

        return bRetVal;
    }



    private DriverCall.State stateFromEventType ( int mEvent){

        return null;
    }

    /**
     * Removes only the first entry whose index equals callId and returns true; returns false if
     * the list is empty or no index matches. With entries indexed 1, 2, 3 and callId 2, the loop
     * removes position 1 and stops, leaving 1, 3.
     */
    private synchronized boolean deleteFromCallsList( int callId) {
        DriverCall callStatus = null;
        boolean bRetVal = false;
        Log.e(LOG_TAG, " deleteFromCallsList");
        for( int i =0; i< ImsCallList.size(); i++ )
        {
            callStatus = ImsCallList.get(i);
            Log.e(LOG_TAG, " deleteFromCallsList    callID " +  callId + "  callindex" + callStatus.index);
            if( callId == callStatus.index )
            {
                // Breaking right after the removal matters: continuing the loop would skip the
                // element that shifted down into position i.
                ImsCallList.remove(i);
                bRetVal = true;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * Linear search by DriverCall.index that changes nothing; the result is logged with the id
     * before it is returned.
     */
    private synchronized boolean checkForCallIDInCallsList(int callId) {
        boolean bRetVal = false;
        DriverCall callStatus;
        for(int i=0; i<ImsCallList.size(); i++)
        {
            callStatus = ImsCallList.get(i);
                if(callId == callStatus.index)
                {
                    bRetVal = true;
                    break;
                }
        }

        Log.e(LOG_TAG, " checkForCallIDInCallsList...callId :" + callId + "....returning: " + bRetVal);
        return bRetVal;
    }

    public void acceptCall (Message result)
    {
    }

    public void rejectCall ()
    {
    }

    /**
     * result must be non-null because arg1 is read for the log. The caller's Message is not sent;
     * instead an EVENT_OPERATION_COMPLETE message goes to the registered call-tracker handler.
     */
    public void rejectCall (Message result)
    {
        Log.d(LOG_TAG,"rejectCall  "+result.arg1);

        // A fresh Message with no target; sendMessage on mIMSCTHandler sets the target, so this
        // throws if registerCallTrackerHandler has not run.
        Message message = new Message();
        message.what = EVENT_OPERATION_COMPLETE;
        mIMSCTHandler.sendMessage(message);
    }

    public void conference(Message result) {
    }

    public void addUserToConfCall(String confCallNumber){
    }

    public void dialConferenceCall(String address, int clirMode, Message result){
    }

    public void separateConnection (int gsmIndex, Message result){
    }

    public void explicitCallTransfer(Message result) {
    }

    public void queryCallForwardStatus(int cfReason, int serviceClass,
                String number, Message response){
    }

    public void setCallForward(int action, int cfReason, int serviceClass,
                String number, int timeSeconds, Message response){
    }

 /**
  * Like the other dial overloads, this returns without acting and without sending result.
  */
 public void dial(String address, int clirMode, Message result){
    }

public void dialVideoCall(String address, int clirMode, Call.CallType callType,Message result) {
    }

    public void dialVideoCall(String address, int clirMode, Message result) {
    }

    public void dial(String address, Call.CallType callType) {
    }

    public void dial(String address, Call.CallType callType, Message result) {
    }

    public void dial(String address,int clirMode, UUSInfo uusInfo, Message result) {
    }

    public void dial(String address, int clirMode, UUSInfo uusInfo, Call.CallType callType, Message result) {
    }

    public void dialEmergencyCall(String address, int clirMode, Message result) {
    }

    public void dial( String address, int clirMode, Call.CallType callType, Message result)
    {
    }

    /**
     * Only cancels queued messages with what 1002 on the call-tracker handler, which the log calls
     * the dialing timer; the connection index is ignored and result is not sent.
     */
    public void hangupConnection (int gsmIndex, Message result){
        if(mIMSCTHandler.hasMessages(1002)) {
            Log.d(LOG_TAG,"DIALING timer  removed");
            mIMSCTHandler.removeMessages(1002);
        }
    }

    public void sendBurstDtmf (String dtmfString, int on, int off, Message result)
    {
    }

    public void setSuppServiceNotifications(boolean enable, Message result){
    }

    public void switchWaitingOrHoldingAndActive (Message result) {
    }

    public void setPreferredVoicePrivacy(boolean enable, Message result){
    }

    public void getGPRSRegistrationState(Message result) {}

        public void getRegistrationState(Message result){
    }

    public void getDataRegistrationState (Message response) {
    }

    public void getVoiceRegistrationState (Message response) {
    }

    public void queryCallWaiting(int serviceClass, Message result){
    }

    public void setCallWaiting(boolean enable, int serviceClass, Message result){
    }

    /**
     * The current call list is attached to result as an AsyncResult and result is sent back to
     * the handler the caller obtained it from. A Message that is already queued elsewhere cannot
     * be sent this way.
     */
    public void getCurrentCalls (Message result){
      Log.e(LOG_TAG, "  getCurrentCalls   "+ result);
      // The list is copied into a new ArrayList, so a caller keeping the result is not affected by
      // later adds or removals on ImsCallList.
      AsyncResult.forMessage(result, new ArrayList<DriverCall>(ImsCallList), null);
      result.sendToTarget();
      Log.e(LOG_TAG, "  getCurrentCalls");
    }

    /**
     * Ignores result and instead sends EVENT_GET_LAST_CALL_FAIL_CAUSE to the call-tracker handler.
     * The payload is an AsyncResult with a null userObj whose result is a ten-element int array
     * holding 16 in slot 0 and zeros elsewhere.
     */
    public void getLastCallFailCause(Message result) {
        Log.e(LOG_TAG, "  getLastCallFailCause");
        Message msg = new Message();
        int cause[] = new int[10];
        cause[0] = 16;
        AsyncResult ar = new AsyncResult(null, cause, null);
        msg.what = EVENT_GET_LAST_CALL_FAIL_CAUSE;
        msg.obj = ar;
        mIMSCTHandler.sendMessage(msg);
    }

    /**
     * Only logs; unlike setMute it does not query AudioManager and response is not sent.
     */
    public void getMute(Message response) {
        Log.e(LOG_TAG, "IMS getMute...");
    }

    public void getNetworkSelectionMode(Message response) {
    }

    public void setPreferredNetworkType(int networkType , Message result) {
    }

    public void getPreferredNetworkType(Message result) {

    }

    /**
     * Rolling source for DriverCall.connectionIndex in addToCallsList. Starting at 0 it hands out
     * 0, 1, 2, 3, 4, 5, then 6 exceeds MAXCOUNT and resets it to 0, so six values repeat in that
     * order.
     */
    private int count = 0;
    private int MAXCOUNT =5;
    /**
     * Receives the reply from the iccAUTH request made by requestAuthForMediaShare.
     */
    Handler myHandler = new Handler() {
      public void handleMessage(Message msg)
      {
          Message temp = obtainMessage();
          AsyncResult ar = new AsyncResult(null, null, null);
      }
};

public void getCDMASubscription(Message result) {
    }


    private void updateCallList(int event, boolean bVoLteCall){

    }

    /**
     * Delegates to rejectCall, so it needs a non-null result and a registered call-tracker handler
     * in the same way.
     */
    public void hangupWaitingOrBackground (Message result){
        rejectCall(result);
    }

    public void resetRadio(Message result) {
    }

    public void sendDtmf(char c, Message result) {
    }

    public void sendSMS(String smscPDU, String pdu, Message response) {
    }

    /**
     * response is not sent back; mContext must be non-null since the AudioManager is fetched from
     * it on every call.
     */
    public void setMute(boolean enableMute, Message response) {
        Log.e(LOG_TAG, " setMicrophoneMute: " + enableMute);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Only touch the microphone when its state actually changes
        if ((enableMute && !audioManager.isMicrophoneMute()) || (!enableMute && audioManager.isMicrophoneMute())) {
            audioManager.setMicrophoneMute(enableMute);
        }
    }

    public void setPhoneType(int phoneType) {
    }

    public void startDtmf(char c, Message result) {
    }

    public void stopDtmf(Message result) {
    }

    /**
     * The obj given here becomes the userObj of the AsyncResult each notification carries, letting
     * a subscriber tell its registrations apart.
     */
    public void registerForIMSCallChanged(Handler h, int what, Object obj) {

        Registrant r = new Registrant(h, what, obj);
        mIMSCallStateRegistrants.add(r);

    }

    /**
     * Only one handler is kept; a second call replaces the first, and from then on every message
     * this class posts goes to the new one.
     */
    public void registerCallTrackerHandler(Handler h )
    {
        mIMSCTHandler = h;
    }

    /**
     * RegistrantList.remove matches on the Handler, so every registration made with h is dropped
     * regardless of its what or obj.
     */
    public void unregisterForIMSCallChanged(Handler h) {
        mIMSCallStateRegistrants.remove(h);
    }

    public void hangupForegroundResumeBackground (Message result){
    }

    /**
     * The Message passed in is delivered as the result of the AsyncResult; each registrant's copy
     * uses its own what and userObj, so msg is not resent itself.
     */
    public void notifyIMSCallChanged(Message msg) {
        Log.e(LOG_TAG, "  notifyIMSCallChanged");
        mIMSCallStateRegistrants.notifyRegistrants(
            new AsyncResult(null, msg, null));
    }

    /**
     * The mCallType parameter shadows the public field of the same name, so dc.mCallType takes the
     * argument and the field is left unchanged. callType is stored as isMT.
     */
    private void addToCallsList( String Dialnum , int state, boolean callType, int callId,int mCallType)
    {

        Log.e(LOG_TAG, "  addToCallsList : mCalltype=" + mCallType);
        DriverCall dc   = new DriverCall();
        // The integer state is converted with DriverCall.stateFromCLCC, so callers must pass
        // values in the CLCC state numbering that helper accepts.
        dc.state        = DriverCall.stateFromCLCC(state);
        dc.index        = callId;
        dc.TOA          = 1;
        dc.isMpty       = false;
        dc.isMT         = callType;
        dc.als          = 1;
        dc.mCallType = mCallType;
        dc.connectionIndex = count;
        count++;
        if(count > MAXCOUNT)
            count =0;

        dc.isVoice      = true;
	    dc.isVoicePrivacy = true;
        dc.isVideo = this.isVideoCall;
        int np = 0;
        dc.numberPresentation = DriverCall.presentationFromCLIP(np);
        dc.name = null;
        // The dialed number is written to the log only on eng builds.
        if("eng".equals(Build.TYPE))
        {
            Log.e(LOG_TAG, "  addToCallsList : Address:" + Dialnum);
        }


        // For "anonymous" the number field is not assigned from Dialnum, so the entry keeps
        // DriverCall's own value and both presentations are marked restricted.
        if ("anonymous".equals( Dialnum)) {
            dc.namePresentation = 2;//PhoneConstants.PRESENTATION_RESTRICTED;
    	    dc.numberPresentation = 2;//PhoneConstants.PRESENTATION_RESTRICTED;
        } else {
            dc.number           = Dialnum;
            dc.namePresentation = 1;//PhoneConstants.PRESENTATION_ALLOWED;
        }
    	// With TOA set to 1, which is not PhoneNumberUtils.TOA_International, the helper adds no
    	// leading plus; for example "5551234" stays "5551234".
    	dc.number = PhoneNumberUtils.stringFromStringAndTOA(dc.number, dc.TOA);
        ImsCallList.add( dc );
    }

  /**
   * Only logs entry and exit; the isimResponse bytes are not read.
   */
  public void sendAKAReceivedKeys(byte[] isimResponse) {
        Log.d("IMSInterface", "sendAKAReceivedKeys : Enter");
	Log.d("IMSInterface", "sendAKAReceivedKeys : Exit");
	}

    public void changeIccSimPerso(String oldPass, String newPass, Message result) {
    }

	public void accessPhoneBookEntry(int parameter, int parameter2, int parameter3, AdnRecord adn,
	        String parameter4, Message result) {
	}

    public void getStoredMessageCount(Message response) {
    }

    public void writeSmsToRuim(int status, String pdu, Message response) {
    }

    public void writeSmsToSim(int status, String smsc, String pdu, Message response) {
    }

    public void acknowledgeLastIncomingCdmaSms(boolean success, int cause, Message response) {
    }

    public void acknowledgeLastIncomingGsmSms(boolean success, int cause, Message response) {
    }

    public void cancelPendingUssd(Message response) {
    }

    public void changeBarringPassword(String facility, String oldPwd, String newPwd, Message result) {
    }

    public void setUserAPNtoProfile(String apn, String profile, Message result) {
    }

    public void changeIccPin(String oldPin, String newPin, Message result) {
    }

    public void changeIccPin2(String oldPin2, String newPin2, Message result) {
    }

    public void deactivateDataCall(int cid, Message result) {
    }

    public void deactivateDefaultPDP(int cid, Message response) {
    }

    public void deleteSmsOnRuim(int index, Message response) {
    }

    public void deleteSmsOnSim(int index, Message response) {
    }

    public void exitEmergencyCallbackMode(Message response) {
    }

    public void getAvailableNetworks(Message response) {
    }

    public void getBasebandVersion(Message response) {
    }

    public void getCLIR(Message response) {
    }

    public void getCdmaBroadcastConfig(Message result) {
    }

    public void getDataCallList(Message result) {
    }

    public void getDeviceIdentity(Message response) {
    }

    public void getGsmBroadcastConfig(Message response) {
    }

    public void getIMEI(Message result) {
    }

    public void getIMEISV(Message result) {
    }

    public void getIMSI(Message result) {
    }

    public void getIccCardStatus(Message result) {
    }

    public void getLastDataCallFailCause(Message result) {
    }

    public void getLastPdpFailCause(Message result) {
    }

    public void getNeighboringCids(Message response) {
    }

    public void getOperator(Message response) {
    }

    public void getPDPContextList(Message result) {
    }

    public void getPreferredVoicePrivacy(Message result) {
    }

    public void getSignalStrength(Message response) {
    }

    public void getSmscAddress(Message result) {
    }

    public void handleCallSetupRequestFromSim(boolean accept, Message response) {
    }

    public void iccIO(int command, int fileid, String path, int p1, int p2, int p3, String data, String pin2,
            Message response) {
    }

    /**
     * Empty in this class; requestAuthForMediaShare calls iccAUTH on the wrapped mRilCm, not this
     * method.
     */
    public void iccAUTH(int command, String data, Message result) {
    }

    /**
     * Forwards the raw request and the caller's response Message unchanged to the wrapped
     * interface, which is then responsible for replying; when mRilCm is null nothing happens and
     * response is not sent.
     */
    public void invokeOemRilRequestRaw(byte[] data, Message response) {
        Log.e(LOG_TAG, "invokeOemRilRequestRaw()");
        if (mRilCm != null) {
            mRilCm.invokeOemRilRequestRaw(data, response);
        }
    }

    /**
     * Not forwarded, unlike invokeOemRilRequestRaw; response is not sent.
     */
    public void invokeOemRilRequestStrings(String[] strings, Message response) {
    }

    public void queryAvailableBandMode(Message response) {
    }

    public void queryCLIP(Message response) {
    }

    public void queryCdmaRoamingPreference(Message response) {
    }

    public void queryFacilityLock(String facility, String password, int serviceClass, Message response) {
    }

    public void queryTTYMode(Message response) {
    }

    public void reportSmsMemoryStatus(boolean available, Message result) {
    }

    public void reportStkServiceIsRunning(Message result) {
    }

    public void sendCDMAFeatureCode(String FeatureCode, Message response) {
    }

    public void sendCdmaSms(byte[] pdu, Message response) {
    }

    public void sendCdmaSms(byte[] pdu, int curIndex, int totalCnt, Message response) {
    }

    public void sendEnvelope(String contents, Message response) {
    }

    public void sendTerminalResponse(String contents, Message response) {
    }

    public void sendUSSD(String ussdString, Message response) {
    }

    public void setBandMode(int bandMode, Message response) {
    }

    public void setCLIR(int clirMode, Message response) {
    }

    public void setCdmaBroadcastActivation(boolean activate, Message result) {
    }

    public void setCdmaBroadcastConfig(int[] configValuesArray, Message result) {
    }

    public void setCdmaRoamingPreference(int cdmaRoamingType, Message response) {
    }

    public void setCdmaSubscription(int cdmaSubscriptionType, Message response) {
    }

    public void setFacilityLock(String facility, boolean lockState, String password, int serviceClass,
            Message response) {
    }

    public void setGsmBroadcastActivation(boolean activate, Message result) {
    }

    public void setGsmBroadcastConfig(SmsBroadcastConfigInfo[] config, Message response) {
    }

    public void setLocationUpdates(boolean enable, Message response) {
    }

    public void setNetworkSelectionModeAutomatic(Message response) {
    }

    public void setNetworkSelectionModeManual(String operatorNumeric, Message response) {
    }

    public void setSmscAddress(String address, Message result) {
    }

    public void setTTYMode(int ttyMode, Message response) {
    }

    public void setupDataCall(String radioTechnology, String profile, String apn, String user, String password,
            String authType, Message result) {
    }

    public void setupDefaultPDP(String apn, String user, String password, Message response) {
    }

    public void supplyIccPin(String pin, Message result) {
    }

    public void supplyIccPin2(String pin2, Message result) {
    }

    public void supplyIccPuk(String puk, String newPin, Message result) {
    }

    public void supplyIccPuk2(String puk2, String newPin2, Message result) {
    }

    public void supplyNetworkDepersonalization(String netpin, Message result) {
    }

    public void supplyNetworkDepersonalization(String netpin, int lockState, Message result) {
    }

    public void ClientStartSession(int type, String id, String alertType, String AlertFormat, String AlertSrc,
            String AlertCorrel, String AlertMark, String AlertData, Message response) {
    }

    public void OmaDmSendData(int type, int id, String Data, String Len, Message response) {
    }

    public void ServerStartSession(int type, int sessionId, String ID, Message response) {
    }

    public void SetupSession(int CB1_ID, int CB2_ID, int CB3_ID, int ENC, int VER, String maxMsgSize,
            String Max_obj_size, int Cookie, String Disp_Name, Message response) {
    }

    public void accessPhoneBookEntry(int command, int fileid, int index, String alphTag, String number,
            String email, String pin2, Message result) {
    }

    public void changeBarringPassword(String facility, String oldPwd, String newPwd, String newPwdAgain,
            Message result) {
    }

    public void deflect(String address, Message result) {
    }

    public void getCbConfig(Message result) {
    }

    public void getCdmaDataProfile(Message response) {
    }

    public void getCdmaSystemProperties(String sysPorpertyID, Message response) {
    }

	public void getPhoneBookEntry(int parameter, int parameter2, int parameter3, String parameter4,
        Message response) {
	}

	public void getPhoneBookEntry(String aid, int parameter, int parameter2, int parameter3, String parameter4,
	        Message message) {
	}

 public void getPhoneBookStorageInfo(int parameter, Message message) {
	}

    public void getUsimPBCapa(Message result) {
    }

    public void readSmsFromSim(int index, Message response) {
    }

    public void sendEncodedUSSD(byte[] ussdString, int length, int dcsCode, Message response) {
    }

    public void sendMobileTrackerSMS(String smscPDU, String pdu, Message response) {
    }

    public void setCbConfig(CbConfig cb, Message result) {
    }

    public void setCdmaDataProfile(int dataConnection, Message response) {
    }

    public void setCdmaSystemProperties(String sysPorpertyID, String sysPropertyValue, Message response) {
    }

    public void setModemPower(boolean mode, Message result) {
    }

    public void setSimInitEvent(Message response) {
    }

    /**
     * Replaces the shared static listener; the last handler registered through any instance wins.
     */
    public static void registerVideoEventListener(Handler VTHandler) {
        mVTHandler = VTHandler;
    }

    /**
     * Clears the shared listener whichever handler is passed; the argument is only logged.
     */
    public static void unregisterVideoEventListener(Handler VTHandler) {
        Log.d(LOG_TAG, "unregisterVideoEventListener " + VTHandler);
        mVTHandler = null;
    }

    public void getTimeInfo(Message response) {
    }

    public void getWipiSysInfo(Message response) {
    }

    public void queryLineId(Message response) {
    }

    public void setLineId(int line, Message response) {
    }

    public void supplyIccPerso(String passwd, Message result) {
    }

    public void iccCloseChannel(int channel, Message response) {
    }

    public void iccOpenChannel(String AID, Message response) {
    }

    public void sendSMS(String smscPDU, String pdu, String curIndex, String totalCnt, Message result) {
    }

    public void setCbsOnOff(byte[] data, Message response) {
    }

    public void setupQosReq(int callId, ArrayList<String> qosFlows, Message result) {
    }

    public void releaseQos(int qosId, Message result) {
    }

    public void modifyQos(int qosId, ArrayList<String> qosFlows, Message result) {
    }

    public void suspendQos(int qosId, Message result) {
    }

    public void resumeQos(int qosId, Message result) {
    }

    public void getQosStatus(int qosId, Message result) {
    }

    public void setSubscriptionMode(int mode, Message msg) {
    }

    public void setDataSubscription(Message msg) {
    }

    public void setUiccSubscription(int slotId, int appIndex, int subId, int subStatus, Message result) {
    }

    public void getDataCallProfile(int appType, Message result) {
    }

    public void deactivateDataCall(int cid, int reason, Message result) {
    }

    public void setupDataCall(String radioTechnology, String profile, String apn, String user, String password,
            String authType, String ipVersion, Message result) {
    }

    public void invokeDepersonalization(String pin, int type, Message response) {
    }

    public void setFacilityLock(String aid, String facility, boolean lockState, String password, int serviceClass,
            Message response) {
    }

    public void queryFacilityLock(String aid, String facility, String password, int serviceClass,
            Message response) {
    }

    public void iccIO(String aid, int command, int fileid, String path, int p1, int p2, int p3, String data,
            String pin2, Message result) {
    }

    public void setRilPowerOff(Message result) {
    }

    public void setOnUnsolOemHookExtApp(Handler h, int what, Object obj) {
    }

    public void unSetOnUnsolOemHookExtApp(Handler h) {
    }

    public void sendImsCdmaSms(byte[] pdu, Message response) {
    }

    public void sendImsGsmSms(String smscPDU, String pdu, Message response) {
    }

    public void registerForCallReestablishInd(Handler h, int what, Object obj) {
    }

    public void unregisterForCallReestablishInd(Handler h) {
    }

    public void registerForSubscriptionReady(Handler h, int what, Object obj) {
    }

    public void unregisterForSubscriptionReady(Handler h) {
    }

    public void supplyIccPin(String aid, String pin, Message result) {
    }

    public void supplyIccPuk(String aid, String puk, String newPin, Message result) {
    }

    public void supplyIccPin2(String aid, String pin2, Message result) {
    }

    public void supplyIccPuk2(String aid, String puk2, String newPin2, Message result) {
    }

    public void changeIccPin(String aid, String oldPin, String newPin, Message result) {
    }

    public void changeIccPin2(String aid, String oldPin2, String newPin2, Message result) {
    }

    public void getIMSI(String aid, Message result) {
    }

    public void setOnSS(Handler h, int what, Object obj) {
    }

    public void unSetOnSS(Handler h) {
    }

    public void setOnCatCcAlphaNotify(Handler h, int what, Object obj) {
    }

    public void unSetOnCatCcAlphaNotify(Handler h) {
    }

    public void setOnCatCallSetUp(Handler h, int what, Object obj) {
    }

    public void unSetOnCatCallSetUp(Handler h) {
    }

    public void setOnCatEvent(Handler h, int what, Object obj) {
    }

    public void unSetOnCatEvent(Handler h) {
    }

    public void setOnCatProactiveCmd(Handler h, int what, Object obj) {
    }

    public void unSetOnCatProactiveCmd(Handler h) {
    }

    public void setOnCatSessionEnd(Handler h, int what, Object obj) {
    }

    public void unSetOnCatSessionEnd(Handler h) {
    }

    public void registerForRestrictedStateChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForRestrictedStateChanged(Handler h) {
    }

    public void registerForIccRefresh(Handler h, int what, Object obj) {
    }

    public void unregisterForIccRefresh(Handler h) {
    }

    public void setOnNewCdmaSMS(Handler h, int what, Object obj) {
    }

    public void unSetOnNewCdmaSMS(Handler h) {
    }

    public void setOnSMSCenterNumber(Handler h, int what, Object obj) {
    }

    public void unSetOnmSmsCenterNumber(Handler h) {
    }

    public void registerForIccStatusChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForIccStatusChanged(Handler h) {
    }

    public void registerForDataNetworkStateChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForDataNetworkStateChanged(Handler h) {
    }

    public void registerForVoiceRadioTechChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForVoiceRadioTechChanged(Handler h) {
    }

    public void registerForCdmaSubscriptionSourceChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForCdmaSubscriptionSourceChanged(Handler h) {
    }

    public void registerForCdmaPrlChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForCdmaPrlChanged(Handler h) {
    }

    public void registerForImsNetworkStateChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForImsNetworkStateChanged(Handler h) {
    }

    public void getVoiceRadioTechnology(Message result) {
    }

    public void getCdmaSubscriptionSource(Message result) {
    }

    public void getImsRegistrationState(Message result) {
    }

    public void registerForSimLockInfoChanged(Handler h, int what, Object obj) {
    }

    public void unregisterForSimLockInfoChanged(Handler h) {
    }

    public void testingEmergencyCall() {
    }

    public void setTransmitPower(int powerLevel, Message result) {
    }

    public void setCdmaBroadcastConfig(CdmaSmsBroadcastConfigInfo[] configs, Message response) {
    }

    public void getModemDefaultApn(Message response) {
    }

    public void sendSMSmore(String smscPDU, String pdu, Message response) {
    }

    /**
     * Empty, unlike requestAuthForMediaShare; response is not sent.
     */
    public void requestIsimAuthentication(String nonce, Message response) {
    }

    public void setCdmaSubscriptionSource(int cdmaSubscription, Message response) {
    }

    public void setFacilityLockForApp(String facility, boolean lockState, String password, int serviceClass,
            String appId, Message response) {
    }

    public void queryFacilityLockForApp(String facility, String password, int serviceClass, String appId,
            Message response) {
    }

    public void iccIOForApp(int command, int fileid, String path, int p1, int p2, int p3, String data,
            String pin2, String aid, Message result) {
    }

    public void getIMSIForApp(String aid, Message result) {
    }

    public void supplyDepersonalization(String netpin, int type, Message result) {
    }

    public void changeIccPin2ForApp(String oldPin2, String newPin2, String aid, Message result) {
    }

    public void changeIccPinForApp(String oldPin, String newPin, String aid, Message result) {
    }

    public void supplyIccPuk2ForApp(String puk, String newPin2, String aid, Message result) {
    }

    public void supplyIccPin2ForApp(String pin, String aid, Message result) {
    }

    public void supplyIccPinForApp(String pin, String aid, Message result) {
    }

    public void supplyIccPukForApp(String puk, String newPin, String aid, Message result) {
    }

    public void sendEnvelopeWithStatus(String contents, Message response) {
    }

    public void acknowledgeIncomingGsmSmsWithPdu(boolean success, String ackPdu, Message result) {
    }

    public void sendImsCdmaSms(byte[] pdu, int retry, int messageRef, Message result) {
    }

    public void sendImsGsmSms(String smscPDU, String pdu, int retry, int messageRef, Message result) {
    }

    public void uiccGbaAuthenticateBootstrap(String sessionId, byte[] rand, byte[] autn, Message response) {
    }

    public void uiccGbaAuthenticateNaf(String sessionId, byte[] nafId, byte[] impi, Message response) {
    }

    public void getPreferredNetworkList(Message response) {
    }

    public void setPreferredNetworkList(int index, String operator, String plmn, int gsmAct, int gsmCompactAct,
            int utranAct, int mode, Message response) {
    }

    /**
     * Returns without acting and does not send result, like the other empty request methods in
     * this class.
     */
    public void hangupVT(int errCause, Message result) {
    }

    public void selectBand(int band, Message response) {
    }

    public void getBand(Message response) {
    }

    public void getCellInfoList(Message result) {
    }

    public void setCellInfoListRate(int rateInMillis, Message response) {
    }

	/**
	 * Returns without changing radio power and does not send result.
	 */
	public void setRadioPower(boolean on, Message result) {
	}

}
