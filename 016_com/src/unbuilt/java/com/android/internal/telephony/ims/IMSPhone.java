/*
 * Implements a phone that carries voice, video and conference calls over IMS on top of the
 * PhoneBase contract. It answers most radio, SIM, data and supplementary-service requests with
 * null, false, a log line or nothing at all. Call control (dial, accept, reject, hold, mute, call
 * state) goes to an IMSCallTracker, and service state, signal strength, IMSI and location requests
 * go to an IMSServiceStateTracker; the constructor builds both. Radio events registered in the
 * constructor arrive on the inner handler, which, when the radio becomes available, asks for the
 * baseband version and device identity and keeps the ESN and MEID from the reply. dispose
 * unregisters the same events and must run before removeReferences clears the trackers.
 */
package com.android.internal.telephony.ims;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Registrant;
import android.os.RegistrantList;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.PhoneNumberUtils;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.util.Log;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.IccCard;
import com.android.internal.telephony.IccPhoneBookInterfaceManager;
import com.android.internal.telephony.IccSmsInterfaceManager;
import com.android.internal.telephony.MmiCode;
import com.android.internal.telephony.OperatorInfo;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.PhoneNotifier;
import com.android.internal.telephony.PhoneProxy;
import com.android.internal.telephony.PhoneSubInfo;
import com.android.internal.telephony.UUSInfo;
import com.android.internal.telephony.cdma.CDMAPhone;
import com.android.internal.telephony.dataconnection.DataConnection;
import com.android.internal.telephony.gsm.GSMPhone;
import com.android.internal.telephony.uicc.IccException;
import com.android.internal.telephony.uicc.IccFileHandler;

import java.util.List;

/**
 * Owns no data connection tracker of its own: the constructor borrows mDcTracker from the default
 * CDMA or GSM phone, so data-side behaviour follows that phone.
 */
public final class IMSPhone extends PhoneBase {
    private static final boolean DBG = true;
    // Key used to read/write the VoiceMail Phone Number Count
    static final String VM_COUNT_CDMA = "vm_count_key_cdma";
    private static final String VM_NUMBER_CDMA = "vm_number_key_cdma";
    private static final String VM_NUMBER_IMS = "vm_number_key_ims";
    /**
     * Number written to shared preferences when a set-voicemail-number reply fails with an
     * IccException; event 20 in MyHandler reads it.
     */
    private String mVmNumber = null;
    private static final int DEFAULT_ECM_EXIT_TIMER_VALUE = 300000;
    // Instance Variables
    IMSCallTracker mCT;
    /**
     * Service state tracker that supplies service state, signal strength, IMSI, data state and
     * location for the getters below, and raises the network attach event.
     */
    IMSServiceStateTracker mSST;
    /**
     * May stay null, so dispose checks it before disposing it.
     */
    IMSSMSDispatcher mSMS;
    PhoneSubInfo mSubInfo;
    PowerManager.WakeLock mWakeLock;
    Registrant mPostDialHandler;
    /**
     * mEsn and mMeid stay null until a device identity reply (event 21) arrives with at least four
     * elements.
     */
    private String mEsn;
    private String mMeid;
    private String mImei;
    private String mCarrierOtaSpNumSchema;
    private RegistrantList mNvLoadedRegistrants = new RegistrantList();
    private RegistrantList mEriFileLoadedRegistrants = new RegistrantList();
    // mEcmExitRespRegistrant is informed after the phone has been exited
    //the emergency callback mode keep track of if phone is in emergency callback mode
    private boolean mIsPhoneInEcmState;
    private Registrant mEcmExitRespRegistrant;
    private RegistrantList mEcmTimerResetRegistrants = new RegistrantList();
    static final String LOG_TAG = "IMSPHONE";
    static final int CANCEL_ECM_TIMER = 1;
    static final int RESTART_ECM_TIMER = 0;
    private Phone mPhone;
    /**
     * Receives every radio and tracker event registered in the constructor; getHandler exposes it.
     */
    MyHandler h = new MyHandler();

    // Constructors
    public IMSPhone(Context context, CommandsInterface ci, PhoneNotifier notifier, boolean unitTestMode, Phone defaultPhone, int phoneType) {
        // Registers under the name "IMS", which getPhoneName also returns.
        super("IMS", notifier, context, ci, unitTestMode);

        // Keeps the passed interface in mCi first, because the phone type call and every event
        // registration below go through mCi.
        mCi = ci;
        // IMS phone type
        mCi.setPhoneType(5);
        // mSST must exist before the constructor's last line, which registers this phone's handler
        // for network attach on it.
        mCT = new IMSCallTracker(this);
        mSST = new IMSServiceStateTracker(this, ci);
        mSubInfo = new PhoneSubInfo(this);

        if (DBG) {
            Log.e(LOG_TAG, "Default PhoneType:" + phoneType);
        }

        // Borrows the data tracker only for CDMA or GSM default types and leaves mDcTracker as set
        // by the superclass otherwise; the cast throws ClassCastException if defaultPhone is not
        // of the class matching phoneType.
        if (phoneType == PhoneConstants.PHONE_TYPE_CDMA) {
            mDcTracker = ((CDMAPhone) defaultPhone).mDcTracker;
        } else if (phoneType == PhoneConstants.PHONE_TYPE_GSM) {
            mDcTracker = ((GSMPhone) defaultPhone).mDcTracker;
        }

        // The what codes 1, 8, 5, 2, 14 and 19 must match the case labels in
        // MyHandler.handleMessage; a new registration needs a matching case there, because the
        // default branch throws.
        mCi.registerForAvailable(h, 1, null); // radio available
        mCi.registerForOffOrNotAvailable(h, 8, null); // radio off or not available
        mCi.registerForOn(h, 5, null); // radio on
        mCi.setOnSuppServiceNotification(h, 2, null); // supplementary service notification

        mCi.setOnCallRing(h, 14, null); // call ring
        mSST.registerForNetworkAttach(h, 19, null); // registered to network
    }

    public IMSPhone(Context context, CommandsInterface ci, PhoneNotifier notifier, Phone defaultPhone, int phoneType) {
        this(context, ci, notifier, false, defaultPhone, phoneType);
    }

    public void dispose() {
        // Runs the whole teardown under PhoneProxy's radio-technology lock, so it cannot
        // interleave with other code holding the same lock.
        synchronized(PhoneProxy.lockForRadioTechnologyChange) {
            super.dispose();
            //Unregister from all former registered events
            mCi.unregisterForAvailable(h); //EVENT_RADIO_AVAILABLE
            mCi.unregisterForOffOrNotAvailable(h); //EVENT_RADIO_OFF_OR_NOT_AVAILABLE
            mCi.unregisterForOn(h); //EVENT_RADIO_ON
            mSST.unregisterForNetworkAttach(h);
            mCi.unSetOnSuppServiceNotification(h);
            mCi.unSetOnCallRing(h);
            mCT.dispose();
            mSST.dispose();

            // mSMS may be null, so it is only disposed when set.
            if (mSMS != null)
                mSMS.dispose();
            mSubInfo.dispose();
        }
    }

    /**
     * Call only after dispose, which dereferences mCT, mSST and mSubInfo and would throw
     * NullPointerException once these are null.
     */
    public void removeReferences() {
        this.mSMS = null;
        this.mSubInfo = null;
        this.mCT = null;
        this.mSST = null;
        super.removeReferences();
    }

    public Handler getHandler() {
        return h;
    }

    public IccFileHandler getIccFileHandler() {
        return null;
    }

    public String getPhoneName() {
        return "IMS";
    }

    public void acceptCall() throws CallStateException {
        mCT.acceptCall();
    }

    public void activateCellBroadcastSms(int activate, Message response) {
    }

    public boolean canConference() {
        Log.e(LOG_TAG, "canConference: not possible in IMS");
        return false;
    }

    public boolean canTransfer() {
        Log.e(LOG_TAG, "canTransfer: not possible in IMS");
        return false;
    }

    public void clearDisconnected() {
        mCT.clearDisconnected();
    }

    public void conference() throws CallStateException {
        Log.e(LOG_TAG, "conference: not possible in CDMA");
    }

    /**
     * Removes separator characters before the tracker sees the number, e.g. "555-1234" is dialled
     * as "5551234".
     */
    public Connection dial(String dialString) throws CallStateException {
        String newDialString = PhoneNumberUtils.stripSeparators(dialString);
        return  mCT.dial(newDialString);
    }

    @Override
    public boolean disableDataConnectivity() {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone disableDataConnectivity");
        return false;
    }

    public void disableLocationUpdates() {
       mSST.disableLocationUpdates();
    }

    @Override
    public boolean enableDataConnectivity() {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone enableDataConnectivity");
        return false;
    }

    public void enableLocationUpdates() {
        mSST.enableLocationUpdates();
    }

    public void explicitCallTransfer() throws CallStateException {
        Log.e(LOG_TAG, "explicitCallTransfer: not possible in IMS");
    }

        public void getAvailableNetworks(Message response) {
        Log.e(LOG_TAG, "getAvailableNetworks: not possible in IMS");
    }

    /**
     * Returns the tracker's own call object; the tracker updates it in place.
     */
    public IMSCall getBackgroundCall() {
        return mCT.backgroundCall;
    }

    public boolean getCallForwardingIndicator() {
        Log.e(LOG_TAG, "getCallForwardingIndicator: not possible in IMS");
        return false;
    }

        public void getCallForwardingOption(int commandInterfaceCFReason, Message onComplete) {
        Log.e(LOG_TAG, "getCallForwardingOption: not possible in IMS");
    }

        /**
         * Sends the query straight to the command interface with a fixed class argument of 1; the
         * reply goes to onComplete without passing through this phone.
         */
        public void getCallWaiting(Message onComplete) {
            mCi.queryCallWaiting(1, onComplete);
    }

        public void getCellBroadcastSmsConfig(Message response) {
    }

    public CellLocation getCellLocation() {
        return null;
    }

    public List<DataConnection> getCurrentDataConnectionList () {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone getCurrentDataConnectionList");
        return null;
    }

    public Phone.DataActivityState getDataActivityState() {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone getDataActivityState");
        return null;
    }

    public void getDataCallList(Message response) {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone getDataCallList");
    }
    @Override
    public PhoneConstants.DataState getDataConnectionState() {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone getDataConnectionState");
        return null;
    }

    public boolean getDataRoamingEnabled() {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone getDataRoamingEnabled");
        return false;
    }

    /**
     * Reports the MEID, which is null until the device identity reply has been handled.
     */
    public String getDeviceId() {
        return getMeid();
    }

    public String getDeviceSvn() {
        Log.d(LOG_TAG, "getDeviceSvn(): return 0");
        return "0";
    }

        public String getEsn() {
        return mEsn;
    }

    public Call getForegroundCall() {
        return mCT.foregroundCall;
    }

    public IccCard getIccCard() {
        return null;
    }

    public IccPhoneBookInterfaceManager getIccPhoneBookInterfaceManager(){
        Log.e(LOG_TAG, "getIccPhoneBookInterfaceManager: is called");
        return null;
    }

    @Override
    public boolean getIccRecordsLoaded() {
        return false;
    }

    public String getIccSerialNumber() {
        return null;
    }

    public IccSmsInterfaceManager getIccSmsInterfaceManager() {
        return null;
    }

    public String getLine1AlphaTag() {
        return null;
    }

    public String getLine1Number() {
        Log.e(LOG_TAG, "getLine1AlphaTag: not possible in IMS");
        return null;
    }

    public String getMeid() {
        return mMeid;
    }

    @Override
    public boolean getMessageWaitingIndicator() {
        // True only when the count from getVoiceMessageCount is greater than zero.
        return getVoiceMessageCount() > 0;
    }

    public boolean getMute() {
        return mCT.getMute();
    }

    public void getNeighboringCids(Message response) {
    }

    public void getOutgoingCallerIdDisplay(Message onComplete) {
        Log.e(LOG_TAG, "getOutgoingCallerIdDisplay: not possible in IMS");
    }

    /**
     * Delegates to getDataCallList, which only logs.
     */
    public void getPdpContextList(Message response) {
        getDataCallList(response);
    }

        public List<? extends MmiCode> getPendingMmiCodes() {
        Log.e(LOG_TAG, "method getPendingMmiCodes is NOT supported in IMS!");
        return null;
    }

    public PhoneSubInfo getPhoneSubInfo() {
        return mSubInfo;
    }

    public IMSCall getRingingCall() {
        return mCT.ringingCall;
    }

    /**
     * Returns the tracker's mSS reference itself, so callers see whatever object the tracker
     * currently holds.
     */
    public ServiceState getServiceState() {
        Log.d("IMSPhone", "getServiceState........." + mSST.mSS);
        return mSST.mSS;
    }

    @Override
    public int getDataServiceState() {
        return mSST.getCurrentDataConnectionState();
    }

    public SignalStrength getSignalStrength() {
        return mSST.mSignalStrength;
    }

    /**
     * Reads the tracker's state field, which setState below overwrites directly and sendDtmf
     * checks.
     */
    public PhoneConstants.State getState() {
        return mCT.state;
    }

    public String getSubscriberId() {
        return mSST.getImsi();
    }

    public String getVoiceMailAlphaTag() {
        return null;
    }

    public String getVideoMailAlphaTag() {
        String ret = "";
        if (ret == null || ret.length() == 0) {
            ret = null;
        }
        return ret;
    }

    public String getVoiceMailNumber() {
        return null;
    }

    @Override
    public boolean handleInCallMmiCommands(String command) throws CallStateException {
        Log.e(LOG_TAG, "method handleInCallMmiCommands is NOT supported in IMS!");
        return false;
    }

    @Override
    public boolean isMMICode(String dialString) {
        Log.e(LOG_TAG, "method isMMICode is NOT supported in IMS!");
        return false;
    }

    @Override
    public boolean handlePinMmi(String dialString) {
        Log.e(LOG_TAG, "method handlePinMmi is NOT supported in IMS!");
        return false;
    }

    @Override
    public boolean isDataConnectivityPossible() {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone isDataConnectivityPossible");
        return true;
    }

    /**
     * Returns the same value the constructor passed to mCi.setPhoneType.
     */
    public int getPhoneType() {
        Log.d("IMSPhone", "getPhoneType = PHONE_TYPE_IMS");
        // IMS phone type
        return 5;
    }

    @Override
    public boolean changeBarringPassword(String facility, String oldPwd, String newPwd, Message onComplete){
        return false;
    }
    @Override
    public boolean changeBarringPassword(String facility, String oldPwd, String newPwd, 
                                    String newCfmPwd, Message result) {
        return false;
    }
    @Override
    public Connection dialVideoCall(String dialString) throws CallStateException {
        // Same path as dial(String): separators are stripped and mCT.dial is used, so no
        // video-specific request reaches the tracker from here.
        if(DBG)Log.d("IMSPhone", "dialVideoCall");
        String newDialString = PhoneNumberUtils.stripSeparators(dialString);
        return mCT.dial(newDialString);
    }
    /**
     * Builds a '$'-separated participant list for the tracker, with separators stripped from each
     * participant.
     */
    @Override
    public Connection dialConferenceCall(String dialString) throws CallStateException {
        // Logs the raw dial string only on "eng" builds.
        if ("eng".equals(Build.TYPE)) { //Ims Testcase Log
            Log.d("IMSPhone", "dialVideoCall" + dialString);
        }
        String mDialString = dialString;
        StringBuffer newStrbuf = new StringBuffer();
        // Example: "555-1234$(555) 987" splits into two parts and becomes "5551234$555987"; a
        // string with no '$' is stripped as a single number.
        if (mDialString != null && mDialString.indexOf('$') != -1) {
            String[] dialStrings = mDialString.split("\\$");

            for (int i = 0; i < dialStrings.length; i++) {

                String mString = PhoneNumberUtils.stripSeparators(dialStrings[i]);

                // A '$' goes in only once the buffer holds text, so leading empty parts are
                // dropped: "$123$456" yields "123$456". An empty part in the middle still adds a
                // '$': "123$$456" stays "123$$456".
                if (newStrbuf.length() > 0) {
                    newStrbuf.append("$");
                }
                newStrbuf.append(mString);
            }
        } else {
            newStrbuf.append(PhoneNumberUtils.stripSeparators(dialString));
        }

        String newDialString = newStrbuf.toString();
        if ("eng".equals(Build.TYPE)) { //Ims Testcase Log
            Log.d("IMSPhone", "dialVideoCall: newDialString.." + newDialString);
        }
        return mCT.dialConferenceCall(newDialString);
    }

    @Override
    public Connection addUserToConfCall(String dialString) throws CallStateException {
        if ("eng".equals(Build.TYPE)) { //Ims Testcase Log
            Log.d("IMSPhone", "addUserToConfCall" + dialString);
        }

        StringBuffer newStrbuf = new StringBuffer();
        if (dialString != null && dialString.indexOf('$') != -1) {
            String[] dialStrings = dialString.split("\\$");

            for (int i = 0; i < dialStrings.length; i++) {

                String mString = PhoneNumberUtils.stripSeparators(dialStrings[i]);

                if (newStrbuf.length() > 0) {
                    newStrbuf.append("$");
                }
                newStrbuf.append(mString);
            }
        } else {
            newStrbuf.append(PhoneNumberUtils.stripSeparators(dialString));
        }

        String newDialString = newStrbuf.toString();
        if ("eng".equals(Build.TYPE)) { //Ims Testcase Log
            Log.d("IMSPhone", "addUserToConfCall: newDialString.." + newDialString);
        }
        return mCT.addUserToConfCall(newDialString);
    }
    @Override
    public void getCallBarringOption(java.lang.String commandInterfacecbFlavour, android.os.Message onComplete){
    }
    public PhoneConstants.DataState getDataConnectionState(String[] apnTypes) {
        return null;
    }
    @Override
     public PhoneConstants.DataState getDataConnectionState(java.lang.String apnType) {
        return null;
    }
    public boolean getMsisdnavailable() {
        return false;
    }
    public void initiateFakecall() {
    }
    @Override
     public boolean setCallBarringOption(boolean cbAction, java.lang.String commandInterfacecbFlavour, java.lang.String password,android.os.Message onComplete) {
        return false;
    }
    @Override
    public boolean setCallBarringOption(boolean cbAction, java.lang.String commandInterfacecbFlavour, java.lang.String password,int serviceClass,android.os.Message onComplete) {
        return false;
    }
    @Override
    public void setCallForwardingOption(int commandInterfaceCFAction, int commandInterfaceCFReason, java.lang.String dialingNumber, int timerSeconds, int serviceClass, android.os.Message onComplete){
    }
    @Override
    public void updateServiceLocation() {
    }
    public void setState(PhoneConstants.State st) {
        // Overwrites the tracker's state without notifying anyone; getState and sendDtmf read this
        // value.
        mCT.state = st;
    }
    public boolean getCSPavailable(){
        return false;
    }
    @Override
    public String getHandsetInfo(String ID){
        return null;
    }
    public boolean isRoamingArea(){
        return false;
    }
    public void getLineId(Message msg){
    }
    public void setLineId(int line, android.os.Message response){
    }

    public boolean getSMSavailable(){
        return true;
    }

    public boolean getFDNavailable() {
        return false;
    }
    public void getTimeInfo(Message onComplete){
    }
    @Override
    public Connection dial(String dialString, UUSInfo uusInfo)
            throws CallStateException {
        // Throws for every input, so user-to-user information can never be sent from this phone.
        throw new CallStateException("Sending UUS information NOT supported in IMS PHONE!");
    }
    @Override
    public Connection dial(String dialString, Call.CallType callType)
            throws CallStateException {
        // Throws for every input; callers with a call type must use dial(String) or dialVideoCall,
        // which both go to mCT.dial.
        throw new CallStateException("Sending UUS information NOT supported in IMS PHONE!");
    }

    public String getOperatorNumeric(){
        return null;
    }
    public void setSubscription(int iCurrentSubscription){
    }

    @Override
    public void selectNetworkManually(String operatorNumeric, String operatorAlphaLong, Message response) {
    }

    @Override
    public boolean getSMSPavailable() {
        return false;
    }

    public ServiceState getVoiceServiceState() {
        return null;
    }

    @Override
    public void selectNetworkManually(OperatorInfo network, Message response) {
    }

    @Override
    public void setRadioPower(boolean power) {
    }

    /**
     * Stores the number in the default shared preferences under the VM_NUMBER_CDMA key; commit
     * writes synchronously and its result is not checked.
     */
    public void storeVoiceMailNumber(String number) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(VM_NUMBER_CDMA, number);
        editor.commit();
    }

    @Override
    public void registerForSuppServiceNotification(Handler h, int what, Object obj) {
        Log.e(LOG_TAG, "method registerForSuppServiceNotification is NOT supported in IMS!");
    }
    @Override
    public void rejectCall() throws CallStateException {
        mCT.rejectCall();
    }
    @Override
    public void sendDtmf(char c) {
        // Only 12-key characters (digits, '*' and '#') are sent; any other character is logged and
        // dropped.
        if (!PhoneNumberUtils.is12Key(c)) {
            Log.e(LOG_TAG,
                    "sendDtmf called with invalid character '" + c + "'");
        } else {
            // A valid tone is also dropped unless the tracker is OFFHOOK, with no response,
            // because null is passed as the message.
            if (mCT.state == PhoneConstants.State.OFFHOOK) {
                mCi.sendDtmf(c, null);
            }
        }
    }
    @Override
    public void sendUssdResponse(String ussdMessge) {
        Log.e(LOG_TAG, "sendUssdResponse: not possible in IMS");
    }
    @Override
    public void setCallForwardingOption(int commandInterfaceCFReason, int commandInterfaceCFAction,
            String dialingNumber,
            int timerSeconds,
            Message onComplete) {
        Log.e(LOG_TAG, "setCallForwardingOption: not possible in IMS");
    }
    @Override
    public void setCallWaiting(boolean enable, Message onComplete) {
        Log.e(LOG_TAG, "method setCallWaiting is NOT supported in IMS!");
    }

    @Override
    public void setCellBroadcastSmsConfig(int[] configValuesArray, Message response) {
        // No cell broadcast on IMS
    }
    @Override
    public void setDataRoamingEnabled(boolean enable) {
        if (DBG) Log.e(LOG_TAG, "not needed for IMS phone setDataRoamingEnabled");
    }

    public void setLine1Number(String alphaTag, String number, Message onComplete) {
        Log.e(LOG_TAG, "setLine1Number: not possible in IMS");
    }

    public void setMute(boolean muted) {
        mCT.setMute(muted);
    }
    @Override
    public void setNetworkSelectionModeAutomatic(Message response) {
        Log.e(LOG_TAG, "method setNetworkSelectionModeAutomatic is NOT supported in IMS!");
    }
    @Override
    public void setOnPostDialCharacter(Handler h, int what, Object obj) {
        // Keeps a single registrant, so each call replaces the previous handler.
        mPostDialHandler = new Registrant(h, what, obj);
    }
    @Override
    public void setOutgoingCallerIdDisplay(int commandInterfaceCLIRMode, Message onComplete) {
        Log.e(LOG_TAG, "setOutgoingCallerIdDisplay: not possible in IMS");
    }

    public void setVoiceMailNumber(String alphaTag, String voiceMailNumber, Message onComplete) {
    }

    @Override
    public void startDtmf(char c) {
        // Unlike sendDtmf, startDtmf does not check the call state; only the character is
        // validated.
        if (!PhoneNumberUtils.is12Key(c)) {
            Log.e(LOG_TAG,
                    "startDtmf called with invalid character '" + c + "'");
        } else  {
            mCi.startDtmf(c, null);
        }
    }

    public void stopDtmf() {
        mCi.stopDtmf(null);
    }

    public void switchHoldingAndActive() throws CallStateException {
        // Same tracker call as holdCall, so holding and swapping are one operation here.
        mCT.switchWaitingOrHoldingAndActive();
    }

    public void holdCall() throws CallStateException {
        // Same tracker call as switchHoldingAndActive.
        mCT.switchWaitingOrHoldingAndActive();
    }
    @Override
    public void unregisterForSuppServiceNotification(Handler h) {
        Log.e(LOG_TAG, "method unregisterForSuppServiceNotification is NOT supported in IMS!");
    }

    public void updateServiceLocation(Message response) {
        mSST.getLacAndCid(response);
    }

    public void notifyPreciseCallStateChanged() {
        super.notifyPreciseCallStateChangedP();
    }

    void notifyPhoneStateChanged() {
        // Forwards to the notifier that was passed to the constructor.
        mNotifier.notifyPhoneState(this);
    }

    public void notifyNewIMSCall(Connection newRinging) {
        super.notifyNewIMSCallP(newRinging);
    }

    public void notifyUnknownConnection() {
    }

    void notifyDisconnect(Connection cn) {
        // Hands the disconnected connection to every registrant in the superclass's disconnect
        // list.
        mDisconnectRegistrants.notifyResult(cn);
    }

    @Override
    public void SimSlotActivation(boolean on) {
    }

    @Override
    public void sendEncodedUssd(byte[] ussdMessage, int ussdLength, int dcsCode) {
    }

    public void sendEncodedUSSD(byte[] ussdString, int length, int dcsCode, Message response) {
    }

    @Override
    public String[] getSponImsi(){
        return null;
    }
    @Override
    public String getSktImsiM() {
        return null;
    }

    @Override
    public String getSktIrm() {
        return null;
    }
    public int setDataConnectionToggleExt() {
        return 0;
    }
    public boolean getDataNetworkDisable() {
        return false;
    }
    public boolean getMultiSmsState() {
        return false;
    }
    public void setMultiSmsState(boolean on) {
        return;
    }
    @Override
    public String getImeiInCDMAGSMPhone() {
        return mImei;
    }
    @Override
    public String getCdmaCurrIdd() {
        return null;
    }
    //*CB start
    public void setCBMessage(boolean activate_all, char selected_lang, int num_mids, short[] mids) {
        Log.d(LOG_TAG, "IMSPHONE" + "setCBMessage");
    }
    public boolean setCSCCbConfig(boolean activate_all) {
        Log.d(LOG_TAG, "IMSPHONE" + "setCSCCbConfig");
        return false;
    }
    public boolean getCBEnableConfig() {
        Log.d(LOG_TAG, "IMSPHONE" + "getCBEnableConfig");
        return  false;
    }
    @Override
    public void onUpdateIccAvailability() {
        // ignored for IMS; nothing to update
    }
    //*CB end
    @Override
    public void getPreferredNetworkList(Message reply){
    }

    @Override
    public void setPreferredNetworkList(int index, String name, String mccmnc, int act0, int act1, int act2, int act3, Message reply){
    }
    
    @Override
    public void gbaAuthenticateBootstrap(byte[] rand, byte[] btid, Message response) {

        // Sends the response back without setting a result or exception, so the caller's handler
        // gets the message unchanged. The same holds for the other authentication methods below.
        if (response != null) {
            response.sendToTarget();
        }

    }
    
    @Override
    public void gbaAuthenticateNaf(byte[] nafId, Message response) {
        
        if (response != null) {
            response.sendToTarget();
        }   
    }
    
    @Override
    public void setGbaBootstrappingParams(byte[] rand, String btid, String keyLifetime, Message response) {
    
        if (response != null) {
            response.sendToTarget();
        }
        
    }
    @Override
    public void akaAuthenticate(byte[] data, byte[] aid, Message response) {
        if (response != null) {
            response.sendToTarget();
        }
    }
    @Override
    public String getGroupIdLevel1() {
        return null;
    }
    public String getImei()
    {
        Log.e(LOG_TAG, "IMEI is not available in IMS");
        return null;
    }

    /**
     * Dispatches every event registered in the constructor and the replies to the requests it
     * makes itself; unknown codes throw.
     */
    class MyHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the Looper of the constructing thread, so
         * the phone must be built on a thread that has one.
         */
        MyHandler() {
        }

        MyHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            AsyncResult ar;
            Message onComplete;

            switch(msg.what) {
                case 1: // EVENT_RADIO_AVAILABLE
                    //Fetch the baseband version and the Device Identifies (ESN/MEID)
                    mCi.getBasebandVersion(obtainMessage(6));
                    // The replies come back to this handler as events 6 and 21, handled below;
                    // both requests run again on every radio-available event.
                    mCi.getDeviceIdentity(obtainMessage(21));
                break;

                case 2: // EVENT_SSN
                    if (DBG) Log.d(LOG_TAG, "Event EVENT_SSN Received");
                    break;
                case 5: // EVENT_RADIO_ON
                    if (DBG) Log.d(LOG_TAG, "Event EVENT_RADIO_ON Received");
                    break;

                case 8: // EVENT_RADIO_OFF_OR_NOT_AVAILABLE
                    if (DBG) Log.d(LOG_TAG, "Event EVENT_RADIO_OFF_OR_NOT_AVAILABLE Received");
                    break;

                case 14: // EVENT_CALL_RING
                    if (DBG) Log.d(LOG_TAG, "Event EVENT_CALL_RING Received");
                    break;

                case 19: // EVENT_REGISTERED_TO_NETWORK
                    if (DBG) Log.d(LOG_TAG, "Event EVENT_REGISTERED_TO_NETWORK Received");
                    break;

                case 6: // EVENT_GET_BASEBAND_VERSION_DONE
                    ar = (AsyncResult)msg.obj;
                    // A failed baseband query is ignored and leaves the property as it was.
                    if (ar.exception != null) {
                        break;
                    }
                    if (DBG) Log.d(LOG_TAG, "Baseband version: " + ar.result);
                    // Publishes the reported baseband version as the system property
                    // "gsm.version.baseband".
                    setSystemProperty("gsm.version.baseband", (String)ar.result);
                    break;

                case 21: // EVENT_GET_DEVICE_IDENTITY_DONE
                    ar = (AsyncResult)msg.obj;
                    if (ar.exception == null) {
                        String respId[] = (String[])ar.result;
                        // Elements 2 and 3 of the reply hold the ESN and MEID. An error or a reply
                        // shorter than four elements leaves the previous values, or null, in
                        // place.
                        if(respId != null && respId.length >= 4) {
                            mEsn  = respId[2];
                            mMeid = respId[3];
                        }
                    }
                    break;

                case 20: // EVENT_SET_VM_NUMBER_DONE
                    ar = (AsyncResult)msg.obj;
                    // An IccException is treated as success: the number is kept in preferences
                    // instead, and the exception is cleared so the caller sees no error.
                    if (IccException.class.isInstance(ar.exception)) {
                        storeVoiceMailNumber(mVmNumber);
                        ar.exception = null;
                    }
                    // The caller's message travels as userObj. It gets the result and the
                    // (possibly cleared) exception before it is sent.
                    onComplete = (Message) ar.userObj;
                    if (onComplete != null) {
                        AsyncResult.forMessage(onComplete, ar.result, ar.exception);
                        onComplete.sendToTarget();
                    }
                break;

                default:{
                    // Any code without a case, including one from a new registration, throws here
                    // on the handler's thread.
                    throw new RuntimeException("unexpected event not handled");
                }
            }
        }
    }
}
