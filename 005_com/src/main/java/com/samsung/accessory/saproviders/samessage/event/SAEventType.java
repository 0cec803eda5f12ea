package com.samsung.accessory.saproviders.samessage.event;

import android.net.Uri;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.utils.SADummyFramework;

/**
 * Tables of the message event types, indexed by type: 0 MMS, 1 SMS, 2 WAP push, 3 CMAS, 4 cell
 * broadcast, 5 delivery report (direct display message), 6 class 0 SMS.
 */
public class SAEventType {

    /**
     * Prefix of each item's token id; the message id follows it, e.g. "sms12".
     */
    public static final String[] TOKEN = { "mms", "sms", "wpm", "cmas", "cb", "ddm", "class0" };

    /**
     * Name under which the watch knows the items of each type.
     */
    public static final String[] NAME = { "mms", "sms", "wappush", "cmas", "cb", "ddm", "class0" };

    /**
     * Table that holds the messages of each type.
     */
    public static final Uri[] TYPE = {
        Telephony.Mms.CONTENT_URI,
        Telephony.Sms.CONTENT_URI,
        Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"),
        SADummyFramework.Cmas.CONTENT_URI,
        Telephony.Sms.CONTENT_URI,
        Telephony.Sms.CONTENT_URI,
        Telephony.Sms.CONTENT_URI
    };

    /**
     * Columns read by SAMsgDbHelper.addTypeToId: id and read first, then the MMS type for MMS and
     * address, protocol and date for SMS.
     */
    public static final String[][] ID_PROJECTION = {
        { "_id", "read", "m_type" },
        { "_id", "read", "address", "protocol", "date" },
        { "_id", "read" },
        { "_id", "read" },
        { "_id", "read" },
        { "_id", "read" },
        { "_id", "read" }
    };

    /**
     * Columns read by each event's getNewMsgItem, in the order of its *_IDX constants.
     */
    public static final String[][] WHOLE_PROJECTION = {
        { "thread_id", "date", "m_type", "sub", "sub_cs" },
        { "thread_id", "date", "body", "address", "protocol" },
        { "thread_id", "date", "body", "href" },
        { "thread_id", "date", "body", "address" },
        { "thread_id", "date", "body", "address" },
        { "thread_id", "delivery_date", "status", "address" },
        { "thread_id", "date", "body", "address", "protocol" }
    };

    /**
     * The messages of each type that the watch is told about: unread incoming ones, and for
     * delivery reports the sent messages whose report has come.
     */
    public static final String[] SELECTION = {
        "read=0 AND msg_box=1 AND (m_type=130 OR m_type=132)",
        "read=0 AND type=1 AND (address IS NULL OR address!='CBmessages')",
        "read=0",
        "read=0",
        "read=0 AND type=1 AND address='CBmessages'",
        "type=2 AND status=0",
        "read=0 AND type=1"
    };
}
