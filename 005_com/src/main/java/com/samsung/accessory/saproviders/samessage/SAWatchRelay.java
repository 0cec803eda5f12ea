/*
 * Relays message notification events between the phone's messaging data and a separate
 * notification-provider package, using broadcast intents that carry a package name, an array of
 * message ids and a type URI string. Incoming messages go out as alert intents, and read or
 * cleared messages go out as check intents. Each sender first checks that the provider package is
 * enabled and does nothing if it is not. The index into URI is the message type used throughout,
 * and every count array and id array is laid out in that same order. markAsRead handles the
 * reverse direction: it drops read items from the accessory database and, depending on the device,
 * rebroadcasts the update or marks the telephony rows read itself.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.utils.SADummyFramework;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

public class SAWatchRelay {

    /**
     * Stands in for a content URI for direct display (report) messages; it also sits at index 5 of
     * URI, so matching the string identifies that message type.
     */
    public static final String URI_DDM = "directDisplayMessage";

    private static final String TAG = "GM/WatchRelay";

    /**
     * Action rebroadcast by markAsRead on devices where SAAccessoryConfig.isSecDevice() holds,
     * carrying the same three extras it received.
     */
    public static final String UPDATE_READ_STATUS_FROM_NOTI_PROVIDER = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    public static final String UPDATE_READ_STATUS_FROM_GEAR         = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR";
    
    /**
     * Alert action for newly received items; the CHECK action below is used for read, swept or
     * cleared items.
     */
    public static final String NOTIFICATION_PROVIDER_ALERT_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
    public static final String NOTIFICATION_PROVIDER_CHECK_NOTI_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    public static final String NOTIFICATION_PROVIDER_PACKAGE_NAME  = "NOTIFICATION_PACKAGE_NAME";
    public static final String NOTIFICATION_PROVIDER_ITEM_ID               = "NOTIFICATION_ITEM_ID";
    public static final String NOTIFICATION_PROVIDER_ITEM_URI              = "NOTIFICATION_ITEM_URI";
    
    // Gear related stuff
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    /**
     * Holds the same string as NOTIFICATION_PROVIDER_PACKAGE_NAME, so both constants address one
     * extra.
     */
    public static final String NOTIFICATION_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String NOTIFICATION_TEXT_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
    public static final String NOTIFICATION_MSG_PHONENUM = "NOTIFICATION_MSG_PHONENUM";
    public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";
    public static final String NOTIFICATION_TYPE_DISTINGUISH = "NOTIFICATION_TYPE_DISTINGUISH";

    /**
     * Notification id sent for MMS, SMS and WAP push items, and for any type setNotificationId
     * does not single out.
     */
    public static final int    NOTI_ID = 123;
    public static final int    NOTIFICATION_CMAS_ID  = 1052;
    public static final int    REPORT_NOTIFICATION_ID  = 888;
    
    public static final int     DOWNLOAD_FAILED_NOTIFICATION_ID = 531;
    public static final int     CLASS0_SOUND_VIBRATE_NOTIFICATION_ID = 999;
    public static final int     MESSAGE_FAILED_NOTIFICATION_ID = 789;

    // broadcast permission
    public static final String NOTIFICATION_BR_PERMISSIONS     = "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";

    /**
     * Report kinds taken by makeDdmTitle and makeDdmDescription; these values are separate from
     * the URI index used as msgType elsewhere.
     */
    public static final int REPORT_TYPE_MMS_DELIVERY = 1;
    public static final int REPORT_TYPE_MMS_READ = 2;
    public static final int REPORT_TYPE_SMS_DELIVERY = 0;

    public static final String NOTIFICATION_CLEAR_ALL     = "com.android.sms.action.CLEAR_ALL";

    public static final String NOTIFICATION_CLEAR_MESSAGE     = "com.android.sms.action.SWEEP_NOTIFICATION";
    

    /**
     * Only URI indexes 0 to 3 take part in read-status lookups and in per-type id grouping; count
     * arrays passed in must have at least this many entries.
     */
    public static final int READ_MSG_TYPE_SIZE = 4;
    

    /**
     * Column order matters: getUnreadMsgFromThread reads the type from column 0 and the id from
     * column 1.
     */
    private static String[] MMS_SMS_PROJECTION = {
        "transport_type",  // 0
        "_id"              // 1
    };

    /**
     * Process-wide flag with no synchronization; this class only reads and writes it through the
     * two accessors below.
     */
    private static boolean sUpdateAllUnreadMessages = false;
    public static boolean getUpdateAllFlag() {
        return sUpdateAllUnreadMessages;
    }

    public static void setUpdateAllFlag(boolean set) {
        sUpdateAllUnreadMessages = set;
    }

    public static final String ANONYMOUS_MESSAGE_SENDER = "Anonymous";
    public static final String WAP_PUSH_MESSAGE_SENDER = "Pushmessage";

    public static final String CB_MESSAGE_SENDER = "CBmessages";
    public static final String CMAS_MESSAGE_SENDER_PREFIX = "#CMAS#";
    public static final String CMAS_MESSAGE_SENDER_PRESIDENTIAL = "#CMAS#Presidential";
    public static final String CMAS_MESSAGE_SENDER = "#CMAS#CMASALL";

    public static final Uri WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages");

    // Indexed by message type: 0 MMS, 1 SMS, 2 WAP push, 3 CMAS, 4 SMS, 5 direct display message
    public static final String[] URI = {
        Telephony.Mms.CONTENT_URI.toString(),
        Telephony.Sms.CONTENT_URI.toString(),
        WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI.toString(),
        SADummyFramework.Cmas.CONTENT_URI.toString(),
        Telephony.Sms.CONTENT_URI.toString(),
        URI_DDM
    };

    /**
     * Handles a read-status update that arrives as an intent; it is ignored unless all three
     * extras are present and the package name is "com.android.mms".
     */
    public static void markAsRead(Context context, Intent intent) {

        if (intent == null) {
            Log.d(TAG, "markAsRead() intetn is null");
            return;
        }
        String packageName = intent.getStringExtra(NOTIFICATION_PROVIDER_PACKAGE_NAME);
        int[] msgIdArray = intent.getIntArrayExtra(NOTIFICATION_PROVIDER_ITEM_ID);
        String readMsgUri = intent.getStringExtra(NOTIFICATION_PROVIDER_ITEM_URI);
        if (packageName == null || msgIdArray == null || readMsgUri == null
                || !packageName.equals("com.android.mms")) {
            Log.v(TAG, "UPDATE_READ_STATUS_FROM_NOTI_PROVIDER extra is packageName msgIdArray readMsgUri");
            return;
        }

        // A direct display message has no accessory database rows, so the only action is
        // cancelling the report notification.
        if (readMsgUri.equals(URI_DDM)) {
            // Dismiss the report notification for direct display messages
            NotificationManager notificationMgr = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
            notificationMgr.cancel(REPORT_NOTIFICATION_ID);
        } else {
            // Defaults to SMS when the uri matches no known type
            int msgType = 1;
            for (int i = 0; i < READ_MSG_TYPE_SIZE; i++) {
                if (readMsgUri.equals(URI[i])) {
                    msgType = i;
                    Log.d(TAG, "msgType = " + msgType);
                    break;
                }
            }

            // MMS ids are handled one at a time because each stored item's MMS type decides
            // whether it is updated or deleted; ids with no stored item are skipped.
            if (msgType == 0) {
                for ( int msgId : msgIdArray) {
                    SAMsgItem msg = SAAccessoryDbHelper.getMsgItem(context, msgType, msgId);
                    if (msg != null) {
                        // 130: MMS notification indication
                        if (msg.mMmsType == 130) {
                            SAAccessoryDbHelper.updateEvent(context, msgType, msgId, true, true);
                        } else {
                            SAAccessoryDbHelper.deleteEvent(context, msgType, msgId);
                        }
                    }
                }
            } else {
                // delete event in gear sa db
                SAAccessoryDbHelper.deleteEvents(context, msgType, intArrayToLongArray(msgIdArray));
            }

            // On these devices the update is passed on as a broadcast and the method returns, so
            // the telephony marking below never runs there.
            if (SAAccessoryConfig.isSecDevice()) {
                Intent secIntent = new Intent(UPDATE_READ_STATUS_FROM_NOTI_PROVIDER);
                secIntent.putExtra(NOTIFICATION_PROVIDER_PACKAGE_NAME, "com.android.mms");
                secIntent.putExtra(NOTIFICATION_PROVIDER_ITEM_ID, msgIdArray);
                secIntent.putExtra(NOTIFICATION_PROVIDER_ITEM_URI, readMsgUri);
                SAProvidersApp.getContext().sendBroadcast(secIntent);
                return;
            }
            // Below KitKat the telephony rows are marked read directly. CMAS (type 3) shares the
            // SMS path, and a msgType outside 0 to 3 marks nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                for (int i = 0; i < msgIdArray.length ; i++) {
                    switch (msgType) {
                        case 0:
                            SATelephonyDbUtils.markMmsAsRead(context, msgIdArray[i]);
                            break;
                        case 1:
                        case 3:
                            SATelephonyDbUtils.markSmsAsRead(context, msgIdArray[i]);
                            break;
                        case 2:
                            SATelephonyDbUtils.markWpmAsRead(context, msgIdArray[i]);
                            break;
                    }
                }
            }
        }

    }

    /**
     * Sends an alert for one received message. The long id is narrowed with an int cast, so only
     * ids within int range arrive unchanged.
     */
    public static void sendReceivedMsgIntent(Context context, int msgType, long msgId, String sender) {
        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReceivedMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReceivedMsgIntent() " + msgId);
        int[] msgIdArray = new int[1];
        msgIdArray[0] = (int)msgId;

        // makeUri returns null when msgType is past the end of URI, and the intent then carries a
        // null URI extra.
        String uri = makeUri(msgType);
        Intent intent = makeReceivedMsgIntent(context, msgType, msgIdArray, sender, uri, true);
        // send broadcast to noti provider
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }

    /**
     * Builds the alert for a direct display message. Its URI, notification id and current-time
     * extra are fixed in makeReceivedMsgIntentForDDM rather than taken from a message type.
     */
    public static void sendReceivedMsgIntentForDDM(Context context, long msgId, String sender, String msgText) {
        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReceivedMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReceivedMsgIntentForDDM() " + msgId);
        int[] msgIdArray = new int[1];
        msgIdArray[0] = (int)msgId;

        Intent intent = makeReceivedMsgIntentForDDM(msgIdArray, sender, msgText);
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }

    public static void sendReceivedMsgIntent(Context context, int msgType, Uri uri, String sender, String receivedContact) {

        Log.v(TAG, "sendReceivedMsgIntent() " + msgType);

        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReceivedMsgIntent() SA noti provider is disabled");
            return;
        }

        int[] msgIdArray = new int[1];
        msgIdArray[0] = Integer.parseInt(uri.getLastPathSegment());

        String uris = makeUri(msgType);
        Intent intent = makeReceivedMsgIntent(context, msgType, msgIdArray, sender, uris, true);
        // send broadcast to noti provider
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }

    /**
     * Every id in the long array is narrowed to int by longArrayToIntArray before it goes into one
     * alert intent.
     */
    public static void sendReceivedMsgIntent(Context context, int msgType, long[] msgIdArray, String sender, String receivedContact) {
        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReceivedMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReceivedMsgIntent() " + msgType);

        String uris = makeUri(msgType);
        Intent intent = makeReceivedMsgIntent(context, msgType, longArrayToIntArray(msgIdArray), sender, uris, true);
        // send broadcast to noti provider
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }


    /**
     * Type 5 is the direct display message, and receivedContact becomes the text body. Every other
     * type takes the single-id path, where receivedContact is dropped.
     */
    public static void sendReceivedMsgIntent(Context context, int msgType, long msgId, String sender, String receivedContact) {
        if (msgType != 5) {
            sendReceivedMsgIntent(context, msgType, msgId, sender);
        } else {
            sendReceivedMsgIntentForDDM(context, msgId, sender, receivedContact);
        }
    }

    /**
     * Sends a check intent for one message whose id is parsed from the URI's last path segment, as
     * in the received-message variant.
     */
    public static void sendReadMsgIntent(Context context, int msgType, Uri uri) {

        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReadMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReadMsgIntent() " + msgType);
        int[] msgIdArray = new int[1];
        msgIdArray[0] = Integer.parseInt(uri.getLastPathSegment());

        String uris = makeUri(msgType);
        Intent intent = makeReadMsgIntent(msgIdArray, uris, msgType);
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }

    /**
     * Called by sendReadNotificationProvider with one type's grouped ids; each id is narrowed to
     * int.
     */
    public static void sendReadMsgIntent(Context context, int msgType, long[] arrayId) {

        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReadMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReadMsgIntent() " + msgType);
        String uri = makeUri(msgType);

        Intent intent = makeReadMsgIntent(longArrayToIntArray(arrayId), uri, msgType);
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }

    public static void sendReadMsgIntent(Context context, int msgType, int msgId) {

        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReadMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReadMsgIntent() " + msgId);

        int[] msgIdArray = new int[1];
        msgIdArray[0] = msgId;
        String uris = makeUri(msgType);
        Intent intent = makeReadMsgIntent(msgIdArray, uris, msgType);
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }


    /**
     * Groups message URIs by type and sends one read intent per type that has ids. msgTotalCount
     * must hold at least four per-type counts in URI index order, each at least as large as the
     * number of matching URIs, or the id arrays overflow.
     */
    public static void sendReadNotificationProvider(Context context, Uri[] uris, int[] msgTotalCount) {
        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReadNotificationProvider() SA noti provider is disabled");
            return;
        }
        if (uris != null && uris.length > 0) {
            int msgIdPos[] = new int[READ_MSG_TYPE_SIZE];
            long msgId[][] = new long[READ_MSG_TYPE_SIZE][];
            for (int i = 0; i < READ_MSG_TYPE_SIZE; i++) {
                msgId[i] = new long[msgTotalCount[i]];
                msgIdPos[i] = 0;
            }
            for (int i = 0; i < uris.length; i++) {
                int id = Integer.parseInt(uris[i].getLastPathSegment());
                Uri uriWihoutId = Uri.parse(uris[i].toString().substring(0, uris[i].toString().lastIndexOf('/')));
                for (int j = 0; j < READ_MSG_TYPE_SIZE; j++) {
                    if (URI[j].equalsIgnoreCase(uriWihoutId.toString())) {
                        msgId[j][msgIdPos[j]] = id;
                        msgIdPos[j]++;
                        break;
                    }
                }
            }

            // Types with no matched id send nothing, so a thread with only unread SMS sends a
            // single intent of type 1.
            for (int j = 0; j < READ_MSG_TYPE_SIZE; j++) {
                if (msgIdPos[j] > 0) {
                    sendReadMsgIntent(context, j, msgId[j]);
                }
            }

        } else {
            Log.d(TAG, "sendReadNotificationProvider() uri is null");
        }
    }

    /**
     * Read notices go out as CHECK actions, tagged with the notification id chosen for msgType.
     */
    private static Intent makeReadMsgIntent(int[] msgIdArray, String uri, int msgType) {
        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_PROVIDER_CHECK_NOTI_ITEM);
        intent.putExtra(NOTIFICATION_PROVIDER_PACKAGE_NAME, "com.android.mms");
        intent.putExtra(NOTIFICATION_PROVIDER_ITEM_ID, msgIdArray);
        intent.putExtra(NOTIFICATION_PROVIDER_ITEM_URI, uri);
        return setNotificationId(intent, msgType);
    }

    /**
     * Builds the alert sent for new messages. Which sender extra is attached depends on the type:
     * MMS (0) gets none, and types 2 to 5 pass the sender through unchanged.
     */
    private static Intent makeReceivedMsgIntent(Context context, int msgType, int[] msgIdArray, String sender, String uri, boolean isNew) {

        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_PROVIDER_ALERT_NOTIFICATION_ITEM);
        intent.putExtra(NOTIFICATION_PROVIDER_PACKAGE_NAME, "com.android.mms");
        intent.putExtra(NOTIFICATION_PROVIDER_ITEM_ID, msgIdArray);
        intent.putExtra(NOTIFICATION_PROVIDER_ITEM_URI, uri);

        switch (msgType) {
        case 1:
            // SMS sends no sender number, except the localized unknown-address label when the
            // config option is on and the sender is null or empty.
            if (SAAccessoryConfig.getEnableUnknownAddressToNullInDB()) {
                if (TextUtils.isEmpty(sender)) {
                    intent.putExtra(NOTIFICATION_MSG_PHONENUM, context.getString(R.string.unknown_address));
                }
            }
            break;
        case 2:
        case 3:
        case 4:
        case 5:
            intent.putExtra(NOTIFICATION_MSG_PHONENUM, sender);
            break;
        }
        // All callers in this class pass true here.
        intent.putExtra(NOTIFICATION_TYPE_DISTINGUISH, isNew);
        return setNotificationId(intent, msgType);
    }

    private static Intent makeReceivedMsgIntentForDDM(int[] msgIdArray, String sender, String msgText) {

        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_PROVIDER_ALERT_NOTIFICATION_ITEM);
        intent.putExtra(NOTIFICATION_PROVIDER_PACKAGE_NAME, "com.android.mms");
        intent.putExtra(NOTIFICATION_PROVIDER_ITEM_ID, msgIdArray);
        intent.putExtra(NOTIFICATION_PROVIDER_ITEM_URI, URI[5]);
        intent.putExtra(NOTIFICATION_TEXT_MESSAGE, msgText);
        intent.putExtra(NOTIFICATION_MSG_PHONENUM, sender);
        intent.putExtra(NOTIFICATION_TIME, Long.valueOf(System.currentTimeMillis()));
        intent.putExtra(NOTIFICATION_ID, REPORT_NOTIFICATION_ID);

        return intent;
    }
    
    /**
     * Converts a message type index into its URI string; an index past the end gives null, while a
     * negative index still throws from the array access.
     */
    private static String makeUri(int msgType) {
        String uri;
        if (msgType >= URI.length) {
            Log.d(TAG, "makeUri msgType is not matched");
            uri = null;
        } else {
            uri = URI[msgType];
        }
        return uri;
    }

    /**
     * Maps a type to the notification id the provider should check: CMAS gets its own id, type 5
     * the report id, and all other types share NOTI_ID.
     */
    private static Intent setNotificationId(Intent intent, int msgType) {
        switch (msgType) {
        case 2:
        case 4:
            intent.putExtra(NOTIFICATION_ID, NOTI_ID);
            break;
        case 3:
            intent.putExtra(NOTIFICATION_ID, NOTIFICATION_CMAS_ID);
            break;
        case 5:
            intent.putExtra(NOTIFICATION_ID, REPORT_NOTIFICATION_ID);
            break;
        default:
            intent.putExtra(NOTIFICATION_ID, NOTI_ID);
            break;
        }
        return intent;
    }

    /**
     * Marks a whole thread read: it collects the thread's unread message URIs with per-type
     * counts, then hands both to sendReadNotificationProvider.
     */
    public static void sendReadMsgIntent(Context context, long threadId) {
        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReadMsgIntent() SA noti provider is disabled");
            return;
        }

        // Four slots in URI index order (MMS, SMS, WAP push, CMAS), filled by
        // getUnreadMsgFromThread.
        int[] msgTotalCount = new int[4]; 
        Uri[] uris = SAWatchRelay.getUnreadMsgFromThread(context, threadId, msgTotalCount,false);
        sendReadNotificationProvider(context, uris, msgTotalCount);
    }

    /**
     * Sends the same check intent three times, changing only NOTIFICATION_ID, so the regular, CMAS
     * and report notification ids each get their own broadcast. No item ids or URI are attached.
     */
    public static void sendClearAllMsgIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_PROVIDER_CHECK_NOTI_ITEM);
        intent.putExtra(NOTIFICATION_PROVIDER_PACKAGE_NAME, "com.android.mms");

        intent.putExtra(NOTIFICATION_ID, NOTI_ID);
        context.sendBroadcast(intent,  NOTIFICATION_BR_PERMISSIONS);
        intent.putExtra(NOTIFICATION_ID, NOTIFICATION_CMAS_ID);
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
        intent.putExtra(NOTIFICATION_ID, REPORT_NOTIFICATION_ID);
        context.sendBroadcast(intent, NOTIFICATION_BR_PERMISSIONS);
    }

    /**
     * Returns URIs for the unread rows of one thread and writes the per-type counts into
     * msgTotalCount. It returns null when the provider is disabled or when the thread has no
     * unread rows.
     */
    public static Uri[] getUnreadMsgFromThread(Context ctx, long threadId, int[] msgTotalCount,boolean isCmas) {
        Uri[] uris=null;
        if (!SAPackageInfo.isEnabledPkg(ctx, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "getUnreadMsgFromThread() SA noti provider is disabled");
            return uris;
        }

        Uri uri = (ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId));
        Cursor cursor = null;
        int smsCount=0;
        int mmsCount=0;
        int wpmCount=0;
        int cmasCount=0;
        
       try {
            // Queries the thread URI with read=0, returning the transport type and id of each
            // unread message.
            cursor = ctx.getContentResolver().query(
                    uri,
                    MMS_SMS_PROJECTION,
                    "read=0",
                    null, null);
            int num = cursor.getCount();
            if (num == 0) {
                return uris;
            } else {
                Log.d(TAG, "getUnreadMsgIdFromThread msg Count = " + num);
            }

            uris = new Uri[cursor.getCount()];

            int i = 0;
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                long msgId = cursor.getLong(1);

                // With isCmas set, every row becomes a CMAS URI whatever its transport type, and
                // it is counted only as CMAS.
                if (isCmas) {
                    uris[i] = ContentUris.withAppendedId(SADummyFramework.Cmas.CONTENT_URI, msgId);
                    cmasCount++;
                } else if ("sms".equals(type)) {
                    uris[i] = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
                    smsCount++;
                } else if ("mms".equals(type)) {
                    uris[i] = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgId);
                    mmsCount++;
                } else if ("wpm".equals(type)) {
                    uris[i] = ContentUris.withAppendedId(Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"), msgId);
                    wpmCount++;
                } else {
                    // Rows of any other type are skipped without advancing i, so the tail of the
                    // array stays null and those rows are not counted.
                    continue;
                }
                i++;
            }
        }finally {
            // The counts are written in finally, so they are set even on early return (all zero
            // when nothing is unread). Slot order matches URI indexes 0 to 3.
            msgTotalCount[0] = mmsCount;
            msgTotalCount[1] = smsCount;
            msgTotalCount[2] = wpmCount;
            msgTotalCount[3] = cmasCount;
            if (cursor != null) {
                cursor.close();
            }
        }

        return uris;
    }

    /**
     * Sends one check intent for a comma-separated id list, for example "3,7,12". This variant
     * broadcasts without passing a receiver permission.
     */
    public static void sendReadMsgIntent(Context context, int msgType, String strIds) {

        if (!SAPackageInfo.isEnabledPkg(context, "com.samsung.accessory.sanotiprovider")) {
            Log.d(TAG, "sendReadMsgIntent() SA noti provider is disabled");
            return;
        }

        Log.v(TAG, "sendReadMsgIntent() " + msgType + strIds);
        String uris = makeUri(msgType);
        Intent intent = makeReadMsgIntent(converStringIdsToIntArray(strIds), uris, msgType);
        context.sendBroadcast(intent);
    }

    /**
     * Splits on commas and parses each part, so "3,7,12" gives {3, 7, 12}. A part with spaces or
     * other non-digit text throws NumberFormatException.
     */
    public static int[] converStringIdsToIntArray(String strIds) {
        String[] strMsgIdArray = strIds.split(",");
        int[] msgIdArray = new int[strMsgIdArray.length];
        for (int i = 0; i < strMsgIdArray.length; i++) {
            msgIdArray[i] = Integer.parseInt(strMsgIdArray[i]);
        }
        return msgIdArray;
    }

    /**
     * Here msgType is a REPORT_TYPE value, not a URI index. The title goes into the sender slot of
     * the direct display alert and the description into its text.
     */
    public static void sendReceivedDDM(Context context, int msgType, long msgId, int status, String address) {

        String title = SAWatchRelay.makeDdmTitle(context, msgType);
        String text = SAWatchRelay.makeDdmDescription(context, msgType, msgId, status, address);
        SAWatchRelay.sendReceivedMsgIntentForDDM(context, msgId, title, text);
    }

    /**
     * SMS and MMS delivery reports share one label; an unrecognized report type gives an empty
     * title.
     */
    public static String makeDdmTitle(Context context, int msgType) {

        String title = "";
        switch (msgType) {
        case REPORT_TYPE_SMS_DELIVERY:
            title = context.getString(R.string.delivery_report_label);
            break;

        case REPORT_TYPE_MMS_DELIVERY:
            title = context.getString(R.string.delivery_report_label);
            break;

        case REPORT_TYPE_MMS_READ:
            title = context.getString(R.string.read_report_label);
            break;

        default:
            break;
        }

        return title;
    }   

    /**
     * Builds "address : status text". For example, an SMS delivery report with status 0 for
     * address A reads "A : " followed by the delivered string. A status that has no text
     * concatenates as "null", and an unknown report type returns "".
     */
    public static String makeDdmDescription(Context context, int msgType, long msgId, int status, String address) {

        String messageText = null;
        String ret;
        switch (msgType) {
        case REPORT_TYPE_SMS_DELIVERY:
            messageText = getSmsDeliveryReportText(context, status);
            break;
        case REPORT_TYPE_MMS_DELIVERY:
            messageText = getMmsDeliveryReportText(context, status);
            break;
        case REPORT_TYPE_MMS_READ:
            messageText = getMmsReadReportText(context, status);
            break;
        default:
            return "";
        }
        ret = address + " : " + messageText;

        return ret;
    }

    /**
     * SMS status codes with no case here return null.
     */
    private static String getSmsDeliveryReportText(Context context, int status) {
        String text = null;
        switch (status) {
        case 0: // complete
            text = context.getString(R.string.status_report_delivered);
            break;
        case 32: // pending
            text = context.getString(R.string.status_pending);
            break;
        case 64: // failed
            text = context.getString(R.string.status_failed);
            break;
        case 70:
            text = context.getString(R.string.status_expired);
            break;
        default:
        }
        return text;
    }

    /**
     * Unlike the SMS and read-report lookups, any unlisted MMS delivery status falls back to the
     * failed string instead of null.
     */
    private static String getMmsDeliveryReportText(Context context, int status) {
        String text;
        switch (status) {
        case 128: // expired
            text = context.getString(R.string.status_expired);
            break;
        case 129: // retrieved
        case 134: // forwarded
            text = context.getString(R.string.status_report_delivered);
            break;
        case 130: // rejected
            text = context.getString(R.string.status_rejected);
            break;
        default:
            text = context.getString(R.string.status_failed);
            break;
        }
        return text;
    }

    /**
     * Statuses other than the two listed return null.
     */
    private static String getMmsReadReportText(Context context, int status) {
        String text = null;
        switch (status) {
        case 128: // read
            text = context.getString(R.string.status_read);
            break;
        case 129: // deleted without being read
            text = context.getString(R.string.status_unread);
            break;
        default:
        }
        return text;
    }
    
    /**
     * Narrows each id with a plain cast, so values beyond int range wrap instead of failing.
     */
    private static int[] longArrayToIntArray(long[] longIds) {
        int[] intIds = new int[longIds.length];
        for (int i=0; i<longIds.length; i++) {
            intIds[i] = (int) longIds[i];
        }
        return intIds;
    }

    /**
     * Widens ids for the accessory database calls in markAsRead; this direction is lossless.
     */
    public static long[] intArrayToLongArray(int[] intIds) {
        long[] longIds = new long[intIds.length];
        for (int i=0; i<intIds.length; i++) {
            longIds[i] = intIds[i];
        }
        return longIds;
    }
}
