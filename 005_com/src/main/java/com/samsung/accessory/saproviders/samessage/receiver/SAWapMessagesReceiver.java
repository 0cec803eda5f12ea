/*
 * Handles WAP push broadcasts that carry MMS PDUs, parsing the push data with PduParser. Delivery
 * and read-origin reports become a DDM event that carries the thread id, address and status. Any
 * other parsed PDU starts SATelephonyChangedService with the data-changed action. Other actions,
 * other MIME types and unparseable data are dropped.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.mms.pdu.DeliveryInd;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.ReadOrigInd;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

/**
 * Receiver for WAP push messages.
 */
public class SAWapMessagesReceiver extends BroadcastReceiver
{
    private static final String TAG = "GM/WapMessagesReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.v(TAG, "onReceive() " + intent.getAction().toString());

        String action = intent.getAction();

        if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action))
        {
            if (intent.getType().equals("application/vnd.wap.mms-message"))
            {
                byte[] pushData = intent.getByteArrayExtra("data");
                PduParser parser = new PduParser(pushData, true);
                GenericPdu pdu = parser.parse();

                // parse() returns null when the push data cannot be decoded, so the broadcast is
                // dropped after logging.
                if (null == pdu)
                {
                    Log.e(TAG, "Invalid PUSH data");
                    return;
                }

                int pduType = pdu.getMessageType();
                // Delivery and read reports do not update the UI; they only send a DDM.
                if ((pduType == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) || (pduType == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND))
                {
                    checkMmsDdm(context, pdu, pduType);
                }
                else
                {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(SAOtherIntentReceiver.ACTION_DATA_CHANGED);
                    broadcastIntent.setClass(context, SATelephonyChangedService.class);
                    SATelephonyChangedServiceHandler.beginStartingService(context, broadcastIntent);
                }
            }
        }
    }

    /** IncomingDdm 였는지 확인하고 Ddm을 보내라고 이벤트를 날린다. Check if IncomingDdm and fires an event to send Ddm. */
    private void checkMmsDdm(Context context, GenericPdu pdu, int type)
    {
        // The thread id is looked up before the type branches and is used for both report kinds.
        long threadId = SATelephonyDbUtils.findMmsThreadId(context, pdu, type);
        String address = null;
        int status = 0;
        int ddmErrorValue = -1;

        // Delivery reports use the concatenated "To" recipients as the address, plus the delivery
        // status and an error value of 1. The address stays null when the To list is null or
        // empty.
        if (type == PduHeaders.MESSAGE_TYPE_DELIVERY_IND)
        {
            DeliveryInd deliveryInd = (DeliveryInd) pdu;
            EncodedStringValue[] contactInfos = deliveryInd.getTo();
            if (contactInfos != null && contactInfos.length > 0)
            {
                address = EncodedStringValue.concat(contactInfos);
            }

            status = deliveryInd.getStatus();
            ddmErrorValue = 1;
        }
        else if (type == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND)
        {
            ReadOrigInd readInd = (ReadOrigInd) pdu;
            EncodedStringValue contactInfos = readInd.getFrom();
            address = contactInfos.getString();
            status = readInd.getReadStatus();
            ddmErrorValue = 2;
        }

        // Uses the same event type 5 as the SMS path in SAOtherIntentReceiver, with the failed
        // flag always false here.
        SADdmEvent ddmsend = new SADdmEvent(context, 5);
        boolean IsFailed = false;
        ddmsend.sendDdmMsg(context, threadId, status, address, ddmErrorValue, IsFailed, 0);
    }
}
