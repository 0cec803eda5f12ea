/*
 * Turns a request from the accessory (an application key, an action and optional JSON extras) into
 * an Intent that opens the matching screen on the phone. getIntent maps the key through
 * SAContextModel and reads an item id with getItemId. For message types it then resolves the
 * conversation thread with getThreadId or queryThreadExist, and chooses between the cover
 * missed-message screen, a conversation view and the launcher entry. An unknown application or
 * action yields an Intent with nothing set. Every message type is finally restricted to the
 * messaging package.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContextActivityHandler {

    private final static String TAG = "SAContextActivityHandler";

    /**
     * Conversation list URI with simple=true; queryThreadExist filters it by _ID to test whether a
     * thread still exists.
     */
    public static final Uri sAllThreadsUri = Telephony.Threads.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true").build();

    
    /**
     * service supplies the ContentResolver for thread lookups. showInCover picks the
     * missed-message activity over the plain conversation view when a thread is found. Branches
     * that call Long.valueOf or Integer.valueOf need a numeric id, otherwise NumberFormatException
     * leaves this method.
     */
    public static Intent getIntent(Service service, String application, String action, JSONArray extraData, boolean showInCover){
        
        Log.d(TAG, "getIntent : application = "+application);
        
        String appName = SAContextModel.Applications.getName(application);
        Intent intent = new Intent();

        // Within each application only the listed actions set anything; another action leaves the
        // intent empty, apart from the package added at the end for message types.
        if (SAContextModel.Applications.PHONE.equals(appName)) {
            if(SAContextModel.RequestType.HISTORY.equals(action)){
                intent.setAction("com.android.phone.action.RECENT_CALLS");
            }
        } else if (SAContextModel.Applications.CONTACTS.equals(appName)) {
            if (SAContextModel.RequestType.FAVORITES.equals(action)) {
                intent.setAction("com.android.contacts.action.LIST_STARRED");
            } else if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                // A missing item id leaves the intent empty. Example: id "42" views the contact
                // whose Contacts content URI ends in /42.
                String id = getItemId(extraData);
                if(id != null) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setClassName("com.android.contacts",
                            "com.android.contacts.activities.ContactDetailActivity");
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));
                    intent.setData(contactUri);
                }
            }

        } else if (SAContextModel.Applications.SMS.equals(appName)) {
            // Message branches share one pattern. They look up the thread id of the message row,
            // then use the cover screen when the thread id is above 0 and showInCover is set, and
            // the conversation URI when it is above 0 alone. Otherwise, as when the lookup returns
            // -1, they fall back to the launcher entry.
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String id = getItemId(extraData);
                
                if(id != null){
                    final Uri SMS_MESSAGE_URI = Telephony.Sms.CONTENT_URI;
                    String[] SMS_THREAD_ID_PROJECTION = new String[] {
                        Telephony.TextBasedSmsColumns.THREAD_ID
                    };
                    // Appending the id gives a single-message URI, such as the SMS content URI
                    // followed by /42, so the query targets that one message.
                    Uri smsUri = SMS_MESSAGE_URI.buildUpon().appendPath(id).build();
                    long threadId = getThreadId(service, smsUri, SMS_THREAD_ID_PROJECTION, null, null);
                    
                    android.util.Log.d(TAG, "sms threadId "+threadId);
                    
                    if(threadId > 0 && showInCover) {
                        setMissedMsgActivityIntent(intent, threadId, SMS_MESSAGE_URI.toString(),Long.valueOf(id));
                        
                    }else if(threadId > 0 ) {
                        intent.setAction(Intent.ACTION_VIEW);
                        
                        Uri contactUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        
                        intent.setData(contactUri);
                    }else {
                        setDefaultMessageIntent(intent);
                    }
                }    
            }
        } else if (SAContextModel.Applications.CB_MSG.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String id = getItemId(extraData);
                
                if(id != null){
                    // Cell broadcast messages are looked up in the SMS table, and the SMS URI
                    // string is what the cover screen receives as NOTIFICATION_ITEM_URI.
                    final Uri CB_MESSAGE_URI = Telephony.Sms.CONTENT_URI;
                    String[] CB_THREAD_ID_PROJECTION = new String[] {
                        Telephony.TextBasedSmsColumns.THREAD_ID
                    };
                    Uri uri = CB_MESSAGE_URI.buildUpon().appendPath(id).build();
                    long threadId = getThreadId(service, uri, CB_THREAD_ID_PROJECTION, null, null);
                    
                    android.util.Log.d(TAG, "cb msg threadId "+threadId);
                    
                    if(threadId > 0 && showInCover) {
                        setMissedMsgActivityIntent(intent, threadId, CB_MESSAGE_URI.toString(),Long.valueOf(id));
                       
                    }else if(threadId > 0 ) {
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contactUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(contactUri);
                    }else {
                        setDefaultMessageIntent(intent);
                    }
                }    
            }
        } else if (SAContextModel.Applications.MMS.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String id = getItemId(extraData);
                
                if(id != null){
                    final Uri MMS_MESSAGE_URI = Telephony.Mms.CONTENT_URI;
                    String[] MMS_THREAD_ID_PROJECTION = new String[] {
                        Telephony.TextBasedSmsColumns.THREAD_ID
                    };
                    Uri uri = MMS_MESSAGE_URI.buildUpon().appendPath(id).build();
                    long threadId = getThreadId(service, uri, MMS_THREAD_ID_PROJECTION, null, null);
                    
                    android.util.Log.d(TAG, "mms threadId "+threadId);
                    
                    if(threadId > 0 && showInCover) {
                        setMissedMsgActivityIntent(intent, threadId, MMS_MESSAGE_URI.toString(),Long.valueOf(id));
                    }else if(threadId > 0 ) {
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contactUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(contactUri);
                    }else {
                        setDefaultMessageIntent(intent);
                    }
                }    
            }
        } else if (SAContextModel.Applications.CMAS.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String id = getItemId(extraData);
                
                if(id != null){
                    // The CMAS query projects the thread id qualified by the cmas table. It passes
                    // the id for both selection placeholders, matching the sms row and the cmas
                    // row whose sms_id refers to it.
                    final Uri MMS_MESSAGE_URI = Uri.parse("content://sms/cmas");
                    String[] CMAS_THREAD_ID_PROJECTION = new String[] {
                        "cmas" + "." + Telephony.TextBasedSmsColumns.THREAD_ID
                    };
                    Uri uri = MMS_MESSAGE_URI.buildUpon().appendPath(id).build();
                    String SELECTION_CMAS = "sms" + "." + Telephony.Sms._ID + " = ? and " + "cmas" + "." + "sms_id" + " = ?";
                    long threadId = getThreadId(service, uri, CMAS_THREAD_ID_PROJECTION, SELECTION_CMAS, new String[] {id, id});
                    
                    android.util.Log.d(TAG, "cmas threadId " + threadId);
                    
                    if(threadId > 0 && showInCover) {
                        setMissedMsgActivityIntent(intent, threadId, MMS_MESSAGE_URI.toString(),Long.valueOf(id));
                    }else if(threadId > 0 ) {
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contactUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(contactUri);
                    }else {
                        setDefaultMessageIntent(intent);
                    }
                }    
            }
        } else if (SAContextModel.Applications.WAP_PUSH.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String id = getItemId(extraData);
        
                if(id != null){
                    // WAP push messages are addressed under the combined MMS-SMS URI with a
                    // wap-push-messages segment, and the message id is appended below that.
                    Uri wapPushUri = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages");
                    String[] WAPPUSH_THREAD_ID_PROJECTION = new String[] {
                        Telephony.TextBasedSmsColumns.THREAD_ID
                    };
                    Uri uri = wapPushUri.buildUpon().appendPath(id).build();
                    long threadId = getThreadId(service, uri, WAPPUSH_THREAD_ID_PROJECTION, null, null);
                    
                    android.util.Log.d(TAG, "wap push threadId " + threadId);
                    
                    if(threadId > 0 && showInCover) {
                        setMissedMsgActivityIntent(intent, threadId, wapPushUri.toString(),Long.valueOf(id));
                    }else if(threadId > 0 ) {
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contactUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                                .appendPath(Long.toString(threadId)).build();
                        intent.setData(contactUri);
                    }else {
                        setDefaultMessageIntent(intent);
                    }
                }    
            }
        } else if (SAContextModel.Applications.DIRECTDISPLAYMESSAGE.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                // Here the item id is already a thread id, so no message lookup is made; the code
                // only checks that the thread still exists, and a missing id or deleted thread
                // falls back to the launcher entry.
                String threadId = getItemId(extraData);
        
                android.util.Log.d(TAG, "directDisplayMessage threadId " + threadId);

                if(threadId != null && queryThreadExist(Long.valueOf(threadId), service)){
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contactUri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                            .appendPath(threadId).build();
                    intent.setData(contactUri);
                } else {
                    setDefaultMessageIntent(intent);
                }                     
            }
        } else if (SAContextModel.Applications.EMAIL.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String id = getItemId(extraData);
                if(id != null) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.email", "com.android.email.activity.Welcome");
                    intent.setType("vnd.android.cursor.item/email");
                    intent.putExtra("com.android.email.MessageView_message_id", Long.valueOf(id));
                    intent.putExtra("com.android.email.LogProvider", "com.android.email.LogProvider");
                }
            }
        } else if (SAContextModel.Applications.CALENDAR.equals(appName)) {
            // Calendar reads the id for any action and sets ACTION_VIEW before checking the
            // action, so an unknown action with an id yields ACTION_VIEW without data.
            String id = getItemId(extraData);
            if(id != null) {
                intent.setAction(Intent.ACTION_VIEW);
                // Tasks go to a fixed activity with a tasks content URI; events use the standard
                // Events URI and leave choosing the activity to the system.
                if(SAContextModel.RequestType.DETAIL_VIEW_TASK.equals(action)){
                    intent.setClassName("com.android.calendar","com.android.calendar.task.TaskInfoActivity");
                    intent.setData(Uri.parse("content://com.android.calendar/tasks/" + id));
                } else if(SAContextModel.RequestType.DETAIL_VIEW_EVENT.equals(action)){
                    Uri eventUri = ContentUris.withAppendedId(
                            CalendarContract.Events.CONTENT_URI,
                            Long.valueOf(id));
                    intent.setData(eventUri);
                }
            }
        } else if (SAContextModel.Applications.ACCUWEATHER.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                intent.setAction("com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
                intent.putExtra("searchlocation", "cityId:current");
            }
        } else if (SAContextModel.Applications.MOBILEMYSINGLE.equals(appName)) {
            if (SAContextModel.RequestType.DETAIL_VIEW.equals(action)) {
                String singleId = getItemId(extraData);
                // The value -999 opens the pending tab with approval id -999; any other numeric id
                // opens the mail view with that id as an int extra.
                if (singleId != null && Integer.valueOf(singleId)==-999) {
                    intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWAPPROVAL");
                    intent.setClassName("com.sds.mobiledesk", "com.sds.mobiledesk.main.MainTabUI");
                    intent.putExtra("startTab", "Pending");
                    intent.putExtra("com.sds.mobiledesk.approval_id", -999);
                } else if (singleId != null) {
                    intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWMAIL");
                    intent.setClassName("com.sds.mobiledesk", "com.sds.mobiledesk.ui.mail.MailViewUI");
                    intent.putExtra("com.sds.mobiledesk.mail_id", Integer.valueOf(singleId));
                }
            }
        } else if (SAContextModel.Applications.WALLET.equals(appName)) {
            if(SAContextModel.RequestType.DETAIL_VIEW.equals(action)){
                String ticketId = getItemId(extraData);
                if(ticketId != null) {
                    intent.setAction("com.sec.android.wallet.action.VIEW_TICKET");
                    intent.putExtra("TICKET_ID", ticketId);
                    intent.putExtra("COME_B_PROJECT", true);
                }
            }
        } else if (SAContextModel.Applications.SVOICE.equals(appName)) {
            // This branch ignores the action and extras and always sets the same action and
            // package.
            intent.setAction("com.svoice.action.smartrelay");
            intent.setPackage("com.samsung.svoiceprovider");
        } 
        
        // Runs after the branches, so every message type, including the launcher fallback,
        // resolves only within the messaging package.
        if(SAContextModel.Applications.SMS.equals(appName) || SAContextModel.Applications.MMS.equals(appName) || SAContextModel.Applications.CB_MSG.equals(appName) 
                || SAContextModel.Applications.CMAS.equals(appName) || SAContextModel.Applications.WAP_PUSH.equals(appName) 
                || SAContextModel.Applications.DIRECTDISPLAYMESSAGE.equals(appName)) {
            Log.e(TAG, "App is a message type");
            intent.setPackage("com.android.mms");
        }
        return intent;
    }
    
    /**
     * Adds ACTION_MAIN and CATEGORY_LAUNCHER to the caller's intent; with the package set later in
     * getIntent, it opens the messaging app's start screen.
     */
    private static void setDefaultMessageIntent(Intent intent){
        if(intent == null){
            intent = new Intent();
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
    }
    
    /**
     * Sets the fixed cover action and adds the thread id, the message content URI string and the
     * message id as extras; no data URI is set.
     */
    private static void setMissedMsgActivityIntent(Intent intent, long threadId, String uri, long msgid) {

        if (intent == null) {
            intent = new Intent();
        }
        
        intent.setAction("com.android.mms.cover.MissedMsgActivity");
        intent.putExtra("thread_id", threadId);
        intent.putExtra("NOTIFICATION_ITEM_URI", uri);
        intent.putExtra("msg_id", msgid);
    }
    
    /**
     * Returns the "item-id" value of the first object that has that key, or null when the array is
     * null, empty or lacks the key. An element that is not an object throws JSONException and ends
     * the scan, so ids after it are not found. Example: [{"a":1},{"item-id":"7"}] gives "7".
     */
    private static String getItemId(JSONArray extraData){
        String itemId = null;
        if (extraData != null) {
            for (int i = 0; i < extraData.length(); i++) {
                try {
                    JSONObject obj = extraData.getJSONObject(i);
                    if(obj.has("item-id")) {
                        itemId = obj.getString("item-id");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } else {
            Log.e(TAG, "getItemId, extraData is null!!");
        }
        return itemId;
    }
    
    /**
     * Returns the thread_id of the first row, or -1 when there is no cursor or no row; the finally
     * block closes the cursor on every path. The column is looked up by its unqualified name, so
     * the projection must produce a column called thread_id.
     */
    public static long getThreadId(Service service, Uri uri, String[] projection, String selection, String[] SelectionArgs) {
        Cursor cursor = SqliteWrapper.query(service,
                        service.getContentResolver(),
                        uri,
                        projection,
                        selection,
                        SelectionArgs,
                        null
                        );

        if (cursor == null) {
                Log.e(TAG, "cursor = null");
                return -1;
        }

        try {
                if(cursor.moveToFirst()) {
                        return cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.THREAD_ID));
                } else {
                        Log.e(TAG, "thread id not found");
                        return -1;
                }
        } finally {
                if(cursor != null)
                        cursor.close();
        }
    }

    /**
     * True when the simple conversation list has a row with this _ID; a null cursor counts as
     * absent. The selection is built from the long value, so thread 15 gives "_id=15".
     */
    public static boolean queryThreadExist(long threadId, Service service) {
        boolean threadExist = false;
        Cursor c = service.getContentResolver().query(sAllThreadsUri,
                new String[] { BaseColumns._ID },
                BaseColumns._ID + "=" + Long.toString(threadId), null, null);
        if(c == null) {
            return threadExist;
        }

        try {
            threadExist = c.getCount() > 0;
        } finally {
            if(c != null) {
                c.close();
            }
        }

        return threadExist;
    }
}
