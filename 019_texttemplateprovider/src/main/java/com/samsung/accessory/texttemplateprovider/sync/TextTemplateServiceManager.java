/*
 * Bridges the accessory connection service and SMS sending: it binds to TextTemplateService,
 * registers itself as that service's data reader and as an SAP state listener, and queues outgoing
 * JSON and incoming packets. sendData and onDataAvailableonChannel both append to a queue, then
 * either start a peer search or drain both queues through doProcessPendingWork when the state is
 * connected. onConnected drains the queues once a connection comes up. Incoming packets whose text
 * after the last "action": key contains send_message are parsed and sent as an SMS intent to a
 * quick-reply service. The single instance comes from getInstance, and connectToPhone sets up the
 * binding that disconnectPhone tears down.
 */
package com.samsung.accessory.texttemplateprovider.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.texttemplateprovider.MethodReflector;
import com.samsung.accessory.texttemplateprovider.TextTemplateApp;
import com.samsung.accessory.texttemplateprovider.datamodel.Model;
import com.samsung.accessory.texttemplateprovider.datamodel.TextTemplatejSonDataModel;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * One shared instance whose constructor already registers it with SAPStatusManager, so state
 * callbacks can arrive before connectToPhone is ever called.
 */
public class TextTemplateServiceManager implements
TextTemplateServiceSocket.IncomingDataReader,SAPStatusManager.SAPStateListener {

private static final String TAG = "TTP/TextTemplateServiceManager";
private static TextTemplateServiceManager instance =null;
private Context mContext = null;

private PhoneResponseListener mPhoneResponseListener;
private TextTemplateService mSAPConnService = null;
boolean mIsBound = false;
private SAPStatusManager.SAPStateListener mSAPStateListener;
protected boolean mServiceConnected;
/**
 * These hold the item currently being handled by a drain loop and are reset to null when the loop
 * ends.
 */
private static String mProcessingSendingWork;
private static String mProcessingIncominggWork;
/**
 * Queues keep arrival order; an item that fails is appended again at the tail, so it is retried on
 * a later drain rather than in the same pass.
 */
private final ArrayList<String> mPendingSendingWork = new ArrayList<String>();
private final ArrayList<String> mPendingIncomingWork = new ArrayList<String>();

public static final int JELLY_BEAN_MR1 = 17;
public static final int JELLY_BEAN_MR2 = 18;
public static final int KITKAT = 19;

private TextTemplateServiceManager() {
	Log.d(TAG, "calling constructor register listener of Manager");
	mContext = TextTemplateApp.getApplication();
	SAPStatusManager.registerStateListener(this);
}

/**
 * Synchronized so that two threads calling at once cannot each create an instance.
 */
public synchronized static TextTemplateServiceManager getInstance() {
	if (instance == null) {
		instance = new TextTemplateServiceManager();
	}
	return instance;
}

/**
 * Any earlier state listener is unregistered first, so only the newest caller's listener receives
 * connection events.
 */
public void connectToPhone(PhoneResponseListener listener, SAPStatusManager.SAPStateListener stateChangeListener) {
	Log.d(TAG, "connectToPhone");
	mPhoneResponseListener = listener;

	if (null != mSAPStateListener) {
		SAPStatusManager.unRegisterStateListener(mSAPStateListener);
	}
	mSAPStateListener = stateChangeListener;
	SAPStatusManager.registerStateListener(mSAPStateListener);
	SAPStatusManager.registerStateListener(this);

	doBindServiceToAccessoryService();
}

public boolean isConnectedServiceAndConsumer() {
	Log.d(TAG, "isConnectedServiceAndConsumer");
	if (null == mSAPConnService || !mSAPConnService.isAlreadyConnected()) {
		return false;
	}
	return true;
}

public void disconnectPhone() {
	Log.d(TAG, "disconnectPhone");

	mPhoneResponseListener = null;
	SAPStatusManager.unRegisterStateListener(mSAPStateListener);
	SAPStatusManager.unRegisterStateListener(this);
	doUnbindService();
}

/**
 * With no service reference or no binding, it binds and lets onServiceConnected finish setup.
 * Otherwise it reuses the bound service, searching for peers if not yet connected and
 * re-registering as data reader, because doUnbindService cleared that registration.
 */
private void doBindServiceToAccessoryService() {
	Log.d(TAG, "doBindServiceToAccessoryService");
	if (null == mSAPConnService || mIsBound == false) {
		Log.d(TAG, "doBindServiceToAccessoryService make service ");
		// The bindService result becomes mIsBound, so a failed bind leaves it false and the next
		// call tries binding again.
		mIsBound = mContext.bindService(new Intent(mContext,
				TextTemplateService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	} else {
		if (null != mSAPConnService) {
			if(!mSAPConnService.isAlreadyConnected()) {
				Log.d(TAG, "doBindServiceToAccessoryService make new connect");
				mSAPConnService.findPeersAndConnect();
			} else {
				Log.d(TAG, "doBindServiceToAccessoryService already connected");
			}
			mSAPConnService.registerDataListener(this);
		}
	}
}

private ServiceConnection mConnection = new ServiceConnection() {
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.d(TAG, "Bind Service connected");
		// The cast holds because the service runs in this process and returns its LocalBinder.
		TextTemplateService.LocalBinder localBinder = (TextTemplateService.LocalBinder) service;
		mSAPConnService = localBinder.getService();
		mSAPConnService.registerDataListener(TextTemplateServiceManager.this);
		mServiceConnected = true;
		Log.d(TAG, "Service attached to " + className.getClassName() + " and find peers ");

		// If the link already exists, no new connect event will come, so both listeners are called
		// directly to drain any work queued before binding.
		if(mSAPConnService.isAlreadyConnected()) {
			if(null != mSAPStateListener) {
				mSAPStateListener.onConnected();
			}
			onConnected();
		} else {
			mSAPConnService.findPeersAndConnect();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.d(TAG, "Bind Service Disconnected");
		mServiceConnected = false;
		// mIsBound stays true here, but the null reference still sends the next
		// doBindServiceToAccessoryService call down the binding path.
		mSAPConnService = null;
	}
};

/**
 * Order matters: the connection is closed first, then the service is unbound, and the data
 * listener is removed last, while the reference is still held.
 */
private void doUnbindService() {
	Log.d(TAG, "unbind sap service");
	if (null != mConnection) {
		closeConnection();
	}
	if (mIsBound && (null != mContext)) {
		try {
			// The flag is cleared before unbinding so that even if unbindService throws, this
			// connection is not unbound a second time.
			mIsBound = false;
			mContext.unbindService(mConnection);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}
	if (mSAPConnService != null) {
		mSAPConnService.unRegisterDataListener();
	}
}

private void closeConnection() {
	Log.d(TAG, "close Connection");
	if (mSAPConnService != null) {
		mSAPConnService.closeConnection();
	}
}

/**
 * Returns true only when the state was connected at call time and a drain ran. A send that fails
 * is requeued, so true does not prove delivery. The JSON is queued even when the service is null,
 * so it goes out on a later drain after connection.
 */
public boolean sendData(Model model) {
	Log.d(TAG, "***************** sendData *********************");
	boolean isSent = false;
	if (null != model) {
		String jSON = null;
		try {
			jSON = model.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != jSON) {
			mPendingSendingWork.add(jSON);
			Log.d(TAG, "**first** add pending work. pending size = " + mPendingSendingWork.size());
		}

		if (null == mSAPConnService) {
			Log.d(TAG, "sendMessageReq mSAPConnService is null. just return.");
		} else {
			// state 1: connected
			if (SAPStatusManager.getCurrentState() != 1) {
				if (mSAPConnService != null) {
					mSAPConnService.findPeersAndConnect();
				}
			} else {
				doProcessPendingWork();
				isSent = true;
			}
		}
	}
	return isSent;
}

/**
 * Synchronized because sendData, onDataAvailableonChannel and onConnected can all trigger a drain.
 * Returns false only when both queues were empty.
 */
private synchronized boolean doProcessPendingWork() {
	Log.d(TAG,
			"doProcessPendingWork // SAPStatusManager.getCurrentState() = "
					+ SAPStatusManager.getCurrentState());
	boolean success = true;
	if ((0 == mPendingSendingWork.size())
			&& (0 == mPendingIncomingWork.size())) {
		Log.d(TAG, "There is no pending work just return.");
		success = false;
	} else {
		doProcessingSendingWork();
		doProcessingIncomingwork();
	}

	// stopService is requested after every drain, including one that found nothing queued.
	if (null != mSAPConnService && mIsBound) {
		Log.d(TAG, "finish pending work call stop service");
		mSAPConnService.stopService();
	}
	return success;
}

private void doProcessingSendingWork() {
	if (SAPStatusManager.getCurrentState() == 1) {
		int sendingWorkCount = mPendingSendingWork.size();
		// The count is taken before the loop, so requeued failures are not retried in the same
		// pass. For example, with 3 items queued and the second failing, the loop runs 3 times and
		// 1 item remains. If the service goes null mid-loop, the remaining iterations skip and
		// those items stay queued.
		for (int i = 0; i < sendingWorkCount; i++) {
			if (null != mSAPConnService && mIsBound) {
				mProcessingSendingWork = mPendingSendingWork.remove(0);
				if (!mSAPConnService.sendMessageToProvider(mProcessingSendingWork)) {
					Log.d(TAG, "**sending fail** add pending work. pending size = "
							+ mPendingSendingWork.size());
					mPendingSendingWork.add(mProcessingSendingWork);
				}
			}
		}
		mProcessingSendingWork = null;
	}
}

private void doProcessingIncomingwork() {
	int incomingWorkCount = mPendingIncomingWork.size();
	// Unlike sending, incoming work is handled without checking the connection state.
	for (int i = 0; i < incomingWorkCount; i++) {
		mProcessingIncominggWork = mPendingIncomingWork.remove(0);
		if (!processsingIncommingWork(mProcessingIncominggWork)) {
			Log.d(TAG, "**incoming data handle fail** add pending work. pending size = "
							+ mPendingIncomingWork.size());
			mPendingIncomingWork.add(mProcessingIncominggWork);
		}
	}
	mProcessingIncominggWork = null;
}

private boolean processsingIncommingWork(String data) {
	boolean isProcessingSucessful = true;
	// Only the text after the last "action": key is tested, or the whole string when the key is
	// absent. Every branch yields true, so incoming items are never requeued.
	String delims = "\"action\":";
	String[] dataArray = data.split(delims);
	String action = dataArray[dataArray.length - 1];
	if (action.contains("send_message")) {
		parseJsonDataAndSend(data);
		isProcessingSucessful = true;
	} else if (action.contains("db_sync_table")) {
		isProcessingSucessful = true;
	}
	return isProcessingSucessful;
}

/**
 * The packet is queued before any processing. Without a service, binding starts; without a
 * connection, a peer search starts; either way the queue waits for onConnected to drain it.
 */
public void onDataAvailableonChannel(String strToUpdateUI,
		String channelId,
		TextTemplateServiceSocket uSocket) {
	Log.d(TAG, "onDataAvailableonChannel onData(" + strToUpdateUI + ") (" + (strToUpdateUI).length()+ ")");

	Log.i(TAG, " This is response received" + strToUpdateUI);
	mPendingIncomingWork.add(strToUpdateUI);

	if (null == mSAPConnService) {
		Log.d(TAG, "sendMessageReq mSAPConnService is null. Do binding service..");
		doBindServiceToAccessoryService();
	} else {
		if (SAPStatusManager.getCurrentState() != 1) {
			if (mSAPConnService != null) {
				mSAPConnService.findPeersAndConnect();
			}
		} else {
			doProcessPendingWork();
		}
	}
}

private void parseJsonDataAndSend(String strToUpdateUI) {
	Log.d(TAG, "parseJsonDataAndSend");
	TextTemplatejSonDataModel widgetApiModelMessage = new TextTemplatejSonDataModel(strToUpdateUI);
	// Packets with an empty or null recipient are dropped without sending.
	if(!TextUtils.isEmpty(widgetApiModelMessage.getRecipient())) {
	Log.i(TAG, "startMessageService() ");
	sendSms(widgetApiModelMessage.getRecipient(), widgetApiModelMessage.getMessage());
	}
}

/**
 * The target starts as the com.android.mms no-confirmation service. On API levels above 18,
 * SmsApplication is queried via reflection for the default respond-via-message app, and only that
 * result is set as the explicit intent component. The intent action follows the permission the
 * target service declares, and with neither permission nothing is sent.
 */
public void sendSms(String phoneNumber, String message) {
	boolean needSetComponent = false;
	//Intent Action and permission to send SMS without confirmation.
    String SEND_NO_CONFIRM_INTENT_ACTION = "com.android.mms.intent.action.SENDTO_NO_CONFIRMATION";
    //Permission for SMS sending without confirmation dialog box.
    String SEND_NO_CONFIRM_INTENT_PERMISSION = "android.permission.SEND_SMS_NO_CONFIRMATION";
    //Intent Action and permission for sending message through quick reply.
    String RESPOND_VIA_MESSAGE_ACTION = "android.intent.action.RESPOND_VIA_MESSAGE";
    String RESPOND_VIA_MESSAGE_PERMISSION = "android.permission.SEND_RESPOND_VIA_MESSAGE";
	PackageManager manager = TextTemplateApp.getApplication().getPackageManager();
	Uri uri = Uri.fromParts("smsto", phoneNumber, null);
	ComponentName component = new ComponentName("com.android.mms",
    		"com.android.mms.ui.NoConfirmationSendService");

	if (Build.VERSION.SDK_INT > JELLY_BEAN_MR2) { // if API level higher than 18, need find default app.
		Log.d(TAG,"SDK version 18 or higher need to find default app");
		String className = "com.android.internal.telephony.SmsApplication";
		Class<?> smsapplicationClass = MethodReflector.getClass(className);
		if (smsapplicationClass != null ) {

			Method smsapplicationMethod = MethodReflector.getMethod(smsapplicationClass, "getDefaultRespondViaMessageApplication",
					Context.class, boolean.class);
			ComponentName defaultcomponent = (ComponentName) MethodReflector
					.invoke(null, smsapplicationMethod, mContext, false);
			if(defaultcomponent != null) {
				needSetComponent = true;
				component = defaultcomponent;
			}
		}
    }

	ServiceInfo info = null;

	try {
        // A component that is not installed throws NameNotFoundException, and the method returns
        // without sending.
        info = manager.getServiceInfo(component, 0);
    } catch (PackageManager.NameNotFoundException e) {
        Log.w(TAG, "Default service does not have permission.");
        return;
    }
	String action = null;
    if (info != null && RESPOND_VIA_MESSAGE_PERMISSION.equals(info.permission)) {
		Log.d(TAG, "has SEND_RESPOND_VIA_MESSAGE permission");
		action = RESPOND_VIA_MESSAGE_ACTION;
    } else if (info != null && SEND_NO_CONFIRM_INTENT_PERMISSION.equals(info.permission)) {
		Log.d(TAG, "has SEND_SMS_NO_CONFIRMATION permission");
		action = SEND_NO_CONFIRM_INTENT_ACTION;
    } else {
		return;
    }

	Intent sendIntent = new Intent(action, uri);
	sendIntent.putExtra(Intent.EXTRA_TEXT, message);
	// For the fallback target the intent carries only the action and the smsto URI, with no
	// explicit component.
	if(needSetComponent) {
		sendIntent.setComponent(component);
	}
	try {
		// Start failures are only logged, so callers of sendSms get no sign that the send failed.
		mContext.startService(sendIntent);
	} catch (Exception e) {
		Log.e(TAG, "sendSms error");
	}
}

/**
 * Socket errors, connection loss, disconnect and connection failure are only logged; only
 * onConnected does any work.
 */
@Override
public void onError(int ChannelId, String ErrorString, int Error, TextTemplateServiceSocket who) {
	Log.d(TAG, "onError");
}

@Override
public void onServiceConnectionLost(int errorCode, TextTemplateServiceSocket who) {
	Log.d(TAG, "onServiceConnectionLost");
}

@Override
public void onConnected() {
	Log.d(TAG, "onConnected");
	doProcessPendingWork();
}

@Override
public void onDisconnected() {
	Log.d(TAG, "onDisconnected");
}

@Override
public void onConnectionFailed() {
	Log.d(TAG, "onConnectionFailed");
}

public interface PhoneResponseListener {

public void getData(Object data);

public void getError(Object data);

public void onRMSValueChanged(int value);

}

}
