/*
 * Routes several broadcast actions into the app's message-sync parts. Data-changed and screen-off
 * intents are redirected to SATelephonyChangedService through SATelephonyChangedServiceHandler.
 * The notification-update action marks messages read via SAWatchRelay. Clear-all and sweep actions
 * send a notification-clear update over SASapServiceManager, and default-SMS changes send the
 * current default-app state. Message-status reports are turned into a DDM event after the
 * message's thread and address are looked up. Any other action is logged and ignored.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.util.Log;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyPermission;

/**
 * Handles miscellaneous actions: data changes, screen off, notification read/clear and default SMS app changes.
 */
public class SAOtherIntentReceiver extends BroadcastReceiver
{

    private static final String TAG = "GM/OtherIntentReceiver";
    public static final String ACTION_SCREEN_OFF = "com.samsung.accessory.saproviders.SCREEN_OFF";
    public static final String ACTION_DATA_CHANGED = "com.samsung.accessory.saproviders.samessage.DATA_CHANGED";
    public static final String ACTION_DEFAULT_SMS_CHANGED = "com.samsung.accessory.saproviders.samessage.ACTION_DEFAULT_SMS_CHANGED";
    public static final String ACTION_MESSAGE_STATUS_RECEIVED = "com.android.mms.transaction.MessageStatusReceiver.MESSAGE_STATUS_RECEIVED";
    public static final String COLUMN_SMS_DELIVERY_DATE_NAME = "delivery_date";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive " + intent.getAction());

        String action = intent.getAction();

        if (ACTION_DATA_CHANGED.equals(action))
        {
            // The incoming intent is reused, keeping its action and extras; only its target class
            // changes, so the service receives the same action it was broadcast with.
            intent.setClass(context, SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(context, intent);
        }
        else if (ACTION_SCREEN_OFF.equals(action))
        {
            intent.setClass(context, SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(context, intent);
        }
        else if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR".equals(action))
        {
            SAWatchRelay.markAsRead(context, intent);
        }
        else if (action.equals("com.android.sms.action.CLEAR_ALL") || action.equals("com.android.sms.action.SWEEP_NOTIFICATION"))
        {
            SAMessageNotiSyncModel.NotiClearUpdate mNotiClearUpdate = new SAMessageNotiSyncModel.NotiClearUpdate(true);
            SASapServiceManager.getInstance().sendData(mNotiClearUpdate);
        }
        else if (ACTION_DEFAULT_SMS_CHANGED.equals(action))
        {
            Log.d(TAG, "Default SMS has been changed, sendDefaultSmsApplication()");
            sendDefaultSmsApplication();
        }
        else if (ACTION_MESSAGE_STATUS_RECEIVED.equals(action))
        {
            checkSmsDdm(context, intent);
        }
    }

    /**
     * Reads the message Uri from the "uri" extra and the status report from the "pdu" byte extra,
     * and takes the status from the parsed SmsMessage. It then queries that Uri for thread_id and
     * address with no selection. If nothing is found, it returns without sending. Otherwise it
     * sends a type 5 SADdmEvent with an error value of 0 and a failed flag of false.
     */
    private void checkSmsDdm(Context mContext, Intent intent)
    {
        String uriInfo = (String) intent.getExtra("uri");
        Uri uri = Uri.parse(uriInfo).buildUpon().build();

        byte[] pdu = null;

        pdu = intent.getByteArrayExtra("pdu");

        SmsMessage msg = SmsMessage.createFromPdu(pdu);

        Cursor c = null;
        String where = null;
        String address = null;
        long threadId = 0;
        int status = msg.getStatus();

        ContentResolver cr = mContext.getContentResolver();
        try
        {
            c = SqliteWrapper.query(mContext, cr, uri, ID_PROJECTION, where, null, null);

            if ((c == null) || !c.moveToFirst())
            {
                return;
            }

            // Columns 0 and 1 follow the order of ID_PROJECTION: thread_id, then address.
            threadId = c.getLong(0);
            address = c.getString(1);
        }
        finally
        {
            // Runs on the early return as well, so the cursor is closed on every path.
            if (c != null)
            {
                c.close();
            }
        }
        Log.v(TAG, "uri = " + uri.toString() + " address = " + address);
        SADdmEvent ddmsend = new SADdmEvent(mContext, 5);
        ddmsend.sendDdmMsg(mContext, threadId, status, address, 0, false, 0);

    }

    /**
     * Column order here fixes the indexes read in checkSmsDdm.
     */
    private static final String[] ID_PROJECTION = { "thread_id", "address" };

    /**
     * Checks whether the app is the default SMS app through SATelephonyPermission, using the
     * application context. It sends the response only when SAAccessoryConfig.isSecDevice() is
     * true; otherwise it only logs.
     */
    private void sendDefaultSmsApplication()
    {
        boolean isDefaultSmsApplication = SATelephonyPermission.getInstance(SAProvidersApp.getContext())
                .isDefaultSmsApp();
        boolean isSecDevice = SAAccessoryConfig.isSecDevice();

        Log.d(TAG, "isDefaultSmsApplication = " + isDefaultSmsApplication + " isSecDevice = " + isSecDevice);

        if (isSecDevice)
        {
            SAGearMessageSettingModel.defaultSmsApplicationResponse defaultSms = new SAGearMessageSettingModel.defaultSmsApplicationResponse(
                    isDefaultSmsApplication);
            SASapServiceManager.getInstance().sendData(defaultSms);
        }
    }

}
